/*
 * Listens to three radio groups in ImageDisplayActivity and keeps, for each group, both the
 * current and the previous checked button id. The mode picks the group: 0 updates the first pair,
 * 1 the second, and any other value the third. On each change the old checked id moves into the
 * matching previous field, and then the new id is read back from the group.
 */
package app.gallery.ui2;

import android.widget.RadioGroup;

import com.velradex.gallery.smart.activities.ImageDisplayActivity;

public final class ImageDisplayCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final ImageDisplayActivity activity;

    public ImageDisplayCheckListener(ImageDisplayActivity imageDisplayActivity, int i) {
        this.mode = i;
        this.activity = imageDisplayActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        ImageDisplayActivity imageDisplayActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i2 = ImageDisplayActivity.initialPosition;
                imageDisplayActivity.getClass();
                try {
                    // The order of these two lines matters: copying firstCheckedId before
                    // overwriting it keeps the old value, and swapping them would leave both
                    // fields holding the new id. For example, with firstCheckedId 7 and the user
                    // picking button 9, afterwards firstPreviousId is 7 and firstCheckedId is 9.
                    imageDisplayActivity.firstPreviousId = imageDisplayActivity.firstCheckedId;
                    imageDisplayActivity.firstCheckedId = radioGroup.getCheckedRadioButtonId();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                int i3 = ImageDisplayActivity.initialPosition;
                imageDisplayActivity.getClass();
                try {
                    // Same shift as mode 0, applied to the second pair of fields.
                    imageDisplayActivity.secondPreviousId = imageDisplayActivity.secondCheckedId;
                    imageDisplayActivity.secondCheckedId = radioGroup.getCheckedRadioButtonId();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Any mode other than 0 and 1 tracks the third group.
            default:
                int i4 = ImageDisplayActivity.initialPosition;
                imageDisplayActivity.getClass();
                try {
                    imageDisplayActivity.thirdPreviousId = imageDisplayActivity.thirdCheckedId;
                    imageDisplayActivity.thirdCheckedId = radioGroup.getCheckedRadioButtonId();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
