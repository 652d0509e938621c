package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * "Not Now" in the permission rationale dialog: the dialog closes and the message saying where
 * the permission can still be given is shown.
 */
public final class DeniedClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Activity activity;
    public final String message;

    public DeniedClickListener(Dialog dialog, Activity activity, String message) {
        this.dialog = dialog;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
