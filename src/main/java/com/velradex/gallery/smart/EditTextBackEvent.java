/*
 * An edit text that tells its host activity about a back key release before the input method
 * consumes it. setKeyEvent must first receive a context that is an EditActivity, or the cast
 * fails.
 */
package com.velradex.gallery.smart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.velradex.gallery.smart.activities.EditActivity;

import ui.EditHost;

public class EditTextBackEvent extends AppCompatEditText {
    public EditHost host;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // Checking for ACTION_UP alone gives one callback per press, not one for the down event
        // and one for the up event.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                keyEvent.getAction() == KeyEvent.ACTION_UP) {
            ((EditActivity)host).onEditTextBackPressed();
        }
        // The event is still dispatched normally after the callback.
        return super.dispatchKeyEvent(keyEvent);
    }

    public void setKeyEvent(Context context) {
        host = (EditHost) context;
    }
}
