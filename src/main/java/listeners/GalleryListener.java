package listeners;

/**
 * The gallery screen as host of its album tab: the tab keeps its activity under this type and
 * hands loaded folders and views back to it (cast to GalleryFoldersActivity).
 */
public interface GalleryListener {
}
