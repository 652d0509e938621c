/*
 * Overlay of playback controls drawn over a video: a play/pause button, a seek bar, elapsed and
 * total time text, an optional scale button, and loading and error panels. The constructor
 * inflates the layout into this view and wires listeners. It reads a scale-button flag from XML
 * attributes, tints the spinner from a stored color index and sizes its parts for the current
 * orientation. Touch, trackball and key input go through showController, which sets isShowing and
 * reports it to the video view's state listener; hideAfterDelay posts a HideRunnable and sends
 * message 2 to messageHandler. Play and pause paths cast mediaPlayer to UniversalVideoView, so
 * setMediaPlayer must be given that type, and most methods catch and print any exception rather
 * than rethrow it.
 */
package com.velradex.gallery.smart.universalvideoview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velradex.gallery.smart.R;

import app.common.ControllerHandler;

import app.gallery.ui.AttrIds;
import app.gallery.ui.MediaUtils;

import mediacontrol.ClickListener;
import mediacontrol.HideRunnable;
import mediacontrol.MediaPlayerControl;
import mediacontrol.ProgressSeekListener;

import java.util.Formatter;
import java.util.Locale;
import java.util.Objects;

public class UniversalMediaController extends FrameLayout {
    /**
     * Null until setMediaPlayer is called; the null checks in togglePlayPause, showController and
     * updatePlayButton cover that state, but the MEDIA_PLAY and MEDIA_PAUSE key paths do not.
     */
    public MediaPlayerControl mediaPlayer;
    public ImageButton turnButton;
    public ConstraintLayout turnButtonLayout;
    public ImageButton scaleButton;
    public View controlLayout;
    public SeekBar seekBar;
    /**
     * Read from index 0 of AttrIds.ATTRS_SEPTENARY with default false; it decides both the scale
     * button's visibility and whether setEnabled touches that button.
     */
    public boolean showScaleButton;
    public TextView hasPlayedView;
    public TextView durationView;
    public StringBuilder formatBuilder;
    /**
     * Writes into formatBuilder, so formatTime must clear the builder first or each result would
     * carry the previous text.
     */
    public Formatter formatter;
    /**
     * Set to true only by showController in the shown code; hideAfterDelay does nothing while it
     * is false.
     */
    public boolean isShowing = false;
    public Context context;
    public ViewGroup loadingLayout;
    public ViewGroup errorLayout;
    public View screenView;
    public HideRunnable hideRunnable;
    public Animation fadeOutAnimation;
    /**
     * Taken from the navigation bar size: when point.y > 500 it uses point.x, otherwise point.y,
     * so (126, 1920) and (0, 126) both give 126. Zero selects the fallback layouts.
     */
    public int screenHeight;
    public boolean hasPendingHide;
    public boolean isLandscape = false;
    public boolean isFullscreen;
    public static final int sDefaultTimeout;
    static {
        sDefaultTimeout = 0;
    }

