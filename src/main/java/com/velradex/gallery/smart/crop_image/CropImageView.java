/*
 * Keeps two rectangles in view coordinates: imageRect, where the fitted bitmap is drawn, and
 * window, the crop window inside it. Each change of bitmap, view size or ratio recomputes
 * imageRect in layoutImage and then resets the window, so a ratio change or a turn discards the
 * window the user set. Touch events move or resize the window, onDraw paints the shade, guides,
 * border and corners around it, and getCropRect scales it back to bitmap pixels for crop. rotate
 * replaces the bitmap and adds its step to options.rotationDegrees, which a caller can use to cut
 * a second picture the same way.
 */
package com.velradex.gallery.smart.crop_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import crop.CropShape;
import crop.GuidelinesMode;

/**
 * Shows a picture fitted in the view with a crop window over it. A corner drags the window's size
 * (keeping the aspect ratio when one is set), the inside drags the window. Looks and limits come
 * from CropImageOptions.
 */
public class CropImageView extends View {
    /**
     * Replaced as a whole by setOptions; rotate writes rotationDegrees back into it, so whoever
     * passed the object sees the turn.
     */
    public CropImageOptions options = new CropImageOptions();
    /**
     * After rotate this is the turned copy, so getCropRect works in the turned picture's pixels.
     */
    public Bitmap bitmap;
    /** Where the picture is drawn in the view. */
    public final RectF imageRect = new RectF();
    /** The crop window, in view coordinates, always inside imageRect. */
    public final RectF window = new RectF();
    /**
     * A zero on either side keeps the window free in both resetWindow and drag.
     */
    public int aspectRatioX;
    public int aspectRatioY;
    public final Paint overlayPaint = new Paint();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * One of the DRAG_ constants, chosen by pick on ACTION_DOWN and used by every ACTION_MOVE
     * until the finger lifts.
     */
    private int dragMode;
    /**
     * Last touch point, so each move applies only the change since the previous event.
     */
    private float lastX;
    private float lastY;
    private boolean touching;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT_TOP = 2;
    private static final int DRAG_RIGHT_TOP = 3;
    private static final int DRAG_LEFT_BOTTOM = 4;
    private static final int DRAG_RIGHT_BOTTOM = 5;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the default options so the paints are set even if setOptions is never called.
        setOptions(options);
    }

    public void setOptions(CropImageOptions options) {
        this.options = options;
        overlayPaint.setColor(options.overlayColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(options.borderLineColor);
        borderPaint.setStrokeWidth(options.borderLineThickness);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setStrokeWidth(options.borderCornerThickness);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(options.guidelinesColor);
        // Guides use half the configured thickness but never less than one pixel: a thickness of 1
        // gives 0.5, raised to 1.
        guidelinePaint.setStrokeWidth(Math.max(1f, options.guidelinesThickness / 2f));
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // imageRect must be laid out before resetWindow copies it; before the view has a size both
        // stay empty until onSizeChanged runs.
        layoutImage();
        resetWindow();
        invalidate();
    }

    /** Fixes the window's aspect ratio; 0 for either side lets it be free. */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        // The window is reset to the largest centred one of the new ratio rather than reshaped
        // from its current size.
        resetWindow();
        invalidate();
    }

    /** Turns the picture by degrees (a multiple of 90). */
    public void rotate(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // createBitmap with the rotation matrix builds a new bitmap whose width and height swap
        // for 90 or 270 degrees.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // A negative stored angle counts as 0 and the sum wraps at 360: 270 plus a 90 step gives
        // 0.
        options.rotationDegrees = ((options.rotationDegrees < 0 ? 0 : options.rotationDegrees) + degrees) % 360;
        layoutImage();
        resetWindow();
        invalidate();
    }

    /** The crop window in the picture's pixels. */
    public Rect getCropRect() {
        if (bitmap == null || imageRect.width() <= 0) {
            return new Rect();
        }
        // One factor serves both axes because layoutImage scales the bitmap uniformly. Example: a
        // 4000 px wide bitmap drawn 960 wide gives about 4.17, so a window edge 100 px right of
        // imageRect.left maps to pixel 417.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((window.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((window.top - imageRect.top) * scale));
        int right = Math.min(bitmap.getWidth(), Math.round((window.right - imageRect.left) * scale));
        int bottom = Math.min(bitmap.getHeight(), Math.round((window.bottom - imageRect.top) * scale));
        // Each side is clamped to the bitmap and the result is at least 1x1, so crop is never
        // handed an empty rectangle.
        return new Rect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    /** The picture inside the crop window. */
    public Bitmap getCroppedImage() {
        // The rect is already in the shown bitmap's pixels, so its own size is passed and no
        // rotation; a null bitmap gives zero sizes and so a null result.
        return crop(bitmap, getCropRect(), bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight(), 0);
    }

    /**
     * Crops another picture of the same content (rotated by rotation degrees first) at the place
     * of rect, which is given for a picture of width by height.
     */
    public static Bitmap crop(Bitmap source, Rect rect, int width, int height, int rotation) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        // Turns the source first so it matches the turned picture that rect was measured on; 0 or
        // 360 skips the copy.
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        // Separate factors per axis let the source differ in size from the measured picture.
        // Example: rect 100,50,300,250 for 400x300 on an 800x600 source gives sx = sy = 2 and the
        // cut 200,100,600,500.
        float sx = (float) source.getWidth() / width;
        float sy = (float) source.getHeight() / height;
        // Left and top stay inside the source and right and bottom at least one pixel past them,
        // so createBitmap always gets a width and height of at least 1.
        int left = Math.max(0, Math.min(source.getWidth() - 1, Math.round(rect.left * sx)));
        int top = Math.max(0, Math.min(source.getHeight() - 1, Math.round(rect.top * sy)));
        int right = Math.max(left + 1, Math.min(source.getWidth(), Math.round(rect.right * sx)));
        int bottom = Math.max(top + 1, Math.min(source.getHeight(), Math.round(rect.bottom * sy)));
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // imageRect depends on the view size, so both are redone here and the window goes back to
        // its default.
        layoutImage();
        resetWindow();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.setEmpty();
            return;
        }
        // Half a handle is kept free on each side so corner marks and their touch area stay inside
        // the view.
        float padding = options.handleSize / 2f;
        float availableWidth = getWidth() - 2 * padding;
        float availableHeight = getHeight() - 2 * padding;
        // The smaller factor fits the whole picture. Example: a 1000x800 view with handleSize 40
        // leaves 960x760; a 4000x3000 bitmap gets min(0.24, 0.253) = 0.24, is drawn 960x720 and is
        // centred at left 20, top 40.
        float scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        imageRect.set(left, top, left + width, top + height);
    }

    /** The largest window of the aspect ratio, centred in the picture (the whole picture if free). */
    private void resetWindow() {
        window.set(imageRect);
        if (aspectRatioX > 0 && aspectRatioY > 0 && !imageRect.isEmpty()) {
            // Full width is tried first, full height when that is too tall. Example: in a 960x720
            // image, 16:9 gives 960x540; 9:16 would need height 1706.7 > 720, so it becomes
            // 405x720.
            float ratio = (float) aspectRatioX / aspectRatioY;
            float width = imageRect.width();
            float height = width / ratio;
            if (height > imageRect.height()) {
                height = imageRect.height();
                width = height * ratio;
            }
            window.set(imageRect.centerX() - width / 2f, imageRect.centerY() - height / 2f,
                    imageRect.centerX() + width / 2f, imageRect.centerY() + height / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (!options.showCropOverlay) {
            return;
        }
        Path outside = new Path();
        // EVEN_ODD makes the part covered by both the image rect and the window count as outside
        // the path, so the overlay shades only around the window.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        if (options.cropShape == CropShape.OVAL) {
            outside.addOval(window, Path.Direction.CW);
        } else {
            outside.addRect(window, Path.Direction.CW);
        }
        canvas.drawPath(outside, overlayPaint);
        // ON always draws the lines at thirds; ON_TOUCH only while a drag is under way.
        if (options.guidelines == GuidelinesMode.ON || (options.guidelines == GuidelinesMode.ON_TOUCH && touching)) {
            float thirdWidth = window.width() / 3f;
            float thirdHeight = window.height() / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(window.left + thirdWidth * i, window.top, window.left + thirdWidth * i, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, window.top + thirdHeight * i, window.right, window.top + thirdHeight * i, guidelinePaint);
            }
        }
        if (options.cropShape == CropShape.OVAL) {
            canvas.drawOval(window, borderPaint);
        } else {
            canvas.drawRect(window, borderPaint);
        }
        float length = options.borderCornerLength;
        float offset = options.borderCornerOffset;
        // Each corner is an L of two lines pointing into the window, pushed outward by
        // borderCornerOffset; the signs of the lengths pick the direction.
        drawCorner(canvas, window.left - offset, window.top - offset, length, length);
        drawCorner(canvas, window.right + offset, window.top - offset, -length, length);
        drawCorner(canvas, window.left - offset, window.bottom + offset, length, -length);
        drawCorner(canvas, window.right + offset, window.bottom + offset, -length, -length);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dy, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when the press misses the window and its corners leaves the
                // gesture to other views, and this view then gets no further events from it.
                dragMode = pick(x, y);
                touching = dragMode != DRAG_NONE;
                lastX = x;
                lastY = y;
                invalidate();
                return touching;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the last event, not the press, so a move that was clamped
                // does not pile up the missing distance.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                touching = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int pick(float x, float y) {
        float reach = options.handleSize;
        // Corners are checked before the inside and in this order, so on a small window with
        // several corners in reach the top-left one wins.
        if (near(x, y, window.left, window.top, reach)) {
            return DRAG_LEFT_TOP;
        }
        if (near(x, y, window.right, window.top, reach)) {
            return DRAG_RIGHT_TOP;
        }
        if (near(x, y, window.left, window.bottom, reach)) {
            return DRAG_LEFT_BOTTOM;
        }
        if (near(x, y, window.right, window.bottom, reach)) {
            return DRAG_RIGHT_BOTTOM;
        }
        return window.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    private static boolean near(float x, float y, float px, float py, float reach) {
        return Math.abs(x - px) <= reach && Math.abs(y - py) <= reach;
    }

    private void drag(float dx, float dy) {
        if (dragMode == DRAG_MOVE) {
            // The step is clamped so the window stops at the image edges: with 10 px of room on
            // the left, a dx of -30 moves it by -10.
            float moveX = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
            float moveY = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
            window.offset(moveX, moveY);
            return;
        }
        if (dragMode == DRAG_NONE) {
            return;
        }
        // Works on a copy so a resize that breaks a limit can be dropped without touching window.
        RectF next = new RectF(window);
        boolean left = dragMode == DRAG_LEFT_TOP || dragMode == DRAG_LEFT_BOTTOM;
        boolean top = dragMode == DRAG_LEFT_TOP || dragMode == DRAG_RIGHT_TOP;
        if (left) {
            next.left = Math.max(imageRect.left, next.left + dx);
        } else {
            next.right = Math.min(imageRect.right, next.right + dx);
        }
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            // With a ratio the height follows the new width and dy is ignored; the opposite edges
            // stay fixed. Example: 4:5 and width 200 give height 250.
            float height = next.width() * aspectRatioY / aspectRatioX;
            if (top) {
                next.top = next.bottom - height;
            } else {
                next.bottom = next.top + height;
            }
            // If the derived height would leave the image, the whole step is dropped rather than
            // shrunk.
            if (next.top < imageRect.top || next.bottom > imageRect.bottom) {
                return;
            }
        } else if (top) {
            next.top = Math.max(imageRect.top, next.top + dy);
        } else {
            next.bottom = Math.min(imageRect.bottom, next.bottom + dy);
        }
        // A step that would make the window smaller than the minimum size is ignored, so the
        // window keeps its last size.
        if (next.width() >= options.minCropWindowWidth && next.height() >= options.minCropWindowHeight) {
            window.set(next);
        }
    }
}
