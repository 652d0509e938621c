/*
 * Handles the editor action of a text field for one of four hosts, chosen by the mode given with
 * the callback. Mode 0 clicks an ImageView on Done. Mode 1 hides the keyboard for the name field
 * of a FullscreenActivity, or shows a toast when that field is empty. Mode 2 and every other mode
 * hide the keyboard for the folder-name field of GalleryFoldersActivity or the rename field of
 * ImageDisplayActivity. The callback is cast to the class its mode expects, so each construction
 * must pair them correctly or the cast throws.
 */
package app.gallery.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;

public final class KeyboardHideListener implements TextView.OnEditorActionListener {
    /**
     * Picks the branch in onEditorAction: 0, 1 and 2 have their own branches, and every other
     * value goes to the ImageDisplayActivity branch.
     */
    public final int mode;
    /**
     * Host object whose runtime class must match the class that the mode's branch casts to.
     */
    public final KeyEvent.Callback callback;

    public KeyboardHideListener(KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.callback = callback;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        int i2 = this.mode;
        KeyEvent.Callback callback = this.callback;
        switch (i2) {
            case 0:
                ImageView imageView = (ImageView) callback;
                // Only actionId 6, EditorInfo.IME_ACTION_DONE, triggers the click; an Enter key
                // event alone does nothing in this mode.
                if (i == 6) {
                    imageView.performClick();
                    break;
                }
                break;
            case 1:
                FullscreenActivity galleryFoldersActivity = (FullscreenActivity) callback;
                // Reacts to a KEYCODE_ENTER (66) key event or to the Done action; keyEvent is null
                // for plain IME actions, hence the null check before reading its key code.
                if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 6) {
                    try {
                        if (textView.getText() != null && textView.getText().length() > 0) {
                            ((InputMethodManager) galleryFoldersActivity.getSystemService("input_method")).hideSoftInputFromWindow(galleryFoldersActivity.nameInput.getWindowToken(), 0);
                        } else {
                            // 0 is Toast.LENGTH_SHORT and 80 is Gravity.BOTTOM, raised by
                            // toastYOffset.
                            Toast makeText = Toast.makeText(galleryFoldersActivity, "Please enter name ", Toast.LENGTH_SHORT);
                            makeText.setGravity(80, 0, galleryFoldersActivity.toastYOffset);
                            makeText.show();
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                break;
            case 2:
                GalleryFoldersActivity galleryFoldersActivity2 = (GalleryFoldersActivity) callback;
                if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 6) {
                    try {
                        // Unlike mode 1, any non-null text, including empty text, hides the
                        // keyboard.
                        if (textView.getText() != null) {
                            ((InputMethodManager) galleryFoldersActivity2.getSystemService("input_method")).hideSoftInputFromWindow(galleryFoldersActivity2.folderNameEditText.getWindowToken(), 0);
                            break;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
                break;
            default:
                ImageDisplayActivity imageDisplayActivity = (ImageDisplayActivity) callback;
                if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 6) {
                    try {
                        if (textView.getText() != null) {
                            ((InputMethodManager) imageDisplayActivity.getSystemService("input_method")).hideSoftInputFromWindow(imageDisplayActivity.renameEditText.getWindowToken(), 0);
                            break;
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        break;
                    }
                }
                break;
        }
        // Every branch returns false, so the action stays unconsumed and the TextView still
        // applies its own default handling.
        return false;
    }
}
