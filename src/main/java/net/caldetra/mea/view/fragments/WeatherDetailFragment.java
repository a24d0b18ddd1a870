/*
 * Lists the weather entries of one date taken from a feed. newInstance puts the date into the
 * arguments and the feed into a static field shared by all instances, and onCreateView reads the
 * date back. onStart keeps only the entries whose date equals it and binds them to the list. After
 * recreation, onActivityCreated, which runs before onStart, restores the date from saved state and
 * rebuilds the feed by parsing the last weather data stored in preferences.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.feeds.WeatherBitFeed;
import net.caldetra.mea.view.adapter.WeatherAdapter;

public class WeatherDetailFragment extends MeaFragment {
    /**
     * Stays empty when no date argument was given; onSaveInstanceState then skips saving it.
     */
    private String mDate = "";
    /**
     * Static, so each call to newInstance replaces the feed for every instance.
     */
    private static WeatherBitFeed mFeed;
    private View mLayout;

    public WeatherDetailFragment() {
        super();
    }

    public static WeatherDetailFragment newInstance(String pDate, WeatherBitFeed pWeatherFeed) {
        final WeatherDetailFragment fragment = new WeatherDetailFragment();

        Bundle args = new Bundle();
        args.putString("DATE", pDate);
        fragment.setArguments(args);
        
        mFeed = pWeatherFeed;
        return fragment;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String pName) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.weather_detail_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        if (getArguments() != null) {
            mDate = getArguments().getString("DATE");
        }
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        List<WeatherData> pWeatherList = new ArrayList<>();
        // With no feed the adapter gets an empty list.
        if (mFeed != null) {
            for (WeatherData weatherData : mFeed.mWeatherList) {
                if (weatherData.mDate.equals(mDate)) {
                    pWeatherList.add(weatherData);
                }
            }
        }
        ListView listview = (ListView) mLayout.findViewById(R.id.weatherListView);
        listview.setDividerHeight(0);
        listview.setAdapter(new WeatherAdapter(pWeatherList));
        if (Utils.isTablet(mActivity)) {
            // On tablets the list is fixed at 430 dp wide.
            listview.getLayoutParams().width = (int) Utils.convertDpToPixel(430f);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {
        super.onSaveInstanceState(pOutState);
        // Saved under "date" rather than the argument key "DATE". onActivityCreated restores it
        // only when this key is present.
        if (!mDate.isEmpty()) {
            pOutState.putString("date", mDate);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (bundle != null) {
            if (bundle.containsKey("date")) {
                mDate = bundle.getString("date");
                mFeed = new WeatherBitFeed();
                mFeed.parseFeed(GlobalPreferences.getInstance().getLastWeatherData());
            }
        }
    }
}
