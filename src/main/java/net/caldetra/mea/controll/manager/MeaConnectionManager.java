package net.caldetra.mea.controll.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.view.activities.BasicActivity;

/**
 * A network manager for network related information. Gives various
 * information about the current network connectivity.
 */
public class MeaConnectionManager {

    private static MeaConnectionManager sInstance;

    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    private Context mAppContext;
    private BroadcastReceiver mWifiScanReceiver;

    private List<ScanResult> mWifiScanResults = null;

    public static MeaConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new MeaConnectionManager();
        }

        return sInstance;
    }

    /**
     * Built from the application context of the activity current at first use; dialogs use
     * the activity current at call time and receivers use the application context.
     */
    private MeaConnectionManager() {
        BasicActivity activity = Controller.getInstance().getCurrentActivity();
        mAppContext = activity.getApplicationContext();
        mConnectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Checks if a network connection is established.
     *
     * @return true if wlan, mobile or ethernet is connected.
     */
    public boolean isNetworkConnected() {
        boolean isWifiConnected = false;
        boolean isMobileConnected = false;

        NetworkInfo[] networkAdapterList = mConnectivityManager.getAllNetworkInfo();

        // ETHERNET returns at once; wifi and mobile are only flagged, and the loop keeps going in
        // case ethernet shows up later.
        for (NetworkInfo networkAdapter : networkAdapterList) {
            if (networkAdapter.getTypeName().equalsIgnoreCase("WIFI") && networkAdapter.isConnected()) {
                isWifiConnected = true;
            }
            if (networkAdapter.getTypeName().equalsIgnoreCase("MOBILE") && networkAdapter.isConnected()) {
                isMobileConnected = true;
            }
            if (networkAdapter.getTypeName().equalsIgnoreCase("ETHERNET") && networkAdapter.isConnected()) {
                return true;
            }
        }
        // Adapters whose type name is not WIFI, MOBILE or ETHERNET are ignored.
        return isWifiConnected || isMobileConnected;
    }

    /**
     * Checks if wifi is connected
     *
     * @return true if currently connected to Wifi
     */
    public boolean isWifiConnected() {
        boolean isWifiConnected = false;

        NetworkInfo[] networkAdapterList = mConnectivityManager.getAllNetworkInfo();

        // The loop does not stop at the first match; any connected WIFI adapter is enough.
        for (NetworkInfo networkAdapter : networkAdapterList) {
            if (networkAdapter.getTypeName().equalsIgnoreCase("WIFI") && networkAdapter.isConnected()) {
                isWifiConnected = true;
            }
        }
        return isWifiConnected;
    }

    /**
     * Checks if mobile connected
     *
     * @return true if currently connected to Mobile
     */
    public boolean isMobileConnected() {
        boolean isMobileConnected = false;

        NetworkInfo[] mobileInformation = mConnectivityManager.getAllNetworkInfo();

        for (NetworkInfo networkAdapter : mobileInformation) {
            if (networkAdapter.getTypeName().equalsIgnoreCase("MOBILE") && networkAdapter.isConnected()) {
                isMobileConnected = true;
            }
        }

        return isMobileConnected;
    }

    /**
     * Checks if Wifi is enabled
     *
     * @return true if Wifi is enabled
     */
    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Shows an dialog for selecting a wlan network.
     * It is required that the wlan is enabled.
     */
    public void openWifiNetworkSelector() {
        // Opens the system picker by action string. Per the comment above, wifi should already be
        // on.
        Controller.getInstance().getCurrentActivity().startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
    }

    /**
     * Scans for nearby networks
     * Wifi must be connected
     */
    public void startWifiNetworkScan() {
        // Scans only while connected to wifi; otherwise nothing happens and getWifiNetworks
        // returns the last results, or null.
        if (isWifiConnected()) {
            mWifiManager.startScan();
            // The receiver is registered once on the application context; each broadcast
            // replaces the stored results.
            if (mWifiScanReceiver == null) {
                mWifiScanReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        mWifiScanResults = mWifiManager.getScanResults();
                    }
                };

                mAppContext.registerReceiver(mWifiScanReceiver,
                        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
        }
    }

    /**
     * Null until the first scan broadcast has arrived.
     */
    public List<ScanResult> getWifiNetworks() {
        return mWifiScanResults;
    }
}
