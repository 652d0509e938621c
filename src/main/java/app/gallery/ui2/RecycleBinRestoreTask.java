/*
 * Restores selected recycle bin entries to their original folders on a background thread, updating
 * RecycleBinActivity as it goes. onPreExecute records the starting picture count and shows the
 * loading dialog. doInBackground walks pojos and copies each file from outputPath back to the
 * folder of picturePath, choosing its route by storage location, Android version and MIME type,
 * and posts per-item UI work through runOnUiThread. The activity's moveTask is checked at the
 * start, is cancelled when a folder lacks a matching tree permission, and gates all of
 * onPostExecute. When onPostExecute runs, it saves the image and video lists as JSON and refreshes
 * the screen.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;

import com.bumptech.glide.d_2;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.RecycleBinActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import app.common.ActionRunnable;
import app.gallery.ui.MediaUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecycleBinRestoreTask extends AsyncTask<Void, Void, Void> {
    public final RecycleBinActivity activity;
    /**
     * Picture count taken in onPreExecute. onPostExecute compares it with the count after
     * restoring and shows the success toast only when they differ, for example 10 before and 7
     * after.
     */
    public int beforeSize;
    /**
     * Per-entry result, reset to false for each entry and set true once a copy route is taken.
     * Only then is the entry removed from storageHelper, its bin file deleted and ActionRunnable
     * 22 posted.
     */
    public boolean isRestore;
    /**
     * Replaced by the caller's list in the constructor. That same list object is cleared on
     * success and on cancel, so the caller's list is emptied as well.
     */
    public ArrayList<PicturePOJO> pojos = new ArrayList<>();

    public RecycleBinRestoreTask(RecycleBinActivity recycleBinActivity, ArrayList<PicturePOJO> arrayList) {
        this.activity = recycleBinActivity;
        this.pojos = arrayList;
    }

    @Override
    public void onPreExecute() {

        try {
            // flagB is set here and set back to false in onPostExecute.
            MediaUtils.flagB = true;
            this.activity.restored = true;
            this.isRestore = false;
            this.beforeSize = this.activity.pictures.size();
            RecycleBinActivity.showLoadingDialog(this.activity);
            // Shows the number of queued entries; for example, 4 entries give "4  Selected".
            this.activity.toolbar.setTitle(this.pojos.size() + "  Selected");
            super.onPreExecute();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public Void doInBackground(Void[] voidArr) {
        RecycleBinActivity recycleBinActivity = RecycleBinRestoreTask.this.activity;
        try {
            // If moveTask was already cancelled, the task returns without restoring anything.
            if (recycleBinActivity.moveTask.isCancelled()) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Each entry has its own inner try, so a failure on one entry is printed and the loop
        // moves on to the next. Failures outside it, such as a null outputPath or picturePath
        // making new File throw, end the whole run.
        int i = 0;
        while (true) {
            try {
                if (i >= RecycleBinRestoreTask.this.pojos.size()) {
                    return null;
                }
                PicturePOJO picturePOJO = RecycleBinRestoreTask.this.pojos.get(i);
                // file is the copy held in the bin at outputPath, file2 is the original location
                // at picturePath, and parent is the folder to restore into.
                File file = new File(picturePOJO.outputPath);
                File file2 = new File(picturePOJO.picturePath);
                String parent = file2.getParent();

                try {
                    RecycleBinRestoreTask.this.isRestore = false;
                    // There are three routes. Paths under internalStoragePath on API 30 and above
                    // go through the d_2 helpers or a persisted tree permission. The same paths on
                    // older versions are copied directly, and every other path is handled as SD
                    // card storage.
                    if (parent.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                        if (Build.VERSION.SDK_INT >= 30) {
                            // Only MIME types containing "image" or "video" are handled; any other
                            // entry is skipped with isRestore still false.
                            if (picturePOJO.getMimeType().contains("image")) {
                                // Images whose parent path contains the activity's picturesDir or
                                // dcimDir are handed to d_2.o with the current time, without
                                // consulting persisted permissions.
                                if (file2.getParent().contains(
                                        recycleBinActivity.picturesDir.getAbsolutePath())
                                        || file2.getParent().contains(
                                        recycleBinActivity.dcimDir.getAbsolutePath())) {
                                    File parentFile = file2.getParentFile();
                                    d_2.o(RecycleBinRestoreTask.this.activity, parentFile.getAbsolutePath(), file2, file, System.currentTimeMillis());
                                    RecycleBinRestoreTask.this.isRestore = true;

                                } else {
                                    // Other folders need a persisted tree permission to write into
                                    recycleBinActivity.pickedUri = null;
                                    List<UriPermission> persistedUriPermissions = recycleBinActivity.getContentResolver().getPersistedUriPermissions();
                                    // Permissions are searched only when the target folder still
                                    // exists. Otherwise mode 1 shows "Folder not existed" and the
                                    // loop continues without restoring this entry.
                                    if (file2.getParentFile().exists()) {
                                        boolean foundPermission = false;
                                        Iterator<UriPermission> it = persistedUriPermissions.iterator();
                                        while (true) {
                                            if (!it.hasNext()) {
                                                break;
                                            }
                                            UriPermission next = it.next();


                                            String treePath = d_2.X(recycleBinActivity, next.getUri());


                                            // A permission matches only when the string d_2.X
                                            // returns for its URI equals the parent path exactly,
                                            // and the first match is kept in pickedUri.
                                            if (treePath.equals(file2.getParent())) {
                                                recycleBinActivity.pickedUri = next.getUri();

                                                foundPermission = true;
                                                break;
                                            }
                                        }


                                        if (foundPermission || recycleBinActivity.pickedUri != null) {
                                            // With a matching tree, the bin file is copied through
                                            // a DocumentFile for that tree into the original
                                            // folder under its original name.
                                            recycleBinActivity.pickedDocument = DocumentFile.fromTreeUri(recycleBinActivity, recycleBinActivity.pickedUri);
                                            RecycleBinRestoreTask.this.isRestore = true;
                                            recycleBinActivity.copyToDocument(file.getAbsolutePath(), file2.getName(), parent, recycleBinActivity.pickedDocument);
                                        } else {
                                            // With no match, the folder is stored in folderPath,
                                            // moveTask is cancelled and mode 0 asks for permission
                                            // on the UI thread. Returning here leaves every later
                                            // entry unprocessed.
                                            recycleBinActivity.folderPath = file2.getParent();

                                            recycleBinActivity.moveTask.cancel(true);
                                            recycleBinActivity.runOnUiThread(new RecycleBinRunnable(RecycleBinRestoreTask.this, 0));
                                            return null;
                                        }

                                    } else {

                                        recycleBinActivity.runOnUiThread(new RecycleBinRunnable(RecycleBinRestoreTask.this, 1));
                                    }
                                }
                            } else if (picturePOJO.getMimeType().contains("video")) {
                                // Videos under moviesDir go to d_2.t. Videos in other folders
                                // follow the same permission search as images, with modes 2 and 3
                                // in place of 0 and 1.
                                if (file2.getParent().contains(recycleBinActivity.moviesDir.getAbsolutePath())) {
                                    File parentFile2 = file2.getParentFile();
                                    d_2.t(RecycleBinRestoreTask.this.activity, parentFile2.getAbsolutePath(), file2, file, System.currentTimeMillis());
                                    RecycleBinRestoreTask.this.isRestore = true;

                                } else {
                                    recycleBinActivity.pickedUri = null;
                                    List<UriPermission> persistedUriPermissions2 = recycleBinActivity.getContentResolver().getPersistedUriPermissions();
                                    if (file2.getParentFile().exists()) {
                                        boolean foundPermissionVideo = false;
                                        Iterator<UriPermission> it2 = persistedUriPermissions2.iterator();
                                        while (true) {
                                            if (!it2.hasNext()) {
                                                break;
                                            }
                                            UriPermission next2 = it2.next();

                                            if (d_2.X(recycleBinActivity, next2.getUri()).equals(file2.getParent())) {
                                                recycleBinActivity.pickedUri = next2.getUri();

                                                foundPermissionVideo = true;
                                                break;
                                            }
                                        }

                                        if (foundPermissionVideo || recycleBinActivity.pickedUri != null) {
                                            recycleBinActivity.pickedDocument = DocumentFile.fromTreeUri(recycleBinActivity, recycleBinActivity.pickedUri);
                                            RecycleBinRestoreTask.this.isRestore = true;
                                            recycleBinActivity.copyToDocument(file.getAbsolutePath(), file2.getName(), parent, recycleBinActivity.pickedDocument);
                                        } else {
                                            recycleBinActivity.folderPath = file2.getParent();

                                            recycleBinActivity.moveTask.cancel(true);
                                            recycleBinActivity.runOnUiThread(new RecycleBinRunnable(RecycleBinRestoreTask.this, 2));
                                            return null;
                                        }

                                    } else {

                                        recycleBinActivity.runOnUiThread(new RecycleBinRunnable(RecycleBinRestoreTask.this, 3));
                                    }
                                }
                            }
                        } else {
                            // Below API 30 the bin file is copied straight into the parent folder
                            // under its original name.
                            RecycleBinRestoreTask.this.isRestore = true;
                            RecycleBinActivity.copyFileToFolder(recycleBinActivity, file, file2.getName(), new File(parent));


                        }
                    } else {
                        // Outside internal storage, sdCardPath is refreshed from
                        // MediaUtils.getCachedStoragePath only when more than one external cache
                        // dir exists.
                        File[] externalCacheDirs = recycleBinActivity.getExternalCacheDirs();

                        if (externalCacheDirs.length > 1) {
                            GalleryFoldersActivity.sdCardPath = MediaUtils.getCachedStoragePath(recycleBinActivity);
                        }

                        // With a single cache dir or no SD card path, mode 4 shows "Please insert
                        // SD Card" and this entry is not restored.
                        if (externalCacheDirs.length <= 1 || GalleryFoldersActivity.sdCardPath == null) {
                            RecycleBinRestoreTask.this.isRestore = false;
                            recycleBinActivity.runOnUiThread(new RecycleBinRunnable(RecycleBinRestoreTask.this, 4));
                        } else {
                            File file3 = new File(parent);

                            DocumentFile r2 = com.bumptech.glide.c_2.r(recycleBinActivity.getApplicationContext(), file3);


                            recycleBinActivity.copyToDocument(file.getAbsolutePath(), file2.getName(), parent, r2);

                            RecycleBinRestoreTask.this.isRestore = true;
                        }

                    }


                    // The bookkeeping below runs only for entries whose copy route was taken.
                    if (RecycleBinRestoreTask.this.isRestore) {

                        // Only entries with exifOrientation 1 are added to pathList and the media
                        // lists, and the contains check keeps a path from being added twice.
                        if (picturePOJO.exifOrientation == 1) {
                            ArrayList<String> arrayList = recycleBinActivity.pathList;

                            if (!arrayList.contains(picturePOJO.picturePath)) {
                                arrayList.add(picturePOJO.picturePath);

                                // The type is guessed from the file name's extension. A null
                                // result puts the entry in neither list, while a .jpg path, for
                                // example, goes to imagePaths.
                                String contentTypeFromName = URLConnection.guessContentTypeFromName(picturePOJO.picturePath);

                                if (contentTypeFromName == null ? false : contentTypeFromName.startsWith("image")) {
                                    recycleBinActivity.imagePaths.add(picturePOJO);
                                }
                                String contentTypeFromName2 = URLConnection.guessContentTypeFromName(picturePOJO.picturePath);
                                if (contentTypeFromName2 == null ? false : contentTypeFromName2.startsWith("video")) {
                                    recycleBinActivity.videoPaths.add(picturePOJO);
                                }
                            }
                        }

                        recycleBinActivity.storageHelper.remove(picturePOJO);
                        picturePOJO.dateTaken = System.currentTimeMillis();
                        // The bin copy is deleted only after storageHelper.remove succeeds, so an
                        // exception there keeps the file in the bin.
                        if (file.exists()) {
                            file.delete();
                        }
                        // dateTaken has just been overwritten with the current time, and the entry
                        // is then handed to ActionRunnable 22 on the UI thread.
                        recycleBinActivity.runOnUiThread(new ActionRunnable(22, RecycleBinRestoreTask.this, picturePOJO));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public void onPostExecute(Void voidR) {

        RecycleBinActivity recycleBinActivity = this.activity;
        try {
            // When moveTask was cancelled, for example after a permission prompt, none of this
            // runs and pojos, the title and the loading dialog are left as they are.
            if (!recycleBinActivity.moveTask.isCancelled()) {
                this.pojos.clear();
                recycleBinActivity.clearSelection();
                try {
                    // imagePaths and videoPaths are saved as JSON under PIC and VIDEO in separate
                    // try blocks, so a failure saving one does not prevent saving the other.
                    String picJson = new Gson().toJson(recycleBinActivity.imagePaths);
                    SharedPreferences.Editor edit = recycleBinActivity.prefs.edit();
                    edit.putString("PIC", picJson);
                    edit.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String videoJson = new Gson().toJson(recycleBinActivity.videoPaths);
                    SharedPreferences.Editor edit2 = recycleBinActivity.prefs.edit();
                    edit2.putString("VIDEO", videoJson);
                    edit2.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recycleBinActivity.toolbar.setTitle("RecycleBin");
                MediaUtils.flagB = false;
                if (this.beforeSize != recycleBinActivity.pictures.size()) {
                    Toast makeText = Toast.makeText(recycleBinActivity, "Files restore successfully. ", Toast.LENGTH_SHORT);
                    // The activity's selectedCount is used as the toast's vertical offset.
                    makeText.setGravity(Gravity.BOTTOM, 0, recycleBinActivity.selectedCount);
                    makeText.show();
                }
                // An empty picture list hides the grid and bottom navigation and shows the
                // no-files text instead.
                if (recycleBinActivity.pictures.size() > 0) {
                    recycleBinActivity.recyclerView.setVisibility(View.VISIBLE);
                    recycleBinActivity.noFilesText.setVisibility(View.GONE);
                    recycleBinActivity.bottomNavigation.setVisibility(View.VISIBLE);
                } else {
                    recycleBinActivity.recyclerView.setVisibility(View.GONE);
                    recycleBinActivity.noFilesText.setVisibility(View.VISIBLE);
                    recycleBinActivity.bottomNavigation.setVisibility(View.GONE);
                }
                Dialog dialog = recycleBinActivity.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    recycleBinActivity.progressDialog.dismiss();
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    @Override
    public void onCancelled() {
        // On cancellation only pojos is cleared and the dialog closed. MediaUtils.flagB is
        // not reset here.
        RecycleBinActivity recycleBinActivity = this.activity;
        super.onCancelled();
        try {
            this.pojos.clear();
            Dialog dialog = recycleBinActivity.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                recycleBinActivity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
