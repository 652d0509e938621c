/*
 * Applies a batch of deletions, additions, folder renames and file renames to an in-memory list of
 * gallery folders on a background thread, then refreshes the activity's views. onPreExecute shows
 * the activity's progress bar. doInBackground runs updateFolders, which edits the shared list in
 * place. onPostExecute then writes the aggregate count, notifies the adapter for the current tab
 * and hides the bar. Entry 0 of the list is handled as an aggregate "All Pictures" or "All Videos"
 * entry, and entries from 1 on as real directories, with the activity's media type choosing image
 * or video handling.
 */
package app.gallery.ui2;

import android.os.AsyncTask;
import android.view.View;

import app.gallery.ui.MediaUtils;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The task takes no parameters and returns null. All input comes through the constructor, and all
 * output is written into the folders list and the activity.
 */
public final class FolderUpdateTask extends AsyncTask {
    public final GalleryFoldersActivity activity;
    public ArrayList addedPaths;
    public ArrayList deletedPaths;
    public boolean filesRenamed;
    public List folders;
    public boolean folderRenamed;
    public ArrayList newPaths;
    public String newPath;
    public ArrayList oldPaths;
    public String oldPath;
    /**
     * Holds the parent directories of every deleted or added file, each stored once. The size step
     * visits only these directories, and they are passed to reloadChangedFolders.
     */
    public final ArrayList changedFolders = new ArrayList();

