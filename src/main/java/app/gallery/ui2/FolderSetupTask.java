/*
 * Prepares a tree of decoy and fixed-name folders under a "DoNotRemoveFolder" directory, and
 * builds or refreshes the folder list and storage text for several screens, all off the main
 * thread. The integer mode picks both the screen that target is cast to and the work done: modes
 * 0, 1, 2, 4 and 5 run prepareStorageFolders in the background, mode 3 computes storage text, and
 * mode 6 builds a FolderAdapter. On Android R and later the folders go under Documents via
 * createHiddenFolders and d_2.d1; on older versions they are made with File.mkdirs under
 * ".gallerySmart". doInBackground always returns null, so data reaches the main thread through the
 * shared result field, which the post-execute steps read. Every branch catches and prints its own
 * exceptions, so a failed cast or I/O error ends that step quietly rather than crashing the task.
 */
package app.gallery.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.FolderAdapter;
import app.common.DialogOwner;
import app.gallery.ui.MediaUtils;
import listeners.FolderListener;
import app.privacy2.FolderListFragment;

import com.bumptech.glide.d_2;
import com.velradex.gallery.smart.BackgroundService;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;

import java.io.File;
import java.util.Iterator;

/**
 * Raw AsyncTask: parameters, progress and result are all Object, so each mode casts target and
 * result itself and relies on being paired with the right screen type.
 */
public final class FolderSetupTask extends AsyncTask {
    /**
     * Selects the branch in every method below; it must match the runtime type of target, or the
     * cast throws and the step is skipped by its catch block.
     */
    public int mode;
    /**
     * The screen the task works on and reads state from, such as cancellation, view type or
     * permission dialogs; it is cast per mode and never reassigned.
     */
    public final Object target;
    /**
     * Holds a Context when built with the three-argument constructor and is read as one by
     * prepareStorageFolders; in mode 3 loadData replaces it with a String, and in the default mode
     * with a FolderAdapter that applyResult installs.
     */
    public Object result;

    /**
     * Stores the Context in result rather than in a separate field, so modes that call
     * createHiddenFolders((Context) result) need this constructor; with the other two, result
     * stays null.
     */
    public FolderSetupTask(DialogOwner owner, Context context, int mode) {
        super();
        this.mode = mode;
        this.target = owner;
        this.result = context;
    }

