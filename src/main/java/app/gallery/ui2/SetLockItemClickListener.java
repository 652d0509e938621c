/*
 * Clears the error shown on the activity's countryLayout whenever any list item is clicked,
 * whatever its position or id.
 */
package app.gallery.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

public final class SetLockItemClickListener implements AdapterView.OnItemClickListener {
    public final SetLockForPrivacyActivity activity;

    public SetLockItemClickListener(SetLockForPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int i2 = SetLockForPrivacyActivity.DEFAULT_VALUE;
        SetLockForPrivacyActivity activity = this.activity;
        activity.getClass();
        try {
            // Any exception while clearing the error is printed and swallowed, so it never leaves
            // the click callback.
            activity.countryLayout.setError(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
