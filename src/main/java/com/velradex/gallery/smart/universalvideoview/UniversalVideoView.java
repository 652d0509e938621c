/*
 * Plays a video from a URI into its own surface and is driven through the MediaPlayerControl
 * calls, reporting to an optional controller and host callback. Two fields drive it: currentState
 * is what the player has reached, and targetState is what callers asked for. This lets start() or
 * pause() called during preparation take effect once the prepared listener runs. setVideoURI
 * replaces any existing player, and the surface callback attaches or detaches the display as the
 * surface comes and goes. The player listeners update both states, the video size used in
 * onMeasure and the controller's loading and error layouts.
 */
package com.velradex.gallery.smart.universalvideoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velradex.gallery.smart.R;

import mediacontrol.MediaPlayerControl;
import player.VideoCallback;

/**
 * A VideoView-like view: a SurfaceView showing an android.media.MediaPlayer. It implements the
 * MediaPlayerControl contract its UniversalMediaController drives, and reports playback events to
 * the host screen through stateListener (set with setVideoViewCallback).
 *
 * The player is opened as soon as a path is set, with or without a surface; the surface is handed
 * to the player when it is created, so sound and position work before the view is laid out.
 */
public class UniversalVideoView extends SurfaceView implements MediaPlayerControl {

    /**
     * currentState and targetState take these values. Only PREPARED, PLAYING, PAUSED and
     * PLAYBACK_COMPLETED let the playback calls reach the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    public Uri uri;
    public MediaPlayer mediaPlayer;
    public SurfaceHolder surfaceHolder;
    public UniversalMediaController mediaController;
    /**
     * The host's callback. UniversalMediaController tells it when the controls show.
     */
    public VideoCallback stateListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;
    /**
     * A seek asked for before the player is prepared, applied once it is.
     */
    public int seekWhenPrepared;
    /**
     * These stay 0 until the player reports a size; onMeasure keeps an aspect ratio only when both
     * are positive.
     */
    public int videoWidth;
    public int videoHeight;
    public boolean isMuted;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is kept so a player opened later can attach to it. If a player
                // already exists because the path was set first, it only gains the display;
                // otherwise openVideo starts one, provided a URI is set.
                surfaceHolder = holder;
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    } else {
                        openVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the display is detached; the player itself is kept, and surfaceCreated
                // reattaches it when a new surface appears.
                surfaceHolder = null;
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the video's aspect ratio inside the space given, like VideoView.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        // getDefaultSize returns the video's size only for an unspecified spec, and the spec's
        // size otherwise.
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares the aspect ratios without division. A 1920×1080 video
            // given 1080×1920 is wider, so its height becomes 1080 × 1080 / 1920 = 607. A
            // 1080×1920 video given 1080×1000 is taller, so its width becomes 1000 × 1080 / 1920 =
            // 562. Equal ratios keep both sizes.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setMediaController(UniversalMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            // The controller gets this view as its player, so its buttons call back into start,
            // pause and seekTo here.
            controller.setMediaPlayer(this);
        }
    }

    public void setVideoViewCallback(VideoCallback callback) {
        stateListener = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * A plain file path or a content:// URI string.
     */
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri videoUri) {
        uri = videoUri;
        // A new source drops any seek still pending for the old one. targetState is left
        // unchanged, so after start() the new video plays as soon as it is prepared.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Any earlier player is reset and released first, so at most one exists at a time.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(playerCompletionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            // A failure here or in any later setup call falls into the catch.
            mediaPlayer.setDataSource(getContext(), uri);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Applies the stored mute flag to the new player.
            applyVolume();
            // Preparation runs asynchronously. The prepared listener moves the state on and starts
            // playback if targetState asks for it.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            if (mediaController != null) {
                UniversalMediaController.toggleLoadingErrorLayout(mediaController, R.id.loading_layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Both states become ERROR, so the playback calls leave the player alone until a new
            // source is opened.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            showError();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                // The player is reset and then released. Errors are only logged, and the reference
                // is cleared either way.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            currentState = STATE_IDLE;
        }
    }

    /**
     * Stops and frees the player; a new path has to be set to play again.
     */
    public void stopPlayback() {
        release();
        // Clearing targetState stops a later prepare from starting playback on its own. Message 2
        // is the one that start() and the player listeners send to the controller's handler.
        targetState = STATE_IDLE;
        if (mediaController != null) {
            mediaController.messageHandler.removeMessages(2);
        }
    }

    private boolean isInPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        // Before preparation only targetState is recorded; onPrepared then calls start() again,
        // and that call takes this branch.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (stateListener != null) {
                stateListener.onVideoStart();
            }
            if (mediaController != null) {
                mediaController.messageHandler.sendEmptyMessage(2);
            }
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Starts playback and refreshes the controller's play button.
     */
    public void startPlayback() {
        start();
        updatePlayButton();
    }

    @Override
    public void pause() {
        // Only a playing player is paused and its position reported. targetState is set either
        // way, so a player that is still preparing will not start on its own.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
            if (stateListener != null) {
                stateListener.onPlaybackPosition(mediaPlayer);
            }
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // Returns -1 when no player is ready, so callers can tell an unknown duration from a zero
        // one.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            seekWhenPrepared = 0;
        } else {
            // The position is stored until preparation. A value of 0 means no seek is pending, so
            // a seek to 0 before preparation is the same as none.
            seekWhenPrepared = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void updatePlayButton() {
        if (mediaController != null) {
            mediaController.updatePlayButton();
        }
    }

    /**
     * The controller's full-screen button lands here and is passed on to the host.
     */
    public void setFullscreen(boolean fullscreen) {
        if (stateListener != null) {
            stateListener.setFullscreen(fullscreen);
        }
    }

    /**
     * Silences or restores the sound; kept for players opened later.
     */
    public void setMute(boolean mute) {
        isMuted = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Volume is either off or full. With no player, the flag is only stored, and openVideo
            // applies it later.
            float volume = isMuted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void showError() {
        if (mediaController != null) {
            UniversalMediaController.toggleLoadingErrorLayout(mediaController, R.id.error_layout);
        }
    }

    private void hideLoading() {
        // The controller may have no loadingLayout, so that is checked as well.
        if (mediaController != null && mediaController.loadingLayout != null) {
            mediaController.loadingLayout.setVisibility(View.GONE);
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            hideLoading();
            // currentState is already PREPARED here, so seekTo seeks at once and clears the
            // pending value.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            // A source without video reports 0×0, so no relayout is requested and onMeasure keeps
            // the default size.
            if (videoWidth != 0 && videoHeight != 0) {
                requestLayout();
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
            if (mediaController != null) {
                // The controller gets message 2 and a play button update whether or not playback
                // started.
                mediaController.messageHandler.sendEmptyMessage(2);
                mediaController.updatePlayButton();
                // The controls are on screen once the video is ready, so a first tap hides them.
                mediaController.showController();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                requestLayout();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener playerCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Both states become completed, so the prepared logic cannot restart playback. The
            // controller, then the host callback, then the completion listener are told, in that
            // order.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (mediaController != null) {
                mediaController.messageHandler.sendEmptyMessage(2);
                mediaController.updatePlayButton();
            }
            if (stateListener != null) {
                stateListener.onVideoCompletion();
            }
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            showError();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start shows the controller's loading layout and buffering end hides it,
            // with the host told both times. Returning false leaves every info event unhandled by
            // this listener.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (stateListener != null) {
                    stateListener.onBufferingStart();
                }
                if (mediaController != null) {
                    UniversalMediaController.toggleLoadingErrorLayout(mediaController, R.id.loading_layout);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (stateListener != null) {
                    stateListener.onBufferingEnd();
                }
                hideLoading();
            }
            return false;
        }
    };
}
