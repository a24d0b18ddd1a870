/*
 * Hosts a QR-code scanner and a beacon scanner as tabs in a ViewPager, with the tabs chosen by
 * global preferences. onCreateView builds the tab list, QR first, and creates a single beacon
 * fragment that is shared by the pager adapter and the scanner switching. onStart attaches the
 * adapter, sets up the tab bar only when there is more than one tab, and starts the selected
 * scanner through switchToScanner, which after a short delay starts one scanner and stops the
 * other. When an info text is configured, the fragment listens to the big-mode notification so the
 * QR camera pauses while that notification is open.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class ScannerOverviewFragment extends MeaFragment implements INotification.INotificationView{

    private final static String TAG = "ScannerOverviewFragment";
    private View mLayout;
    /**
     * Static, so setName on any instance changes the title that every instance shows in onStart.
     */
    private static String mName;
    /**
     * The order of this list fixes the page positions, and both the adapter and mCurrentSelection
     * index into it.
     */
    private List<ScannerType> mTabbedNavigation = new ArrayList<>();
    /**
     * Created only when beacon scanning is enabled, so it is non-null exactly when the list
     * contains beacon; the same instance is the pager page and the target of activate and
     * deactivate calls.
     */
    private iBeaconScannerFragment mBeaconScannerFragment;

    // index of the currently selected tab
    private static int mCurrentSelection;

    public enum ScannerType {
        qrcode,
        beacon
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayout = inflater.inflate(R.layout.scanner_overview_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        // Every new view starts on the first tab, and the static index is reset along with it.
        mCurrentSelection = 0;

        // Cleared because the list field outlives the view, and a recreated view would otherwise
        // add tabs twice.
        mTabbedNavigation.clear();
        if (mGlobalPreferences.getScannerTypeQRCode()){
            mTabbedNavigation.add(ScannerType.qrcode);
        }

        if (mGlobalPreferences.getScannerTypeBeacons()){
            mTabbedNavigation.add(ScannerType.beacon);
            mBeaconScannerFragment = new iBeaconScannerFragment();
        }

        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        enableMenuButton();
        setTitle(mName);


        final ViewPager viewPager = (ViewPager) mLayout.findViewById(R.id.scannerViewPager);
        // With a limit of 1 both pages of a two-tab layout stay alive, so switching only toggles
        // camera and beacon search instead of recreating pages.
        viewPager.setOffscreenPageLimit(1);
        // The adapter keeps a reference to this list rather than a copy, so the page count follows
        // the list built in onCreateView.
        ScannerPagerAdapter adapterViewPager = new ScannerPagerAdapter(getChildFragmentManager(), mTabbedNavigation, mBeaconScannerFragment);
        viewPager.setAdapter(adapterViewPager);

        final SmartTabLayout scannerTabBar = mLayout.findViewById(R.id.viewpagertabScanner);

        if (mTabbedNavigation.size() > 1) {
            mViewController.setSlideOutMenuEnabled(false);

            final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each selection recolors the tab labels, records the index used by the
                    // notification callbacks and switches scanners.
                    changeTextColor(scannerTabBar, position);
                    mCurrentSelection = position;
                    switchToScanner(mTabbedNavigation.get(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

            scannerTabBar.setBackgroundColor(mColors.getLighterBackgroundColor());
            scannerTabBar.setDistributeEvenly(true);
            scannerTabBar.setViewPager(viewPager);
            scannerTabBar.setDividerColors(mColors.getSeparatorColor());
            scannerTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());
            scannerTabBar.setOnPageChangeListener(onPageChangeListener);
            // All labels are dimmed except tab 0; clicking the tab at the current index then moves
            // the pager there, and the labels are recolored to match.
            changeTextColor(scannerTabBar, 0);
            scannerTabBar.getTabAt(mCurrentSelection).callOnClick();
            changeTextColor(scannerTabBar, mCurrentSelection);

            SmartTabUtil.INSTANCE.setTypeface(scannerTabBar);
        } else {
            scannerTabBar.setVisibility(View.GONE);
        }

        // Starts the currently selected scanner directly. This covers the single-tab case, where no page
        // listener exists.
        if (!mTabbedNavigation.isEmpty()) {
            switchToScanner(mTabbedNavigation.get(mCurrentSelection));
        }

        // The text must be non-null, non-empty and not the literal string "null" before the info
        // button and notification listener are set up.
        if (mGlobalPreferences.getScannerInfoText() != null && !mGlobalPreferences.getScannerInfoText().isEmpty() && !mGlobalPreferences.getScannerInfoText().equals("null")) {

            final NotificationController nc = NotificationController.getBigModeInstance();
            nc.addNotificationViewListener(this);

            enableRightMultiPurposeButton(R.drawable.imprint, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap clears the per-convention flag, so the info text is no longer
                    // marked as unseen.
                    if (mGlobalPreferences.getShowScannerInfo()) {
                        mGlobalPreferences.setShowScannerInfo(false, mGlobalPreferences.getCurrentConventionString());
                    }
                    nc.setType(NotificationConst.eNotificationType.INFO)
                            .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                            .setMessage(mGlobalPreferences.getScannerInfoText());
                    nc.show();
                }
            });
        }
        super.onStart();
    }


    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String mName) {
        ScannerOverviewFragment.mName = mName;
    }

    /**
     * The adapter is static and gets the tab list and beacon fragment through its constructor, so
     * it holds no reference to the enclosing fragment.
     */
    public static class ScannerPagerAdapter extends FragmentStatePagerAdapter {

        List<ScannerType> mTabbedNavigation = new ArrayList<>();
        iBeaconScannerFragment mBeaconFragment;

        public ScannerPagerAdapter(FragmentManager fragmentManager, List<ScannerType> tabbedNavigation, iBeaconScannerFragment beaconFragment) {
            super(fragmentManager);
            this.mTabbedNavigation = tabbedNavigation;
            this.mBeaconFragment = beaconFragment;
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return mTabbedNavigation.size();
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (mTabbedNavigation.get(position)) {
                case qrcode:
                    // A fresh QR fragment is returned for each request, while the camera is driven
                    // through static QRCodeScannerFragment methods, so no instance reference is
                    // needed.
                    return new QRCodeScannerFragment();
                case beacon:
                    // Returns the shared instance, so calls from switchToScanner reach the page
                    // that is actually displayed.
                    return mBeaconFragment;
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            switch (mTabbedNavigation.get(position)) {
                case qrcode:
                    return L.get(LKey.SCANNER_LBL_QR_SCANNER);
                case beacon:
                    return L.get(LKey.SCANNER_LBL_IBEACON);
                default:
                    return "";
            }
        }

    }

    /**
     * Relies on the tab bar's first child being a LinearLayout of TextViews, one per tab; the
     * selected tab gets the full font color and the others get a 0.25-saturation version of it.
     */
    private void changeTextColor(SmartTabLayout tabLayout, int pos) {
        LinearLayout linearlayout = (LinearLayout) tabLayout.getChildAt(0);

        for (int i = 0; i < linearlayout.getChildCount(); i++) {
            TextView textview = (TextView) linearlayout.getChildAt(i);
            if (i == pos) {
                textview.setTextColor(mColors.getFontColor());
            } else {
                textview.setTextColor(mColors.changeColorSaturation(mColors.getFontColor(), 0.25f));
            }
        }
    }

    /**
     * The switch runs 300 ms later on the looper of the calling thread; each call posts its own
     * Runnable, so quick successive switches run in order and the last one decides which scanner
     * is left active.
     */
    private void switchToScanner(final ScannerType type){
        final Handler handler= new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                switch (type) {
                    case qrcode:
                        QRCodeScannerFragment.startCamera();
                        if (mBeaconScannerFragment != null) {
                            mBeaconScannerFragment.deactivateBeaconSearch();
                        }
                        break;
                    case beacon:
                        QRCodeScannerFragment.stopCamera();
                        // Reached only when beacon is in the tab list, which guarantees the
                        // fragment was created in onCreateView.
                        mBeaconScannerFragment.activateBeaconSearch();
                        break;
                }
            }
        },300);

    }

    @Override
    public void onNotificationViewAlreadyInUse(NotificationConst.NotificationViewType notificationViewType) {

    }

    @Override
    public void onNotificationClosed(NotificationConst.NotificationViewType notificationViewType) {
        // Only the QR camera is resumed when the info notification closes, and only if the QR tab
        // is selected; beacon search is left as it is, mirroring onNotificationOpened.
        if (!mTabbedNavigation.isEmpty() && mTabbedNavigation.get(mCurrentSelection).equals(ScannerType.qrcode)) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    QRCodeScannerFragment.startCamera();
                }
            });
        }
    }

    @Override
    public void onNotificationOpened(NotificationConst.NotificationViewType notificationViewType) {
        if (!mTabbedNavigation.isEmpty() && mTabbedNavigation.get(mCurrentSelection).equals(ScannerType.qrcode)) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    QRCodeScannerFragment.stopCamera();
                }
            });
        }
    }
}
