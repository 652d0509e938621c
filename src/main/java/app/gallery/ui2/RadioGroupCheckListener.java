/*
 * Records a radio group's newly checked button id on the gallery folders activity while keeping
 * the id it replaces. Type 0 tracks the sort option, and every other type tracks the order option.
 */
package app.gallery.ui2;

import android.widget.RadioGroup;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

public final class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final int type;

    public final GalleryFoldersActivity activity;

    public RadioGroupCheckListener(GalleryFoldersActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        int checkedRadioButtonId;
        switch (this.type) {
            case 0:
                GalleryFoldersActivity activity = this.activity;
                try {
                    // remember the previous choice before storing the new one
                    activity.previousSortOptionId = activity.sortOptionId;
                    checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    activity.sortOptionId = checkedRadioButtonId;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                GalleryFoldersActivity activity2 = this.activity;
                try {
                    // Same two-step update, applied to the order option.
                    activity2.previousOrderOptionId = activity2.orderOptionId;
                    checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    activity2.orderOptionId = checkedRadioButtonId;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
