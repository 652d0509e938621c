/*
 * Handles clicks for SetLockForPrivacyActivity, chosen by an action code. Action 0 clears the
 * error on countryLayout. Action 1 posts SetLockPasswordTask with code 0, and any other action
 * posts it with code 2, each 250 ms later on the main thread.
 */
package app.gallery.ui2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

public final class SetLockClickListener implements View.OnClickListener {
    public final int action;
    public final SetLockForPrivacyActivity activity;

    public SetLockClickListener(SetLockForPrivacyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SetLockForPrivacyActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.countryLayout.setError(null);
                return;
            case 1:
                int i = SetLockForPrivacyActivity.DEFAULT_VALUE;
                activity.getClass();
                // A Handler on the main looper runs the task on the UI thread after this click
                // handler has returned.
                new Handler(Looper.getMainLooper()).postDelayed(new SetLockPasswordTask(activity, 0), 250L);
                return;
            default:
                int i2 = SetLockForPrivacyActivity.DEFAULT_VALUE;
                activity.getClass();
                // Every action other than 0 and 1 lands here and passes code 2 to the task.
                new Handler(Looper.getMainLooper()).postDelayed(new SetLockPasswordTask(activity, 2), 250L);
                return;
        }
    }
}
