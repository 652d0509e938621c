package app.gallery.select;

import java.util.HashSet;

/**
 * The screen side of drag selection. getSelection() gives the adapter's selection as it stands
 * when a drag starts; updateSelection(start, end, selected) is called as the finger sweeps over
 * the positions start to end (both included), with the state they should take.
 */
public interface MultiSelectActionCallback {
    HashSet getSelection();

    void updateSelection(int start, int end, boolean selected);
}
