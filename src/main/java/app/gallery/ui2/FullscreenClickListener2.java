/*
 * Turns clicks in the fullscreen picture viewer into one of many actions, chosen by an action code
 * fixed at construction. Most cases call into FullscreenActivity, post a FullscreenDelayedAction
 * to the main thread or build a dialog, and most catch and log exceptions so a failing action does
 * not end the click with a crash. Code 9 deletes the current picture, choosing among a system
 * delete request on API 30 and above, direct deletion or a storage-access request on older
 * versions, and a separate route for locked pictures. Codes 10 and 11 handle the SD card
 * permission dialog, and any unlisted code dismisses the info dialog.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.EditActivity;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.gallery.ui.MediaUtils;
import app.privacy.TrashDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public final class FullscreenClickListener2 implements View.OnClickListener {
    public final FullscreenActivity activity;
    /**
     * Selects the case run by onClick; codes 0 and 6 run the same call.
     */
    public final int action;

    public FullscreenClickListener2(FullscreenActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View clickedView) {
        // Shared by both API 30 delete routes; it stays null when the system delete request cannot
        // be built.
        IntentSender deleteSender;
        switch (this.action) {
            case 0:
                try {
                    this.activity.onActionClicked();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                // Runs FullscreenDelayedAction with code 6 on the main thread 250 ms after the
                // click.
                new Handler(Looper.getMainLooper()).postDelayed(new FullscreenDelayedAction(activity, 6), 250);
                break;

            case 2:
                // The options dialog is closed first, whether or not the action below runs.
                if (activity.pictureOptionsDialog != null && activity.pictureOptionsDialog.isShowing()) {
                    activity.pictureOptionsDialog.dismiss();
                }
                PicturePOJO picturePOJO = activity.pictures.get(activity.currentIndex);
                // applyPictureAction runs only on API 30 and above; on older versions this click
                // only closes the dialog.
                if (Build.VERSION.SDK_INT >= 30) {
                    activity.applyPictureAction(picturePOJO);
                }
                break;

            case 3:
                try {
                    // The view is made focusable in touch mode before requestFocus, since a view
                    // that cannot take focus ignores the request.
                    activity.focusableView.setFocusableInTouchMode(true);
                    activity.focusableView.setFocusable(true);
                    activity.focusableView.requestFocus();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 4:
                // Same delay as code 1, but the delayed action runs with code 8.
                new Handler(Looper.getMainLooper()).postDelayed(new FullscreenDelayedAction(activity, 8), 250);
                break;

            case 5:
                try {
                    final Dialog dialog = new Dialog(activity);
                    Window window;
                    // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
                    dialog.requestWindowFeature(1);
                    if ((window = dialog.getWindow()) != null) {
                        window.setBackgroundDrawableResource(R.color.white);
                    }

                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.layout_password_change_dialog, null);

                    TextView dialogText = dialogView.findViewById(R.id.dialog_text);
                    TextView changePasswordText = dialogView.findViewById(R.id.change_password_text);
                    TextView removePasswordText = dialogView.findViewById(R.id.remove_password_text);

                    // The password change layout is reused: its change text becomes the reset
                    // button and its remove text becomes cancel.
                    changePasswordText.setText(activity.getString(R.string.reset_small_case));
                    removePasswordText.setText(activity.getString(R.string.cancel));
                    dialogText.setText(activity.getString(R.string.forgot_password_want_to_reset));

                    changePasswordText.setTextColor(activity.getResources().getColor(R.color.white));
                    // The cancel text takes the theme colour at colorIndex in materialColors, so
                    // colorIndex must lie inside that array.
                    removePasswordText.setTextColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorIndex]));

                    dialog.setContentView(dialogView);
                    // The dialog is passed to DialogRunnable with code 2 after 250 ms rather than
                    // acted on here.
                    new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 2), 250);

                    // Cancel goes to DialogDismissClickListener with code 3; reset goes to
                    // NameDialogClickListener with code 2, which also gets the activity.
                    removePasswordText.setOnClickListener(new DialogDismissClickListener(dialog, 3));
                    changePasswordText.setOnClickListener(new NameDialogClickListener(activity, dialog, 2));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                try {
                    this.activity.onActionClicked();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 7:
                try {
                    // The editing flags are set before EditActivity starts, so they are already in
                    // place when request code 102 returns.
                    activity.prepareForEdit();
                    activity.isEditing = true;
                    activity.isEditDone = false;
                    Intent intent = new Intent(activity, EditActivity.class);
                    intent.putExtra("PicturePath", activity.currentPath);
                    // Without a sourceUri, the path comes from the pager's current item, not from
                    // currentIndex.
                    if (activity.sourceUri == null) {
                        intent.putExtra("uriPath", activity.pictures.get(activity.viewPager.getCurrentItem()).originalPath);
                    } else {
                        intent.putExtra("uriPath", activity.sourceUri);
                    }
                    // The locked-picture fields are sent whether or not the picture is locked;
                    // EditActivity reads isLockedImages to tell.
                    intent.putExtra("isLockedImagesOrgPath", activity.lockedOriginalPath);
                    intent.putExtra("isLockedImages", activity.isLockedImages);
                    activity.startActivityForResult(intent, 102);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 8:
                try {
                    if (activity.isLockedImages) {
                        activity.onLockedAction();
                    } else {
                        activity.onUnlockedAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // This is the delete flow. There are three paths: a picture opened through sourceUri,
            // an ordinary picture copied to trash first, and a locked picture.
            case 9:
                try {
                    // A picture opened through sourceUri is deleted at its own path, with no trash
                    // copy.
                    if (activity.sourceUri != null) {
                        if (Build.VERSION.SDK_INT >= 30) {
                            // The file at blockedPath is refused with a toast instead of a delete
                            // request.
                            if (!activity.currentFile.getAbsolutePath().equals(activity.blockedPath)) {
                                // MediaStore.createDeleteRequest asks the user to confirm; the
                                // answer comes back to the activity with request code 2002.
                                Uri imageUri = MediaUtils.getImageUriByPath(activity, activity.currentPath);
                                deleteSender = null;
                                try {
                                    ArrayList<Uri> uriList = new ArrayList<>();
                                    uriList.add(imageUri);
                                    deleteSender = MediaStore.createDeleteRequest(activity.getContentResolver(), uriList).getIntentSender();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (deleteSender != null) {
                                    try {
                                        activity.startIntentSenderForResult(deleteSender, 2002, null, 0, 0, 0, null);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                    // This break is reached only when a sender was built;
                                    // otherwise control falls out of the branch to the final break
                                    // and nothing is deleted.
                                    break;
                                }
                            } else {
                                Toast.makeText(activity, "Not possible for this file", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } else {
                            // Below API 30, a parent under internal storage is deleted directly;
                            // any other location first needs SD card access, marked as pending.
                            String parent = new File(activity.currentPath).getParent();
                            // A path with no parent throws here, and the outer catch logs it.
                            Objects.requireNonNull(parent);
                            if (parent.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                activity.deleteCurrentPicture();
                            } else {
                                activity.pendingStorageAccess = true;
                                activity.requestStorageAccess(GalleryFoldersActivity.sdCardPath);
                            }
                            break;
                        }
                    } else if (!activity.isLockedImages) {
                        // A fresh TrashDatabase is made on each click; a failed prepareDatabase is
                        // only logged, and the field is still non-null for the insert below.
                        activity.trashDatabase = new TrashDatabase(activity);
                        try {
                            activity.trashDatabase.prepareDatabase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // currentPath is refreshed from currentIndex before either version branch
                        // uses it.
                        activity.currentPath = activity.pictures.get(activity.currentIndex).picturePath;
                        if (Build.VERSION.SDK_INT >= 30) {
                            // Copy the picture into the trash folder, record it, then ask the system to delete the original.
                            activity.trashedPicture = activity.pictures.get(activity.viewPager.getCurrentItem());
                            File originalFile = new File(activity.trashedPicture.picturePath);
                            // The copy's name is the current time in milliseconds followed by the
                            // original name, so trashing two files with one name does not collide
                            // in binFilesDir.
                            File copiedFile = new File(activity.binFilesDir, System.currentTimeMillis() + originalFile.getName());

                            // The three lists are cleared so that they describe only this picture,
                            // at index 0 in each.
                            activity.originalPaths.clear();
                            activity.trashPaths.clear();
                            activity.modifiedTimes.clear();
                            activity.trashedPicture.outputPath = copiedFile.getAbsolutePath();
                            activity.trashedPicture.mimeType = "image/*";
                            activity.originalPaths.add(activity.trashedPicture.picturePath);
                            activity.trashPaths.add(copiedFile.getAbsolutePath());
                            activity.modifiedTimes.add(String.valueOf(originalFile.lastModified()));
                            // exifOrientation carries a flag here: 1 when the path is in
                            // favoritePaths, -1 otherwise.
                            if (activity.favoritePaths.contains(activity.trashedPicture.picturePath)) {
                                activity.trashedPicture.exifOrientation = 1;
                            } else {
                                activity.trashedPicture.exifOrientation = -1;
                            }

                            Uri sourceUri = MediaUtils.getImageUriByPath(activity, activity.pictures.get(activity.currentIndex).picturePath);
                            deleteSender = null;
                            // A non-null result from this call gates both the trash insert and the
                            // delete request; on null, neither happens and the original stays.
                            if (com.bumptech.glide.d_2.s(activity, sourceUri, copiedFile) != null) {
                                if (activity.trashDatabase != null) {
                                    // The trash record is written once the copy is made, before
                                    // the delete request.
                                    activity.trashDatabase.insert(activity.trashedPicture);
                                }
                                try {
                                    ArrayList<Uri> deleteList = new ArrayList<>();
                                    deleteList.add(sourceUri);
                                    deleteSender = MediaStore.createDeleteRequest(activity.getContentResolver(), deleteList).getIntentSender();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (deleteSender != null) {
                                    try {
                                        activity.startIntentSenderForResult(deleteSender, 2002, null, 0, 0, 0, null);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        } else {
                            String parentDir = new File(activity.currentPath).getParent();
                            // With skipDeleteConfirmation set the picture is deleted at once;
                            // otherwise a confirmation dialog is shown.
                            if (activity.skipDeleteConfirmation) {
                                if (GalleryFoldersActivity.sdCardPath == null) {
                                    activity.deleteCurrentPicture();
                                } else {
                                    Objects.requireNonNull(parentDir);
                                    // This is a substring test, so any parent containing
                                    // sdCardPath counts as SD card, and an SD card file with SAF
                                    // access is deleted after marking access pending.
                                    if (!parentDir.contains(GalleryFoldersActivity.sdCardPath)) {
                                        activity.deleteCurrentPicture();
                                    } else if (activity.hasSafAccess) {
                                        activity.pendingStorageAccess = true;
                                        activity.deleteCurrentPicture();
                                    } else {
                                        activity.pendingStorageAccess = true;
                                        activity.requestStorageAccess(GalleryFoldersActivity.sdCardPath);
                                    }
                                }
                            } else {
                                if (GalleryFoldersActivity.sdCardPath != null) {
                                    Objects.requireNonNull(parentDir);
                                    // An SD card file with SAF access is marked pending and then
                                    // confirmed; without access, access is requested and the
                                    // dialog is skipped.
                                    if (parentDir.contains(GalleryFoldersActivity.sdCardPath)) {
                                        if (activity.hasSafAccess) {
                                            activity.pendingStorageAccess = true;
                                        } else {
                                            activity.pendingStorageAccess = true;
                                            activity.requestStorageAccess(GalleryFoldersActivity.sdCardPath);
                                            break;
                                        }
                                    }
                                    activity.showDeleteConfirmation();
                                } else {
                                    activity.showDeleteConfirmation();
                                }
                            }
                            break;
                        }
                    } else {
                        // For a locked picture, currentPath is its outputPath and
                        // lockedOriginalPath keeps its picturePath.
                        activity.currentPath = activity.pictures.get(activity.currentIndex).outputPath;
                        activity.lockedOriginalPath = activity.pictures.get(activity.currentIndex).picturePath;
                        // On API 30 and above, deleteLockedPicture is called directly, without the
                        // confirmation dialog used on older versions.
                        if (Build.VERSION.SDK_INT >= 30) {
                            activity.deleteLockedPicture();
                        } else if (!activity.skipDeleteConfirmation) {
                            activity.showDeleteConfirmation();
                        } else {
                            activity.deleteCurrentPicture();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 10:
                try {
                    if (activity.sdCardPermissionDialog != null && activity.sdCardPermissionDialog.isShowing()) {
                        activity.sdCardPermissionDialog.dismiss();
                    }
                    // ACTION_OPEN_DOCUMENT_TREE lets the user pick a directory tree; the result
                    // returns with request code 4010.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(intent, 4010);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 11:
                try {
                    // Code 11 only closes the permission dialog, leaving any pending access
                    // request unanswered.
                    if (activity.sdCardPermissionDialog != null && activity.sdCardPermissionDialog.isShowing()) {
                        activity.sdCardPermissionDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    // Any code not listed above closes the info dialog if it is showing.
                    if(activity.infoDialog != null && activity.infoDialog.isShowing()){
                        activity.infoDialog.dismiss();
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
    }
}
