package listeners;

import android.view.MotionEvent;
import android.view.View;

import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;

/**
 * Touches on a view, chosen by mode. Mode 1: a touch on the video controller while its controls
 * are showing hides them and is used up; otherwise it passes on.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
            case 1: {
                UniversalMediaController controller = (UniversalMediaController) target;
                if (event.getAction() == MotionEvent.ACTION_DOWN && controller.isShowing) {
                    controller.hideAfterDelay();
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }
}
