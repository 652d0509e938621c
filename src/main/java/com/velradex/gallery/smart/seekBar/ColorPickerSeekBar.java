/*
 * Turns a seek bar into a color picker over a horizontal gradient of eight stops. onSizeChanged
 * paints the gradient as the progress drawable and sets the range to 0..1791, and
 * onProgressChanged turns each position into an opaque color with a piecewise ramp across the same
 * stops. The color goes to the activity held by the EditColorListener, whose mode picks text
 * color, shadow color or a plain selected color. Moving the bar has no effect until a listener is
 * set through setOnColorSeekBarChangeListener.
 */
package com.velradex.gallery.smart.seekBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.velradex.gallery.smart.activities.EditActivity;

import callbacks.ColorChangeListener;

import listeners.EditColorListener;

import textedit.PaintSettings;
import textedit.TextLayer;

public class ColorPickerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * When null, progress changes are ignored; when set, it must be an EditColorListener, because
     * onProgressChanged casts it to that type.
     */
    public ColorChangeListener colorListener;
    public Drawable thumbDrawable;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar listens to itself, so replacing this listener through setOnSeekBarChangeListener
        // would stop all color updates.
        setOnSeekBarChangeListener(this);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do when tracking starts.
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do when tracking stops.
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Kept so that getThumb returns it; onSizeChanged needs its intrinsic width to size the
        // gradient.
        this.thumbDrawable = thumb;
    }

    @Override
    public Drawable getThumb() {
        return this.thumbDrawable;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ColorChangeListener colorChangeListener = this.colorListener;
        if (colorChangeListener == null) {
            return;
        }
        // Worked example: progress 600 falls in the third segment, and 600 % 256 = 88, so r = 0, g
        // = 255, b = 88.
        int r = 0;
        int g = 0;
        int b = 0;
        // Each 256-step segment blends towards the next gradient stop:
        // black, blue, green, cyan, red, magenta, yellow, white.
        if (progress < 256) {
            r = 0;
            g = 0;
            b = progress;
        } else if (progress < 512) {
            r = 0;
            g = progress % 256;
            b = 255 - (progress % 256);
        } else if (progress < 768) {
            r = 0;
            g = 255;
            b = progress % 256;
        } else if (progress < 1024) {
            r = progress % 256;
            g = 255 - (progress % 256);
            b = 255 - (progress % 256);
        } else if (progress < 1280) {
            r = 255;
            g = 0;
            b = progress % 256;
        } else if (progress < 1536) {
            r = 255;
            g = progress % 256;
            b = 255 - (progress % 256);
        } else if (progress < 1792) {
            r = 255;
            g = 255;
            b = progress % 256;
        } else {
            // Progress from 1792 up is past the range set in onSizeChanged and yields black.
            r = 0;
            g = 0;
            b = 0;
        }
        // Alpha is fixed at 255, so every picked color is opaque.
        int color = Color.argb(255, r, g, b);
        EditColorListener editColorListener = (EditColorListener) colorChangeListener;
        int mode = editColorListener.mode;
        EditActivity activity = editColorListener.activity;
        // Each branch catches and prints any exception, so a failure midway keeps the fields
        // already written and skips the rest without stopping the seek bar.
        switch (mode) {
            case 1:
                try {
                    // The activity fields are written first and then copied into paintSettings, so
                    // both hold the same color and progress.
                    activity.textColor = color;
                    activity.textColorProgress = seekBar.getProgress();
                    PaintSettings settings = activity.paintSettings;
                    settings.textColor = activity.textColor;
                    settings.textColorProgress = activity.textColorProgress;
                    activity.textLayer.textPaint.setColor(settings.textColor);
                    // Redraws the canvas so the new text color shows at once.
                    activity.canvasView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    activity.shadowColor = color;
                    activity.shadowColorProgress = seekBar.getProgress();
                    PaintSettings settings = activity.paintSettings;
                    settings.shadowColor = activity.shadowColor;
                    settings.shadowColorProgress = activity.shadowColorProgress;
                    TextLayer textLayer = activity.textLayer;
                    // The shadow is rebuilt with the stored radius and offsets, and only its color
                    // changes.
                    textLayer.textPaint.setShadowLayer(settings.shadowRadius, settings.shadowDx, settings.shadowDy,
                            settings.shadowColor);
                    activity.canvasView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    // Any other mode only stores the color; nothing is redrawn here.
                    activity.selectedColor = color;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the width minus the thumb width. With null positions, the eight stops
        // are evenly spaced over seven intervals, matching the seven 256-step segments, and CLAMP
        // repeats the end colors past that span.
        LinearGradient test = new LinearGradient(0.0f, 0.0f, getMeasuredWidth() - getThumb().getIntrinsicWidth(), 0.0f, new int[]{-16777216, -16776961, -16711936, -16711681, -65536, -65281, -256, -1}, (float[]) null, Shader.TileMode.CLAMP);
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setShader(test);
        setProgressDrawable(shape);
        // Seven segments of 256 steps give 7 * 256 - 1 = 1791 as the last position.
        setMax(1791);
        // The first layout moves the bar to the white end. With a listener set, this also sends
        // white through onProgressChanged.
        if (oldw == 0 && oldh == 0) {
            setProgress(1791);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns color updates off.
     */
    public void setOnColorSeekBarChangeListener(ColorChangeListener colorListener) {
        this.colorListener = colorListener;
    }
}
