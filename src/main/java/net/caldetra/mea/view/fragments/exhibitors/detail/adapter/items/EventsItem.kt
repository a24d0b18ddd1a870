/*
 * Shows an exhibitor's events and, on a tap, opens EventDetailsFragment for that event and block,
 * but only when eventHasDetail finds a matching entry flagged hasDetail.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.EventDetailsFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.EventsItemView

class EventsItem(
        private val eventData: List<EventData>
) : BaseExhibitorDetailItem<EventsItemView>(R.layout.item_exhibitor_events) {

    override val viewType: Int
        get() = TYPE_EVENTS

    override val itemId: Long
        get() = TYPE_EVENTS.toLong()

    override fun onCreateView(view: EventsItemView) {
        view.dividerVisible = !Utils.isTablet(Main.getContext())
        view.eventData = eventData
        view.onEventClicked { eventId: Long, blockId: Long ->
            if (eventHasDetail(eventId, blockId)) {
                ViewController.getInstance().changeFragment(EventDetailsFragment(eventId, blockId), true, true)
            }
        }
    }

    /**
     * Returns hasDetail of the first entry whose eventId and blockId both match, or false when
     * none does; e.g. tapping (5, 2) with entries only for (5, 1) navigates nowhere.
     */
    private fun eventHasDetail(eventId: Long, blockId: Long) = eventData.find {
        it.eventId == eventId && it.blockId == blockId
    }?.hasDetail ?: false

    override fun onBindView(view: EventsItemView) {
    }

    companion object
}
