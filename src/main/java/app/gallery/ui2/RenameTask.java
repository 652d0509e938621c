/*
 * Renames a gallery folder for ImageDisplayActivity in three AsyncTask stages that share the
 * activity and the failed flag. onPreExecute opens the progress dialog, doInBackground calls
 * runRename on a worker thread, and onPostExecute calls finishRename back on the UI thread.
 * runRename moves the folder and hands the new and old paths of its files to MediaScanner. It then
 * rewrites picturePath in the activity's pictureList or filteredList, chosen by listMode, and
 * stores that list in PictureCache.instance.pictures. An exception in runRename is caught and sets
 * failed, which finishRename reads to choose between the activity callback and a toast.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import cache.PictureCache;

import java.io.File;
import java.util.Objects;

/**
 * Renames a folder off the UI thread. Mode 0 renames with File only; any other mode first renames
 * through the activity's DocumentFile. A progress dialog is shown before the work and dismissed
 * afterwards.
 */
public final class RenameTask extends AsyncTask {
    /**
     * Chooses the rename route in runRename, the callback in finishRename and whether onPreExecute
     * raises MediaUtils.flagB; 0 has its own branch and every other value shares the default one.
     */
    public final int mode;
    public final ImageDisplayActivity activity;
    public final String folderPath;
    public final String newName;
    /**
     * Set only by the catch blocks in runRename and read by finishRename on the UI thread after
     * the background work ends.
     */
    private boolean failed;

    /**
     * folderPath is the full path of the existing folder, and newName is the bare new folder name,
     * not a path.
     */
    public RenameTask(ImageDisplayActivity imageDisplayActivity, String folderPath, String newName, int i) {
        this.mode = i;
        this.activity = imageDisplayActivity;
        this.folderPath = folderPath;
        this.newName = newName;
    }

