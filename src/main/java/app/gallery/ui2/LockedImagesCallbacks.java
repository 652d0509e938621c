/*
 * Handles the multi-select and confirm-dialog callbacks for the locked images screen, working
 * directly on that activity's fields. For tabs 0 and 1, selection changes keep several things in
 * step: the selection manager, the activity's selectedPaths set, each PicturePOJO's selected and
 * cropped flags, the toolbar title and the select-all checkbox. onConfirm acts only when the
 * progress dialog's label matches the move_out string. It then starts VaultMoveTask4 directly, or
 * on API 30 and later first looks for a persisted tree URI for the target folder, showing a
 * permission dialog if none is found. onCancel just dismisses the progress dialog.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.UriPermission;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.documentfile.provider.DocumentFile;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.LockedImagesActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import dialogs.DialogCallback;
import app.gallery.select.MultiSelectActionCallback;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public final class LockedImagesCallbacks implements MultiSelectActionCallback, DialogCallback {

    public final LockedImagesActivity activity;

    public LockedImagesCallbacks(LockedImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        this.activity.progressDialog.dismiss();
    }

    @Override
    public final HashSet getSelection() {
        // Any other tab, or an exception, yields a new empty set. For tabs 0 and 1 the selection
        // manager's own set is returned, not a copy, so a caller that changes it changes the
        // manager's state.
        HashSet selectedPaths = new HashSet();
        try {
            LockedImagesActivity activity = this.activity;
            int tabPosition = activity.tabPosition;
            if (tabPosition == 0 || tabPosition == 1) {
                selectedPaths = activity.selectionManager.selectedItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedPaths;
    }

    @Override
    public final void updateSelection(int start, int end, boolean selected) {
        LockedImagesActivity activity = this.activity;
        try {
            int tab = activity.tabPosition;
            if (tab == 0) {
                // The manager's range is updated first, then each position from start to end
                // inclusive is toggled on its own. Whether an item is added or removed depends
                // only on whether its path is already in selectedPaths, not on the selected
                // argument. Example: for the range 2 to 4 with only position 3's path selected,
                // positions 2 and 4 are added, and 3 is removed and deselected.
                activity.selectionManager.selectRange(start, end, selected);
                for (int position = start; position <= end; position++) {
                    PicturePOJO item = (PicturePOJO) activity.items.get(position);
                    // Removing an item clears both flags, drops its path, deselects the position
                    // in the manager and unticks select-all.
                    if (activity.selectedPaths.contains(item.picturePath)) {
                        ((PicturePOJO) activity.items.get(position)).selected = false;
                        ((PicturePOJO) activity.items.get(position)).cropped = false;
                        activity.selectedPaths.remove(item.picturePath);
                        activity.selectionManager.deselect(position);
                        activity.selectAllCheckBox.setChecked(false);
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        // When the last path is removed, the title goes back to folderName and the
                        // up indicator to the back arrow. If there is no action bar,
                        // requireNonNull throws, the catch takes it, and the remaining positions
                        // in the range are left unprocessed.
                        if (activity.selectedPaths.size() == 0) {
                            // nothing selected any more: restore the normal toolbar
                            activity.toolbar.setTitle(activity.folderName);
                            ActionBar actionBar = activity.getSupportActionBar();
                            Objects.requireNonNull(actionBar);
                            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                            activity.toolbar.setTitle("");
                            activity.toolbar.setTitle(activity.folderName);
                        }
                    } else {
                        activity.selectedPaths.add(item.picturePath);
                        ((PicturePOJO) activity.items.get(position)).selected = true;
                        ((PicturePOJO) activity.items.get(position)).cropped = true;
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        // Select-all is ticked once every item is selected, for example when the
                        // tenth path is added to a list of ten items.
                        if (activity.selectedPaths.size() == activity.items.size() && activity.selectAllCheckBox != null) {
                            activity.selectAllCheckBox.setChecked(true);
                        }
                    }
                }
            } else if (tab == 1) {
                // Tab 1 uses the same toggle as tab 0; only the title is updated before, rather
                // than after, the item flags are set.
                activity.selectionManager.selectRange(start, end, selected);
                for (int position = start; position <= end; position++) {
                    PicturePOJO item2 = (PicturePOJO) activity.items.get(position);
                    if (activity.selectedPaths.contains(item2.picturePath)) {
                        ((PicturePOJO) activity.items.get(position)).selected = false;
                        ((PicturePOJO) activity.items.get(position)).cropped = false;
                        activity.selectedPaths.remove(item2.picturePath);
                        activity.selectionManager.deselect(position);
                        activity.selectAllCheckBox.setChecked(false);
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        if (activity.selectedPaths.size() == 0) {
                            // nothing selected any more: restore the normal toolbar
                            activity.toolbar.setTitle(activity.folderName);
                            ActionBar actionBar = activity.getSupportActionBar();
                            Objects.requireNonNull(actionBar);
                            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                            activity.toolbar.setTitle("");
                            activity.toolbar.setTitle(activity.folderName);
                        }
                    } else {
                        activity.selectedPaths.add(item2.picturePath);
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        ((PicturePOJO) activity.items.get(position)).selected = true;
                        ((PicturePOJO) activity.items.get(position)).cropped = true;
                        if (activity.selectedPaths.size() == activity.items.size() && activity.selectAllCheckBox != null) {
                            activity.selectAllCheckBox.setChecked(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onConfirm() {
        LockedImagesActivity activity = this.activity;
        // Confirm does nothing for any other dialog label, or for any tab other than 0 or 1.
        if (activity.progressDialog.getLabel().equalsIgnoreCase(activity.getString(R.string.move_out))) {
            int i = activity.tabPosition;
            if (i == 0) {
                // Below API 30 the move starts at once, with no folder checks.
                if (Build.VERSION.SDK_INT < 30) {
                    new VaultMoveTask4(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else if (activity.folderPath.equals(activity.downloadsDir.getAbsolutePath())) {
                    Toast.makeText(activity, "Not possible for this folder", Toast.LENGTH_SHORT).show();
                } else if (!activity.folderPath.contains(activity.picturesDir.getAbsolutePath()) && !activity.folderPath.contains(activity.dcimDir.getAbsolutePath())) {
                    if (new File(activity.folderPath).exists()) {
                        // look for an already granted tree permission on the target folder
                        Iterator<UriPermission> it = activity.getContentResolver().getPersistedUriPermissions().iterator();
                        boolean found = false;
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            UriPermission next = it.next();
                            if (com.bumptech.glide.d_2.X(activity, next.getUri()).equals(activity.folderPath)) {
                                activity.treeUri = next.getUri();
                                found = true;
                                break;
                            }
                        }
                        // A treeUri the activity already holds also counts, so the move can start
                        // even when the search finds nothing. With neither, the progress dialog is
                        // closed if showing and the folder permission dialog is shown.
                        if (found || activity.treeUri != null) {
                            LockedImagesActivity activity2 = activity;
                            activity2.treeDocument = DocumentFile.fromTreeUri(activity2.getApplicationContext(), activity.treeUri);
                            new VaultMoveTask4(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            Dialog dialog = activity.progressDialog;
                            if (dialog != null && dialog.isShowing()) {
                                activity.progressDialog.dismiss();
                            }
                            LockedImagesActivity.showFolderPermissionDialog(activity);
                        }
                    } else {
                        // A target folder that does not exist ends the flow with a toast and a
                        // dismissed progress dialog.
                        Toast.makeText(activity, "Selected folder not exists", Toast.LENGTH_SHORT).show();
                        activity.progressDialog.dismiss();
                    }
                } else {
                    new VaultMoveTask4(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            } else if (i == 1) {
                if (Build.VERSION.SDK_INT < 30) {
                    // Videos use the two-argument VaultMoveTask4 constructor, passing null as the
                    // second argument.
                    new VaultMoveTask4(activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else if (activity.folderPath.equals(activity.downloadsDir.getAbsolutePath())) {
                    Toast.makeText(activity, "Not possible for this folder", Toast.LENGTH_SHORT).show();
                } else if (activity.folderPath.contains(activity.moviesDir.getAbsolutePath())) {
                    new VaultMoveTask4(activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else if (new File(activity.folderPath).exists()) {
                    // look for an already granted tree permission on the target folder
                    Iterator<UriPermission> it2 = activity.getContentResolver().getPersistedUriPermissions().iterator();
                    boolean found = false;
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        UriPermission next2 = it2.next();
                        if (com.bumptech.glide.d_2.X(activity, next2.getUri()).equals(activity.folderPath)) {
                            activity.treeUri = next2.getUri();
                            found = true;
                            break;
                        }
                    }
                    if (found || activity.treeUri != null) {
                        LockedImagesActivity activity3 = activity;
                        activity3.treeDocument = DocumentFile.fromTreeUri(activity3.getApplicationContext(), activity.treeUri);
                        new VaultMoveTask4(activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        Dialog dialog2 = activity.progressDialog;
                        if (dialog2 != null && dialog2.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        LockedImagesActivity.showFolderPermissionDialog(activity);
                    }
                } else {
                    Toast.makeText(activity, "Selected folder not exists", Toast.LENGTH_SHORT).show();
                    activity.progressDialog.dismiss();
                }
            }
        }
    }
}
