package listeners;

import android.view.ViewTreeObserver;

import com.velradex.gallery.smart.activities.EditActivity;
import com.velradex.gallery.smart.activities.RecycleBinActivity;

import app.gallery.ui2.EditActionRunnable;
import app.gallery.ui2.EditTask;
import app.gallery.ui2.ImageEditCallback;

/**
 * Runs once after the next layout pass of a view, then stops listening. Modes 6, 7 and 8 (the
 * editor, reached through ImageEditCallback, EditActionRunnable or EditTask) record the sizes of
 * the laid-out edit canvas; mode 9 keeps the recycle bin's toast offset just above its bottom
 * navigation.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final Object owner;

    public LayoutListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 6:
                canvasLaidOut(((ImageEditCallback) owner).activity);
                return;
            case 7:
                canvasLaidOut(((EditActionRunnable) owner).activity);
                return;
            case 8:
                canvasLaidOut(((EditTask) owner).activity);
                return;
            case 9: {
                RecycleBinActivity activity = (RecycleBinActivity) owner;
                activity.bottomNavigation.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                activity.selectedCount = activity.bottomNavigation.getHeight() + 10;
                return;
            }
            default:
                return;
        }
    }

    private void canvasLaidOut(EditActivity activity) {
        activity.canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.onCanvasLaidOut();
    }
}
