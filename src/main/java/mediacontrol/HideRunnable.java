package mediacontrol;

import android.view.View;

import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

/**
 * Hides the controls of a UniversalMediaController (posted by hideAfterDelay): the control bar
 * fades out and becomes INVISIBLE, and the video view's host is told the controls are gone.
 */
public final class HideRunnable implements Runnable {
    public final UniversalMediaController controller;
    public final int mode;

    public HideRunnable(UniversalMediaController controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public void run() {
        UniversalMediaController c = controller;
        try {
            if (!c.isShowing) {
                return;
            }
            c.isShowing = false;
            c.hasPendingHide = false;
            if (c.controlLayout.getVisibility() == View.VISIBLE) {
                if (c.fadeOutAnimation != null) {
                    c.controlLayout.startAnimation(c.fadeOutAnimation);
                }
                c.controlLayout.setVisibility(View.INVISIBLE);
            }
            if (c.mediaPlayer != null && ((UniversalVideoView) c.mediaPlayer).stateListener != null) {
                ((UniversalVideoView) c.mediaPlayer).stateListener.onControlsVisibilityChanged(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
