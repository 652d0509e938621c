/*
 * Serves the vault multi-selection activity as both the drag-selection callback and the
 * confirmation-dialog callback. getSelection and updateSelection act only on tabs 0 and 1. They
 * toggle items in pictureList, selectedPaths and the adapter together, and refresh the toolbar
 * title and the select-all checkbox. onCancel dismisses confirmationDialog for every action, and
 * onConfirm posts UiActionRunnable with 6 for action 1 or 7 otherwise, 250 ms later on the main
 * thread.
 */
package app.gallery.ui2;

import android.os.Handler;
import android.os.Looper;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import dialogs.DialogCallback;
import app.gallery.select.MultiSelectActionCallback;

import java.util.HashSet;
import java.util.Objects;

public final class VaultConfirmListener implements MultiSelectActionCallback, DialogCallback {
    public final int action;

    public final MultiSelectionImagesVideosToVaultActivity activity;

    public VaultConfirmListener(MultiSelectionImagesVideosToVaultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        // Both branches dismiss the same dialog, so the action does not change cancel behaviour.
        switch (action) {
            case 1:
                if (activity.confirmationDialog.isShowing()) {
                    activity.confirmationDialog.dismiss();
                }
                break;
            default:
                if (activity.confirmationDialog.isShowing()) {
                    activity.confirmationDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public final HashSet getSelection() {
        // Other tabs, or an exception, yield a new empty set.
        HashSet selections = new HashSet();
        try {
            if (activity.tabPosition == 0 || activity.tabPosition == 1) {
                // The adapter's own set is returned rather than a copy, so changes made through it
                // reach the adapter.
                selections = activity.pictureAdapter.selectedItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selections;
    }

    @Override
    public final void updateSelection(int startPosition, int endPosition, boolean isChecked) {
        try {
            // Each item in the dragged range has its selection state toggled
            if (activity.tabPosition == 0) {
                // The adapter gets the range with isChecked, but the loop below ignores isChecked
                // and flips each item by whether its path is already selected. For range 2..5 with
                // item 3 selected, items 2, 4 and 5 are added and 3 is removed, a net gain of 2.
                activity.pictureAdapter.selectRange(startPosition, endPosition, isChecked);
                // endPosition is inclusive. A start above the end skips the loop, and an index
                // outside pictureList throws, is logged, and leaves the earlier items already
                // changed.
                for (int i = startPosition; i <= endPosition; i++) {
                    PicturePOJO picture = activity.pictureList.get(i);
                    if (activity.selectedPaths.contains(picture.picturePath)) {
                        activity.pictureList.get(i).selected = false;
                        activity.pictureList.get(i).cropped = false;
                        activity.selectedPaths.remove(picture.picturePath);
                        activity.pictureAdapter.deselectItem(i);
                        // Any deselection unchecks select-all, and the title shows the remaining
                        // count.
                        activity.selectAllCheckBox.setChecked(false);
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        // Once nothing is selected, the title returns to the folder name with the
                        // back arrow.
                        if (activity.selectedPaths.size() == 0) {
                            activity.toolbar.setTitle(activity.folderName);
                            Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                            activity.toolbar.setTitle("");
                            activity.toolbar.setTitle(activity.folderName);
                        }
                    } else {
                        activity.selectedPaths.add(picture.picturePath);
                        activity.pictureList.get(i).selected = true;
                        activity.pictureList.get(i).cropped = true;
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        // Select-all is checked when the count of selected paths equals the list
                        // size.
                        if (activity.selectedPaths.size() == activity.pictureList.size() && activity.selectAllCheckBox != null) {
                            activity.selectAllCheckBox.setChecked(true);
                        }
                    }
                }
            } else if (activity.tabPosition == 1) {
                // Tab 1 repeats the tab 0 logic; only the order of the title update and the flag
                // writes differs.
                activity.pictureAdapter.selectRange(startPosition, endPosition, isChecked);
                for (int i = startPosition; i <= endPosition; i++) {
                    PicturePOJO picture = activity.pictureList.get(i);
                    if (activity.selectedPaths.contains(picture.picturePath)) {
                        activity.pictureList.get(i).selected = false;
                        activity.pictureList.get(i).cropped = false;
                        activity.selectedPaths.remove(picture.picturePath);
                        activity.pictureAdapter.deselectItem(i);
                        activity.selectAllCheckBox.setChecked(false);
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        if (activity.selectedPaths.size() == 0) {
                            activity.toolbar.setTitle(activity.folderName);
                            Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                            activity.toolbar.setTitle("");
                            activity.toolbar.setTitle(activity.folderName);
                        }
                    } else {
                        activity.selectedPaths.add(picture.picturePath);
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        activity.pictureList.get(i).selected = true;
                        activity.pictureList.get(i).cropped = true;
                        if (activity.selectedPaths.size() == activity.pictureList.size() && activity.selectAllCheckBox != null) {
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
        switch (action) {
            case 1:
                new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(this, 6), 250);
                break;
            default:
                new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(this, 7), 250);
                break;
        }
    }
}
