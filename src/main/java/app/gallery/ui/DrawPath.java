package app.gallery.ui;

import android.graphics.Path;

/** One stroke of the draw tool, with the brush colour, width and alpha it was drawn with. */
public final class DrawPath extends Path {
    public final int color;
    public final float strokeWidth;
    public final int alpha;

    public DrawPath(int color, float strokeWidth, int alpha) {
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.alpha = alpha;
    }
}
