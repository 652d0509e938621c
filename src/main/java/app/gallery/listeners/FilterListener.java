package app.gallery.listeners;

/**
 * Told when an item of the editor's lists (filters, crop ratios, frames, stickers) is picked. A
 * listener implements only the callback its list sends.
 */
public interface FilterListener {
    /** A row was selected (crop ratio, frame). */
    default void onItemSelected(int position) {
    }

    /** A row was tapped; resId is the drawable it shows (stickers). */
    default void onItemClicked(int position, int resId) {
    }
}
