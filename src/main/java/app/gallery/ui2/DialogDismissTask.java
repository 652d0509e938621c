/*
 * Handles the two buttons of the activity's confirmDialog, reached through an
 * ImageDisplayDialogClickListener, with mode choosing between two variants. Cancel dismisses the
 * dialog only when it is showing, in the same way for every mode. Confirm posts a d_2 built from
 * this task with 24 (mode 0) or 25 (any other mode) to the main looper, so it runs on the UI
 * thread 250 ms later whichever thread calls onConfirm.
 */
package app.gallery.ui2;

import android.os.Handler;
import android.os.Looper;

import dialogs.DialogCallback;

public final class DialogDismissTask implements DialogCallback {
    public final int mode;
    public final ImageDisplayDialogClickListener owner;

    public DialogDismissTask(ImageDisplayDialogClickListener dialogHolder, int i) {
        this.mode = i;
        this.owner = dialogHolder;
    }

    @Override
    public void onCancel() {
        int i = this.mode;
        ImageDisplayDialogClickListener dialogHolder = this.owner;
        switch (i) {
            case 0:
                if (dialogHolder.activity.confirmDialog.isShowing()) {
                    dialogHolder.activity.confirmDialog.dismiss();
                    return;
                }
                return;
            default:
                if (dialogHolder.activity.confirmDialog.isShowing()) {
                    dialogHolder.activity.confirmDialog.dismiss();
                    return;
                }
                return;
        }
    }

    @Override
    public void onConfirm() {
        switch (this.mode) {
            case 0:
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this, 24), 250);
                return;
            default:
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this, 25), 250);
                return;
        }
    }
}
