/*
 * Shows the geofences and tasks of one route and drives GPS tracking for it. newInstance stores
 * the route id, onCreate loads the route from the database, and onCreateView casts the inflated
 * layout to GeofencingTasksViewImpl and attaches viewListener. After onViewCreated registers
 * geofenceTriggerListener with GeofencingController, onResume and geofence triggers both rebuild
 * the view's list from GeofencingQuries. Task clicks branch on the task type to a dialog, a deep
 * link or a survey, and finishing the route persists it and stops GPS. Most steps from
 * onViewCreated on dereference route with !!, so it must have been loaded by then.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.GeofencingQuries
import net.caldetra.mea.helper.SurveyHelper
import net.caldetra.mea.model.greenDao.Geofences
import net.caldetra.mea.model.greenDao.Routes
import net.caldetra.mea.model.greenDao.Tasks
import net.caldetra.mea.model.greenDao.Vehicles
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.SurveyFragment
import net.caldetra.mea.view.fragments.geofencing.navigation.GeoItem
import net.caldetra.mea.view.fragments.geofencing.navigation.GeofencingNavigationFragment
import net.caldetra.mea.view.fragments.geofencing.scanner.camera.ScannerCameraFragment
import net.caldetra.mea.view.fragments.geofencing.scanner.permission.ScannerPermissionFragment

class GeofencingTasksFragment : MeaFragment() {

    /**
     * Stays null when no arguments were passed or the id was 0; later uses of route!! would then
     * throw.
     */
    internal var route: Routes? = null
    /**
     * Assigned in onCreateView; every later access is null-safe through ?.
     */
    internal var view: IGeofencingTasksView? = null

    /**
     * Receives the view's clicks; handed to the view in onCreateView.
     */
    val viewListener = object : IGeofencingTasksView.IGeofencingTasksViewListener {
        override fun onTaskClicked(tasks: Tasks, geofence: Geofences) {

            // A task with a null type does nothing, and any type other than the four handled falls
            // into the empty else branch.
            tasks.type?.let {type ->
                when(type){
                    "instruction"  -> GeofencingController.createWaypointDialog(layoutInflater, context!!, tasks, object : MeaDialogHelper.DialogCallback {
                        override fun onPositiveButtonClicked() {
                            // Camera permission decides between opening the scanner directly and
                            // opening the permission screen first; both receive the task id.
                            val hasPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            if (hasPermission) {
                                mViewController.changeFragment(ScannerCameraFragment.newInstance(tasks.id), false, true)
                            } else {
                                mViewController.changeFragment(ScannerPermissionFragment.newInstance(tasks.id), false, true)
                            }

                        }

                        // Declining the waypoint dialog does nothing.
                        override fun onNegativeButtonClicked() {
                        }
                    }).show()

                    "quiz"         -> mViewController.deepLinkNavigation(Controller.getInstance().currentActivity.resources.getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().currentConventionString + "/quiz/" + tasks.reference_id.toString())

                    "page"         -> {
                        // Page tasks are marked done before navigating, so opening the page
                        // completes them; quiz tasks are not marked done here.
                        GeofencingController.setTasksDone(tasks, geofence.selected_role_id!!, geofence.selected_vehicle_id)
                        mViewController.deepLinkNavigation(Controller.getInstance().currentActivity.resources.getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().currentConventionString + "/page/" + tasks.reference_id.toString())
                    }

                    "voting"       -> SurveyHelper.checkSurveyAvailable(tasks.reference_id, -1, object : SurveyHelper.AvailableCb {
                        // Opens the survey as a fragment, with FROM_DEEPLINK set to true in its
                        // arguments.
                        override fun onSurveyAvailable() {
                            val args = Bundle()
                            args.putBoolean("FROM_DEEPLINK", true)

                            val surveyFragment = SurveyFragment(tasks.reference_id!!)

                            surveyFragment.arguments = args
                            ViewController.getInstance().changeFragment(surveyFragment, true, true)
                        }

                        override fun onSurveyUnavailable(reason: String) {
                            Toast.makeText(Controller.getInstance().currentActivity, reason, Toast.LENGTH_SHORT).show()
                            // Only the localized "already done" reason marks the task done and
                            // rebuilds the list; any other reason just shows the toast.
                            if (reason.equals(L.get(LKey.SURVEY_MSG_SURVEY_ALREADY_DONE))) {
                                GeofencingController.setTasksDone(tasks, geofence.selected_role_id!!, geofence.selected_vehicle_id)
                                view?.geofences = GeofencingController.createListFromData(GeofencingQuries.getGeofencesForRoute(route!!.id), route!!)
                            }
                        }

                        override fun onRetryAbort() {}
                    })

                    else           -> {
                    }
                }
            }
        }

        // Opens the role dialog for the clicked vehicle.
        override fun onRoleClicked(vehicle: Vehicles) {
            GeofencingController.createRoleDialog(layoutInflater, context!!, vehicle).show()
        }

        override fun onRouteClicked() {
            // Navigation receives the route's next geofences wrapped as GeoItem entries.
            val geofencesForRoute = GeofencingQuries.getNextGeofencesForRoute(route!!.id)
            mViewController.changeFragment(GeofencingNavigationFragment.newInstance(GeoItem.from(geofencesForRoute)), true, true)
        }

        override fun onFinishClicked() {
            // The guard makes repeated clicks harmless: the route is saved, the button hidden and
            // the dialog shown only on the first click for an unfinished route.
            if (!route!!.finished) {
                route!!.finished = true
                val daoSession = DatabaseController.getDaoSession()
                // Persists the finished flag so onViewCreated and checkGPSStatus see it on later
                // visits.
                daoSession.routesDao.update(route)

                view?.hideRouteButton = true

                // GPS is stopped here; checkGPSStatus also stops it and removes all geofences when
                // it later finds the route finished.
                GeofencingController.stopGSPService()
                GeofencingController.createFinishDialog(layoutInflater).show()
            }
        }

    }

    private val geofenceTriggerListener = object : GeofenceTriggerListener {
        override fun onGeoFenceTriggered() {
            // Waits 500 ms, then reloads the route's geofences from the database and replaces the
            // view's list.
            Handler().postDelayed({
                view?.geofences = GeofencingController.createListFromData(GeofencingQuries.getGeofencesForRoute(route!!.id), route!!)

                Log.e(TAG, "Updated View after geofence trigger")
            }, 500)
        }
    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String) {

    }

    companion object {
        val TAG = GeofencingTasksFragment::class.java.simpleName

        /**
         * Bundle key read back in onCreate.
         */
        private val ARG_ROUTE_ID = "routeId"

        @JvmStatic
        fun newInstance(routeId: Long): GeofencingTasksFragment {
            val fragment = GeofencingTasksFragment()
            val args = Bundle()
            args.putLong(ARG_ROUTE_ID, routeId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val routeId = arguments!!.getLong(ARG_ROUTE_ID)
            // getLong returns 0 when the key is absent, so 0 is treated as "no route" and route is
            // left null.
            if (routeId != 0L) {
                val daoSession = DatabaseController.getDaoSession()
                route = daoSession.routesDao.load(routeId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mRootView = inflater.inflate(R.layout.fragment_geofencing_tasks, container, false)
        // The layout's root must be a GeofencingTasksViewImpl, otherwise this cast throws
        // ClassCastException.
        view = mRootView as GeofencingTasksViewImpl
        view?.viewListener = viewListener
        return view as GeofencingTasksViewImpl

    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        this.view?.initializeView()
        // Only one trigger listener is held by GeofencingController; onDestroy clears it again.
        GeofencingController.geofenceTriggerListener = geofenceTriggerListener
        // The route button is hidden when the loaded route is already finished.
        this@GeofencingTasksFragment.view?.hideRouteButton = route!!.finished
    }

    override fun onStart() {
        super.onStart()
        // Records the screen view under the geofence task path.
        mPiwikTracker.trackScreenView("/geofence/TaskView", null, mActivity.applicationContext)

        // The menu button stays disabled while the title, dropdown and activity-result target are
        // set up, then is re-enabled.
        disableMenuButton()
        setTitle(L.get(LKey.GEOFENCING_LBL_TEST_DRIVE))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view?.dropdown, this)
        // Makes this fragment the target for the activity's custom result callbacks until
        // onDestroy resets it to null.
        mActivity.setFragmentForCustomActivityResult(this)
        enableMenuButton()

        // Runs on every start, so returning from the location settings screen re-checks GPS.
        checkGPSStatus()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list on every resume so task states changed on other screens, such as the
        // scanner or survey, are shown.
        view?.geofences = GeofencingController.createListFromData(GeofencingQuries.getGeofencesForRoute(route!!.id), route!!)
    }

    override fun onDestroy() {
        // Clears both registrations made earlier so the activity and controller do not keep
        // calling into a destroyed fragment.
        mActivity.setFragmentForCustomActivityResult(null)
        GeofencingController.geofenceTriggerListener = null
        super.onDestroy()
    }


    @SuppressLint("NewApi")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked and the request code is ignored; an empty result array
        // falls into the else branch and re-runs the GPS check.
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // On denial, the toast appears only when the system would still show a rationale;
            // otherwise nothing happens.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(mActivity, R.string.permission_location_deny, Toast.LENGTH_SHORT).show()
            }
        } else {
            checkGPSStatus()
        }
    }

    private fun checkGPSStatus() {
        // From API 23 on, the GPS provider is checked first; below that, tracking is started or
        // stopped without a provider check.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            val manager: LocationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // Unfinished routes start the GPS service and register geofences for the next
                // geofences only; finished routes stop the service and remove all geofences.
                if (! route!!.finished) {
                    GeofencingController.startGPSService()
                    GeofencingController.startGeoFencingAPI(GeofencingQuries.getNextGeofencesForRoute(route!!.id))
                } else {
                    GeofencingController.stopGSPService()
                    GeofencingController.removeAllGeofences()
                }

            } else if (! manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The dialog cannot be dismissed by back or outside touch; Settings opens the
                // system location settings, Cancel closes it, and the check runs again on the next
                // onStart.
                val builder = AlertDialog.Builder(mActivity)
                builder.setMessage("You need GPS for this app. Please turn on GPS in Settings.")
                    .setTitle("Unable to find current position")
                    .setCancelable(false)
                    .setPositiveButton("Settings", DialogInterface.OnClickListener { di, i ->
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivity(intent)
                    })
                    .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which -> })
                val dialog = builder.create()
                dialog.show()
            }

        } else { //sdk version < 23 (app runs in preMarshmallow environment)
            // Same start/stop decision as the API 23+ branch, without the provider check.
            if (! route!!.finished) {
                GeofencingController.startGPSService()
                GeofencingController.startGeoFencingAPI(GeofencingQuries.getNextGeofencesForRoute(route!!.id))
            } else {
                GeofencingController.stopGSPService()
                GeofencingController.removeAllGeofences()
            }
        }

    }
}
