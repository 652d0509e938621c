/*
 * Handles the buttons of the name dialog on a FullscreenActivity, with the mode fixed per
 * listener. Mode 0 checks activity.enteredName and then either renames selectedPath (when
 * renameMode is set) or creates a folder and starts a FileOperationTask whose mode depends on
 * where the source and target lie; mode 1 cancels, and other modes post ActionRunnable code 16
 * after 250 ms. The name, paths, flags and pendingUris all live on the activity, and this listener
 * reads and writes them there. A failed check builds a toast that one shared step at the end
 * shows.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.IntentSender;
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
import com.bumptech.glide.d_2;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.io.File;
import java.util.Objects;

public final class NameDialogClickListener implements View.OnClickListener {
    public final int mMode;
    public final FullscreenActivity activity;
    public final Dialog mDialog;

    public NameDialogClickListener(FullscreenActivity fullscreenActivity, Dialog dialog, int i) {
        this.mMode = i;
        this.activity = fullscreenActivity;
        this.mDialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mMode;
        Dialog dialog = this.mDialog;
        FullscreenActivity fullscreenActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = FullscreenActivity.DEFAULT_INDEX;
                fullscreenActivity.getClass();
                try {
                    // flagB is set before any check, so it is already true when a check fails
                    // below.
                    MediaUtils.flagB = true;
                    String name = fullscreenActivity.enteredName;
                    Toast toast;
                    // A null name gets "Please enter name"; an empty name makes charAt(0) throw,
                    // which the catch prints with no toast shown.
                    if (name != null) {
                        if (fullscreenActivity.renameMode) {
                            char first = name.charAt(0);
                            // Only the first character is tested: "7 hills" and "été" pass, while
                            // "_draft" and " x" fail.
                            if (Character.isLetter(first) || Character.isDigit(first)) {
                                File file = new File(fullscreenActivity.selectedPath);
                                String buildSuffix = FullscreenActivity.buildSuffix(file);
                                // newFullName is enteredName followed by whatever buildSuffix
                                // returns for the current file; it is stored on the activity
                                // before the clash check.
                                fullscreenActivity.newFullName = fullscreenActivity.enteredName.concat(buildSuffix);
                                // The clash check looks in the file's own folder; a taken name
                                // keeps the dialog open and shows "File with name already exists."
                                if (!new File(file.getParent() + "/", fullscreenActivity.newFullName).exists()) {
                                    // The keyboard is hidden and the dialog closed before the
                                    // SD-card and API checks, so every branch after this point
                                    // runs with the dialog gone.
                                    InputMethodManager systemService = (InputMethodManager) fullscreenActivity.getSystemService("input_method");
                                    Objects.requireNonNull(systemService);
                                    systemService.hideSoftInputFromWindow(fullscreenActivity.nameInput.getWindowToken(), 0);
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // A file under SD_CARD_PATH is not renamed on API 30 and up (a
                                    // snackbar says so); below that it is renamed when
                                    // hasSafAccess is set, and otherwise access to SD_CARD_PATH is
                                    // requested and no rename happens in this click.
                                    if (GalleryFoldersActivity.SD_CARD_PATH != null) {
                                        String str2 = fullscreenActivity.currentFolderPath;
                                        Objects.requireNonNull(str2);
                                        if (str2.contains(GalleryFoldersActivity.SD_CARD_PATH)) {
                                            if (Build.VERSION.SDK_INT >= 30) {
                                                fullscreenActivity.snackbar.show();
                                                fullscreenActivity.snackBarViewText.setVisibility(View.GONE);
                                                fullscreenActivity.snackBarTextView.setVisibility(View.VISIBLE);
                                                fullscreenActivity.snackBarTextView.setText("Trouble renaming a file");
                                                return;
                                            }
                                            if (fullscreenActivity.hasSafAccess) {
                                                fullscreenActivity.renameItem(fullscreenActivity.selectedPath, fullscreenActivity.enteredName);
                                                return;
                                            }
                                            fullscreenActivity.requestStorageAccess(GalleryFoldersActivity.SD_CARD_PATH);
                                            return;
                                        }
                                    }
                                    // On API 30 and up outside the SD card, pendingUris stays on
                                    // the activity and the request built by J0 is launched with
                                    // code 2001; when J0 returns null nothing is launched, though
                                    // the dialog is already closed.
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        // ask the user for write access to the file before renaming it
                                        fullscreenActivity.pendingUris = MediaUtils.getImageUriByPath(fullscreenActivity, fullscreenActivity.selectedPath);
                                        IntentSender sender = d_2.J0(fullscreenActivity, fullscreenActivity.pendingUris);
                                        if (sender != null) {
                                            fullscreenActivity.startIntentSenderForResult(sender, 2001, null, 0, 0, 0, null);
                                        }
                                        return;
                                    }
                                    // Below API 30 the rename happens directly and is given the
                                    // typed name, not newFullName.
                                    fullscreenActivity.renameItem(fullscreenActivity.selectedPath, fullscreenActivity.enteredName);
                                    return;
                                }
                                toast = Toast.makeText(fullscreenActivity, "File with name already exists. ", Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(fullscreenActivity, "Please Enter Valid Name. ", Toast.LENGTH_SHORT);
                            }
                        } else {
                            // Without renameMode, the same first-character rule guards creating a
                            // target folder for a copy or move.
                            char first = name.charAt(0);
                            if (Character.isLetter(first) || Character.isDigit(first)) {
                                int i3 = Build.VERSION.SDK_INT;
                                // On API 30 and up no folder is made here and targetFolderPath is
                                // left as it was; the task runs in mode 2.
                                if (i3 >= 30) {
                                    InputMethodManager systemService2 = (InputMethodManager) fullscreenActivity.getSystemService("input_method");
                                    Objects.requireNonNull(systemService2);
                                    systemService2.hideSoftInputFromWindow(fullscreenActivity.nameInput.getWindowToken(), 0);
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    fullscreenActivity.operationStarted = true;
                                    new FileOperationTask(fullscreenActivity, 2)
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                    return;
                                }
                                // Below API 30 the new folder is named exactly as typed, directly
                                // under external storage; e.g. "Trips" gives <external
                                // storage>/Trips.
                                File file = new File(Environment.getExternalStorageDirectory(), fullscreenActivity.enteredName);
                                // An existing file or folder of that name keeps the dialog open
                                // with a toast; only the keyboard is hidden.
                                if (file.exists() || file.isDirectory()) {
                                    Toast existsToast = Toast.makeText(fullscreenActivity, "Enter name already exists", Toast.LENGTH_SHORT);
                                    existsToast.setGravity(80, 0, fullscreenActivity.toastYOffset);
                                    existsToast.show();
                                    InputMethodManager systemService3 = (InputMethodManager) fullscreenActivity.getSystemService("input_method");
                                    Objects.requireNonNull(systemService3);
                                    systemService3.hideSoftInputFromWindow(fullscreenActivity.nameInput.getWindowToken(), 0);
                                    return;
                                }
                                file.mkdirs();
                                InputMethodManager systemService4 = (InputMethodManager) fullscreenActivity.getSystemService("input_method");
                                Objects.requireNonNull(systemService4);
                                systemService4.hideSoftInputFromWindow(fullscreenActivity.nameInput.getWindowToken(), 0);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // From here the dialog is closed and operationStarted is set, even
                                // on the paths below that start no task.
                                fullscreenActivity.operationStarted = true;
                                // targetFolderPath and newPath both hold the new folder's path;
                                // the branches below compare it and selectedPath against
                                // SD_CARD_PREFIX.
                                String newPath = fullscreenActivity.targetFolderPath = file.getPath();
                                if (fullscreenActivity.isMove) {
                                    // When both ends are on the SD card, the task is started with
                                    // mode 3, which copies through the document tree.
                                    if (fullscreenActivity.selectedPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)
                                            && fullscreenActivity.targetFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) {
                                        new FileOperationTask(fullscreenActivity, 3)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        return;
                                    }
                                    // A move from off the SD card into it runs as mode 5, given
                                    // API 30 or hasSafAccess; with neither it falls through to the
                                    // storage-access request after these branches.
                                    if (!fullscreenActivity.selectedPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)
                                            && fullscreenActivity.targetFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) {
                                        if (i3 >= 30) {
                                            new FileOperationTask(fullscreenActivity, 5)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                        if (fullscreenActivity.hasSafAccess) {
                                            new FileOperationTask(fullscreenActivity, 5)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                    } else {
                                        // Here the target is off the card. The task is skipped
                                        // when the source is also off the card but
                                        // currentFolderPath is on it; a source on the card, or
                                        // source, target and current folder all off the card, go
                                        // on to mode 1.
                                        if ((!fullscreenActivity.selectedPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)
                                                || fullscreenActivity.targetFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX))
                                                && (fullscreenActivity.currentFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)
                                                || fullscreenActivity.targetFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX))) {
                                            return;
                                        }
                                        if (i3 >= 30) {
                                            new FileOperationTask(fullscreenActivity, 1)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                        // Mode 1 also needs API 30 or hasSafAccess; otherwise
                                        // control reaches the storage-access request.
                                        if (fullscreenActivity.hasSafAccess) {
                                            new FileOperationTask(fullscreenActivity, 1)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                    }
                                } else {
                                    // A copy into an SD card folder uses mode 3 as well;
                                    // any other copy needs API 30 or folder access.
                                    if (newPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) {
                                        new FileOperationTask(fullscreenActivity, 3)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        return;
                                    }
                                    if (i3 >= 30) {
                                        new FileOperationTask(fullscreenActivity, 1)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        return;
                                    }
                                    if (fullscreenActivity.hasSafAccess) {
                                        new FileOperationTask(fullscreenActivity, 1)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        return;
                                    }
                                }
                                // Reached only when a task needed access that is missing; the new
                                // folder already exists and no task is started in this click.
                                fullscreenActivity.requestStorageAccess(GalleryFoldersActivity.SD_CARD_PATH);
                                return;
                            }
                            toast = Toast.makeText(fullscreenActivity, "Please Enter Valid Name. ", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(fullscreenActivity, "Please enter name ", Toast.LENGTH_SHORT);
                    }
                    // All validation toasts share one placement: bottom of the screen (80), raised
                    // by toastYOffset, with short duration (0).
                    toast.setGravity(80, 0, fullscreenActivity.toastYOffset);
                    toast.show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Cancel hides the keyboard and clears flagB and renameMode, so the next confirm in
            // mode 0 takes the folder branch unless renameMode is set again.
            case 1:
                int i5 = FullscreenActivity.DEFAULT_INDEX;
                fullscreenActivity.getClass();
                try {
                    InputMethodManager systemService5 = (InputMethodManager) fullscreenActivity.getSystemService("input_method");
                    Objects.requireNonNull(systemService5);
                    systemService5.hideSoftInputFromWindow(fullscreenActivity.nameInput.getWindowToken(), 0);
                    MediaUtils.flagB = false;
                    fullscreenActivity.renameMode = false;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                int i6 = FullscreenActivity.DEFAULT_INDEX;
                fullscreenActivity.getClass();
                // Other modes hand the activity and dialog to ActionRunnable with code 16, run on
                // the main thread after 250 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(16, fullscreenActivity, dialog), 250);
                return;
        }
    }
}
