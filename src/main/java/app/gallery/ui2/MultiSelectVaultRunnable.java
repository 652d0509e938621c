/*
 * Runs one of several UI steps for the screen that moves chosen images or videos into the vault,
 * with the constructor's mode picking the step. Mode 1 sets up PIN entry: it looks up the four PIN
 * dot views, attaches the number keyboard to the activity, and builds a Snackbar whose custom text
 * views carry later messages. Mode 0 reuses that Snackbar to report a PIN reset, so mode 1 must
 * have run first. Mode 2 clears the four dots after a wrong entry. Any other mode checks that
 * something is picked and then asks for confirmation: by a system request on Android 11 and later,
 * or by the app's own dialog below that.
 */
package app.gallery.ui2;

import android.content.IntentSender;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.d_2;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.ArrayList;
import java.util.Iterator;

import app.gallery.ui.MediaUtils;
import dialogs.ConfirmDialog;

public final class MultiSelectVaultRunnable implements Runnable {
    public final int mode;
    public final MultiSelectionImagesVideosToVaultActivity activity;

    public MultiSelectVaultRunnable(MultiSelectionImagesVideosToVaultActivity multiSelectionImagesVideosToVaultActivity, int mode) {
        this.mode = mode;
        this.activity = multiSelectionImagesVideosToVaultActivity;
    }

