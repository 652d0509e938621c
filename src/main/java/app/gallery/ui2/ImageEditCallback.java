/*
 * Observes a stream whose String items are ignored, so only its start, end and failure matter.
 * EditActivity.restoreAdjustments chooses the path in both onSubscribe and onComplete. When it is
 * set, saved slider values are put back on the sliders and preview, and at the end the preview
 * bitmap is captured, trimmed and shown in mainImageView before the flag is cleared. When it is
 * clear, the sliders reset, the passed layout is shown, and the end only records the preview
 * bitmap. Both paths hide the layout at the end.
 */
package app.gallery.ui2;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.CustomImageView;
import com.velradex.gallery.smart.activities.EditActivity;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import listeners.LayoutListener;

/**
 * Drives the adjustment preview of an EditActivity: onSubscribe prepares the sliders and preview,
 * onComplete commits the result bitmap, and onError reports a failure. Errors in onSubscribe and
 * onComplete are only printed and never rethrown.
 */
public final class ImageEditCallback implements Observer {
    public final EditActivity activity;
    public final CustomImageView imageView;
    /**
     * Hidden by onComplete only if it is VISIBLE; INVISIBLE is left as is.
     */
    public final LinearLayout layout;

    public ImageEditCallback(EditActivity activity, CustomImageView imageView, LinearLayout layout) {
        this.activity = activity;
        this.imageView = imageView;
        this.layout = layout;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        View view = this.layout;
        EditActivity editActivity = this.activity;
        try {
            boolean restore = editActivity.restoreAdjustments;
            CustomImageView customImageView = this.imageView;
            try {
                if (restore) {
                    // Reapply the saved adjustment values to the sliders and the preview
                    customImageView.setContrast(0.0f);
                    // The preview is zeroed, with brightness 0.1, before the saved values go on.
                    customImageView.setHue(0.0f);
                    customImageView.setSaturation(0.0f);
                    customImageView.setBright(0.1f);
                    editActivity.brightnessSlider.setValue(editActivity.savedBrightness);
                    // Slider values are ten times the preview values: a savedBrightness of 5 puts
                    // 5 on the slider and 0.5 on the preview.
                    customImageView.setBright(editActivity.savedBrightness / 10.0f);
                    editActivity.contrastSlider.setValue(editActivity.savedContrast);
                    customImageView.setContrast(editActivity.savedContrast / 10.0f);
                    editActivity.saturationSlider.setValue(editActivity.savedSaturation);
                    customImageView.setSaturation(editActivity.savedSaturation / 10.0f);
                    float hue = editActivity.savedHue;
                    editActivity.hueSlider.setValue(hue);
                    customImageView.setHue(hue / 10.0f);
                } else {
                    // onComplete hides this layout again.
                    if (view.getVisibility() == View.GONE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    // Reset path: slider and preview brightness are both 0.1, and the other three
                    // are 0.
                    float brightness = 0.1f;
                    editActivity.brightnessSlider.setValue(0.1f);
                    customImageView.setBright(brightness);
                    editActivity.contrastSlider.setValue(0.0f);
                    customImageView.setContrast(0.0f);
                    editActivity.saturationSlider.setValue(0.0f);
                    customImageView.setSaturation(0.0f);
                    editActivity.hueSlider.setValue(0.0f);
                    customImageView.setHue(0.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNext(Object value) {
        // Items are cast and dropped; a non-String item throws ClassCastException from onNext.
        String item = (String) value;
    }

    @Override
    public final void onComplete() {
        View view = this.layout;
        EditActivity editActivity = this.activity;
        boolean isVisible = false;
        try {
            // Cleared first, so isProcessing is false even if a later step throws.
            editActivity.isProcessing = false;
            boolean restore = editActivity.restoreAdjustments;
            CustomImageView customImageView = this.imageView;
            if (restore) {
                editActivity.adjustImageView.setImageBitmap(customImageView.bitmap);
                // currentBitmap briefly holds the preview bitmap, then a capture of
                // adjustImageView trimmed by MediaUtils.trimBitmap replaces it, while
                // lastAdjustedBitmap keeps the untrimmed preview bitmap.
                editActivity.currentBitmap = customImageView.bitmap;
                // The options stay hidden while the view is captured, and are
                // shown again further down only if they are still INVISIBLE.
                editActivity.optionsLayout.setVisibility(View.INVISIBLE);
                editActivity.currentBitmap = editActivity.getBitmapFromView(editActivity.adjustImageView);
                editActivity.currentBitmap = MediaUtils.trimBitmap(editActivity.currentBitmap);
                editActivity.lastAdjustedBitmap = customImageView.bitmap;
                editActivity.adjustImageView.setVisibility(View.GONE);
                editActivity.mainImageView.setVisibility(View.VISIBLE);
                editActivity.mainImageView.setImageBitmap(editActivity.currentBitmap);
                // The image source is pushed through updateImageApi30 from API 30 on, and through
                // updateImageLegacy below it.
                if (Build.VERSION.SDK_INT >= 30) {
                    editActivity.updateImageApi30(editActivity.imageSource);
                } else {
                    editActivity.updateImageLegacy(editActivity.imageSource);
                }
                // A new LayoutListener with code 6 is attached on every restore run and receives
                // this callback.
                editActivity.containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 6));
                // Cleared so the next run takes the reset branch in onSubscribe.
                editActivity.restoreAdjustments = false;
                // Keep the overlay the same size as the edited bitmap
                if (editActivity.overlayBitmap.getWidth() != editActivity.currentBitmap.getWidth()) {
                    // E.g. a 1080x1440 overlay and a 720x960 result give a 720x960 overlay; only
                    // widths are compared, so equal widths skip rescaling even if heights differ.
                    editActivity.overlayBitmap = Bitmap.createScaledBitmap(editActivity.overlayBitmap, editActivity.currentBitmap.getWidth(), editActivity.currentBitmap.getHeight(), true);
                }
                if (editActivity.optionsLayout.getVisibility() == View.INVISIBLE) {
                    editActivity.optionsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Bitmap bitmap = customImageView.bitmap;
                // Reset path: the preview bitmap becomes adjustedBitmap, and on the first run also
                // lastAdjustedBitmap; firstAdjustment then stays false.
                editActivity.adjustedBitmap = bitmap;
                if (editActivity.firstAdjustment) {
                    editActivity.lastAdjustedBitmap = bitmap;
                    editActivity.firstAdjustment = false;
                }
            }
            if (view.getVisibility() == View.VISIBLE) {
                isVisible = true;
            }
            if (isVisible) {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        EditActivity editActivity = this.activity;
        try {
            // onAdjustError runs before the toast; NullPointerException and OutOfMemoryError get
            // the low-memory message, and any other throwable gets the generic one. An exception
            // from onAdjustError skips the toast.
            EditActivity.onAdjustError(editActivity, this.imageView);
            String message = ((throwable instanceof NullPointerException) || (throwable instanceof OutOfMemoryError)) ? "Less memory to process. Please try after some time" : "Undetermined operation";
            Toast.makeText(editActivity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
