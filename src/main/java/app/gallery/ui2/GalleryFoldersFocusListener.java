/*
 * Handles focus changes for GalleryFoldersActivity, with the mode choosing one of two behaviours.
 * Mode 0 acts only when focus is lost, making focusView focusable again. Any other mode drives the
 * soft keyboard: gaining focus moves focus to searchInputView, shows its cursor and toggles the
 * keyboard through InputMethodManager, while losing focus hides the keyboard for the view's
 * window.
 */
package app.gallery.ui2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.util.Objects;

public final class GalleryFoldersFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final GalleryFoldersActivity activity;

    public GalleryFoldersFocusListener(GalleryFoldersActivity galleryFoldersActivity, int i) {
        this.mode = i;
        this.activity = galleryFoldersActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        switch (this.mode) {
            case 0:
                // In mode 0 only a loss of focus changes state; gaining focus returns without
                // touching any view.
                if (!z) {
                    galleryFoldersActivity.focusView.setFocusable(true);
                    return;
                }
                String str = GalleryFoldersActivity.sdCardPath;
                galleryFoldersActivity.getClass();
                return;
            default:
                String str2 = GalleryFoldersActivity.sdCardPath;
                galleryFoldersActivity.getClass();
                try {
                    if (z) {
                        galleryFoldersActivity.searchInputView.requestFocus();
                        galleryFoldersActivity.searchInputView.setCursorVisible(true);
                        InputMethodManager inputMethodManager = (InputMethodManager) galleryFoldersActivity.getSystemService("input_method");
                        // requireNonNull turns a missing input method service into a
                        // NullPointerException, which the surrounding catch prints instead of
                        // letting it escape the focus callback.
                        Objects.requireNonNull(inputMethodManager);
                        inputMethodManager.toggleSoftInput(2, 1);
                        return;
                    }
                    InputMethodManager inputMethodManager2 = (InputMethodManager) galleryFoldersActivity.getSystemService("input_method");
                    Objects.requireNonNull(inputMethodManager2);
                    // The token comes from the view that just lost focus, so the keyboard is
                    // hidden for the window that view belongs to.
                    inputMethodManager2.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
