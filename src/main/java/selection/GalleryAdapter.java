/*
 * Drives a drag selection from raw touch events that the RecyclerView passes to this listener.
 * startSelection sets the anchor and arms the listener. While it is armed, onInterceptTouchEvent
 * claims the gesture, and each move is handled twice: updateUnder turns the item under the finger
 * into an anchored range and reports only the change to spanConfig, and updateAutoScroll starts or
 * stops the autoScroll runnable. The runnable scrolls one step each animation frame and reruns
 * updateUnder at the last finger point, so items keep changing while the finger rests near an
 * edge. Lifting or cancelling calls stop, which disarms everything.
 */
package selection;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection on a RecyclerView: after startSelection(position) (called from a long press),
 * moving the finger over the list reports every item between the pressed one and the one under
 * the finger to spanConfig, until the finger is lifted. Near the top or bottom edge the list
 * scrolls on by itself.
 */
public final class GalleryAdapter implements RecyclerView.OnItemTouchListener {
    /**
     * The height of the edge band in dp; it is multiplied by the display density, so at density 2
     * the band is 112 px and each frame scrolls 24 px.
     */
    private static final int EDGE_DP = 56;
    private static final int SCROLL_STEP_DP = 12;

    /**
     * This must be set before startSelection, which does nothing while it is null.
     */
    public GridSpanConfig spanConfig;

    private boolean active;
    private int startPosition = RecyclerView.NO_POSITION;
    /**
     * rangeStart to rangeEnd is the inclusive range last reported as entered; it always contains
     * startPosition.
     */
    private int rangeStart;
    private int rangeEnd;
    /**
     * Captured from every touch callback, because autoScroll and stop have no other way to reach
     * the list; it stays null until the first touch event.
     */
    private RecyclerView recyclerView;
    /**
     * The last finger point, which autoScroll reuses so that items change under a finger that is
     * not moving.
     */
    private float lastX;
    private float lastY;
    /**
     * The pixels to scroll per frame: negative scrolls up, and 0 means the runnable ends its
     * chain.
     */
    private int scrollStep;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!active || recyclerView == null || scrollStep == 0) {
                return;
            }
            recyclerView.scrollBy(0, scrollStep);
            updateUnder(lastX, lastY);
            // The runnable posts itself again, so scrolling continues frame by frame until one of
            // the checks above ends it.
            recyclerView.postOnAnimation(this);
        }
    };

    /** Starts a drag selection at position; the item there is reported first. */
    public void startSelection(int position) {
        if (spanConfig == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        active = true;
        startPosition = position;
        rangeStart = position;
        rangeEnd = position;
        spanConfig.onSelectionStarted(position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The list is recorded even while inactive, so it is known by the time a long press calls
        // startSelection.
        recyclerView = rv;
        if (!active) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stop();
            return false;
        }
        // Claiming every event while active sends the rest of the gesture to onTouchEvent, so the
        // list does not scroll and the children do not react.
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        if (!active) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = e.getX();
                lastY = e.getY();
                updateUnder(lastX, lastY);
                updateAutoScroll(rv, lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void stop() {
        active = false;
        startPosition = RecyclerView.NO_POSITION;
        scrollStep = 0;
        if (recyclerView != null) {
            recyclerView.removeCallbacks(autoScroll);
        }
    }

    private void updateUnder(float x, float y) {
        if (recyclerView == null) {
            return;
        }
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The range always runs from the anchor to the finger; for example, with anchor 5, an old
        // range of 5..7 and the finger now on 2, the new range is 2..5, so 2..4 are entered and
        // 6..7 are left.
        int newStart = Math.min(startPosition, position);
        int newEnd = Math.max(startPosition, position);
        // A move within the same item reports nothing.
        if (newStart == rangeStart && newEnd == rangeEnd) {
            return;
        }
        // Positions newly covered are entered, positions no longer covered are left.
        if (newStart < rangeStart) {
            spanConfig.onSelectionChanged(newStart, rangeStart - 1, true);
        } else if (newStart > rangeStart) {
            spanConfig.onSelectionChanged(rangeStart, newStart - 1, false);
        }
        if (newEnd > rangeEnd) {
            spanConfig.onSelectionChanged(rangeEnd + 1, newEnd, true);
        } else if (newEnd < rangeEnd) {
            spanConfig.onSelectionChanged(newEnd + 1, rangeEnd, false);
        }
        rangeStart = newStart;
        rangeEnd = newEnd;
    }

    private void updateAutoScroll(RecyclerView rv, float y) {
        float density = rv.getResources().getDisplayMetrics().density;
        float edge = EDGE_DP * density;
        int step = (int) (SCROLL_STEP_DP * density);
        int newStep = 0;
        if (y < edge) {
            newStep = -step;
        } else if (y > rv.getHeight() - edge) {
            newStep = step;
        }
        boolean wasScrolling = scrollStep != 0;
        scrollStep = newStep;
        // The runnable is posted only when the finger enters a band from outside one; posting it
        // while it is already running would start a second self-reposting chain and double the
        // scroll speed.
        if (newStep != 0 && !wasScrolling) {
            rv.postOnAnimation(autoScroll);
        } else if (newStep == 0) {
            // Leaving the band removes the pending frame, so scrolling stops at once.
            rv.removeCallbacks(autoScroll);
        }
    }
}
