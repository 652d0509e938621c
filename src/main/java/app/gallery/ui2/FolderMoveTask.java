/*
 * Runs a gallery folder job on an AsyncTask, chosen by an integer mode. The jobs are: transferring
 * the media files of the selected folders into a destination folder, sending the selection to the
 * trash, preparing folders, detecting an SD card, and loading image folders, video folders or all
 * media. All state lives on the GalleryFoldersActivity passed in. onPreExecute prepares its folder
 * lists and destination fields on the UI thread, doInBackground does the file work on a worker
 * thread, and onPostExecute hands off to updateUi or hideLoading to refresh adapters, counts,
 * storage text and dialogs. The transfer and trash modes set MediaUtils.flagB and open the
 * progress dialog first, then clear and dismiss them in the post step. All three phases read mode,
 * so it must stay unchanged from execute until the post step finishes.
 */
package app.gallery.ui2;

import android.os.AsyncTask;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import listeners.TabListener;
import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import app.privacy.TrashDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The task keeps no results of its own. Every phase reads the same mode field and changes the
 * activity's lists, flags and texts directly, through the activity's fields and static helpers.
 */
public final class FolderMoveTask extends AsyncTask
{
    /**
     * Shared by every phase. Results are written straight into this activity's fields rather than
     * returned, because doInBackground yields null in every mode.
     */
    public final GalleryFoldersActivity activity;
    // Selects which operation this task performs
    public int mode;

    /**
     * Defaults to mode 0, the transfer that does not explicitly delete source files afterwards.
     */
    public FolderMoveTask(GalleryFoldersActivity activity)
    {
        this(activity, 0);
    }

