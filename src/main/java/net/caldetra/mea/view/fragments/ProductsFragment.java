/*
 * Lists the products of the current convention and, when beacons are enabled, orders them by
 * beacon ranging results. onCreate asks for location permission and then checks Bluetooth.
 * onCreateView builds the list and loads the products through enableBeaconInfo, and onStart builds
 * the adapter from that loaded list, so the view must be created before onStart runs. A
 * RangingCallback registered with the BeaconController drives reordering and distance updates.
 * onResume and onPause pair the broadcast receiver registration with a switch between quick and
 * slow scanning.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.BeaconController;
import net.caldetra.mea.controll.manager.UpdateManager;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.ProductListViewAdapter;
import net.caldetra.mea.view.customViews.text.MeaCondensedLightTextView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class ProductsFragment extends MeaFragment {
    private final String TAG = "ProductsFragment";

    /**
     * Static, so every instance shares the title that setName stores; onStart passes it to
     * setTitle.
     */
    private static String mName;
    /**
     * Static flag written only by setProductHaveRegion and read by enableBeaconInfo to decide
     * whether the beacon intro header is shown.
     */
    private static boolean sProductHaveRegion;
    private ListView mProductList;
    /**
     * Replaced with a fresh query result on every enableBeaconInfo call; onStart and
     * offlineDataRequestIsFinished read its size, so it must already be filled when they run.
     */
    private List<Product> mProductListElements;
    private BeaconController mBeaconController;
    private boolean mBeaconsEnabled;
    private ProductListViewAdapter mProductAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PermissionHelper mPermissionHelper = new PermissionHelper();
    /**
     * The first ranging result reorders the whole list once; after that this flag stays false.
     */
    private boolean mFirstRanging = true;
    /**
     * Starts true, so the second ranging result also reorders the list. disableRefreshing then
     * clears the flag, and later results only update distances until a pull-to-refresh sets it
     * again.
     */
    private boolean mPullToRefresh = true;
    private View mSpinnerWrap;

    private MeaCondensedLightTextView mIntroText;
    private MeaCondensedLightTextView mIntroTitle;
    private Runnable mSpinnerRunnable;
    private Runnable mSwipeRefreshRunnable;

    /**
     * mBeaconsEnabled is read before the permission check because checkBluetooth returns early
     * when it is false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // read whether beacons are enabled
        mBeaconsEnabled = mGlobalPreferences.isBeaconEnabled();

        // check if we have location permission
        if (mPermissionHelper.requestLocationPermission(this)) {
            // requestLocationPermission returning true means the permission is already held, so
            // Bluetooth can be checked right away.
            Log.d(TAG, "Location permission granted");
            checkBluetooth();
        } else {
            Log.d(TAG, "Location permission denied");
            // we will get the result in onRequestPermissionsResult()
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the first grant result is checked. An empty array, as with a cancelled request, falls
     * into the denied branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult triggered");
        // here we catch the result from the permission request
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, "Location permission is now granted", Toast.LENGTH_SHORT).show();
            checkBluetooth();
        } else {
            // When no rationale should be shown, a snackbar with a Settings action is offered
            // instead of a toast.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Snackbar snackbar = Snackbar.make(getView(), "To get position, you need to allow location permission.", Snackbar.LENGTH_LONG);
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The data URI is "package:" plus the custom_schema string resource, so
                        // the details page opened is the one for the package named there.
                        mActivity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .setData(Uri.parse("package:" + getActivity().getString(R.string.custom_schema))), 0);
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(mActivity, "WRITE EXTERNAL STORAGE permission was not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header views are looked up before enableBeaconInfo runs, because that method writes
        // to mIntroTitle and mIntroText.
        View rootView = inflater.inflate(R.layout.products, container, false);
        rootView.setBackgroundColor(mColors.getBackgroundColor());
        // initialize controls
        mProductList = (ListView) rootView.findViewById(R.id.productsListView);
        mSpinnerWrap = rootView.findViewById(R.id.spinner);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeContainer);

        // Add Header and Footer to listview
        LayoutInflater inflater2 = mActivity.getLayoutInflater();
        // Inflated without a parent; the ListView attaches them as header and footer.
        View headerView = inflater2.inflate(R.layout.products_header, null);
        View footerView = inflater2.inflate(R.layout.products_footer, null);
        mIntroText = (MeaCondensedLightTextView) headerView.findViewById(R.id.productsIntro);
        mIntroTitle = (MeaCondensedLightTextView) headerView.findViewById(R.id.productsIntroHeader);
        enableBeaconInfo();
        // The header and footer are added here, before onStart sets the adapter.
        mProductList.addHeaderView(headerView);
        mProductList.addFooterView(footerView);

        mBeaconController = ((Main) mController.getCurrentApplication()).getBeaconController();
        // If the controller is missing or not yet initialized, no callback is set here.
        // mBeaconReceiver calls initCallback later when Bluetooth reports STATE_ON.
        if (mBeaconController != null && mBeaconController.isInitialized()) {
            initCallback();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        mPiwikTracker.trackScreenView("product-list", null, mActivity.getApplicationContext());

        enableMenuButton();
        setTitle(mName);

        offlineDataListener = true;

        // Created here and used by showRangingSpinner and onDestroyView. They exist only once
        // onStart has run.
        mSpinnerRunnable = new Runnable() {
            @Override
            public void run() {
                mSpinnerWrap.setVisibility(View.GONE);
            }
        };

        mSwipeRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                disableRefreshing();
            }
        };

        MeaLightTextView noProductsText = (MeaLightTextView) getView().findViewById(R.id.noProductsText);
        // With no products, the placeholder text replaces the list entirely.
        if (mProductListElements.size() == 0) {
            noProductsText.setText(L.get(LKey.PRODUCTS_LBL_PLACEHOLDER));
            noProductsText.setVisibility(View.VISIBLE);
            mProductList.setVisibility(View.GONE);
        } else {
            noProductsText.setVisibility(View.GONE);
            mProductList.setVisibility(View.VISIBLE);
        }

        mProductList.setDivider(new ColorDrawable(mColors.getSeparatorColor()));
        mProductList.setDividerHeight(0);

        enableSaveListViewPosition(mProductList);

        // Each onStart builds a new adapter over the list loaded in onCreateView.
        mProductAdapter = new ProductListViewAdapter(mActivity, R.layout.item_product, getFragmentManager(), mProductListElements);
        mProductList.setAdapter(mProductAdapter);

        // Uses the beacon setting read in onCreate, not the current preference.
        if (mBeaconsEnabled) {
            enableLeftMultiPurposeButton(R.drawable.vektor_smartobjekt_kopie, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner is shown only if a ranging callback is registered, since only
                    // that callback or the delayed runnable hides it again.
                    if (mBeaconController.isInitialized() && mBeaconController.getRangingCallback() != null) {
                        showRangingSpinner();
                    }

                    // Reorders from the data the adapter already holds, without waiting for a new
                    // ranging result.
                    mProductAdapter.reorderElements();
                    new CountDownTimer(100, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            mSpinnerWrap.setVisibility(View.GONE);
                        }
                    };
                }
            });
            // On start, the spinner shows until the next ranging result arrives or 5000 ms pass.
            if (mBeaconController.isInitialized() && mBeaconController.getRangingCallback() != null) {
                showRangingSpinner();
            }
        }

        // listener for pull to refresh
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the controller is initialized, the indicator stays on and mPullToRefresh
                // makes the next ranging result reorder the list and stop it. The delayed runnable
                // stops it after 5000 ms regardless.
                if (mBeaconController.isInitialized()) {
                    mPullToRefresh = true;
                    // start refreshing, but ensure it stops after 5s
                    mSwipeRefreshLayout.postDelayed(mSwipeRefreshRunnable, 5000);
                } else {
                    // With no initialized controller, no result will come, so the indicator is
                    // cleared at once.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // check if a client app update is available
        UpdateManager.INSTANCE.checkVersion();

        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Re-runs the product query, so the intro header matches the current convention and beacon
        // preference on each resume.
        enableBeaconInfo();
        // register receiver
        mActivity.registerReceiver(mBeaconReceiver, new IntentFilter("net.caldetra.mea.beaconStateChanged"));
        // search for beacons
        if (mBeaconController.isInitialized()) {
            // Scans quickly while the fragment is visible; onPause switches back to slowScan.
            mBeaconController.quickScan();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // Unregisters the receiver that onResume registered, keeping the two calls paired.
        mActivity.unregisterReceiver(mBeaconReceiver);
        // scan less often while the fragment is paused
        if (mBeaconController.isInitialized()) {
            mBeaconController.slowScan();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mBeaconController.isInitialized()) {
            // Clears the callback so the controller no longer reaches into this fragment's views
            // after they are gone.
            mBeaconController.setRangingCallback(null);
        }
        // Drops any pending spinner-hide posts from showRangingSpinner.
        mSpinnerWrap.removeCallbacks(mSpinnerRunnable);
        super.onDestroyView();
    }

    /**
     * The BeaconController calls this after ranging, passing whether a distance changed. The
     * implementation is built in initCallback.
     */
    public interface RangingCallback {

        void callback(boolean changed);
    }

    @Override
    public void offlineDataRequestIsFinished() {
        // Skipped when the activity is gone, because the method touches views and the adapter.
        if (mActivity != null && !mActivity.isDestroyed()) {
            // Re-queries the products, so the adapter below receives the freshly loaded list
            // rather than the one it was built with.
            enableBeaconInfo();
            MeaLightTextView noProductsText = (MeaLightTextView) getView().findViewById(R.id.noProductsText);
            if (mProductListElements.size() == 0) {
                noProductsText.setText(L.get(LKey.PRODUCTS_LBL_PLACEHOLDER));
                noProductsText.setVisibility(View.VISIBLE);
                mProductList.setVisibility(View.GONE);
            } else {
                noProductsText.setVisibility(View.GONE);
                mProductList.setVisibility(View.VISIBLE);
            }
            mProductAdapter.updateProductList(mProductListElements);
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Checks the live beacon preference rather than mBeaconsEnabled, so a change made since
     * onCreate takes effect here.
     */
    private void enableBeaconInfo() {
        setProductHaveRegion();

        if (mGlobalPreferences.isBeaconEnabled() && sProductHaveRegion) {
            mIntroTitle.setText(L.get(LKey.PRODUCTS_LBL_DESCRIPTION_HEADER));
            mIntroTitle.setTextColor(mColors.getLighterFontColor());
            mIntroTitle.setTypeface(TypeFaces.boldItalic);
            mIntroTitle.setVisibility(View.VISIBLE);
            mIntroText.setText(L.get(LKey.PRODUCTS_LBL_DESCRIPTION));
            mIntroText.setTextColor(mColors.getLighterFontColor());
            mIntroText.setTypeface(TypeFaces.italic);
            mIntroText.setVisibility(View.VISIBLE);
        } else {
            mIntroText.setVisibility(View.GONE);
            mIntroTitle.setVisibility(View.GONE);
        }
    }

    // gets informed when the beacon state changes
    private final BroadcastReceiver mBeaconReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again even though the filter registered in onResume already
            // limits it to this string.
            if (intent.getAction().equals("net.caldetra.mea.beaconStateChanged")) {
                int state = intent.getIntExtra("net.caldetra.mea.beaconExtraState", -1);

                // Only STATE_ON rebuilds the ranging callback. A missing extra defaults to -1 and
                // is ignored, as is every other state.
                if (state == BluetoothAdapter.STATE_ON) {
                    // recreate the ranging callback
                    initCallback();
                }
            }
        }
    };

    private void initCallback() {
        // The controller is fetched again because the one stored in onCreateView may be null or
        // stale when the receiver calls this.
        mBeaconController = ((Main) mController.getCurrentApplication()).getBeaconController();
        if (mBeaconController.isInitialized()) {
            mBeaconController.quickScan();
        }
        // The callback is set whether or not the controller is initialized, so it is ready for
        // results once scanning runs.
        mBeaconController.setRangingCallback(new ProductsFragment.RangingCallback() {
            @Override
            public void callback(boolean distanceChanged) {
                Log.e(TAG, "ranging - distance changed " + distanceChanged);
                if (mFirstRanging) {
                    mProductAdapter.reorderElements();
                    mFirstRanging = false;
                }
                else if (mPullToRefresh) {
                    // update the whole list
                    mProductAdapter.reorderElements();
                    // stop the refresh indicator
                    disableRefreshing();
                } else if (distanceChanged) {
                    // update just the distances
                    mProductAdapter.updateDistanceIndicators();
                }
                // disable spinner
                if (mSpinnerWrap != null) {
                    // The callback may run off the UI thread, so the view change is posted to it.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSpinnerWrap.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * setRefreshing is posted to the UI thread, but mPullToRefresh is cleared at once on the
     * calling thread. A ranging result that follows therefore no longer reorders the list.
     */
    private void disableRefreshing() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mPullToRefresh = false;
    }

    private void checkBluetooth() {
        // (only) when beacons are enabled
        if (!mBeaconsEnabled) {
            return;
        }
        // check if activated; otherwise prompt the user to activate it
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showEnableBluetoothDialog();
        }
    }

    private void setProductHaveRegion() {
        // Loads only the products whose Convention_id equals the current convention string from
        // the preferences.
        mProductListElements = mDaoSession.getProductDao()
                .queryBuilder()
                .where(ProductDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()))
                .list();

        // Example: region ids [0, 5] set the flag to false, then to true and stop; [0, 0] leave it
        // false. With an empty list the loop never runs, and the flag keeps its last value, false
        // at class load.
        for (Product p : mProductListElements) {
            if (p.getProductRegionID() != 0L) {
                sProductHaveRegion = true;
                break;
            }
            sProductHaveRegion = false;
        }
    }

    /**
     * Each call posts another hide runnable, and the earliest one to fire hides the spinner.
     * onDestroyView removes any still pending.
     */
    private void showRangingSpinner() {
        mSpinnerWrap.setVisibility(View.VISIBLE);
        // hide again after 5s
        mSpinnerWrap.postDelayed(mSpinnerRunnable, 5000);
    }

    // asks the user if he wants to activate bluetooth
    private void showEnableBluetoothDialog() {
        // The positive button turns the adapter on directly through BluetoothAdapter.enable(); the
        // negative button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        builder.setPositiveButton(mActivity.getString(R.string.enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        });
        builder.setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setMessage(R.string.bluetoothNotEnabled);
        builder.create().show();
    }

}
