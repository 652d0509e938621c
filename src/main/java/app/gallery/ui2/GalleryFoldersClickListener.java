/*
 * Click handler for dialogs of the folder activity, with the action picked by the constructor's
 * int. Action 0 passes the activity and dialog to the activity's static dismissDialog. Any other
 * action ends a search: it clears MediaUtils.flagB, hides the keyboard tied to the search input,
 * clears isSearching and closes the dialog if it is still showing.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.util.Objects;

import app.gallery.ui.MediaUtils;

public final class GalleryFoldersClickListener implements View.OnClickListener {
    public final int action;
    public final Dialog dialog;
    public final GalleryFoldersActivity activity;

    public GalleryFoldersClickListener(GalleryFoldersActivity galleryFoldersActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = galleryFoldersActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                GalleryFoldersActivity.dismissDialog(this.activity, this.dialog);
                return;
            default:
                GalleryFoldersActivity galleryFoldersActivity = this.activity;
                Dialog dialog = this.dialog;
                String str = GalleryFoldersActivity.ROOT_PATH;
                galleryFoldersActivity.getClass();
                try {
                    MediaUtils.flagB = false;
                    // The keyboard is hidden through the search input's window token. If the input
                    // service is missing, requireNonNull throws and the catch only logs it, so
                    // isSearching stays true and the dialog stays open.
                    InputMethodManager inputMethodManager = (InputMethodManager) galleryFoldersActivity.getSystemService("input_method");
                    Objects.requireNonNull(inputMethodManager);
                    inputMethodManager.hideSoftInputFromWindow(galleryFoldersActivity.searchInputView.getWindowToken(), 0);
                    galleryFoldersActivity.isSearching = false;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
