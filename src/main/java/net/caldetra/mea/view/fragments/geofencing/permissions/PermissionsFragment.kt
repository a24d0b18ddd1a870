/*
 * Runs the first of four geofencing onboarding steps, where the user needs an active Wi-Fi or
 * mobile network, enabled notifications, and GPS with the fine location permission before going
 * on. Each onStart reads the three states from the system again and marks the matching indicators
 * in the inflated IPermissionsView as active, so coming back from a settings screen refreshes
 * them. The view's taps arrive through viewListener, which opens system settings or requests the
 * location permission. Next checks everything again and moves on to the scanner, while both back
 * paths return to the AcceptanceFragment of the current route.
 */
package net.caldetra.mea.view.fragments.geofencing.permissions

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.PermissionHelper
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.geofencing.acceptance.AcceptanceFragment
import net.caldetra.mea.view.fragments.geofencing.scanner.camera.ScannerCameraFragment
import net.caldetra.mea.view.fragments.geofencing.scanner.permission.ScannerPermissionFragment

class PermissionsFragment : MeaFragment(), BackButtonListener {
    override fun getName(): String = ""
    override fun setName(value: String) {}

    /**
     * Set in onCreateView and used only through safe calls, so updates made before inflation are
     * skipped.
     */
    private var view: IPermissionsView? = null
    val permissionHelper = PermissionHelper()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?)
            : View?
    {

        // The layout's root must be a PermissionsViewImpl, because any other root type makes this
        // cast throw.
        val view = inflater.inflate(R.layout.fragment_geofencing_permissions, container, false) as PermissionsViewImpl

        this.view = view
        // The listener is attached before onViewCreated calls initializeView.
        this.view?.viewListener = viewListener

        return view
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        view?.initializeView()
    }

    override fun onStart() {
        super.onStart()

        mPiwikTracker.trackScreenView(
            "/geofence/Setup",
            null,
            mActivity.applicationContext
        )

        disableMenuButton()
        setTitle(L.get(LKey.GEOFENCING_NAV_TITLE_PERMISSIONS_SHORT))
        setBigTitlebarIconAndDesc(
            R.drawable.mobiledatagps,
            L.get(LKey.GEOFENCING_NAV_TITLE_PERMISSIONS)
        )

        // Marks this as step 1 of the 4 onboarding steps.
        addProgressToBigTitlebar(1, 4)

        TitlebarMoreButtonHelper.generateDropdownOnboarding(view?.dropdown, this)

        // Both registrations are undone in onDestroy, not in onStop.
        mActivity.setFragmentForCustomActivityResult(this)
        mActivity.setBackButtonListener(this)

        enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener {
            val gPref = GlobalPreferences.getInstance()
            // Needs a current route with a non-null routeId, otherwise the !! throws.
            val routeId = gPref.currentRoute.routeId!!

            mViewController.changeFragment(AcceptanceFragment.newInstance(routeId), false, true, true)
        })

        // activeNetworkInfo is null when there is no connection, which leaves the indicator
        // untouched. Indicators here are only ever set to active and never reset.
        val networkInfo = (mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

        if(networkInfo != null && (networkInfo.type ==  ConnectivityManager.TYPE_WIFI || networkInfo.type ==  ConnectivityManager.TYPE_MOBILE)) {
            view?.setMobileDataToActive()
        }


        // From API 23 fine location is a runtime permission, so the GPS check runs only once it is
        // granted. Below 23 the indicator is marked active without looking at the provider.
        if(Build.VERSION.SDK_INT >= 23) {
            if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                checkGPSStatus()
            }
        } else if(Build.VERSION.SDK_INT < 23) {
            view?.setGpsToActive()
        }

        if (NotificationManagerCompat.from(mActivity).areNotificationsEnabled()) {
            view?.setPushToActive()
        }
    }

    override fun onDestroy() {
        mActivity.removeBackButtonListener(this)
        mActivity.setFragmentForCustomActivityResult(null)

        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked. A denial shows a toast only when the rationale should
        // be shown. An empty array, as from a cancelled request, goes on to the GPS check just
        // like a grant.
        if(grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(mActivity, R.string.permission_location_deny, Toast.LENGTH_SHORT).show()
            }
        } else {
            checkGPSStatus()
        }
    }

    /**
     * On API 23 and above, the GPS indicator turns active only if the GPS provider is enabled.
     * Older versions mark it active without any check.
     */
    private fun checkGPSStatus() {
        if(Build.VERSION.SDK_INT >= 23) {
            val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                view?.setGpsToActive()
            }
        } else {
            view?.setGpsToActive()
        }
    }

    /**
     * Handles the four taps. Any settings screen it opens brings the user back through onStart,
     * which refreshes the indicators.
     */
    val viewListener = object : IPermissionsView.IPermissionsViewListener {
        override fun onMobileDataClicked() {
            val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
            startActivity(intent)
        }

        // When the GPS provider is off, a dialog that can only be closed with its buttons offers
        // the location settings, and Cancel just dismisses it. When GPS is on, a true return from
        // requestLocationPermission marks GPS active at once.
        override fun onGpsClicked() {
            val manager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                val builder = AlertDialog.Builder(mActivity)
                builder.setMessage("You need GPS for this app. Please turn on GPS in Settings.")
                    .setTitle("Unable to find current position")
                    .setCancelable(false)
                    .setPositiveButton("Settings",
                        DialogInterface.OnClickListener{ dialog, id ->
                            var intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent)
                        })
                    .setNegativeButton("Cancel",
                        DialogInterface.OnClickListener { dialog, id ->

                        })

                val alert = builder.create()
                alert.show()
            } else {
                if(permissionHelper.requestLocationPermission(this@PermissionsFragment)) {
                    view?.setGpsToActive()
                }
            }
        }

        // Notifications are switched on in the app's settings; onStart checks them again on return.
        override fun onPushClicked() {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package URI points the settings page at this app.
            intent.data = Uri.fromParts("package", mActivity.packageName, null)
            startActivity(intent)
        }

        override fun onNextClicked() {
            // All four conditions must hold: a Wi-Fi or mobile network, notifications enabled, the
            // GPS provider on, and on API 23 and above the fine location permission granted. For
            // example, with Wi-Fi on but notifications off, this screen is replaced by a fresh
            // PermissionsFragment.
            val connectivityManager = (mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            val networkInfo = connectivityManager.activeNetworkInfo
            val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            if(
                networkInfo != null &&
                (networkInfo.type ==  ConnectivityManager.TYPE_WIFI || networkInfo.type ==  ConnectivityManager.TYPE_MOBILE) &&
                NotificationManagerCompat.from(mActivity).areNotificationsEnabled() &&
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // check if location permission is done and then go to scanner
                if(Build.VERSION.SDK_INT >= 23) {
                    if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        goToScanner()
                    } else {
                        mViewController.changeFragment(PermissionsFragment.newInstance(), false, false)
                    }
                } else {
                    goToScanner()
                }
            } else {
                mViewController.changeFragment(PermissionsFragment.newInstance(), false, false)
            }
        }
    }

    /**
     * Camera permission decides the next screen. If it is granted the user goes straight to the
     * camera scanner, otherwise to the scanner permission screen, and both receive null.
     */
    private fun goToScanner() {
        if (ContextCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mViewController.changeFragment(ScannerCameraFragment.newInstance(null), false, true)
        } else {
            mViewController.changeFragment(ScannerPermissionFragment.newInstance(null), false, true)
        }
    }

    companion object {
        private val TAG = PermissionsFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): PermissionsFragment {
            val fragment = PermissionsFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Navigates the same way as the titlebar back icon and has the same non-null routeId
     * requirement.
     */
    override fun backButtonPressed() {
        val gPref = GlobalPreferences.getInstance()
        val routeId = gPref.currentRoute.routeId!!

        mViewController.changeFragment(AcceptanceFragment.newInstance(routeId), false, true, true)
    }
}
