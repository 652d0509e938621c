package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;

import app.gallery.ui.MediaUtils;
import app.privacy2.ViewTaskRunner;

/**
 * The app's confirm dialog: a title bar in the theme colour, a message and two buttons, the
 * positive one labelled with the action ("Move", "Move out"). Cancel hands over to
 * callback.onCancel() (through ViewTaskRunner), which closes the dialog itself; the action button
 * calls callback.onConfirm(). A task started from onConfirm turns the still-open dialog into its
 * progress view: it hides dialog_content_Linear_layout, shows progress_layout, drives
 * circularProgress, retitles the dialog with setDialogTitle and dismisses it when done.
 */
public class ConfirmDialog extends Dialog {
    public DialogCallback callback;
    private final String action;
    private final TextView titleView;

    public ConfirmDialog(Activity activity, String title, String action, String message) {
        super(activity);
        this.action = action;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        int colorPosition = com.bumptech.glide.f_2.o(activity).getInt("color_pos", 0);
        int color = activity.getResources().getColor(MediaUtils.materialColors[colorPosition]);
        titleView = findViewById(R.id.confirm_dialog_title);
        TextView messageView = findViewById(R.id.confirm_dialog_message);
        MaterialButton negativeButton = findViewById(R.id.button_negative);
        MaterialButton positiveButton = findViewById(R.id.button_positive);
        findViewById(R.id.main_title_layout).setBackgroundColor(color);
        titleView.setText(title);
        messageView.setText(message);
        positiveButton.setText(action);
        positiveButton.setBackgroundColor(color);
        negativeButton.setTextColor(color);
        final DialogHolder holder = new DialogHolder(this);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ViewTaskRunner(holder, 2).run();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up: the task the callback starts shows its progress in it and
                // closes it when done.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The action label of the positive button, as passed to the constructor. */
    public String getLabel() {
        return action;
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }
}
