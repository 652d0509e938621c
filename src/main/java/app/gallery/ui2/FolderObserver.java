/*
 * Watches one path for file system changes and records that path in the shared
 * MediaUtils.selectedItems collection when something happens there. Every handled event kind
 * except CREATE does the same thing: unless MediaUtils.flagB is set, it adds folderPath once.
 * CREATE also marks the folder, and for an entry that still exists it starts another
 * FolderObserver on that entry's path and stores it in the activity's fileObservers list, so new
 * entries are watched too. selectedItems therefore also serves as the set of paths that already
 * have an observer, which keeps an entry from getting a second one.
 */
package app.gallery.ui2;

import android.os.FileObserver;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.io.File;

import app.gallery.ui.MediaUtils;

public final class FolderObserver extends FileObserver {

    /**
     * Child observers are appended to this activity's fileObservers list, which holds a reference
     * to each of them while it watches.
     */
    public final GalleryFoldersActivity activity;
    public final String folderPath;

    public FolderObserver(GalleryFoldersActivity activity, String folderPath) {
        // ALL_EVENTS subscribes to every event kind. onEvent then acts only on the seven kinds
        // listed in its switch.
        super(folderPath, FileObserver.ALL_EVENTS);
        this.activity = activity;
        this.folderPath = folderPath;
    }

    @Override
    public void onEvent(int event, String s) {
        // Masking with ALL_EVENTS drops flag bits that can arrive beside the event kind, for
        // example for a directory, so such an event still matches its case label.
        int correctEvent = event & FileObserver.ALL_EVENTS;
        switch (correctEvent) {
            case FileObserver.MOVED_FROM:
                try {
                    // While MediaUtils.flagB is set, every event is ignored, so the
                    // app's own moves and deletes do not mark the folder.
                    if (!MediaUtils.flagB) {
                        // Checking contains before add keeps each path in selectedItems at most
                        // once, even when many events arrive for the same folder.
                        if (!MediaUtils.selectedItems.contains(this.folderPath)) {
                            MediaUtils.selectedItems.add(this.folderPath);
                            // Here break and return both end onEvent, since nothing follows the
                            // switch.
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case FileObserver.DELETE_SELF:
                try {
                    if (!MediaUtils.flagB) {
                        if (!MediaUtils.selectedItems.contains(this.folderPath)) {
                            MediaUtils.selectedItems.add(this.folderPath);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case FileObserver.MODIFY:
                try {
                    if (!MediaUtils.flagB) {
                        if (!MediaUtils.selectedItems.contains(this.folderPath)) {
                            MediaUtils.selectedItems.add(this.folderPath);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case FileObserver.MOVE_SELF:
                try {
                    if (!MediaUtils.flagB) {
                        if (!MediaUtils.selectedItems.contains(this.folderPath)) {
                            MediaUtils.selectedItems.add(this.folderPath);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case FileObserver.CREATE:
                try {
                    if (!MediaUtils.flagB) {
                        try {
                            File tmpFile = new File(this.folderPath, s);
                            // The entry can be gone again by the time the event is handled, so
                            // only an entry that still exists is marked and watched.
                            if (tmpFile.exists()) {
                                // The folder is marked whether or not the new entry already has an
                                // observer.
                                if (!MediaUtils.selectedItems.contains(this.folderPath)) {
                                    MediaUtils.selectedItems.add(this.folderPath);
                                }
                                // A newly created entry gets its own observer
                                String path = this.folderPath + "/" + tmpFile.getName();
                                // The child path being in selectedItems means it is already
                                // watched. Adding it right after starting its observer turns a
                                // repeated CREATE for the same name into a no-op here.
                                if (!MediaUtils.selectedItems.contains(path)) {
                                    this.activity.fileObservers.add(new FolderObserver(this.activity, path));
                                    this.activity.fileObservers.get(activity.fileObservers.size() - 1).startWatching();
                                    MediaUtils.selectedItems.add(path);
                                }
                            }
                        } catch (Exception e) {
                            // An exception from building or starting the child observer is logged
                            // here, and the case still ends with break.
                            e.printStackTrace();
                        }
                        break;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case FileObserver.MOVED_TO:
                try {
                    if (!MediaUtils.flagB) {
                        if (!MediaUtils.selectedItems.contains(this.folderPath)) {
                            MediaUtils.selectedItems.add(this.folderPath);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case FileObserver.DELETE:
                try {
                    if (!MediaUtils.flagB) {
                        if (!MediaUtils.selectedItems.contains(this.folderPath)) {
                            MediaUtils.selectedItems.add(this.folderPath);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // Other event kinds, such as open, access or close, end up here and change nothing.
            default:
        }
    }
}
