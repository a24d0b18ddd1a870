package net.caldetra.mea.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.OrientationListener;

/**
 * A simple singleton class responsible for handling orientation sensoring. Different from ordinary
 * screen orientation. This sensor purpose is to get the rotation of the device.
 */
public class OrientationSensor {

    /**
     * Last reported rotation in degrees: 0, 90, 180 or 270. It starts at 0, so an upright first
     * reading notifies no one.
     */
    int mOrientation = 0;

    private static OrientationSensor sInstance = null;

    /**
     * SensorEventListener to handle orientation changes
     */
    private SensorEventListener mSensorEventListener = new OrientationSensor.Listener();

    private List<OrientationListener> mOrientationListener = new ArrayList<OrientationListener>();

    /**
     * System sensor service used to register the accelerometer listener
     */
    private SensorManager mSensorManager = (SensorManager) Controller.getInstance().getCurrentActivity().getSystemService(Context.SENSOR_SERVICE);

    /**
     * Lazily creates the one shared instance. The SensorManager comes from whatever activity is
     * current at that first call.
     */
    public static OrientationSensor getInstance() {
        if (sInstance == null) {
            sInstance = new OrientationSensor();
        }

        return sInstance;
    }

    private OrientationSensor() {

    }

    /**
     * Start the sensor
     */
    public void startSensor(OrientationListener listener) {
        addOrientationListener(listener);

        // Registers the single shared SensorEventListener for the accelerometer. Events then reach
        // every listener in the list, not only the one passed in.
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Stop the sensor
     */
    public void stopSensor(OrientationListener listener) {
        // Unregisters the shared SensorEventListener, so events stop for every listener still in
        // the list, not only for the one removed here.
        mSensorManager.unregisterListener(mSensorEventListener );

        removeOrientationListener(listener);
    }

    public int getCurrentOrientation() {
        return mOrientation;
    }

    /**
     * Add the OrientationListener to the listener list
     */
    public void addOrientationListener( OrientationListener listener ){
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // change.
        if( listener != null && !mOrientationListener.contains( listener ) ) {
            mOrientationListener.add( listener );
        }
    }

    /**
     * Remove the OrientationListener from the listener list
     */
    public void removeOrientationListener( OrientationListener listener ){
        if( listener != null && mOrientationListener.contains( listener ) ) {
            mOrientationListener.remove( listener );
        }
    }

    /**
     * Set the orientation of the device and notify the
     * listener about this change
     *
     * @param orientation the new orientation in degrees
     */
    private void setOrientation(int orientation) {
        // Stored before notifying, so listeners calling getCurrentOrientation() see the new value.
        mOrientation = orientation;

        // Notify the listener about the new orientation
        for(int i = 0; i < mOrientationListener.size(); i++) {
            mOrientationListener.get(i).orientationChanged(mOrientation);
        }
    }

    /**
     * Internal class that implements the SensorEventListener to handel
     * the orientation changes
     */
    private class Listener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Tolerance band in m/s² on the accelerometer axes. An axis counts as "near zero"
            // inside ±5 and as clearly tilted outside it.
            float VALUE_DRIFT = 5.0f;

            // values[0] is the device x axis and values[1] the y axis, both including gravity
            // (about 9.8 when an axis points straight up).
            float x = event.values[0];
            float y = event.values[1];

            // device held upright
            if (x < VALUE_DRIFT && x > -VALUE_DRIFT && y > VALUE_DRIFT) {

                // only notify on an actual change
                if (mOrientation != 0) {

                    // notify all
                    setOrientation(0);
                }

            } else if (x < -VALUE_DRIFT && y < VALUE_DRIFT && y > -VALUE_DRIFT) {

                // Example: x=-9.7, y=0.4 gives x below -5 with y inside the band, so this is 90.
                // Readings that fit no branch, such as x=6, y=6 when tilted diagonally, keep the
                // last orientation.
                if (mOrientation != 90) {
                    setOrientation(90);
                }

            } else if (x < VALUE_DRIFT && x > -VALUE_DRIFT && y < -VALUE_DRIFT) {

                if (mOrientation != 180) {
                    setOrientation(180);
                }

            } else if (x > VALUE_DRIFT && y < VALUE_DRIFT && y > -VALUE_DRIFT) {

                if (mOrientation != 270) {
                    setOrientation(270);
                }
            }
        }
    }
}
