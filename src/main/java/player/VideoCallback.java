package player;

import android.media.MediaPlayer;

/**
 * Events a UniversalVideoView reports to the screen that hosts it (set with
 * UniversalVideoView.setVideoViewCallback): the full-screen toggle of the controller, playback
 * start and pause, buffering, the controller showing or hiding, and the end of the video.
 */
public interface VideoCallback {
    void setFullscreen(boolean fullscreen);

    void onVideoStart();

    void onBufferingStart();

    void onBufferingEnd();

    /**
     * Called when playback pauses, with the player so the host can keep the position.
     */
    void onPlaybackPosition(MediaPlayer mediaPlayer);

    void onControlsVisibilityChanged(boolean visible);

    void onVideoCompletion();
}
