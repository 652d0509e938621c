/*
 * Runs one of three jobs for a GalleryFoldersActivity on an AsyncTask: a folder rename through
 * java.io.File (mode 0), a rename through a DocumentFile plus File (mode 1), or, for any other
 * mode, restoring trashed media into their source folders. onPreExecute shows the activity's
 * progress dialog and, for a restore, prepares the shared fields. doInBackground does the file
 * work and edits the activity's folder lists. onPostExecute refreshes adapters, dismisses the
 * dialog and shows toasts. The fields paths and payload change type by mode, and MediaUtils.flagB
 * is raised before the work and lowered in onPostExecute (for a restore, only when the activity
 * reports no failure).
 */
package app.gallery.ui2;

import android.annotation.SuppressLint;
import android.content.UriPermission;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import app.privacy.TrashDatabase;
import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The task keeps the activity in a strong field, and this annotation silences the lint warning
 * about that.
 */
@SuppressLint("StaticFieldLeak")
public final class FolderTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Matches case 0 of the three switches; the other modes appear only as the literals 1 and 2.
     */
    public static final int MODE_RENAME = 0;

    /**
     * All three phases read and write this activity's public fields and static helpers, and worker
     * code posts UI work back through its runOnUiThread.
     */
    public final GalleryFoldersActivity activity;
    /**
     * Chooses the branch in each callback: 0 for the File rename, 1 for the document rename, and
     * any other value for the restore path run by loadFolders.
     */
    private int mode;

    /**
     * In rename modes this holds the folder path as a String, replaced after the work by the new
     * path (mode 0) or its parent (mode 1). In a restore it is an ArrayList of distinct parent
     * folders in first-seen order.
     */
    private Serializable paths;
    /**
     * In rename modes this holds the new folder name. In a restore onPreExecute points it at the
     * image list of the all-images or all-videos folder, and loadFolders appends each restored
     * image to it.
     */
    private Object payload;

    /**
     * Set only by mode 0 when File.renameTo returns false, and read by onPostExecute to show the
     * failure toast.
     */
    private boolean renameFailed;

    /**
     * The caller's mode picks the branch, so 0 or 1 gives a rename, while the one-argument
     * constructor's empty list is replaced by a plain path string.
     */
    public FolderTask(GalleryFoldersActivity activity, String path, String newName, int mode) {
        this(activity);
        this.mode = mode;
        this.paths = path;
        this.payload = newName;
    }

    /**
     * Delegates to the one-argument constructor, so the task runs in restore mode whatever type is
     * given.
     */
    public FolderTask(GalleryFoldersActivity activity, int type) {
        this(activity);
    }

    /**
     * Mode 2 and an empty ArrayList are the restore defaults; the rename constructor overwrites
     * both after this runs.
     */
    public FolderTask(GalleryFoldersActivity activity) {
        this.activity = activity;
        this.mode = 2;
        this.paths = new ArrayList<String>();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        GalleryFoldersActivity activity = this.activity;
        // Runs on the worker thread, after onPreExecute has shown the progress dialog on the UI
        // thread.
        switch (this.mode) {
            case 0: {
                try {
                    // Raised before any file is touched and lowered again in onPostExecute for
                    // this mode.
                    MediaUtils.flagB = true;
                    File folderFile = new File((String) this.paths);
                    // Listed before the rename so the old child paths are still known after the
                    // folder has moved; they are deleted and handed to MediaScanner below.
                    File[] pictures = folderFile.listFiles();
                    // The new folder is a sibling under the same parent, so renaming
                    // /storage/emulated/0/Pictures/Trip with the name Beach gives
                    // /storage/emulated/0/Pictures/Beach.
                    File renamedFolder = new File(folderFile.getParentFile(), (String) this.payload);
                    // A refused rename sets the flag and throws into the catch, so nothing is
                    // rescanned and no folder list is updated; onPostExecute still runs and shows
                    // the toast.
                    if (!folderFile.renameTo(renamedFolder)) {
                        renameFailed = true;
                        throw new IOException("Folder rename refused");
                    }
                    File[] newPictures = renamedFolder.listFiles();
                    // listFiles returns null if the renamed folder is not a readable directory.
                    // requireNonNull then throws into the catch and nothing below runs.
                    for (File file : Objects.requireNonNull(newPictures)) {
                        // A MediaScanner is built with each new child's absolute path and the
                        // object is not kept.
                        MediaScanner mediaScanner = new MediaScanner(activity.getApplicationContext(), file.getAbsolutePath());
                    }
                    // If the listing taken before the rename was null, this throws after the
                    // folder has already moved, which skips the old-path cleanup and the list
                    // update.
                    for (File file : Objects.requireNonNull(pictures)) {
                        // Each old child path is deleted if still present and also passed to
                        // MediaScanner, so both old and new paths reach it.
                        file.delete();
                        MediaScanner mediaScanner = new MediaScanner(activity.getApplicationContext(), file.getAbsolutePath());
                    }
                    // The old directory is removed if it still exists and its path is passed to
                    // MediaScanner.
                    if (folderFile.exists()) {
                        folderFile.delete();
                        MediaScanner mediaScanner = new MediaScanner(activity.getApplicationContext(), folderFile.getAbsolutePath());
                    }
                    // Only tab 0 (images) and tab 1 (videos) update a list; any other tab value
                    // leaves both lists as they were.
                    if (activity.currentTab == 0)
                        GalleryFoldersActivity.updateRenamedFolder(activity, renamedFolder.getPath(), activity.imageFolders);
                    else if (activity.currentTab == 1)
                        GalleryFoldersActivity.updateRenamedFolder(activity, renamedFolder.getPath(), activity.videoFolders);
                    // Stores the renamed path in paths, the String form used by the rename modes.
                    this.paths = renamedFolder.getPath();
                    activity.renamedFolderName = renamedFolder.getName();
                } catch (Exception e) {
                    // Failures are only printed, so onPostExecute still runs its refresh for this
                    // mode.
                    e.printStackTrace();
                }
            }
            break;
            case 1: {
                try {
                    MediaUtils.flagB = true;
                    File folderFile = new File((String) this.paths);
                    // The DocumentFile returned by c_2.r is kept on the activity; a null result
                    // skips the whole rename.
                    activity.renameDocument = c_2.r(activity.getApplicationContext(), folderFile);
                    if (activity.renameDocument != null) {
                        // The document is renamed to activity.newFolderName, while the File rename
                        // below uses payload.
                        activity.renameDocument.renameTo(activity.newFolderName);
                        folderFile = new File((String) this.paths);
                        File renamedFolder = new File(folderFile.getParentFile(), (String) this.payload);
                        // The boolean from this File rename is not checked, so renameFailed stays
                        // false in this mode and no failure toast appears.
                        folderFile.renameTo(renamedFolder);
                        // A null listing makes requireNonNull throw into the catch, skipping the
                        // list update and the stored name.
                        File[] files = renamedFolder.listFiles();
                        for (File file : Objects.requireNonNull(files)) {
                            MediaScanner mediaScanner = new MediaScanner(activity.getApplicationContext(), file.getAbsolutePath());
                        }
                        if (folderFile.exists()) {
                            folderFile.delete();
                            MediaScanner mediaScanner = new MediaScanner(activity.getApplicationContext(), folderFile.getAbsolutePath());
                        }
                        if (activity.currentTab == 0)
                            GalleryFoldersActivity.updateRenamedFolder(activity, renamedFolder.getPath(), activity.imageFolders);
                        else if (activity.currentTab == 1)
                            GalleryFoldersActivity.updateRenamedFolder(activity, renamedFolder.getPath(), activity.videoFolders);
                        activity.renamedFolderName = renamedFolder.getName();
                        // Unlike mode 0, this mode stores the renamed folder's parent directory in
                        // paths.
                        this.paths = renamedFolder.getParent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default: {
                // The restore does all its work in loadFolders, which uses paths as a list and
                // payload as the all-folder image list.
                loadFolders();
            }
            break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        GalleryFoldersActivity activity = this.activity;
        // Runs on the UI thread after doInBackground returns, including when the background branch
        // caught an exception.
        switch (this.mode) {
            case 0: {
                try {
                    // Lowers the flag raised in doInBackground and marks the activity as no longer
                    // renaming.
                    MediaUtils.flagB = false;
                    activity.isRenaming = false;
                    if (activity.currentTab == 0) {
                        // Both name orders call the same sortFoldersByName and then refresh; any
                        // other order hands currentFolders to the adapter instead.
                        if (activity.folderSortOrder.equals("NameDesc") || activity.folderSortOrder.equals("NameAsc")) {
                            activity.sortFoldersByName();
                            activity.imageFoldersAdapter.refresh();
                        } else
                            activity.imageFoldersAdapter.setFolders(activity.currentFolders);
                        // Called after either adapter update, so the activity's photo-folder hook
                        // always sees the new list.
                        activity.onPhotoFoldersUpdated();
                    } else if (activity.currentTab == 1) {
                        if (activity.folderSortOrder.equals("NameDesc") || activity.folderSortOrder.equals("NameAsc")) {
                            activity.sortFoldersByName();
                            activity.videoFoldersAdapter.refresh();
                        } else
                            activity.videoFoldersAdapter.setFolders(activity.currentFolders);
                        activity.onVideoFoldersUpdated();
                    }
                    // Dismissed only when present and showing, so a dialog that failed to open
                    // does not cause an error here.
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    // Only mode 0 can set renameFailed, so only this branch has a failure toast.
                    if (renameFailed)
                        Toast.makeText(activity, "Folder not renamed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Repeats the mode 0 UI refresh, but without the failure toast.
            case 1: {
                try {
                    activity.isRenaming = false;
                    MediaUtils.flagB = false;
                    if (activity.currentTab == 0) {
                        if (activity.folderSortOrder.equals("NameDesc") || activity.folderSortOrder.equals("NameAsc")) {
                            activity.sortFoldersByName();
                            activity.imageFoldersAdapter.refresh();
                        } else
                            activity.imageFoldersAdapter.setFolders(activity.currentFolders);
                        activity.onPhotoFoldersUpdated();
                    } else if (activity.currentTab == 1) {
                        if (activity.folderSortOrder.equals("NameDesc") || activity.folderSortOrder.equals("NameAsc")) {
                            activity.sortFoldersByName();
                            activity.videoFoldersAdapter.refresh();
                        } else
                            activity.videoFoldersAdapter.setFolders(activity.currentFolders);
                        activity.onVideoFoldersUpdated();
                    }
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default: {
                try {
                    // When the activity reports a failed restore, the selections are kept and
                    // flagB stays raised; only the dialog is dismissed.
                    if (!activity.restoreFailed) {
                        // Clears the four selection collections together, so items, paths, dates
                        // and positions stay the same size.
                        activity.selectedItems.clear();
                        activity.selectedPaths.clear();
                        activity.selectedDates.clear();
                        activity.selectedPositions.clear();
                        MediaUtils.flagB = false;
                        Toast lToast = Toast.makeText(activity, "Files restore successfully. ", Toast.LENGTH_SHORT);
                        // The toast sits at the bottom of the screen, 100 pixels up.
                        lToast.setGravity(Gravity.BOTTOM, 0, 100);
                        lToast.show();
                    }
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    protected void onPreExecute() {
        GalleryFoldersActivity activity = this.activity;
        // Runs on the UI thread before doInBackground starts.
        switch (this.mode) {
            case 0: {
                try {
                    // AsyncTask's own onPreExecute does nothing, so calling it before or after the
                    // dialog, as mode 1 does, makes no difference.
                    super.onPreExecute();
                    GalleryFoldersActivity.showProgressDialog(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1: {
                try {
                    GalleryFoldersActivity.showProgressDialog(activity);
                    super.onPreExecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default: {
                try {
                    ((ArrayList) this.paths).clear();
                    if (activity.currentTab == 0) {
                        // Element 0 of the tab's folder list is taken as the all-media folder; an
                        // empty list throws here, and the catch then skips the dialog and leaves
                        // flagB down.
                        activity.allImagesFolder = activity.imageFolders.get(0);
                        ImageFolder folder = activity.allImagesFolder;
                        // payload refers to the same list object as the folder's images, so
                        // restored images are added straight into the all-images folder.
                        this.payload = folder.images;
                    } else if (activity.currentTab == 1) {
                        activity.allVideosFolder = activity.videoFolders.get(0);
                        ImageFolder folder = activity.allVideosFolder;
                        this.payload = folder.images;
                    }
                    // The dialog is shown before flagB is raised; onPostExecute dismisses it in
                    // every mode.
                    GalleryFoldersActivity.showProgressDialog(activity);
                    MediaUtils.flagB = true;
                    super.onPreExecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Restores every entry in the activity's restore list into its original parent folder, adding
     * each restored image to that folder and to the all-media list. It then refreshes the details
     * of each folder it touched and posts UI updates. Folders outside the standard media
     * directories on Android 11 and later need a persisted tree permission, and an image without
     * one is left in the bin while the activity is told to ask.
     */
    private void loadFolders() {
        GalleryFoldersActivity activity = this.activity;
        try {
            // The trash database is created and prepared on first use; a failure in
            // prepareDatabase is only printed, but a failure elsewhere in this block ends the
            // restore before any file is touched.
            if (GalleryFoldersActivity.getTrashDatabase(activity) == null) {
                GalleryFoldersActivity.setTrashDatabase(activity, new TrashDatabase(activity));
                try {
                    GalleryFoldersActivity.getTrashDatabase(activity).prepareDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // These carry over between iterations and are cleared only when an image's parent is seen
        // for the first time, so the lookup below can create a folder for it.
        ImageFolder imageFolder = null;
        List<PicturePOJO> imageList = null;
        boolean restoredAny = false;
        // Exceptions thrown while a folder is found or created end the whole loop and skip the
        // refresh; exceptions in the restore block below only skip that one image.
        try {
            // The index j is used for both getRestoreImages and getRestoreDates, so the two lists
            // must line up entry by entry.
            for (int j = 0; j < GalleryFoldersActivity.getRestoreImages(activity).size(); j++) {
                PicturePOJO image = GalleryFoldersActivity.getRestoreImages(activity).get(j);
                File imageFile = new File(image.getOutputPath());
                // An entry restored on an earlier run, before a folder grant, has no bin copy left.
                if (!imageFile.exists()) {
                    continue;
                }
                // The original picture path gives the destination; its parent is the folder the
                // file returns to.
                File sourceImageFile = new File(image.getPicturePath());
                String parent = sourceImageFile.getParent();
                // From Android 11 on, only parents inside the Pictures or DCIM directories
                // (photos) or the Movies directory (videos) are written directly; other parents
                // need a matching persisted permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!((ArrayList) this.paths).contains(parent)) {
                        imageFolder = null;
                        imageList = null;
                        ((ArrayList) this.paths).add(parent);
                    }
                    if (GalleryFoldersActivity.getSelectedTab(activity) == 0) {
                        // This is a substring test on the path, so if the DCIM directory is
                        // /storage/emulated/0/DCIM, then the parent
                        // /storage/emulated/0/DCIM/Camera matches and is treated as a standard
                        // directory.
                        if (sourceImageFile.getParent().contains(GalleryFoldersActivity.getPicturesDirectory(activity).getAbsolutePath())
                                || sourceImageFile.getParent().contains(GalleryFoldersActivity.getDcimDirectory(activity).getAbsolutePath())) {
                            GalleryFoldersActivity.setWaitingForPermission(activity, false);
                            for (int i = 0; i < GalleryFoldersActivity.getPhotoFolders(activity).size(); i++) {
                                ImageFolder folder = GalleryFoldersActivity.getPhotoFolders(activity).get(i);
                                if (folder.getFolderPath() != null && folder.getFolderPath().equals(parent)) {
                                    imageList = folder.getImages();
                                    imageFolder = folder;
                                    break;
                                }
                            }
                            if (imageFolder == null) {
                                imageFolder = new ImageFolder();
                                imageFolder.setFolderPath(parent);
                                // A new folder is inserted at the index recorded for this parent
                                // in getPhotoFolderPositions, not appended at the end.
                                GalleryFoldersActivity.getPhotoFolders(activity).add(GalleryFoldersActivity.getPhotoFolderPositions(activity).get(parent), imageFolder);
                                imageFolder.setFolderName(new File(parent).getName());
                                imageList = imageFolder.getImages();
                            }
                        } else {
                            boolean mm = false;
                            // The string d_2.X gives for each persisted URI is compared with the
                            // parent path, and the first match is stored as the tree URI used by
                            // the restore below.
                            for (UriPermission p : activity.getContentResolver().getPersistedUriPermissions()) {
                                if (d_2.X(activity, p.getUri()).equals(sourceImageFile.getParent())) {
                                    mm = true;
                                    GalleryFoldersActivity.setTreeUri(activity, p.getUri());
                                    break;
                                }
                            }
                            // Only a persisted permission for this parent lets the restore proceed;
                            // a tree URI kept from an earlier image is another folder's.
                            if (mm) {
                                GalleryFoldersActivity.setWaitingForPermission(activity, false);
                                for (int i = 0; i < GalleryFoldersActivity.getPhotoFolders(activity).size(); i++) {
                                    ImageFolder folder = GalleryFoldersActivity.getPhotoFolders(activity).get(i);
                                    if (folder.getFolderPath() != null && folder.getFolderPath().equals(parent)) {
                                        imageList = folder.getImages();
                                        imageFolder = folder;
                                        break;
                                    }
                                }
                                if (imageFolder == null) {
                                    imageFolder = new ImageFolder();
                                    imageFolder.setFolderPath(parent);
                                    GalleryFoldersActivity.getPhotoFolders(activity).add(GalleryFoldersActivity.getPhotoFolderPositions(activity).get(parent), imageFolder);
                                    imageFolder.setFolderName(new File(parent).getName());
                                    imageList = imageFolder.getImages();
                                }
                            } else {
                                // Without a permission the folder is recorded as pending and the
                                // waiting flag is set, so the restore block below skips this image
                                // and it stays in the bin and the trash database.
                                GalleryFoldersActivity.setPendingFolderPath(activity, sourceImageFile.getParent());
                                GalleryFoldersActivity.setWaitingForPermission(activity, true);
                                // The runnable is posted to the UI thread because this code runs
                                // on the worker thread.
                                activity.runOnUiThread(new androidx.activity.i_2(this, 24));
                            }
                        }
                    } else if (GalleryFoldersActivity.getSelectedTab(activity) == 1) {
                        // Videos take the direct route only when the parent path contains the
                        // Movies directory path.
                        if (sourceImageFile.getParent().contains(GalleryFoldersActivity.getMoviesDirectory(activity).getAbsolutePath())) {
                            GalleryFoldersActivity.setWaitingForPermission(activity, false);
                            for (int i = 0; i < GalleryFoldersActivity.getVideoFolders(activity).size(); i++) {
                                ImageFolder folder = GalleryFoldersActivity.getVideoFolders(activity).get(i);
                                if (folder.getFolderPath() != null && folder.getFolderPath().equals(parent)) {
                                    imageList = folder.getImages();
                                    imageFolder = folder;
                                    break;
                                }
                            }
                            if (imageFolder == null) {
                                imageFolder = new ImageFolder();
                                imageFolder.setFolderPath(parent);
                                // The new video folder goes in at the index recorded for this
                                // parent in getVideoFolderPositions.
                                GalleryFoldersActivity.getVideoFolders(activity).add(GalleryFoldersActivity.getVideoFolderPositions(activity).get(parent), imageFolder);
                                imageFolder.setFolderName(new File(parent).getName());
                                imageList = imageFolder.getImages();
                            }
                        } else {
                            boolean mm = false;
                            for (UriPermission p : activity.getContentResolver().getPersistedUriPermissions()) {
                                if (d_2.X(activity, p.getUri()).equals(sourceImageFile.getParent())) {
                                    mm = true;
                                    GalleryFoldersActivity.setTreeUri(activity, p.getUri());
                                    break;
                                }
                            }
                            if (mm) {
                                GalleryFoldersActivity.setWaitingForPermission(activity, false);
                                for (int i = 0; i < GalleryFoldersActivity.getVideoFolders(activity).size(); i++) {
                                    ImageFolder folder = GalleryFoldersActivity.getVideoFolders(activity).get(i);
                                    if (folder.getFolderPath() != null && folder.getFolderPath().equals(parent)) {
                                        imageList = folder.getImages();
                                        imageFolder = folder;
                                        break;
                                    }
                                }
                                if (imageFolder == null) {
                                    imageFolder = new ImageFolder();
                                    imageFolder.setFolderPath(parent);
                                    GalleryFoldersActivity.getVideoFolders(activity).add(GalleryFoldersActivity.getVideoFolderPositions(activity).get(parent), imageFolder);
                                    imageFolder.setFolderName(new File(parent).getName());
                                    imageList = imageFolder.getImages();
                                }
                            } else {
                                GalleryFoldersActivity.setPendingFolderPath(activity, sourceImageFile.getParent());
                                GalleryFoldersActivity.setWaitingForPermission(activity, true);
                                // Posted on the UI thread with code 0, after the pending folder
                                // path and waiting flag have been set.
                                activity.runOnUiThread(new GalleryFoldersRunnable(this, 0));
                            }
                        }
                    }
                } else {
                    // Before Android 11 no folder permission is checked, so the waiting flag is
                    // cleared for every image.
                    GalleryFoldersActivity.setWaitingForPermission(activity, false);
                    if (!((ArrayList) this.paths).contains(parent)) {
                        imageFolder = null;
                        imageList = null;
                        ((ArrayList) this.paths).add(parent);
                    }
                    if (GalleryFoldersActivity.getSelectedTab(activity) == 0) {
                        for (int i = 0; i < GalleryFoldersActivity.getPhotoFolders(activity).size(); i++) {
                            ImageFolder folder = GalleryFoldersActivity.getPhotoFolders(activity).get(i);
                            if (folder.getFolderPath() != null && folder.getFolderPath().equals(parent)) {
                                imageList = folder.getImages();
                                imageFolder = folder;
                                break;
                            }
                        }
                        if (imageFolder == null) {
                            imageFolder = new ImageFolder();
                            imageFolder.setFolderPath(parent);
                            GalleryFoldersActivity.getPhotoFolders(activity).add(GalleryFoldersActivity.getPhotoFolderPositions(activity).get(parent), imageFolder);
                            imageFolder.setFolderName(new File(parent).getName());
                            imageList = imageFolder.getImages();
                        }
                    } else if (GalleryFoldersActivity.getSelectedTab(activity) == 1) {
                        for (int i = 0; i < GalleryFoldersActivity.getVideoFolders(activity).size(); i++) {
                            ImageFolder folder = GalleryFoldersActivity.getVideoFolders(activity).get(i);
                            if (folder.getFolderPath() != null && folder.getFolderPath().equals(parent)) {
                                imageList = folder.getImages();
                                imageFolder = folder;
                                break;
                            }
                        }
                        if (imageFolder == null) {
                            imageFolder = new ImageFolder();
                            imageFolder.setFolderPath(parent);
                            GalleryFoldersActivity.getVideoFolders(activity).add(GalleryFoldersActivity.getVideoFolderPositions(activity).get(parent), imageFolder);
                            imageFolder.setFolderName(new File(parent).getName());
                            imageList = imageFolder.getImages();
                        }
                    }
                }
                try {
                    // An image is restored only when no permission is awaited for its parent.
                    if (!GalleryFoldersActivity.isWaitingForPermission(activity)) {
                        // Parents under internalStoragePath are restored directly or through the
                        // tree URI; any other parent is created if needed and written through the
                        // document from c_2.r.
                        if (parent.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (GalleryFoldersActivity.getSelectedTab(activity) == 0) {
                                    if (!sourceImageFile.getParent().contains(GalleryFoldersActivity.getPicturesDirectory(activity).getAbsolutePath())
                                            && !sourceImageFile.getParent().contains(GalleryFoldersActivity.getDcimDirectory(activity).getAbsolutePath())) {
                                        GalleryFoldersActivity.setWaitingForPermission(activity, false);
                                        // The target document comes from the tree URI stored by
                                        // the permission match above, and the date passed is the
                                        // image's own date taken rather than the restore-date
                                        // entry.
                                        GalleryFoldersActivity.setTargetDocument(activity, DocumentFile.fromTreeUri(activity, GalleryFoldersActivity.getTreeUri(activity)));
                                        activity.restoreToDocument(imageFile.getAbsolutePath(), sourceImageFile.getName(), parent, GalleryFoldersActivity.getTargetDocument(activity), image.getDateTaken());
                                    } else {
                                        // Long.parseLong throws on a non-numeric restore date, and
                                        // the catch then skips this image, leaving it in the trash
                                        // database.
                                        GalleryFoldersActivity.restoreFile(activity, imageFile, new File(parent), sourceImageFile.getName(), Long.parseLong(GalleryFoldersActivity.getRestoreDates(activity).get(j)));
                                    }
                                } else if (GalleryFoldersActivity.getSelectedTab(activity) == 1) {
                                    if (!sourceImageFile.getParent().contains(GalleryFoldersActivity.getMoviesDirectory(activity).getAbsolutePath())) {
                                        GalleryFoldersActivity.setWaitingForPermission(activity, false);
                                        GalleryFoldersActivity.setTargetDocument(activity, DocumentFile.fromTreeUri(activity, GalleryFoldersActivity.getTreeUri(activity)));
                                        activity.restoreToDocument(imageFile.getAbsolutePath(), sourceImageFile.getName(), parent, GalleryFoldersActivity.getTargetDocument(activity), image.getDateTaken());
                                    } else {
                                        GalleryFoldersActivity.restoreFile(activity, imageFile, new File(parent), sourceImageFile.getName(), Long.parseLong(GalleryFoldersActivity.getRestoreDates(activity).get(j)));
                                        GalleryFoldersActivity.setWaitingForPermission(activity, false);
                                    }
                                }
                            } else {
                                GalleryFoldersActivity.setWaitingForPermission(activity, false);
                                GalleryFoldersActivity.restoreFile(activity, imageFile, new File(parent), sourceImageFile.getName(), Long.parseLong(GalleryFoldersActivity.getRestoreDates(activity).get(j)));
                            }
                        } else {
                            GalleryFoldersActivity.setWaitingForPermission(activity, false);
                            File mFolder = new File(parent);
                            if (!mFolder.exists()) {
                                // The destination folder is created first, because the document
                                // below is built from this path.
                                mFolder.mkdirs();
                            }
                            activity.restoreToDocument(imageFile.getAbsolutePath(), sourceImageFile.getName(), parent, c_2.r(activity.getApplicationContext(), new File(parent)), Long.parseLong(GalleryFoldersActivity.getRestoreDates(activity).get(j)));
                        }
                        // The trash entry is removed only after the restore call returns without
                        // throwing.
                        GalleryFoldersActivity.getTrashDatabase(activity).remove(image);
                        imageList.add(image);
                        Objects.requireNonNull(imageFolder);
                        // The image goes to its own folder and, through payload, to the all-media
                        // folder, keeping the two counts in step.
                        imageFolder.setImages(imageList);
                        ((List<PicturePOJO>) this.payload).add(image);
                        // Records a restore so the refresh still runs if a later image leaves the
                        // waiting flag set.
                        restoredAny = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Skipped entirely when the last image left the flag set and no earlier image was
            // restored.
            if (restoredAny || !GalleryFoldersActivity.isWaitingForPermission(activity)) {
                // refresh the details of every folder that received restored files
                if (GalleryFoldersActivity.getSelectedTab(activity) == 0) {
                    for (int i = 0; i < ((ArrayList) this.paths).size(); i++) {
                        for (int k = 0; k < GalleryFoldersActivity.getPhotoFolders(activity).size(); k++) {
                            ImageFolder folder = GalleryFoldersActivity.getPhotoFolders(activity).get(k);
                            if (folder != null && folder.getFolderPath() != null && folder.getFolderPath().equals(((ArrayList) this.paths).get(i))) {
                                List<PicturePOJO> images = folder.getImages();
                                // Folders outside internal storage are marked selected and those
                                // inside are not; the first image supplies the modified date and
                                // cover.
                                folder.setSelected(!folder.getFolderPath().startsWith(GalleryFoldersActivity.internalStoragePath));
                                folder.setDateModified(images.get(0).getDateTaken());
                                // The folder's byte size is stored through setDateAdded and its
                                // formatted form through setDisplayName.
                                long size = MediaUtils.getImagesSize(new File(folder.getFolderPath()));
                                folder.setDateAdded(size);
                                folder.setDisplayName(MediaUtils.formatFileSize(size));
                                folder.setCoverPath(images.get(0).getPicturePath());
                                folder.setPictureCount(images.size());
                            }
                        }
                    }
                    // The all-photos folder is updated from the restored list and then put back at
                    // index 0, replacing the entry there.
                    GalleryFoldersActivity.updateAllFolder(activity, (List<PicturePOJO>) this.payload, GalleryFoldersActivity.getAllPhotosFolder(activity));
                    GalleryFoldersActivity.getPhotoFolders(activity).remove(0);
                    GalleryFoldersActivity.getPhotoFolders(activity).add(0, GalleryFoldersActivity.getAllPhotosFolder(activity));
                    // Any order except DateDesc re-sorts the photo folders, passing the list of
                    // touched paths.
                    if (!GalleryFoldersActivity.getSortOrder(activity).equals("DateDesc"))
                        GalleryFoldersActivity.sortFolders(activity, GalleryFoldersActivity.getPhotoFolders(activity), (ArrayList) this.paths);
                    // Posted on the UI thread with code 1 once the photo list is up to date.
                    activity.runOnUiThread(new GalleryFoldersRunnable(this, 1));
                } else if (GalleryFoldersActivity.getSelectedTab(activity) == 1) {
                    for (int i = 0; i < ((ArrayList) this.paths).size(); i++) {
                        for (int k = 0; k < GalleryFoldersActivity.getVideoFolders(activity).size(); k++) {
                            ImageFolder folder = GalleryFoldersActivity.getVideoFolders(activity).get(k);
                            if (folder.getFolderPath() != null && folder.getFolderPath().equals(((ArrayList) this.paths).get(i))) {
                                List<PicturePOJO> images = folder.getImages();
                                folder.setSelected(!folder.getFolderPath().startsWith(GalleryFoldersActivity.internalStoragePath));
                                folder.setDateModified(images.get(0).getDateTaken());
                                // Video folders are sized with getVideosSize instead of
                                // getImagesSize; the other details are set as for photos.
                                long size = MediaUtils.getVideosSize(new File(folder.getFolderPath()));
                                folder.setDateAdded(size);
                                folder.setDisplayName(MediaUtils.formatFileSize(size));
                                folder.setCoverPath(images.get(0).getPicturePath());
                                folder.setPictureCount(images.size());
                            }
                        }
                    }
                    // The all-videos folder is updated from the restored list and then put back at
                    // index 0 of the video list.
                    GalleryFoldersActivity.updateAllFolder(activity, (List<PicturePOJO>) this.payload, GalleryFoldersActivity.getAllVideosFolder(activity));
                    GalleryFoldersActivity.getVideoFolders(activity).remove(0);
                    GalleryFoldersActivity.getVideoFolders(activity).add(0, GalleryFoldersActivity.getAllVideosFolder(activity));
                    if (!GalleryFoldersActivity.getSortOrder(activity).equals("DateDesc"))
                        GalleryFoldersActivity.sortFolders(activity, GalleryFoldersActivity.getVideoFolders(activity), (ArrayList) this.paths);
                    // Posted on the UI thread with code 2 once the video list is up to date.
                    activity.runOnUiThread(new GalleryFoldersRunnable(this, 2));
                }
            }
        } catch (Exception e) {
            // Any exception from folder lookup, creation or refresh lands here and is only
            // printed.
            e.printStackTrace();
        }
    }
}
