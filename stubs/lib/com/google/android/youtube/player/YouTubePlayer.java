// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), not the real
// library: the player interface. No player exists here, so initialization always fails.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId, int timeMillis);

    boolean isPlaying();

    void pause();

    void release();

    enum PlayerStyle {
        /**
         * The library also has MINIMAL and CHROMELESS styles.
         */
        DEFAULT
    }

    /** What hands out players: the player fragment. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
