/*
 * Moves every item of one selected image or video folder into the vault as a background task, then
 * updates the folder screen and stored records. Mode 0 handles images, and any other mode handles
 * videos. onPreExecute swaps the dialog content for a circular progress bar. doInBackground calls
 * copyPictures off the main thread, which hides or moves each file and publishes a percentage that
 * onProgressUpdate feeds to the bar. onPostExecute then hands the moved items to finishMove.
 * activity.selectedFolderPosition must keep its value for the whole run, since copyPictures and
 * finishMove both index by it.
 */
package app.gallery.ui2;

import android.content.ContentUris;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.d_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.main_dialog.progressbar.CircularProgressBar;

import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import cache.ImageCache;

import java.util.ArrayList;
import java.util.List;

public final class VaultMoveTask3 extends AsyncTask {
    /**
     * Assigned in onPreExecute and used by updateProgress, so progress is shown only after
     * onPreExecute has found the view.
     */
    public CircularProgressBar progressBar;
    /**
     * Set from the folder's pictureCount in copyPictures on the background thread. It is used as
     * the progress divisor and, in finishMove, to shorten the final delay.
     */
    public int itemCount;
    public FrameLayout progressLayout;
    /**
     * 0 selects the image path; every other value selects the video path.
     */
    public int mode;
    public final ImagesVideosFoldersToVaultActivity activity;

     /**
      * The one-argument form runs in image mode 0.
      */
     public VaultMoveTask3(ImagesVideosFoldersToVaultActivity activity) {
        this(activity, 0);
    }

