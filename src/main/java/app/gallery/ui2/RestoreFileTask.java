/*
 * Restores the recycle-bin item shown in FullScreenBinFilesActivity to its original folder.
 * onPreExecute picks the item at the activity's position. doInBackground copies the file at
 * outputPath into the parent folder of picturePath by a route that depends on the storage
 * location, the Android version and the media type. After a finished copy it deletes the file at
 * outputPath and records paths in the activity's lists. onPostExecute updates the pager, saves two
 * lists to SharedPreferences and finishes the activity once the bin is empty. When no folder
 * permission is found, it sets needsCopy and posts a BinFilesRunnable to the UI thread instead.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;

import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.gallery.ui.MediaUtils;
import app.privacy2.RecycleBinItemFragment;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

public final class RestoreFileTask extends AsyncTask {
    /**
     * Host activity; this task reads and writes many of its fields, including needsCopy, treeUri,
     * documentFile, the lists and the pager, from both the worker and the UI thread.
     */
    public final FullScreenBinFilesActivity bdHelper;
    /**
     * Set to true when a copy route is taken; onPostExecute treats true together with needsCopy
     * false as a finished restore.
     */
    public boolean result;
    /**
     * Set in onPreExecute, which AsyncTask runs before doInBackground, so the task must be started
     * through execute.
     */
    public PicturePOJO selected;

    public RestoreFileTask(FullScreenBinFilesActivity fullScreenBinFilesActivity) {
        this.bdHelper = fullScreenBinFilesActivity;
    }

    @Override
    public final Object doInBackground(Object[] param) {
        FullScreenBinFilesActivity photoGalleryAdapter = bdHelper;
        try {
            // Raised at the start of the run and cleared in onPostExecute, which still runs after
            // an exception is caught here.
            MediaUtils.flagB = true;
            File file = new File(selected.outputPath);
            File file2 = new File(selected.picturePath);
            String absolutePath = file2.getParent();
            // A substring check on the parent folder: anything under internalStoragePath takes the
            // branch below, and any other location goes to the removable-storage branch.
            boolean equals = absolutePath.startsWith(GalleryFoldersActivity.internalStoragePath);
            if (equals) {
                // Below API 30, the file is copied straight into the original folder with
                // copyFile.
                if (Build.VERSION.SDK_INT < 30) {
                    photoGalleryAdapter.needsCopy = false;
                    result = true;
                    FullScreenBinFilesActivity.copyFile(photoGalleryAdapter, file, file2.getName(), new File(absolutePath));
                } else if (selected.getMimeType().contains("image")) {


                    // contains also matches subfolders: if dcimDir is "/storage/emulated/0/DCIM",
                    // the parent "/storage/emulated/0/DCIM/Camera" counts as inside it and goes
                    // through d_2.o with the current time.
                    if (!file2.getParent().contains(photoGalleryAdapter.pictureDir.getAbsolutePath()) && !file2.getParent().contains(photoGalleryAdapter.dcimDir.getAbsolutePath())) {

                        // Look for a persisted tree permission that covers the original folder
                        List<UriPermission> uriPermissions = photoGalleryAdapter.getContentResolver().getPersistedUriPermissions();
                        boolean uriFound = false;
                        // Takes the first persisted permission whose URI, passed through d_2.X,
                        // equals the parent path, and stores that URI in treeUri.
                        for (UriPermission permission : uriPermissions) {
                            if (com.bumptech.glide.d_2.X(bdHelper, permission.getUri()).equals(file2.getParent())) {
                                photoGalleryAdapter.treeUri = permission.getUri();
                                uriFound = true;
                                break;
                            }
                        }
                        // With no match and no treeUri left from an earlier run, the folder path
                        // is stored and needsCopy is set; result stays false, so the code after
                        // this branch and onPostExecute change nothing more.
                        if (!uriFound && photoGalleryAdapter.treeUri == null) {
                            photoGalleryAdapter.folderPath = file2.getParent();
                            photoGalleryAdapter.needsCopy = true;
                            photoGalleryAdapter.runOnUiThread(new BinFilesRunnable(this, 0));
                        } else {
                            // treeUri is an activity field, so a value from an earlier run is used
                            // even when the loop found no match.
                            photoGalleryAdapter.needsCopy = false;
                            photoGalleryAdapter.documentFile = DocumentFile.fromTreeUri(photoGalleryAdapter, photoGalleryAdapter.treeUri);
                            result = true;
                            photoGalleryAdapter.copyToDocument(file.getAbsolutePath(), file2.getName(), absolutePath, photoGalleryAdapter.documentFile);
                        }
                    } else {
                        File parentFile = file2.getParentFile();
                        com.bumptech.glide.d_2.o(bdHelper, parentFile.getAbsolutePath(), file2, file, System.currentTimeMillis());
                        photoGalleryAdapter.needsCopy = false;
                        result = true;

                    }
                } else if (selected.getMimeType().contains("video")) {

                    // Videos use the same permission search, with moviesDir as the folder that
                    // needs none, BinFilesRunnable mode 1 as the prompt and d_2.t for the direct
                    // copy; a mime type that contains neither "image" nor "video" leaves result
                    // false.
                    if (!file2.getParent().contains(photoGalleryAdapter.moviesDir.getAbsolutePath())) {
                        List<UriPermission> persistedUriPermissions = photoGalleryAdapter.getContentResolver().getPersistedUriPermissions();
                        boolean z2 = false;
                        for (UriPermission uriPermission : persistedUriPermissions) {
                            if (com.bumptech.glide.d_2.X(bdHelper, uriPermission.getUri()).equals(file2.getParent())) {
                                photoGalleryAdapter.treeUri = uriPermission.getUri();
                                z2 = true;
                                break;
                            }
                        }
                        if (!z2 && photoGalleryAdapter.treeUri == null) {
                            photoGalleryAdapter.folderPath = file2.getParent();
                            photoGalleryAdapter.needsCopy = true;
                            photoGalleryAdapter.runOnUiThread(new BinFilesRunnable(this, 1));
                        } else {
                            photoGalleryAdapter.needsCopy = false;
                            photoGalleryAdapter.documentFile = DocumentFile.fromTreeUri(photoGalleryAdapter, photoGalleryAdapter.treeUri);
                            result = true;
                            photoGalleryAdapter.copyToDocument(file.getAbsolutePath(), file2.getName(), absolutePath, photoGalleryAdapter.documentFile);
                        }
                    } else {
                        File parentFile2 = file2.getParentFile();
                        com.bumptech.glide.d_2.t(bdHelper, parentFile2.getAbsolutePath(), file2, file, System.currentTimeMillis());
                        result = true;

                        photoGalleryAdapter.needsCopy = false;
                    }
                }
            }else{
                    // sdCardPath is refreshed when at least one external cache directory exists,
                    // and the copy needs at least two of them.
                    photoGalleryAdapter.needsCopy = false;
                    File[] externalCacheDirs = photoGalleryAdapter.getExternalCacheDirs();
                    if (externalCacheDirs.length > 0) {
                        GalleryFoldersActivity.sdCardPath = MediaUtils.getCachedStoragePath(photoGalleryAdapter);
                    }
                    // With one cache directory or none, or no sdCardPath, result is false and
                    // onPostExecute shows the insert-SD-card toast.
                    if (externalCacheDirs.length <= 1 || GalleryFoldersActivity.sdCardPath == null) {
                        result = false;
                    } else {
                        File file4 = new File(absolutePath);
                        DocumentFile uri = com.bumptech.glide.c_2.r(photoGalleryAdapter.getApplicationContext(), file4);
                        photoGalleryAdapter.copyToDocument(file.getAbsolutePath(), file2.getName(), absolutePath, uri);
                        result = true;
                    }
                }


            // Stops here when no copy was made or when a permission prompt is pending; the bin
            // file is then kept.
            if (!result || photoGalleryAdapter.needsCopy) {
                return null;
            }
            // Only after a finished copy is the item removed from mediaLoader and its bin file
            // deleted; the bin path goes into updatedList, which is returned when the activity
            // finishes.
            photoGalleryAdapter.mediaLoader.remove(selected);
            file.delete();
            photoGalleryAdapter.updatedList.add(file.getAbsolutePath());
            // Items whose exifOrientation is not 1 skip the bookkeeping below.
            if (selected.exifOrientation != 1) {
                return null;
            }
            // copiedList prevents the same original path from being recorded twice.
            // guessContentTypeFromName judges the type by file extension: "a.jpg" yields
            // "image/jpeg" and goes to selectedList, a video type goes to failedList, and an
            // unknown extension goes to neither.
            if (!photoGalleryAdapter.copiedList.contains(selected.picturePath)) {
                photoGalleryAdapter.copiedList.add(selected.picturePath);
                String guessContentTypeFromName = URLConnection.guessContentTypeFromName(selected.picturePath);
                if (guessContentTypeFromName != null && guessContentTypeFromName.startsWith("image")) {
                    photoGalleryAdapter.selectedList.add(selected);
                }
                String guessContentTypeFromName2 = URLConnection.guessContentTypeFromName(selected.picturePath);
                if (guessContentTypeFromName2 != null && guessContentTypeFromName2.startsWith("video")) {
                    photoGalleryAdapter.failedList.add(selected);
                    return null;
                }
                return null;
            }
            return null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        FullScreenBinFilesActivity photoGalleryAdapter = this.bdHelper;
        try {
            MediaUtils.flagB = false;
            // With needsCopy set, this method only clears flagB and leaves the pager and lists
            // alone.
            if (!photoGalleryAdapter.needsCopy) {
                if (this.result) {
                    // Every page is flagged isDeleted before the current page is removed.
                    for (int i = 0; i < photoGalleryAdapter.pagerAdapter.getCount(); i++) {
                        ((RecycleBinItemFragment) photoGalleryAdapter.pagerAdapter.getItem(i)).isDeleted = true;
                    }
                    // files, fragments and titles are removed at the same index; the three lists
                    // must stay aligned.
                    photoGalleryAdapter.files.remove(photoGalleryAdapter.viewPager.getCurrentItem());
                    TabFragmentAdapter adapter = photoGalleryAdapter.pagerAdapter;
                    // Read again from the pager, which has not changed yet, so it still names the
                    // index just removed from files.
                    int currentItem = photoGalleryAdapter.viewPager.getCurrentItem();
                    try {
                        adapter.fragments.remove(currentItem);
                        adapter.titles.remove(currentItem);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    photoGalleryAdapter.isRestored = true;
                    // When items remain, the item now at the current index is reloaded: a mime
                    // type starting with "video" starts playback, and anything else loads as an
                    // image.
                    if (photoGalleryAdapter.files.size() != 0) {
                        RecycleBinItemFragment item = (RecycleBinItemFragment) photoGalleryAdapter.pagerAdapter.getItem(photoGalleryAdapter.viewPager.getCurrentItem());
                        photoGalleryAdapter.picture = (PicturePOJO) photoGalleryAdapter.files.get(photoGalleryAdapter.viewPager.getCurrentItem());
                        photoGalleryAdapter.currentPath = photoGalleryAdapter.picture.outputPath;
                        if (photoGalleryAdapter.picture.getMimeType().startsWith("video")) {
                            item.playVideoDelayed(photoGalleryAdapter.currentPath);
                        } else {
                            item.loadImage(photoGalleryAdapter.currentPath, photoGalleryAdapter, photoGalleryAdapter.touchImage);
                        }
                        photoGalleryAdapter.showSystemUi();
                    }
                    Toast makeText = Toast.makeText(photoGalleryAdapter, "File restore successfully. ", Toast.LENGTH_SHORT);
                    makeText.setGravity(80, 0, photoGalleryAdapter.bottomOffset);
                    makeText.show();
                    try {
                        // selectedList and failedList are saved as JSON under "PIC" and "VIDEO",
                        // replacing the earlier values; each save has its own catch, so one
                        // failure does not skip the other.
                        String listJSon = new Gson().toJson(photoGalleryAdapter.selectedList);
                        SharedPreferences.Editor edit = photoGalleryAdapter.prefs.edit();
                        edit.putString("PIC", listJSon);
                        edit.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String listJSon2 = new Gson().toJson(photoGalleryAdapter.failedList);
                        SharedPreferences.Editor edit2 = photoGalleryAdapter.prefs.edit();
                        edit2.putString("VIDEO", listJSon2);
                        edit2.apply();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Restoring the last item ends the activity with RESULT_OK and an intent that
                    // carries updatedList, deletedList and isRestored.
                    if (photoGalleryAdapter.files.size() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("updatedList", photoGalleryAdapter.updatedList);
                        intent.putExtra("deletedList", photoGalleryAdapter.deletedList);
                        intent.putExtra("isRestored", photoGalleryAdapter.isRestored);
                        photoGalleryAdapter.setResult(Activity.RESULT_OK, intent);
                        photoGalleryAdapter.finish();
                        return;
                    }
                    return;
                }
                // The same toast is shown for every run that ends with result false and needsCopy
                // false, not only when the card is missing.
                Toast makeText2 = Toast.makeText(photoGalleryAdapter, "Please insert SD Card ", Toast.LENGTH_SHORT);
                makeText2.setGravity(80, 0, photoGalleryAdapter.bottomOffset);
                makeText2.show();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public final void onPreExecute() {
        try {
            result = false;
            // result starts false for each run; an invalid position is caught here and leaves
            // selected null, so doInBackground fails inside its own catch.
            selected = (PicturePOJO) bdHelper.files.get(bdHelper.position);
            super.onPreExecute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