    @Override
    public final void run() {
        int defaultPosition;
        int tabPosition;
        int mode = this.mode;
        MultiSelectionImagesVideosToVaultActivity multiSelectImagesVideosActivity = this.activity;
        boolean hasSelection = false;
        switch (mode) {
            case 0:
                // Shows the success text in the view that normally carries wrong-PIN messages,
                // hides the forgot-password link, then shows the Snackbar built by mode 1.
                multiSelectImagesVideosActivity.wrongPasswordText.setText(multiSelectImagesVideosActivity.getString(R.string.password_reset_successful));
                multiSelectImagesVideosActivity.forgotPasswordText.setVisibility(View.GONE);
                multiSelectImagesVideosActivity.keypadView.show();
                return;
            case 1:
                defaultPosition = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                // The four dot views are kept on the activity so mode 2 can reset them without
                // another lookup.
                multiSelectImagesVideosActivity.passwordDot1 = (ImageView) multiSelectImagesVideosActivity.findViewById(R.id.im1);
                multiSelectImagesVideosActivity.passwordDot2 = (ImageView) multiSelectImagesVideosActivity.findViewById(R.id.im2);
                multiSelectImagesVideosActivity.passwordDot3 = (ImageView) multiSelectImagesVideosActivity.findViewById(R.id.im3);
                multiSelectImagesVideosActivity.passwordDot4 = (ImageView) multiSelectImagesVideosActivity.findViewById(R.id.im4);
                ((NumberKeyboard) multiSelectImagesVideosActivity.findViewById(R.id.numberKeyboard)).setListener(multiSelectImagesVideosActivity);

                // Snackbar with a custom layout in place of the default text
                multiSelectImagesVideosActivity.keypadView = Snackbar.make(multiSelectImagesVideosActivity.findViewById(android.R.id.content), "message", 0);
                // The Snackbar's own background is made transparent and its default text hidden,
                // so only the inflated card is seen.
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) multiSelectImagesVideosActivity.keypadView.getView();
                layout.setBackgroundColor(ContextCompat.getColor(multiSelectImagesVideosActivity, R.color.Transparent));
                ((TextView) layout.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
                View inflate = LayoutInflater.from(multiSelectImagesVideosActivity).inflate(R.layout.snackbar_layout, null);
                // The message and forgot-password views are stored on the activity so later steps,
                // such as mode 0, can change their text.
                multiSelectImagesVideosActivity.wrongPasswordText = (TextView) inflate.findViewById(R.id.snack_bar_textview);
                CardView cardView = (CardView) inflate.findViewById(R.id.snack_bar_textview_layout);
                multiSelectImagesVideosActivity.forgotPasswordText = (TextView) inflate.findViewById(R.id.view_text);
                // The card colour comes from the theme palette at the activity's colorPosition, so
                // it follows the chosen theme.
                cardView.setCardBackgroundColor(multiSelectImagesVideosActivity.getResources().getColor(MediaUtils.materialColors[multiSelectImagesVideosActivity.colorPosition]));
                layout.setPadding(10, 10, 10, 10);
                // Index 0 puts the custom card first among the Snackbar layout's children.
                layout.addView(inflate, 0);
                // Anchoring to snackBarView places the Snackbar above that view instead of at the
                // very bottom of the screen.
                multiSelectImagesVideosActivity.keypadView.setAnchorView(multiSelectImagesVideosActivity.snackBarView);
                // The reset button's background is a GradientDrawable tinted with the same theme
                // colour; tapping it runs ResetClickListener in mode 0.
                TextView textView = (TextView) multiSelectImagesVideosActivity.findViewById(R.id.reset_text_view);
                ((GradientDrawable) textView.getBackground()).setColor(multiSelectImagesVideosActivity.getResources().getColor(MediaUtils.materialColors[multiSelectImagesVideosActivity.colorPosition]));
                textView.setOnClickListener(new ResetClickListener(multiSelectImagesVideosActivity, 0));
                return;
            case 2:
                defaultPosition = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                try {
                    // All four dots go back to the empty outline and the wrong-password flag is
                    // cleared, so the next entry starts fresh. A failure, such as dots not yet
                    // looked up by mode 1, is only logged.
                    int circleOutline = R.drawable.ic_lock_screen_circle_outline;
                    multiSelectImagesVideosActivity.passwordDot1.setImageResource(circleOutline);
                    multiSelectImagesVideosActivity.passwordDot2.setImageResource(circleOutline);
                    multiSelectImagesVideosActivity.passwordDot3.setImageResource(circleOutline);
                    multiSelectImagesVideosActivity.passwordDot4.setImageResource(circleOutline);
                    multiSelectImagesVideosActivity.isWrongPasswordShown = false;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // The scan stops at the first item whose cropped flag is set; a single such item
                // is enough to go on.
                Iterator it = multiSelectImagesVideosActivity.pictureList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (((PicturePOJO) it.next()).cropped) {
                        hasSelection = true;
                        break;
                    }
                }
                if (!hasSelection) {
                    Toast makeText = Toast.makeText(multiSelectImagesVideosActivity, "Please Select At least One Image....", Toast.LENGTH_SHORT);
                    // Gravity 80 is Gravity.BOTTOM; the y offset lifts the toast 10 pixels above
                    // the bottom navigation height.
                    makeText.setGravity(80, 0, multiSelectImagesVideosActivity.bottomNavHeight + 10);
                    makeText.show();
                } else if (Build.VERSION.SDK_INT >= 30) {
                    int index = 0;
                    if (Build.VERSION.SDK_INT >= 30) {
                        // From Android 11 on, the user has to grant write access to the selected media
                        ArrayList arrayList = new ArrayList();
                        // Tab 0 collects content URIs for selected images and tab 1 for selected
                        // videos; any other tab leaves the list empty. Here the selected flag, not
                        // cropped, decides which paths are added.
                        int selectedTab = multiSelectImagesVideosActivity.tabPosition;
                        if (selectedTab == 0) {
                            while (index < multiSelectImagesVideosActivity.pictureList.size()) {
                                PicturePOJO picturePOJO = multiSelectImagesVideosActivity.pictureList.get(index);
                                if (picturePOJO.selected) {
                                    arrayList.add(MediaUtils.getImageUriByPath(multiSelectImagesVideosActivity, picturePOJO.picturePath));
                                }
                                index++;
                            }
                        } else if (selectedTab == 1) {
                            while (index < multiSelectImagesVideosActivity.pictureList.size()) {
                                PicturePOJO picturePOJO2 = multiSelectImagesVideosActivity.pictureList.get(index);
                                if (picturePOJO2.selected) {
                                    arrayList.add(MediaUtils.getVideoUriByPath(multiSelectImagesVideosActivity, picturePOJO2.picturePath));
                                }
                                index++;
                            }
                        }
                        // The helper's result may be null; then nothing is launched and no dialog
                        // appears.
                        IntentSender createWriteRequest = d_2.I0(multiSelectImagesVideosActivity, arrayList);
                        if (createWriteRequest != null) {
                            try {
                                // Request code 1001 marks this request when its result returns to
                                // the activity; a failed send is only logged.
                                multiSelectImagesVideosActivity.startIntentSenderForResult(createWriteRequest, 1001, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Below Android 11 the app's own confirmation dialog is used, worded for
                    // images on tab 0 and for videos on tab 1.
                    tabPosition = multiSelectImagesVideosActivity.tabPosition;
                    if (tabPosition == 0) {
                        multiSelectImagesVideosActivity.confirmationDialog = new ConfirmDialog(multiSelectImagesVideosActivity, multiSelectImagesVideosActivity.getString(R.string.move_to_vault), multiSelectImagesVideosActivity.getString(R.string.move), multiSelectImagesVideosActivity.getString(R.string.vault_images_confirmation_message_in));
                    } else if (tabPosition == 1) {
                        multiSelectImagesVideosActivity.confirmationDialog = new ConfirmDialog(multiSelectImagesVideosActivity, multiSelectImagesVideosActivity.getString(R.string.move_to_vault), multiSelectImagesVideosActivity.getString(R.string.move), multiSelectImagesVideosActivity.getString(R.string.vault_videos_confirmation_message_in));
                    }
                    // The dialog can be closed with the back key but not by touching outside it.
                    multiSelectImagesVideosActivity.confirmationDialog.setCanceledOnTouchOutside(false);
                    multiSelectImagesVideosActivity.confirmationDialog.setCancelable(true);
                    ConfirmDialog confirmationDialog = multiSelectImagesVideosActivity.confirmationDialog;
                    // Confirming runs VaultConfirmListener in mode 1, bound to this activity.
                    confirmationDialog.callback = new VaultConfirmListener(multiSelectImagesVideosActivity, 1);
                    confirmationDialog.show();
                }
                return;
        }
    }
}
