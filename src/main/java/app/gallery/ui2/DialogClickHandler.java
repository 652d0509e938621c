/*
 * Handles the buttons of the folder-name dialog shown over FullScreenVideoActivity, reading that
 * activity's fields and writing the static MediaUtils.flagB. Creating a folder hides the keyboard,
 * dismisses the dialog and queues a MediaFileTask on AsyncTask's thread pool. On API 30 and up the
 * mode 2 task is queued without creating anything here. Below 30 the folder is made under external
 * storage first, and the task variant is picked from moveMode and from whether sourcePath,
 * destinationPath and videoPath start with GalleryFoldersActivity.internalStoragePath. When a
 * picked variant cannot start because storagePermissionGranted is false, the activity's
 * requestStorageAccess is called with the SD card path instead.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.common.ActionRunnable;
import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.io.File;
import java.util.Objects;

/**
 * Click handler for the create-folder dialog. Mode 0 creates the folder,
 * mode 1 cancels, any other mode runs a delayed action.
 */
public final class DialogClickHandler implements View.OnClickListener {
    public final int mode;
    public final FullScreenVideoActivity activity;
    public final Dialog dialog;

    /**
     * Keeps its three arguments as given; the same dialog is dismissed by create and cancel, and
     * is handed to the delayed action in the default branch.
     */
    public DialogClickHandler(FullScreenVideoActivity activity, Dialog d, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = d;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        Dialog shownDialog = this.dialog;
        FullScreenVideoActivity fullScreenVideoActivity = this.activity;
        switch (i) {
            case 0:
                try {
                    // Set before any check, so flagB stays true even when the name is null or
                    // already taken; only the cancel branch sets it back to false.
                    MediaUtils.flagB = true;
                    String folderName = fullScreenVideoActivity.newFolderName;
                    // A null name only shows a toast, leaving the dialog open and the keyboard not
                    // hidden.
                    if (folderName != null) {
                        // On API 30 and up no folder is made and destinationPath is not updated in
                        // this method; only the keyboard, the dialog and isFolderCreated change
                        // before the mode 2 task is queued.
                        if (Build.VERSION.SDK_INT >= 30) {
                            ((InputMethodManager) Objects.requireNonNull(fullScreenVideoActivity.getSystemService("input_method"))).hideSoftInputFromWindow(fullScreenVideoActivity.folderNameEditText.getWindowToken(), 0);
                            if (shownDialog.isShowing()) {
                                shownDialog.dismiss();
                            }
                            fullScreenVideoActivity.isFolderCreated = true;
                            // The second argument picks which MediaFileTask mode runs, so each
                            // call in this method selects a different task. Changing it selects
                            // another one.
                            new MediaFileTask(fullScreenVideoActivity, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } else {
                            // Resolved against the external storage root, e.g. the name Trips
                            // gives <root>/Trips; if anything of that name exists, file or folder,
                            // the name-exists branch runs instead.
                            File file = new File(Environment.getExternalStorageDirectory(), folderName);
                            if (!file.exists()) {
                                file.mkdirs();
                                ((InputMethodManager) Objects.requireNonNull(fullScreenVideoActivity.getSystemService("input_method"))).hideSoftInputFromWindow(fullScreenVideoActivity.folderNameEditText.getWindowToken(), 0);
                                if (shownDialog.isShowing()) {
                                    shownDialog.dismiss();
                                }
                                fullScreenVideoActivity.isFolderCreated = true;
                                // destinationPath now holds the new folder's path, and the prefix
                                // tests below read it from the activity rather than from path.
                                String path = file.getPath();
                                fullScreenVideoActivity.destinationPath = path;
                                // The task variant depends on whether the source and the new folder lie under the internal storage path
                                if (fullScreenVideoActivity.moveMode) {
                                    // Source and destination both under internal storage: the
                                    // overload taking a null Object runs, with no permission
                                    // check.
                                    if (fullScreenVideoActivity.sourcePath.startsWith(GalleryFoldersActivity.internalStoragePath) && fullScreenVideoActivity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                        new MediaFileTask(fullScreenVideoActivity, (Object) null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        return;
                                    }
                                    // With the source outside and the destination inside, the
                                    // mode 5 variant runs. Without storagePermissionGranted
                                    // it falls through to requestStorageAccess.
                                    if (!fullScreenVideoActivity.sourcePath.startsWith(GalleryFoldersActivity.internalStoragePath) && fullScreenVideoActivity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            new MediaFileTask(fullScreenVideoActivity, 5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        } else if (fullScreenVideoActivity.storagePermissionGranted) {
                                            new MediaFileTask(fullScreenVideoActivity, 5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                    } else {
                                        // At this point the destination is outside internal
                                        // storage, so the test reduces to: source outside and
                                        // videoPath inside returns without starting any task. For
                                        // example, a source outside with videoPath internal does
                                        // nothing, while an internal source runs the
                                        // mode 3 variant.
                                        if ((!fullScreenVideoActivity.sourcePath.startsWith(GalleryFoldersActivity.internalStoragePath) || fullScreenVideoActivity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath)) && (fullScreenVideoActivity.videoPath.startsWith(GalleryFoldersActivity.internalStoragePath) || fullScreenVideoActivity.destinationPath.startsWith(GalleryFoldersActivity.internalStoragePath))) {
                                            return;
                                        }
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            new MediaFileTask(fullScreenVideoActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        } else if (fullScreenVideoActivity.storagePermissionGranted) {
                                            new MediaFileTask(fullScreenVideoActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                    }
                                } else {
                                    // Without moveMode only the new folder's location counts:
                                    // under internal storage the null-argument task runs,
                                    // elsewhere the mode 3 task runs if allowed.
                                    if (path.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                        new MediaFileTask(fullScreenVideoActivity, (Object) null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        return;
                                    } else {
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            new MediaFileTask(fullScreenVideoActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        } else if (fullScreenVideoActivity.storagePermissionGranted) {
                                            new MediaFileTask(fullScreenVideoActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                    }
                                }
                                // Reached only when a mode 5 or mode 3 task was chosen but
                                // storagePermissionGranted was false; by this point the folder
                                // already exists and the dialog is already closed.
                                fullScreenVideoActivity.requestStorageAccess(GalleryFoldersActivity.sdCardPath);
                                return;
                            }
                            // Name taken: show a toast and hide the keyboard but keep the dialog
                            // open, so another name can be typed without reopening it.
                            Toast.makeText(fullScreenVideoActivity, "Enter name already exists", Toast.LENGTH_SHORT).show();
                            ((InputMethodManager) Objects.requireNonNull(fullScreenVideoActivity.getSystemService("input_method"))).hideSoftInputFromWindow(fullScreenVideoActivity.folderNameEditText.getWindowToken(), 0);
                            return;
                        }
                    } else {
                        Toast.makeText(fullScreenVideoActivity, "Please enter name ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    // Any exception, such as requireNonNull on a missing input service, is printed
                    // and ends the click; steps already done, like dismissing the dialog or making
                    // the folder, stay done.
                    e.printStackTrace();
                    return;
                }
                break;
            case 1:
                try {
                    ((InputMethodManager) Objects.requireNonNull(fullScreenVideoActivity.getSystemService("input_method"))).hideSoftInputFromWindow(fullScreenVideoActivity.folderNameEditText.getWindowToken(), 0);
                    MediaUtils.flagB = false;
                    if (shownDialog.isShowing()) {
                        shownDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
            default:
                // Any mode other than 0 or 1 posts ActionRunnable with code 14 to the main thread
                // after 250 ms; the Handler is not kept, so this class cannot cancel the post.
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(14, fullScreenVideoActivity, shownDialog), 250);
                return;
        }
    }
}
