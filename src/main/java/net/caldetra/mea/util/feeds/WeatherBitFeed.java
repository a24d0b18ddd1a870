/*
 * Parses a weather JSON feed into one WeatherData entry per element of its "data" array, and reads
 * headline, image and day count from its "info" object. parseFeed clears all three lists and
 * stores the info values. It then builds each entry and passes it to calcDateDayTimeFromTimestamp,
 * which formats the entry's date, weekday and time by the global date-format preference and
 * records each new date. The day count must be read before the loop because it caps how many
 * distinct dates the date and day lists collect. The lists and info fields are public and are read
 * directly after a parse.
 */
package net.caldetra.mea.util.feeds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.settings.GlobalPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBitFeed {

    private static final String TAG = WeatherBitFeed.class.getSimpleName();

    public List<WeatherData> mWeatherList;
    public List<String> mWeatherDateList;
    public List<String> mWeatherDayList;

    public String mCity;
    public String mCityImage;

    /**
     * Upper bound on the number of distinct dates kept in mWeatherDateList; a value of 0 keeps
     * both date lists empty.
     */
    public int mShowDays;

    public WeatherBitFeed(){
        mWeatherList = new ArrayList<>();
        mWeatherDateList = new ArrayList<>();
        mWeatherDayList = new ArrayList<>();
        mCity = "";
        mCityImage = "";
        mShowDays = 0;
    }

    /**
     * Replaces mWeatherList with the entries from the feed's "data" array. The date and day lists
     * are cleared as well, so a repeated parse records only the dates of the new feed.
     * Always returns false; a JSON error is only printed and leaves the entries parsed
     * so far.
     */
    public boolean parseFeed(String pFeed){

        mWeatherList.clear();
        mWeatherDateList.clear();
        mWeatherDayList.clear();

        try {
            JSONObject jsonFeed = new JSONObject(pFeed);

            JSONObject jsonInfo = jsonFeed.optJSONObject("info");
            mCity = jsonInfo.optString("weather_headline", "");
            mCityImage = jsonInfo.optString("weather_image", "");
            mShowDays = jsonInfo.optInt("weather_days", 0);

            WeatherData weatherData;
            JSONArray jArrayData = jsonFeed.optJSONArray("data");

            if (jArrayData != null){
                // Each element needs a "main" object and a non-empty "weather" array; only the
                // first weather entry supplies icon and description, and missing temperatures
                // default to 0.
                for (int i = 0; i < jArrayData.length(); i++){
                    JSONObject jObject = jArrayData.getJSONObject(i);
                    JSONObject jObjectMain = jObject.getJSONObject("main");
                    JSONArray jArray = jObject.optJSONArray("weather");
                    JSONObject firstWeather = jArray.getJSONObject(0);

                    weatherData = new WeatherData();

                    double temp = jObjectMain.optDouble("temp", 0);
                    weatherData.setTemp(temp);
                    double tempMin = jObjectMain.optDouble("temp_min", 0);
                    weatherData.setMinTemp(tempMin);
                    double tempMax = jObjectMain.optDouble("temp_max", 0);
                    weatherData.setMaxTemp(tempMax);
                    weatherData.mTimeStamp = jObject.optLong("dt", 0) * 1000; //convert seconds to milliseconds
                    weatherData.mIcon = firstWeather.optString("icon");
                    weatherData.weatherDesc = firstWeather.optString("description");


                    // Formatting runs before the add, so each entry enters the list with date, day
                    // and time already set.
                    calcDateDayTimeFromTimestamp(weatherData);

                    mWeatherList.add(weatherData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void calcDateDayTimeFromTimestamp(WeatherData pWeatherData){
        SimpleDateFormat sdfDate;
        SimpleDateFormat sdfTime;
        SimpleDateFormat sdfDay;

        Date date = new Date(pWeatherData.mTimeStamp);

        // Only the exact value "DMY" selects the German date, time and weekday formats; any other
        // value uses the English ones.
        if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
            sdfDate = Format.DATE_FORMAT_GER_S;
            sdfTime = Format.TIME_FORMAT_GER;
            sdfDay = Format.createSimpleDateFormat("EEEE", Locale.GERMAN);
        } else {
            sdfDate = Format.DATE_FORMAT_ENG_S;
            sdfTime = Format.TIME_FORMAT_ENG_FULL_H;
            sdfDay = Format.createSimpleDateFormat("EEEE", Locale.ENGLISH);
        }

        pWeatherData.mDate = sdfDate.format(date);
        pWeatherData.mDay = sdfDay.format(date);
        pWeatherData.mTime = sdfTime.format(date);

        // Date and day are added together, so both lists stay index-aligned. Example: with
        // mShowDays 2 and entries on dates A, A, B, C, the lists end as [A, B] plus their
        // weekdays; the second A is a duplicate and C exceeds the cap.
        if (!mWeatherDateList.contains(pWeatherData.mDate)) {
            if (mWeatherDateList.size() < mShowDays) {
                mWeatherDateList.add(pWeatherData.mDate);
                mWeatherDayList.add(pWeatherData.mDay);
            }
        }
    }

}
