/*
 * Shows a screen that asks for camera access before QR scanning, and moves on to the camera
 * scanner once the permission is granted. onCreate reads an optional task id from the "milestone"
 * argument. onCreateView inflates the layout as ScannerPermissionViewImpl and attaches
 * viewListener, and onViewCreated then lets the view set itself up. A tap on the view's button
 * asks for the camera permission through PermissionHelper. onRequestPermissionsResult then opens
 * ScannerCameraFragment, points the user to app settings, or shows a toast. The task id, where
 * null and 0 both mean no task, picks the tracked screen path and what the back button does.
 */
package net.caldetra.mea.view.fragments.geofencing.scanner.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.PermissionHelper
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.permissions.PermissionsFragment
import net.caldetra.mea.view.fragments.geofencing.scanner.camera.ScannerCameraFragment

class ScannerPermissionFragment : MeaFragment(), BackButtonListener {

    private val permissionHelper = PermissionHelper()
    private var taskId: Long? = null
    /**
     * Set in onCreateView and read by later lifecycle callbacks; null before inflation.
     */
    private var view: IScannerPermissionView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // getLong returns 0 when the key is absent, so a fragment built with a null id ends up
            // with 0L here, which every check below treats like null.
            taskId = arguments.getLong("milestone")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the layout root to be ScannerPermissionViewImpl; any other root type
        // throws ClassCastException.
        val view = inflater.inflate(R.layout.fragment_geofencing_scanner_permission, container, false) as ScannerPermissionViewImpl
        this.view = view
        // The view's click handler calls the listener through a null-safe call, so taps do nothing
        // until this assignment has run.
        this.view?.viewListener = viewListener
        return view
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        view?.initializeView()
    }

    override fun onStart() {
        super.onStart()
        // Example: newInstance(42) tracks /geofence/MilestoneSetup, while newInstance(null) or
        // newInstance(0) tracks /geofence/Setup.
        if (taskId != null && taskId != 0L) {
            mPiwikTracker.trackScreenView("/geofence/MilestoneSetup", null, mActivity.applicationContext)
        } else {
            mPiwikTracker.trackScreenView("/geofence/Setup", null, mActivity.applicationContext)
        }
        disableMenuButton()
        setTitle(L.get(LKey.SCANNER_LBL_QR_SCANNER))
        setBigTitlebarIconAndDesc(R.drawable.qrcode, L.get(LKey.GEOFENCING_NAV_TITLE_SCANNER))
        addProgressToBigTitlebar(2, 4)
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view?.dropdown, this)
        // Registers for back presses and activity results; onDestroy undoes both, so these calls
        // stay paired.
        mActivity.setBackButtonListener(this)
        mActivity.setFragmentForCustomActivityResult(this)
        // The title bar back icon always returns to PermissionsFragment, unlike backButtonPressed,
        // whose path depends on the task id.
        enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener {
            mViewController.changeFragment(PermissionsFragment.newInstance(), false, true, true)
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult triggered")
        // Only the first grant result is checked; an empty array falls through to the rationale
        // branch.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, "Camera permission is now granted", Toast.LENGTH_SHORT).show()
            // Opens the camera scanner after 300 ms on the current thread's looper and passes the
            // same task id on.
            Handler().postDelayed({
                mViewController.changeFragment(ScannerCameraFragment.newInstance(taskId), false, false)
            }, 300)

        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            // The system no longer asks for the permission, so point the user to the app settings
            val builder = AlertDialog.Builder(mActivity)
            builder.setMessage("You need Camera for this app. Please turn on GPS in Settings.")
                    .setTitle("Unable to find current position")
                    .setCancelable(false).setPositiveButton("Settings") { _, _ ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The package URI opens this app's own details page in the system
                        // settings.
                        intent.data = Uri.fromParts("package", mActivity.packageName, null)
                        startActivity(intent)
                    }
                    .setNegativeButton("Cancel") { _, _ -> }
            val dialog = builder.create()
            dialog.show()
        } else {
            // Reached when the user denied but the system may still ask again, so a later tap can
            // request the permission once more.
            Toast.makeText(mActivity, "Camera permission was not granted", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        mActivity.removeBackButtonListener(this)
        mActivity.setFragmentForCustomActivityResult(null)
        super.onDestroy()
    }

    override fun getName(): String {
        TODO("not implemented")
    }

    override fun setName(mName: String?) {
        TODO("not implemented")
    }

    /**
     * Created together with the fragment, so it already exists when onCreateView hands it to the
     * view.
     */
    val viewListener = object : IScannerPermissionView.IScannerPermissionViewListener {
        override fun onGrantPermissionsClicked() {
            // The helper receives the fragment, not the listener object that a plain this would
            // refer to here.
            permissionHelper.requestCameraPermission(this@ScannerPermissionFragment)
        }
    }

    override fun backButtonPressed() {
        // With a task id, back is handed to the activity's default handling; without one it
        // returns to PermissionsFragment.
        if (taskId != null && taskId != 0L) {
            mActivity.handleBackButton()
        } else {
            mViewController.changeFragment(PermissionsFragment.newInstance(), false, true, true)
        }
    }

    companion object {
        private val TAG = ScannerPermissionFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(taskId: Long?): ScannerPermissionFragment {
            return ScannerPermissionFragment().apply {
                arguments = Bundle().apply {
                    // Zero and null ids are left out, yet a Bundle is always set, so onCreate
                    // always runs its getLong and reads 0L when no id was given.
                    if (taskId != null && taskId != 0L) {
                        putLong("milestone", taskId)
                    }
                }
            }
        }
    }
}
