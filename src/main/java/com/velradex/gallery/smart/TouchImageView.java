package com.velradex.gallery.smart;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture can be zoomed with two fingers or a double tap and panned while zoomed. The picture
 * is fitted into the view (centered, aspect kept) whenever it or the view's size changes; a single tap is a click.
 * While zoomed it reports that it can scroll sideways, so a ViewPager it sits in pans the picture instead of
 * turning the page until an edge is reached.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private float zoom = 1f;
    private float lastX;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms in around the tapped point, or back out to the fitted picture.
                if (zoom > MIN_ZOOM) {
                    zoomBy(MIN_ZOOM / zoom, e.getX(), e.getY());
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM / zoom, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > MIN_ZOOM) {
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    apply();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view places the picture itself; any other scale type would undo the zoom.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set a picture before this class's fields exist.
        if (drawMatrix != null) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        float dx = event.getActionMasked() == MotionEvent.ACTION_DOWN ? 0f : event.getX() - lastX;
        lastX = event.getX();
        if (zoom > MIN_ZOOM && getParent() != null) {
            // Keeps the pager from taking the gesture while the picture is being panned or pinched.
            boolean pans = dx == 0f ? canPan() : canScrollHorizontally(dx < 0f ? 1 : -1);
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || pans);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom <= MIN_ZOOM || getDrawable() == null) {
            return false;
        }
        drawMatrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float width = getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
        if (width <= getWidth()) {
            return false;
        }
        // direction < 0 asks whether content lies to the left, > 0 whether it lies to the right.
        return direction < 0 ? left < -1f : left + width > getWidth() + 1f;
    }

    private boolean canPan() {
        return canScrollHorizontally(-1) || canScrollHorizontally(1);
    }

    /** Fits the picture into the view, centered, and drops any zoom. */
    private void fit() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                    (float) viewHeight / drawable.getIntrinsicHeight());
            float dx = getPaddingLeft() + (viewWidth - drawable.getIntrinsicWidth() * scale) / 2f;
            float dy = getPaddingTop() + (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f;
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate(dx, dy);
        }
        zoom = MIN_ZOOM;
        drawMatrix.set(baseMatrix);
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        if (zoom == MIN_ZOOM) {
            drawMatrix.set(baseMatrix);
        } else {
            drawMatrix.postScale(factor, factor, focusX, focusY);
            keepInside();
        }
        apply();
    }

    /** Moves the zoomed picture so that no gap shows at an edge it covers, and centers it on an axis it does not fill. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        drawMatrix.getValues(values);
        float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];
        float dx = width <= getWidth() ? (getWidth() - width) / 2f - x : Math.min(0f, Math.max(getWidth() - width, x)) - x;
        float dy = height <= getHeight() ? (getHeight() - height) / 2f - y : Math.min(0f, Math.max(getHeight() - height, y)) - y;
        drawMatrix.postTranslate(dx, dy);
    }

    private void apply() {
        setImageMatrix(drawMatrix);
    }
}
