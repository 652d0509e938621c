/*
 * Serves ImageDisplayActivity in two roles. As a dialog callback, its confirm and cancel actions
 * depend on mode. As a multi-select callback, it reports and changes the picture selection.
 * Confirm schedules a delayed main-thread action tagged with a per-mode code, and cancel dismisses
 * the activity's progress dialog. The selection methods read listMode to pick the full pictures
 * list (0) or filteredPictures (1), and keep selectedPaths, selectedSizes and selectedPositions in
 * step with the adapter and with each picture's flags.
 */
package app.gallery.ui2;

import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.ArrayList;
import java.util.HashSet;

import dialogs.DialogCallback;
import app.gallery.select.MultiSelectActionCallback;

public final class ImageDisplayCallback implements DialogCallback, MultiSelectActionCallback {
    /**
     * Set at construction; it picks the confirm action and cancel's branch and is ignored by the
     * selection methods.
     */
    public final int mode;
    public final ImageDisplayActivity activity;

    public ImageDisplayCallback(ImageDisplayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // Codes by mode: 0 to 5 give 18 to 23, 7 to 9 give 26 to 28, and 6 or any other value
        // falls to the default and gives 29; this switch never passes 24 or 25. Mode 4, for
        // example, posts code 22.
        switch (mode) {
            case 0: {
                // Each action is posted to the main looper, so it runs on the UI thread whatever
                // thread called onConfirm. It runs after 250 ms. Each mode passes its own fixed
                // code to d_2.
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this, 18), 250);
                return;
            }
            case 1: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,19), 250);
                return;
            }
            case 2: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,20), 250);
                return;
            }
            case 3: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,21), 250);
                return;
            }
            case 4: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,22), 250);
                return;
            }
            case 5: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,23), 250);
                return;
            }
            case 7: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,26), 250);
                return;
            }
            case 8: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,27), 250);
                return;
            }
            case 9: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,28), 250);
                return;
            }
            default: {
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.d_2(this,29), 250);
                return;
            }
        }
    }

    @Override
    public final void onCancel() {
        ImageDisplayActivity activity = this.activity;
        switch (mode) {
            case 0: {
                if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
                return;
            }
            case 1: {
            if(activity.progressDialog.isShowing())activity.progressDialog.dismiss();
            return;
            }
            case 2: {
                if (activity.progressDialog.isShowing())activity.progressDialog.dismiss();
                return;
            }
            case 3: {
                if (activity.progressDialog.isShowing())activity.progressDialog.dismiss();
                return;
            }
            case 4: {
                if (activity.progressDialog.isShowing())activity.progressDialog.dismiss();
                return;
            }
            case 5: {
                if (activity.progressDialog.isShowing())activity.progressDialog.dismiss();
                return;
            }
            case 7: {
                if (activity.progressDialog.isShowing())activity.progressDialog.dismiss();
                return;
            }
            case 8: {
                if (activity.progressDialog.isShowing())activity.progressDialog.dismiss();
                return;
            }
            case 9: {
                if (activity.progressDialog.isShowing())activity.progressDialog.dismiss();
                return;
            }
            default: {
                if (activity.progressDialog.isShowing())activity.progressDialog.dismiss();
                return;
            }
        }
    }

    @Override
    public final HashSet getSelection() {
        HashSet<String> hashSet = new HashSet();
        try {
            int i = activity.listMode;
            if (i == 0) {
                hashSet = (HashSet<String>) activity.adapter.selectedItems;
            } else if (i == 1) {
                hashSet = (HashSet<String>) activity.adapter.selectedItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashSet;
    }

    @Override
    public final void updateSelection(int start, int end, boolean selected) {
        try {
            ImageDisplayActivity activity = this.activity;
            int viewType = activity.listMode;
            ArrayList arrayList = activity.selectedPositions;
            ArrayList arrayList2 = activity.selectedSizes;
            // A listMode other than 0 or 1 changes nothing.
            if (viewType == 0) {
                activity.adapter.selectRange(start, end, selected);
                // end must be a valid index; one past the end throws, the outer catch prints it,
                // and the toggles already made on lower positions stay.
                for (int i = start; i <= end; i++) {
                    PicturePOJO picture = (PicturePOJO) activity.pictures.get(i);
                    if (activity.selectedPaths.contains(picture.picturePath)) {
                        // The index is read from selectedPaths before that list changes, so the
                        // same slot is removed from the sizes and positions lists and all three
                        // stay aligned.
                        int index = activity.selectedPaths.indexOf(picture.picturePath);
                        arrayList2.remove(index);
                        // remove receives an int, so it removes by position, not by the Integer
                        // value stored in the list.
                        arrayList.remove(index);
                        activity.selectedPaths.remove(picture.picturePath);
                        ((PicturePOJO) activity.pictures.get(i)).selected = false;
                        ((PicturePOJO) activity.pictures.get(i)).cropped = false;
                        activity.adapter.refreshItem(i);
                        // When the menu item does not exist yet, the state is recorded in
                        // allSelectedPending instead.
                        if (activity.selectAllItem != null) {
                            activity.selectAllItem.setIcon(R.drawable.ic_check_box);
                        } else {
                            activity.allSelectedPending = false;
                        }
                        activity.selectionState = 1;
                        // The title shows the count, such as "3 Selected", and falls back to the
                        // activity's title once the count reaches 0.
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        if (activity.selectedPaths.size() == 0) {
                            activity.adapter.refreshItem(i);
                            activity.toolbar.setTitle("");
                            activity.toolbar.setTitle(activity.title);
                        }
                    } else {
                        // Path, size and position are appended together, keeping the three lists
                        // the same length; the stored position is the index in pictures.
                        activity.selectedPaths.add(picture.picturePath);
                        arrayList2.add(Long.valueOf(picture.size));
                        arrayList.add(Integer.valueOf(i));
                        activity.selectionState = 1;
                        ((PicturePOJO) activity.pictures.get(i)).selected = true;
                        ((PicturePOJO) activity.pictures.get(i)).cropped = true;
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        // Everything counts as selected once the count equals the size of
                        // pictures; selectionState then becomes 2, otherwise it stays 1.
                        if (activity.selectedPaths.size() == activity.pictures.size()) {
                            MenuItem menuItem = activity.selectAllItem;
                            if (menuItem != null) {
                                menuItem.setIcon(R.drawable.ic_check_all);
                            } else {
                                activity.allSelectedPending = true;
                            }
                            activity.selectionState = 2;
                        }
                    }
                }
            } else if (viewType == 1) {
                activity.adapter.selectRange(start, end, selected);
                for (int i = start; i <= end; i++) {
                    // In list mode 1, positions index filteredPictures, so both the stored
                    // positions and the all-selected check refer to that list.
                    PicturePOJO picture = (PicturePOJO) activity.filteredPictures.get(i);
                    if (activity.selectedPaths.contains(picture.picturePath)) {
                        int index = activity.selectedPaths.indexOf(picture.picturePath);
                        arrayList2.remove(index);
                        arrayList.remove(index);
                        ((PicturePOJO) activity.filteredPictures.get(i)).selected = false;
                        ((PicturePOJO) activity.filteredPictures.get(i)).cropped = false;
                        activity.selectedPaths.remove(picture.picturePath);
                        activity.adapter.refreshItem(i);
                        if (activity.selectAllItem != null) {
                            activity.selectAllItem.setIcon(R.drawable.ic_check_box);
                        } else {
                            activity.allSelectedPending = false;
                        }
                        activity.selectionState = 1;
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        if (activity.selectedPaths.size() == 0) {
                            // Here an empty selection calls clearSelection, where list mode 0
                            // refreshes the item instead.
                            activity.clearSelection();
                            activity.toolbar.setTitle("");
                            activity.toolbar.setTitle(activity.title);
                        }
                    } else {
                        activity.selectedPaths.add(picture.picturePath);
                        arrayList2.add(Long.valueOf(picture.size));
                        arrayList.add(Integer.valueOf(i));
                        activity.selectionState = 1;
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        ((PicturePOJO) activity.filteredPictures.get(i)).selected = true;
                        ((PicturePOJO) activity.filteredPictures.get(i)).cropped = true;
                        if (activity.selectedPaths.size() == activity.filteredPictures.size()) {
                            MenuItem menuItem = activity.selectAllItem;
                            if (menuItem != null) {
                                menuItem.setIcon(R.drawable.ic_check_all);
                            } else {
                                activity.allSelectedPending = true;
                            }
                            activity.selectionState = 2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