    /**
     * Leaves result null; use it only for modes that never read result as a Context before setting
     * it, such as 3 and 6.
     */
    public FolderSetupTask(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    /**
     * Fixes mode 6, so a fragment task always runs loadData in the background and applyResult
     * afterwards, with the layout manager set up first in onPreExecute.
     */
    public FolderSetupTask(FolderListFragment fragment) {
        this(fragment, 6);
    }

    // Creates 95 randomly named image/video folders in Documents, then the fixed database folders
    public final void createHiddenFolders(Context context) {
        // Only modes 0, 1, 4 and the default branch are handled; modes 2 and 3 would fall into the
        // default branch and fail its cast, so mode 2 creates its folders inline in
        // prepareStorageFolders instead.
        switch (mode) {
            case 0: {
                try {
                    FullScreenVideoActivity activity = (FullScreenVideoActivity) target;
                    // The loop runs only while this flag is not cancelled; once the 95 iterations
                    // start, cancellation is not checked again until the method returns.
                    if (!activity.sessionHelper.isCancelled()) {
                        // 95 iterations produce 95 new ids, each with an images and a videos
                        // subfolder path, giving 190 paths per call.
                        for (int i = 0; i < 95; i++) {
                            String generateRandomId = MediaUtils.generateRandomId();
                            // Built from Environment.DIRECTORY_DOCUMENTS, the app name from
                            // resources and the generated id; the two paths in one iteration share
                            // the same id, so each decoy has a matching images/videos pair.
                            File file2 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/images");
                            File file3 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/videos");
                            // Each path goes to d_2.d1 with the tag "nomedia"; the fixed-name
                            // folders below use different tags, the only thing that sets them
                            // apart in this call.
                            d_2.d1(context, file2, "nomedia");
                            d_2.d1(context, file3, "nomedia");
                        }
                        // The two fixed-name folders are added after the loop, so with no id
                        // collisions the parent ends up with 95 + 2 = 97 entries, the count
                        // prepareStorageFolders checks before rebuilding.
                        File fileForImagesDb = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images");
                        File fileForVideosDb = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos");
                        d_2.d1(context, fileForImagesDb, "images_db");
                        d_2.d1(context, fileForVideosDb, "videos_db");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                try {
                    FullscreenActivity activity = (FullscreenActivity) target;
                    // Mode 1 reads cancellation from the activity's folderSetupTask field rather
                    // than from sessionHelper as in mode 0.
                    if (!activity.folderSetupTask.isCancelled()) {
                        for (int i = 0; i < 95; i++) {
                            String generateRandomId = MediaUtils.generateRandomId();
                            File file2 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/images");
                            File file3 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/videos");
                            d_2.d1(context, file2, "nomedia");
                            d_2.d1(context, file3, "nomedia");
                        }
                        File fileForImagesDb = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images");
                        File fileForVideosDb = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos");
                        d_2.d1(context, fileForImagesDb, "images_db");
                        d_2.d1(context, fileForVideosDb, "videos_db");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Unlike modes 0, 1 and the default, mode 4 checks exists() before each d_2.d1 call,
            // so a path already present is skipped rather than passed again.
            case 4: {
                try {
                    ImageDisplayActivity activity5 = (ImageDisplayActivity) target;
                    if (!activity5.folderSetupTask.isCancelled()) {
                        for (int i = 0; i < 95; i++) {
                            String generateRandomId = MediaUtils.generateRandomId();
                            File file2 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/images");
                            if (!file2.exists()) {
                                d_2.d1(context, file2, "nomedia");
                            }
                            File file3 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/videos");
                            if (!file3.exists()) {
                                d_2.d1(context, file3, "nomedia");
                            }
                        }
                        File file4 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images");
                        if (!file4.exists()) {
                            d_2.d1(context, file4, "images_db");
                        }
                        File file5 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos");
                        if (!file5.exists()) {
                            d_2.d1(context, file5, "videos_db");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Reached for mode 5 and any other unlisted mode; the cast to
            // MultiSelectionImagesVideosToVaultActivity throws for other screen types and the
            // catch just prints it.
            default: {
                try {
                    MultiSelectionImagesVideosToVaultActivity activity = (MultiSelectionImagesVideosToVaultActivity) target;
                    // This screen's cancellation flag is its moveTask field.
                    if (!activity.moveTask.isCancelled()) {
                        for (int i = 0; i < 95; i++) {
                            String generateRandomId = MediaUtils.generateRandomId();
                            File file2 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/images");
                            File file3 = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/videos");
                            d_2.d1(context, file2, "nomedia");
                            d_2.d1(context, file3, "nomedia");
                        }
                        File fileForImagesDb = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images");
                        File fileForVideosDb = new File(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos");
                        d_2.d1(context, fileForImagesDb, "images_db");
                        d_2.d1(context, fileForVideosDb, "videos_db");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Runs on the background thread; for each screen mode it counts the entries under
     * DoNotRemoveFolder, keeps the tree when the count reaches the threshold, and otherwise
     * deletes it and rebuilds it. On R and later, rebuilding goes through createHiddenFolders
     * (except mode 2, which builds inline); before R it uses plain mkdirs.
     */
    public final void prepareStorageFolders() {
        switch (mode) {
            case 0: {
                try {
                    FullScreenVideoActivity activity4 = (FullScreenVideoActivity) this.target;
                    // SDK R and later use the Documents location, built from
                    // getExternalStorageDirectory() plus DIRECTORY_DOCUMENTS; older versions use
                    // the hidden ".gallerySmart" directory on the same storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS, activity4.getString(R.string.app_name) + "/DoNotRemoveFolder/");
                        if (file.exists()) {
                            File[] imagesFiles = file.listFiles();
                            // listFiles() returns null when the path is not a readable directory;
                            // treating that as 0 sends it down the delete-and-rebuild path instead
                            // of throwing.
                            int imagesFilesLength = imagesFiles != null ? imagesFiles.length : 0;
                            // 97 is 95 random folders plus the two fixed-name ones; for example 96
                            // entries means one is missing, so everything is deleted and
                            // recreated, while 97 or more leaves the tree untouched and skips
                            // folder creation altogether.
                            if (imagesFilesLength >= 97) {
                                return;
                            }
                            // Deletion happens before recreation so random folders from an earlier
                            // partial run do not pile up beside the new 95.
                            activity4.deleteRecursively(file);
                        }
                        // result must be the Context passed to the three-argument constructor;
                        // with the two-argument one it is null and createHiddenFolders fails on
                        // getString, which its catch block prints.
                        createHiddenFolders((Context) result);
                    } else {
                        // Before R, a missing directory is created and then filled; an existing
                        // one with fewer than 97 entries is deleted first.
                        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.gallerySmart/DoNotRemoveFolder");
                        if (!file2.exists()) {
                            // mkdirs here makes the parent chain, so the later per-id mkdirs calls
                            // only have to add the id level and below.
                            file2.mkdirs();
                        } else {
                            File[] imagesFiles = file2.listFiles();
                            int imagesFilesLength = imagesFiles != null ? imagesFiles.length : 0;
                            if (imagesFilesLength >= 97) {
                                return;
                            }
                            activity4.deleteRecursively(file2);
                        }
                        try {
                            // Folder creation is skipped if the task was cancelled while the count
                            // or delete above ran, leaving the directory empty or freshly made.
                            if (!activity4.sessionHelper.isCancelled()) {
                                for (int i = 0; i < 95; i++) {
                                    // Each iteration draws a new id from
                                    // MediaUtils.generateRandomId and makes its images and videos
                                    // subfolders; mkdirs returns false without throwing if a path
                                    // already exists.
                                    String path = Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/" + MediaUtils.generateRandomId();
                                    new File(path + "/images").mkdirs();
                                    new File(path + "/videos").mkdirs();
                                }
                                // Fixed videos folder in the pre-R tree; its exists() check keeps
                                // a second mkdirs away from a folder already in place.
                                File videosFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/HDGHKK47KHJHK894JHKJKJH/videos");
                                if (!videosFolder.exists()) {
                                    videosFolder.mkdirs();
                                }
                                // The images folder comes from MediaUtils.imagesFolderPath rather
                                // than a literal, so where it sits depends on that shared value.
                                File imagesFolder = new File(MediaUtils.imagesFolderPath);
                                if (!imagesFolder.exists()) {
                                    imagesFolder.mkdirs();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Same flow as mode 0, but cancellation is read from
            // FullscreenActivity.folderSetupTask.
            case 1: {
                try {
                    FullscreenActivity activity = (FullscreenActivity) this.target;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS, activity.getString(R.string.app_name) + "/DoNotRemoveFolder/");
                        if (file.exists()) {
                            File[] imagesFiles = file.listFiles();
                            int length = imagesFiles != null ? imagesFiles.length : 0;
                            if (length >= 97) {
                                return;
                            }
                            activity.deleteRecursively(file);
                        }
                        createHiddenFolders((Context) result);
                    } else {
                        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.gallerySmart/DoNotRemoveFolder");
                        if (!file2.exists()) {
                            file2.mkdirs();
                        } else {
                            File[] imagesFiles = file2.listFiles();
                            int length = imagesFiles != null ? imagesFiles.length : 0;
                            if (length >= 97) {
                                return;
                            }
                            activity.deleteRecursively(file2);
                        }
                        try {
                            if (!activity.folderSetupTask.isCancelled()) {
                                for (int i = 0; i < 95; i++) {
                                    String path = Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/" + MediaUtils.generateRandomId();
                                    new File(path + "/images").mkdirs();
                                    new File(path + "/videos").mkdirs();
                                }
                                File videosFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/HDGHKK47KHJHK894JHKJKJH/videos");
                                if (!videosFolder.exists()) {
                                    videosFolder.mkdirs();
                                }
                                File imagesFolder = new File(MediaUtils.imagesFolderPath);
                                if (!imagesFolder.exists()) {
                                    imagesFolder.mkdirs();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // The gallery screen's mode differs from the others: the threshold is 95, not 97,
            // folders are made inline, and foldersCreated is set, which onPostExecute later reads
            // before starting the background service.
            case 2: {
                try {
                    // Set before any check, so the static flag becomes true even when the method
                    // returns early at the threshold or the cast fails.
                    GalleryFoldersActivity.foldersLoaded = true;
                    GalleryFoldersActivity activity_2 = (GalleryFoldersActivity) this.target;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS, activity_2.getString(R.string.app_name) + "/DoNotRemoveFolder/");
                        if (file.exists()) {
                            File[] imagesFiles = file.listFiles();
                            int imagesFilesLength3 = imagesFiles != null ? imagesFiles.length : 0;
                            // With a threshold of 95, a tree holding only the 95 random folders,
                            // with the two fixed-name ones missing, still counts as complete here.
                            if (imagesFilesLength3 >= 95) {
                                return;
                            }
                            GalleryFoldersActivity.deleteRecursively(file);
                        }
                        // result is the Context from the three-argument constructor; it is read
                        // here rather than in createHiddenFolders because mode 2 has no branch
                        // there.
                        Context sourceContext = (Context) result;
                        try {
                            if (!activity_2.folderSetupTask.isCancelled()) {
                                // Set before the loop, and only when the folders are about to be
                                // rebuilt; if the early return at the threshold happens, this run
                                // leaves foldersCreated as it was, and onPostExecute will not
                                // start the service on its account.
                                activity_2.foldersCreated = true;
                                // Same pattern as mode 4 in createHiddenFolders: each path reaches
                                // d_2.d1 only when exists() reports it missing.
                                for (int i = 0; i < 95; i++) {
                                    String generateRandomId = MediaUtils.generateRandomId();
                                    File file2 = new File(Environment.DIRECTORY_DOCUMENTS, sourceContext.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/images");
                                    if (!file2.exists()) {
                                        d_2.d1(sourceContext, file2, "nomedia");
                                    }
                                    File file3 = new File(Environment.DIRECTORY_DOCUMENTS, sourceContext.getString(R.string.app_name) + "/DoNotRemoveFolder/" + generateRandomId + "/videos");
                                    if (!file3.exists()) {
                                        d_2.d1(sourceContext, file3, "nomedia");
                                    }
                                }
                                File file4 = new File(Environment.DIRECTORY_DOCUMENTS, sourceContext.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images");
                                if (!file4.exists()) {
                                    // The fixed-name folders get the tags "empty_image" and
                                    // "empty_video" here, where createHiddenFolders passes
                                    // "images_db" and "videos_db".
                                    d_2.d1(sourceContext, file4, "empty_image");
                                }
                                File file5 = new File(Environment.DIRECTORY_DOCUMENTS, sourceContext.getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos");
                                if (!file5.exists()) {
                                    d_2.d1(sourceContext, file5, "empty_video");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The pre-R branch for the gallery screen also uses 95 as its threshold
                        // and also sets foldersCreated before building.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.gallerySmart/DoNotRemoveFolder");
                        if (!file.exists()) {
                            file.mkdirs();
                        } else {
                            File[] imagesFiles = file.listFiles();
                            int imagesFilesLength2 = imagesFiles != null ? imagesFiles.length : 0;
                            if (imagesFilesLength2 >= 95) {
                                return;
                            }
                            GalleryFoldersActivity.deleteRecursively(file);
                        }
                        try {
                            if (!activity_2.folderSetupTask.isCancelled()) {
                                activity_2.foldersCreated = true;
                                for (int i = 0; i < 95; i++) {
                                    String path = Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/" + MediaUtils.generateRandomId();
                                    new File(path + "/images").mkdirs();
                                    new File(path + "/videos").mkdirs();
                                }
                                File file4 = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/HDGHKK47KHJHK894JHKJKJH/videos");
                                if (!file4.exists()) {
                                    file4.mkdirs();
                                }
                                File file5 = new File(MediaUtils.imagesFolderPath);
                                if (!file5.exists()) {
                                    file5.mkdirs();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Same flow as mode 0, with cancellation read from
            // ImageDisplayActivity.folderSetupTask.
            case 4: {
                try {
                    ImageDisplayActivity activity5 = (ImageDisplayActivity) this.target;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS, activity5.getString(R.string.app_name) + "/DoNotRemoveFolder/");
                        if (file.exists()) {
                            File[] imagesFiles = file.listFiles();
                            int imagesFilesLength = imagesFiles != null ? imagesFiles.length : 0;
                            if (imagesFilesLength >= 97) {
                                return;
                            }
                            activity5.deleteRecursively(file);
                        }
                        createHiddenFolders((Context) result);
                    } else {
                        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.gallerySmart/DoNotRemoveFolder");
                        if (!file2.exists()) {
                            file2.mkdirs();
                        } else {
                            File[] imagesFiles = file2.listFiles();
                            int imagesFilesLength = imagesFiles != null ? imagesFiles.length : 0;
                            if (imagesFilesLength >= 97) {
                                return;
                            }
                            activity5.deleteRecursively(file2);
                        }
                        try {
                            if (!activity5.folderSetupTask.isCancelled()) {
                                for (int i = 0; i < 95; i++) {
                                    String path = Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/" + MediaUtils.generateRandomId();
                                    new File(path + "/images").mkdirs();
                                    new File(path + "/videos").mkdirs();
                                }
                                File videosFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/HDGHKK47KHJHK894JHKJKJH/videos");
                                if (!videosFolder.exists()) {
                                    videosFolder.mkdirs();
                                }
                                File imagesFolder = new File(MediaUtils.imagesFolderPath);
                                if (!imagesFolder.exists()) {
                                    imagesFolder.mkdirs();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Reached for mode 5; shares the flow of mode 0 and reads cancellation from moveTask.
            default: {
                try {
                    MultiSelectionImagesVideosToVaultActivity activity = (MultiSelectionImagesVideosToVaultActivity) this.target;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS, activity.getString(R.string.app_name) + "/DoNotRemoveFolder/");
                        if (file.exists()) {
                            File[] imagesFiles = file.listFiles();
                            int imagesFilesLength = imagesFiles != null ? imagesFiles.length : 0;
                            if (imagesFilesLength >= 97) {
                                return;
                            }
                            activity.deleteRecursively(file);
                        }
                        createHiddenFolders((Context) result);
                    } else {
                        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.gallerySmart/DoNotRemoveFolder");
                        if (!file2.exists()) {
                            file2.mkdirs();
                        } else {
                            File[] imagesFiles = file2.listFiles();
                            int imagesFilesLength = imagesFiles != null ? imagesFiles.length : 0;
                            if (imagesFilesLength >= 97) {
                                return;
                            }
                            activity.deleteRecursively(file2);
                        }
                        try {
                            if (!activity.moveTask.isCancelled()) {
                                for (int i = 0; i < 95; i++) {
                                    String path = Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/" + MediaUtils.generateRandomId();
                                    new File(path + "/images").mkdirs();
                                    new File(path + "/videos").mkdirs();
                                }
                                File videosFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/HDGHKK47KHJHK894JHKJKJH/videos");
                                if (!videosFolder.exists()) {
                                    videosFolder.mkdirs();
                                }
                                File imagesFolder = new File(MediaUtils.imagesFolderPath);
                                if (!imagesFolder.exists()) {
                                    imagesFolder.mkdirs();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Background half of modes 3 and 6: it computes values and stores them on the screen or in
     * result without touching views, leaving applyResult to update the UI afterwards on the main
     * thread.
     */
    public final void loadData() {
        switch (mode) {
            case 3: {
                try {
                    GalleryFoldersActivity storageActivity = (GalleryFoldersActivity) target;
                    // internalTotalSpace acts as a cache: the partition total is measured only
                    // while it is null, so later runs reuse the first text.
                    if (storageActivity.internalTotalSpace == null) {
                        String storageInfo;
                        // Total size of the internal data partition
                        try {
                            File dataDirectory = Environment.getDataDirectory();
                            StatFs statFs = new StatFs(dataDirectory.getPath());
                            long blockSize = statFs.getBlockSizeLong();
                            // Both factors are long, so the product is exact before widening to
                            // double; for example 1,000,000 blocks of 4096 bytes gives
                            // 4,096,000,000 bytes.
                            double totalBytes = statFs.getBlockCountLong() * blockSize;
                            // The same byte count feeds two helpers, one for the stored numeric
                            // size and one for the display text.
                            storageActivity.totalStorageSize = GalleryFoldersActivity.getSizeValue(totalBytes);
                            storageInfo = GalleryFoldersActivity.getSizeText(totalBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the text is null, so internalTotalSpace stays null and
                            // the next mode 3 run tries the measurement again.
                            storageInfo = null;
                        }
                        storageActivity.internalTotalSpace = storageInfo;
                    }
                    // Used storage is read on every run, unlike the total; the string is also kept
                    // in result, replacing the Context held there.
                    String res = GalleryFoldersActivity.getUsedStorage(storageActivity);
                    result = res;
                    // Builds text of the form "<used> / <total>" for showStorageInfo to display
                    // from applyResult.
                    storageActivity.internalStorageText = res.concat(" / " + storageActivity.internalTotalSpace);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Covers mode 6 and any other mode routed here by doInBackground; the cast assumes
            // target is a FolderListFragment.
            default: {
                try {
                    FolderListFragment folderFragment = (FolderListFragment) target;
                    // The hosting activity is cast to FolderListener, so it must implement that
                    // interface; otherwise the cast throws, result stays null, and applyResult
                    // later sets a null adapter.
                    result = new FolderAdapter(folderFragment.items, folderFragment.getActivity(),
                            (FolderListener) folderFragment.getActivity(), folderFragment.spanCount,
                            folderFragment.viewType, folderFragment.showFolderSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Main-thread half of loadData, called from onPostExecute for modes 3 and 6; it reads only
     * what loadData left on the screen or in result.
     */
    public final void applyResult() {
        switch (mode) {
            case 3: {
                try {
                    // Shows the internalStorageText that loadData built; if loadData failed early,
                    // the previous text is shown instead.
                    GalleryFoldersActivity.showStorageInfo((GalleryFoldersActivity) target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                try {
                    FolderListFragment fragment = (FolderListFragment) target;
                    // Hides the spinner that onPreExecute showed, then installs the adapter built
                    // in the background.
                    if (fragment.progressBar.getVisibility() == android.view.View.VISIBLE) {
                        fragment.progressBar.setVisibility(android.view.View.GONE);
                    }
                    // The cast succeeds for null, so when adapter construction failed the list is
                    // cleared rather than left with an old adapter.
                    fragment.foldersRecyclerView.setAdapter((FolderAdapter) result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Routes modes 0, 1, 2, 4 and 5 to folder preparation and all others, mode 3 and the
     * fragment's mode 6, to loadData; it returns null in every case, so onPostExecute never
     * receives data through its argument.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0: {
                prepareStorageFolders();
                return null;
            }
            case 1: {
                prepareStorageFolders();
                return null;
            }
            case 2: {
                prepareStorageFolders();
                return null;
            }
            case 3: {
                loadData();
                return null;
            }
            case 4: {
                prepareStorageFolders();
                return null;
            }
            case 5: {
                prepareStorageFolders();
                return null;
            }
            default: {
                loadData();
                return null;
            }
        }
    }

    /**
     * Runs on the main thread before doInBackground; only mode 6 does work here, preparing the
     * fragment's list before loadData builds the adapter.
     */
    @Override
    public final void onPreExecute() {
        Exception exception;
        switch (this.mode) {
            case 3: {
                super.onPreExecute();
                return;
            }
            case 6: {
                try {
                    FolderListFragment fragment = (FolderListFragment) this.target;
                    // Shows the spinner only if it was hidden, so a spinner that is already
                    // visible is left alone; applyResult hides it again.
                    if (fragment.progressBar.getVisibility() == android.view.View.GONE) {
                        fragment.progressBar.setVisibility(android.view.View.VISIBLE);
                    }
                    LinearLayoutManager layoutManager;
                    int i;
                    // viewType is matched case-sensitively against "Grid" and "List"; a null
                    // viewType throws here and is caught below, leaving the layout manager unset.
                    if (fragment.viewType.equals("Grid")) {
                        fragment.getActivity();
                        i = fragment.spanCount;
                        // GridLayoutManager extends LinearLayoutManager, which is why one variable
                        // can hold either kind; spanCount sets the number of columns.
                        layoutManager = new GridLayoutManager(fragment.getActivity(), i);
                    } else {
                        // Any other viewType returns without a layout manager, while the spinner
                        // stays visible until applyResult runs.
                        if (!fragment.viewType.equals("List")) {
                            return;
                        }
                        fragment.getActivity();
                        i = 1;
                        // Orientation 1 is RecyclerView's vertical orientation, and false keeps
                        // items in normal, not reversed, order.
                        layoutManager = new LinearLayoutManager(fragment.getActivity(), i, false);
                    }
                    // Setting the layout manager before the adapter is attached in applyResult
                    // means the list lays out as soon as data arrives.
                    fragment.foldersRecyclerView.setLayoutManager(layoutManager);
                    return;
                } catch (Exception e) {
                    // The exception is held in a local and printed after the try block, which has
                    // the same effect as printing it inside the catch.
                    exception = e;
                }
                exception.printStackTrace();
                return;
            }
            default: {
                super.onPreExecute();
                return;
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground; since that always returns null, object is
     * always null, and the modes read their state from target and result instead.
     */
    @Override
    public final void onPostExecute(Object object) {
        Exception exception;
        switch (this.mode) {
            case 2: {
                super.onPostExecute(object);
                try {
                    // Marks folder preparation finished as soon as mode 2 completes, before any of
                    // the checks below can return.
                    GalleryFoldersActivity.isFolderSetupFinished = true;
                    // The migration path below runs only while the old privacy data is not yet
                    // marked complete, and only on API 30 (Android R) or later.
                    if (!GalleryFoldersActivity.oldPrivacyDataCompleted) {
                        if (Build.VERSION.SDK_INT >= 30) {
                            byte preGranted;
                            GalleryFoldersActivity activity = (GalleryFoldersActivity) this.target;
                            File imagesFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS");
                            File videosFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ");
                            // Continues only when the activity's documentsFolder exists and at
                            // least one of the two fixed-name folders under the pre-R
                            // ".gallerySmart" tree is present.
                            if (activity.documentsFolder.exists() && (imagesFolder.exists() || videosFolder.exists())) {
                                // storageRootPath is set to the absolute path of ".gallerySmart"
                                // and is the value each persisted grant is compared against below.
                                activity.storageRootPath = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart").getAbsolutePath();
                                // Walks the app's persisted URI grants from the content resolver;
                                // the loop ends at the first match or when the list runs out.
                                Iterator<UriPermission> permissionIterator = activity.getContentResolver().getPersistedUriPermissions().iterator();
                                while (true) {
                                    if (permissionIterator.hasNext()) {
                                        UriPermission uriPermission = permissionIterator.next();
                                        Uri preGrantedUri = uriPermission.getUri();
                                        // A grant matches when d_2.X for its URI equals
                                        // storageRootPath; the match is stored as
                                        // targetDirectoryUri, so only the first match is used.
                                        if (d_2.X(activity, preGrantedUri).equals(activity.storageRootPath)) {
                                            activity.targetDirectoryUri = uriPermission.getUri();
                                            preGranted = 1;
                                            break;
                                        }
                                    } else {
                                        // No grant matched, so preGranted stays 0 and the method
                                        // returns without starting anything; targetDirectoryUri
                                        // keeps whatever value it had before.
                                        preGranted = 0;
                                        break;
                                    }
                                }
                                if (preGranted != 0) {
                                    // Both conditions are needed: a matched directory URI, and
                                    // foldersCreated, which prepareStorageFolders sets only when
                                    // this or an earlier run rebuilt the tree.
                                    if (activity.targetDirectoryUri != null && activity.foldersCreated) {
                                        if (activity.permissionDialog != null && activity.permissionDialog.isShowing()) {
                                            activity.permissionDialog.dismiss();
                                        }
                                        // The service gets the documentsFolder path as
                                        // destinationPath and the matched grant as a string, which
                                        // a receiver can turn back into a Uri with Uri.parse.
                                        Intent serviceIntent = new Intent(activity, BackgroundService.class);
                                        serviceIntent.putExtra("destinationPath", activity.documentsFolder.getAbsolutePath());
                                        serviceIntent.putExtra("targetDirectoryUri", activity.targetDirectoryUri.toString());
                                        // The service is started before the progress dialog
                                        // appears, and progress is reset to 0 so the new run's
                                        // updates begin from an empty bar.
                                        activity.startService(serviceIntent);
                                        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
                                            activity.progressDialog.show();
                                        }
                                        activity.progressBar.setProgress(0);
                                        activity.progressCount = 0;
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Exceptions from the checks or the service start are caught and printed after
                    // the try block; isFolderSetupFinished has already been set by then.
                    exception = e;
                }
                exception.printStackTrace();
                return;
            }
            case 3: {
                applyResult();
                return;
            }
            // Mode 6 shares applyResult with mode 3; the cast inside applyResult picks the
            // fragment path through its default branch.
            case 6: {
                applyResult();
                return;
            }
            // Other modes, 0, 1, 4 and 5, do nothing after the background work beyond the base
            // AsyncTask call.
            default: {
                super.onPostExecute(object);
                return;
            }
        }
    }
}