    // Mode 0 renames the folder directly; other modes rename it through the storage document first.
    public final void runRename() {
        // Receives whichever list is rewritten below, so the cache holds the picture objects with
        // their updated paths.
        PictureCache photoGalleryLayoutBinding = PictureCache.instance;
        int i = this.mode;
        ImageDisplayActivity imageDisplayActivity = this.activity;
        String str = this.folderPath;
        String str2 = this.newName;
        switch (i) {
            case 0:
                try {
                    File file2 = new File(str);
                    // The listing is taken before the rename, because once renameTo succeeds
                    // nothing is left at the old path to list.
                    File[] listFiles = file2.listFiles();
                    // The new folder is a sibling of the old one: "/sd/a" with name "b" becomes
                    // "/sd/b".
                    File file3 = new File(file2.getParentFile(), str2);
                    // If this call fails, an exception is thrown, and the catch ends the task
                    // before either list is touched.
                    if (!file2.renameTo(file3)) {
                        throw new IllegalStateException();
                    }
                    // Each file in the moved folder is passed to MediaScanner under its new path.
                    File[] listFiles2 = file3.listFiles();
                    Objects.requireNonNull(listFiles2);
                    for (File file : listFiles2) {
                        new MediaScanner(imageDisplayActivity.getApplicationContext(), file.getAbsolutePath());
                    }
                    // A null listing throws here, and the catch then marks the task failed even
                    // though the folder has already moved.
                    Objects.requireNonNull(listFiles);
                    for (File file4 : listFiles) {
                        file4.delete();
                        new MediaScanner(imageDisplayActivity.getApplicationContext(), file4.getAbsolutePath());
                    }
                    // listMode 0 rewrites pictureList, 1 rewrites filteredList, and any other
                    // value leaves both lists and the cache unchanged.
                    int i2 = imageDisplayActivity.listMode;
                    if (i2 == 0) {
                        int size = imageDisplayActivity.pictureList.size();
                        for (int i3 = 0; i3 < size; i3++) {
                            PicturePOJO pictureModel = (PicturePOJO) imageDisplayActivity.pictureList.get(i3);
                            String picturePath = pictureModel.picturePath;
                            // Only the last folder segment equal to oldFolderName is rewritten.
                            // With old "a" and new "b", "/sd/a/cat.jpg" becomes "/sd/b/cat.jpg".
                            String replace = replaceFolderName(picturePath, imageDisplayActivity.oldFolderName, str2);
                            // The model object is updated in place, so every holder of this list
                            // sees the new path.
                            pictureModel.picturePath = replace;
                            new MediaScanner(imageDisplayActivity.getApplicationContext(), replace);
                            // The old path is deleted only if a file still exists there, and
                            // MediaScanner is told about that path in either list mode.
                            File file5 = new File(picturePath);
                            if (file5.exists()) {
                                file5.delete();
                                new MediaScanner(imageDisplayActivity.getApplicationContext(), file5.getAbsolutePath());
                            }
                        }
                        photoGalleryLayoutBinding.pictures = imageDisplayActivity.pictureList;
                        return;
                    } else if (i2 != 1) {
                        // Other list modes return here with the folder renamed but no picture
                        // paths changed.
                        return;
                    } else {
                        int size2 = imageDisplayActivity.filteredList.size();
                        for (int i4 = 0; i4 < size2; i4++) {
                            PicturePOJO pictureModel2 = (PicturePOJO) imageDisplayActivity.filteredList.get(i4);
                            String picturePath2 = pictureModel2.picturePath;
                            String replace2 = replaceFolderName(picturePath2, imageDisplayActivity.oldFolderName, str2);
                            pictureModel2.picturePath = replace2;
                            new MediaScanner(imageDisplayActivity.getApplicationContext(), replace2);
                            File file6 = new File(picturePath2);
                            if (file6.exists()) {
                                file6.delete();
                                new MediaScanner(imageDisplayActivity.getApplicationContext(), file6.getAbsolutePath());
                            }
                        }
                        photoGalleryLayoutBinding.pictures = imageDisplayActivity.filteredList;
                        return;
                    }
                } catch (Exception e) {
                    // failed is the only signal of this error; finishRename turns it into the
                    // "Folder not renamed" toast.
                    this.failed = true;
                    e.printStackTrace();
                    return;
                }
            // Case 0 returns on every path, so control never falls through into this branch.
            default:
                try {
                    File file7 = new File(str);
                    // The result is stored on the activity, so later code and the activity share
                    // the same folderDocument.
                    imageDisplayActivity.folderDocument = com.bumptech.glide.c_2.r(imageDisplayActivity.getApplicationContext(), file7);

                    // When it is still null after requestFolderAccess, the block below is skipped,
                    // nothing is renamed and failed stays false.
                    if (imageDisplayActivity.folderDocument == null) {
                        imageDisplayActivity.requestFolderAccess(GalleryFoldersActivity.sdCardPath);
                    }
                    DocumentFile documentFile = imageDisplayActivity.folderDocument;
                    if (documentFile != null) {
                        File file2 = new File(str);
                        File[] listFiles = file2.listFiles();
                        // The document is renamed to the activity's newFolderName, while the File
                        // steps below use this task's newName; a false result throws and sets
                        // failed.
                        if (!documentFile.renameTo(imageDisplayActivity.newFolderName)) {
                            throw new IllegalStateException();
                        }

                        File file3 = new File(file2.getParentFile(), str2);
                        // The result of this call is ignored; if the new folder cannot be listed,
                        // requireNonNull on the next lines throws and sets failed.
                        file2.renameTo(file3);
                        File[] listFiles2 = file3.listFiles();
                        Objects.requireNonNull(listFiles2);
                        for (File file : listFiles2) {
                            new MediaScanner(imageDisplayActivity.getApplicationContext(), file.getAbsolutePath());
                        }
                        Objects.requireNonNull(listFiles);
                        for (File file4 : listFiles) {
                            file4.delete();
                            new MediaScanner(imageDisplayActivity.getApplicationContext(), file4.getAbsolutePath());
                        }
                        int i2 = imageDisplayActivity.listMode;
                        if (i2 == 0) {
                            int size = imageDisplayActivity.pictureList.size();
                            for (int i3 = 0; i3 < size; i3++) {
                                PicturePOJO pictureModel = (PicturePOJO) imageDisplayActivity.pictureList.get(i3);
                                String picturePath = pictureModel.picturePath;

                                String replace = replaceFolderName(picturePath, imageDisplayActivity.oldFolderName, str2);
                                pictureModel.picturePath = replace;
                                new MediaScanner(imageDisplayActivity.getApplicationContext(), replace);
                                File file5 = new File(picturePath);
                                if (file5.exists()) {
                                    file5.delete();
                                    new MediaScanner(imageDisplayActivity.getApplicationContext(), picturePath);
                                }

                            }
                            photoGalleryLayoutBinding.pictures = imageDisplayActivity.pictureList;
                        } else if (i2 == 1) {
                            // As in mode 0, listMode 1 rewrites filteredList, but this branch does
                            // not store it in PictureCache.
                            int size2 = imageDisplayActivity.filteredList.size();
                            for (int i4 = 0; i4 < size2; i4++) {
                                PicturePOJO pictureModel2 = (PicturePOJO) imageDisplayActivity.filteredList.get(i4);
                                String picturePath2 = pictureModel2.picturePath;
                                String replace2 = replaceFolderName(picturePath2, imageDisplayActivity.oldFolderName, str2);
                                pictureModel2.picturePath = replace2;
                                new MediaScanner(imageDisplayActivity.getApplicationContext(), replace2);
                                File file6 = new File(picturePath2);
                                if (file6.exists()) {
                                    file6.delete();
                                    new MediaScanner(imageDisplayActivity.getApplicationContext(), file6.getAbsolutePath());
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    // Any exception above, including an IllegalStateException from a failed
                    // document rename, ends up here.
                    this.failed = true;
                    e2.printStackTrace();
                }
                return;
        }
    }

    /**
     * Runs on the UI thread through onPostExecute. It tells the activity which folder was renamed,
     * or that the rename failed, clears MediaUtils.flagB in both modes, and dismisses the dialog
     * only if it is showing.
     */
    public final void finishRename() {
        // Mode 0 reports activity.newFolderName to onFolderRenamed, while other modes report this
        // task's newName to onDocumentFolderRenamed.
        int i = this.mode;
        String str = this.folderPath;
        ImageDisplayActivity imageDisplayActivity = this.activity;
        switch (i) {
            case 0:
                try {
                    if (!this.failed) {
                        ImageDisplayActivity.onFolderRenamed(imageDisplayActivity, str, imageDisplayActivity.newFolderName);
                    } else {
                        Toast.makeText(imageDisplayActivity, "Folder not renamed", Toast.LENGTH_SHORT).show();
                    }
                    // flagB is cleared in both modes, although only non-zero modes set it in
                    // onPreExecute.
                    MediaUtils.flagB = false;
                    Dialog dialog = imageDisplayActivity.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        imageDisplayActivity.progressDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    if (!this.failed) {
                        ImageDisplayActivity.onDocumentFolderRenamed(imageDisplayActivity, str, this.newName);
                    } else {
                        Toast.makeText(imageDisplayActivity, "Folder not renamed", Toast.LENGTH_SHORT).show();
                    }
                    MediaUtils.flagB = false;
                    Dialog dialog2 = imageDisplayActivity.progressDialog;
                    if (dialog2 != null && dialog2.isShowing()) {
                        imageDisplayActivity.progressDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Replaces the last "/oldName/" segment of path with newName and returns path unchanged when
     * there is no such segment. The name must sit between two slashes, so "/sd/ab/x.jpg" with old
     * name "a" is not changed. With old "a" and new "b", "/a/x/a/p.jpg" gives idx 4 and the result
     * "/a/x/b/p.jpg".
     */
    private static String replaceFolderName(String path, String oldName, String newName) {
        String segment = "/" + oldName + "/";
        int idx = path.lastIndexOf(segment);
        if (idx < 0) {
            return path;
        }
        // idx + 1 keeps the slash before the old name, and idx + segment.length() - 1 keeps the
        // slash after it.
        return path.substring(0, idx + 1) + newName + path.substring(idx + segment.length() - 1);
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        runRename();
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        finishRename();
    }

    @Override
    public final void onPreExecute() {
        // Both modes show the dialog first; only non-zero modes raise MediaUtils.flagB, which
        // finishRename clears when the work is done.
        int i = this.mode;
        ImageDisplayActivity imageDisplayActivity = this.activity;
        switch (i) {
            case 0:
                try {
                    imageDisplayActivity.showProgressDialog();
                    super.onPreExecute();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    imageDisplayActivity.showProgressDialog();
                    MediaUtils.flagB = true;
                    super.onPreExecute();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
