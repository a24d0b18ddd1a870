/*
 * Turns a route's stored geofences into the rows of the geofencing task list, records visits and
 * finished tasks in the local database and reports tasks, role choices and PDF exports to the
 * server through PCall. It also builds the info and finish dialogs and registers the geofences
 * with the Play Services geofencing client, so that entering one sends a broadcast to
 * GeofenceBroadcastReceiver. The object keeps shared state: the client, the built Geofence list
 * and a cached PendingIntent. startGeoFencingAPI creates the client, so removeGeofenceFromList and
 * removeAllGeofences do nothing until it has run with a non-empty list. setGeofenceVisited marks
 * geofences as visited and then unregisters the one that fired.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.GeofencingQuries
import net.caldetra.mea.model.greenDao.Geofences
import net.caldetra.mea.model.greenDao.Routes
import net.caldetra.mea.model.greenDao.Tasks
import net.caldetra.mea.model.greenDao.Vehicles
import net.caldetra.mea.model.refac.geofencing.GeofencingExport
import net.caldetra.mea.model.refac.geofencing.GeofencingRoleSelection
import net.caldetra.mea.model.refac.geofencing.GeofencingTask
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.editText.MeaLabeledEditTextView
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel
import net.caldetra.mea.view.fragments.geofencing.GeofenceBroadcastReceiver
import net.caldetra.mea.view.fragments.geofencing.GeofencingGPSService
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.BaseGefofencingTaskItem
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.GeofencingDividertem
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.GeofencingFinishItem
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.GeofencingRoleItem
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.GeofencingStartEndItem
import net.caldetra.mea.view.fragments.geofencing.tasks.adapter.items.GeofencingTaskItem

object GeofencingController {

    /**
     * Stays null until startGeoFencingAPI receives a non-empty list, and every later use goes
     * through a safe call.
     */
    private var geofencingClient: GeofencingClient? = null
    /**
     * Rebuilt by startGeoFencingAPI and read by getGeofencingRequest, so it must be filled before
     * a request is built.
     */
    private var geofenceList = ArrayList<Geofence>()
    /**
     * Cached so that adding and removeAllGeofences both use the same PendingIntent; removal by
     * PendingIntent only matches geofences that were added with it.
     */
    private var geofencePendingIntent: PendingIntent? = null
    /**
     * Set by the screen that shows the list; while it is null, triggers are dropped without any
     * effect.
     */
    var geofenceTriggerListener : GeofenceTriggerListener? = null

    /**
     * Dispatches to the main thread, so the listener can update views even when the trigger
     * arrives on another thread.
     */
    fun triggerGeofenceListener(){
        GlobalScope.launch (Dispatchers.Main) {
            geofenceTriggerListener?.onGeoFenceTriggered()
        }
    }

    const val ARG_MILESTONE = "milestone"

    /**
     * createListFromData compares Geofences.type with these values; a geofence whose type matches
     * none of them adds no rows.
     */
    object TYPE {
        const val START = "start"
        const val END = "end"
        const val WAYPOINT = "waypoint"
        const val MILESTONE = "milestone"
        const val NAVIGATION = "navigation"
    }

    /**
     * Walks the geofences in the given order and appends rows for each type. Once a milestone is
     * unvisited or ends on an undone task, every later geofence is skipped. Example: START,
     * WAYPOINT, unvisited MILESTONE, END gives the start header, a role row, the start tasks, the
     * waypoint tasks and the milestone tasks, and nothing for END. On an unfinished route this
     * also writes the current role and vehicle into geofences that have none.
     */
    fun createListFromData(geofences: List<Geofences>, route: Routes): List<BaseGefofencingTaskItem<*>> {
        var hadMilestone = false
        val itemList = ArrayList<BaseGefofencingTaskItem<*>>()
        if (geofences.isNotEmpty()) {
            val currentRoute = GlobalPreferences.getInstance().getCurrentRoute()
            geofences.forEach { currentGeo ->
                val roleId = if (!route.finished && null == currentGeo.selected_role_id) currentRoute.roleId!! else currentGeo.selected_role_id
                val vehicleid = if (!route.finished && null == currentGeo.selected_vehicle_id) currentRoute.vehicleId!! else currentGeo.selected_vehicle_id
                // after the first open milestone no further geofences are listed
                if (hadMilestone) {
                    return@forEach
                }
                // A geofence with a null type is skipped before any database write.
                when (currentGeo.type ?: return@forEach) {
                    TYPE.START -> {
                        // Fills in the route's role and vehicle only when the geofence has none,
                        // so an earlier choice is kept; finished routes are never written here.
                        if (!route.finished) setRoleAndLocationToGeofenceDao(currentGeo, currentRoute)

                        // Start block: header, then role row, then tasks; no leading divider is
                        // passed, because a header comes first.
                        itemList.add(GeofencingStartEndItem(GeofencingStartEndItem.StartEndItemType.START))
                        itemList.add(createRoleItem(currentGeo))
                        itemList.addAll(getTaskItemListForGeofence(currentGeo, false, roleId!!, vehicleid!!))
                    }
                    TYPE.WAYPOINT -> {
                        if (!route.finished) setRoleAndLocationToGeofenceDao(currentGeo, currentRoute)

                        // A role row is added only when the geofence just before it in the input
                        // is a milestone. The lookup assumes this geofence is not at index 0 and
                        // uses indexOf, which finds the first equal entry.
                        if (geofences[geofences.indexOf(currentGeo) - 1].type == TYPE.MILESTONE) {
                            itemList.add(createRoleItem(currentGeo))
                        }
                        // A divider is requested only when the previous row is a task, so that
                        // neighbouring task blocks from different geofences are separated.
                        val lastItemIsTaskItem = itemList.isNotEmpty() && itemList.last() is GeofencingTaskItem
                        itemList.addAll(getTaskItemListForGeofence(currentGeo, lastItemIsTaskItem, roleId!!, vehicleid!!))
                    }
                    // Navigation geofences add no task rows, only the optional role row.
                    TYPE.NAVIGATION -> {
                        if (!route.finished) setRoleAndLocationToGeofenceDao(currentGeo, currentRoute)
                        if (geofences[geofences.indexOf(currentGeo) - 1].type == TYPE.MILESTONE) {
                            itemList.add(createRoleItem(currentGeo))
                        }
                    }
                    TYPE.END -> {
                        if (!route.finished) setRoleAndLocationToGeofenceDao(currentGeo, currentRoute)
                        if (geofences[geofences.indexOf(currentGeo) - 1].type == TYPE.MILESTONE) {
                            itemList.add(createRoleItem(currentGeo))
                        }
                        // End block: header, tasks, then the finish row, which gets the route's
                        // finished flag and whether this geofence was visited.
                        itemList.add(GeofencingStartEndItem(GeofencingStartEndItem.StartEndItemType.END))
                        itemList.addAll(getTaskItemListForGeofence(currentGeo, false, roleId!!, vehicleid!!))
                        itemList.add(GeofencingFinishItem(route.finished, currentGeo.visited))
                    }
                    TYPE.MILESTONE -> {
                        // Unlike the other types, this write has no route.finished check.
                        setRoleAndLocationToGeofenceDao(currentGeo, currentRoute)
                        val lastItemIsTaskItem = itemList.isNotEmpty() && itemList.last() is GeofencingTaskItem
                        itemList.addAll(getTaskItemListForGeofence(currentGeo, lastItemIsTaskItem, roleId!!, vehicleid!!))
                        // Stops the walk when the milestone is unvisited or the last row is an
                        // undone task. If the milestone added no tasks, the last row comes from an
                        // earlier geofence. Example: a visited milestone whose final task has done
                        // = false sets hadMilestone.
                        if (!currentGeo.visited || (itemList.last() is GeofencingTaskItem && !(itemList.last() as GeofencingTaskItem).model.done)) {
                            hadMilestone = true
                        }
                    }
                }
            }
        }
        return itemList
    }

    /**
     * Marks as visited, with the current role and vehicle, every unvisited geofence whose position
     * is at most the selected one's, and stops once the selected geofence is reached. Example:
     * unvisited positions 1, 2 and 3 with id at position 2 mark 1 and 2 and leave 3 as it is.
     * Geofences that are already visited are neither changed nor rewritten.
     */
    fun setGeofenceVisited(id:Long){
        val currentRoute = GlobalPreferences.getInstance().getCurrentRoute()
        val geofences : List<Geofences> = GeofencingQuries.getGeofencesForRoute(currentRoute.routeId!!)
        val selectedGeofence : Geofences = GeofencingQuries.getGeofence(id)
        val updateList : MutableList<Geofences> = mutableListOf()
        for (geofence in geofences){
            if (!geofence.visited && geofence.position <= selectedGeofence.position){
                geofence.visited = true
                geofence.selected_role_id = currentRoute.roleId
                geofence.selected_vehicle_id = currentRoute.vehicleId
                updateList.add(geofence)
                if (geofence.id == selectedGeofence.id){
                    break
                }
            }
        }
        val daoSession = DatabaseController.getDaoSession()

        // Writes all changed rows in one transaction. Then it unregisters the fired geofence by
        // its id string, which matches the request id set in startGeoFencingAPI.
        daoSession.geofencesDao.updateInTx(updateList)
        removeGeofenceFromList(listOf(id.toString()))

        Log.i("GeoFencingController", "SetGeoFence Visited $id")

    }

    /**
     * Builds a vehicle info dialog: the image is loaded by Glide without animation or
     * transformation, the name and prepared info text are shown, and there is only a close button.
     * No callback is passed, so no button triggers app logic.
     */
    fun createRoleDialog(layoutInflater: LayoutInflater, context: Context, vehicle: Vehicles): Dialog {
        val dialogHelper = MeaDialogHelper()

        val view = layoutInflater.inflate(R.layout.dialog_geofencing_info, null)

        val builder = Glide.with(context)
                .load("https://cms.example" + vehicle.image )
                .apply(RequestOptions().dontAnimate().dontTransform())

        builder.into(view.findViewById(R.id.image) as ImageView)

        view.findViewById<MeaRegularTextView>(R.id.title).text = vehicle.name
        view.findViewById<MeaRegularTextView>(R.id.title).setTextColor(MeaColor.getInstance().corporateLinkColor)
        view.findViewById<MeaRegularTextView>(R.id.text).text = Utils.prepareContent(vehicle.info)
        view.findViewById<MeaRegularTextView>(R.id.text).setTextColor(MeaColor.getInstance().fontColor)

        dialogHelper.setContentView(view)
        dialogHelper.setNegativeButton(L.get(LKey.GENERAL_BTN_CLOSE))
        dialogHelper.removePaddings()
        return MeaDialogHelper.createDialog(null)

    }

    /**
     * Builds the same info layout for a task, with continue and close buttons whose clicks go to
     * buttonCallback. It sets blockDismiss(false), whereas the finish dialog sets true.
     */
    fun createWaypointDialog(layoutInflater: LayoutInflater, context: Context, tasks: Tasks, buttonCallback: MeaDialogHelper.DialogCallback): Dialog {
        val dialogHelper = MeaDialogHelper()

        val view = layoutInflater.inflate(R.layout.dialog_geofencing_info, null)

        val builder = Glide.with(context)
                .load("https://cms.example" + tasks.image)
                .apply(RequestOptions().dontAnimate().dontTransform())

        builder.into(view.findViewById(R.id.image) as ImageView)

        view.findViewById<MeaRegularTextView>(R.id.title).text = tasks.title
        view.findViewById<MeaRegularTextView>(R.id.title).setTextColor(MeaColor.getInstance().corporateLinkColor)
        view.findViewById<MeaRegularTextView>(R.id.text).text = Utils.prepareContent(tasks.info)
        view.findViewById<MeaRegularTextView>(R.id.text).setTextColor(MeaColor.getInstance().fontColor)

        dialogHelper.setContentView(view)
        dialogHelper.setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE))
        dialogHelper.setNegativeButton(L.get(LKey.GENERAL_BTN_CLOSE))
        dialogHelper.removePaddings()
        MeaDialogHelper.blockDismiss(false)
        return MeaDialogHelper.createDialog(buttonCallback)

    }

    /**
     * Builds the finish dialog that asks for an email address to send the route's PDF export to.
     * blockButtons guards against sending twice and against closing while a request runs. It is
     * reset on blank input, on an invalid address and on a request error, but not on success,
     * because the dialog is then dismissed.
     */
    fun createFinishDialog(layoutInflater: LayoutInflater): Dialog {
        var dialogHelper = MeaDialogHelper()

        val view = layoutInflater.inflate(R.layout.dialog_geofencing_finish, null)
        var blockButtons = false

        view.findViewById<MeaRegularTextView>(R.id.finishTitle).text = L.get(LKey.GEOFENCING_LBL_CONGRATULATION)
        view.findViewById<MeaRegularTextView>(R.id.finishTitle).setTextColor(MeaColor.getInstance().corporateLinkColor)

        view.findViewById<ImageView>(R.id.finishImage).setColorFilter(MeaColor.getInstance().corporateLinkColor)
        view.findViewById<MeaRegularTextView>(R.id.finishText).text = L.get(LKey.GEOFENCING_LBL_CONGRATULATION_TEXT)
        view.findViewById<MeaRegularTextView>(R.id.finishText).setTextColor(MeaColor.getInstance().fontColor)

        view.findViewById<MeaLabeledEditTextView>(R.id.finishEmail).inputHint = L.get(LKey.ALERT_MSG_EMAIL_NOT_VALID)
        view.findViewById<MeaLabeledEditTextView>(R.id.finishEmail).input.gravity = Gravity.CENTER
        view.findViewById<MeaIcoMoonTextView>(R.id.editIcon).setTextColor(MeaColor.getInstance().corporateLinkColor)

        view.findViewById<MeaRegularTextView>(R.id.errorText).text = L.get(LKey.GEOFENCING_LBL_VALID_EMAIL)

        // Once logged in, the profile must not be null, because of the !!. The email is only
        // pre-filled and can still be edited.
        if (UserManager.isLoggedIn() && null != UserPreferences.profile!!.email) {
            view.findViewById<MeaLabeledEditTextView>(R.id.finishEmail).inputText = UserPreferences.profile!!.email
        }

        dialogHelper.setContentView(view)
        dialogHelper.setPositiveButton(L.get(LKey.GENERAL_BTN_SEND))
        dialogHelper.setNegativeButton(L.get(LKey.GENERAL_BTN_CLOSE))
        dialogHelper.removePaddings()

        // Dismissal is left to the callbacks below, which call dismiss themselves.
        MeaDialogHelper.blockDismiss(true)
        // Declared before the assignment so the callbacks can refer to it; they run only after
        // createDialog has returned, when it is set.
        var dialog :Dialog? = null
        dialog = MeaDialogHelper.createDialog(object : MeaDialogHelper.DialogCallback {
            override fun onPositiveButtonClicked() {
                if (!blockButtons) {
                    blockButtons = true
                    view.findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.GONE
                    // Blank input only shows the error text and sends nothing.
                    if (view.findViewById<MeaLabeledEditTextView>(R.id.finishEmail).input.text!!.isBlank()) {
                        view.findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE
                        blockButtons = false
                    } else if (Utils.validateEmail(view.findViewById<MeaLabeledEditTextView>(R.id.finishEmail).input.text.toString())) {
                        val currentRoute = GlobalPreferences.getInstance().getCurrentRoute()
                        // Shows "please wait" on the positive button while the export runs; the
                        // error handler restores the send label.
                        dialog!!.findViewById<MeaMediumTextView>(R.id.dialogPositiveButton).text = L.get(LKey.GENERAL_LBL_PLEASE_WAIT)
                        sendPDFExport(currentRoute.routeId!!,
                                view.findViewById<MeaLabeledEditTextView>(R.id.finishEmail).input.text.toString(),
                                GlobalPreferences.getInstance().getCurrentConventionString(),
                                {
                                    // Success closes the dialog while blockButtons is still true,
                                    // so the handler cannot run again.
                                    dialog!!.dismiss()
                                },
                                {
                                    dialog!!.findViewById<MeaMediumTextView>(R.id.dialogPositiveButton).text = L.get(LKey.GENERAL_BTN_SEND)
                                    blockButtons = false
                                })
                    } else {
                        blockButtons = false
                        view.findViewById<MeaRegularTextView>(R.id.errorText).visibility = View.VISIBLE
                    }
                }
            }

            override fun onNegativeButtonClicked() {
                if(!blockButtons) {
                    // Close is ignored while an export is in progress.
                    dialog!!.dismiss()
                }
            }
        })
        return dialog

    }

    /**
     * Marks the task as done in the database before sending it. Both handlers are empty, so a
     * failed send leaves the local flag set and is not retried here.
     */
    fun setTasksDone(task: Tasks, roleId: Long, vehilceId: Long) {
        task.done = true
        DatabaseController.getDaoSession().tasksDao.update(task)
        val currentRoute = GlobalPreferences.getInstance().getCurrentRoute()
        sendTask(task.id,roleId,vehilceId,currentRoute.routeId!!, GlobalPreferences.getInstance().getCurrentConventionString(), {}, {})
    }

    /**
     * Both null and 0 count as no selection. Only then are the route's role and vehicle copied in
     * and the row saved.
     */
    private fun setRoleAndLocationToGeofenceDao(currentGeofence: Geofences, currentRouteModel: CurrentRouteModel) {
        if (null == currentGeofence.selected_role_id || 0L == currentGeofence.selected_role_id) {
            currentGeofence.selected_role_id = currentRouteModel.roleId
            currentGeofence.selected_vehicle_id = currentRouteModel.vehicleId
            DatabaseController.getDaoSession().geofencesDao.update(currentGeofence)
        }
    }

    /**
     * Loads the role name and the vehicle by the geofence's stored ids. createListFromData calls
     * setRoleAndLocationToGeofenceDao first, which fills them when they are missing.
     */
    private fun createRoleItem(currentGeofence: Geofences): GeofencingRoleItem {
        return GeofencingRoleItem(DatabaseController.getDaoSession().rolesDao.load(currentGeofence.selected_role_id).name,
                DatabaseController.getDaoSession().vehiclesDao.load(currentGeofence.selected_vehicle_id))
    }

    /**
     * Lists a geofence's tasks with dividers between them and moves an instruction task to the
     * end. Only the last instruction that is not the final task is moved; each later one replaces
     * the earlier one, and an instruction that is the final task stays in place. Example:
     * instruction A, task B, task C gives B, divider, C, divider, A.
     */
    private fun getTaskItemListForGeofence(currentGeofence: Geofences, lastItemIsTaskItem: Boolean, roleId: Long, vehicleId: Long): List<BaseGefofencingTaskItem<*>> {
        val list = ArrayList<BaseGefofencingTaskItem<*>>()
        val tasksForGeofence: List<Tasks> = GeofencingQuries.getTasksForGeofence(currentGeofence.id, roleId, vehicleId)
        // Adds a leading divider only when rows will follow and the caller reports a task row
        // before them.
        if (lastItemIsTaskItem && tasksForGeofence.isNotEmpty()) {
            list.add(GeofencingDividertem())
        }
        var instructionItem: Tasks? = null
        for (item in tasksForGeofence) {
            if (item.type == "instruction" && item != tasksForGeofence.last()) {
                instructionItem = item
            } else {
                /* Normal Task Item */
                list.add(GeofencingTaskItem(item, currentGeofence, currentGeofence.visited))
                // No divider after the final task, so the block ends on a task row.
                if (tasksForGeofence.last() != item) {
                    list.add(GeofencingDividertem())
                }
            }
        }
        // The moved instruction is separated from the rows before it by a divider.
        if(instructionItem != null){
            list.add(GeofencingDividertem())
            list.add(GeofencingTaskItem(instructionItem, currentGeofence, currentGeofence.visited))
        }

        return list
    }

    /**
     * Posts a finished task for the given role, vehicle and route. Loading is shown as a
     * notification; callers get the response as a string or, on error, just the code.
     */
    @SuppressLint("CheckResult")
    private fun sendTask(taskId: Long, roleId: Long, vehicleId: Long, routeId: Long, conventionId: String, successHandler: (response: String) -> Unit, errorHandler: (code: Int) -> Unit){
        val postModel = GeofencingTask(taskId,roleId,vehicleId,routeId)
        val call = PCall(NetworkController.api.sendFinishedTask(conventionId,postModel))
        call.setLoadingType(eLoadingType.NOTIFICATION)
        call.onSuccess { _, response -> successHandler(response.toString()) }
        call.onError { code, errorString, globalshowError ->  errorHandler(code) }
        call.enqueue()
    }

    /**
     * Posts the chosen role and vehicle for a route together with the current time in whole
     * seconds; for example, 12345 ms becomes 12. Loading is shown in the view.
     */
    @SuppressLint("CheckResult")
    fun sendRole(roleId: Long, vehicleId: Long, routeId: Long, conventionId: String, successHandler: (response: String) -> Unit, errorHandler: (code: Int) -> Unit) {
        val postModel = GeofencingRoleSelection(roleId, vehicleId, routeId, System.currentTimeMillis() / 1000)
        val call = PCall(NetworkController.api.sendGeofencingRole(conventionId,postModel))
        call.setLoadingType(eLoadingType.VIEW)
        call.onSuccess { _, response -> successHandler(response.toString()) }
        call.onError { code, errorString, globalshowError -> errorHandler(code) }
        call.enqueue()
    }

    /**
     * Requests the route's PDF export to be sent to the given email, with notification-style
     * loading; the finish dialog restores its buttons through errorHandler.
     */
    private fun sendPDFExport(routeId: Long, email: String, conventionId: String, successHandler: (response: String) -> Unit, errorHandler: (code: Int) -> Unit) {
        var postModel = GeofencingExport(routeId,email)
        val call = PCall(NetworkController.api.sendGeofencingExport(conventionId,postModel))
        call.setLoadingType(eLoadingType.NOTIFICATION)
        call.onSuccess { _, response -> successHandler(response.toString()) }
        call.onError { code, errorString, globalshowError ->  errorHandler(code) }
        call.enqueue()
    }

    /**
     * Starts GeofencingGPSService through the current activity's application context. Start and
     * stop both use startService and differ only in the action the service receives.
     */
    fun startGPSService() {
        val gpsIntent = Intent(Controller.getInstance().currentActivity, GeofencingGPSService::class.java)
        gpsIntent.action = "net.caldetra.mea.guidance.fs.action.start"
        Controller.getInstance().currentActivity.applicationContext.startService(gpsIntent)
    }

    /**
     * Uses the current application instead of the activity, so it also works when no activity is
     * in front.
     */
    fun stopGSPService() {
        val gpsIntent = Intent(Controller.getInstance().currentApplication, GeofencingGPSService::class.java)
        gpsIntent.action = GeofencingGPSService.STOP_ACTION
        Controller.getInstance().currentApplication.startService(gpsIntent)
    }

    /**
     * Clears everything registered under the cached PendingIntent, then registers the given
     * geofences anew. An empty list leaves nothing registered and does not create a client. Each
     * geofence fires only on enter and never expires (-1).
     */
    fun startGeoFencingAPI(geonfencesList : List<Geofences>){

            removeAllGeofences()

            if (!geonfencesList.isEmpty()) {
                geofencingClient = LocationServices.getGeofencingClient(Controller.getInstance().currentActivity)
            geofenceList.clear()
            geonfencesList.forEach {
                var radius : Float
                radius = 50f
                // The radius is raised to at least 50 m: a stored 30 becomes 50, and a stored 80
                // stays 80.
                if (it.radius.toFloat() >= 50f ){
                    radius = it.radius.toFloat()
                }
                // The request id is the database id as a string, which setGeofenceVisited passes
                // to removeGeofenceFromList.
                geofenceList.add(Geofence.Builder()
                        .setRequestId(it.id.toString())
                        .setCircularRegion(
                                it.latitude,
                                it.longitude,
                                radius
                        )
                        .setExpirationDuration(-1)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .build())
            }

            // Success and failure are only logged; a failed registration is not retried here.
            geofencingClient?.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())?.run {
                addOnSuccessListener {
                    Log.d("geofencingClient","addGeofences successfully")
                }
                addOnFailureListener {
                    Log.e("geofencingClient","addGeofences failed")
                    it.printStackTrace()
                }
            }
        }
    }
   /**
    * Removes geofences by request id; only success is logged.
    */
   private  fun removeGeofenceFromList(toRemoveId:List<String>){
        geofencingClient?.removeGeofences(toRemoveId)?.run {
            addOnSuccessListener {
                Log.d("TAG","removeGeofenceFromList: " + toRemoveId)
            }
        }
    }

   /**
    * Removes every geofence registered with the cached PendingIntent; this does nothing while the
    * client is null.
    */
   fun removeAllGeofences(){
       geofencingClient?.removeGeofences(getGeofencePendingIntent())
   }

   /**
    * INITIAL_TRIGGER_ENTER makes a geofence fire right after registration if the device is already
    * inside it.
    */
   private fun getGeofencingRequest(): GeofencingRequest {
       return GeofencingRequest.Builder().apply {
           setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
           addGeofences(geofenceList)
       }.build()
   }

   /**
    * Created on first use from the then-current activity with request code 0 and
    * FLAG_UPDATE_CURRENT, then reused for the life of the process.
    */
   private fun getGeofencePendingIntent(): PendingIntent {
       geofencePendingIntent?.let {
           return it
       }
       val intent = Intent(Controller.getInstance().currentActivity, GeofenceBroadcastReceiver::class.java)

       geofencePendingIntent = PendingIntent.getBroadcast(Controller.getInstance().currentActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
       return geofencePendingIntent!!
   }




}
