/*
 * Draws a seek bar thumb as a filled circle in the paint's colour, sized by size unless its bounds
 * say otherwise. Posting pendingRunnable sets open, which hides the circle; close clears open,
 * removes any pending post and redraws. Alpha and colour filter go straight to the one paint, so
 * they apply to every draw.
 */
package indicators;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A DiscreteSeekBar's round thumb. While the value bubble is open the thumb is hidden:
 * pendingRunnable, scheduled when a drag starts, hides it.
 */
public final class IndicatorDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int size;
    public boolean scheduled;
    public boolean open;
    public final Runnable pendingRunnable = new Runnable() {
        @Override
        public void run() {
            open = true;
            invalidateSelf();
        }
    };

    public IndicatorDrawable(int color, int size) {
        paint.setColor(color);
        this.size = size;
    }

    /** Shows the thumb again and drops a pending hide. */
    public void close() {
        scheduled = false;
        open = false;
        // Without the unschedule, a hide already posted could still run after close and hide the
        // thumb again.
        unscheduleSelf(pendingRunnable);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (open) {
            return;
        }
        // The radius is half the shorter side, so in 40 by 30 bounds the circle has radius 15 and
        // stays inside them.
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), Math.min(getBounds().width(), getBounds().height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
