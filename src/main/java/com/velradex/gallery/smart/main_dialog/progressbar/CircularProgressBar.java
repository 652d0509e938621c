/*
 * Draws a progress ring that starts at twelve o'clock and sweeps clockwise, with an optional
 * centred percentage text. setProgress turns a 0–100 value into a sweep angle and stores it
 * through a ValueAnimator. onDraw works out the arc bounds and the text size from the smaller side
 * of the view on every draw.
 */
package com.velradex.gallery.smart.main_dialog.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircularProgressBar extends View {

    // Progress variables
    public final int maxProgress;        // Max Progress
    public final float maxDegrees;
    public int viewWidth;
    public int viewHeight;
    public float progress = 0;        // Sweep angle of the progress arc, in degrees
    public int progressWidth;      // Progress width
    public final boolean showText;        // Show the progress text in the center
    public final boolean roundCap;       // Use rounded corners for progress? (bool)
    // Colours
    public int progressColor;      // Progress colour (ARGB)
    public int textColor;          // Progress Text Colour (ARGB)

    public final Paint paint;

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        maxDegrees = 360;

        progressColor = Color.BLACK;
        textColor = Color.BLACK;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressWidth = 5;
        maxProgress = 100;
        showText = true;
        roundCap = true;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth();
        viewHeight = getHeight();
        int min = Math.min(viewWidth, viewHeight);

        // Insetting by half the stroke width keeps the stroke inside the square. With width 5 and
        // a smaller side of 100, the rect spans 2.5 to 97.5.
        RectF rectInner = new RectF(progressWidth / 2.0f, progressWidth / 2.0f, min - progressWidth / 2.0f, min - progressWidth / 2.0f);

        // Setup
        paint.setColor(progressColor);
        // Every paint setting is applied again on each draw, because the text step below leaves a
        // zero stroke width and the text colour in the same paint.
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);

        // Draw progress arc
        canvas.drawArc(rectInner, -90, progress, false, paint);

        // Draw progress text
        if (showText) {
            paint.setTextSize(Math.min(viewWidth, viewHeight) / 5f);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            int xPos = (canvas.getWidth() / 2);
            // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
            // vertically on the middle of the canvas.
            int yPos = (int) (((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)));

            // The angle is turned back into a percentage and truncated, so a 90 degree sweep
            // prints 90 * 100 / 360 = 25%.
            canvas.drawText((int) (progress * maxProgress / maxDegrees) + "%", xPos, yPos, paint);
        }
    }

    public void setProgress(int progress1) {
        // The target angle is maxDegrees / maxProgress × progress1, so 25 becomes 90 degrees.
        // Values are not clamped: 150 gives 540, which draws a full circle and prints 150%.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, maxDegrees / maxProgress * progress1);
        animator.setInterpolator(new DecelerateInterpolator());
        // With zero duration the animator goes straight to the target, and the listener stores it
        // and invalidates.
        animator.setDuration(0);
        animator.addUpdateListener(animation -> {
            CircularProgressBar.this.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }
}
