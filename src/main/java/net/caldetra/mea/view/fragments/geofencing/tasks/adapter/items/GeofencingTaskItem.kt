/*
 * Binds one geofencing task record to its row view. The task's type picks the lookup: voting and
 * quiz rows fetch their record by reference_id, a page row fetches its custom page by that id as a
 * string, and an instruction row is a milestone with fixed localized text. A voting or quiz record
 * that is already sent or finished, while the task is not done, marks the task done through
 * GeofencingController during binding. Clicks go to the shared listener only for available tasks
 * that are not done.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.CustomPageQuries
import net.caldetra.mea.database.customQueries.QuizQueries
import net.caldetra.mea.database.customQueries.VotingQuries
import net.caldetra.mea.model.greenDao.Geofences
import net.caldetra.mea.model.greenDao.Tasks
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views.GeofencingTaskItemView

/**
 * available comes from the caller and only affects rows whose task is not done. geofence supplies
 * the role and vehicle ids used when marking the task done.
 */
class GeofencingTaskItem(val model : Tasks, val geofence: Geofences, val available: Boolean): BaseGefofencingTaskItem<GeofencingTaskItemView>(R.layout.item_geofencing_task) {
    /**
     * The row's id is the task's database id, so each task maps to one id.
     */
    override fun getItemId(): Long = model.id
    override fun getViewType(): Int = TYPE_TASK

    override fun onBindView(view: GeofencingTaskItemView) {

        // This starts from the stored flag. The voting and quiz branches may later set it to true
        // after completing the task.
        view.done = model.done

        // A type string that matches no branch changes nothing here, so the icon, labels and
        // milestone flag keep whatever the view already held.
        when(model.type){
            "voting" -> {
                    val voting = VotingQuries.getVotingForId(model.reference_id)

                    view.milestone = false
                    view.findViewById<MeaIcoMoonTextView>(R.id.taskIcon).text = "\uEA7A"
                view.findViewById<MeaRegularTextView>(R.id.taskType).text = L.get(LKey.GEOFENCING_LBL_VOTING)
                view.findViewById<MeaRegularTextView>(R.id.taskName).text = Utils.prepareContent(voting.voting_name)

                // Completing the referenced voting counts as completing the task. The checks
                // further down read model.done, not view.done.
                if(!model.done && voting.send){
                    GeofencingController.setTasksDone(model, geofence.selected_role_id, geofence.selected_vehicle_id)
                    view.done = true
                }
            }

            "page" -> {
                // The page lookup takes the id as a String, while the voting and quiz lookups take
                // reference_id as it is.
                val page = CustomPageQuries.getCustomPageForId(model.reference_id.toString())

                view.milestone = false
                view.findViewById<MeaIcoMoonTextView>(R.id.taskIcon).text = "\uE9F9"
                view.findViewById<MeaRegularTextView>(R.id.taskType).text = L.get(LKey.GEOFENCING_LBL_TASK)
                view.findViewById<MeaRegularTextView>(R.id.taskName).text = Utils.prepareContent(page.page_name)
            }

            "quiz" -> {
                val quiz = QuizQueries.getInstance().getQuizForId(model.reference_id)

                view.milestone = false
                view.findViewById<MeaIcoMoonTextView>(R.id.taskIcon).text = "\uEB88"
                view.findViewById<MeaRegularTextView>(R.id.taskType).text = L.get(LKey.GEOFENCING_LBL_QUIZ)
                view.findViewById<MeaRegularTextView>(R.id.taskName).text = Utils.prepareContent(quiz.name)

                if(!model.done && quiz.finished){
                    GeofencingController.setTasksDone(model, geofence.selected_role_id, geofence.selected_vehicle_id)
                    view.done = true
                }
            }

            "instruction" -> {
                    // Only instruction rows are milestones, and their name is fixed localized text
                    // rather than data from a referenced record.
                    view.milestone = true
                    view.findViewById<MeaIcoMoonTextView>(R.id.taskIcon).text = "\uE9FD"
                view.findViewById<MeaRegularTextView>(R.id.taskType).text = L.get(LKey.GEOFENCING_LBL_MILESTONE)
                view.findViewById<MeaRegularTextView>(R.id.taskName).text = L.get(LKey.GEOFENCING_LBL_MILESTONE_CONTINUE)
            }
        }

        // The checkmark glyph follows model.done, so it does not see a done state set only on the
        // view above.
        if(model.done){
            view.findViewById<MeaIcoMoonTextView>(R.id.checkmark).text = "\uEB94"
        } else {
            view.findViewById<MeaIcoMoonTextView>(R.id.checkmark).text = "\uF014"
        }


        // For a done task this leaves view.available as it was.
        if(!model.done){
            view.available = available
        }

        if(available && !model.done){
            view.setOnClickListener {
                listener?.onItemClicked(GeofencingTaskItem.CLICK_TASK, model, geofence)
            }
        } else {
            // An empty listener replaces any listener from an earlier bind, so tapping a done or
            // unavailable row does nothing.
            view.setOnClickListener {
            }
        }
    }

    companion object {
        /**
         * This tag is the first argument to onItemClicked, so the listener can tell a task click
         * apart.
         */
        const val CLICK_TASK = "openTasks"
    }
}
