/*
 * Builds and shows a two-button question dialog coloured from the stored theme index. show()
 * creates the dialog, fills in the title and message, binds each DialogButton to its button and
 * sizes the window before showing it. A bound button with an action passes the dialog to it, and
 * the action must then dismiss it; a button without an action simply dismisses the dialog.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;

import app.button.DialogButton;
import app.dialog.TaskResult;
import app.gallery.ui.MediaUtils;

/**
 * A two-button question dialog (title, message, positive and negative DialogButton). Each button
 * runs its action with the dialog as TaskResult; the action dismisses it.
 */
public final class ConfirmDialogBuilder {
    private final Activity activity;
    private final String title;
    private final String message;
    private final boolean cancelable;
    private final DialogButton positive;
    private final DialogButton negative;

    public ConfirmDialogBuilder(Activity activity, String title, String message, boolean cancelable, DialogButton positive, DialogButton negative) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.positive = positive;
        this.negative = negative;
    }

    public Dialog show() {
        final ResultDialog dialog = new ResultDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_builder);
        // With cancelable false, the back key and outside touches leave the dialog open, so one of
        // the buttons has to close it.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).setText(message);
        // The int stored under color_pos indexes MediaUtils.materialColors and defaults to 0. A
        // stored index must lie inside that array.
        int colorPosition = com.bumptech.glide.f_2.o(activity).getInt("color_pos", 0);
        int color = activity.getResources().getColor(MediaUtils.materialColors[colorPosition]);
        MaterialButton positiveButton = dialog.findViewById(R.id.button_positive);
        MaterialButton negativeButton = dialog.findViewById(R.id.button_negative);
        bind(dialog, positiveButton, positive);
        bind(dialog, negativeButton, negative);
        positiveButton.setBackgroundColor(color);
        negativeButton.setTextColor(color);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is 90% of the screen width, for example 972 px on a 1080 px screen, with
            // its height fitted to the content.
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    private static void bind(final ResultDialog dialog, MaterialButton button, final DialogButton spec) {
        // A null spec hides its button entirely, which gives a one-button dialog.
        if (spec == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(spec.label);
        // An icon is set only when the spec's icon differs from NO_ICON.
        if (spec.icon != DialogButton.NO_ICON) {
            button.setIconResource(spec.icon);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spec.action != null) {
                    spec.action.onConfirm(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * This subclass lets the dialog itself be handed to an action as a TaskResult.
     */
    private static final class ResultDialog extends Dialog implements TaskResult {
        ResultDialog(Activity activity) {
            super(activity);
        }
    }
}
