/*
 * Runs one of several UI steps in LockedImagesActivity, chosen by mode. Mode 1 builds the PIN
 * entry screen: it binds the dots and keyboard and wraps a custom layout in a Snackbar stored as
 * pinKeyboard. Mode 0 later uses that Snackbar's views to show a reset message, so mode 1 must run
 * first. Mode 2 resets the PIN dots. Modes 3 and 4 open a move-out or a delete confirmation when
 * at least one item is marked. Any other mode opens the system folder picker.
 */
package app.gallery.ui2;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.Snackbar.SnackbarLayout;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.LockedImagesActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.ArrayList;

import app.action.DeleteAction;
import app.button.DialogButton;
import dialogs.ConfirmDialog;
import dialogs.ConfirmDialogBuilder;
import app.gallery.ui.MediaUtils;

public final class LockedImagesTask implements Runnable {

    public final int mode;
    public final LockedImagesActivity activity;

    public LockedImagesTask(LockedImagesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // errorText, pinKeyboard and viewText are created by mode 1. Before mode 1 has
                // run, this branch fails.
                activity.errorText.setText(activity.getString(R.string.password_reset_successful));
                this.activity.pinKeyboard.show();
                activity.viewText.setVisibility(View.GONE);
                break;
            case 1:
                activity.pinDot1 = activity.findViewById(R.id.im1);
                activity.pinDot2 = activity.findViewById(R.id.im2);
                activity.pinDot3 = activity.findViewById(R.id.im3);
                activity.pinDot4 = activity.findViewById(R.id.im4);
                NumberKeyboard keyboard = activity.findViewById(R.id.numberKeyboard);
                keyboard.setListener(activity);
                // The Snackbar only hosts the custom view: its own "message" text view is hidden
                // below and its background made transparent.
                activity.pinKeyboard = Snackbar.make(activity.findViewById(android.R.id.content), "message", 0);
                SnackbarLayout layout = (SnackbarLayout) activity.pinKeyboard.getView();
                layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.Transparent));
                TextView snackbarTextView = layout.findViewById(R.id.snackbar_text);
                snackbarTextView.setVisibility(View.INVISIBLE);
                // The inflated layout is inserted at index 0, ahead of the Snackbar's own
                // children. Its text view and view_text become the activity's errorText and
                // viewText.
                View snackView = LayoutInflater.from(activity).inflate(R.layout.snackbar_layout, null);
                activity.errorText = snackView.findViewById(R.id.snack_bar_textview);
                CardView textLayout = snackView.findViewById(R.id.snack_bar_textview_layout);
                activity.viewText = snackView.findViewById(R.id.view_text);
                // colorPos indexes MediaUtils.materialColors, so it must be in range. The same
                // color also tints the change-PIN button.
                textLayout.setCardBackgroundColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
                layout.setPadding(10, 10, 10, 10);
                layout.addView(snackView, 0);
                TextView changePinBtn = activity.findViewById(R.id.reset_text_view);
                // The anchor makes the Snackbar appear above snackBarView rather than at the
                // screen bottom.
                activity.pinKeyboard.setAnchorView(activity.snackBarView);
                // The cast requires the button's background to be a GradientDrawable; any other
                // drawable throws ClassCastException.
                GradientDrawable shapeDrawable = (GradientDrawable) changePinBtn.getBackground();
                shapeDrawable.setColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
                // Clicking the change-PIN text runs LockedImagesClickListener mode 5.
                changePinBtn.setOnClickListener(new LockedImagesClickListener(activity, 5));
                break;
            case 2:
                try {
                    // If setting any dot fails, isWrongPassword keeps its old value, because its
                    // reset is inside the same try.
                    activity.pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.isWrongPassword = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 3:
                boolean isImageSelected = false;
                // The loop stops at the first item whose cropped flag is set. The cast of items is
                // unchecked, so an element of another type throws ClassCastException during the
                // loop.
                for (PicturePOJO picture : (ArrayList<PicturePOJO>) activity.items) {
                    if (picture.cropped) {
                        isImageSelected = true;
                        break;
                    }
                }
                if (!isImageSelected) {
                    Toast toast = null;
                    // The message depends on the tab, 0 for images and 1 for videos. The toast is
                    // placed at the bottom, raised by snackBarOffset.
                    if (this.activity.tabPosition == 0) {
                        toast = Toast.makeText(this.activity, "Please Select At least One Image....", Toast.LENGTH_SHORT);
                    }
                    if (this.activity.tabPosition == 1) {
                        toast = Toast.makeText(this.activity, "Please Select At least One Video..", Toast.LENGTH_SHORT);
                    }
                    toast.setGravity(Gravity.BOTTOM, 0, activity.snackBarOffset);
                    toast.show();
                } else {
                    try {
                        activity.progressDialog = new ConfirmDialog(activity, this.activity.getString(R.string.move_out),
                                this.activity.getString(R.string.move_out), this.activity.getString(R.string.vault_images_confirmation_message_out));
                        // Touching outside the dialog keeps it open, while back still cancels it.
                        // The user's answer is handled by LockedImagesCallbacks.
                        activity.progressDialog.setCanceledOnTouchOutside(false);
                        activity.progressDialog.setCancelable(true);
                        activity.progressDialog.callback = new LockedImagesCallbacks(activity);
                        activity.progressDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            case 4:
                // Same marked-item check and tab message as mode 3, but it leads to a delete
                // confirmation.
                boolean isImageChecked = false;
                for (PicturePOJO picture : (ArrayList<PicturePOJO>) activity.items) {
                    if (picture.cropped) {
                        isImageChecked = true;
                        break;
                    }
                }
                if (!isImageChecked) {
                    Toast toast = null;
                    if (this.activity.tabPosition == 0) {
                        toast = Toast.makeText(this.activity, "Please Select At least One Image....", Toast.LENGTH_SHORT);
                    }
                    if (this.activity.tabPosition == 1) {
                        toast = Toast.makeText(this.activity, "Please Select At least One Video..", Toast.LENGTH_SHORT);
                    }
                    toast.setGravity(Gravity.BOTTOM, 0, activity.snackBarOffset);
                    toast.show();
                } else {
                    try {
                        // The Delete button runs DeleteAction with mode 21, and the Cancel button
                        // runs a LockedImagesListener.
                        DeleteAction deleteAction = new DeleteAction(activity, 21);
                        DialogButton deleteButton = new DialogButton("Delete", R.drawable.ic_delete, deleteAction);
                        LockedImagesListener lockedListener = new LockedImagesListener();
                        DialogButton cancelButton = new DialogButton("Cancel", -111, lockedListener);
                        new ConfirmDialogBuilder(this.activity, "Delete?", "Are you sure want to delete this file?", true, deleteButton, cancelButton).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            default:
                try {
                    // The picker starts at folderPath. DocumentFile.fromFile gives a file URI that
                    // is passed as the initial location, but only from API 26, where that extra
                    // exists.
                    File file = new File(activity.folderPath);
                    DocumentFile df = DocumentFile.fromFile(file);
                    int sdkVersion = Build.VERSION.SDK_INT;
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // The persistable read grant lets the tree permission returned with request
                    // code 500 be kept beyond this session.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    if (sdkVersion >= 26) {
                        intent.putExtra("android.provider.extra.INITIAL_URI", df.getUri());
                    }
                    activity.startActivityForResult(intent, 500);
                    // reselectDialog is closed only after the picker has been launched, and it
                    // must be non-null here.
                    if (activity.reselectDialog.isShowing()) {
                        activity.reselectDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
