/*
 * Lets the user paint a pixelated mosaic over an image with finger strokes and erase it again.
 * loadImage builds coverLayer, a block-by-block pixelated copy of sourceBitmap. Each touch stroke
 * is stored in bitmap coordinates in touchPaths or erasePaths and in the stroke history.
 * rebuildMosaic turns those strokes into a mask that keeps coverLayer only under drawn, non-erased
 * strokes. onLayout fits the image into bounds, onDraw paints the source and then mosaicBitmap
 * into that rectangle, and handleTouch maps touches back through it. undo and redo move strokes
 * between redoPaths (the history) and undoPaths, and compose repeats the rebuild off-screen to
 * give a flattened bitmap; setContext must run before loadImage or touches, since both reach into
 * the activity.
 */
package com.velradex.gallery.smart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.EditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.gallery.ui2.UiActionRunnable;

public class MosaicView extends View {
    /**
     * Used as the zero ARGB components and the fully transparent colour in rebuildMosaic.
     */
    public static final int EMPTY_VALUE = 0;
    /**
     * sourceBitmap is the loaded image, coverLayer its fully pixelated copy of the same size, and
     * mosaicBitmap the part of coverLayer that survives the stroke mask; onDraw layers
     * mosaicBitmap over sourceBitmap.
     */
    public Bitmap sourceBitmap, coverLayer, mosaicBitmap;
    public EditActivity activity;
    /**
     * width and height are the image size in bitmap pixels, and zero or less makes rebuildMosaic,
     * getGridMosaic, handleTouch and onLayout do nothing; gridWidth is the block size in dp,
     * turned into pixels by dpToPx.
     */
    public int width, height, gridWidth, defaultWidth = 0;
    public Paint paint;
    public int strokeWidth, padding, pathWidthPx;
    /**
     * Stroke width in dp; it applies to every stroke, old and new, at the next rebuildMosaic.
     */
    public int pathWidth = 20;
    /**
     * Where the image sits inside the view, in view pixels, set by onLayout and used both for
     * drawing and for mapping touches.
     */
    public Rect bounds;

