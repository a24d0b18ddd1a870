/*
 * Stores the latest weather payload and its timestamp in the shared preferences inherited from
 * DatabaseController, logging how long the write took.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.util.Log;

public class FeedData extends DatabaseController {
    private static final String TAG = "Database";


    public void insertWeatherFeed(String weatherString, Long timestamp) {
        // A null timestamp is not rejected: both the breadcrumb and the stored value then read
        // "null".
        Sentry.addBreadcrumb("Imports" , "insert weather data " + timestamp);

        long startTime;
        startTime = System.currentTimeMillis();

        mGlobalPreferences.setLastWeatherData(weatherString, String.valueOf(timestamp));
        Log.d(TAG, "insertWeatherFeed ElapsedTime = " + (System.currentTimeMillis() - startTime));

    }

}
