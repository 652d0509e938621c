/*
 * Shows a Bitmap as a layer's content at the layer's origin, with the layer's size taken from the
 * bitmap.
 */
package stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A sticker made from a picture. */
public final class BitmapLayer extends Layer {
    public final Bitmap bitmap;
    /**
     * Filtering smooths the bitmap when the layer's matrix scales or rotates it.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        // A missing bitmap gives size 0, so addLayer leaves it unplaced and nothing is drawn.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }
}
