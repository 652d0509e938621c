/*
 * Runs one edit-screen step on an EditActivity, chosen by the action code fixed at construction,
 * and works only by reading and writing the activity's public fields. Actions 0 and 1 set a
 * rotation angle, animate the image view and call applyRotation. Action 2 brings back the main
 * options, captures the edit container into trimmed bitmaps for the view and the filter preview,
 * and reloads the image with an SDK-specific loader. It then replays a matching saved filter and
 * registers layout listener code 7 with this runnable. Action 3 and every other code pass both
 * currentBitmap and sourceBitmap through transformBitmap.
 */
package app.gallery.ui2;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.EditActivity;
import listeners.LayoutListener;

public final class EditActionRunnable implements Runnable{

    public final EditActivity activity;

    public final int action;

    public EditActionRunnable(EditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action){
            case 0:
                try {
                    // Both rotate actions clear isFlipping and store the angle (-90 here, 90 in
                    // action 1) before applyRotation is called, so those fields already hold this
                    // step's values when it runs.
                    activity.isFlipping = false;
                    activity.rotationAngle = -90;
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
                    activity.imageView.invalidate();
                    activity.imageView.startAnimation(animation);
                    // An exception from loading the animation or from applyRotation is printed and
                    // swallowed, and the field values set above stay in place.
                    activity.applyRotation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    activity.isFlipping = false;
                    activity.rotationAngle = 90;
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim_right);
                    activity.imageView.invalidate();
                    activity.imageView.startAnimation(animation);
                    activity.applyRotation();
                    // Action 1 also puts currentBitmap into the view after applyRotation returns.
                    activity.imageView.setImageBitmap(activity.currentBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // A width equal to originalWidth reuses the saved layout params; any other
                    // width resizes the view to fit within maxWidth and maxHeight.
                    if (activity.currentBitmap.getWidth() == activity.originalWidth) {
                        activity.imageView.setLayoutParams(activity.originalLayoutParams);
                    } else {
                        try {
                            // Keep the view's aspect ratio within the maximum width and height
                            float ratio = (float) activity.imageView.getWidth() / activity.imageView.getHeight();
                            int height = activity.maxHeight;
                            // Height starts at maxHeight and width follows from the ratio; if that
                            // exceeds maxWidth, width is capped and height is recomputed. Example:
                            // an 800x400 view gives ratio 2.0; maxHeight 1000 makes width 2000,
                            // and with maxWidth 1080 the result is 1080x540.
                            int width = (int) (height * ratio);
                            int maxWidth = activity.maxWidth;
                            if (width > maxWidth) {
                                height = (int) (maxWidth / ratio);
                                width = maxWidth;
                            }
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                            activity.imageView.setLayoutParams(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.mainOptionsLayout.setVisibility(View.VISIBLE);
                activity.headerLayout.setVisibility(View.VISIBLE);
                activity.footerLayout.setVisibility(View.VISIBLE);
                activity.subOptionsLayout.setVisibility(View.GONE);
                activity.subHeaderLayout.setVisibility(View.GONE);
                // viewBitmap and savedViewBitmap end up referring to the same trimmed capture, not
                // to two copies.
                activity.viewBitmap = activity.captureView(activity.editContainer);
                activity.viewBitmap = MediaUtils.trimBitmap(activity.viewBitmap);
                activity.savedViewBitmap = activity.viewBitmap;
                activity.imageView.invalidate();
                // The original layout params come back only after the capture, so the capture
                // reflects the fitted size set above.
                activity.imageView.setLayoutParams(activity.originalLayoutParams);
                int sdk = Build.VERSION.SDK_INT;
                String imagePath = activity.imagePath;
                // API level 30 and above use the ForR loaders, lower levels the legacy ones; the
                // same check picks the filter loader further down.
                if (sdk >= 30) {
                    activity.loadImageForR(imagePath);
                } else {
                    activity.loadImageLegacy(imagePath);
                }
                activity.imageView.setImageBitmap(activity.sourceBitmap);
                // The container is captured a second time while sourceBitmap is showing, and
                // filterBitmapCopy shares that capture's object.
                activity.filterBitmap = activity.captureView(activity.editContainer);
                activity.filterBitmap = MediaUtils.trimBitmap(activity.filterBitmap);
                activity.filterBitmapCopy = activity.filterBitmap;
                if (sdk >= 30) {
                    activity.loadFilterImageForR();
                } else {
                    activity.loadFilterImageLegacy();
                }
                activity.filterImageView.setImageBitmap(activity.filterBitmap);
                // A saved filter is replayed only when one was applied and its type equals the
                // filter view's type; restoringFilter is raised first, and the four sliders get
                // their saved values after applyFilter.
                if (activity.filterApplied && activity.filterType.equals(activity.filterImageView.getType())) {
                    activity.restoringFilter = true;
                    activity.applyFilter(activity.filterInput, activity.filterType, activity.filterImageView, activity.filterOptions);
                    activity.firstAdjustSlider.setValue(activity.firstAdjustValue);
                    activity.secondAdjustSlider.setValue(activity.secondAdjustValue);
                    activity.thirdAdjustSlider.setValue(activity.thirdAdjustValue);
                    activity.fourthAdjustSlider.setValue(activity.fourthAdjustValue);
                }
                activity.imageView.setVisibility(View.VISIBLE);
                activity.imageView.setImageBitmap(activity.viewBitmap);
                // The listener is registered only when a view bitmap was captured, and it receives
                // this runnable with code 7.
                if (activity.viewBitmap != null) {
                    activity.editContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 7));
                }
                break;
            case 3:
                // Code 1 is applied to the current and the source bitmap alike, so the two stay in
                // step.
                activity.currentBitmap = EditActivity.transformBitmap(1, activity.currentBitmap);
                activity.sourceBitmap = EditActivity.transformBitmap(1, activity.sourceBitmap);
                activity.imageView.setImageBitmap(activity.currentBitmap);
                break;
            default:
                // Every code outside 0 to 3 applies transformBitmap code 2 and then resizeBitmap
                // to both bitmaps.
                activity.currentBitmap = EditActivity.resizeBitmap(activity, EditActivity.transformBitmap(2, activity.currentBitmap));
                activity.sourceBitmap = EditActivity.resizeBitmap(activity, EditActivity.transformBitmap(2, activity.sourceBitmap));
                activity.imageView.setImageBitmap(activity.currentBitmap);
        }
    }
}
