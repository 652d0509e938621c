package listeners;

import android.widget.CompoundButton;

import com.velradex.gallery.smart.activities.FavouriteListClass;

/**
 * The "don't show again" button of the drag-selection hint, chosen by mode (1: the favourites):
 * its state is kept in dragDialogEnabled and stored as "dragDialog", so the hint stays hidden
 * later on.
 */
public final class DragCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public DragCheckedListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (mode) {
            case 1: {
                FavouriteListClass activity = (FavouriteListClass) target;
                activity.dragDialogEnabled = checked;
                activity.prefs.edit().putBoolean("dragDialog", checked).apply();
                return;
            }
            default:
                return;
        }
    }
}
