/*
 * Draws the current progress number as text above a standard seek bar. onMeasure adds a band of
 * 1.5 text sizes to the height the superclass measured. onDraw writes the number in that band,
 * then shifts the canvas down by the same amount so the bar draws beneath it. Both compute the
 * band the same way, so they must change together.
 */
package com.velradex.gallery.smart.indicator_seek_bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.privacy2.ViewTaskRunner;

/**
 * A seek bar that writes its value above the thumb. The value needs room above the bar, so the
 * bar lays itself out again (ViewTaskRunner type 1) once its size is known.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12 scaled pixels, so it follows the user's font scale; at a
        // scaledDensity of 2 it is 24 px.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF757575);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With 24 px text the band is 36 px.
        int extra = (int) (textPaint.getTextSize() * 1.5f);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + extra);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This holds only when the width first goes from 0 to a positive value, so the task is
        // posted once for that change and runs after the size change finishes.
        if (oldw == 0 && w > 0) {
            post(new ViewTaskRunner(this, 1));
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int extra = (int) (textPaint.getTextSize() * 1.5f);
        // Maps progress onto the padded track width: width 300, padding 20 on each side, progress
        // 25 of 100 gives 20 + 260 × 0.25 = 85. A max of 0 forces the fraction to 0 instead of
        // NaN, so the label sits at the left padding.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (getMax() == 0 ? 0f : (float) getProgress() / getMax());
        // The baseline is one text size below the top, inside the band reserved in onMeasure.
        canvas.drawText(String.valueOf(getProgress()), x, textPaint.getTextSize(), textPaint);
        // save and restore keep the downward shift out of any later drawing on the same canvas.
        canvas.save();
        canvas.translate(0, extra);
        super.onDraw(canvas);
        canvas.restore();
    }
}