    /**
     * Builds a new PicturePOJO for each item of the selected folder. The path and mime type come
     * from the source item, and the name, date and folder fields come from the folder. Each entry
     * is then hidden with the API-dependent helper. Returns the entries that were handled without
     * an exception.
     */
    public final ArrayList copyPictures() {
        int mode = this.mode;
        ArrayList pictureList = null;
        ImagesVideosFoldersToVaultActivity activity = this.activity;
         switch (mode) {
            case 0:
                try {
                    pictureList = new ArrayList();
                    ImageFolder imageFolder = (ImageFolder) activity.images.get(activity.selectedFolderPosition);
                    List pictures = imageFolder.images;
                    this.itemCount = imageFolder.pictureCount;

                    float completedCount = 0;
                    for (int i = 0; i < pictures.size(); i++) {
                        PicturePOJO vaultPicture = new PicturePOJO();
                        vaultPicture.picturePath = ((PicturePOJO) pictures.get(i)).picturePath;
                        // exifOrientation is filled with the folder's list size and sampleSize
                        // with the selected folder position, so any reader of these fields gets
                        // those values.
                        vaultPicture.exifOrientation = pictures.size();
                        vaultPicture.addedTime = imageFolder.dateAdded;
                        vaultPicture.displayName = imageFolder.displayName;
                        vaultPicture.folderName = imageFolder.folderName;
                        vaultPicture.sampleSize = activity.selectedFolderPosition;
                        vaultPicture.mimeType = ((PicturePOJO) pictures.get(i)).getMimeType();
                        vaultPicture.cropped = false;

                        // Each item has its own try, so a failure skips only that item: it is not
                        // added to the list and does not advance completedCount.
                        try {
                            // API 30 and above hide the image through the documents helper; older
                            // versions move it to the private folder.
                            if (Build.VERSION.SDK_INT >= 30) {
                                ImagesVideosFoldersToVaultActivity.hideImageInDocuments(activity, vaultPicture);
                            } else {
                                ImagesVideosFoldersToVaultActivity.moveToPrivateFolder(activity, vaultPicture);
                            }
                            pictureList.add(vaultPicture);
                            completedCount += 1;
                            // completedCount is a float, so the division is not truncated. With
                            // pictureCount 8, the third item gives 3 / 8 * 100 = 37.5, which is
                            // published as 37.
                            float progress = completedCount / this.itemCount * 100;
                            publishProgress(new Integer[]{(int) progress});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // An exception outside the per-item try, such as a bad folder position, still
                    // returns the list built up to that point.
                    e.printStackTrace();
                }
                return pictureList;
            default:
                try {
                    pictureList = new ArrayList();
                    // Video mode reads the folder from activity.videos and, on API 30 and above,
                    // hides through hideVideoInDocuments; otherwise it matches the image branch.
                    ImageFolder imageFolder = (ImageFolder) activity.videos.get(activity.selectedFolderPosition);
                    List pictures = imageFolder.images;
                    this.itemCount = imageFolder.pictureCount;

                    float completedCount = 0;
                    for (int i = 0; i < pictures.size(); i++) {
                        PicturePOJO vaultPicture = new PicturePOJO();
                        vaultPicture.picturePath = ((PicturePOJO) pictures.get(i)).picturePath;
                        vaultPicture.exifOrientation = pictures.size();
                        vaultPicture.addedTime = imageFolder.dateAdded;
                        vaultPicture.displayName = imageFolder.displayName;
                        vaultPicture.folderName = imageFolder.folderName;
                        vaultPicture.sampleSize = activity.selectedFolderPosition;
                        vaultPicture.mimeType = ((PicturePOJO) pictures.get(i)).getMimeType();
                        vaultPicture.cropped = false;

                        try {
                            if (Build.VERSION.SDK_INT >= 30) {
                                ImagesVideosFoldersToVaultActivity.hideVideoInDocuments(activity, vaultPicture);
                            } else {
                                ImagesVideosFoldersToVaultActivity.moveToPrivateFolder(activity, vaultPicture);
                            }
                            pictureList.add(vaultPicture);
                            completedCount += 1;
                            float progress = completedCount / this.itemCount * 100;
                            publishProgress(new Integer[]{(int) progress});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return pictureList;
         }
    }

    /**
     * Runs on the main thread after the background work; a null list does nothing. It registers
     * the moved items in the cache, removes the folder from the activity lists and the adapter,
     * reconciles the stored database document on API 30 and above, and then posts UiActionRunnable
     * after a delay.
     */
    public final void finishMove(ArrayList pictures) {
        int i;
        int mode = this.mode;
        ImagesVideosFoldersToVaultActivity activity = this.activity;
        int delay = 5000;
         switch (mode) {
            case 0:
                if (pictures != null) {
                    try {
                        PictureFolderCache.addPictures(pictures);
                        MediaUtils.imagesChanged = true;
                        // The data list is changed before notifyItemRemoved so the adapter sees
                        // the new size. folderNames loses the same index so it stays aligned with
                        // images.
                        activity.images.remove(activity.selectedFolderPosition);
                        ImageCache.getInstance().images = activity.images;
                        RecyclerView.Adapter adapter = activity.adapterHolder;
                        int position = activity.selectedFolderPosition;
                         // notifyItemRemoved has its own try, so an adapter error does not skip
                         // the cleanup that follows.
                         try {
                            adapter.notifyItemRemoved(position);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        activity.folderNames.remove(activity.selectedFolderPosition);

                        if (Build.VERSION.SDK_INT >= 30) {
                            // With no stored URI and the old database file still on disk,
                            // MediaStore is searched for a file named images_db in a fixed
                            // Documents subfolder.
                            if (MediaUtils.lastSelectedName == null) {
                                if (activity.oldImagesDbFile.exists()) {
                                    Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external_primary"),
                                        new String[]{"_id", MediaStore.Images.ImageColumns.DISPLAY_NAME},
                                        "relative_path=? ",
                                        new String[]{Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/"},
                                        null);

                                     if (cursor != null) {
                                        for (i = 0; i < cursor.getCount(); i++) {
                                            cursor.moveToPosition(i);
                                             // Every row is checked. If several rows match, the
                                             // last one's content URI is what ends up in
                                             // lastSelectedName and in preferences under
                                             // images_db.
                                             if (cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)).equals("images_db")) {
                                                long idValue = cursor.getLong(cursor.getColumnIndex("_id"));
                                                MediaUtils.lastSelectedName = String.valueOf(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), idValue));
                                                SharedPreferences.Editor editor = activity.preferences.edit();
                                                editor.putString("images_db", MediaUtils.lastSelectedName);
                                                editor.apply();
                                             }
                                         }
                                        cursor.close();
                                    }
                                 }
                            } else {
                                // A stored MediaStore URI is resolved again by name before being
                                // handed on. Any other URI is treated as a document and deleted,
                                // and when that delete returns false the old file is deleted
                                // through a file-based DocumentFile instead.
                                if (MediaUtils.lastSelectedName.contains("content://media/external_primary/")) {
                                    MediaUtils.lastSelectedName = String.valueOf(MediaUtils.findImageDocumentUri(activity, "images_db"));
                                    d_2.C(activity, Uri.parse(MediaUtils.lastSelectedName));
                                } else {
                                    DocumentFile documentFile = DocumentFile.fromSingleUri(activity, Uri.parse(MediaUtils.lastSelectedName));
                                    if (!documentFile.delete()) {
                                        DocumentFile.fromFile(activity.oldImagesDbFile).delete();
                                     }
                                }
                             }
                            d_2.r(activity, activity.privateDbFile, activity.documentsDbFile);

                            // Each URI in documentUris is deleted as a single document once the
                            // database step is done.
                            for (i = 0; i < activity.documentUris.size(); i++) {
                                DocumentFile documentFile = DocumentFile.fromSingleUri(activity, (Uri) activity.documentUris.get(i));
                                 documentFile.delete();
                            }
                        }

                        // Images use a threshold of 5000 / 100 = 50: fewer than 50 items cut the
                        // delay to 1000 ms, otherwise it stays at 5000 ms.
                        if (this.itemCount < delay / 100) {
                            delay /= 5;
                        }
                         new Handler().postDelayed(new UiActionRunnable(this, 3), delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                 break;
            default:
                if (pictures != null) {
                    try {
                        // Video results go to GroupedPictureCache and activity.videos; the adapter
                        // and folderNames are updated at the same index as in image mode.
                        GroupedPictureCache.addPictures(pictures);
                        activity.videos.remove(activity.selectedFolderPosition);
                        ImageCache.getInstance().videos = activity.videos;
                        RecyclerView.Adapter adapter = activity.adapterHolder;
                        int position = activity.selectedFolderPosition;
                         try {
                            adapter.notifyItemRemoved(position);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        MediaUtils.videosChanged = true;
                        activity.folderNames.remove(activity.selectedFolderPosition);

                        if (Build.VERSION.SDK_INT >= 30) {
                            // Same lookup as for images, but for videos_db in the videos
                            // subfolder, stored under the privacy_video_db preference key.
                            if (MediaUtils.lastSelectedPath == null) {
                                if (activity.oldVideosDbFile.exists()) {
                                    Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external_primary"),
                                        new String[]{"_id", MediaStore.Images.ImageColumns.DISPLAY_NAME},
                                        "relative_path=? ",
                                        new String[]{Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/"},
                                        null);

                                    if (cursor != null) {
                                        for (i = 0; i < cursor.getCount(); i++) {
                                            cursor.moveToPosition(i);
                                             if (cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)).equals("videos_db")) {
                                                long idValue = cursor.getLong(cursor.getColumnIndex("_id"));
                                                MediaUtils.lastSelectedPath = String.valueOf(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), idValue));
                                                SharedPreferences.Editor editor = activity.preferences.edit();
                                                editor.putString("privacy_video_db", MediaUtils.lastSelectedPath);
                                                editor.apply();
                                             }
                                         }
                                        cursor.close();
                                    }
                                    // If the scan found a URI, it is resolved again through
                                    // findVideoDocumentUri with the application context before
                                    // being handed on.
                                    if (MediaUtils.lastSelectedPath != null) {
                                        MediaUtils.lastSelectedPath = String.valueOf(MediaUtils.findVideoDocumentUri(activity.getApplicationContext(), "videos_db"));
                                        d_2.C(activity.getApplicationContext(), Uri.parse(MediaUtils.lastSelectedPath));
                                    }
                                }
                            } else {
                                if (MediaUtils.lastSelectedPath.contains("content://media/external_primary/")) {
                                    MediaUtils.lastSelectedPath = String.valueOf(MediaUtils.findVideoDocumentUri(activity, "videos_db"));
                                    d_2.C(activity, Uri.parse(MediaUtils.lastSelectedPath));
                                } else {
                                    DocumentFile documentFile = DocumentFile.fromSingleUri(activity, Uri.parse(MediaUtils.lastSelectedPath));
                                    if (!documentFile.delete()) {
                                        DocumentFile.fromFile(activity.oldVideosDbFile).delete();
                                     }
                                    // After the deletion, a MediaScanner is created for the old
                                    // videos database path.
                                    new MediaScanner(activity, activity.oldVideosDbFile.getAbsolutePath());
                                }
                             }
                            d_2.r(activity, activity.privateDbFile, activity.documentsDbFile);

                            for (i = 0; i < activity.documentUris.size(); i++) {
                                DocumentFile documentFile = DocumentFile.fromSingleUri(activity, (Uri) activity.documentUris.get(i));
                                 documentFile.delete();
                            }
                        }

                        // Videos use a threshold of 5000 / 250 = 20: fewer than 20 items give 1000
                        // ms, and 20 or more keep 5000 ms. The runnable gets code 4 here instead
                        // of 3.
                        if (this.itemCount < delay / 250) {
                            delay /= 5;
                        }
                         new Handler().postDelayed(new UiActionRunnable(this, 4), delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
         }
    }

    /**
     * values[0] is the whole-number percentage from copyPictures; both modes set it the same way.
     */
    public final void updateProgress(Integer... values) {
        switch (mode) {
            case 0: progressBar.setProgress(values[0]); break;
            default: progressBar.setProgress(values[0]); break;
        }
    }

    /**
     * Runs off the main thread. copyPictures branches on mode itself, so both cases call it.
     */
    @Override
    public final Object doInBackground(Object[] p) {
        switch (mode) {
            case 0:
                return copyPictures();
            default:
                return copyPictures();
        }
    }

    /**
     * Runs on the main thread with the list returned by doInBackground.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: finishMove((ArrayList)result); break;
            default: finishMove((ArrayList)result); break;
        }
    }

    /**
     * Runs on the main thread before the background work. It makes the dialog non-cancelable so it
     * cannot be dismissed during the move, sets returnResultOnBack, shows the progress layout and
     * hides the dialog content. It also starts the bar at 0 in the color picked by colorPosition.
     * Only Resources.NotFoundException is caught, and only the non-image mode changes the dialog
     * title.
     */
    @Override
    public final void onPreExecute() {
        int mode = this.mode;
        ImagesVideosFoldersToVaultActivity activity = this.activity;
        switch (mode) {
            case 0:
                try {
                    activity.permissionDialog.setCancelable(false);
                     activity.returnResultOnBack = true;
                    progressLayout = activity.permissionDialog.findViewById(R.id.progress_layout);
                    progressLayout.setVisibility(View.VISIBLE);
                     ((LinearLayout) activity.permissionDialog.findViewById(R.id.dialog_content_Linear_layout)).setVisibility(View.INVISIBLE);
                    progressBar = activity.permissionDialog.findViewById(R.id.circularProgress);
                     progressBar.setProgress(0);
                    progressBar.setProgressColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPosition]));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                 break;
            default:
                try {
                     activity.returnResultOnBack = true;
                    activity.permissionDialog.setCancelable(false);
                    activity.permissionDialog.setDialogTitle("Moving into Vault");
                     progressLayout = activity.permissionDialog.findViewById(R.id.progress_layout);
                    progressLayout.setVisibility(View.VISIBLE);
                     ((LinearLayout) activity.permissionDialog.findViewById(R.id.dialog_content_Linear_layout)).setVisibility(View.INVISIBLE);
                    progressBar = activity.permissionDialog.findViewById(R.id.circularProgress);
                     progressBar.setProgress(0);
                    progressBar.setProgressColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPosition]));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
         }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        switch (mode) {
            case 0: updateProgress((Integer[]) values); break;
            default: updateProgress((Integer[]) values); break;
        }
    }

     /**
      * Main constructor; the int becomes mode directly.
      */
     public VaultMoveTask3(ImagesVideosFoldersToVaultActivity activity, int i) {
        super();
         this.mode = i;
         this.activity = activity;
     }

     /**
      * The Object argument is not read; this form always runs in mode 1, the video path.
      */
     public VaultMoveTask3(ImagesVideosFoldersToVaultActivity activity, Object obj) {
        this(activity, 1);
     }
}
