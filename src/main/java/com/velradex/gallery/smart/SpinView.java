/*
 * A loading image that is drawn rotated by the rotation angle about its centre. Attaching to a
 * window sets spinning and posts spinRunnable, and detaching clears spinning.
 */
package com.velradex.gallery.smart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.activity.i_2;

@SuppressLint("AppCompatCustomView")
public class SpinView extends ImageView {
    public boolean spinning;
    public float rotation;
    public i_2 spinRunnable;
    public int animationSpeed;

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.mipmap.loading_image);
        this.animationSpeed = 83;
        this.spinRunnable = new i_2(this, 20);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.spinning = true;
        post(this.spinRunnable);
    }

    @Override
    public final void onDetachedFromWindow() {
        this.spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The pivot uses integer halves, so a 101-pixel width turns about x = 50.
        canvas.rotate(this.rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    public void setAnimationSpeed(float speed) {
        // The speed divides the base of 83, so 2 gives 41, 0.5 gives 166, and 0 gives
        // Integer.MAX_VALUE, because Java casts float infinity to that value.
        this.animationSpeed = (int) (83.0F / speed);
    }
}