    /**
     * When true new strokes add mosaic, when false they remove it.
     */
    public boolean drawMode = true;
    public Path currentPath;
    public List<Path> touchPaths = new ArrayList<>();
    public List<Path> erasePaths = new ArrayList<>();
    /**
     * Strokes taken back by undo, newest last; redo pops from the end.
     */
    public ArrayList<Path> undoPaths = new ArrayList<>();
    /**
     * Every stroke still in effect, drawn or erased, in the order it was started; undo pops from
     * the end.
     */
    public ArrayList<Path> redoPaths = new ArrayList<>();
    /**
     * Records which undone strokes were erase strokes, so redo can put each back into the list it
     * came from.
     */
    private final List<Path> undoneErasePaths = new ArrayList<>();

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            strokeWidth = 6;
            padding = dpToPx(6);
            pathWidthPx = dpToPx(pathWidth);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            bounds = new Rect();
            // make sure onDraw is called for this view
            setWillNotDraw(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStrokeWidth(int width) {
        try {
            strokeWidth = width;
            paint.setStrokeWidth(width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Context other than an EditActivity makes the cast throw ClassCastException.
     */
    public void setContext(Context activity) {
        this.activity = (EditActivity) activity;
    }

    /**
     * Only affects strokes started afterwards; existing strokes stay in their list.
     */
    public void setErase(boolean isErase) {
        this.drawMode = !isErase;
    }

    public void setPATH_WIDTH(int PATH_WIDTH) {
        this.pathWidth = PATH_WIDTH;
    }

    /**
     * Only stores the value; refreshCover must run to rebuild coverLayer with the new block size.
     */
    public void setGRID_WIDTH(int GRID_WIDTH) {
        this.gridWidth = GRID_WIDTH;
    }

    /**
     * Returns the live list, so changes made by the caller show up at the next rebuildMosaic.
     */
    public List<Path> getErasePaths() {
        return erasePaths;
    }

    public List<Path> getTouchPaths() {
        return touchPaths;
    }

    public Bitmap getBitmap() {
        return mosaicBitmap;
    }

    /**
     * Keeps sourceBitmap and coverLayer, so drawing can start again on the same image; with
     * mosaicBitmap null, onDraw shows only the source until the next stroke move rebuilds it.
     */
    public final void reset() {
        try {
            touchPaths.clear();
            erasePaths.clear();
            undoPaths.clear();
            redoPaths.clear();
            if (mosaicBitmap != null) {
                mosaicBitmap.recycle();
                mosaicBitmap = null;
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Drops every stroke, drawn or erased, and the undo history. */
    public final void clear() {
        reset();
    }

    /**
     * Frees all three bitmaps and the stroke lists; loadImage calls it first so a new image never
     * mixes with old strokes.
     */
    public final void release() {
        try {
            if (coverLayer != null) {
                coverLayer.recycle();
                coverLayer = null;
            }
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            if (mosaicBitmap != null) {
                mosaicBitmap.recycle();
                mosaicBitmap = null;
            }
            touchPaths.clear();
            erasePaths.clear();
            redoPaths.clear();
            undoPaths.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes back the newest stroke in redoPaths, removing it from touchPaths or erasePaths, and
     * rebuilds from the remaining strokes. With
     * an empty redoPaths the get throws and is caught, so nothing changes.
     */
    public final void undo() {
        try {
            // Removes the newest history stroke from touchPaths when it is a draw stroke; erase
            // strokes never match here and are handled by the erasePaths check below.
            for (int i = 0; i < touchPaths.size(); i++) {
                if (redoPaths.get(redoPaths.size() - 1) == touchPaths.get(i)) {
                    touchPaths.remove(redoPaths.get(redoPaths.size() - 1));
                }
            }
            Path undone = redoPaths.remove(redoPaths.size() - 1);
            // remove returns true only for an erase stroke: with history [A drawn, B erased], undo
            // moves B into undoPaths and undoneErasePaths, and redo later returns it to erasePaths
            // rather than touchPaths.
            if (erasePaths.remove(undone)) {
                undoneErasePaths.add(undone);
            }
            undoPaths.add(undone);
            rebuildMosaic();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the newest undone stroke back into the history and back into touchPaths or
     * erasePaths, whichever it came from.
     */
    public final void redo() {
        try {
            if (undoPaths.size() > 0) {
                Path redone = undoPaths.remove(undoPaths.size() - 1);
                redoPaths.add(redone);
                if (undoneErasePaths.remove(redone)) {
                    erasePaths.add(redone);
                } else {
                    touchPaths.add(redone);
                }
            }
            // Runs even when there was nothing to redo, so the mask is rebuilt either way.
            rebuildMosaic();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needed after setGRID_WIDTH, since the block size is read only when coverLayer is built;
     * rebuildMosaic then recuts the mask from the new cover.
     */
    public final void refreshCover() {
        try {
            if (coverLayer != null) {
                coverLayer.recycle();
            }
            coverLayer = getCoverLayer();
            rebuildMosaic();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadImage(String path) {
        try {
            release();
            // A missing file leaves the view empty, since release has already dropped the old
            // image.
            if (!new File(path).exists())
                return;
            sourceBitmap = f_2.k(path);
            Objects.requireNonNull(sourceBitmap);
            width = sourceBitmap.getWidth();
            height = sourceBitmap.getHeight();
            // default grid width: the smaller side divided by 100
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(Math.min(width, height)));
            // Inserting a dot before the last two digits divides by 100: a smaller side of 1080
            // gives "10.80", rounded to 11, and 64 gives ".64", rounded to 1. A side under 10 has
            // one digit, the insert throws, builder stays null and requireNonNull ends the load
            // before coverLayer is built.
            StringBuffer builder = null;
            try {
                builder = new StringBuffer(stringBuilder);
                builder.insert(stringBuilder.length() - 2, ".");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Objects.requireNonNull(builder);
            defaultWidth = Math.round(Float.parseFloat(builder.toString()));
            // Each new image starts from its own default block size, which getDEFAULT_WIDTH
            // reports.
            gridWidth = defaultWidth;
            coverLayer = getCoverLayer();
            mosaicBitmap = null;
            // Posts through the activity, so setContext must have run; an unset activity throws
            // here and is caught after coverLayer is already built.
            this.activity.runOnUiThread(new UiActionRunnable(this, 14));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the mosaic into a new bitmap the size of finalBitmap without using the screen:
     * bitmap becomes the source, i the block size in dp, and the given lists become this view's
     * stroke lists from then on. bitmap must be at least as large as finalBitmap, or sampling
     * throws and the cover stays partly drawn. Returns null if a step throws before the result
     * exists.
     */
    public final Bitmap compose(Bitmap bitmap, Bitmap finalBitmap, List<Path> touchPaths, List<Path> erasePaths, int i) {
        Bitmap resultBitmap = null;
        try {
            sourceBitmap = bitmap;
            gridWidth = i;
            this.touchPaths = touchPaths;
            this.erasePaths = erasePaths;

            // Sizes come from finalBitmap, so the cover and the mask are both cut at that size.
            width = finalBitmap.getWidth();
            height = finalBitmap.getHeight();
            coverLayer = getGridMosaic();

            rebuildMosaic();
            resultBitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            // Source first and mosaic on top, both unscaled at the origin, the same order onDraw
            // uses on screen.
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            canvas.drawBitmap(mosaicBitmap, 0, 0, null);
            canvas.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Any exception in getGridMosaic is already caught there, so this passes its result through.
     */
    private Bitmap getCoverLayer() {
        Bitmap bitmap = null;
        try {
            bitmap = getGridMosaic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Pixelates sourceBitmap into square blocks of gridWidth dp, each filled with the colour of
     * its top-left pixel; returns null while no image size is known.
     */
    private Bitmap getGridMosaic() {
        Bitmap bitmap = null;
        try {
            if (width <= 0 || height <= 0) {
                return null;
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(bitmap);

            // Never below 1 px, so a zero grid width or a failed dpToPx cannot cause a division by
            // zero below.
            int blockWidth = Math.max(1, dpToPx(gridWidth));
            // Rounds up so a partial last column or row is covered: width 1000 with 22 px blocks
            // gives 46 columns, the last clamped to span 990 to 1000.
            int w = (int) Math.ceil(1.0f * width / blockWidth);
            int h = (int) Math.ceil(1.0f * height / blockWidth);
            Paint myPaint = new Paint();
            myPaint.setAntiAlias(true);
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    int p1 = blockWidth * i;
                    int p2 = blockWidth * j;
                    int p3 = blockWidth * i + blockWidth;
                    int p4 = blockWidth * j + blockWidth;
                    p3 = p3 > width ? width : p3;
                    p4 = p4 > height ? height : p4;
                    // p1 and p2 always fall inside the image, since i < ceil(width / blockWidth)
                    // keeps blockWidth * i below width.
                    int color = sourceBitmap.getPixel(p1, p2);
                    Rect rect = new Rect(p1, p2, p3, p4);
                    myPaint.setColor(color);
                    canvas.drawRect(rect, myPaint);
                }

            }

            canvas.save();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Paints the draw strokes into a mask, clears the erase strokes out of it, then keeps
     * coverLayer only where the mask is opaque. coverLayer must exist; if it is null the draw
     * throws and is caught, leaving mosaicBitmap transparent.
     */
    public final void rebuildMosaic() {
        try {
            if (width <= 0 || height <= 0) {
                return;
            }


            if (mosaicBitmap != null) {
                mosaicBitmap.recycle();
            }
            mosaicBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Bitmap eraseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


            // Read from pathWidth on every rebuild so setPATH_WIDTH reaches earlier strokes too;
            // the width is in screen pixels but the mask is at bitmap resolution, so its on-screen
            // width scales with how the image is fitted.
            pathWidthPx = dpToPx(pathWidth);
            Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setAntiAlias(true);
            myPaint.setStrokeJoin(Paint.Join.ROUND);
            myPaint.setStrokeCap(Paint.Cap.ROUND);
            myPaint.setPathEffect(new CornerPathEffect(10));
            myPaint.setStrokeWidth(pathWidthPx);
            // Only the alpha of this colour matters, since the mask is used solely through DST_IN.
            myPaint.setColor(0xFFFFFF00);

            Canvas touchCanvas = new Canvas(eraseBitmap);
            for (Path touchPath : touchPaths) {
                touchCanvas.drawPath(touchPath, myPaint);
            }
            // All erase strokes are applied after all draw strokes, so an erase removes mosaic
            // even under a draw stroke started later.
            myPaint.setColor(EMPTY_VALUE);
            // CLEAR makes mask pixels under an erase stroke fully transparent whatever the paint
            // colour.
            myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (erasePaths.size() > 0) {
                for (Path erasePath : erasePaths) {
                    touchCanvas.drawPath(erasePath, myPaint);
                }
            }

            Canvas mosaicCanvas = new Canvas(mosaicBitmap);
            mosaicCanvas.drawARGB(EMPTY_VALUE, EMPTY_VALUE, EMPTY_VALUE, EMPTY_VALUE);

            mosaicCanvas.drawBitmap(coverLayer, 0, 0, null);

            // keep the mosaic only where paths were drawn
            Paint bitPaint = new Paint();
            bitPaint.reset();
            bitPaint.setAntiAlias(true);
            // DST_IN keeps each cover pixel scaled by the mask alpha at that point, so stroke
            // areas show full mosaic and everything else becomes transparent.
            bitPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mosaicCanvas.drawBitmap(eraseBitmap, 0, 0, bitPaint);

            bitPaint.setXfermode(null);
            mosaicCanvas.save();
            eraseBitmap.recycle();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5 and becomes 53. Returns 0 if the
     * lookup throws.
     */
    public final int dpToPx(int dp) {
        int px = 0;
        try {
            px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    getContext().getResources().getDisplayMetrics()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The super result is ignored; returning true always keeps this view receiving the rest of
        // each gesture, and every event is logged.
        super.dispatchTouchEvent(event);
        try {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            Log.d("MosaicView", "action " + action + " x " + x + " y " + y);
            handleTouch(action, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Starts a stroke on ACTION_DOWN and extends it on ACTION_MOVE; other actions, ACTION_UP
     * included, change nothing, so a tap without a move leaves a stroke with only a start point.
     */
    public final void handleTouch(int action, int x, int y) {
        try {
            if (width <= 0 || height <= 0 || x < bounds.left || x > bounds.right ||
                    y < bounds.top || y > bounds.bottom) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // Drops the current stroke so a gesture that starts outside the image draws
                    // nothing even after moving inside; such a move hits a null path, throws and
                    // is caught.
                    currentPath = null;
                }
                return;
            }
            // map view coordinates to bitmap coordinates
            int viewWidth = bounds.width();
            // One scale serves both axes because onLayout keeps the aspect ratio: bounds 540 wide
            // over a 1080-wide image gives 0.5, so a touch 100 px right of bounds.left maps to x
            // 200.
            float scale = 1.0f * viewWidth / width;
            x = (int) ((x - bounds.left) / scale);
            y = (int) ((y - bounds.top) / scale);

            if (action == MotionEvent.ACTION_DOWN) {
                currentPath = new Path();
                currentPath.moveTo(x, y);
                if (drawMode) {
                    touchPaths.add(currentPath);
                } else {
                    erasePaths.add(currentPath);
                }
                // Each new stroke, draw or erase, joins the history that undo pops from.
                redoPaths.add(currentPath);
                // Sets the activity's R1, P1, Q1 and N1 from touchPaths and S1 and O1 from
                // undoPaths; with no activity set this throws and is caught after the stroke is
                // already recorded.
                if (getTouchPathsSize() > 0) {
                    this.activity.R1.setClickable(true);
                    this.activity.P1.setAlpha(1f);
                    this.activity.P1.setTextColor(ContextCompat.getColor(this.activity, R.color.icons_color));
                    this.activity.Q1.setClickable(true);
                    this.activity.N1.setAlpha(1f);
                    this.activity.N1.setTextColor(ContextCompat.getColor(this.activity, R.color.icons_color));
                } else {
                    this.activity.R1.setClickable(false);
                    this.activity.P1.setAlpha(0.5f);
                }
                if (getUndoPathsSize() > 0) {
                    this.activity.S1.setClickable(true);
                    this.activity.O1.setAlpha(1f);
                    this.activity.O1.setTextColor(ContextCompat.getColor(this.activity, R.color.icons_color));
                } else {
                    this.activity.S1.setClickable(false);
                    this.activity.O1.setAlpha(0.5f);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                currentPath.lineTo(x, y);
                // The whole mask is rebuilt on every move, so the cost grows with image size and
                // stroke count.
                rebuildMosaic();
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getUndoPathsSize() {
        return undoPaths.size();
    }

    public int getTouchPathsSize() {
        return touchPaths.size();
    }

    public int getDEFAULT_WIDTH() {
        return defaultWidth;
    }

    public int getCurrentWidth() {
        return gridWidth;
    }

    /**
     * Fits the image inside the view minus padding on each side, keeping its aspect ratio, and
     * centres it. A 1036x1500 view with 18 px padding and a 4000x3000 image gives scales 0.25 and
     * 0.488; the smaller wins and bounds become (18, 375, 1018, 1125). Bounds stay empty until a
     * layout pass after an image is loaded.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            if (width <= 0 || height <= 0) {
                return;
            }
            int viewWidth = right - left;
            int viewHeight = bottom - top;
            float xScale = 1.0f * (viewWidth - 2 * padding) / width;
            float yScale = 1.0f * (viewHeight - 2 * padding) / height;
            float scale = Math.min(xScale, yScale);
            int scaledWidth = (int) (width * scale);
            int scaledHeight = (int) (height * scale);
            int paddingX = (viewWidth - scaledWidth) / 2;
            int paddingY = (viewHeight - scaledHeight) / 2;
            bounds.set(paddingX, paddingY, scaledWidth + paddingX, scaledHeight + paddingY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bitmaps are stretched into the same bounds, so the mosaic lines up with the source
     * beneath it.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (sourceBitmap != null) {
                canvas.drawBitmap(sourceBitmap, null, bounds, null);
            }
            if (mosaicBitmap != null) {
                canvas.drawBitmap(mosaicBitmap, null, bounds, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
