/*
 * Keeps the last two checked radio button ids on the folders screen, moving the current id to
 * previousCheckedId on each change.
 */
package app.gallery.ui2;

import android.widget.RadioGroup;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
	public final GalleryFoldersActivity activity;

	public RadioCheckedListener(GalleryFoldersActivity instance) {
		activity = instance;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			activity.previousCheckedId = activity.currentCheckedId;
			// The id is read from the group, not from the checkedId argument; it is -1 when
			// nothing is checked.
			activity.currentCheckedId = group.getCheckedRadioButtonId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
