package handlers;

import android.view.View;

import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

/**
 * Focus changes of a form field, chosen by mode. Mode 5: when the country field gains focus its
 * error is cleared, as a tap on it does.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;

    public FocusChangeHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 5:
                if (hasFocus) {
                    ((SetLockForPrivacyActivity) target).countryLayout.setError(null);
                }
                return;
            default:
                return;
        }
    }
}
