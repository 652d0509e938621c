/*
 * Keeps the layers in a list ordered back to front: onDraw paints them in list order, and
 * findLayer searches from the end, so the last layer is both drawn on top and hit first. A touch
 * picks the layer and moves it to the end of the list. Each gesture saves that layer's matrix in
 * startMatrix, and every move rebuilds the matrix from that snapshot plus the total change since
 * the gesture began. The gesture detector sees each event before the switch, so double taps are
 * found alongside dragging. addLayer can only centre a layer once the view has its size.
 */
package stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The layer over the photo that holds stickers and texts. A tap selects the layer under the
 * finger (a frame shows while isEditable), one finger moves it, two fingers scale and turn it, and
 * a double tap on a layer tells the listener. In previewMode the layers are only shown, centred,
 * without their placement.
 */
public class DrawingView extends View {
    /**
     * The list order is the drawing order: index 0 is at the back, and the last entry is on top.
     */
    public final ArrayList<Layer> layers = new ArrayList<>();
    /**
     * Removing a layer clears this field, but onDraw still checks that the layer is in the list
     * before drawing its frame.
     */
    public Layer selectedSticker;
    public boolean isEditable = true;
    public boolean previewMode;
    public LayerListener listener;
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final GestureDetector gestureDetector;

    private final Matrix startMatrix = new Matrix();
    private float startX;
    private float startY;
    private float startDistance;
    private float startAngle;
    private float midX;
    private float midY;
    /**
     * 0 means no gesture, 1 means a one-finger move, and 2 means a two-finger scale and turn.
     */
    private int touchMode;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(3f);
        framePaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Layer layer = findLayer(e.getX(), e.getY());
                if (layer != null && listener != null) {
                    selectedSticker = layer;
                    // The index reported is the layer's position in the list at this moment;
                    // touching a layer moves it to the end, so indexes change over time.
                    listener.onItemSelected(layers.indexOf(layer));
                }
                return true;
            }
        });
    }

    /**
     * Adds a layer. It is centred and scaled to at most half of the view; with mode 1 it also
     * becomes the selected layer.
     */
    public void addLayer(Layer layer, int mode) {
        layer.host = this;
        // Any earlier placement is thrown away, so adding a layer again puts it back in the
        // centre.
        layer.matrix.reset();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // If the view has not been laid out yet, or the layer is empty, the layer stays at (0,0)
        // at its own size.
        if (viewWidth > 0 && viewHeight > 0 && layer.getWidth() > 0 && layer.getHeight() > 0) {
            // The scale never enlarges a layer. For example, a 2000x1000 bitmap on a 1080x1920
            // view gives min(1, 0.27, 0.96) = 0.27, so it becomes 540x270 and is moved by (270,
            // 825) to sit in the centre.
            float scale = Math.min(1f, Math.min(viewWidth / 2f / layer.getWidth(), viewHeight / 2f / layer.getHeight()));
            layer.matrix.postScale(scale, scale);
            layer.matrix.postTranslate((viewWidth - layer.getWidth() * scale) / 2f, (viewHeight - layer.getHeight() * scale) / 2f);
        }
        layers.add(layer);
        if (mode == 1) {
            selectedSticker = layer;
            isEditable = true;
        }
        invalidate();
    }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
        if (selectedSticker == layer) {
            selectedSticker = null;
        }
        invalidate();
    }

    /** The topmost layer under the view point, or null. */
    public Layer findLayer(float x, float y) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).contains(x, y)) {
                return layers.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previewMode) {
            for (Layer layer : layers) {
                canvas.save();
                // Preview fits each layer to the whole view, not half of it, and ignores the
                // layer's matrix; Math.max(1, ...) prevents division by zero for a layer of size
                // 0.
                float scale = Math.min(1f, Math.min((float) getWidth() / Math.max(1, layer.getWidth()), (float) getHeight() / Math.max(1, layer.getHeight())));
                canvas.translate((getWidth() - layer.getWidth() * scale) / 2f, (getHeight() - layer.getHeight() * scale) / 2f);
                canvas.scale(scale, scale);
                layer.drawContent(canvas);
                canvas.restore();
            }
            return;
        }
        for (Layer layer : layers) {
            layer.draw(canvas);
        }
        if (isEditable && selectedSticker != null && layers.contains(selectedSticker)) {
            RectF rect = selectedSticker.getMappedBounds();
            canvas.drawRect(rect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on to the views below.
        if (previewMode || layers.isEmpty()) {
            return false;
        }
        // The detector is fed before the switch, so it also sees a down that then returns false.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectedSticker = findLayer(event.getX(), event.getY());
                isEditable = true;
                if (selectedSticker == null) {
                    invalidate();
                    // Touches beside every layer go to the views below.
                    return false;
                }
                // The touched layer comes to the front.
                layers.remove(selectedSticker);
                // Removing and re-adding the layer moves it to the end of the list, so it is drawn
                // last and found first.
                layers.add(selectedSticker);
                startMatrix.set(selectedSticker.matrix);
                startX = event.getX();
                startY = event.getY();
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // When the second finger lands, the snapshot is taken again, so switching from
                // moving to scaling does not make the layer jump.
                if (selectedSticker != null && event.getPointerCount() >= 2) {
                    startMatrix.set(selectedSticker.matrix);
                    startDistance = spacing(event);
                    startAngle = angle(event);
                    // The pivot is fixed at the midpoint between the fingers when the second one
                    // lands, not where they are now.
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedSticker == null) {
                    break;
                }
                if (touchMode == 1) {
                    // Starting again from the snapshot makes the offset the total movement since
                    // the down, so small errors do not add up over many moves.
                    selectedSticker.matrix.set(startMatrix);
                    selectedSticker.matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (touchMode == 2 && event.getPointerCount() >= 2 && startDistance > 10f) {
                    selectedSticker.matrix.set(startMatrix);
                    // For example, fingers that started 200 px apart and are now 300 px apart give
                    // a scale of 1.5 around the pivot, and the rotation is the change in the angle
                    // of the line between them.
                    float scale = spacing(event) / startDistance;
                    selectedSticker.matrix.postScale(scale, scale, midX, midY);
                    selectedSticker.matrix.postRotate(angle(event) - startAngle, midX, midY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture; a finger left on the screen does nothing
                // until a new down.
                touchMode = 0;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float angle(MotionEvent event) {
        // Returns, in degrees, the direction from pointer 1 to pointer 0; only the change in this
        // value since the gesture began is used.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
