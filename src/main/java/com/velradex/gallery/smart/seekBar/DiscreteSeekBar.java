/*
 * Shows the seek bar's value in a popup bubble over its thumb while the user drags. The bar
 * listens to itself. Each change updates the bubble's text and, while the bubble is showing, moves
 * it to the thumb's centre. The event is then passed on to the single outside listener set through
 * setOnProgressChangeListener. Touch start fills in the current value and posts the task that
 * opens the bubble; touch stop dismisses the bubble and calls close on the thumb drawable.
 */
package com.velradex.gallery.smart.seekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.privacy2.ViewTaskRunner;
import indicators.IndicatorDrawable;
import indicators.IndicatorPopup;

/**
 * A seek bar with whole steps that shows its value in a bubble over the thumb while dragged. The
 * bubble is opened by ViewTaskRunner type 5 and follows the thumb; listeners are set with
 * setOnProgressChangeListener.
 */
public class DiscreteSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    public static final int COLOR = 0xFF2196F3;
    public IndicatorDrawable thumb;
    public IndicatorPopup indicatorPopup;
    public SeekBar.OnSeekBarChangeListener progressListener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb is 18 dp, which is 54 px at a density of 3.
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        thumb = new IndicatorDrawable(COLOR, size);
        setThumb(thumb);
        indicatorPopup = new IndicatorPopup(context, COLOR);
        // The bar registers itself as its own change listener. Calling setOnSeekBarChangeListener
        // from outside would replace it and stop the bubble updating, so outside code has to use
        // setOnProgressChangeListener.
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (indicatorPopup != null) {
            indicatorPopup.setValue(String.valueOf(progress));
            if (indicatorPopup.showing) {
                // Thumb bounds are relative to the padded track, so the left padding is added and
                // the thumb offset removed. A centre of 100, padding of 16 and offset of 8 give
                // 108 in view coordinates.
                indicatorPopup.updatePosition(thumb.getBounds().centerX() + getPaddingLeft() - getThumbOffset());
            }
        }
        if (progressListener != null) {
            progressListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The value is set before the bubble opens, so it shows the current progress even if no
        // change follows the touch.
        indicatorPopup.setValue(String.valueOf(getProgress()));
        post(new ViewTaskRunner(this, 5));
        if (progressListener != null) {
            progressListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        indicatorPopup.dismiss();
        thumb.close();
        if (progressListener != null) {
            progressListener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed before detaching so the bubble is not left open after the view leaves its
        // window.
        indicatorPopup.dismiss();
        super.onDetachedFromWindow();
    }
}
