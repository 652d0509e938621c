/*
 * Handles a click on the rationale dialog's Continue button: it holds the dialog, request code,
 * activity and up to three permission names, and on click dismisses the dialog and schedules a
 * ViewTaskRunner built from itself.
 */
package permissions;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import app.privacy2.ViewTaskRunner;

public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int requestCode;
    public final Activity activity;
    public final String permission;
    /**
     * showPermissionDialog passes non-null values for these two only with request code 11.
     */
    public final String secondaryPermission;
    public final String tertiaryPermission;

    public DialogDismissListener(Dialog dialog, int requestCode, Activity activity, String permission, String secondaryPermission, String tertiaryPermission) {
        this.dialog = dialog;
        this.requestCode = requestCode;
        this.activity = activity;
        this.permission = permission;
        this.secondaryPermission = secondaryPermission;
        this.tertiaryPermission = tertiaryPermission;
    }

    @Override
    public final void onClick(View view) {
        // The finally block posts the task even if dismiss throws; the no-argument Handler binds
        // to the calling thread's looper and runs the task 100 ms later.
        try {
            dialog.dismiss();
        } finally {
            new Handler().postDelayed(new ViewTaskRunner(this, 4), 100);
        }
    }
}
