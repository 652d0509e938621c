package app.privacy2;

/** The screen that hosts PasswordLockFragment on its Privacy tab (GalleryFoldersActivity). */
public interface FoldersHost {
}