    /**
     * Any int is accepted. A value outside 0 to 7 runs loadVideoFolders in the background, with
     * only the super calls before and after.
     */
    public FolderMoveTask(GalleryFoldersActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The second argument is ignored and the mode is fixed at 1, the trash move. Overload choice
     * follows the static argument type: an int literal picks the int constructor, but a boxed
     * Integer matches Object without unboxing, so new FolderMoveTask(a, Integer.valueOf(5)) yields
     * mode 1, not 5.
     */
    public FolderMoveTask(GalleryFoldersActivity activity, Object unused)
    {
        this(activity, 1);
    }

    /**
     * Runs on the UI thread before doInBackground. Modes 0 and 5 rebuild the folder list for the
     * current mediaType and resolve destinationIndex and destinationItems, which the later phases
     * rely on. Modes 0, 1 and 5 then set MediaUtils.flagB and open the progress dialog, modes 4
     * and 7 reveal loadingView, and every other mode only calls super.
     */
    @Override
    public final void onPreExecute()
    {
        int i = mode;
        GalleryFoldersActivity activity = this.activity;
        switch (i)
        {
        case 0:
            {
                // mediaType 0 works on the image lists and 1 on the video lists. Any other value
                // skips list preparation but still sets the flag and shows the dialog below.
                int type = activity.mediaType;
                if (type == 0)
                {
                    // Only mode 0 sets imagesModified or videosModified. Mode 5 prepares the same
                    // lists without touching either flag.
                    activity.imagesModified = true;
                    // Position 0 is replaced by allImagesFolder; updateUi and refreshFolders later
                    // read the total count from position 0. An empty imageFolders throws
                    // IndexOutOfBoundsException here. Mode 0 has no catch, so the exception leaves
                    // onPreExecute and propagates out of execute() before any background work
                    // starts.
                    activity.imageFolders.remove(0);
                    activity.imageFolders.add(0, activity.allImagesFolder);
                    // With exactly one folder selected, removedImageFolder goes back in at
                    // removedImageFolderIndex before the scan below, so destinationIndex counts
                    // it. With two or more selected, nothing is reinserted.
                    if (activity.selectedImageFolders.size() == 1)
                    {
                        activity.imageFolders.add(activity.removedImageFolderIndex, activity.removedImageFolder);
                    }
                    // The loop has no break. If several entries share destinationPath the last one
                    // wins, and if none match, destinationIndex keeps the value it already held.
                    // Entries with a null folderPath are passed over, so equals is never called on
                    // null.
                    for (int index = 0; index < activity.imageFolders.size(); index++)
                    {
                        if (activity.imageFolders.get(index).folderPath != null && activity.imageFolders.get(index).folderPath.equals(activity.destinationPath))
                        {
                            activity.destinationIndex = index;
                        }
                    }
                    // A new destination starts with an empty list. Otherwise destinationItems
                    // becomes the same list object as the destination folder's images, so a change
                    // through either reference shows in both.
                    if (activity.newDestination)
                    {
                        activity.destinationItems = new ArrayList<>();
                    }
                    else
                    {
                        activity.destinationItems = activity.imageFolders.get(activity.destinationIndex).images;
                    }
                }
                else if (type == 1)
                {
                    // Video counterpart of the block above, using videoFolders, allVideosFolder,
                    // removedVideoFolderIndex and removedVideoFolder.
                    activity.videosModified = true;
                    activity.videoFolders.remove(0);
                    activity.videoFolders.add(0, activity.allVideosFolder);
                    if (activity.selectedVideoFolders.size() == 1)
                    {
                        activity.videoFolders.add(activity.removedVideoFolderIndex, activity.removedVideoFolder);
                    }
                    for (int index = 0; index < activity.videoFolders.size(); index++)
                    {
                        if (activity.videoFolders.get(index).folderPath != null && activity.videoFolders.get(index).folderPath.equals(activity.destinationPath))
                        {
                            activity.destinationIndex = index;
                        }
                    }
                    if (activity.newDestination)
                    {
                        activity.destinationItems = new ArrayList<>();
                    }
                    else
                    {
                        activity.destinationItems = activity.videoFolders.get(activity.destinationIndex).images;
                    }
                }
                // Stays true while the transfer runs; updateUi and refreshFolders set it back to
                // false. The progress dialog opened next is dismissed in those same methods, and
                // only if it is still showing.
                MediaUtils.flagB = true;
                GalleryFoldersActivity.showProgressDialog(activity);
                super.onPreExecute();
                return;
            }
        // Mode 1 needs no list preparation. An exception while opening the dialog is printed and
        // onPreExecute returns normally, so the trash work still runs.
        case 1:
            try
            {
                MediaUtils.flagB = true;
                GalleryFoldersActivity.showProgressDialog(activity);
                super.onPreExecute();
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
        // Mode 3 shows nothing up front; the SD card views are changed by runnables posted from
        // doInBackground.
        case 3:
            super.onPreExecute();
            return;
        // Only a GONE loadingView is made visible. hideLoading sets it back to GONE for modes 4
        // and 7.
        case 4:
            super.onPreExecute();
            if (activity.loadingView.getVisibility() == View.GONE)
            {
                activity.loadingView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        // Same preparation as mode 0, without the modified flags. Here an exception is caught and
        // printed and onPreExecute still returns, so doInBackground runs even if the flag or the
        // progress dialog was never set.
        case 5:
            try
            {
                int type = activity.mediaType;
                if (type == 0)
                {
                    activity.imageFolders.remove(0);
                    activity.imageFolders.add(0, activity.allImagesFolder);
                    if (activity.selectedImageFolders.size() == 1)
                    {
                        activity.imageFolders.add(activity.removedImageFolderIndex, activity.removedImageFolder);
                    }
                    for (int index = 0; index < activity.imageFolders.size(); index++)
                    {
                        // This is the only destination scan that also skips null entries in the
                        // folder list itself.
                        if (activity.imageFolders.get(index) != null && activity.imageFolders.get(index).folderPath != null && activity.imageFolders.get(index).folderPath.equals(activity.destinationPath))
                        {
                            activity.destinationIndex = index;
                        }
                    }
                    if (activity.newDestination)
                    {
                        activity.destinationItems = new ArrayList<>();
                    }
                    else
                    {
                        activity.destinationItems = activity.imageFolders.get(activity.destinationIndex).images;
                    }
                }
                else if (type == 1)
                {
                    activity.videoFolders.remove(0);
                    activity.videoFolders.add(0, activity.allVideosFolder);
                    if (activity.selectedVideoFolders.size() == 1)
                    {
                        activity.videoFolders.add(activity.removedVideoFolderIndex, activity.removedVideoFolder);
                    }
                    for (int index = 0; index < activity.videoFolders.size(); index++)
                    {
                        if (activity.videoFolders.get(index).folderPath != null && activity.videoFolders.get(index).folderPath.equals(activity.destinationPath))
                        {
                            activity.destinationIndex = index;
                        }
                    }
                    if (activity.newDestination)
                    {
                        activity.destinationItems = new ArrayList<>();
                    }
                    else
                    {
                        activity.destinationItems = activity.videoFolders.get(activity.destinationIndex).images;
                    }
                }
                MediaUtils.flagB = true;
                GalleryFoldersActivity.showProgressDialog(activity);
                super.onPreExecute();
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
        // Mode 7 reveals the loading view exactly as mode 4 does.
        case 7:
            super.onPreExecute();
            if (activity.loadingView.getVisibility() == View.GONE)
            {
                activity.loadingView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // Reached for modes 2 and 6 and for any value the switch does not list.
        super.onPreExecute();
    }

    /**
     * Runs on a worker thread and returns null in every mode, so the result casts in onPostExecute
     * cannot fail. The transfer modes read destinationPath, the selected folder lists and the
     * cached destination DocumentFile prepared earlier. Exceptions inside the try blocks are
     * printed and end that mode's work early.
     */
    @Override
    public final Object doInBackground(Object[] params)
    {
        int i = this.mode;
        GalleryFoldersActivity activity = this.activity;
        switch (i)
        {
        case 0:
            try
            {
                // Any mediaType other than 0 or 1 transfers nothing and goes straight to the
                // storage-text update.
                int type = activity.mediaType;
                if (type == 0)
                {
                    for (int j = 0; j < activity.selectedImageFolders.size(); j++)
                    {
                        // File.listFiles returns null when a selected path is not a readable
                        // directory. The for-each then throws NullPointerException, the catch
                        // below prints it, and the remaining folders and the storage text update
                        // are skipped.
                        for (File file : new File((String) activity.selectedImageFolders.get(j)).listFiles())
                        {
                            // The extension test is case-sensitive and accepts only these
                            // spellings. For example, photo.JPG and photo.Jpeg pass, while
                            // photo.Png and photo.GIF do not. Every file that fails the test is
                            // left where it is.
                            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".Jpeg") || file.getName().endsWith(".JPEG") || file.getName().endsWith(".JPG") || file.getName().endsWith(".PNG") || file.getName().endsWith(".png") || file.getName().endsWith(".gif") || file.getName().endsWith(".webp"))
                            {
                                // A plain string prefix test. A destination beginning with
                                // internalStoragePath goes through copyFileToFolder with File
                                // objects; anything else goes through the DocumentFile route
                                // below.
                                if (activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))
                                {
                                    GalleryFoldersActivity.copyFileToFolder(this.activity, file, new File(activity.destinationPath));
                                } else {
                                    // The destination DocumentFile is looked up again only when
                                    // destinationPath differs from the path it was last resolved
                                    // for. One lookup therefore serves every file of the run, and
                                    // later runs to the same destination reuse it.
                                    if (!activity.destinationPath.equals(activity.destinationDocumentPath))
                                    {
                                        activity.destinationDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(activity.destinationPath));
                                        activity.destinationDocumentPath = activity.destinationPath;
                                    }
                                    // File.getParent has no trailing separator, so one is
                                    // appended. A file /storage/X/DCIM/a.jpg is passed as
                                    // "/storage/X/DCIM/" and "a.jpg".
                                    activity.moveFileWithDocument(file.getParent() + '/', file.getName(), activity.destinationPath, activity.destinationDocument);
                                }
                            }
                        }
                    }
                    // The image branch refreshes all media only when moveSucceeded is set; the
                    // video branch below refreshes unconditionally.
                    if (activity.moveSucceeded) {
                        GalleryFoldersActivity.refreshAllMedia(activity);
                    }
                }
                else if (type == 1)
                {

                    for (int j = 0; j < activity.selectedVideoFolders.size(); j++)
                    {
                        // Same null-listing behaviour and the same internal or DocumentFile split
                        // as the image loop.
                        for (File file : new File((String) activity.selectedVideoFolders.get(j)).listFiles())
                        {
                            // Lower-case extensions only: clip.mp4 passes, clip.MP4 does not.
                            if (file.getName().endsWith(".mp4") || file.getName().endsWith(".3gpp") || file.getName().endsWith(".mov") || file.getName().endsWith(".flv") || file.getName().endsWith(".m4v"))
                            {
                                if (activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))
                                {
                                    GalleryFoldersActivity.copyFileToFolder(this.activity, file, new File(activity.destinationPath));
                                }
                                else
                                {
                                    if (!activity.destinationPath.equals(activity.destinationDocumentPath))
                                    {
                                        activity.destinationDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(activity.destinationPath));
                                        activity.destinationDocumentPath = activity.destinationPath;
                                    }
                                    activity.moveFileWithDocument(file.getParent() + '/', file.getName(), activity.destinationPath, activity.destinationDocument);
                                }
                            }
                        }
                    }
                    GalleryFoldersActivity.refreshAllMedia(activity);
                }
                // The internal text is used space, " / ", then the total. The SD text below joins
                // with a bare '/' character, giving used/total without spaces, unlike the " / "
                // form written in mode 3.
                activity.internalStorageText = GalleryFoldersActivity.getInternalUsedSpace(activity).concat(" / " + activity.internalTotalSpace);
                // The SD text is recomputed only when sdCardSize is non-zero.
                if (activity.sdCardSize != 0.0f)
                {
                    String usedSpace = GalleryFoldersActivity.getSdCardUsedSpace(activity);
                    // A null used-space string throws here. The catch then leaves
                    // sdCardStorageText at its previous value.
                    Objects.requireNonNull(usedSpace);
                    activity.sdCardStorageText = usedSpace.concat('/' + activity.sdCardTotalSpace);
                }
                return null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        case 1:
            try
            {
                // A new TrashDatabase is built on every trash run and stored on the activity
                // before moveSelectionToTrash is called.
                activity.trashDatabase = new TrashDatabase(activity);
                // A failure in prepareDatabase is printed and ignored; moveSelectionToTrash still
                // runs afterwards.
                try
                {
                    activity.trashDatabase.prepareDatabase();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                GalleryFoldersActivity.moveSelectionToTrash(activity);
                // Same storage-text refresh as mode 0. It runs whenever moveSelectionToTrash
                // returns without throwing.
                activity.internalStorageText = GalleryFoldersActivity.getInternalUsedSpace(activity).concat(" / " + activity.internalTotalSpace);
                if (activity.sdCardSize != 0.0f)
                {
                    String usedSpace = GalleryFoldersActivity.getSdCardUsedSpace(activity);
                    Objects.requireNonNull(usedSpace);
                    activity.sdCardStorageText = usedSpace.concat('/' + activity.sdCardTotalSpace);
                }
                return null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        // Mode 2 has no handling of its own before or after, so prepareFolders is its only effect
        // and a failure is only printed.
        case 2:
            try
            {
                GalleryFoldersActivity.prepareFolders(activity);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        case 3:
            // params must be a String array. The cast sits outside the try, so any other array
            // type throws ClassCastException from doInBackground.
            String[] strArr = (String[]) params;
            try
            {
                // getExternalCacheDirs returns one entry per shared storage volume, primary first,
                // so more than one entry points to a secondary volume. With one entry, the SD
                // fields and views stay untouched.
                if (activity.getExternalCacheDirs().length > 1)
                {
                    GalleryFoldersActivity.sdCardPath = MediaUtils.getCachedStoragePath(activity);
                    // The resolved path counts as a card only if it is non-null and contains
                    // "storage/". Otherwise a VisibilityRunnable with 1 instead of 0 is posted.
                    if (GalleryFoldersActivity.sdCardPath != null && GalleryFoldersActivity.sdCardPath.contains("storage/"))
                    {
                        // Views may only be changed on the UI thread, so the runnable is posted
                        // through runOnUiThread rather than run on this worker.
                        activity.runOnUiThread(new VisibilityRunnable(this, 0));
                        activity.sdCardTotalSpace = activity.getSdCardTotalSpace();
                        String usedSpace = GalleryFoldersActivity.getSdCardUsedSpace(activity);
                        Objects.requireNonNull(usedSpace);
                        // Written as used, " / ", total. hideLoading then calls updateSdCardInfo
                        // on the UI thread.
                        activity.sdCardStorageText = usedSpace.concat(" / " + activity.sdCardTotalSpace);
                    }
                    else
                    {
                        activity.runOnUiThread(new VisibilityRunnable(this, 1));
                    }
                }
                return null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        case 4:
            // Same String array precondition as mode 3. onPostExecute refreshes the image adapter
            // and hides loadingView whether or not loadImageFolders threw.
            String[] strArr2 = (String[]) params;
            try
            {
                GalleryFoldersActivity.loadImageFolders(activity);
            }
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                }
                catch (Exception inner)
                {
                    inner.printStackTrace();
                }
            }
            return null;
        case 5:
            try
            {
                // Mode 5 moves each matching file, then removes the source. It picks one of four
                // routes by whether the file's parent and the destination start with
                // internalStoragePath. The four tests cover every combination, so exactly one
                // route runs per file.
                int type = activity.mediaType;
                if (type == 0)
                {
                    for (int j = 0; j < activity.selectedImageFolders.size(); j++)
                    {
                        File[] listFiles = new File((String) activity.selectedImageFolders.get(j)).listFiles();
                        // A null listing throws NullPointerException here. The outer catch prints
                        // it, and all remaining folders, list cleanup and storage updates are
                        // skipped.
                        Objects.requireNonNull(listFiles);
                        for (File file : listFiles)
                        {
                            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".Jpeg") || file.getName().endsWith(".JPEG") || file.getName().endsWith(".JPG") || file.getName().endsWith(".PNG") || file.getName().endsWith(".png") || file.getName().endsWith(".gif") || file.getName().endsWith(".webp"))
                            {

                                // Both internal: a copy with File objects, then the source is
                                // deleted with File.delete if it still exists, and its old path is
                                // handed to MediaScanner.
                                if (file.getParent().startsWith(GalleryFoldersActivity.internalStoragePath) && activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))
                                {
                                    GalleryFoldersActivity.copyFileToFolder(activity, file, new File(activity.destinationPath));
                                    if (file.exists())
                                    {
                                        file.delete();
                                    }
                                    new MediaScanner(activity, file.getAbsolutePath());
                                } else if (!file.getParent().startsWith(GalleryFoldersActivity.internalStoragePath) && activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))
                                {
                                    // Source outside, destination inside internal storage: after
                                    // the copy, the source is removed through its parent's
                                    // DocumentFile. findFile returns null when no child has that
                                    // name, and requireNonNull then throws, ending the whole mode
                                    // 5 run in the catch below.
                                    GalleryFoldersActivity.copyFileToFolder(activity, file, new File(activity.destinationPath));
                                    DocumentFile sourceDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), file.getParentFile());
                                    DocumentFile document = sourceDocument.findFile(file.getName());
                                    Objects.requireNonNull(document);
                                    document.delete();
                                    new MediaScanner(activity, file.getAbsolutePath());
                                } else if (file.getParent().startsWith(GalleryFoldersActivity.internalStoragePath) && !activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))
                                {
                                    // Source internal, destination outside: the file goes through
                                    // the cached destination DocumentFile. If the source still
                                    // exists afterwards, it is deleted with File.delete and only
                                    // then scanned.
                                    if (!activity.destinationPath.equals(activity.destinationDocumentPath))
                                    {
                                        activity.destinationDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(activity.destinationPath));
                                        activity.destinationDocumentPath = activity.destinationPath;
                                    }
                                    activity.moveFileWithDocument(file.getParent() + '/', file.getName(), activity.destinationPath, activity.destinationDocument);
                                    if (file.exists())
                                    {
                                        file.delete();
                                        new MediaScanner(activity, file.getAbsolutePath());
                                    }
                                } else if (!file.getParent().startsWith(GalleryFoldersActivity.internalStoragePath) && !activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                    // Both outside internal storage: moved through the destination
                                    // DocumentFile, then the source is removed through its
                                    // parent's DocumentFile, with the same null-lookup failure as
                                    // above.
                                    if (!activity.destinationPath.equals(activity.destinationDocumentPath))
                                    {
                                        activity.destinationDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(activity.destinationPath));
                                        activity.destinationDocumentPath = activity.destinationPath;
                                    }
                                    activity.moveFileWithDocument(file.getParent() + '/', file.getName(), activity.destinationPath, activity.destinationDocument);
                                    DocumentFile sourceDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), file.getParentFile());
                                    DocumentFile document = sourceDocument.findFile(file.getName());
                                    Objects.requireNonNull(document);
                                    document.delete();
                                    new MediaScanner(activity, file.getAbsolutePath());
                                }
                                // When moveSucceeded is set, each allImages entry whose
                                // picturePath equals this file's absolute path is removed, so the
                                // all-images list no longer holds the source path.
                                if (activity.moveSucceeded) {
                                    for (int k = 0; k < activity.allImages.size(); k++)
                                    {
                                        if (((PicturePOJO) activity.allImages.get(k)).picturePath.equals(file.getAbsolutePath()))
                                        {
                                            activity.allImages.remove(activity.allImages.get(k));
                                        }
                                    }
                                }
                            }
                        }
                        // This check sits inside the folder loop, so all media is refreshed once
                        // per selected folder, after that folder's files, whenever moveSucceeded
                        // is set.
                        if (activity.moveSucceeded)
                        {
                            GalleryFoldersActivity.refreshAllMedia(activity);
                        }
                    }
                } else {
                    if (type == 1) {
                        // Video version of the four routes. In the both-internal route the scan
                        // runs only if the source still existed, and allVideos entries are removed
                        // without checking moveSucceeded.
                        for (int j = 0; j < activity.selectedVideoFolders.size(); j++)
                        {
                            File[] listFiles = new File((String) activity.selectedVideoFolders.get(j)).listFiles();
                            Objects.requireNonNull(listFiles);
                            for (File file : listFiles)
                            {
                                if (file.getName().endsWith(".mp4") || file.getName().endsWith(".3gpp") || file.getName().endsWith(".mov") || file.getName().endsWith(".flv") || file.getName().endsWith(".m4v"))
                                {
                                    if (file.getParent().startsWith(GalleryFoldersActivity.internalStoragePath) && activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))
                                    {
                                        GalleryFoldersActivity.copyFileToFolder(activity, file, new File(activity.destinationPath));
                                        if (file.exists())
                                        {
                                            file.delete();
                                            new MediaScanner(activity, file.getAbsolutePath());
                                        }
                                    } else if (!file.getParent().startsWith(GalleryFoldersActivity.internalStoragePath) && activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))
                                    {
                                        GalleryFoldersActivity.copyFileToFolder(activity, file, new File(activity.destinationPath));
                                        DocumentFile sourceDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), file.getParentFile());
                                        DocumentFile document = sourceDocument.findFile(file.getName());
                                        Objects.requireNonNull(document);
                                        document.delete();
                                        new MediaScanner(activity, file.getAbsolutePath());
                                    } else if (file.getParent().startsWith(GalleryFoldersActivity.internalStoragePath) && !activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                        if (!activity.destinationPath.equals(activity.destinationDocumentPath))
                                        {
                                            activity.destinationDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(activity.destinationPath));
                                            activity.destinationDocumentPath = activity.destinationPath;
                                        }
                                        activity.moveFileWithDocument(file.getParent() + '/', file.getName(), activity.destinationPath, activity.destinationDocument);
                                        if (file.exists())
                                        {
                                            file.delete();
                                            new MediaScanner(activity, file.getAbsolutePath());
                                        }
                                    } else if (!file.getParent().startsWith(GalleryFoldersActivity.internalStoragePath) && !activity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                        if (!activity.destinationPath.equals(activity.destinationDocumentPath))
                                        {
                                            activity.destinationDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(activity.destinationPath));
                                            activity.destinationDocumentPath = activity.destinationPath;
                                        }
                                        activity.moveFileWithDocument(file.getParent() + '/', file.getName(), activity.destinationPath, activity.destinationDocument);
                                        DocumentFile sourceDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), file.getParentFile());
                                        DocumentFile document = sourceDocument.findFile(file.getName());
                                        Objects.requireNonNull(document);
                                        document.delete();
                                        new MediaScanner(activity, file.getAbsolutePath());
                                    }
                                    for (int k = 0; k < activity.allVideos.size(); k++)
                                    {
                                        if (((PicturePOJO) activity.allVideos.get(k)).picturePath.equals(file.getAbsolutePath()))
                                        {
                                            activity.allVideos.remove(activity.allVideos.get(k));
                                        }
                                    }
                                }
                            }
                        }
                        // For videos, all media is refreshed once after every folder, not once per
                        // folder as for images.
                        if (activity.moveSucceeded) {
                            GalleryFoldersActivity.refreshAllMedia(activity);
                        }
                    }
                }
                // Storage texts are recomputed only when moveSucceeded is set; otherwise the
                // previous strings remain.
                if (activity.moveSucceeded) {
                    activity.internalStorageText = GalleryFoldersActivity.getInternalUsedSpace(activity).concat(" / " + activity.internalTotalSpace);
                    if (activity.sdCardSize != 0.0f)
                    {
                        String usedSpace = GalleryFoldersActivity.getSdCardUsedSpace(activity);
                        Objects.requireNonNull(usedSpace);
                        activity.sdCardStorageText = usedSpace.concat('/' + activity.sdCardTotalSpace);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        case 6:
            try
            {
                // Loads all media. updateUi then attaches the pager adapter and tabs on the UI
                // thread, even if this threw.
                GalleryFoldersActivity.loadAllMedia(activity);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        default:
            // Covers mode 7 and every unlisted mode, with the same String array precondition as
            // mode 3.
            String[] strArr3 = (String[]) params;
            try
            {
                GalleryFoldersActivity.loadVideoFolders(activity);
            }
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                }
                catch (Exception inner)
                {
                    inner.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Runs on the UI thread with the null result of doInBackground. Modes 0, 1, 5 and 6 go to
     * updateUi and modes 3, 4 and 7 to hideLoading. Mode 2 and any other value reach only
     * super.onPostExecute.
     */
    @Override
    public final void onPostExecute(Object obj)
    {
        int i = mode;
        switch (i)
        {
        case 0:
            updateUi((Void) obj);
            return;
        case 1:
            updateUi((Void) obj);
            return;
        case 3:
            // Casting the null result to String cannot throw.
            String str = (String) obj;
            hideLoading();
            return;
        case 4:
            String str2 = (String) obj;
            hideLoading();
            return;
        case 5:
            updateUi((Void) obj);
            return;
        case 6:
            updateUi((Void) obj);
            return;
        case 7:
            String str3 = (String) obj;
            hideLoading();
            return;
        }
        super.onPostExecute(obj);
    }

    /**
     * Finishes the lighter modes. Mode 3 refreshes the SD card info, and mode 4 refreshes the
     * image folder adapter. Any other mode, in practice 7 from onPostExecute, refreshes the video
     * folder adapter. The last two also hide loadingView.
     */
    public final void hideLoading() {
        GalleryFoldersActivity galleryFoldersActivity;
        int i = mode;
        galleryFoldersActivity = activity;
        switch (i)
        {
        case 3:
            try
            {
                // Mode 3 leaves loadingView alone, matching its onPreExecute, which never shows
                // it.
                GalleryFoldersActivity.updateSdCardInfo(galleryFoldersActivity);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        case 4:
            try
            {
                RecyclerView.Adapter foldersAdapter = galleryFoldersActivity.imageFoldersAdapter;
                // A null adapter is skipped, but loadingView is hidden either way.
                if (foldersAdapter != null)
                {
                    foldersAdapter.notifyDataSetChanged();
                }
                galleryFoldersActivity.loadingView.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        default:
            try
            {
                // Same pattern for the video adapter: skipped if null, and loadingView hidden
                // regardless.
                RecyclerView.Adapter videoAdapter = galleryFoldersActivity.videoFoldersAdapter;
                if (videoAdapter != null)
                {
                    videoAdapter.notifyDataSetChanged();
                }
                galleryFoldersActivity.loadingView.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Finishes the heavier modes on the UI thread. From onPostExecute, mode 6 reaches the default
     * case, mode 1 the trash branch, mode 0 the transfer branch, and mode 5 goes on to
     * refreshFolders.
     */
    public final void updateUi(Void result) {
        GalleryFoldersActivity galleryFoldersActivity;
        int i = mode;
        galleryFoldersActivity = activity;
        switch (i)
        {
            default:
                // Only the default branch calls super.onPostExecute.
                super.onPostExecute(result);
                try
                {
                    // setAdapter must come before setupWithViewPager, which builds the tabs from
                    // the pager's current adapter. An offscreen limit of 2 keeps two pages on each
                    // side of the current one alive. A failure part-way is printed and the pager
                    // stays as far as it got.
                    galleryFoldersActivity.viewPager.setAdapter(galleryFoldersActivity.pagerAdapter);
                    galleryFoldersActivity.tabLayout.setupWithViewPager(galleryFoldersActivity.viewPager);
                    galleryFoldersActivity.viewPager.setOffscreenPageLimit(2);
                    galleryFoldersActivity.tabLayout.addOnTabSelectedListener(new TabListener(this, 2));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case 1:
                try
                {
                    MediaUtils.flagB = false;
                    // Position 0 is rebuilt from the full list. If allImages or allVideos is
                    // empty (every album went to the bin), it is left without a cover.
                    if (galleryFoldersActivity.mediaType == 0)
                    {
                        // The folder at position 0 now holds the allImages list object itself, not
                        // a copy, so its pictureCount equals allImages.size() at this moment. For
                        // example, allImages with 40 entries gives pictureCount 40, and entry 0's
                        // picturePath becomes the cover.
                        galleryFoldersActivity.imageFolders.get(0).images = galleryFoldersActivity.allImages;
                        galleryFoldersActivity.imageFolders.get(0).coverPath = galleryFoldersActivity.allImages.isEmpty() ? null : ((PicturePOJO) galleryFoldersActivity.allImages.get(0)).picturePath;
                        galleryFoldersActivity.imageFolders.get(0).pictureCount = galleryFoldersActivity.allImages.size();
                        // thumbnailPath comes from latestThumbnailPath, not from allImages, so it
                        // can differ from coverPath.
                        galleryFoldersActivity.imageFolders.get(0).thumbnailPath = galleryFoldersActivity.latestThumbnailPath;
                        // updateAllFolder receives the list just assigned, so it sees exactly the
                        // entries of allImages.
                        GalleryFoldersActivity.updateAllFolder(galleryFoldersActivity, galleryFoldersActivity.imageFolders.get(0).images, galleryFoldersActivity.allImagesFolder);
                        galleryFoldersActivity.imageFoldersAdapter.notifyItemChanged(0);
                        galleryFoldersActivity.finishImageUpdate();
                    }
                    else if (galleryFoldersActivity.mediaType == 1)
                    {
                        galleryFoldersActivity.videoFolders.get(0).images = galleryFoldersActivity.allVideos;
                        galleryFoldersActivity.videoFolders.get(0).coverPath = galleryFoldersActivity.allVideos.isEmpty() ? null : ((PicturePOJO) galleryFoldersActivity.allVideos.get(0)).picturePath;
                        galleryFoldersActivity.videoFolders.get(0).pictureCount = galleryFoldersActivity.allVideos.size();
                        galleryFoldersActivity.videoFolders.get(0).thumbnailPath = galleryFoldersActivity.latestThumbnailPath;
                        // Unlike the image branch, the adapter row is notified before
                        // updateAllFolder runs.
                        galleryFoldersActivity.videoFoldersAdapter.notifyItemChanged(0);
                        GalleryFoldersActivity.updateAllFolder(galleryFoldersActivity, galleryFoldersActivity.videoFolders.get(0).images, galleryFoldersActivity.allVideosFolder);
                        galleryFoldersActivity.finishVideoUpdate();
                    }
                    if (galleryFoldersActivity.mediaType == 0)
                    {
                        // The count shown is pictureCount of position 0, just set to the size of
                        // the full list.
                        galleryFoldersActivity.imageCountText.setText(String.valueOf (galleryFoldersActivity.imageFolders.get(0).pictureCount));
                    }
                    else if (galleryFoldersActivity.mediaType == 1)
                    {
                        galleryFoldersActivity.videoCountText.setText(String.valueOf (galleryFoldersActivity.videoFolders.get(0).pictureCount));
                    }
                    // updateStorageInfo always runs here; updateSdCardInfo runs only when
                    // sdCardSize is non-zero.
                    GalleryFoldersActivity.updateStorageInfo(galleryFoldersActivity);
                    if (galleryFoldersActivity.sdCardSize != 0.0f)
                    {
                        GalleryFoldersActivity.updateSdCardInfo(galleryFoldersActivity);
                    }
                    // Both a null dialog and an already closed one are checked for before dismiss.
                    if (galleryFoldersActivity.progressDialog != null && galleryFoldersActivity.progressDialog.isShowing())
                    {
                        galleryFoldersActivity.progressDialog.dismiss();
                    }
                    // The snackbar is shown and then filled with the trash message and a visible
                    // Undo action. undoPressed starts out false for this snackbar.
                    galleryFoldersActivity.snackbar.show();
                    galleryFoldersActivity.snackbarText.setText("Files moved to recycle bin");
                    galleryFoldersActivity.snackbarActionText.setText("Undo");
                    galleryFoldersActivity.snackbarActionText.setVisibility(View.VISIBLE);
                    galleryFoldersActivity.undoPressed = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            // Transfer result for mode 0. On success the selection is narrowed to the destination
            // and the folder list is rearranged by folderSortOrder. The finish call, the cleared
            // actionMode, the count text and the dialog dismissal run either way.
            case 0:
                try
                {
                    MediaUtils.flagB = false;
                    if (galleryFoldersActivity.mediaType == 0)
                    {
                        if (galleryFoldersActivity.moveSucceeded)
                        {
                            // From here updateFolders receives a selection holding only
                            // destinationPath.
                            galleryFoldersActivity.selectedImageFolders.clear();
                            galleryFoldersActivity.selectedImageFolders.add(galleryFoldersActivity.destinationPath);
                            // 65535 is the char maximum and stands for "no match". An unknown
                            // folderSortOrder leaves it set, the next switch has no case for it,
                            // and no folder update or adapter notification happens.
                            char order = 65535;
                            switch (galleryFoldersActivity.folderSortOrder)
                            {
                                case "DateDesc":
                                    order = 0;
                                    break;
                                case "DateAsc":
                                    order = 1;
                                    break;
                                case "NameDesc":
                                    order = 2;
                                    break;
                                case "NameAsc":
                                    order = 3;
                                    break;
                                case "SizeDesc":
                                    order = 4;
                                    break;
                                case "SizeAsc":
                                    order = 5;
                                    break;
                                default:
                                    break;
                            }
                            switch (order)
                            {
                                // DateDesc moves the destination to position 1, right after the
                                // all-items entry at 0. For example, destinationIndex 4 is removed
                                // and reinserted at 1, and position 0 is redrawn too.
                                case 0:
                                    GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.imageFolders, galleryFoldersActivity.selectedImageFolders);
                                    galleryFoldersActivity.imageFolders.remove(galleryFoldersActivity.destinationIndex);
                                    galleryFoldersActivity.imageFoldersAdapter.notifyItemRemoved(galleryFoldersActivity.destinationIndex);
                                    galleryFoldersActivity.imageFolders.add(1, galleryFoldersActivity.destinationFolder);
                                    galleryFoldersActivity.imageFoldersAdapter.notifyItemInserted(1);
                                    galleryFoldersActivity.imageFoldersAdapter.notifyItemChanged(0);
                                    break;
                                // DateAsc appends the destination. For example, six entries with
                                // destinationIndex 2 drop to five after the removal, the add at
                                // index 5 restores six, and notifyItemInserted(5) names the new
                                // last row.
                                case 1:
                                    GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.imageFolders, galleryFoldersActivity.selectedImageFolders);
                                    galleryFoldersActivity.imageFolders.remove(galleryFoldersActivity.destinationIndex);
                                    galleryFoldersActivity.imageFoldersAdapter.notifyItemRemoved(galleryFoldersActivity.destinationIndex);
                                    galleryFoldersActivity.imageFolders.add(galleryFoldersActivity.imageFolders.size(), galleryFoldersActivity.destinationFolder);
                                    galleryFoldersActivity.imageFoldersAdapter.notifyItemInserted(galleryFoldersActivity.imageFolders.size() - 1);
                                    break;
                                // Name orders keep the destination in place; only its row is
                                // redrawn.
                                case 2:
                                case 3:
                                    GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.imageFolders, galleryFoldersActivity.selectedImageFolders);
                                    galleryFoldersActivity.imageFoldersAdapter.notifyItemChanged(galleryFoldersActivity.destinationIndex);
                                    break;
                                // Size orders need a full re-sort, so the whole adapter is
                                // refreshed.
                                case 4:
                                case 5:
                                    GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.imageFolders, galleryFoldersActivity.selectedImageFolders);
                                    galleryFoldersActivity.sortFoldersBySize();
                                    galleryFoldersActivity.imageFoldersAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                        // Called whether or not the move succeeded.
                        galleryFoldersActivity.finishImageUpdate();
                    }
                    else if (galleryFoldersActivity.mediaType == 1)
                    {
                        // Video counterpart of the image branch above, using videoFolders and
                        // videoFoldersAdapter.
                        if (galleryFoldersActivity.moveSucceeded)
                        {
                            galleryFoldersActivity.selectedVideoFolders.clear();
                            galleryFoldersActivity.selectedVideoFolders.add(galleryFoldersActivity.destinationPath);
                            // This switch has no default case, but the result is the same: an
                            // unknown folderSortOrder leaves 65535 and nothing is updated.
                            char order = 65535;
                            switch (galleryFoldersActivity.folderSortOrder)
                            {
                                case "DateDesc":
                                    order = 0;
                                    break;
                                case "DateAsc":
                                    order = 1;
                                    break;
                                case "NameDesc":
                                    order = 2;
                                    break;
                                case "NameAsc":
                                    order = 3;
                                    break;
                                case "SizeDesc":
                                    order = 4;
                                    break;
                                case "SizeAsc":
                                    order = 5;
                                    break;
                            }
                            switch (order)
                            {
                                case 0:
                                    GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.videoFolders, galleryFoldersActivity.selectedVideoFolders);
                                    galleryFoldersActivity.videoFolders.remove(galleryFoldersActivity.destinationIndex);
                                    galleryFoldersActivity.videoFoldersAdapter.notifyItemRemoved(galleryFoldersActivity.destinationIndex);
                                    galleryFoldersActivity.videoFolders.add(1, galleryFoldersActivity.destinationFolder);
                                    galleryFoldersActivity.videoFoldersAdapter.notifyItemInserted(1);
                                    galleryFoldersActivity.videoFoldersAdapter.notifyItemChanged(0);
                                    break;
                                case 1:
                                    GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.videoFolders, galleryFoldersActivity.selectedVideoFolders);
                                    galleryFoldersActivity.videoFolders.remove(galleryFoldersActivity.destinationIndex);
                                    galleryFoldersActivity.videoFoldersAdapter.notifyItemRemoved(galleryFoldersActivity.destinationIndex);
                                    galleryFoldersActivity.videoFolders.add(galleryFoldersActivity.videoFolders.size(), galleryFoldersActivity.destinationFolder);
                                    galleryFoldersActivity.videoFoldersAdapter.notifyItemInserted(galleryFoldersActivity.videoFolders.size() - 1);
                                    break;
                                case 2:
                                case 3:
                                    GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.videoFolders, galleryFoldersActivity.selectedVideoFolders);
                                    galleryFoldersActivity.videoFoldersAdapter.notifyItemChanged(galleryFoldersActivity.destinationIndex);
                                    break;
                                case 4:
                                case 5:
                                    GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.videoFolders, galleryFoldersActivity.selectedVideoFolders);
                                    galleryFoldersActivity.sortFoldersBySize();
                                    galleryFoldersActivity.videoFoldersAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                        galleryFoldersActivity.finishVideoUpdate();
                    }
                    // Cleared whether or not the move succeeded.
                    galleryFoldersActivity.actionMode = null;
                    if (galleryFoldersActivity.mediaType == 0)
                    {
                        galleryFoldersActivity.imageCountText.setText(String.valueOf (galleryFoldersActivity.imageFolders.get(0).pictureCount));
                    }
                    else if (galleryFoldersActivity.mediaType == 1)
                    {
                        galleryFoldersActivity.videoCountText.setText(String.valueOf (galleryFoldersActivity.videoFolders.get(0).pictureCount));
                    }
                    // Storage info is refreshed only after a successful move. The dialog below is
                    // dismissed in every run that gets this far.
                    if (galleryFoldersActivity.moveSucceeded)
                    {
                        GalleryFoldersActivity.updateStorageInfo(galleryFoldersActivity);
                        if (galleryFoldersActivity.sdCardSize != 0.0f)
                        {
                            GalleryFoldersActivity.updateSdCardInfo(galleryFoldersActivity);
                        }
                    }
                    if (galleryFoldersActivity.progressDialog != null && galleryFoldersActivity.progressDialog.isShowing())
                    {
                        galleryFoldersActivity.progressDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case 5:
                // Mode 5 uses the same sort handling through refreshFolders, which first drops the
                // source folders from the list.
                refreshFolders();
                break;
        }
    }

    /**
     * The UI step for mode 5. On success it removes each source folder from the list, finds the
     * destination again, narrows the selection to it and reorders by folderSortOrder. On failure
     * it shows the trouble snackbar. Both paths call finishImageUpdate or finishVideoUpdate and
     * then dismiss the progress dialog.
     */
    private void refreshFolders() {
        GalleryFoldersActivity galleryFoldersActivity;
        galleryFoldersActivity = activity;
        try
        {
            // This is the first statement, so the flag is reset even when the move failed.
            MediaUtils.flagB = false;
            if (galleryFoldersActivity.moveSucceeded)
            {
                if (galleryFoldersActivity.mediaType == 0)
                {
                    // Removes every list entry whose folderPath equals a selected source path, and
                    // reports to the adapter the index that entry had.
                    for (int j = 0; j < galleryFoldersActivity.selectedImageFolders.size(); j++)
                    {
                        for (int k = 0; k < galleryFoldersActivity.imageFolders.size(); k++)
                        {
                            if (galleryFoldersActivity.imageFolders.get(k) != null && galleryFoldersActivity.imageFolders.get(k).folderPath != null && galleryFoldersActivity.imageFolders.get(k).folderPath.equals(galleryFoldersActivity.selectedImageFolders.get(j)))
                            {
                                galleryFoldersActivity.imageFolders.remove(galleryFoldersActivity.imageFolders.get(k));
                                galleryFoldersActivity.imageFoldersAdapter.notifyItemRemoved(k);
                            }
                        }
                    }
                    // The removals shift indices, so destinationIndex is looked up again. For
                    // example, [All, A, B, Dest] with A selected becomes [All, B, Dest], and
                    // destinationIndex moves from 3 to 2.
                    for (int index = 0; index < galleryFoldersActivity.imageFolders.size(); index++)
                    {
                        if (galleryFoldersActivity.imageFolders.get(index) != null && galleryFoldersActivity.imageFolders.get(index).folderPath != null && galleryFoldersActivity.imageFolders.get(index).folderPath.equals(galleryFoldersActivity.destinationPath))
                        {
                            galleryFoldersActivity.destinationIndex = index;
                        }
                    }
                    // From here the selection holds only the destination, which updateFolders
                    // receives below.
                    galleryFoldersActivity.selectedImageFolders.clear();
                    galleryFoldersActivity.selectedImageFolders.add(galleryFoldersActivity.destinationPath);
                    char order = 65535;
                    switch (galleryFoldersActivity.folderSortOrder)
                    {
                        case "DateDesc":
                            order = 0;
                            break;
                        case "DateAsc":
                            order = 1;
                            break;
                        case "NameDesc":
                            order = 2;
                            break;
                        case "NameAsc":
                            order = 3;
                            break;
                        case "SizeDesc":
                            order = 4;
                            break;
                        case "SizeAsc":
                            order = 5;
                            break;
                        default:
                            break;
                    }
                    switch (order)
                    {
                        case 0:
                            GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.imageFolders, galleryFoldersActivity.selectedImageFolders);
                            // DateDesc reads destinationFolder from the list at the fresh index
                            // before removing it, so the same entry is reinserted at position 1.
                            galleryFoldersActivity.destinationFolder = galleryFoldersActivity.imageFolders.get(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.imageFolders.remove(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.imageFoldersAdapter.notifyItemRemoved(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.imageFolders.add(1, galleryFoldersActivity.destinationFolder);
                            galleryFoldersActivity.imageFoldersAdapter.notifyItemInserted(1);
                            galleryFoldersActivity.imageFoldersAdapter.notifyItemChanged(0);
                            break;
                        case 1:
                            // DateAsc appends the destinationFolder field as it currently stands,
                            // then names the new last row, size minus one, as inserted.
                            GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.imageFolders, galleryFoldersActivity.selectedImageFolders);
                            galleryFoldersActivity.imageFolders.remove(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.imageFoldersAdapter.notifyItemRemoved(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.imageFolders.add(galleryFoldersActivity.imageFolders.size(), galleryFoldersActivity.destinationFolder);
                            galleryFoldersActivity.imageFoldersAdapter.notifyItemInserted(galleryFoldersActivity.imageFolders.size() - 1);
                            break;
                        case 2:
                        case 3:
                            GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.imageFolders, galleryFoldersActivity.selectedImageFolders);
                            galleryFoldersActivity.imageFoldersAdapter.notifyItemChanged(galleryFoldersActivity.destinationIndex);
                            break;
                        case 4:
                        case 5:
                            GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.imageFolders, galleryFoldersActivity.selectedImageFolders);
                            galleryFoldersActivity.sortFoldersBySize();
                            galleryFoldersActivity.imageFoldersAdapter.notifyDataSetChanged();
                            break;
                    }
                    // Called after any sort branch, including when folderSortOrder matched none.
                    galleryFoldersActivity.finishImageUpdate();
                }
                else if (galleryFoldersActivity.mediaType == 1)
                {
                    // Video version of the removal. Unlike the image loop, it expects no null
                    // entries in videoFolders.
                    for (int j = 0; j < galleryFoldersActivity.selectedVideoFolders.size(); j++)
                    {
                        for (int k = 0; k < galleryFoldersActivity.videoFolders.size(); k++)
                        {
                            if (galleryFoldersActivity.videoFolders.get(k).folderPath != null && galleryFoldersActivity.videoFolders.get(k).folderPath.equals(galleryFoldersActivity.selectedVideoFolders.get(j)))
                            {
                                galleryFoldersActivity.videoFolders.remove(galleryFoldersActivity.videoFolders.get(k));
                                galleryFoldersActivity.videoFoldersAdapter.notifyItemRemoved(k);
                            }
                        }
                    }
                    // Same lookup again after the removals, without the null-entry check.
                    for (int index = 0; index < galleryFoldersActivity.videoFolders.size(); index++)
                    {
                        if (galleryFoldersActivity.videoFolders.get(index).folderPath != null && galleryFoldersActivity.videoFolders.get(index).folderPath.equals(galleryFoldersActivity.destinationPath))
                        {
                            galleryFoldersActivity.destinationIndex = index;
                        }
                    }
                    galleryFoldersActivity.selectedVideoFolders.clear();
                    galleryFoldersActivity.selectedVideoFolders.add(galleryFoldersActivity.destinationPath);
                    char order = 65535;
                    switch (galleryFoldersActivity.folderSortOrder)
                    {
                        case "DateDesc":
                            order = 0;
                            break;
                        case "DateAsc":
                            order = 1;
                            break;
                        case "NameDesc":
                            order = 2;
                            break;
                        case "NameAsc":
                            order = 3;
                            break;
                        case "SizeDesc":
                            order = 4;
                            break;
                        case "SizeAsc":
                            order = 5;
                            break;
                    }
                    // Here the DateDesc case reinserts the destinationFolder field as it stands;
                    // it is not read from the list first, as it is in the image branch.
                    switch (order)
                    {
                        case 0:
                            GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.videoFolders, galleryFoldersActivity.selectedVideoFolders);
                            galleryFoldersActivity.videoFolders.remove(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.videoFoldersAdapter.notifyItemRemoved(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.videoFolders.add(1, galleryFoldersActivity.destinationFolder);
                            galleryFoldersActivity.videoFoldersAdapter.notifyItemInserted(1);
                            galleryFoldersActivity.videoFoldersAdapter.notifyItemChanged(0);
                            break;
                        case 1:
                            GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.videoFolders, galleryFoldersActivity.selectedVideoFolders);
                            galleryFoldersActivity.videoFolders.remove(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.videoFoldersAdapter.notifyItemRemoved(galleryFoldersActivity.destinationIndex);
                            galleryFoldersActivity.videoFolders.add(galleryFoldersActivity.videoFolders.size(), galleryFoldersActivity.destinationFolder);
                            galleryFoldersActivity.videoFoldersAdapter.notifyItemInserted(galleryFoldersActivity.videoFolders.size() - 1);
                            break;
                        case 2:
                        case 3:
                            GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.videoFolders, galleryFoldersActivity.selectedVideoFolders);
                            galleryFoldersActivity.videoFoldersAdapter.notifyItemChanged(galleryFoldersActivity.destinationIndex);
                            break;
                        case 4:
                        case 5:
                            GalleryFoldersActivity.updateFolders(galleryFoldersActivity, galleryFoldersActivity.videoFolders, galleryFoldersActivity.selectedVideoFolders);
                            galleryFoldersActivity.sortFoldersBySize();
                            galleryFoldersActivity.videoFoldersAdapter.notifyDataSetChanged();
                            break;
                    }
                    galleryFoldersActivity.finishVideoUpdate();
                }
                // Shared tail after a successful move: actionMode is cleared, the count text is
                // set from position 0, and storage info is refreshed.
                galleryFoldersActivity.actionMode = null;
                if (galleryFoldersActivity.mediaType == 0)
                {
                    galleryFoldersActivity.imageCountText.setText(String.valueOf (galleryFoldersActivity.imageFolders.get(0).pictureCount));
                }
                else if (galleryFoldersActivity.mediaType == 1)
                {
                    galleryFoldersActivity.videoCountText.setText(String.valueOf (galleryFoldersActivity.videoFolders.get(0).pictureCount));
                }
                GalleryFoldersActivity.updateStorageInfo(galleryFoldersActivity);
                if (galleryFoldersActivity.sdCardSize != 0.0f)
                {
                    GalleryFoldersActivity.updateSdCardInfo(galleryFoldersActivity);
                }
            }
            else
            {
                // The failure path shows only the message and calls finish; the folder list and
                // the selection are left untouched.
                galleryFoldersActivity.snackbar.show();
                galleryFoldersActivity.snackbarText.setText(" Trouble moving files.");
                if (galleryFoldersActivity.mediaType == 0)
                {
                    galleryFoldersActivity.finishImageUpdate();
                }
                else if (galleryFoldersActivity.mediaType == 1)
                {
                    galleryFoldersActivity.finishVideoUpdate();
                }
            }
            // Reached after both the success and the failure path. An exception earlier in the try
            // skips this step and leaves the dialog open.
            if (galleryFoldersActivity.progressDialog != null && galleryFoldersActivity.progressDialog.isShowing())
            {
                galleryFoldersActivity.progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
