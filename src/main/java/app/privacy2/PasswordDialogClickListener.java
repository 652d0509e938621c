/*
 * A click handler for PasswordLockFragment's screen, chosen by an action code. Code 0 opens
 * SetLockForPrivacyActivity for a result with request code 1, which the fragment's
 * onActivityResult handles by re-reading the stored password. Any other code builds a dialog
 * asking whether to reset a forgotten password. The dialog is sized by the "font_size" preference,
 * colored from the fragment's colorPos and handed to DialogRunnable after 250 ms. The reset button
 * gets ClickActionListener with code 8, and the cancel button gets DialogDismissClickListener.
 */
package app.privacy2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

import app.gallery.ui.MediaUtils;
import app.gallery.ui2.ClickActionListener;
import app.gallery.ui2.DialogDismissClickListener;
import app.gallery.ui2.DialogRunnable;

public final class PasswordDialogClickListener implements View.OnClickListener {
    public final PasswordLockFragment owner;
    public final int action;

    public PasswordDialogClickListener(PasswordLockFragment parent, int action) {
        this.action = action;
        this.owner = parent;
    }

    @Override
    public void onClick(View v) {
        int type = action;
        PasswordLockFragment target = owner;
        if (type != 0) {
            try {
                Dialog dialog = new Dialog(target.requireActivity());
                // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before
                // setContentView.
                dialog.requestWindowFeature(1);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                }
                // The view is inflated with no parent because setContentView attaches it later.
                View dialogView = ((LayoutInflater) target.getActivity().getSystemService("layout_inflater")).inflate(R.layout.layout_password_change_dialog, null);
                TextView dialogText = dialogView.findViewById(R.id.dialog_text);
                // Despite their ids, these two buttons act as reset and cancel in this dialog.
                MaterialButton changePassword = dialogView.findViewById(R.id.change_password_text);
                MaterialButton removePassword = dialogView.findViewById(R.id.remove_password_text);
                // The size defaults to 14 when none is stored, and setTextSize applies it in sp to
                // all three texts.
                int fontSize = target.preferences.getInt("font_size", 14);
                changePassword.setText(target.getString(R.string.reset_small_case));
                changePassword.setTextSize((float) fontSize);
                removePassword.setText(target.getString(R.string.cancel));
                removePassword.setTextSize((float) fontSize);
                dialogText.setText(target.getString(R.string.forgot_password_want_to_reset));
                dialogText.setTextSize((float) fontSize);
                changePassword.setTextColor(target.getResources().getColor(R.color.white));
                removePassword.setTextColor(target.getResources().getColor(MediaUtils.materialColors[target.colorPos]));
                dialog.setContentView(dialogView);
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 15), 250L);
                removePassword.setOnClickListener(new DialogDismissClickListener(dialog, 12));
                changePassword.setOnClickListener(new ClickActionListener(8, target, dialog));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent(target.getActivity(), SetLockForPrivacyActivity.class);
                // Both flags are false, so the activity is told it was opened neither for a
                // password change nor from content.
                intent.putExtra("isForChangePassword", false);
                intent.putExtra("fromContent", false);
                target.startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
