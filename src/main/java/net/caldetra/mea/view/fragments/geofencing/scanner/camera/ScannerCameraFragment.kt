/*
 * Fragment that scans QR codes with the camera and turns a matching code into a vehicle id on the
 * stored current route, then moves on to RoleFragment. The optional task id comes in through
 * newInstance under "milestone" and is read in onCreate. It decides which screen view is tracked,
 * whether the task id is written to the route, and where the back button leads. onCreateView
 * inflates the layout as ScannerCameraViewImpl and onViewCreated configures it. If camera
 * permission is granted, onStart registers this fragment as result handler and starts the camera
 * 300 ms later, and onPause undoes both. The handler is shared by the delayed camera start and the
 * delayed preview resume, so clearing it in onPause cancels either.
 */
package net.caldetra.mea.view.fragments.geofencing.scanner.camera

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.permissions.PermissionsFragment
import net.caldetra.mea.view.fragments.geofencing.role.RoleFragment

class ScannerCameraFragment : MeaFragment(), ZXingScannerView.ResultHandler, BackButtonListener {

    private var cameraView: IScannerCameraView? = null
    /**
     * Null or 0 means plain setup, and any other value means milestone setup. onStart,
     * handleResult and backButtonPressed branch on this.
     */
    private var taskId: Long? = null
    // Holds the delayed camera start of onStart and the delayed resume after a code that leads
    // nowhere until they run or onPause drops them.
    private val handler = Handler()

    val viewListener = object : IScannerCameraView.IScannerCameraViewListener {

    }

    override fun getName(): String {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun setName(mName: String?) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance stores the key only for a non-null, non-zero id. Bundle.getLong returns
            // 0L for a missing key, so a fragment made without a task ends up with 0L rather than
            // null, which is why every check treats 0L like null.
            taskId  = it.getLong("milestone")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the root of the layout to be ScannerCameraViewImpl. Any other root
        // throws ClassCastException.
        cameraView = inflater.inflate(R.layout.fragment_geofencing_scanner, container, false) as ScannerCameraViewImpl
        cameraView?.viewListener = viewListener
        return cameraView as ScannerCameraViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // Runs before onStart, so the scanner is limited to QR codes before the camera can start.
        cameraView?.initializeView()
    }

