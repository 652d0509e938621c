/*
 * Draws a small filled triangle that points down. Its size comes from c_2.m applied to 12 and 7
 * and is fixed at construction. onMeasure always reports that size whatever the parent's
 * constraints, and setColor repaints the same path in a new colour.
 */
package com.velradex.gallery.smart.indicator_seek_bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.c_2;

public class ArrowView extends View {
    public final int width;
    public final int height;
    public final Paint paint;
    public final Path path;

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        width = c_2.m(context, 12f);
        height = c_2.m(context, 7f);

        // The path runs from the top-left corner to the top-right corner and down to the middle of
        // the bottom edge, so the point sits at (width / 2, height).
        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width / 2f, height);
        path.close();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
