/*
 * Closing row of the task list, with the goal-reached label and the finish task, built from two
 * flags. isVisited makes the embedded task view available and decides whether a click does
 * anything. isFinished shows the checkmark when the row is bound. A click on a visited row shows
 * the checkmark and reports CLICK_GEOFENCING_FINISH with no payload.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views.GeofencingFinishItemView
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views.GeofencingTaskItemView

class GeofencingFinishItem(
    val isFinished: Boolean,
    val isVisited: Boolean
) : BaseGefofencingTaskItem<GeofencingFinishItemView>(R.layout.item_geofencing_finish) {

    companion object {
        const val CLICK_GEOFENCING_FINISH = "geofencingFinish"
    }

    override fun getViewType() = TYPE_FINISH

    override fun getItemId() = Long.MAX_VALUE - 4

    override fun onBindView(view: GeofencingFinishItemView) {
        // The embedded GeofencingTaskItemView is told it sits inside this row, and isVisited sets
        // whether it shows as available.
        view.findViewById<GeofencingTaskItemView>(R.id.geofencingTask).insideFinishItem = true
        view.findViewById<GeofencingTaskItemView>(R.id.geofencingTask).available = isVisited
        view.findViewById<MeaRegularTextView>(R.id.label).text = L.get(LKey.GEOFENCING_LBL_GOAL_REACHED)
        view.findViewById<MeaIcoMoonTextView>(R.id.taskIcon).text = "\ue984"
        view.findViewById<MeaRegularTextView>(R.id.taskType).text = L.get(LKey.GEOFENCING_LBL_SEND_PDF)
        view.findViewById<MeaRegularTextView>(R.id.taskName).text = L.get(LKey.GEOFENCING_LBL_TEST_DRIVE_FINISHED)

        // The checkmark is only ever set here, never cleared, so a reused view may keep a mark
        // from earlier.
        if (isFinished) {
            view.findViewById<MeaIcoMoonTextView>(R.id.checkmark).text = "\ueb94"
        }

        // Clicks on an unvisited row are ignored. A visited row shows the checkmark at once,
        // without changing isFinished, so the mark may be lost on the next bind unless the
        // listener leads to a rebuilt item.
        view.setOnClickListener {
            if(isVisited) {
                view.findViewById<MeaIcoMoonTextView>(R.id.checkmark).text = "\ueb94"
                listener?.onItemClicked(CLICK_GEOFENCING_FINISH)
            }
        }
    }
}