    override fun onStart() {
        super.onStart()

        if (taskId == null || taskId == 0L) {
            mPiwikTracker.trackScreenView("/geofence/Setup", null, mActivity.applicationContext)
        } else {
            mPiwikTracker.trackScreenView("/geofence/MilestoneSetup", null, mActivity.applicationContext)
        }

        disableMenuButton()
        setTitle(L.get(LKey.SCANNER_LBL_QR_SCANNER))

        TitlebarMoreButtonHelper.generateDropdownOnboarding(cameraView?.getDropdown(), this)

        // Both registrations are undone in onDestroy, so they stay in place while the fragment is
        // only paused.
        mActivity.setFragmentForCustomActivityResult(this)
        mActivity.setBackButtonListener(this)

        // The title-bar back arrow leaves the route unchanged. backButtonPressed, by contrast,
        // clears vehicleId or taskId first.
        enableLeftMultiPurposeButton(R.drawable.back_icon) {
            mViewController.changeFragment(PermissionsFragment.newInstance(), false, true, true)
        }

        // Without permission the camera is not started here. onRequestPermissionsResult registers
        // the handler and starts it once permission is granted.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            cameraView?.getScannerView()!!.setResultHandler(this)
            handler.postDelayed({
                cameraView?.getScannerView()!!.startCamera()
            }, 300L)

        }
    }

    override fun onPause() {
        // A camera start or resume still pending is dropped, and the result handler is cleared
        // before stopping so no result arrives while the fragment is paused.
        handler.removeCallbacksAndMessages(null)
        if (cameraView?.getScannerView() != null) {
            cameraView?.getScannerView()!!.setResultHandler(null)
            cameraView?.getScannerView()!!.stopCamera()
        }
        super.onPause()
    }

    override fun onDestroy() {
        mActivity.removeBackButtonListener(this)
        mActivity.setFragmentForCustomActivityResult(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult triggered")

        // Only the first result is checked. An empty array, as from a cancelled request, takes the
        // denied branch.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, "Camera permission is now granted", Toast.LENGTH_SHORT).show()

            lockBigTitlebar()

            cameraView?.getScannerView()!!.setResultHandler(this)
            cameraView?.getScannerView()!!.startCamera()

        } else {
            // Permission denied
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                val builder = AlertDialog.Builder(mActivity)
                builder.setMessage("You need Camera for this app. Please turn on GPS in Settings.")
                        .setTitle("Unable to find current position")
                        .setCancelable(false)
                        .setPositiveButton("Settings", DialogInterface.OnClickListener { dialog, id ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // The "package" URI with this app's package name selects this app's
                            // details page.
                            intent.data = Uri.fromParts("package", mActivity.packageName, null)
                            startActivity(intent)

                        })
                        .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, id -> })

                val alert = builder.create()
                alert.show()
            } else {
                Toast.makeText(mActivity, "Camera permission was not granted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun handleResult(rawResult: Result?) {
        // The view restricts scanning to QR codes, so this check normally passes.
        if (rawResult!!.barcodeFormat == BarcodeFormat.QR_CODE) {
            // play sound and vibrate

            val notification: Uri = Uri.parse("android.resource://" + mActivity.packageName + "/2131689472")
            RingtoneManager.getRingtone(mActivity.applicationContext, notification).play()

            val v: Vibrator = mActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(200)

            var rawResultString = rawResult.text.trim();
            var customSchema = mActivity.getString(R.string.custom_schema)
            // Text without the custom schema and "//" is rejected with a toast; a matching code for another
            // event or without a numeric vehicle id gives no feedback.
            if (rawResultString.contains(customSchema) && rawResultString.contains("//")) {

                // Get EVENTID
                var conventionIdString: String =  rawResultString.split("//")[1].split("/")[0]

                // Get VEHICLEID
                var vehicleIdIndex: Int = rawResultString.lastIndexOf("/") + 1
                // If the text ends in "/", this is empty, toLongOrNull returns null, and the code
                // is ignored.
                var vehicleIdString: String = rawResultString.substring(vehicleIdIndex)




                // The route is only updated when the code belongs to the convention currently
                // selected and ends in a numeric vehicle id.
                if (conventionIdString == GlobalPreferences.getInstance().currentConventionString && vehicleIdString.toLongOrNull() != null) {
                    // The route is read, changed and written back as a whole through
                    // setCurrentRoute. Changes to the object alone are not assumed to persist.
                    val currentRoute = GlobalPreferences.getInstance().currentRoute
                    currentRoute.vehicleId = vehicleIdString.toLong()
                    currentRoute.taskId = taskId ?: null
                    GlobalPreferences.getInstance().setCurrentRoute(currentRoute)

                    // Returning here skips the delayed preview resume, since the screen is
                    // replaced.
                    mViewController.changeFragment(RoleFragment.newInstance(), false, true)
                    return
                }
            } else {
                Toast.makeText(mActivity, "QR-Code invalid",Toast.LENGTH_LONG).show()

            }
            // The scanner stops its preview once it hands over a result, so after a code that leads
            // nowhere scanning resumes 2000 ms later, once the feedback has been seen.
            handler.postDelayed({ cameraView?.getScannerView()?.resumeCameraPreview(this) }, 2000L)



        }

    }

    override fun backButtonPressed() {
        // In plain setup, the vehicle id is cleared and the screen goes back to
        // PermissionsFragment. In milestone setup, only the task id is cleared and the activity
        // handles the back step.
        if (taskId == null || taskId == 0L) {
            val currentRoute = GlobalPreferences.getInstance().currentRoute
            currentRoute.vehicleId = null
            GlobalPreferences.getInstance().setCurrentRoute(currentRoute)
            mViewController.changeFragment(PermissionsFragment.newInstance(), false, true, true)
        } else {
            val currentRoute = GlobalPreferences.getInstance().currentRoute
            currentRoute.taskId = null
            GlobalPreferences.getInstance().setCurrentRoute(currentRoute)
            mActivity.handleBackButton()
        }
    }


    companion object {
        private val TAG = ScannerCameraFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(taskId: Long?): ScannerCameraFragment {
            val fragment = ScannerCameraFragment()
            val args = Bundle()
            // A null or zero id leaves the arguments empty, which onCreate reads as 0L.
            if (taskId != null && taskId != 0L) {
                args.putLong("milestone", taskId)
            }
            fragment.arguments = args
            return fragment
        }

    }


}
