/*
 * Runs one of three UI jobs on the privacy list screen, chosen by mode. Mode 1 binds the PIN dots
 * and keyboard and builds the custom message bar, mode 0 shows that bar with the reset-success
 * text, and any other mode clears the dots and the wrong-password flag. Mode 0 and the default
 * branch read views that mode 1 assigns, so mode 1 must run first.
 */
package app.gallery.ui2;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.PrivacyListActivity;

import app.gallery.ui.MediaUtils;

import java.io.File;

public final class PrivacyListUiRunnable implements Runnable {


    public final int mode;
    public final PrivacyListActivity activity;

    public PrivacyListUiRunnable(PrivacyListActivity privacyListActivity, int i) {
        this.mode = i;
        this.activity = privacyListActivity;
    }

    @Override
    public final void run() {
        int i = mode;
        PrivacyListActivity privacyListActivity = activity;
        switch (i) {
            case 0:
                // messageText and lockKeypadHelper are assigned in mode 1; if that has not run,
                // this throws NullPointerException, as mode 0 has no catch.
                privacyListActivity.messageText.setText(privacyListActivity.getString(R.string.password_reset_successful));
                privacyListActivity.lockKeypadHelper.show();
                return;
            case 1:
                File file = PrivacyListActivity.documentsAppDir;
                privacyListActivity.digit1Dot = (ImageView) privacyListActivity.findViewById(R.id.im1);
                privacyListActivity.digit2Dot = (ImageView) privacyListActivity.findViewById(R.id.im2);
                privacyListActivity.digit3Dot = (ImageView) privacyListActivity.findViewById(R.id.im3);
                privacyListActivity.digit4Dot = (ImageView) privacyListActivity.findViewById(R.id.im4);
                NumberKeyboard numberKeyboard = (NumberKeyboard) privacyListActivity.findViewById(R.id.numberKeyboard);
                numberKeyboard.setListener(privacyListActivity);
                // The bar is made on the activity's content view; its own background is cleared
                // and its built-in text hidden, so the layout inflated and added at index 0 is the
                // only visible content.
                privacyListActivity.lockKeypadHelper = Snackbar.make(privacyListActivity.findViewById(android.R.id.content), "message", 0);
                View snackbarView = privacyListActivity.lockKeypadHelper.getView();
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarView;
                snackbarView.setBackgroundColor(ContextCompat.getColor(privacyListActivity, R.color.Transparent));
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
                View inflate = LayoutInflater.from(privacyListActivity).inflate(R.layout.snackbar_layout, (ViewGroup) null);
                privacyListActivity.messageText = (TextView) inflate.findViewById(R.id.snack_bar_textview);
                CardView cardView = (CardView) inflate.findViewById(R.id.snack_bar_textview_layout);
                TextView viewText = (TextView) inflate.findViewById(R.id.view_text);
                // An index colorPos outside materialColors throws here, and nothing in this branch
                // catches it.
                cardView.setCardBackgroundColor(privacyListActivity.getResources().getColor(MediaUtils.materialColors[privacyListActivity.colorPos]));
                snackbarLayout.setPadding(10, 10, 10, 10);
                snackbarLayout.addView(inflate, 0);
                // The reset text's background must be a GradientDrawable for the tinting cast
                // below to succeed; it takes the same theme color as the card.
                TextView textView = (TextView) privacyListActivity.findViewById(R.id.reset_text_view);
                // The action text of the inflated layout is hidden, so the bar shows only the
                // message.
                viewText.setVisibility(View.GONE);
                // Anchoring to addFab places the bar above that button.
                privacyListActivity.lockKeypadHelper.setAnchorView(privacyListActivity.addFab);
                ((GradientDrawable) textView.getBackground()).setColor(privacyListActivity.getResources().getColor(MediaUtils.materialColors[privacyListActivity.colorPos]));
                // Taps on the reset text go to PrivacyListClickListener in its mode 1.
                textView.setOnClickListener(new PrivacyListClickListener(privacyListActivity, 1));
                return;
            default:
                File file2 = PrivacyListActivity.documentsAppDir;
                privacyListActivity.getClass();
                // Failures, such as dots not yet bound by mode 1, are printed and swallowed, and
                // isWrongPassword then keeps its old value.
                try {
                    privacyListActivity.digit1Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    privacyListActivity.digit2Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    privacyListActivity.digit3Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    privacyListActivity.digit4Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    privacyListActivity.isWrongPassword = false;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
