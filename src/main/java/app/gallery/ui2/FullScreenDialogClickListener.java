/*
 * Click handler shared by two dialogs of the full-screen video activity. The int given to the
 * constructor picks which dialog a click closes: 0 closes dialog2, and any other value closes
 * infoDialog. Both dialogs are read from the activity at click time, not when the listener is
 * built.
 */
package app.gallery.ui2;

import android.view.View;

import com.velradex.gallery.smart.activities.FullScreenVideoActivity;

public final class FullScreenDialogClickListener implements View.OnClickListener {
    public final int action;
    public final FullScreenVideoActivity activity;

    public FullScreenDialogClickListener(FullScreenVideoActivity fullScreenVideoActivity, int i) {
        this.action = i;
        this.activity = fullScreenVideoActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.dialog2.dismiss();
                return;
            default:
                this.activity.infoDialog.dismiss();
                return;
        }
    }
}
