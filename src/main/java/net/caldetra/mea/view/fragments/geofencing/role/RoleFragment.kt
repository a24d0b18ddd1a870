/*
 * Hosts the role-picking step of the geofencing flow. It inflates a RoleViewImpl, gives it the
 * localized label and the roles loaded for the current route's vehicle, then calls initializeView.
 * When the user continues, the listener writes the chosen role onto the current route from
 * GlobalPreferences and marks any pending task done. It then opens GeofencingTasksFragment, either
 * right away or, for tracked roles, only after GeofencingController.sendRole succeeds. The
 * titlebar back button and the system back button both return to ScannerCameraFragment for the
 * route's current task. The current route must already hold a vehicle id and a route id, because
 * both are force-unwrapped.
 */
package net.caldetra.mea.view.fragments.geofencing.role

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.GeofencingQuries
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.scanner.camera.ScannerCameraFragment
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingTasksFragment

class RoleFragment : MeaFragment(), BackButtonListener {

    private var roleView: IRoleView? = null

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String) {

    }

    val viewListener = object : IRoleView.IRoleViewListener{
        override fun onNextClicked(selectedRoleId: Long?, tracking: Boolean) {
            val globalPreferences = GlobalPreferences.getInstance()
            val currentRoute = globalPreferences.getCurrentRoute()
            currentRoute.roleId = selectedRoleId

            // A task id of null or 0 both mean there is no pending task. Otherwise the loaded task
            // is marked done for the chosen role and vehicle, and roleId!! throws if no role id
            // was passed.
            if (currentRoute.taskId != null && currentRoute.taskId != 0L) {
                val daoSession = DatabaseController.getDaoSession()
                val taskDao = daoSession.tasksDao
                val task = taskDao.load(currentRoute.taskId!!)
                GeofencingController.setTasksDone(task, currentRoute.roleId!!, currentRoute.vehicleId!!)
            }

            // Tracked roles are first reported through GeofencingController.sendRole. Clearing the
            // task id and navigating happen only in the success handler, and the empty error
            // handler leaves the user on this screen.
            if (tracking){
                GeofencingController.sendRole(
                    roleId = currentRoute.roleId!!,
                    vehicleId = currentRoute.vehicleId!!,
                    routeId = currentRoute.routeId!!,
                    conventionId = mGlobalPreferences.getCurrentConventionString(),
                    successHandler = {
                        currentRoute.taskId = null
                        GlobalPreferences.getInstance().setCurrentRoute(currentRoute)
                        mViewController.changeFragment(GeofencingTasksFragment.newInstance(currentRoute.routeId!!), false, true)
                    },
                    errorHandler = {}
                )
            } else {
                // Untracked roles skip reporting: the task id is cleared, the route is written
                // back, and the route's task list opens at once.
                currentRoute.taskId = null
                GlobalPreferences.getInstance().setCurrentRoute(currentRoute)
                mViewController.changeFragment(GeofencingTasksFragment.newInstance(currentRoute.routeId!!), false, true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout's root must be a RoleViewImpl, or the cast throws ClassCastException. The
        // same object serves both as the IRoleView and as the returned View.
        val view = inflater.inflate(R.layout.fragment_geofencing_role, container, false) as RoleViewImpl
        roleView = view

        roleView?.viewListener = viewListener
        return roleView as RoleViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        roleView?.roleLabelText = L.get(LKey.GEOFENCING_LBL_ROLE_SELECTION)
        val globalPreferences = GlobalPreferences.getInstance()
        val currentRoute = globalPreferences.getCurrentRoute()
        // The roles are whatever the query returns for the route's vehicle. The list must be set
        // before initializeView, which force-unwraps it.
        roleView?.roleList = GeofencingQuries.getRolesFromVehicleId(currentRoute.vehicleId!!)

        roleView?.initializeView()
    }

    override fun onStart() {
        super.onStart()
        mPiwikTracker.trackScreenView("/geofence/Setup", null, mActivity.applicationContext)
        disableMenuButton()
        setTitle(L.get(LKey.GEOFENCING_NAV_TITLE_ROLE_SHORT))
        setBigTitlebarIconAndDesc(R.drawable.rolepicking, L.get(LKey.GEOFENCING_NAV_TITLE_ROLE))
        addProgressToBigTitlebar(3, 4)

        TitlebarMoreButtonHelper.generateDropdownOnboarding(roleView?.dropdown, this)

        // This registration pairs with removeBackButtonListener in onDestroy.
        mActivity.setBackButtonListener(this)

        enableLeftMultiPurposeButton(R.drawable.back_icon) {
            val globalPreferences = GlobalPreferences.getInstance()
            val currentRoute = globalPreferences.getCurrentRoute()
            mViewController.changeFragment(ScannerCameraFragment.newInstance(currentRoute.taskId), false, true, true)
        }
    }

    override fun onDestroy() {
        mActivity.removeBackButtonListener(this)
        super.onDestroy()
    }

    /**
     * Mirrors the titlebar back button: it reopens the scanner camera for the route's current task
     * id, which may be null.
     */
    override fun backButtonPressed() {
        val globalPreferences = GlobalPreferences.getInstance()
        val currentRoute = globalPreferences.getCurrentRoute()
        mViewController.changeFragment(ScannerCameraFragment.newInstance(currentRoute.taskId), false, true, true)
    }

    companion object {
        private val TAG = RoleFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): RoleFragment {
            val fragment = RoleFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