    /**
     * Besides storing its inputs, the constructor sets the activity's currentPath. newPaths and
     * oldPaths are paired by index, and newPaths comes before oldPaths in the argument list, so
     * swapping the two arguments reverses each rename.
     */
    public FolderUpdateTask(GalleryFoldersActivity galleryFoldersActivity, List list, ArrayList arrayList, ArrayList arrayList2, String str, boolean z, String str2, String str3, boolean z2, ArrayList arrayList3, ArrayList arrayList4) {
        super();
        this.activity = galleryFoldersActivity;
        try {
            this.deletedPaths = arrayList;
            this.addedPaths = arrayList2;
            galleryFoldersActivity.currentPath = str;
            this.oldPath = str2;
            this.newPath = str3;
            this.folderRenamed = z;
            this.folders = list;
            this.filesRenamed = z2;
            this.newPaths = arrayList3;
            this.oldPaths = arrayList4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        // onPostExecute hides the bar again with GONE.
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Mutates the ImageFolder and PicturePOJO objects in folders directly. The steps run in a
     * fixed order: deletions, additions, folder rename, file renames, size recompute for changed
     * folders, aggregate total, count and progress labels, cover or reload, then sort. Any
     * exception is caught at the end and its stack trace printed, which skips the remaining steps
     * and can leave the list partly updated.
     */
    public final void updateFolders() {
        PicturePOJO picturePOJO;
        try {
            int size = this.deletedPaths.size();
            ArrayList arrayList = this.changedFolders;
            GalleryFoldersActivity galleryFoldersActivity = this.activity;
            List<ImageFolder> list = this.folders;
            if (size > 0) {
                // The additions step clears delete mode again. When a batch both deletes and adds,
                // the flag ends up false.
                GalleryFoldersActivity.setDeleteMode(galleryFoldersActivity, true);
                for (int i = 0; i < this.deletedPaths.size(); i++) {
                    File file = new File((String) this.deletedPaths.get(i));
                    int i2 = 1;
                    // Starts at 1 to skip the aggregate entry. A folder matches when its path
                    // equals the deleted file's parent directory, and only the first image with
                    // the same path is removed from it.
                    while (i2 < list.size()) {
                        if (list.get(i2).getFolderPath().equals(file.getParent())) {
                            List<PicturePOJO> images = list.get(i2).getImages();
                            for (int i3 = 0; i3 < images.size(); i3++) {
                                if (images.get(i3).getPicturePath().equals(this.deletedPaths.get(i))) {
                                    images.remove(i3);
                                    // A folder left with no images is dropped from the list.
                                    if (images.size() == 0) {
                                        list.remove(i2);
                                    }
                                    break;
                                }
                            }
                        }
                        i2++;
                    }
                    // The aggregate entry is edited only when its name matches the current media
                    // type. If entry 0 carries neither name, only the real folders are changed.
                    if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 0) {
                        if (list.get(0).getFolderName().equals("All Pictures")) {
                            List<PicturePOJO> images2 = list.get(0).getImages();
                            for (int i4 = 0; i4 < images2.size(); i4++) {
                                if (images2.get(i4).getPicturePath().equals(this.deletedPaths.get(i))) {
                                    images2.remove(i4);
                                    break;
                                }
                            }
                        }
                    } else if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 1 && list.get(0).getFolderName().equals("All Videos")) {
                        List<PicturePOJO> images3 = list.get(0).getImages();
                        for (int i5 = 0; i5 < images3.size(); i5++) {
                            if (images3.get(i5).getPicturePath().equals(this.deletedPaths.get(i))) {
                                images3.remove(i5);
                                break;
                            }
                        }
                    }
                    // Records the parent directory once, so the size recompute and
                    // reloadChangedFolders see it a single time.
                    if (!arrayList.contains(file.getParent())) {
                        arrayList.add(file.getParent());
                    }
                }
            }
            if (this.addedPaths.size() > 0) {
                GalleryFoldersActivity.setDeleteMode(galleryFoldersActivity, false);
                for (int i6 = 0; i6 < this.addedPaths.size(); i6++) {
                    File file2 = new File((String) this.addedPaths.get(i6));
                    for (int i7 = 1; i7 < list.size(); i7++) {
                        if (list.get(i7).getFolderPath().equals(file2.getParent())) {
                            List<PicturePOJO> images4 = list.get(i7).getImages();
                            if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 0) {
                                String str = (String) this.addedPaths.get(i6);
                                File parentFile = file2.getParentFile();
                                // requireNonNull throws for a path with no parent directory. That
                                // exception ends the whole update through the outer catch.
                                Objects.requireNonNull(parentFile);
                                images4.add(new PicturePOJO(str, parentFile.getName(), file2.getName(), 1, file2.length(), System.currentTimeMillis(), "image/*"));
                            } else if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 1) {
                                String str2 = (String) this.addedPaths.get(i6);
                                File parentFile2 = file2.getParentFile();
                                Objects.requireNonNull(parentFile2);
                                images4.add(new PicturePOJO(str2, parentFile2.getName(), file2.getName(), 2, file2.length(), System.currentTimeMillis(), "video/*"));
                            }
                            // The folder's modified time is set to now each time it receives a
                            // file.
                            list.get(i7).setDateModified(System.currentTimeMillis());
                        }
                    }
                    if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 0) {
                        if (list.get(0).getFolderName().equals("All Pictures")) {
                            List<PicturePOJO> images5 = list.get(0).getImages();
                            String str3 = (String) this.addedPaths.get(i6);
                            File parentFile3 = file2.getParentFile();
                            Objects.requireNonNull(parentFile3);
                            PicturePOJO picturePOJO2 = new PicturePOJO(str3, parentFile3.getName(), file2.getName(), 1, file2.length(), System.currentTimeMillis(), "image/*");
                            images5.add(picturePOJO2);
                            // The aggregate's dateAdded and display name set here are overwritten
                            // later. The total step replaces them with the sum over every other
                            // entry.
                            list.get(0).setDateAdded(list.get(0).getDateAdded() + picturePOJO2.getSize());
                            list.get(0).setDisplayName(MediaUtils.formatFileSize(list.get(0).getDateAdded() + picturePOJO2.getSize()));
                        }
                    } else if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 1 && list.get(0).getFolderName().equals("All Videos")) {
                        List<PicturePOJO> images6 = list.get(0).getImages();
                        String str4 = (String) this.addedPaths.get(i6);
                        File parentFile4 = file2.getParentFile();
                        Objects.requireNonNull(parentFile4);
                        picturePOJO = new PicturePOJO(str4, parentFile4.getName(), file2.getName(), 2, file2.length(), System.currentTimeMillis(), "video/*");
                        images6.add(picturePOJO);
                        list.get(0).setDateAdded(list.get(0).getDateAdded() + picturePOJO.getSize());
                        list.get(0).setDisplayName(MediaUtils.formatFileSize(list.get(0).getDateAdded() + picturePOJO.getSize()));
                    }
                    if (!arrayList.contains(file2.getParent())) {
                        arrayList.add(file2.getParent());
                    }
                }
            }
            // Folder rename: in the folder whose path equals oldPath, every image directly inside
            // it has oldPath replaced by newPath. For example, with oldPath "/sdcard/A" and
            // newPath "/sdcard/B", "/sdcard/A/x.jpg" becomes "/sdcard/B/x.jpg". The folder also
            // takes the new path and name. Entries with a null folder path are skipped.
            for (int i8 = 0; i8 < list.size(); i8++) {
                List images7 = list.get(i8).getImages();
                if (this.folderRenamed && list.get(i8).getFolderPath() != null && list.get(i8).getFolderPath().equals(this.oldPath)) {
                    for (int i9 = 0; i9 < images7.size(); i9++) {
                        String parent = new File(((PicturePOJO) images7.get(i9)).getPicturePath()).getParent();
                        Objects.requireNonNull(parent);
                        if (parent.equals(this.oldPath)) {
                            ((PicturePOJO) images7.get(i9)).setPicturePath(((PicturePOJO) images7.get(i9)).getPicturePath().replace(this.oldPath, this.newPath));
                            ((PicturePOJO) images7.get(i9)).setFolderName(new File(this.newPath).getName());
                            ((PicturePOJO) images7.get(i9)).setLastModified(System.currentTimeMillis());
                            list.get(i8).setFolderPath(this.newPath);
                            list.get(i8).setFolderName(new File(this.newPath).getName());
                        }
                    }
                }
                // File renames pair oldPaths and newPaths by index, so newPaths needs at least as
                // many entries as oldPaths. Only folders whose path is the old file's parent
                // directory are searched.
                if (this.filesRenamed) {
                    for (int i10 = 0; i10 < this.oldPaths.size(); i10++) {
                        String parent2 = new File((String) this.oldPaths.get(i10)).getParent();
                        if (list.get(i8).getFolderPath() != null && list.get(i8).getFolderPath().equals(parent2)) {
                            for (int i11 = 0; i11 < images7.size(); i11++) {
                                if (((String) this.oldPaths.get(i10)).equals(((PicturePOJO) images7.get(i11)).getPicturePath())) {
                                    ((PicturePOJO) images7.get(i11)).setPicturePath((String) this.newPaths.get(i10));
                                    ((PicturePOJO) images7.get(i11)).setLastModified(System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
            }
            // The aggregate entry gets the same path replacement for images whose parent is
            // oldPath. Unlike the folder entries, it does not update lastModified.
            if (this.folderRenamed) {
                if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 0) {
                    if (list.get(0).getFolderName().equals("All Pictures")) {
                        List images8 = list.get(0).getImages();
                        for (int i12 = 0; i12 < images8.size(); i12++) {
                            String parent3 = new File(((PicturePOJO) images8.get(i12)).getPicturePath()).getParent();
                            Objects.requireNonNull(parent3);
                            if (parent3.equals(this.oldPath)) {
                                ((PicturePOJO) images8.get(i12)).setPicturePath(((PicturePOJO) images8.get(i12)).getPicturePath().replace(this.oldPath, this.newPath));
                                ((PicturePOJO) images8.get(i12)).setFolderName(new File(this.newPath).getName());
                            }
                        }
                    }
                } else if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 1 && list.get(0).getFolderName().equals("All Videos")) {
                    List images9 = list.get(0).getImages();
                    for (int i13 = 0; i13 < images9.size(); i13++) {
                        String parent4 = new File(((PicturePOJO) images9.get(i13)).getPicturePath()).getParent();
                        Objects.requireNonNull(parent4);
                        if (parent4.equals(this.oldPath)) {
                            ((PicturePOJO) images9.get(i13)).setPicturePath(((PicturePOJO) images9.get(i13)).getPicturePath().replace(this.oldPath, this.newPath));
                            ((PicturePOJO) images9.get(i13)).setFolderName(new File(this.newPath).getName());
                        }
                    }
                }
            }
            // The aggregate entry applies the same index-paired renames, but only when its name
            // matches the current media type.
            if (this.filesRenamed) {
                if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 0) {
                    for (int i14 = 0; i14 < this.oldPaths.size(); i14++) {
                        if (list.get(0).getFolderName().equals("All Pictures")) {
                            List images10 = list.get(0).getImages();
                            for (int i15 = 0; i15 < images10.size(); i15++) {
                                if (((String) this.oldPaths.get(i14)).equals(((PicturePOJO) images10.get(i15)).getPicturePath())) {
                                    ((PicturePOJO) images10.get(i15)).setPicturePath((String) this.newPaths.get(i14));
                                    ((PicturePOJO) images10.get(i15)).setLastModified(System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
                if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 1) {
                    for (int i16 = 0; i16 < this.oldPaths.size(); i16++) {
                        if (list.get(0).getFolderName().equals("All Videos")) {
                            List images11 = list.get(0).getImages();
                            for (int i17 = 0; i17 < images11.size(); i17++) {
                                if (((String) this.oldPaths.get(i16)).equals(((PicturePOJO) images11.get(i17)).getPicturePath())) {
                                    ((PicturePOJO) images11.get(i17)).setPicturePath((String) this.newPaths.get(i16));
                                    ((PicturePOJO) images11.get(i17)).setLastModified(System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
            }
            // For each changed directory, the long from MediaUtils is stored in the folder's
            // dateAdded field and formatted into its display name. Only matching entries from
            // index 1 on are touched.
            if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 0) {
                for (int i18 = 0; i18 < arrayList.size(); i18++) {
                    for (int i19 = 1; i19 < list.size(); i19++) {
                        if (((String) arrayList.get(i18)).equals(list.get(i19).getFolderPath())) {
                            long imagesSize = MediaUtils.getImagesSize(new File(list.get(i19).getFolderPath()));
                            list.get(i19).setDateAdded(imagesSize);
                            list.get(i19).setDisplayName(MediaUtils.formatFileSize(imagesSize));
                        }
                    }
                }
            } else if (GalleryFoldersActivity.getMediaType(galleryFoldersActivity) == 1) {
                for (int i20 = 0; i20 < arrayList.size(); i20++) {
                    for (int i21 = 1; i21 < list.size(); i21++) {
                        if (((String) arrayList.get(i20)).equals(list.get(i21).getFolderPath())) {
                            long videosSize = MediaUtils.getVideosSize(new File(list.get(i21).getFolderPath()));
                            list.get(i21).setDateAdded(videosSize);
                            list.get(i21).setDisplayName(MediaUtils.formatFileSize(videosSize));
                            // In video mode, folders that had files added also get a fresh
                            // modified time here.
                            if (this.addedPaths.size() > 0) {
                                list.get(i21).setDateModified(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }
            // Entry 0's value becomes the sum over entries 1 and on. For example, folders holding
            // 1000 and 2500 give 3500, formatted as its display name.
            long j = 0;
            for (int i22 = 1; i22 < list.size(); i22++) {
                j += list.get(i22).getDateAdded();
            }
            list.get(0).setDateAdded(j);
            list.get(0).setDisplayName(MediaUtils.formatFileSize(j));
            // The label is the selected-count text, then " / ", then the total-count text.
            GalleryFoldersActivity.setCountLabel(galleryFoldersActivity, GalleryFoldersActivity.getSelectedCountText(galleryFoldersActivity).concat(" / " + GalleryFoldersActivity.getTotalCountText(galleryFoldersActivity)));
            // The "/" plus the maximum is appended only when the progress value is nonzero. A null
            // progress text throws into the outer catch.
            if (GalleryFoldersActivity.getProgressValue(galleryFoldersActivity) != 0.0f) {
                String progressText = GalleryFoldersActivity.getProgressText(galleryFoldersActivity);
                Objects.requireNonNull(progressText);
                GalleryFoldersActivity.setProgressText(galleryFoldersActivity, progressText.concat("/" + GalleryFoldersActivity.getProgressMax(galleryFoldersActivity)));
            }
            // Picks one of three refresh paths: a full reload of every folder, covers taken from
            // each folder's first image, or a reload of only the changed directories.
            if (GalleryFoldersActivity.isFullReload(galleryFoldersActivity)) {
                GalleryFoldersActivity.reloadAllFolders(galleryFoldersActivity, list);
            } else if (GalleryFoldersActivity.isCoverFromFirstItem(galleryFoldersActivity)) {
                // This loop includes the aggregate entry at 0. A folder with no images makes
                // get(0) throw, and the outer catch then ends the update before sorting.
                for (int i23 = 0; i23 < list.size(); i23++) {
                    List<PicturePOJO> images12 = list.get(i23).getImages();
                    list.get(i23).setCoverPath(images12.get(0).getPicturePath());
                    list.get(i23).setPictureCount(images12.size());
                }
            } else {
                GalleryFoldersActivity.reloadChangedFolders(galleryFoldersActivity, list, arrayList);
            }
            // Sorting happens after every edit, so positions in the list change only at this
            // point.
            GalleryFoldersActivity.sortFolders(galleryFoldersActivity, list);
            // When both orders are "DateDesc", the aggregate takes the cover of whichever entry
            // sorted into index 1. This needs at least two entries, or the outer catch ends the
            // update.
            if (GalleryFoldersActivity.getFolderSortOrder(galleryFoldersActivity).equals("DateDesc") && GalleryFoldersActivity.getMediaSortOrder(galleryFoldersActivity).equals("DateDesc")) {
                List images13 = list.get(0).getImages();
                list.get(0).setCoverPath(list.get(1).getCoverPath());
                list.get(0).setPictureCount(images13.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        // Returns null. Results travel only through the shared list and the activity.
        updateFolders();
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        try {
            // Runs on the main thread after updateFolders, even if that method stopped early on an
            // exception. Tab 0 shows the image count and tab 1 the video count, both read from the
            // aggregate entry. Any other tab only gets the bar hidden and the refresh calls.
            int i = galleryFoldersActivity.currentTab;
            List<ImageFolder> list = this.folders;
            if (i == 0) {
                galleryFoldersActivity.imageCountText.setText(String.valueOf(list.get(0).pictureCount));
                galleryFoldersActivity.imageFoldersAdapter.notifyDataSetChanged();
            } else if (i == 1) {
                galleryFoldersActivity.videoCountText.setText(String.valueOf(list.get(0).pictureCount));
                galleryFoldersActivity.videoFoldersAdapter.notifyDataSetChanged();
            }
            // Hides the bar that onPreExecute made visible.
            galleryFoldersActivity.progressBar.setVisibility(View.GONE);
            GalleryFoldersActivity.refreshViews(galleryFoldersActivity);
            // Progress views are updated only when sdCardSize is nonzero.
            if (galleryFoldersActivity.sdCardSize != 0.0f) {
                GalleryFoldersActivity.updateProgressViews(galleryFoldersActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
