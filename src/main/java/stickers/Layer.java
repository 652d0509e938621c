package stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Something drawn over the photo on a DrawingView (a sticker or a text). The matrix places it on
 * the view; the content is drawn in its own box from (0,0) to (getWidth(), getHeight()).
 */
public abstract class Layer {
    public final Matrix matrix = new Matrix();
    /** The view that draws this layer, redrawn when the layer changes. */
    public View host;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The layer's box as it stands on the view. */
    public RectF getMappedBounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Whether the view point (x, y) falls inside the layer's box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public void invalidateHost() {
        if (host != null) {
            host.invalidate();
        }
    }
}
