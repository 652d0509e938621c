/*
 * Opens or shuts one FAQ answer on a tap and swaps the arrow icon to match. The open state is read
 * from the activity's expanded flag. The activity's expand and collapse methods do the resizing;
 * this listener only picks which one to call and sets the icon.
 */
package app.gallery.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FAQActivity;

public final class FaqExpandClickListener implements View.OnClickListener {
    public final TextView textView;
    public final ImageView expandIcon;
    /**
     * Stored per listener, yet every branch of onClick runs the same steps, so its value does not
     * change what a tap does.
     */
    public final int mode;
    public final FAQActivity activity;

    public FaqExpandClickListener(FAQActivity fAQActivity, TextView textView, ImageView imageView, int mode) {
        this.mode = mode;
        this.activity = fAQActivity;
        this.textView = textView;
        this.expandIcon = imageView;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ImageView imageView = this.expandIcon;
        // This icon is applied after a collapse; the expand path replaces it with ic_expand before
        // the icon is set.
        int iconRes = R.drawable.ic_expand_less;
        TextView textView = this.textView;
        FAQActivity fAQActivity = this.activity;
        switch (mode) {
            case 0:
                // The activity-wide flag decides the direction; this listener keeps no open state
                // of its own.
                if (fAQActivity.expanded) {
                    fAQActivity.collapse(textView);
                } else {
                    fAQActivity.expand(textView);
                    iconRes = R.drawable.ic_expand;
                }
                imageView.setImageResource(iconRes);
                return;
            case 1:
                if (fAQActivity.expanded) {
                    fAQActivity.collapse(textView);
                } else {
                    fAQActivity.expand(textView);
                    iconRes = R.drawable.ic_expand;
                }
                imageView.setImageResource(iconRes);
                return;
            default:
                if (fAQActivity.expanded) {
                    fAQActivity.collapse(textView);
                } else {
                    fAQActivity.expand(textView);
                    iconRes = R.drawable.ic_expand;
                }
                imageView.setImageResource(iconRes);
                return;
        }
    }
}
