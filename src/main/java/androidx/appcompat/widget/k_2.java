package androidx.appcompat.widget;

import android.app.Activity;
import android.app.Dialog;

/**
 * UI-thread steps, chosen by mode. 15 shows a dialog its activity has just built, unless the
 * activity is already finishing.
 */
public final class k_2 implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public k_2(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 15: {
                Activity activity = (Activity) first;
                Dialog dialog = (Dialog) second;
                if (!activity.isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
                return;
            }
            default:
                return;
        }
    }
}
