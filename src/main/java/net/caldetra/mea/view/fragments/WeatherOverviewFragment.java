/*
 * Shows a weather screen: a header with the current conditions and a city image, and a swipeable
 * tab pager with one detail page per forecast date. onStart sizes the header, draws any weather
 * JSON cached in the global preferences right away, then always asks WeatherController for fresh
 * data. Both paths parse that stored JSON into a WeatherBitFeed and call fillCurrentView, which
 * fills the header and rebuilds the pager adapter from the same feed. The two static icon helpers
 * map a feed icon code to a drawable name starting with "w", so other screens can use them without
 * an instance.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.refac.WeatherController;
import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.feeds.WeatherBitFeed;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Displays a weather overview.
 */
public class WeatherOverviewFragment extends MeaFragment {

    /**
     * Root view inflated in onCreateView; every later view lookup goes through it, so onStart and
     * the callbacks depend on onCreateView having run first.
     */
    private View mLayout;
    /**
     * Title set through setName and shown by onStart via setTitle; it stays null if setName is
     * never called.
     */
    private String mName;

    private static final String TAG = WeatherOverviewFragment.class.getSimpleName();
    private ProgressBar mProgressBar;
    /**
     * Replaced with a new, empty feed on every onStart, so data parsed during an earlier start is
     * not kept.
     */
    private WeatherBitFeed mWeatherFeed;
    /**
     * Null until fillCurrentView first runs; each later call to fillCurrentView swaps in a new
     * adapter.
     */
    private WeatherPagerAdapter mWeatherAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mLayout = inflater.inflate(R.layout.weather_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        mProgressBar = mLayout.findViewById(R.id.weatherProgressCircle);
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPiwikTracker.trackScreenView("weather", null, mActivity.getApplicationContext());
        setTitle(mName);
        enableMenuButton();

        mWeatherFeed = new WeatherBitFeed();

        // The header height is 9/21 of the screen width. Multiplying before dividing keeps integer
        // division from truncating 9/21 to 0; for example, a width of 1080 gives 9720 / 21 = 462
        // pixels.
        int height = AppSettings.screenWidth * 9 / 21;
        RelativeLayout currentLayout = mLayout.findViewById(R.id.currentLayout);
        ImageView imageView = mLayout.findViewById(R.id.weatherImage);
        ImageView imageViewOverlay = mLayout.findViewById(R.id.shadowOverlay);
        // The layout, the city image and its shadow overlay get the same height so the overlay
        // covers the image exactly.
        currentLayout.getLayoutParams().height = height;
        imageView.getLayoutParams().height = height;
        imageViewOverlay.getLayoutParams().height = height;

        // With cached data the spinner is hidden and the old data is shown at once; without it the
        // spinner stays visible until a callback from sendWeatherRequest hides it.
        if (!mGlobalPreferences.getLastWeatherData().isEmpty()) {
            // Show cached contents
            mProgressBar.setVisibility(View.GONE);
            mWeatherFeed.parseFeed(mGlobalPreferences.getLastWeatherData());
            fillCurrentView();
        } else {
            // Needs to load anyway
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Runs whether or not a cache was shown, so the cached view is always followed by a
        // refresh attempt.
        sendWeatherRequest();
    }

    /**
     * Fills the header from the first entry of the feed's weather list, then rebuilds the date
     * tabs. It can run twice per start, once for cached data and once after the network reply.
     */
    private void fillCurrentView() {
        // Fill the current weather views
        ImageView currentView = mLayout.findViewById(R.id.weatherImage);
        MeaRegularTextView currentLabel = mLayout.findViewById(R.id.currentLabel);
        MeaRegularTextView cityName = mLayout.findViewById(R.id.cityName);
        ImageView icon = mLayout.findViewById(R.id.currentIcon);
        MeaRegularTextView temp = mLayout.findViewById(R.id.currentTemp);
        MeaRegularTextView weatherDesc = mLayout.findViewById(R.id.currentWeatherDesc);

        // The city image path from the feed is added to the endpoint base URL; dontTransform keeps
        // Glide from scaling or cropping the image beyond the view's own settings.
        String url = Endpoints.INSTANCE.getC_BASE_URL() + mWeatherFeed.mCityImage;

        MeaGlide.with(this)
                .load(url)
                .apply(new RequestOptions().dontAnimate().dontTransform())
                .into(currentView);

        // An empty weather list leaves the header labels, icon and temperature as they were; the
        // image, adapter and tabs are still set up below.
        if (mWeatherFeed.mWeatherList.size() > 0) {
            WeatherData currentWeatherData = mWeatherFeed.mWeatherList.get(0);
            currentLabel.setText(L.get(LKey.WEATHER_LBL_CURRENT));
            // 0xFFFFFFFF is opaque white in ARGB, used for all header text so it shows over the
            // photo.
            currentLabel.setTextColor(0xFFFFFFFF);
            cityName.fitTextToBox(true);
            cityName.setTextColor(0xFFFFFFFF);
            cityName.setText(mWeatherFeed.mCity);
            weatherDesc.setText(currentWeatherData.weatherDesc);
            weatherDesc.setTextColor(0xFFFFFFFF);
            icon.setImageDrawable(WeatherOverviewFragment.getWeatherIcons(currentWeatherData));
            temp.setText(Utils.convertNumberToString(currentWeatherData.mTemp, 0, 0) + "\u00b0" + mGlobalPreferences.getTempFormat());
            temp.setTextColor(0xFFFFFFFF);
        }

        // The current adapter, if there is one, is told the data changed before a new adapter
        // replaces it.
        if (mWeatherAdapter != null) {
            mWeatherAdapter.notifyDataSetChanged();
        }

        // On tablets only, the attribution label gets an HTML link whose clicks LinkToWebView
        // handles, passing a title and a text holding the current convention id.
        if (Utils.isTablet(mActivity)) {
            MeaRegularTextView poweredBy = mLayout.findViewById(R.id.poweredBy);
            poweredBy.setText(Utils.prepareContent("Powered by <a href='https://openweathermap.com'>openweathermap.com</a>"));
            poweredBy.setLinkTextColor(mColors.getCorporateLinkColor());
            poweredBy.setMovementMethod(new LinkToWebView(mActivity.getSupportFragmentManager(), "Weather", "convention id: " + mGlobalPreferences.getCurrentConventionString()));
        }

        ViewPager viewPager = mLayout.findViewById(R.id.weatherViewPager);
        // Every call builds a new adapter over the current feed, so the pager's page count and
        // titles follow the latest parse.
        mWeatherAdapter = new WeatherOverviewFragment.WeatherPagerAdapter(getChildFragmentManager(), mWeatherFeed);
        viewPager.setAdapter(mWeatherAdapter);
        final SmartTabLayout weatherTabBar = mLayout.findViewById(R.id.viewpagertabWeather);
        mViewController.setSlideOutMenuEnabled(false);
        weatherTabBar.setBackgroundColor(mColors.getCorporateBackgroundColor());
        weatherTabBar.setViewPager(viewPager);
        weatherTabBar.setDividerColors(mColors.getSeparatorColor());
        weatherTabBar.setSelectedIndicatorColors(mColors.getCorporateBackgroundColor());

        // Only onPageSelected does anything; it recolors the tabs so the selected one stands out.
        weatherTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTextColor(weatherTabBar, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager starts on page 0, so the first tab is highlighted before any page change event
        // fires.
        changeTextColor(weatherTabBar, 0);
        SmartTabUtil.INSTANCE.setTypeface(weatherTabBar);
    }

    /**
     * The success callback ignores its response argument and re-parses the weather JSON stored in
     * the global preferences. Both callbacks check getActivity() first, so a fragment that is no
     * longer attached skips all view updates. Each lambda returns null to satisfy the callback's
     * return type.
     */
    private void sendWeatherRequest() {
        WeatherController.INSTANCE.fetchWeather(
                mGlobalPreferences.getCurrentConventionString(),
                (response) -> {
                    if (getActivity() != null) {
                        mWeatherFeed.parseFeed(mGlobalPreferences.getLastWeatherData());
                        WeatherOverviewFragment.this.fillCurrentView();

                        mProgressBar.setVisibility(View.GONE);
                    }

                    return null;
                },
                (error) -> {
                    if (getActivity() != null) {
                        // On failure a short toast with a localized text is shown, and any cached
                        // view already on screen stays.
                        Toast.makeText(mActivity, L.get(LKey.WEATHER_LBL_PLACEHOLDER_WEATHER), Toast.LENGTH_SHORT).show();
                        mProgressBar.setVisibility(View.GONE);
                    }
                    return null;
                }
        );
    }


    /**
     * Assumes the tab layout's first child is a LinearLayout whose children are all TextViews, one
     * per tab; any other child type would throw a ClassCastException. The tab at position gets the
     * font color on the lighter background, and every other tab gets the contrast color on the
     * corporate background.
     */
    private void changeTextColor(SmartTabLayout smartTabLayout, int position) {
        LinearLayout linearLayout = (LinearLayout) smartTabLayout.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView currentText = ((TextView) linearLayout.getChildAt(i));
            if (i == position) {
                currentText.setTextColor(mColors.getFontColor());
                currentText.setBackgroundColor(mColors.getLighterBackgroundColor());
            } else {
                currentText.setTextColor(mColors.getCorporateContrastColor());
                currentText.setBackgroundColor(mColors.getCorporateBackgroundColor());
            }
        }
    }

    /**
     * Maps the icon code in data.mIcon to a drawable name made of "w" plus a code. Some codes
     * share an icon: "09d" and "10d" both give "wr01d". An unknown code is logged, and the bare
     * name "w" is looked up instead.
     */
    public static Drawable getWeatherIcons(WeatherData data) {
        String iconName = "w";
        switch (data.mIcon) {
            case "01d":
                iconName += "c01d";
                break;
            case "01n":
                iconName += "c01n";
                break;
            case "02d":
                iconName += "c02d";
                break;
            case "02n":
                iconName += "c02n";
                break;
            case "03d":
                iconName += "u00d";
                break;
            case "03n":
                iconName += "u00n";
                break;
            case "04d":
                iconName += "c04d";
                break;
            case "04n":
                iconName += "c04n";
                break;
            case "09d":
                iconName += "r01d";
                break;
            case "09n":
                iconName += "r01n";
                break;
            case "10d":
                iconName += "r01d";
                break;
            case "10n":
                iconName += "r01n";
                break;
            case "11d":
                iconName += "t01d";
                break;
            case "11n":
                iconName += "t01n";
                break;
            case "13d":
                iconName += "s01d";
                break;
            case "13n":
                iconName += "s01n";
                break;
            case "50d":
                iconName += "a01d";
                break;
            case "50n":
                iconName += "a01n";
                break;
            default:
                Log.ee(TAG, "unhandled weather icon! " + data.mIcon);
                break;
        }

        return Utils.getResourceDrawable(iconName);
    }

    /**
     * Maps a wider set of icon codes onto fewer drawables: for example, any of "r01d" to "r06d",
     * "d01d" to "d03d" and "f01d" gives "wr01d". Unlike getWeatherIcons there is no default
     * branch, so an unknown code silently looks up "w".
     */
    public static Drawable getWeatherIcon(WeatherData data) {
        String iconName = "w";
        switch (data.mIcon) {
            case "t01d":
            case "t02d":
            case "t03d":
            case "t04d":
            case "t05d":
                iconName += "t01d";
                break;
            case "t01n":
            case "t02n":
            case "t03n":
            case "t04n":
            case "t05n":
                iconName += "t01n";
                break;
            case "r01d":
            case "r02d":
            case "r03d":
            case "r04d":
            case "r05d":
            case "r06d":
            case "d01d":
            case "d02d":
            case "d03d":
            case "f01d":
                iconName += "r01d";
                break;
            case "r01n":
            case "r02n":
            case "r03n":
            case "r04n":
            case "r05n":
            case "r06n":
            case "d01n":
            case "d02n":
            case "d03n":
            case "f01n":
                iconName += "r01n";
                break;
            case "s01d":
            case "s02d":
            case "s03d":
            case "s04d":
            case "s05d":
            case "s06d":
                iconName += "s01d";
                break;
            case "s01n":
            case "s02n":
            case "s03n":
            case "s04n":
            case "s05n":
            case "s06n":
                iconName += "s01n";
                break;
            case "a01d":
            case "a02d":
            case "a03d":
            case "a04d":
            case "a05d":
            case "a06d":
                iconName += "a01d";
                break;
            case "a01n":
            case "a02n":
            case "a03n":
            case "a04n":
            case "a05n":
            case "a06n":
                iconName += "a01n";
                break;
            case "c01d":
                iconName += "c01d";
                break;
            case "c01n":
                iconName += "c01n";
                break;
            case "c02d":
            case "c03d":
                iconName += "c02d";
                break;
            case "c02n":
            case "c03n":
                iconName += "c02n";
                break;
            case "c04d":
                iconName += "c04d";
                break;
            case "c04n":
                iconName += "c04n";
                break;
            case "u00d":
                iconName += "u00d";
                break;
            case "u00n":
                iconName += "u00n";
                break;
        }

        // The lookup uses the current activity from Controller and casts it to MainActivity, so
        // this method depends on that activity being the current one when it is called.
        MainActivity mainActivity = (MainActivity) Controller.getInstance().getCurrentActivity();
        int resourceId = mainActivity.getResources().getIdentifier(iconName, "drawable", mainActivity.getPackageName());

        // getIdentifier returns 0 when no drawable has that name, and the method then returns
        // null, so callers must handle a missing icon.
        if (resourceId != 0) {
            return mainActivity.getResources().getDrawable(resourceId);
        } else {
            return null;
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
     * Builds one WeatherDetailFragment per forecast date, reading the date and day-name lists of
     * the feed it was given.
     */
    public static class WeatherPagerAdapter extends FragmentPagerAdapter {

        WeatherBitFeed mFeed;
        List<String> mDateList = new ArrayList<String>();
        List<String> mDayList = new ArrayList<String>();

        public WeatherPagerAdapter(FragmentManager fm, WeatherBitFeed feed) {
            super(fm);
            // The empty lists created with the fields are replaced by the feed's own lists, so
            // mDayList must hold at least as many entries as mDateList.
            mDateList = feed.mWeatherDateList;
            mDayList = feed.mWeatherDayList;
            mFeed = feed;
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets its date string along with the shared feed, which the detail fragment
            // uses for that date's data.
            return WeatherDetailFragment.newInstance(mDateList.get(i), mFeed);
        }

        @Override
        public int getCount() {
            return mDateList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are two-line HTML: the first tab shows the localized "today" label in bold,
            // and every other tab shows its day name from mDayList in bold, with the date on the
            // second line.
            if (position == 0) {
                return Utils.prepareContent("<b>" + L.get(LKey.WEATHER_LBL_TODAY) + "</b>" + "<br/>" + mDateList.get(position));
            } else {
                return Utils.prepareContent("<b>" + mDayList.get(position) + "</b>" + "<br/>" + mDateList.get(position));
            }
        }
    }

}
