/*
 * Restores state when a dialog closes. Mode 0 puts an ImageDisplayActivity's sort radio buttons
 * and order flags back to their saved values, and any other mode finishes a
 * PrivacyPicturesFragment's host activity if that fragment had requested permission.
 */
package app.gallery.ui2;

import android.content.DialogInterface;
import android.widget.RadioButton;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.fragments.PrivacyPicturesFragment;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object target;

    public DismissHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.mode;
        Object owner = this.target;
        switch (i) {
            case 0:
                // The cast runs before the try, so a target that does not match mode 0 throws
                // ClassCastException out of onDismiss; the same holds for the default cast.
                ImageDisplayActivity imageDisplayActivity = (ImageDisplayActivity) owner;
                try {
                    // Restore the last applied sort selection
                    int sortId = imageDisplayActivity.savedSortId;
                    // A savedSortId of 0 means no saved choice, so no radio button is touched.
                    if (sortId != 0) {
                        ((RadioButton) imageDisplayActivity.sortDialogView.findViewById(sortId)).setChecked(true);
                    }
                    if (imageDisplayActivity.savedDescending) {
                        imageDisplayActivity.descendingButton.setChecked(true);
                        imageDisplayActivity.ascendingButton.setChecked(false);
                    }
                    // If both saved flags are true this block runs last, leaving ascending
                    // checked.
                    if (imageDisplayActivity.savedAscending) {
                        imageDisplayActivity.ascendingButton.setChecked(true);
                        imageDisplayActivity.descendingButton.setChecked(false);
                    }
                    // The working flags take the saved values, dropping changes made while the
                    // dialog was open.
                    imageDisplayActivity.ascendingChecked = imageDisplayActivity.savedAscending;
                    imageDisplayActivity.descendingChecked = imageDisplayActivity.savedDescending;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                PrivacyPicturesFragment privacyPicturesFragment = (PrivacyPicturesFragment) owner;
                // Only with permissionRequested set are flagE and flagF cleared and the host
                // activity finished.
                if (privacyPicturesFragment.permissionRequested) {
                    MediaUtils.flagE = false;
                    MediaUtils.flagF = false;
                    privacyPicturesFragment.getActivity().finish();
                    return;
                }
                return;
        }
    }
}
