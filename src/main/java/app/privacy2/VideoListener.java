package app.privacy2;

/** The screen that hosts VideoFragment on its Videos tab (GalleryFoldersActivity). */
public interface VideoListener {
}
