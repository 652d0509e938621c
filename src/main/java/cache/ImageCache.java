package cache;

import java.util.List;

/**
 * Process-wide holder of the folder and media lists one screen loads and another reads, so a list
 * need not travel through an Intent or a saved-state Bundle. Every field holds the caller's own
 * list object, not a copy.
 */
public final class ImageCache {
    private static ImageCache instance;

    /** The folder list the gallery tabs loaded last, pictures or videos. */
    public List folders;
    /** The picture folders, "All Pictures" first. */
    public List pictureFolders;
    /** The video folders, "All Videos" first. */
    public List videoFolders;
    /** The pictures of the folder being moved into the vault. */
    public List images;
    /** The videos of the folder being moved into the vault. */
    public List videos;
    /** The folder list a FolderListFragment shows, read back when it is recreated. */
    public List data;

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }
}