    public final Handler handler = new Handler();
    /**
     * Built with this controller; hideAfterDelay sends it an empty message with what = 2.
     */
    public final ControllerHandler messageHandler = new ControllerHandler(this);

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two ClickListener instances differ only by their int argument; 0 is attached to the
        // turn button layout and 1 to the scale button.
        OnTouchListener toucher = new listeners.TouchListener(this, 1);
        ClickListener turnLis = new ClickListener(this, 0);
        ClickListener scaleLis = new ClickListener(this, 1);
        ProgressSeekListener progressSeekListener = new ProgressSeekListener(this);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.ATTRS_SEPTENARY);
        showScaleButton = a.getBoolean(0, false);
        // The TypedArray is recycled right after the one read, since nothing else is taken from
        // it.
        a.recycle();
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // v is this controller and the touch listener is set on it.
        View v = Objects.requireNonNull(inflate).inflate(R.layout.uvv_player_controller, this);
        v.setOnTouchListener(toucher);
        // Any failure inside this block, such as a missing view, stops the remaining lookups and
        // leaves later fields such as seekBar and formatter null.
        try {
            controlLayout = v.findViewById(R.id.control_layout);
            screenView = v.findViewById(R.id.screen_view);
            screenView.setVisibility(VISIBLE);
            loadingLayout = v.findViewById(R.id.loading_layout);
            ProgressBar progressBar = v.findViewById(R.id.progress_bar);
            errorLayout = v.findViewById(R.id.error_layout);
            turnButton = v.findViewById(R.id.turn_button);
            turnButtonLayout = v.findViewById(R.id.turn_button_layout);
            scaleButton = v.findViewById(R.id.scale_button);
            Point point = MediaUtils.getNavigationBarSize(getContext());
            // The int stored under color_pos (default 0) indexes MediaUtils.materialColors; an
            // index outside that array throws and ends the block early.
            int selectPos = com.bumptech.glide.f_2.o(this.context).getInt("color_pos", 0);
            int selectedColor = getResources().getColor(MediaUtils.materialColors[selectPos]);
            androidx.core.graphics.drawable.DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), selectedColor);
            fadeOutAnimation = AnimationUtils.loadAnimation(this.context.getApplicationContext(), R.anim.fade_out);
            screenHeight = point.y > 500 ? point.x : point.y;
            // Landscape fixes screenView at 100 px and applies side margins; portrait sizes
            // screenView from screenHeight and centers the controls. Any other orientation value
            // leaves both at their layout defaults and isLandscape false.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        100);
                screenView.setLayoutParams(params);
                screenView.setVisibility(VISIBLE);
                isLandscape = true;
                applyLandscapeLayout();

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                applyScreenViewLayout();
                applyPortraitLayout();
            }
            // The turn button layout takes focus and the play/pause click, rather than the image
            // button inside it.
            if (turnButtonLayout != null) {
                turnButtonLayout.requestFocus();
                turnButtonLayout.setOnClickListener(turnLis);
            }
            if (showScaleButton) {
                if (scaleButton != null) {
                    scaleButton.setVisibility(VISIBLE);
                    scaleButton.setOnClickListener(scaleLis);
                }
            } else {
                if (scaleButton != null) {
                    scaleButton.setVisibility(GONE);
                }
            }
            // seekBar is found only after the layout steps, so an earlier exception leaves it
            // null; setEnabled checks for that.
            seekBar = v.findViewById(R.id.seekBar);
            seekBar.setOnSeekBarChangeListener(progressSeekListener);
            durationView = v.findViewById(R.id.duration);
            hasPlayedView = v.findViewById(R.id.has_played);
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the panel matching id and hides the other one, and ignores any other id. getClass runs
     * outside the try, so a null controller throws NullPointerException to the caller.
     */
    public static void toggleLoadingErrorLayout(UniversalMediaController universalMediaController, int id) {
        universalMediaController.getClass();
        try {
            if (id == R.id.loading_layout) {
                if (universalMediaController.loadingLayout.getVisibility() != VISIBLE) {
                    universalMediaController.loadingLayout.setVisibility(VISIBLE);
                }
                // Returns early when the error panel is already hidden, so its visibility is set
                // only when it changes.
                if (universalMediaController.errorLayout.getVisibility() != VISIBLE) return;
                universalMediaController.errorLayout.setVisibility(GONE);
            } else if (id == R.id.error_layout) {
                if (universalMediaController.errorLayout.getVisibility() != VISIBLE) {
                    universalMediaController.errorLayout.setVisibility(VISIBLE);
                }
                if (universalMediaController.loadingLayout.getVisibility() != VISIBLE) return;
                universalMediaController.loadingLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void togglePlayPause() {
        try {
            if (mediaPlayer != null) {
                if (((UniversalVideoView) mediaPlayer).isPlaying()) {
                    ((UniversalVideoView) mediaPlayer).pause();
                } else {
                    ((UniversalVideoView) mediaPlayer).start();
                }
            }
            // Runs even with no player, in which case the button shows the play icon.
            updatePlayButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ACTION_DOWN writes this in the shown code; if it is true when ACTION_UP arrives, the
     * tap does not show the controls.
     */
    public boolean touchHandled = false;

    /**
     * Always returns true so the whole gesture is consumed and the matching ACTION_UP reaches this
     * method.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchHandled = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!touchHandled)
                    showController();
                break;
        }
        return true;
    }


    /**
     * Shows the controls but returns false, so the trackball event still goes on to other
     * handlers.
     */
    @Override
    public final boolean onTrackballEvent(MotionEvent ev) {
        try {
            showController();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void hideAfterDelay() {
        try {
            if(isShowing) {
                final Handler handler = new Handler();
                // The hide runs 200 ms later on a new Handler, while message 2 goes out at once.
                handler.postDelayed(new HideRunnable(this, 0), 200);
                messageHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads the control bar on both sides by screenHeight, for example 126 px left and right. With
     * zero it gets no margins and is centered.
     */
    public final void applyLandscapeLayout() {
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (screenHeight != 0) {
                params.setMargins(screenHeight, 0, screenHeight, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }
            controlLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets screenView to screenHeight + 120 px high, for example 126 gives 246. Zero falls back to
     * a fixed 100 px.
     */
    public final void applyScreenViewLayout() {
        try {
            if (screenHeight != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        screenHeight + 120);
                screenView.setLayoutParams(params);
                screenView.setVisibility(VISIBLE);
            } else {
                screenView.setVisibility(VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        100);
                screenView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In portrait the control bar always has no margins and is centered, whatever screenHeight is.
     */
    public final void applyPortraitLayout() {
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                params.gravity = Gravity.CENTER_HORIZONTAL;
            controlLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showController() {
        try {
            // Focus moves to the turn button only on the change from hidden to shown, not on
            // repeated calls.
            if(!isShowing) {
                if (turnButton != null) {
                    turnButton.requestFocus();
                }
                isShowing = true;
            }
            if(mediaPlayer != null) {
                // By this point isShowing is always true, so the listener is told that the
                // controls are visible.
                boolean showing = isShowing;
                UniversalVideoView videoView = (UniversalVideoView) mediaPlayer;
                // The inner try keeps a null or failing stateListener from skipping the visibility
                // steps below.
                try {
                    videoView.stateListener.onControlsVisibilityChanged(showing);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            // Only INVISIBLE is undone here; a control bar set to GONE stays hidden.
            if(controlLayout.getVisibility() == INVISIBLE) {
                controlLayout.setVisibility(VISIBLE);
            }
            if(turnButtonLayout.getVisibility() != VISIBLE) {
                turnButtonLayout.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns milliseconds into text; duration holds the seconds part, hasPlayed the minutes part
     * and totalDuration the hours. For example 3,725,000 gives 3725 s, which is 1 h, 2 min and 5
     * s, or "1:02:05"; 65,000 gives "01:05" because hours are left out when zero.
     */
    public final String formatTime(int time) {
        int seconds = time / 1000;
        int duration = seconds % 60;
        int hasPlayed = seconds / 60 % 60;
        int totalDuration = seconds / 3600;
        formatBuilder.setLength(0);
        return (totalDuration > 0 ? formatter.format("%d:%02d:%02d", new Object[]{totalDuration, hasPlayed, duration}) : formatter.format("%02d:%02d", new Object[]{hasPlayed, duration}))
                .toString();
    }

    /**
     * The play icon gets 5 px of left padding, while the pause icon gets none.
     */
    public final void updatePlayButton() {
        try {
            if(mediaPlayer != null && ((UniversalVideoView) mediaPlayer).isPlaying()) {
                turnButton.setImageResource(R.drawable.ic_pause2);
                turnButton.setPadding(0, 0, 0,0);
            } else {
                turnButton.setImageResource(R.drawable.ic_play2);
                turnButton.setPadding(5, 0, 0,0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding uses GONE, so the layout gives up its space. The early returns skip calls that would
     * not change visibility.
     */
    public final void setTurnButtonVisible(boolean visible) {
        if(visible) {
            if(turnButtonLayout.getVisibility() == VISIBLE)
                return;
            turnButtonLayout.setVisibility(VISIBLE);
        } else {
            if(turnButtonLayout.getVisibility() != VISIBLE)
                return;
            turnButtonLayout.setVisibility(GONE);
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayButton();
    }


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int keyCode = event.getKeyCode();
            // True only for the first press of a key, so held keys and key-up events do not toggle
            // twice.
            final boolean uniqueDown = event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_SPACE) {
                if (uniqueDown) {
                    togglePlayPause();
                    showController();
                    if (turnButton != null) {
                        turnButton.requestFocus();
                    }
                }
                // Media toggle keys are consumed on both down and up, but act only on the unique
                // down.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                // With no player the cast call throws; the exception is caught and the event falls
                // through to super.dispatchKeyEvent.
                if (uniqueDown && !((UniversalVideoView) mediaPlayer).isPlaying()) {
                    ((UniversalVideoView) mediaPlayer).start();
                    updatePlayButton();
                    showController();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (uniqueDown && ((UniversalVideoView) mediaPlayer).isPlaying()) {
                    ((UniversalVideoView) mediaPlayer).pause();
                    updatePlayButton();
                    showController();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                    || keyCode == KeyEvent.KEYCODE_CAMERA) {
                // Volume and camera keys pass straight through without showing the controls.
                return super.dispatchKeyEvent(event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                if (uniqueDown) {
                    hideAfterDelay();
                }
                return true;
            } else {
                // Any other key shows the controls and then also goes to the default dispatch
                // below.
                showController();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
            if(turnButton != null) {
                turnButton.setEnabled(enabled);
            }
            if(seekBar != null) {
                seekBar.setEnabled(enabled);
            }
            // The scale button is enabled or disabled only when the attribute enabled it.
            if(showScaleButton) {
                scaleButton.setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only screenView is resized here; controlLayout margins and isLandscape keep the values set
     * in the constructor. The portrait branch uses the same heights as applyScreenViewLayout.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        100);
                screenView.setLayoutParams(params);
                screenView.setVisibility(VISIBLE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (screenHeight == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            100);
                    screenView.setLayoutParams(params);
                    screenView.setVisibility(VISIBLE);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            screenHeight + 120);
                    screenView.setLayoutParams(params);
                    screenView.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
