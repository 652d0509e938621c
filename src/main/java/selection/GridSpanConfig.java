package selection;

import java.util.HashSet;

import app.gallery.select.MultiSelectActionCallback;

/**
 * How a drag selection changes the items it sweeps over. In mode 1 each item flips when the
 * finger reaches it and flips back when the finger leaves it again, so the selection outside the
 * swept range stays as it was when the drag began. In any other mode the swept range is simply
 * set (on entering) or cleared (on leaving).
 */
public final class GridSpanConfig {
    public final MultiSelectActionCallback callback;
    public int mode;
    private HashSet<?> selectionAtStart = new HashSet<>();

    public GridSpanConfig(MultiSelectActionCallback callback) {
        this.callback = callback;
    }

    /** A drag starts at position. */
    public void onSelectionStarted(int position) {
        HashSet<?> selection = callback.getSelection();
        selectionAtStart = selection != null ? new HashSet<>(selection) : new HashSet<>();
        onSelectionChanged(position, position, true);
    }

    /** The finger reached (entered true) or left (false) the positions start to end. */
    public void onSelectionChanged(int start, int end, boolean entered) {
        if (mode == 1) {
            for (int position = start; position <= end; position++) {
                boolean wasSelected = selectionAtStart.contains(position);
                callback.updateSelection(position, position, entered != wasSelected);
            }
        } else {
            callback.updateSelection(start, end, entered);
        }
    }
}
