package app.gallery.listener;

import android.widget.CompoundButton;

import com.velradex.gallery.smart.activities.ImageDisplayActivity;

/**
 * Check listener of the album screen, the mode picks the job. Mode 2 is the "don't show again"
 * button of the drag-selection hint: checking it stores "dragDialog" in the preferences, so the hint
 * is not shown again.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ImageDisplayActivity activity;

    public CheckedChangeDispatcher(ImageDisplayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (this.mode) {
            case 2:
                try {
                    activity.dragDialogDisabled = checked;
                    activity.preferences.edit().putBoolean("dragDialog", checked).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
