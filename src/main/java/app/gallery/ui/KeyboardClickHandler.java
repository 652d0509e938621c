/*
 * Handles the two editing keys of a number keyboard: action 0 sends onClear to the keyboard's
 * listener, and any other action sends onBackspace. The listener is read at click time, so one set
 * later still gets the call; with none set, the click is ignored.
 */
package app.gallery.ui;

import android.view.View;

import com.velradex.gallery.smart.NumberKeyboard;

public final class KeyboardClickHandler implements View.OnClickListener {
    public final int action;
    public final NumberKeyboard keyboard;

    public KeyboardClickHandler(NumberKeyboard keyboard, int action) {
        this.action = action;
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        NumberKeyboard keyboard = this.keyboard;
        switch (action) {
            case 0:
                KeyboardListener listener = keyboard.listener;
                if (listener != null) {
                    listener.onClear();
                    return;
                }
                return;
            default:
                KeyboardListener listener2 = keyboard.listener;
                if (listener2 != null) {
                    listener2.onBackspace();
                    return;
                }
                return;
        }
    }
}
