package indicators;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * The window a DiscreteSeekBar shows its value bubble in. Adding it is done by the runnable the
 * seek bar posts (ViewTaskRunner type 5); updatePosition moves the bubble, dismiss removes it.
 */
public final class IndicatorPopup {
    public final WindowManager windowManager;
    public final IndicatorContent content;
    public final Point screenSize = new Point();
    public final int[] location = new int[2];
    public boolean showing;

    public IndicatorPopup(Context context, int color) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        content = new IndicatorContent(context, color);
    }

    /** Puts the bubble over the seek bar's x (in the seek bar), which starts at location[0]. */
    public void updatePosition(int x) {
        content.moveIndicator(location[0] + x);
    }

    public void setValue(String value) {
        content.indicator.setText(value);
    }

    public void dismiss() {
        if (showing) {
            showing = false;
            try {
                windowManager.removeViewImmediate(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
