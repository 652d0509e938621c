package stickers;

/** Told which layer of a DrawingView was opened for editing (double tap). */
public interface LayerListener {
    void onItemSelected(int index);
}
