/*
 * Radio-group listener that records the newly checked button id for one of two settings of the
 * theme activity, chosen by the constructor's int: 0 for the columns group, any other value for
 * the view-type group. Each change first copies the current id into the matching previous field,
 * so the activity keeps both the latest choice and the one before it.
 */
package app.gallery.ui2;

import android.widget.RadioGroup;

import com.velradex.gallery.smart.activities.SelectThemeColorActivity;

public final class ThemeColorCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int action;
    public final SelectThemeColorActivity activity;

    public ThemeColorCheckListener(SelectThemeColorActivity selectThemeColorActivity, int i) {
        this.action = i;
        this.activity = selectThemeColorActivity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (this.action) {
            case 0:
                SelectThemeColorActivity selectThemeColorActivity = this.activity;
                int i2 = SelectThemeColorActivity.DEFAULT_VALUE;
                selectThemeColorActivity.getClass();
                try {
                    selectThemeColorActivity.previousColumnsRadioButtonId = selectThemeColorActivity.columnsRadioButtonId;
                    // The id is read from the group rather than taken from the callback's
                    // argument; RadioGroup gives -1 when the group is cleared. Example: checking A
                    // then B leaves previousColumnsRadioButtonId=A and columnsRadioButtonId=B.
                    selectThemeColorActivity.columnsRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                SelectThemeColorActivity selectThemeColorActivity2 = this.activity;
                int i3 = SelectThemeColorActivity.DEFAULT_VALUE;
                selectThemeColorActivity2.getClass();
                try {
                    selectThemeColorActivity2.previousViewTypeId = selectThemeColorActivity2.viewTypeId;
                    // Same shift as for columns: the old viewTypeId moves to previousViewTypeId
                    // before the group's current check is stored.
                    selectThemeColorActivity2.viewTypeId = radioGroup.getCheckedRadioButtonId();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
