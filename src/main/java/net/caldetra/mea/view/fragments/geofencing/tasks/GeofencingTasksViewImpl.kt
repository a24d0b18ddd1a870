/*
 * Builds the geofencing tasks screen as a RelativeLayout. initializeView creates a
 * GeofencingTasksAdapter, attaches it to taskRecyclerView with a LinearLayoutManager, and sets up
 * the routeFab button. Assigning geofences forwards the list to that adapter, so initializeView
 * must run first; before that, a list is only stored and reaches the adapter on the next
 * assignment. Item clicks arrive at adapterListener as a type string plus payloads and become
 * typed viewListener calls, while the route button calls viewListener directly.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Geofences
import net.caldetra.mea.model.greenDao.Tasks
import net.caldetra.mea.model.greenDao.Vehicles
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaFilterButton
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.GeofencingTasksAdapter
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.BaseGefofencingTaskItem
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable

class GeofencingTasksViewImpl : RelativeLayout, IGeofencingTasksView {
    /**
     * The getter always returns this layout, so any value assigned to the property is stored but
     * never read back.
     */
    override var viewImpl: View? = null
        get() = this

   private var adapter: GeofencingTasksAdapter? = null
   private val colors: MeaColor = MeaColor.getInstance()

    /**
     * The keys map to listener calls, and the payloads are cast without a check. An item that
     * sends the wrong payload type for its key throws ClassCastException. Unknown keys are
     * ignored, and nothing happens while viewListener is null.
     */
    private val adapterListener = object : BaseGefofencingTaskItem.ItemsListener{
        override fun onItemClicked(type: String, data: Any?, data2: Any?) {
            when (type) {
                "geofencingFinish" -> {
                    viewListener?.onFinishClicked()
                }
                "geofencingName" -> {
                    viewListener?.onRoleClicked(data as Vehicles)
                }
                "openTasks" -> {
                    viewListener?.onTaskClicked(data as Tasks, data2 as Geofences)
                }
            }
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override var geofences: List<BaseGefofencingTaskItem<*>> = mutableListOf()
        get() = field
        set(value) {
            field = value
            // The adapter's items setter calls notifyDataSetChanged, so each assignment redraws
            // the whole list.
            adapter?.items = field
        }
    override var viewListener: IGeofencingTasksView.IGeofencingTasksViewListener? = null

    /**
     * Looked up with findViewById on every access rather than cached.
     */
    override val recyclerView: RecyclerView
        get() = findViewById(R.id.taskRecyclerView)

    override fun initializeView() {
        setBackgroundColor(colors.backgroundColor)
        adapter = GeofencingTasksAdapter(context)
        findViewById<RecyclerView>(R.id.taskRecyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.taskRecyclerView).adapter = adapter
        adapter?.listener = adapterListener

        //Misc
        val builder = IconFontDrawable.IconFontDrawableBuilder(context, EIcon.ROUTE)
        builder.setColor(colors.corporateContrastColor)
        // The icon size is 30 on tablets and 24 otherwise.
        builder.setSize(if (Utils.isTablet(context)) 30 else 24)
        findViewById<MeaFilterButton>(R.id.routeFab).setIcon(builder.build())
        findViewById<MeaFilterButton>(R.id.routeFab).setText(L.get(LKey.GEOFENCING_LBL_ROUTE))
        findViewById<MeaFilterButton>(R.id.routeFab).setCounter(0)
        findViewById<MeaFilterButton>(R.id.routeFab).setOnClickListener {
            viewListener?.onRouteClicked()
        }


    }

    override val dropdown: View
        get() = findViewById(R.id.clickToHideMoreButton)

    override var hideRouteButton: Boolean = false
        set(value) {
            field = value
            // GONE also removes the button from layout measurement, while false restores it to
            // VISIBLE.
            if (value) {
                findViewById<MeaFilterButton>(R.id.routeFab).visibility = View.GONE
            }else {
                findViewById<MeaFilterButton>(R.id.routeFab).visibility = View.VISIBLE
            }
        }


    companion object{


    }
}
