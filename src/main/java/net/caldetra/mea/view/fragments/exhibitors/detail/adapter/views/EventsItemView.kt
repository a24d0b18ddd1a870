/*
 * Shows a headed, coloured list of events inside a ConstraintLayout. Assigning eventData inflates
 * one EventView per entry on a background coroutine, then fills each view through
 * injectDataInEvent and appends it to eventsContainer on the main thread. A click on any event is
 * passed to the listener field, which onEventClicked can set from a lambda. dividerVisible and
 * onFinishInflate look up child views by id, so those children must already be inflated.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.EventView
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.EventData

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class EventsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    interface IEventClickListener {
        fun onEventClicked(eventId: Long, blockId: Long)
    }

    var listener: IEventClickListener? = null

    /**
     * Each assignment runs addEvents, which appends one event view per entry of the new list to
     * eventsContainer.
     */
    var eventData: List<EventData> = ArrayList()
        set(value) {
            field = value
            addEvents(value)
        }

    /**
     * Starts true; setting it shows the eventsDivider or makes it GONE, so it takes no space.
     */
    var dividerVisible = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.eventsDivider).visibility = if (value) View.VISIBLE else View.GONE
        }

    private val colors = MeaColor.getInstance()

    private val inflater = LayoutInflater.from(context)

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.lighterBackgroundColor
        findViewById<ItemHeadlineView>(R.id.itemHeadline).setText(L.get(LKey.EXHIBITOR_LBL_EVENTS))
    }

    /**
     * Wraps the lambda in an anonymous IEventClickListener, replacing any listener set before.
     */
    fun onEventClicked(handler: (eventId: Long, blockId: Long) -> Unit) {
        listener = object : IEventClickListener {
            override fun onEventClicked(eventId: Long, blockId: Long) {
                handler(eventId, blockId)
            }
        }
    }

    // Inflates the event views in the background, then fills and attaches them on the main thread
    private fun addEvents(eventData: List<EventData>) {
        GlobalScope.launch {
            val viewList = mutableListOf<EventView>()
            for (data in eventData) {
                // With attachToRoot false, this view only supplies layout params, and attaching
                // waits for the main thread. The cast requires widget_event's root to be an
                // EventView.
                val view = inflater.inflate(R.layout.widget_event, this@EventsItemView, false) as EventView
                viewList.add(view)
            }
            // Filling and attaching views must happen on the main thread. viewList is built in
            // eventData order, so index pairs each view with its entry.
            GlobalScope.launch(Dispatchers.Main) {
                viewList.forEachIndexed { index, eventView ->
                    injectDataInEvent(eventData[index], eventView, index)
                    findViewById<LinearLayout>(R.id.eventsContainer).addView(eventView)
                }
            }
        }
    }

    /**
     * Bottom dividers stay hidden, and the first event also loses its top divider. The progress
     * bar appears only when endTime has content. The click handler reads listener at click time,
     * so a later listener still receives this event's ids.
     */
    private fun injectDataInEvent(data: EventData, view: EventView, index: Int) {
        view.setStartAndEndTime(data.startTime, data.endTime)
        view.name = data.name
        view.date = data.day
        view.room = data.room
        view.categories = data.categories
        view.speakerImages = data.speakerImages
        view.bottomDividerVisible = false
        if (index == 0) {
            view.topDividerVisible = false
        }
        if (Utils.hasContent(data.endTime)) {
            view.addProgressbar(data.day, data.startTime, data.endTime)
        }
        view.onClick {
            listener?.onEventClicked(data.eventId, data.blockId)
        }
    }
}
