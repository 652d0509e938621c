/*
 * Handles clicks on the media controller's buttons, one listener per button, with mode choosing
 * play/pause or the full-screen toggle; both paths read and write the controller's fields
 * directly.
 */
package mediacontrol;

import android.view.View;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

/**
 * Button clicks of UniversalMediaController. Mode 0 is the play/pause button, any other value the
 * full-screen (scale) button.
 */
public final class ClickListener implements View.OnClickListener {
    public final UniversalMediaController controller;
    public final int mode;

    public ClickListener(UniversalMediaController controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                controller.togglePlayPause();
                // Keeps the controls on screen after the toggle.
                controller.showController();
                break;
            default:
                try {
                    // The flag flips first so the icon and the video view both get the new value;
                    // any failure here is printed and the click does nothing more.
                    controller.isFullscreen = !controller.isFullscreen;
                    controller.scaleButton.setImageResource(controller.isFullscreen ? R.drawable.ic_exit_full : R.drawable.ic_full_screen);
                    if (controller.mediaPlayer != null) {
                        ((UniversalVideoView) controller.mediaPlayer).setFullscreen(controller.isFullscreen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
