/*
 * Draws freehand strokes over the editor, plus a cursor at the last touch point. The strokes live
 * in the EditActivity's drawnPaths list. A touch down builds a DrawPath from the activity's
 * brushColor, brushSize and brushAlpha, appends it to that list, empties redoPaths and refreshes
 * the undo, erase and redo controls. Move events extend that same path, and up drops the
 * reference. Each touch event ends in invalidate, after which onDraw repaints the stored paths in
 * list order with the cursor on top.
 */
package app.gallery.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.EditActivity;

import java.util.Iterator;

import androidx.core.content.ContextCompat;

public final class DrawView extends View {

    public final EditActivity activity;
    public final Context context;
    /**
     * The stroke being drawn: set on touch down, extended on move and set to null on up. The same
     * object also sits in drawnPaths.
     */
    public DrawPath currentPath;
    public final Paint pathPaint;
    public final Paint ringPaint;
    public final Paint dotPaint;
    public float touchX;
    public float touchY;
    /**
     * When false, onDraw leaves out both the dot and the ring.
     */
    public boolean showCursor = true;

    public DrawView(EditActivity activity, int width, int height) {
        super(activity);
        context = this.activity = activity;
        pathPaint = new Paint();
        // The cursor starts at the view's centre; integer division means a width of 1081 gives
        // 540.
        touchX = width / 2;
        touchY = height / 2;
        ringPaint = new Paint();
        // As an ARGB int, -65536 is 0xFFFF0000, which is opaque red, used for the brush-size ring.
        ringPaint.setColor(-65536);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3.0f);
        dotPaint = new Paint();
        dotPaint.setColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        EditActivity editActivity = this.activity;
        super.onDraw(canvas);
        Object element;
        Paint paint;

        // One Paint is reconfigured for each path, and drawPath runs in the loop's update clause
        // after that setup; later paths in the list paint over earlier ones.
        for (Iterator iterator = editActivity.drawnPaths.iterator(); iterator.hasNext(); canvas.drawPath((DrawPath) element, paint)) {
            element = iterator.next();
            paint = this.pathPaint;
            paint.setAntiAlias(true);
            paint.setColor(((DrawPath) element).color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(((DrawPath) element).strokeWidth);
            // setAlpha comes after setColor because setColor also sets alpha from the color int;
            // this order makes the path's own alpha win.
            paint.setAlpha(((DrawPath) element).alpha);
        }

        // The cursor is drawn last so it stays above the strokes: a filled dot of radius 10 px
        // plus a ring whose radius is the current brushSize.
        if (this.showCursor) {
            canvas.drawCircle(this.touchX, this.touchY, 10.0f, this.dotPaint);
            canvas.drawCircle(this.touchX, this.touchY, editActivity.brushSize, this.ringPaint);
        }

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        this.touchX = event.getX();
        this.touchY = event.getY();
        // 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE; any other action only
        // moves the cursor and redraws.
        switch (action) {
            case 0:
                EditActivity editActivity = this.activity;
                // Starting a new stroke clears the redo history
                editActivity.redoPaths.clear();
                this.currentPath = new DrawPath(editActivity.brushColor, editActivity.brushSize, editActivity.brushAlpha);
                DrawPath path = this.currentPath;
                path.moveTo(x, y);
                // Adding the path now lets onDraw show the stroke while it grows, since later
                // lineTo calls change this same object.
                editActivity.drawnPaths.add(path);
                Context context = this.context;

                // With the new stroke in the list, undo and erase become clickable and fully
                // opaque; a disabled control is dimmed to 0.6 alpha.
                if (editActivity.drawnPaths.size() > 0) {
                    editActivity.undoButton.setClickable(true);
                    editActivity.undoIcon.setAlpha(1.0f);
                    editActivity.undoIcon.setTextColor(ContextCompat.getColor(context, R.color.icons_color));
                    editActivity.eraseButton.setClickable(true);
                    editActivity.eraseIcon.setAlpha(1.0f);
                    editActivity.eraseIcon.setTextColor(ContextCompat.getColor(context, R.color.icons_color));
                } else {
                    editActivity.undoButton.setClickable(false);
                    editActivity.undoIcon.setAlpha(0.6f);
                }

                // redoPaths was emptied above, so this ends with the redo control disabled and
                // dimmed.
                if (editActivity.redoPaths.size() > 0) {
                    editActivity.redoButton.setClickable(true);
                    editActivity.redoIcon.setAlpha(1.0f);
                    editActivity.redoIcon.setTextColor(ContextCompat.getColor(context, R.color.icons_color));
                } else {
                    editActivity.redoButton.setClickable(false);
                    editActivity.redoIcon.setAlpha(0.6f);
                }
                break;

            case 1:
                this.currentPath = null;
                break;

            case 2:
                this.currentPath.lineTo(x, y);
                break;

        }

        this.invalidate();
        // Returning true consumes the down event, which is what lets the following move and up
        // events reach this view.
        return true;
    }
}
