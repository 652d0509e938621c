/*
 * Lets the user pan, pinch-zoom and rotate an ImageView by editing its image matrix. The first
 * touch copies the view's matrix and switches the view to MATRIX scaling. Each gesture then starts
 * from a snapshot in startMatrix, and each move rebuilds currentMatrix from that snapshot plus the
 * translation, scale or rotation since the gesture began. Every event ends by applying
 * currentMatrix and returning true, so the listener consumes all touches on the view.
 */
package app.gallery.ui2;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class ZoomRotateTouchListener implements View.OnTouchListener {
    /**
     * Set on the first DOWN so the view's own matrix is copied only once; later gestures build on
     * currentMatrix.
     */
    public boolean msave;
    public final Matrix currentMatrix = new Matrix();
    public final Matrix startMatrix = new Matrix();
    /**
     * 0 is idle, 1 a one-finger drag and 2 a two-finger pinch; lifting either of two fingers sets
     * it to 0, so the remaining finger moves nothing until the next DOWN.
     */
    public int touchMode = 0;
    public float startRotation = 0.0f;
    public final PointF startPoint = new PointF();
    public final PointF midPoint = new PointF();
    public float startDistance = 1.0f;
    /**
     * Non-null only from a second finger going down until the next DOWN, UP or POINTER_UP;
     * rotation is applied only while it is set.
     */
    public float[] lastEvent = null;
    public long firstTapTime;
    public long secondTapTime;
    /**
     * Alternates between 0 and 1 on each DOWN to choose which tap time to record.
     */
    public int check;

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, between -180 and 180: pointers at
     * (0,0) and (100,0) give atan2(0, -100), which is 180.
     */
    public static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Distance between the first two pointers: (0,0) and (30,40) give 50.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((y * y) + (x * x));
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;
        String s = (new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?",
                "9?"})[event.getAction() & 255];
        for (int i = 0; i < event.getPointerCount(); i++) {
            event.getPointerId(i);
            event.getX(i);
            event.getY(i);
            event.getPointerCount();
        }
        switch (event.getAction() & 255) {
            case 0:
                // Track the times of the last two taps
                if (this.check == 0) {
                    this.firstTapTime = System.currentTimeMillis();
                }
                if (this.check == 1) {
                    this.secondTapTime = System.currentTimeMillis();
                }
                int i2 = this.check + 1;
                this.check = i2;
                if (i2 > 1) {
                    this.check = 0;
                }
                if (!this.msave) {
                    this.currentMatrix.set(imageView.getImageMatrix());
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.msave = true;
                }
                try {
                    // Two taps within 300 ms reset the tap tracking
                    if (Math.abs(this.secondTapTime - this.firstTapTime) < 300) {
                        this.secondTapTime = 0L;
                        this.firstTapTime = 0L;
                        this.check = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Moves are applied to this snapshot each time, so they do not pile up from one
                // move to the next.
                this.startMatrix.set(this.currentMatrix);
                this.startPoint.set(event.getX(), event.getY());
                this.touchMode = 1;
                this.lastEvent = null;
                break;
            case 1:
                this.touchMode = 0;
                this.lastEvent = null;
                break;
            case 2:
                int i3 = this.touchMode;
                if (i3 == 1) {
                    this.currentMatrix.set(this.startMatrix);
                    // Going down at (100,100) and moving to (130,90) shifts the snapshot by
                    // (30,-10).
                    this.currentMatrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                } else if (i3 == 2 && event.getPointerCount() == 2) {
                    float spacing = spacing(event);
                    this.currentMatrix.set(this.startMatrix);
                    // The scale is the ratio to the spacing at POINTER_DOWN, taken about the
                    // midpoint from then: 100 px growing to 150 px gives 1.5. A spacing of 10 px
                    // or less skips scaling and keeps only the rotation.
                    if (spacing > 10.0f) {
                        float f = spacing / this.startDistance;
                        this.currentMatrix.postScale(f, f, this.midPoint.x, this.midPoint.y);
                    }
                    if (this.lastEvent != null) {
                        // Rotates by the angle change since POINTER_DOWN, about the view's centre
                        // rather than the finger midpoint; the measured sizes are halved in
                        // integer arithmetic.
                        this.currentMatrix.postRotate(angle(event) - this.startRotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                    }
                }
                break;
            case 5:
                // Second finger down: remember distance, midpoint and angle for pinch and rotate
                this.startDistance = spacing(event);
                this.startMatrix.set(this.currentMatrix);
                this.midPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                this.touchMode = 2;
                float[] fArr = new float[4];
                this.lastEvent = fArr;
                fArr[0] = event.getX(0);
                this.lastEvent[1] = event.getX(1);
                this.lastEvent[2] = event.getY(0);
                this.lastEvent[3] = event.getY(1);
                this.startRotation = angle(event);
                break;
            case 6:
                this.touchMode = 0;
                this.lastEvent = null;
                break;
        }
        imageView.setImageMatrix(this.currentMatrix);
        return true;
    }
}
