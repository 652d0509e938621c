/*
 * Handles clicks in the vault import screen according to the type given at construction. Type 0
 * builds a title-less dialog from the password-change layout, relabels its two actions as reset
 * and cancel under the forgot-password question, and posts a DialogRunnable to the main thread 250
 * ms later. Any other type only posts a VaultUiRunnable with the same delay.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;

public final class PasswordResetDialogListener implements View.OnClickListener {
    public final int type;
    public final ImagesVideosFoldersToVaultActivity activity;

    public PasswordResetDialogListener(ImagesVideosFoldersToVaultActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not used; only the stored type decides the action.
        switch (type) {
            case 0: {
                // Ask the user whether the forgotten password should be reset
                try {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null) {
                        // Applied only when the dialog has a window, so a missing window does not
                        // throw.
                        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                    }
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view1 = inflater.inflate(R.layout.layout_password_change_dialog, null);
                    TextView dialogTextTxt = view1.findViewById(R.id.dialog_text);
                    // The layout's change and remove labels are reused here as the reset and
                    // cancel actions.
                    TextView changeTxt = view1.findViewById(R.id.change_password_text);
                    TextView cancelTxt = view1.findViewById(R.id.remove_password_text);
                    changeTxt.setText(activity.getString(R.string.reset_small_case));
                    cancelTxt.setText(activity.getString(R.string.cancel));
                    dialogTextTxt.setText(activity.getString(R.string.forgot_password_want_to_reset));
                    changeTxt.setTextColor(activity.getResources().getColor(R.color.white));
                    // colorPosition must be a valid index into MediaUtils.materialColors,
                    // otherwise the catch below swallows the error and nothing after this line
                    // runs.
                    cancelTxt.setTextColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPosition]));
                    dialog.setContentView(view1);
                    final Handler h11 = new Handler(Looper.getMainLooper());
                    // The content is set before posting, and the two listeners below are attached
                    // synchronously, so all of it is in place before the 250 ms delay ends.
                    h11.postDelayed(new DialogRunnable(dialog, 4), 250);
                    cancelTxt.setOnClickListener(new DialogDismissClickListener(dialog, 4));
                    changeTxt.setOnClickListener(new DelayedDialogClickListener(activity, dialog, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                final Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper, so the runnable runs on the UI thread 250 ms after
                // the click.
                handler.postDelayed(new VaultUiRunnable(activity, 3), 250);
                break;
            }
        }
    }
}
