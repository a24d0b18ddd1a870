/*
 * Embeds a YouTube video as an iframe in a WebView and resizes it when the device is turned,
 * judged from the accelerometer. The constructor stores width, height and video id as arguments.
 * onCreateView reads them and builds the sensor listener, and onStart loads an HTML page whose
 * adjustMapSize function resizes the iframe. While resumed, the listener forces landscape or
 * portrait orientation, shows or hides the title bar and calls adjustMapSize through a javascript:
 * URL with new dp sizes.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class YoutubeWebFragment extends MeaFragment {
    private static final String TAG = "YoutubeWebFragment";
    private View mVideoLayout;
    private WebView mVideoView;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private SensorEventListener mSensorEventListener;
    /**
     * Starts true, so the landscape branch needs an upright reading first; the upright test
     * switches to portrait regardless of this flag, while the flat and landscape tests check it.
     */
    private boolean mIsLandscape =  true;
    /**
     * Static, so every instance reports the name last set on any of them.
     */
    private static String mName;

    private int mWidth;

    private int mHeight;

    private String mVideoId;

    /**
     * The public no-argument constructor is kept for the system to recreate the fragment.
     */
    public YoutubeWebFragment() {
    }

    /**
     * Values go into the arguments so they survive recreation; width and height are pixels,
     * converted to dp in onStart.
     */
    public YoutubeWebFragment(int width, int height, String videoId) {
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        args.putString("videoId", videoId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mWidth = getArguments().getInt("width");
        mHeight = getArguments().getInt("height");
        mVideoId = getArguments().getString("videoId");
        mVideoLayout = inflater.inflate(R.layout.youtube_fragment, container, false);
        initPositionSensor();
        return mVideoLayout;
    }

    /**
     * The listener is only built here; onResume registers it and onPause unregisters it.
     */
    private void initPositionSensor() {
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mVideoView = mVideoLayout.findViewById(R.id.meaWebView);

        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {

                float ax;
                float ay;
                float az;

                // Accelerometer readings along x, y and z in m/s², including gravity.
                ax = event.values[0];
                ay = event.values[1];
                az = event.values[2];


                // Landscape when x outweighs both y and |z| and the flag is not yet set. Example:
                // ax=9.5, ay=1, az=2 passes; a negative ax picks reverse landscape, otherwise
                // normal landscape.
                if(Math.abs(ax) > ay && Math.abs(ax) > Math.abs(az) && !mIsLandscape){
                    mIsLandscape = true;

                    // The title bar is hidden so the video can use the full landscape height.
                    mActivity.findViewById(R.id.titleBar).setVisibility(View.GONE);

                    if (Math.abs(ax) > ay && Math.abs(ax) > Math.abs(az)) {
                        if (ax < 0) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    }

                    if (Math.abs(ax) > ay && Math.abs(ax) > Math.abs(az)) {
                        if (ax >= 0) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }

                    // The rotation only follows the request later, so the metrics are still the
                    // portrait ones: the landscape width is their longer side, the height their shorter.
                    DisplayMetrics metrics = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Example: portrait metrics 1080x1920 px give a width from 1920 px and a
                    // height from 1080 × 0.90 = 972 px, each converted to dp before the call.
                    mVideoView.loadUrl(String.format(Locale.ENGLISH, "javascript:adjustMapSize(%d, %d);",
                            (int) Utils.convertPixelsToDp(Math.max(metrics.widthPixels, metrics.heightPixels)),
                            (int) Utils.convertPixelsToDp(Math.min(metrics.widthPixels, metrics.heightPixels) * 0.90f)));
                }

                // Portrait when y dominates (held upright), or when 0.8·|z| beats y and |x| while
                // in landscape (lying flat). Example: ax=0.5, ay=9.6, az=1 is upright.
                if(ay > Math.abs(ax) && ay > Math.abs(az) || Math.abs(az) * 0.8 > ay && Math.abs(az) * 0.8 > Math.abs(ax) && mIsLandscape){
                    mIsLandscape = false;
                    mActivity.findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    // Coming from landscape the metrics are still the landscape ones: the portrait
                    // width is their shorter side.
                    DisplayMetrics metrics = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Width is the shorter side and height 0.588 of it; a 1080 px side gives about
                    // 635 px of height before conversion to dp.
                    mVideoView.loadUrl(String.format(Locale.ENGLISH, "javascript:adjustMapSize(%d, %d);",
                            (int) Utils.convertPixelsToDp(Math.min(metrics.widthPixels, metrics.heightPixels)),
                            (int) Utils.convertPixelsToDp(Math.min(metrics.widthPixels, metrics.heightPixels) * 0.588f)));
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // adjustMapSize sets the iframe size in px; the iframe starts at the argument size in dp
        // and embeds the video id in the player path.
        String html = String.format("<!DOCTYPE html>" +
                "<html>" +
                "<script>" +
                "function adjustMapSize(width, height){" +
                "console.log('width: ' + width);" +
                "console.log('height: ' + height);" +
                "document.getElementById('videoFrame').style.width = width + 'px';" +
                "document.getElementById('videoFrame').style.height = height + 'px';" +
                "}" +
                "</script>" +
                "<body style='margin:0;background:#000;'>" +
                "<iframe frameBorder='0' id='videoFrame' width='%d' height='%d' " +
                "src='http://www.youtube.com/embed/%s'></iframe></body></html>",
                (int) Utils.convertPixelsToDp(mWidth),
                (int) Utils.convertPixelsToDp(mHeight),
                mVideoId
        );
        // The WebView is fetched again from the fragment's view; JavaScript must be on for the
        // javascript: calls from the sensor listener to run.
        mVideoView = getView().findViewById(R.id.meaWebView);
        mVideoView.getSettings().setAllowFileAccess(true);
        mVideoView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mVideoView.getSettings().setBuiltInZoomControls(true);
        mVideoView.getSettings().setJavaScriptEnabled(true);
        mVideoView.setWebChromeClient(new WebChromeClient());
        // Loads the generated page with an empty base URL and no history URL.
        mVideoView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);

        enableBackButton();
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Resuming the WebView and registering the sensor are paired with onPause, so orientation
        // handling only runs while the fragment is resumed.
        mVideoView.onResume();
        mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        mVideoView.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops any load before destroying the WebView.
        mVideoView.stopLoading();
        mVideoView.destroy();
        super.onDestroy();
    }

    @Override
    public String getName() {
        // Returns the static name shared by all instances.
        return mName;
    }

    @Override
    public void setName(String mName) {
        YoutubeWebFragment.mName = mName;
    }
}
