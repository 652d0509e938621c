/*
 * Sizes the picture-in-picture frame once the layout is first measured, then loads the images for
 * the selected frame and prepares the seek bar and touch handling. It reads and writes fields on
 * the given PipActivity and detaches itself after one pass.
 */
package app.gallery.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velradex.gallery.smart.activities.PipActivity;
import com.velradex.gallery.smart.seekBar.DiscreteSeekBar;

/**
 * The six views and the activity are given once at construction and only read during the single
 * layout pass.
 */
public final class PipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PipActivity activity;
    public final ConstraintLayout layout;
    public final ImageView background;
    public final ImageView blurView;
    public final ImageView previewView;
    public final DiscreteSeekBar seekBar;

    public PipLayoutListener(PipActivity activity, ConstraintLayout layout, ImageView background, ImageView blurView, ImageView previewView, DiscreteSeekBar seekBar) {
        this.activity = activity;
        this.layout = layout;
        this.background = background;
        this.blurView = blurView;
        this.previewView = previewView;
        this.seekBar = seekBar;
    }

    /**
     * The frame side is the smaller of the screen width and the screen height left over below the
     * measured layout. For example, width 1080, height 2340 and measured height 600 give min(1080,
     * 1740) = 1080. Both frameSize and the image container's square layout params take that value.
     */
    @Override
    public final void onGlobalLayout() {
        // obtain height on first measure
        int measuredHeight = layout.getMeasuredHeight();
        PipActivity activity = this.activity;
        // calculate dimensions for image view
        int min = Math.min(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels - measuredHeight);
        activity.frameSize = min;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.frameSize, activity.frameSize);
        params.gravity = Gravity.CENTER;
        activity.imageContainer.setLayoutParams(params);
        // decode the bitmap of the selected frame
        activity.frameBitmap = BitmapFactory.decodeResource(activity.getResources(), activity.frameResIds[activity.selectedIndex]);

        int drawableId = activity.backgroundResIds[activity.selectedIndex];
        background.setImageResource(drawableId);

        // The bitmap returned by blur goes to previewView, and the result of merging it with
        // frameBitmap goes to blurView.
        Bitmap backgroundBitmap = PipActivity.blur(activity, activity.source, 10);
        Bitmap blurredBitmap = PipActivity.mergeWithFrame(activity, backgroundBitmap, activity.frameBitmap);
        blurView.setImageBitmap(blurredBitmap);
        previewView.setImageBitmap(backgroundBitmap);

        // set seekbar to 10 (default)
        seekBar.setProgress(10);

        PipActivity.applyFrame(activity, activity.selectedIndex);

        // Touch handling is switched on only at this point, after the frame size, bitmaps and seek
        // bar are in place.
        activity.touchHandler.touchDisabled = false;

        // clear the listener
        activity.imageContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
