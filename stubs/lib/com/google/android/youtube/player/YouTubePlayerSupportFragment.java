// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), not the real
// library: the player fragment. It cannot play: once started it reports SERVICE_MISSING to the
// listener given to initialize(), and shows no video.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener mListener;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // developerKey is ignored, so no key ever yields the library's DEVELOPER_KEY_INVALID.
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            YouTubePlayer.OnInitializedListener listener = mListener;
            mListener = null;
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
        }
    }
}
