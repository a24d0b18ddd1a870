/*
 * Lists weather forecast entries, each row showing the time, an icon, and the high and low
 * temperatures with the unit from GlobalPreferences. On phones the constructor appends a null
 * entry to the caller's list. getView renders any null entry as an attribution row whose link is
 * handled by LinkToWebView. Both branches set the visibility of every field, so a recycled row
 * shows correctly whichever kind it was before.
 */
package net.caldetra.mea.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.WeatherOverviewFragment;

public class WeatherAdapter extends BaseAdapter {
    private static final String TAG = WeatherAdapter.class.getSimpleName();

    private GlobalPreferences mGlobalPreferences;
    private MeaColor mColors;
    private MainActivity mActivity;
    private List<WeatherData> mWeatherDataList;

    private List<Double> debugTemp = new ArrayList<Double>() {{
    }};

    /**
     * Holds one row's views in its tag so reused rows skip findViewById.
     */
    static class ViewHolder {
        View entry;
        MeaRegularTextView time;
        ImageView icon;
        MeaRegularTextView maxTemp;
        MeaRegularTextView minTemp;
        MeaRegularTextView poweredBy;
    }

    public WeatherAdapter(List<WeatherData> weatherData) {
        this.mGlobalPreferences = GlobalPreferences.getInstance();
        this.mWeatherDataList = weatherData;
        this.mColors = MeaColor.getInstance();
        // The current activity must be a MainActivity for this cast. It supplies the inflater, the
        // fragment manager and the tablet check.
        mActivity = (MainActivity) Controller.getInstance().getCurrentActivity();




        // Adds a null sentinel to the caller's own list on phones, so five forecasts give a
        // getCount of 6, with the attribution as the last row.
        if (!Utils.isTablet(mActivity)) {
            this.mWeatherDataList.add(null);
        }

    }

    @Override
    public int getCount() {
        return mWeatherDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWeatherDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeatherData data = mWeatherDataList.get(position);

        ViewHolder holder = null;
        View entry;

        if (convertView == null) {
            entry = mActivity.getLayoutInflater().inflate(R.layout.item_weather, parent, false);

            // Set here at inflation; data rows set it again on every bind.
            entry.setBackgroundColor(mColors.getLighterBackgroundColor());
            // set up the tags for caching
            holder = new ViewHolder();
            holder.entry = entry;
            holder.time = (MeaRegularTextView) entry.findViewById(R.id.time);
            holder.icon = (ImageView) entry.findViewById(R.id.icon);
            holder.maxTemp = (MeaRegularTextView) entry.findViewById(R.id.maxTemp);
            holder.minTemp = (MeaRegularTextView) entry.findViewById(R.id.minTemp);
            holder.poweredBy = (MeaRegularTextView) entry.findViewById(R.id.poweredBy);
            entry.setTag(holder);
        } else {
            entry = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            holder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());
            
            holder.time.setText(data.mTime);
            holder.time.setTextColor(mColors.getFontColor());

            // The corporate background color is passed through changeAlpha with a factor of 0.15f
            // to form the icon backdrop.
            holder.icon.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
            holder.icon.setImageDrawable(WeatherOverviewFragment.getWeatherIcons(data));

            // Each temperature is formatted by Utils.convertNumberToString, followed by a degree
            // sign and the unit string from preferences.
            holder.maxTemp.setText(Utils.convertNumberToString(data.maxTemp, 0, 0) + "°" + mGlobalPreferences.getTempFormat());
            holder.maxTemp.setTextColor(mColors.getFontColor());

            holder.minTemp.setText(Utils.convertNumberToString(data.minTemp, 0, 0)  + "°" + mGlobalPreferences.getTempFormat());
            holder.minTemp.setTextColor(mColors.getLighterFontColor());

            // Reset every time because a recycled row may last have been the attribution row.
            holder.time.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.maxTemp.setVisibility(View.VISIBLE);
            holder.minTemp.setVisibility(View.VISIBLE);
            holder.poweredBy.setVisibility(View.GONE);

        } else {

            // LinkToWebView receives the fragment manager, a "Weather" label and the current
            // convention id for handling the link tap.
            holder.poweredBy.setText(Utils.prepareContent("Powered by <a href='https://openweathermap.com'>openweathermap.com</a>"));
            holder.poweredBy.setLinkTextColor(mColors.getCorporateLinkColor());
            holder.poweredBy.setMovementMethod(
                    new LinkToWebView(mActivity.getSupportFragmentManager(),
                            "Weather",
                            "convention id: " + mGlobalPreferences.getCurrentConventionString()));

            // Weather fields are hidden so that only the attribution shows in this row.
            holder.time.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.maxTemp.setVisibility(View.GONE);
            holder.minTemp.setVisibility(View.GONE);
            holder.poweredBy.setVisibility(View.VISIBLE);
        }

        return entry;
    }

}
