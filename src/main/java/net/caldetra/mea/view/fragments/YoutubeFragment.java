/*
 * Plays one YouTube video through the YouTube Player API's support fragment. newInstance stores
 * the video id under "url" and calls init, which decodes an embedded Base64 string and passes the
 * result to initialize with this fragment as the listener. On success the player loads the video
 * unless it was restored, and onDestroy pauses and releases a playing player.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.util.Base64;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import net.caldetra.mea.util.Log;

public class YoutubeFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {

    final String TAG = "YoutubeFragment";

    /**
     * Create instances through newInstance, which sets the arguments and starts initialization.
     * The public no-argument constructor is kept for the system to recreate the fragment.
     */
    public YoutubeFragment() {
    }

    /**
     * The "url" argument is passed to loadVideo, so it must hold a video id; surrounding
     * whitespace is trimmed there.
     */
    public static YoutubeFragment newInstance(String url){
        Log.d("YoutubeFragment", "Youtube Fragment - new Instance");
        Bundle args = new Bundle();
        args.putString("url",  url);
        YoutubeFragment f = new YoutubeFragment();
        f.setArguments(args);
        f.init();

        return f;

    }

    YouTubePlayer mPlayer;

    /**
     * Initialization starts when the instance is created, not when it is attached; the decoded
     * text uses the platform default charset.
     */
    private void init() {
        byte[] data = Base64.decode("QUl6YVN5Q213Q3A1dllDaFlvQm4xY2lkYkFWM0J0LXcwdVdzT3hR",
                Base64.DEFAULT);
        String text;
        text = new String(data);

        this.initialize(text, this);
    }

    /** Called when we have successfully obtained the YouTube API. */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer videoPlayer, boolean wasRestored) {
        Log.e(TAG, "onInitializationSuccess");
        mPlayer = videoPlayer;

        mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

        // A restored player keeps its own state, so loading again would restart the video.
        if(!wasRestored) {
            String videoId = getArguments().getString("url");
            mPlayer.loadVideo(videoId.trim(), 0);
        }
    }

    /** Called when the API is not Available */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errReason) {
        // Recoverable errors show the library's dialog with request code 0; all others are only
        // logged.
        if (errReason.isUserRecoverableError()) {
            errReason.getErrorDialog(getActivity(), 0).show();
        } else {
            Log.e(TAG, "onInitializationFailure: " + errReason.toString());
        }
    }


    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Release happens only when the player is still playing; an IllegalStateException is
        // swallowed so super.onDestroy always runs.
        try {
            if ((mPlayer != null) && (mPlayer.isPlaying()))
            {
                mPlayer.pause();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (IllegalStateException e) {}
        super.onDestroy();
    }
}
