/*
 * Moves every file in the selected internal-storage folders off the main thread, then updates the
 * gallery screen; mode 0 handles image folders and any other mode video folders. onPreExecute sets
 * up the activity's progress dialog and binds the circular bar. doInBackground calls loadPictures,
 * which moves files one at a time and publishes a percentage that onProgressUpdate passes to the
 * bar. onPostExecute hands the moved list to updateFoldersAfterMove, which drops moved folders and
 * rebuilds the aggregate entry. failedFolderPaths is filled during the move and read afterwards so
 * folders with failures stay listed, and the task changes the activity's lists and fields
 * directly.
 */
package app.gallery.ui2;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.main_dialog.progressbar.CircularProgressBar;

import app.gallery.ui.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FolderMoveTask2 extends AsyncTask {

    /**
     * The activity whose selection lists, folder lists, dialog and views every step reads and
     * changes.
     */
    public final GalleryFoldersActivity activity;

    /**
     * Bound in onPreExecute from the progress dialog and set by updateProgress; null until
     * onPreExecute has run.
     */
    public CircularProgressBar progressBar;
    /**
     * 0 selects the image branch of each step; every other value selects the video branch.
     */
    public int mode;
    public FrameLayout progressLayout;

    /**
     * Number of files moved so far in the current loadPictures run, kept as a float so the
     * percentage division is not integer division.
     */
    public float progress;

    /**
     * Gets one entry per file that failed to move, so a folder path can appear more than once;
     * updateFoldersAfterMove only tests membership.
     */
    private final ArrayList<String> failedFolderPaths = new ArrayList<>();

    /**
     * Image mode, mode 0.
     */
    public FolderMoveTask2(GalleryFoldersActivity galleryFoldersActivity) {
        this(galleryFoldersActivity, 0);
    }

    /**
     * Video mode: the argument is ignored and mode is always 1. An int argument picks the int
     * constructor, so only a reference argument reaches this one, including a boxed Integer such
     * as Integer.valueOf(0), which still gives mode 1.
     */
    public FolderMoveTask2(GalleryFoldersActivity galleryFoldersActivity, Object i) {
        this(galleryFoldersActivity, 1);
    }

    /**
     * Sets mode directly; 0 means images and any other value means videos.
     */
    public FolderMoveTask2(GalleryFoldersActivity galleryFoldersActivity, int i) {
        super();
        this.mode = i;
        this.activity = galleryFoldersActivity;
    }

    /**
     * Runs on the background thread from doInBackground. For each selected path under
     * internalStoragePath, every folder whose folderPath equals it has its files moved one at a
     * time through movePicture; selected paths outside internal storage are skipped. The returned
     * list holds only files that moved. An exception outside the per-file try ends the loops early
     * and the list collected so far is still returned.
     */
    public final ArrayList loadPictures() {
        int i = mode;
        ArrayList<PicturePOJO> arrayList = null;
        GalleryFoldersActivity galleryFoldersActivity = activity;
        switch (i) {
            case 0:
                try {
                    // Reset so the percentage starts from zero on each run.
                    this.progress = 0.0f;
                    arrayList = new ArrayList<>();
                    for (int i2 = 0; i2 < galleryFoldersActivity.selectedImagePaths.size(); i2++) {
                        if (((String) galleryFoldersActivity.selectedImagePaths.get(i2)).startsWith(GalleryFoldersActivity.internalStoragePath)) {
                            for (int i3 = 0; i3 < galleryFoldersActivity.imageFolders.size(); i3++) {
                                ImageFolder imageFolder = galleryFoldersActivity.imageFolders.get(i3);
                                String str = imageFolder.folderPath;
                                if (str != null && str.equals(galleryFoldersActivity.selectedImagePaths.get(i2))) {
                                    // Left at the index of the last matching folder, and copied
                                    // into each new entry's sampleSize.
                                    galleryFoldersActivity.currentFolderIndex = i3;
                                    List list = imageFolder.images;
                                    for (int i4 = 0; i4 < list.size(); i4++) {
                                        // Each file gets a new entry: path and MIME type come from
                                        // the file, while exifOrientation receives the folder's
                                        // file count and addedTime, displayName and folderName
                                        // come from the folder.
                                        PicturePOJO picturePOJO = new PicturePOJO();
                                        picturePOJO.picturePath = ((PicturePOJO) list.get(i4)).picturePath;
                                        picturePOJO.exifOrientation = list.size();
                                        picturePOJO.addedTime = imageFolder.dateAdded;
                                        picturePOJO.displayName = imageFolder.displayName;
                                        picturePOJO.folderName = imageFolder.folderName;
                                        picturePOJO.sampleSize = galleryFoldersActivity.currentFolderIndex;
                                        picturePOJO.mimeType = ((PicturePOJO) list.get(i4)).getMimeType();
                                        picturePOJO.cropped = false;
                                        try {
                                            GalleryFoldersActivity.movePicture(galleryFoldersActivity, picturePOJO);
                                            this.progress += 1.0f;
                                            arrayList.add(picturePOJO);
                                            // The percentage is progress divided by
                                            // totalSelectedCount, times 100, truncated to int;
                                            // with 3 files moved and totalSelectedCount 12 it
                                            // publishes 25.
                                            publishProgress(new Integer[]{(int) ((FolderMoveTask2.this.progress / ((float) galleryFoldersActivity.totalSelectedCount)) * 100.0f)});
                                        } catch (Exception e) {
                                            // A failed move records the folder path and goes on to
                                            // the next file, so that file neither joins the result
                                            // nor leaves the aggregate entry.
                                            e.printStackTrace();
                                            failedFolderPaths.add(str);
                                            continue;
                                        }
                                        // Runs only when the move succeeded. Entry 0 counts as the
                                        // aggregate only if it is named "All Pictures", and only
                                        // the first file with the same path is removed.
                                        // imageFolders must not be empty here.
                                        if (galleryFoldersActivity.imageFolders.get(0).folderName.equals("All Pictures")) {
                                            List list2 = galleryFoldersActivity.imageFolders.get(0).images;
                                            for (int i5 = 0; i5 < list2.size(); i5++) {
                                                if (((PicturePOJO) list2.get(i5)).picturePath.equals(picturePOJO.picturePath)) {
                                                    list2.remove(i5);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Storage labels are rebuilt after the loop so they reflect the moves; the
                    // internal label puts " / " between used and total, the card label a bare "/".
                    galleryFoldersActivity.internalStorageText = GalleryFoldersActivity.getPrimaryUsedText(galleryFoldersActivity).concat(" / " + galleryFoldersActivity.internalTotalSpace);
                    // The card label is rebuilt only when a card size is non-zero; requireNonNull
                    // throws on a null used text, which the outer catch prints while the moved
                    // list is still returned.
                    if (galleryFoldersActivity.sdCardSize != 0.0f) {
                        String usedText = GalleryFoldersActivity.getSecondaryUsedText(galleryFoldersActivity);
                        Objects.requireNonNull(usedText);
                        galleryFoldersActivity.sdCardStorageText = usedText.concat("/" + galleryFoldersActivity.sdCardTotalSpace);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return arrayList;
            // Same steps as the image branch, over selectedVideoPaths and videoFolders, with the
            // aggregate entry expected to be named "All Videos".
            default:
                ArrayList<PicturePOJO> arrayList2 = null;
                try {
                    FolderMoveTask2.this.progress = 0.0f;
                    arrayList2 = new ArrayList();
                    for (int size = 0; size < galleryFoldersActivity.selectedVideoPaths.size(); size++) {
                        if (((String) galleryFoldersActivity.selectedVideoPaths.get(size)).startsWith(GalleryFoldersActivity.internalStoragePath)) {
                            for (int i3 = 0; i3 < galleryFoldersActivity.videoFolders.size(); i3++) {
                                ImageFolder imageFolder2 = galleryFoldersActivity.videoFolders.get(i3);
                                String str2 = imageFolder2.folderPath;
                                if (str2 != null && str2.equals(galleryFoldersActivity.selectedVideoPaths.get(size))) {
                                    galleryFoldersActivity.currentFolderIndex = i3;
                                    List list3 = imageFolder2.images;
                                    for (int i5 = 0; i5 < list3.size(); i5++) {
                                        PicturePOJO picturePOJO2 = new PicturePOJO();
                                        picturePOJO2.picturePath = ((PicturePOJO) list3.get(i5)).picturePath;
                                        picturePOJO2.exifOrientation = list3.size();
                                        picturePOJO2.addedTime = imageFolder2.dateAdded;
                                        picturePOJO2.displayName = imageFolder2.displayName;
                                        picturePOJO2.folderName = imageFolder2.folderName;
                                        picturePOJO2.sampleSize = galleryFoldersActivity.currentFolderIndex;
                                        picturePOJO2.mimeType = ((PicturePOJO) list3.get(i5)).getMimeType();
                                        picturePOJO2.cropped = false;
                                        try {
                                            GalleryFoldersActivity.movePicture(galleryFoldersActivity, picturePOJO2);
                                            FolderMoveTask2.this.progress += 1.0f;
                                            arrayList2.add(picturePOJO2);
                                            publishProgress(new Integer[]{(int) ((FolderMoveTask2.this.progress / ((float) galleryFoldersActivity.totalSelectedCount)) * 100.0f)});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            failedFolderPaths.add(str2);
                                            continue;
                                        }
                                        if (galleryFoldersActivity.videoFolders.get(0).folderName.equals("All Videos")) {
                                            List list4 = galleryFoldersActivity.videoFolders.get(0).images;
                                            for (int i6 = 0; i6 < list4.size(); i6++) {
                                                if (((PicturePOJO) list4.get(i6)).picturePath.equals(picturePOJO2.picturePath)) {
                                                    list4.remove(i6);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    galleryFoldersActivity.internalStorageText = GalleryFoldersActivity.getPrimaryUsedText(galleryFoldersActivity).concat(" / " + galleryFoldersActivity.internalTotalSpace);
                    if (galleryFoldersActivity.sdCardSize != 0.0f) {
                        String usedText2 = GalleryFoldersActivity.getSecondaryUsedText(galleryFoldersActivity);
                        Objects.requireNonNull(usedText2);
                        galleryFoldersActivity.sdCardStorageText = usedText2.concat("/" + galleryFoldersActivity.sdCardTotalSpace);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return arrayList2;
        }
    }

    /**
     * Runs on the main thread from onPostExecute; a null list does nothing. Otherwise it drops
     * each moved folder from the list and adapter, rebuilds or removes the aggregate entry at
     * index 0, shows a message with a View action, posts a delayed runnable, refreshes the folder
     * list and count text and updates the storage figures. Any exception is printed and every
     * later step is skipped.
     */
    public final void updateFoldersAfterMove(ArrayList arrayList) {
        int mode = this.mode;
        GalleryFoldersActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Chooses the delay of the posted runnable: it stays true, giving 5000 ms, when 50
                // or more items were selected, and becomes false, giving 1000 ms, below that.
                boolean flag = true;
                if (arrayList != null) {
                    try {
                        int i = 0;
                        while (i < activity.selectedImagePaths.size()) {
                            int i3 = 0;
                            while (i3 < activity.imageFolders.size()) {
                                ImageFolder imageFolder = activity.imageFolders.get(i3);
                                String str = imageFolder.folderPath;
                                // A folder goes when its path has storagePathPrefix, equals a
                                // selected path and none of its files failed to move. folderItems
                                // loses the entry at the same index, so
                                // it must stay index-aligned with imageFolders.
                                if (str != null && str.startsWith(GalleryFoldersActivity.internalStoragePath) && activity.imageFolders.get(i3).folderPath.equals(activity.selectedImagePaths.get(i)) && !failedFolderPaths.contains(str)) {
                                    activity.imageFolders.remove(imageFolder);
                                    activity.imageFoldersAdapter.notifyItemRemoved(i3);
                                    ArrayList arrayList2 = activity.folderItems;
                                    arrayList2.remove(arrayList2.get(i3));
                                }
                                i3++;
                            }
                            i++;
                        }
                        // A single remaining entry means only the aggregate is left, so it is
                        // removed too and the empty view replaces the list.
                        if (activity.imageFolders.size() == 1) {
                            activity.imageFolders.remove(0);
                            activity.imageFoldersAdapter.notifyItemRemoved(0);
                            activity.noImagesView.setVisibility(View.VISIBLE);
                            activity.imageFoldersView.setVisibility(View.GONE);
                        } else {
                            // The aggregate's dateAdded becomes the sum over all other entries and
                            // is formatted by formatFileSize into displayName; entries with 100
                            // and 250 give 350. Count and cover come from its own list, so an
                            // empty list, or an empty folder list, makes get(0) throw and the
                            // catch skips everything after it.
                            List list2 = activity.imageFolders.get(0).images;
                            long j = 0;
                            for (i = 1; i < activity.imageFolders.size(); i++) {
                                j += activity.imageFolders.get(i).dateAdded;
                            }
                            activity.imageFolders.get(0).dateAdded = j;
                            activity.imageFolders.get(0).displayName = MediaUtils.formatFileSize(j);
                            activity.imageFolders.get(0).pictureCount = list2.size();
                            activity.imageFolders.get(0).coverPath = ((PicturePOJO) list2.get(0)).picturePath;
                            activity.imageFoldersAdapter.notifyItemChanged(0);
                            activity.noImagesView.setVisibility(View.GONE);
                            activity.imageFoldersView.setVisibility(View.VISIBLE);
                        }
                        if (activity.totalSelectedCount < 50) {
                            flag = false;
                        }
                        activity.snackbarActionText.setText("View");
                        activity.snackbarActionText.setVisibility(View.VISIBLE);
                        activity.snackbarText.setText(activity.getString(R.string.moved_to_folders));
                        // new Handler() binds to the calling thread's looper, which here is the
                        // main thread; the posted runnable receives this task.
                        new Handler().postDelayed(new androidx.activity.d_2(this, 16), flag ? 5000 : 1000);
                        activity.refreshImageFolders();
                        // Read after refreshImageFolders, from entry 0's pictureCount.
                        activity.imageCountText.setText(String.valueOf(activity.imageFolders.get(0).pictureCount));
                        // The card's figures are updated only when a card size is non-zero.
                        GalleryFoldersActivity.updatePrimaryStorage(activity);
                        if (activity.sdCardSize != 0.0f) {
                            GalleryFoldersActivity.updateSecondaryStorage(activity);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            // Video branch: the same steps over videoFolders, selectedVideoPaths and the video
            // adapter, removing from the same folderItems list the image branch uses.
            default:
                if (arrayList != null) {
                    try {
                        int i2 = 0;
                        while (i2 < activity.selectedVideoPaths.size()) {
                            int i3 = 0;
                            while (i3 < activity.videoFolders.size()) {
                                ImageFolder imageFolder2 = activity.videoFolders.get(i3);
                                String str2 = imageFolder2.folderPath;
                                if (str2 != null && str2.startsWith(GalleryFoldersActivity.internalStoragePath) && activity.videoFolders.get(i3).folderPath.equals(activity.selectedVideoPaths.get(i2)) && !failedFolderPaths.contains(str2)) {
                                    activity.videoFolders.remove(imageFolder2);
                                    activity.videoFoldersAdapter.notifyItemRemoved(i3);
                                    ArrayList arrayList3 = activity.folderItems;
                                    arrayList3.remove(arrayList3.get(i3));
                                }
                                i3++;
                            }
                            i2++;
                        }
                        if (activity.videoFolders.size() == 1) {
                            activity.videoFolders.remove(0);
                            activity.videoFoldersAdapter.notifyItemRemoved(0);
                            activity.noVideosView.setVisibility(View.VISIBLE);
                            activity.videoFoldersView.setVisibility(View.GONE);
                        } else {
                            // Here the sum is taken before the aggregate's list is fetched; the
                            // order does not change the result.
                            long j2 = 0;
                            for (i2 = 1; i2 < activity.videoFolders.size(); i2++) {
                                j2 += activity.videoFolders.get(i2).dateAdded;
                            }
                            List list5 = activity.videoFolders.get(0).images;
                            activity.videoFolders.get(0).dateAdded = j2;
                            activity.videoFolders.get(0).displayName = MediaUtils.formatFileSize(j2);
                            activity.videoFolders.get(0).pictureCount = list5.size();
                            activity.videoFolders.get(0).coverPath = ((PicturePOJO) list5.get(0)).picturePath;
                            activity.videoFoldersAdapter.notifyItemChanged(0);
                            activity.noVideosView.setVisibility(View.GONE);
                            activity.videoFoldersView.setVisibility(View.VISIBLE);
                        }
                        activity.snackbarActionText.setText("View");
                        activity.snackbarActionText.setVisibility(View.VISIBLE);
                        activity.snackbarText.setText(activity.getString(R.string.moved_to_folders));
                        // The video threshold is 20 selected items rather than 50: 20 or more wait
                        // 5000 ms, fewer wait 1000 ms.
                        int delay = activity.totalSelectedCount >= 20 ? 5000 : 1000;
                        new Handler().postDelayed(new androidx.activity.d_2(this, 17), delay);
                        activity.refreshVideoFolders();
                        activity.videoCountText.setText(String.valueOf(activity.videoFolders.get(0).pictureCount));
                        GalleryFoldersActivity.updatePrimaryStorage(activity);
                        if (activity.sdCardSize != 0.0f) {
                            GalleryFoldersActivity.updateSecondaryStorage(activity);
                            return;
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Sets the bar to the first published value; progressBar must have been bound by onPreExecute,
     * which AsyncTask runs before any progress update.
     */
    public final void updateProgress(Integer... numArr) {
        int i = mode;
        Integer[] numArr2 = numArr;
        switch (i) {
            case 0:
                progressBar.setProgress(numArr2[0]);
                return;
            default:
                progressBar.setProgress(numArr2[0]);
                return;
        }
    }

    /**
     * The parameters are cast to String[], but loadPictures takes its inputs from the activity's
     * selection lists.
     */
    @Override
    public final Object doInBackground(Object[] objArr) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                String[] strArr = (String[]) objArr;
                return loadPictures();
            default:
                String[] strArr2 = (String[]) objArr;
                return loadPictures();
        }
    }

    /**
     * Runs on the main thread with the list from loadPictures, which may be partial after an
     * error.
     */
    @Override
    public final void onPostExecute(Object object) {
        int mode = this.mode;
        ArrayList arrayList = (ArrayList) object;
        switch (mode) {
            case 0:
                updateFoldersAfterMove(arrayList);
                return;
            default:
                updateFoldersAfterMove(arrayList);
                return;
        }
    }

    /**
     * Runs on the main thread before doInBackground. It makes the dialog non-cancelable, shows the
     * progress layout, hides the dialog's regular content, resets the bar to 0 and tints it with
     * materialColors[themeIndex]. Only Resources.NotFoundException is caught; any other exception,
     * such as a themeIndex outside materialColors, propagates.
     */
    @Override
    public final void onPreExecute() {
        int mode = this.mode;
        GalleryFoldersActivity activity = this.activity;
        switch (mode) {
            case 0:
                try {
                    activity.progressDialog.setCancelable(false);
                    FolderMoveTask2 taskInstance = FolderMoveTask2.this;
                    taskInstance.progressLayout = (FrameLayout) taskInstance.activity.progressDialog.findViewById(R.id.progress_layout);
                    FolderMoveTask2 taskInstance2 = FolderMoveTask2.this;
                    taskInstance2.progressLayout.setVisibility(View.VISIBLE);
                    ((LinearLayout) taskInstance2.activity.progressDialog.findViewById(R.id.dialog_content_Linear_layout)).setVisibility(View.INVISIBLE);
                    FolderMoveTask2 taskInstance3 = FolderMoveTask2.this;
                    taskInstance3.progressBar = (CircularProgressBar) taskInstance3.activity.progressDialog.findViewById(R.id.circularProgress);
                    FolderMoveTask2 taskInstance4 = FolderMoveTask2.this;
                    taskInstance4.progressBar.setProgress(0);
                    taskInstance4.progressBar.setProgressColor(FolderMoveTask2.this.activity.getResources().getColor(MediaUtils.materialColors[FolderMoveTask2.this.activity.themeIndex]));
                    return;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            // The video branch also sets the dialog title; the image branch keeps the existing
            // one.
            default:
                try {
                    FolderMoveTask2 taskInstance5 = FolderMoveTask2.this;
                    taskInstance5.activity.progressDialog.setCancelable(false);
                    taskInstance5.activity.progressDialog.setDialogTitle("Moving into Vault");
                    taskInstance5.progressLayout = (FrameLayout) taskInstance5.activity.progressDialog.findViewById(R.id.progress_layout);
                    taskInstance5.progressLayout.setVisibility(View.VISIBLE);
                    ((LinearLayout) taskInstance5.activity.progressDialog.findViewById(R.id.dialog_content_Linear_layout)).setVisibility(View.INVISIBLE);
                    taskInstance5.progressBar = (CircularProgressBar) taskInstance5.activity.progressDialog.findViewById(R.id.circularProgress);
                    taskInstance5.progressBar.setProgress(0);
                    taskInstance5.progressBar.setProgressColor(taskInstance5.activity.getResources().getColor(MediaUtils.materialColors[taskInstance5.activity.themeIndex]));
                    return;
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Main-thread delivery of the values loadPictures passes to publishProgress.
     */
    @Override
    public final void onProgressUpdate(Object[] objArr) {
        int mode = this.mode;
        Integer[] numArr = (Integer[]) objArr;
        switch (mode) {
            case 0:
                updateProgress(numArr);
                return;
            default:
                updateProgress(numArr);
                return;
        }
    }
}
