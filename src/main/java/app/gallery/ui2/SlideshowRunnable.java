/*
 * Cycles an ImageView through drawable resource ids by rescheduling itself on that view after each
 * frame, so it keeps looping until it is removed from the view's queue. The two-argument
 * constructor selects mode 0 with a 200 ms step; the three-argument one selects mode 1 with a 300
 * ms step, with exceptions logged.
 */
package app.gallery.ui2;

import android.widget.ImageView;

public final class SlideshowRunnable implements Runnable {
    public final ImageView imageView;
    public final int mode;
    public final int[] images;
    /**
     * Starts at 0 and is pre-incremented, so the first run shows images[1]; with three images the
     * order is 1, 2, 0, 1.
     */
    public int index;
    public final int delayMillis;

    public SlideshowRunnable(int[] images, ImageView imageView) {
        this.mode = 0;
        this.images = images;
        this.imageView = imageView;
        this.index = 0;
        this.delayMillis = 200;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // An empty array gives index 1 here and throws on the lookup; only mode 1 catches
                // that.
                if (++index == images.length) {
                    index = 0;
                }
                imageView.setImageResource(images[index]);
                imageView.postDelayed(this, delayMillis);
                break;

            default:
                try {
                    if (++index == images.length) {
                        index = 0;
                    }
                    imageView.setImageResource(images[index]);
                    // 300 here equals delayMillis in this mode.
                    imageView.postDelayed(this, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // The extra argument only selects this overload (mode 1, 300 ms delay).
    public SlideshowRunnable(int[] images, ImageView imageView, int variant) {
        this.mode = 1;
        this.images = images;
        this.imageView = imageView;
        this.index = 0;
        this.delayMillis = 300;
    }
}
