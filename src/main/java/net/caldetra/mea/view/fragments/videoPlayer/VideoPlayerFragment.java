/*
 * Shows one video under the title bar, either by streaming a URI into a VideoView it creates or by
 * placing a YouTube child fragment in the same container. The two factories each store exactly one
 * source plus the title, and onCreateView picks the source. The lifecycle methods pause, resume
 * and release only the VideoView and leave the child fragment to itself. The playback position
 * carries over from pause to resume through mPosition.
 */
package net.caldetra.mea.view.fragments.videoPlayer;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.YoutubeFragment;

/**
 * Plays the video of a custom page element full size: an MP4 stream in a VideoView with the
 * standard media controls, or a YouTube video in the YouTube player fragment. The video's title is
 * the screen title.
 */
public class VideoPlayerFragment extends MeaFragment {

    private static final String TAG = "VideoPlayerFragment";
    private static final String ARG_STREAM_URI = "streamUri";
    private static final String ARG_YOUTUBE_ID = "youtubeId";
    private static final String ARG_TITLE = "title";

    private String mName;
    private VideoView mVideoView;
    /**
     * Milliseconds reached at the last onPause; 0 until then, so the first onResume starts from
     * the beginning.
     */
    private int mPosition = 0;

    public VideoPlayerFragment() {
    }

    public static VideoPlayerFragment newInstanceForStream(Uri uri, String title) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_STREAM_URI, uri);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static VideoPlayerFragment newInstanceForYoutube(String youtubeId, String title) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_YOUTUBE_ID, youtubeId);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar (title, back button) sits above the video, as on the app's other screens.
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        FrameLayout layout = view.findViewById(R.id.videoContainer);

        Bundle args = getArguments();
        // Without arguments the empty layout is returned and mName stays null.
        if (args == null) {
            return view;
        }
        mName = args.getString(ARG_TITLE, "");

        Uri streamUri = args.getParcelable(ARG_STREAM_URI);
        String youtubeId = args.getString(ARG_YOUTUBE_ID);

        // A stream URI wins if both sources are present; with neither, the container stays empty.
        if (streamUri != null) {
            mVideoView = new VideoView(inflater.getContext());
            // Full width, height from the video's own size, centred in the container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            layout.addView(mVideoView, params);

            MediaController mediaController = new MediaController(inflater.getContext());
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoURI(streamUri);
            // Playback failures are only logged; returning false leaves the error to VideoView's
            // own handling.
            mVideoView.setOnErrorListener((mp, what, extra) -> {
                Log.e(TAG, "video could not be played: " + what + "/" + extra);
                return false;
            });
        } else if (youtubeId != null) {
            // The player lives in the child fragment manager, so it is tied to this fragment's
            // lifetime.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.videoContainer, YoutubeFragment.newInstance(youtubeId))
                    .commit();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title stored from the arguments, or changed through setName, becomes the screen
        // title each time the fragment starts.
        setTitle(mName);
        enableBackButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // Playback starts on every resume, including the first, from the saved position.
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        if (mVideoView != null) {
            // The position is read before pausing so that onResume can seek back to it.
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            // Releases the player together with the view; nulling the field makes the pause and
            // resume steps skip it until onCreateView creates a new one.
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
