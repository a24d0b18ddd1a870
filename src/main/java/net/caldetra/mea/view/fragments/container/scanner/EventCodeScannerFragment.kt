/*
 * Runs a camera QR scanner that accepts only codes of the form custom schema, "://redeem/", then a
 * code, and sends that code to MarketController for redemption. The fragment handles lifecycle and
 * camera permission. The inflated EventCodeScannerViewImpl draws the screen and reports back
 * through viewListener. Camera permission is checked again on every resume. Before asking for it,
 * the fragment registers itself with MainActivity, and it clears that registration in onDestroy.
 */
package net.caldetra.mea.view.fragments.container.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

import kotlin.collections.dropLastWhile

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.refac.MarketController
import net.caldetra.mea.database.customQueries.InstanceQueries
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.PermissionHelper
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.dialogs.ContainerEnterInstanceDialogHelper

class EventCodeScannerFragment : Fragment() {
    private val mPermissionHelper = PermissionHelper()
    /**
     * Read from Controller when the fragment is constructed, and cast, so the current activity
     * must already be a MainActivity at that point.
     */
    private val mActivity: MainActivity = Controller.getInstance().currentActivity as MainActivity
    private val viewListener = object : IEventCodeScannerView.IEventCodeScannerViewListener {
        override fun onBackPressed() {
            mActivity.onBackPressed()
        }
        override fun onGrantAccessClicked() {
            // Registers this fragment with the activity before the request; onDestroy passes null
            // to undo it.
            mActivity.setFragmentForCustomActivityResult(this@EventCodeScannerFragment)
            mPermissionHelper.requestCameraPermission(this@EventCodeScannerFragment)
        }

        override fun onScannerResult(rawResult: Result) {
            // Scans in any other barcode format are ignored without showing an error.
            if (rawResult.barcodeFormat == BarcodeFormat.QR_CODE) {
              // Strips spaces and control characters (anything up to ' ') from both ends.
              val result = rawResult.text.trim { it <= ' ' }
              Log.e(TAG, "result: $result")
              // The schema may appear anywhere in the text; the parsing below decides whether the
              // shape is right.
              if (result.contains(resources.getString(R.string.custom_schema))) {
                  // expected form: <schema>://redeem/<code>
                  val uri = (result.split("://").dropLastWhile { it.isEmpty() }.toTypedArray().getOrNull(1) ?: "").split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                  // Exactly two segments are required, so "redeem/A/B" is rejected.
                  if (uri.getOrNull(0) == "redeem" && uri.size == 2) {
                    val code = uri[1]
                    sendCodeRedeemRequest(code)
                  } else {
                      view?.onScannerError()
                  }
              } else {
                  view?.onScannerError()
              }
            }
        }
    }
    /**
     * Stays null until onCreateView, so every call through it uses safe calls.
     */
    private var view: IEventCodeScannerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")
        // The layout root must be an EventCodeScannerViewImpl or this cast throws; the listener is
        // attached before the view is returned.
        view = (inflater.inflate(R.layout.fragment_event_code_scanner, container, false) as EventCodeScannerViewImpl).apply {
            viewListener = this@EventCodeScannerFragment.viewListener
        }
        return view as EventCodeScannerViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        this.view?.initializeView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so granting access in system settings and coming back starts the
        // camera.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            view?.prepareCamPermissions()
        } else {
            view?.initializeCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // The camera is released while paused and restarted by onResume.
        view?.stopCamera()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        mActivity.setFragmentForCustomActivityResult(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        Log.e(TAG, "onRequestPermissionsResult: $requestCode")

        // Only the first result is read; an empty array counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, "Camera permission is now granted", Toast.LENGTH_SHORT).show()
            view?.hidePermissionInfos()
            view?.startCamera()
        } else {
            // A false rationale after a denial means the system will not ask again, so the
            // snackbar offers the app settings screen instead.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                val snackBar = Snackbar.make(this.view as EventCodeScannerViewImpl, "To use the camera, you need to allow camera permission.", Snackbar.LENGTH_LONG)
                snackBar.setCallback(object : Snackbar.Callback() {
                    override fun onDismissed(snackbar: Snackbar?, event: Int) {

                    }
                })
                snackBar.setAction("Settings",object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mActivity.startActivityForResult(Intent(ACTION_APPLICATION_DETAILS_SETTINGS).addCategory(Intent.CATEGORY_DEFAULT)
                                .setData(Uri.parse("package:" + activity!!.getString(R.string.custom_schema))),0)
                    }
                })
                snackBar.show()
            } else {
                Toast.makeText(mActivity, "Camera permission was not granted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun sendCodeRedeemRequest(code: String) {
        // On success, the instance stored for this code opens the enter dialog, and cancelling
        // that dialog resumes the camera preview. On failure, the scanner error is shown.
        MarketController.redeemEventCode(code, eLoadingType.VIEW, {
            val instanceForCode = InstanceQueries.get().getInstanceByCode(code)
            ContainerEnterInstanceDialogHelper.createDialog(instanceForCode.id).apply {
                setOnCancelListener {
                    view?.resumeCameraPreview()
                }
            }.show()
        }, {
            view?.onScannerError()
        })
    }

    companion object {
        private const val TAG = "ScannerCameraFragment"

        @JvmStatic
        fun newInstance(): EventCodeScannerFragment {
            return EventCodeScannerFragment().apply {
                // Supplies an empty arguments bundle.
                arguments = Bundle()
            }
        }
    }
}
