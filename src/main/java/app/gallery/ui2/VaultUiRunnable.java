/*
 * Runs one of four UI jobs on the vault screen, chosen by mode. Mode 0 binds the PIN dots and
 * keyboard and builds the custom message bar, mode 1 shows that bar with the reset-success text,
 * and mode 2 clears the dots and the wrong-password flag. Any other mode opens the system folder
 * picker at the current folder and closes the reselect dialog. Modes 1 and 2 read views that mode
 * 0 assigns, so mode 0 must run first.
 */
package app.gallery.ui2;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;

import app.gallery.ui.MediaUtils;

import java.io.File;

public final class VaultUiRunnable implements Runnable {


    /**
     * 0 to 2 select the PIN and message-bar jobs; every other value opens the folder picker.
     */
    public final int mode;
    public final ImagesVideosFoldersToVaultActivity activity;

    public VaultUiRunnable(ImagesVideosFoldersToVaultActivity imagesVideosFoldersToVaultActivity, int i) {
        this.mode = i;
        this.activity = imagesVideosFoldersToVaultActivity;
    }

    @Override
    public final void run() {
        int i = mode;
        ImagesVideosFoldersToVaultActivity imagesVideosFoldersToVaultActivity = activity;
        switch (i) {
            case 0:
                int i2 = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                imagesVideosFoldersToVaultActivity.pinDot1 = (ImageView) imagesVideosFoldersToVaultActivity.findViewById(R.id.im1);
                imagesVideosFoldersToVaultActivity.pinDot2 = (ImageView) imagesVideosFoldersToVaultActivity.findViewById(R.id.im2);
                imagesVideosFoldersToVaultActivity.pinDot3 = (ImageView) imagesVideosFoldersToVaultActivity.findViewById(R.id.im3);
                imagesVideosFoldersToVaultActivity.pinDot4 = (ImageView) imagesVideosFoldersToVaultActivity.findViewById(R.id.im4);
                NumberKeyboard numberKeyboard = (NumberKeyboard) imagesVideosFoldersToVaultActivity.findViewById(R.id.numberKeyboard);
                numberKeyboard.setListener(imagesVideosFoldersToVaultActivity);
                // The bar is built on the activity's content view with a transparent background
                // and hidden built-in text, so the layout inflated and inserted at index 0 carries
                // the message.
                imagesVideosFoldersToVaultActivity.keypadView = Snackbar.make(imagesVideosFoldersToVaultActivity.findViewById(android.R.id.content), "message", 0);
                View snackbarView = imagesVideosFoldersToVaultActivity.keypadView.getView();
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarView;
                snackbarView.setBackgroundColor(ContextCompat.getColor(imagesVideosFoldersToVaultActivity, R.color.Transparent));
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
                View inflate = LayoutInflater.from(imagesVideosFoldersToVaultActivity).inflate(R.layout.snackbar_layout, (ViewGroup) null);
                imagesVideosFoldersToVaultActivity.messageText = (TextView) inflate.findViewById(R.id.snack_bar_textview);
                CardView cardView = (CardView) inflate.findViewById(R.id.snack_bar_textview_layout);
                // The action text is kept in forgotPasswordText and stays visible until mode 1
                // hides it.
                imagesVideosFoldersToVaultActivity.forgotPasswordText = (TextView) inflate.findViewById(R.id.view_text);
                // materialColors[colorPosition] tints both the card and the reset text; an
                // out-of-range colorPosition throws, and this branch has no catch.
                cardView.setCardBackgroundColor(imagesVideosFoldersToVaultActivity.getResources().getColor(MediaUtils.materialColors[imagesVideosFoldersToVaultActivity.colorPosition]));
                snackbarLayout.setPadding(10, 10, 10, 10);
                snackbarLayout.addView(inflate, 0);
                // This view's background must be a GradientDrawable for the tinting cast that
                // follows to succeed.
                TextView textView = (TextView) imagesVideosFoldersToVaultActivity.findViewById(R.id.reset_text_view);
                ((GradientDrawable) textView.getBackground()).setColor(imagesVideosFoldersToVaultActivity.getResources().getColor(MediaUtils.materialColors[imagesVideosFoldersToVaultActivity.colorPosition]));
                // Taps on the reset text go to PasswordResetDialogListener in its mode 0.
                textView.setOnClickListener(new PasswordResetDialogListener(imagesVideosFoldersToVaultActivity, 0));
                return;
            case 1:
                // Needs messageText, forgotPasswordText and keypadView from mode 0; without them
                // this throws, as mode 1 has no catch.
                imagesVideosFoldersToVaultActivity.messageText.setText(imagesVideosFoldersToVaultActivity.getString(R.string.password_reset_successful));
                // Only the success text shows.
                imagesVideosFoldersToVaultActivity.forgotPasswordText.setVisibility(View.GONE);
                imagesVideosFoldersToVaultActivity.keypadView.show();
                return;
            case 2:
                int i3 = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                imagesVideosFoldersToVaultActivity.getClass();
                // Any failure, such as dots not yet bound, is printed and swallowed, and
                // isPasswordWrong then keeps its old value.
                try {
                    imagesVideosFoldersToVaultActivity.pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    imagesVideosFoldersToVaultActivity.pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    imagesVideosFoldersToVaultActivity.pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    imagesVideosFoldersToVaultActivity.pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    imagesVideosFoldersToVaultActivity.isPasswordWrong = false;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                int i4 = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                imagesVideosFoldersToVaultActivity.getClass();
                try {
                    // The picker's starting location is a file-based DocumentFile for folderPath;
                    // a null folderPath throws inside the try, so no picker opens and the dialog
                    // stays up.
                    DocumentFile documentFile = DocumentFile.fromFile(new File(imagesVideosFoldersToVaultActivity.folderPath));
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.addFlags(65);
                    intent.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                    // The picker's result returns through the activity's onActivityResult with
                    // request code 300, which that handler must check for.
                    imagesVideosFoldersToVaultActivity.startActivityForResult(intent, 300);
                    // The reselect dialog is dismissed only after the picker has been launched,
                    // and only when it is showing; if the launch throws, it stays open.
                    if (imagesVideosFoldersToVaultActivity.reselectDialog.isShowing()) {
                        imagesVideosFoldersToVaultActivity.reselectDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
