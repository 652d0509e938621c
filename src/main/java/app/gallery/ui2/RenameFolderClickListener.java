/*
 * Click handler for the folder name dialog of the image list activity. Action 0 checks
 * enteredName: it must not be null, must not match any of nine reserved folder names, and must
 * start with a letter or digit. With isCreatingFolder set, it then hands currentPath and
 * enteredName to RenameTask, or first looks for a persisted tree permission when currentPath
 * starts with SD_CARD_PREFIX on API level 30 or higher. Otherwise it may create a folder in
 * external storage and starts a FileTask whose mode depends on where currentPath and newFolderPath
 * lie relative to SD_CARD_PREFIX. Any other action cancels, and failed checks show a toast with
 * the dialog left open.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.UriPermission;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;

import java.io.File;
import java.util.Objects;

import app.gallery.ui.MediaUtils;

public final class RenameFolderClickListener implements View.OnClickListener {
    /**
     * 0 runs the confirm logic; any other value runs cancel.
     */
    public final int action;
    public final Dialog dialog;
    public final ImageDisplayActivity activity;

    public RenameFolderClickListener(ImageDisplayActivity imageDisplayActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = imageDisplayActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ImageDisplayActivity imageDisplayActivity = this.activity;
                Dialog dialog = this.dialog;
                int i = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity.getClass();
                try {
                    // flagB is set on every confirm attempt, even one that the checks below
                    // reject. The cancel action clears it.
                    MediaUtils.flagB = true;
                    String str = imageDisplayActivity.enteredName;
                    Toast toast;
                    if (str != null) {
                        // Names equal to any of these nine, ignoring case, are refused with the
                        // "already exists" toast. The test matches the whole string, so "dcim" and
                        // "ANDROID" are rejected while "DCIM2" passes.
                        if (!str.equalsIgnoreCase("Camera") && !imageDisplayActivity.enteredName.equalsIgnoreCase("Music") && !imageDisplayActivity.enteredName.equalsIgnoreCase("Ringtone") && !imageDisplayActivity.enteredName.equalsIgnoreCase("DCIM") && !imageDisplayActivity.enteredName.equalsIgnoreCase("android") && !imageDisplayActivity.enteredName.equalsIgnoreCase("Pictures") && !imageDisplayActivity.enteredName.equalsIgnoreCase("Movies") && !imageDisplayActivity.enteredName.equalsIgnoreCase("Download") && !imageDisplayActivity.enteredName.equalsIgnoreCase("Documents")) {
                            if (imageDisplayActivity.isCreatingFolder) {
                                // An empty name makes charAt(0) throw, and the catch only logs it,
                                // so no toast appears. A name starting with a space or symbol,
                                // such as "_x", gets the "valid name" toast.
                                char charAt = imageDisplayActivity.enteredName.charAt(0);
                                if (Character.isLetter(charAt) || Character.isDigit(charAt)) {
                                    InputMethodManager inputMethodManager = (InputMethodManager) imageDisplayActivity.getSystemService("input_method");
                                    Objects.requireNonNull(inputMethodManager);
                                    inputMethodManager.hideSoftInputFromWindow(imageDisplayActivity.searchField.getWindowToken(), 0);
                                    File file = null;
                                    // Where the clash is checked depends on currentPath: under
                                    // SD_CARD_PREFIX the name is tried in the external storage
                                    // root, otherwise under ROOT_PATH. If ROOT_PATH is null, file
                                    // stays null and requireNonNull throws into the catch.
                                    if (imageDisplayActivity.currentPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) {
                                        file = new File(Environment.getExternalStorageDirectory(), imageDisplayActivity.enteredName);
                                    } else {
                                        String str2 = GalleryFoldersActivity.ROOT_PATH;
                                        if (str2 != null) {
                                            file = new File(str2 + "/", imageDisplayActivity.enteredName);
                                        }
                                    }
                                    Objects.requireNonNull(file);
                                    // The rename goes ahead unless a directory with this name
                                    // already exists, so a plain file with the same name does not
                                    // block it.
                                    if (!file.isDirectory() || !file.exists()) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        // Paths outside SD_CARD_PREFIX go to RenameTask mode 1
                                        // when useRenameTask is set. Otherwise isCreatingFolder
                                        // stays true and the folder list is reloaded from
                                        // ROOT_PATH.
                                        if (!imageDisplayActivity.currentPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) {
                                            if (imageDisplayActivity.useRenameTask) {
                                                new RenameTask(imageDisplayActivity, imageDisplayActivity.currentPath, imageDisplayActivity.enteredName, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                                return;
                                            }
                                            imageDisplayActivity.isCreatingFolder = true;
                                            imageDisplayActivity.refreshFolder(GalleryFoldersActivity.ROOT_PATH);
                                            return;
                                        }
                                        // Under SD_CARD_PREFIX on API level 30 and higher, a
                                        // persisted tree grant for currentPath is needed first. On
                                        // lower levels, RenameTask mode 0 runs directly.
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            imageDisplayActivity.isCreatingFolder = true;
                                            imageDisplayActivity.grantedUri = null;
                                            boolean hasPermission = false;
                                            // Look for an already persisted tree permission on the current folder
                                            for (UriPermission uriPermission : imageDisplayActivity.getContentResolver().getPersistedUriPermissions()) {
                                                // Each persisted URI is passed with the activity to
                                                // X, and the result is compared with currentPath.
                                                // The first match becomes grantedUri and ends the
                                                // loop.
                                                if (com.bumptech.glide.d_2.X(imageDisplayActivity, uriPermission.getUri()).equals(imageDisplayActivity.currentPath)) {
                                                    imageDisplayActivity.grantedUri = uriPermission.getUri();
                                                    hasPermission = true;
                                                    break;
                                                }
                                            }
                                            // With a grant, the work goes on in
                                            // onPermissionGranted. Without one, currentPath is
                                            // kept in pendingPath and shown in bold inside the
                                            // request text.
                                            if (imageDisplayActivity.grantedUri != null && hasPermission) {
                                                imageDisplayActivity.onPermissionGranted();
                                                return;
                                            }
                                            imageDisplayActivity.pendingPath = imageDisplayActivity.currentPath;
                                            SpannableString spannableString = new SpannableString("To rename folder name. We need access to this folder (" + imageDisplayActivity.pendingPath + ").Please allow the permission on selecting this folder ");
                                            MediaUtils.applyBoldSpan(spannableString, "(" + imageDisplayActivity.pendingPath + ")");
                                            imageDisplayActivity.permissionText.setText(spannableString);
                                            // INVISIBLE, so the layout stays hidden but
                                            // keeps its space.
                                            imageDisplayActivity.permissionLayout.setVisibility(View.INVISIBLE);
                                            Dialog dialog2 = imageDisplayActivity.permissionRequestDialog;
                                            // If permissionRequestDialog is null, the click ends
                                            // here with nothing shown.
                                            if (dialog2 != null && !dialog2.isShowing()) {
                                                imageDisplayActivity.permissionRequestDialog.show();
                                                return;
                                            }
                                            return;
                                        }
                                        new RenameTask(imageDisplayActivity, imageDisplayActivity.currentPath, imageDisplayActivity.enteredName, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        return;
                                    }
                                    // Reached when a directory with the name already exists at the
                                    // location checked above.
                                    toast = Toast.makeText(imageDisplayActivity, "Folder with name already exists", Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(imageDisplayActivity, "Please Enter Valid Name", Toast.LENGTH_SHORT);
                                }
                            } else {
                                // On the create path without canCreateFolder, the click does
                                // nothing, with no toast, and the dialog stays open.
                                if (!imageDisplayActivity.canCreateFolder) {
                                    return;
                                }
                                char charAt2 = imageDisplayActivity.enteredName.charAt(0);
                                if (Character.isLetter(charAt2) || Character.isDigit(charAt2)) {
                                    // Below API level 30, no folder is made here; only the
                                    // keyboard and dialog are closed before the task is chosen.
                                    // From level 30, the folder is first created in the external
                                    // storage root.
                                    if (Build.VERSION.SDK_INT < 30) {
                                        InputMethodManager inputMethodManager2 = (InputMethodManager) imageDisplayActivity.getSystemService("input_method");
                                        Objects.requireNonNull(inputMethodManager2);
                                        inputMethodManager2.hideSoftInputFromWindow(imageDisplayActivity.searchField.getWindowToken(), 0);
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } else {
                                        File file2 = new File(Environment.getExternalStorageDirectory(), imageDisplayActivity.enteredName);
                                        // Here any existing file or directory with the name blocks
                                        // creation, unlike the directory-only check on the rename
                                        // path.
                                        if (file2.exists() || file2.isDirectory()) {
                                            toast = Toast.makeText(imageDisplayActivity, "Enter name already exists", Toast.LENGTH_SHORT);
                                            toast.show();
                                            return;
                                        }
                                        file2.mkdirs();
                                        // The created path is stored in both newFolderPath and
                                        // destinationPath for the task that follows.
                                        imageDisplayActivity.newFolderPath = imageDisplayActivity.destinationPath = file2.getPath();
                                        InputMethodManager inputMethodManager3 = (InputMethodManager) imageDisplayActivity.getSystemService("input_method");
                                        Objects.requireNonNull(inputMethodManager3);
                                        inputMethodManager3.hideSoftInputFromWindow(imageDisplayActivity.searchField.getWindowToken(), 0);
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    // The move task is chosen by where currentPath and
                                    // newFolderPath lie relative to SD_CARD_PREFIX. The second
                                    // argument is the FileTask mode.
                                    if (imageDisplayActivity.isNewFolder) {
                                        // For a new folder with no currentPath, only the "All
                                        // Pictures" and "All Videos" albums go on. Mode 5 runs
                                        // when no entry of folderPaths contains ROOT_PATH, or when
                                        // one does and useRenameTask is set; otherwise the code
                                        // falls through to refreshFolder.
                                        String str3 = imageDisplayActivity.currentPath;
                                        if (str3 == null) {
                                            if (!imageDisplayActivity.currentAlbum.equals("All Pictures") && !imageDisplayActivity.currentAlbum.equals("All Videos")) {
                                                return;
                                            }
                                            boolean inRootFolder = false;
                                            for (int i2 = 0; i2 < imageDisplayActivity.folderPaths.size(); i2++) {
                                                if (GalleryFoldersActivity.ROOT_PATH != null && imageDisplayActivity.folderPaths.get(i2).contains(GalleryFoldersActivity.ROOT_PATH)) {
                                                    inRootFolder = true;
                                                    break;
                                                }
                                            }
                                            if (!inRootFolder) {
                                                new FileTask(imageDisplayActivity, 5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                                return;
                                            }
                                            if (imageDisplayActivity.useRenameTask) {
                                                new FileTask(imageDisplayActivity, 5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                                return;
                                            }
                                        } else {
                                            // If both paths are under SD_CARD_PREFIX, mode 2 runs
                                            // whatever useRenameTask is. If only the target is
                                            // under the prefix, mode 6 runs, but only with
                                            // useRenameTask.
                                            if (str3.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX) && imageDisplayActivity.newFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) {
                                                new FileTask(imageDisplayActivity, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                                return;
                                            }
                                            if (!imageDisplayActivity.currentPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX) && imageDisplayActivity.newFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) {
                                                if (imageDisplayActivity.useRenameTask) {
                                                    new FileTask(imageDisplayActivity, 6).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                                    return;
                                                }
                                            } else {
                                                // Both combinations left here make this test false:
                                                // source under the prefix with target outside, and
                                                // both outside. Example: both outside gives (true)
                                                // && (false), so either goes on to mode 3 when
                                                // useRenameTask is set.
                                                if ((!imageDisplayActivity.currentPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX) || imageDisplayActivity.newFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) && (imageDisplayActivity.currentPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX) || imageDisplayActivity.newFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX))) {
                                                    return;
                                                }
                                                if (imageDisplayActivity.useRenameTask) {
                                                    new FileTask(imageDisplayActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                                    return;
                                                }
                                            }
                                        }
                                    } else if (imageDisplayActivity.currentPath != null) {
                                        if (imageDisplayActivity.newFolderPath.startsWith(GalleryFoldersActivity.SD_CARD_PREFIX)) {
                                            new FileTask(imageDisplayActivity, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                        if (imageDisplayActivity.useRenameTask) {
                                            new FileTask(imageDisplayActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                    } else {
                                        // With no currentPath, only the two "All" albums go on.
                                        // The FileTask without a mode runs when ROOT_PATH is null
                                        // or not part of newFolderPath, or else when useRenameTask
                                        // is set.
                                        if (!imageDisplayActivity.currentAlbum.equals("All Pictures") && !imageDisplayActivity.currentAlbum.equals("All Videos")) {
                                            return;
                                        }
                                        String str4 = GalleryFoldersActivity.ROOT_PATH;
                                        if (str4 == null || !imageDisplayActivity.newFolderPath.contains(str4)) {
                                            new FileTask(imageDisplayActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                        if (imageDisplayActivity.useRenameTask) {
                                            new FileTask(imageDisplayActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            return;
                                        }
                                    }
                                    // Each branch above that neither starts a task nor returns
                                    // ends here, and only reloads the folder list from ROOT_PATH.
                                    imageDisplayActivity.refreshFolder(GalleryFoldersActivity.ROOT_PATH);
                                    return;
                                }
                                toast = Toast.makeText(imageDisplayActivity, "Please Enter Valid Name", Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast = Toast.makeText(imageDisplayActivity, "Folder with name already exists", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(imageDisplayActivity, "Please enter name ", Toast.LENGTH_SHORT);
                    }
                    // Every failed check shares this one show call, except the clash toast in the
                    // API level 30 create path, which shows itself and returns. The dialog stays
                    // open so the name can be corrected.
                    toast.show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // Cancel clears flagB and isCreatingFolder and hides the keyboard before the
                // dialog closes. A missing input service throws into the catch, leaving
                // isCreatingFolder set and the dialog open.
                ImageDisplayActivity imageDisplayActivity2 = this.activity;
                Dialog dialog3 = this.dialog;
                int i5 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity2.getClass();
                try {
                    MediaUtils.flagB = false;
                    InputMethodManager inputMethodManager4 = (InputMethodManager) imageDisplayActivity2.getSystemService("input_method");
                    Objects.requireNonNull(inputMethodManager4);
                    inputMethodManager4.hideSoftInputFromWindow(imageDisplayActivity2.searchField.getWindowToken(), 0);
                    imageDisplayActivity2.isCreatingFolder = false;
                    if (dialog3.isShowing()) {
                        dialog3.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
