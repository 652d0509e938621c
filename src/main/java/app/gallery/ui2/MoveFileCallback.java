/*
 * Reacts to the confirm or cancel of a move on a FullscreenActivity's picture, with the mode fixed
 * at construction. Mode 0 records the picture as moved away and, once the activity's pictures list
 * is empty, returns all collected path lists as a result and finishes. Any other mode moves the
 * picture's file from outputPath back to picturePath and updates the store, cache and favorites.
 * Both modes work directly on the activity's fields and lists, and onConfirm sets the static
 * MediaUtils.flagB true at its start and back to false on most of its exits.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.folder.cache.PictureFolderCache;
import dialogs.DialogCallback;
import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.ArrayList;

public final class MoveFileCallback implements DialogCallback {
    public final int mMode;
    public final FullscreenActivity activity;
    public final PicturePOJO pojo;

    public MoveFileCallback(FullscreenActivity fullscreenActivity, PicturePOJO picturePOJO, int i) {
        this.mMode = i;
        this.activity = fullscreenActivity;
        this.pojo = picturePOJO;
    }

    /**
     * Both modes close progressDialog; only mode 0 also clears MediaUtils.flagB.
     */
    @Override
    public final void onCancel() {
        int i = this.mMode;
        FullscreenActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.progressDialog.dismiss();
                MediaUtils.flagB = false;
                return;
            default:
                activity.progressDialog.dismiss();
                return;
        }
    }

    @Override
    public final void onConfirm() {
        int i = this.mMode;
        PicturePOJO pojo = this.pojo;
        FullscreenActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.imageFlag = true;
                MediaUtils.flagB = true;
                activity.pendingMove = null;
                FullscreenActivity.updateAfterMove(activity, pojo);
                // deletedPaths and unFavouritePaths each get pojo's path whether or not it was a
                // favorite; they travel back as deletedList and unFavouritePathsList.
                activity.deletedPaths.add(pojo.picturePath);
                if (activity.favoritePaths.contains(pojo.picturePath)) {
                    // The index comes from the picture at currentIndex, not from pojo. indexOf
                    // runs before remove, so favoritePaths and favorites lose the same position.
                    int indexOf = activity.favoritePaths.indexOf(activity.pictures.get(activity.currentIndex).picturePath);
                    activity.favoritePaths.remove(activity.pictures.get(activity.currentIndex).picturePath);
                    activity.favorites.remove(indexOf);
                    activity.refreshView();
                }
                activity.unFavouritePaths.add(pojo.picturePath);
                ListRefresher.refreshList(activity.pagerAdapter, activity.currentIndex);
                // An empty pictures list ends the activity with a result; finish does not return
                // early, so the progress dialog, snackbar and texts below are still updated
                // afterwards.
                if (activity.pictures.size() == 0) {
                    Intent intent = new Intent();
                    int i2 = 0;
                    // Removes only the first entry named "Create New Folder", skipping nulls; e.g.
                    // [A, Create New Folder, B] becomes [A, B], and createFolderItem then goes to
                    // the front, giving [createFolderItem, A, B].
                    while (true) {
                        if (i2 >= activity.folders.size()) {
                            break;
                        }
                        ImageFolder imageFolder = (ImageFolder) activity.folders.get(i2);
                        if (imageFolder == null || !imageFolder.folderName.equals("Create New Folder")) {
                            i2++;
                        } else {
                            activity.folders.remove(i2);
                            break;
                        }
                    }
                    ImageFolder imageFolder2 = activity.createFolderItem;
                    if (imageFolder2 != null) {
                        activity.folders.add(0, imageFolder2);
                    }
                    ImageFolder imageFolder3 = activity.allPicturesItem;
                    // allPicturesItem is inserted at allPicturesIndex only when its name differs
                    // from "All Pictures"; a null item or one with that name leaves the list
                    // unchanged.
                    if (imageFolder3 != null && !imageFolder3.folderName.equals("All Pictures")) {
                        activity.folders.add(activity.allPicturesIndex, activity.allPicturesItem);
                    }
                    // This result carries isLock true, while the other mode's result carries
                    // isMoveOut true; both set isDeleted false.
                    intent.putExtra("activityFinished", true);
                    intent.putExtra("isBack", true);
                    intent.putExtra("targetFolderPathList", activity.targetFolderPaths);
                    intent.putExtra("newFolderList", activity.newFolders);
                    intent.putExtra("unFavouritePathsList", activity.unFavouritePaths);
                    intent.putExtra("deletedList", activity.deletedPaths);
                    intent.putExtra("copyList", activity.copiedPaths);
                    intent.putExtra("updatedPathsList", activity.updatedPaths);
                    intent.putExtra("imageFlag", activity.imageFlag);
                    intent.putExtra("isDeleted", false);
                    intent.putExtra("isLock", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                activity.progressDialog.dismiss();
                MediaUtils.flagB = false;
                activity.snackbar.show();
                activity.snackBarViewText.setVisibility(View.VISIBLE);
                activity.snackBarViewText.setText("View");
                activity.snackBarTextView.setText("Files Moved Successfully");
                return;
            default:
                activity.imageFlag = true;
                MediaUtils.flagB = true;
                File file = new File(pojo.picturePath);
                // From API 30 the file is not renamed here: restoreToStorage handles it when the
                // parent folder exists and is not privateDir, and a toast is shown otherwise; only
                // progressDialog is closed on this path.
                if (Build.VERSION.SDK_INT > 29) {
                    if (file.getParentFile().exists()) {
                        if (!file.getParent().equals(activity.privateDir.getAbsolutePath())) {
                            activity.restoreToStorage(pojo);
                        } else {
                            Toast.makeText(activity, "Not possible for this file", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Selected folder not exists", Toast.LENGTH_SHORT).show();
                    }
                    activity.progressDialog.dismiss();
                    return;
                }
                // Below API 30 the parent folder is created first, then the file at outputPath is
                // renamed to picturePath; a false result from renameTo shows a toast and stops
                // before any list or cache changes.
                file.getParentFile().mkdirs();
                if (!new File(pojo.outputPath).renameTo(file)) {
                    Toast.makeText(activity, "Not possible for this file", Toast.LENGTH_SHORT).show();
                    activity.progressDialog.dismiss();
                    MediaUtils.flagB = false;
                    return;
                }
                activity.pictureStore.deleteImage(pojo);
                // A media-scanner broadcast for the new file follows the rename so the system
                // media index picks it up.
                Intent intent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent2.setData(Uri.fromFile(file));
                activity.sendBroadcast(intent2);
                activity.progressDialog.dismiss();
                activity.copiedPaths.add(pojo.picturePath);
                ListRefresher.refreshList(activity.pagerAdapter, activity.currentIndex);
                activity.dataChanged = true;
                ArrayList arrayList = new ArrayList();
                arrayList.add(pojo);
                // Only a pojo with exifOrientation 1 is added back to favorites and favoritePaths.
                if (pojo.exifOrientation == 1) {
                    activity.favorites.add(pojo);
                    activity.favoritePaths.add(pojo.picturePath);
                    activity.refreshView();
                }
                // The cache entry for currentFolderPath drops this one pojo, passed as a
                // one-element list.
                PictureFolderCache.removePictures(activity.currentFolderPath, arrayList);
                if (activity.pictures.size() == 0) {
                    Intent intent3 = new Intent();
                    intent3.putExtra("isDeleted", false);
                    intent3.putExtra("isMoveOut", true);
                    activity.setResult(Activity.RESULT_OK, intent3);
                    activity.finish();
                }
                Toast errorToast = Toast.makeText(activity, "Image moved out of vault successfully.", Toast.LENGTH_SHORT);
                // 80 is Gravity.BOTTOM; toastYOffset lifts the toast above the bottom edge.
                errorToast.setGravity(80, 0, activity.toastYOffset);
                errorToast.show();
                MediaUtils.flagB = false;
                return;
        }
    }
}
