/*
 * Handles clicks for LockedImagesActivity, with the mode picking the action. Mode 0 toggles
 * select-all over items. It either enters selection mode, marks every unmarked item and records
 * its path, or, when the check box is already checked, unmarks everything, restores the folder
 * title and back icon and clears the selection. Modes 1, 2 and 4 post a LockedImagesTask with
 * codes 3, 4 and 5 after 250 ms, and mode 3 dismisses reselectDialog. Any other mode builds a
 * reset-password prompt whose two buttons are wired to DialogDismissClickListener and
 * LockedImagesDialogClickListener.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.LockedImagesActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import app.gallery.ui.MediaUtils;

import java.util.Objects;

public final class LockedImagesClickListener implements View.OnClickListener {
    public final int mode;
    public final LockedImagesActivity activity;

    public LockedImagesClickListener(LockedImagesActivity lockedImagesActivity, int i) {
        this.mode = i;
        this.activity = lockedImagesActivity;
    }

    @Override
    public final void onClick(View view) {
        LockedImagesActivity lockedImagesActivity = this.activity;
        int i = 0;
        switch (this.mode) {
            case 0:
                int i2 = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity.getClass();
                try {
                    // The current check box state picks the direction: unchecked selects every
                    // item and checked deselects every item. Afterwards the box is set explicitly
                    // to the opposite state.
                    if (!lockedImagesActivity.selectAllCheckBox.isChecked()) {
                        // Entering selection mode empties selectedPaths first, so paths left from
                        // an earlier selection do not inflate the count in the title below.
                        if (!lockedImagesActivity.isSelectionMode) {
                            lockedImagesActivity.isSelectionMode = true;
                            lockedImagesActivity.selectionManager.setSelectionMode(true);
                            lockedImagesActivity.selectedPaths.clear();
                        }
                        while (i < lockedImagesActivity.items.size()) {
                            // The cropped flag marks an item as already selected. Skipping flagged
                            // items keeps its path from being added twice and keeps selectItem
                            // from running twice for the same index.
                            if (!((PicturePOJO) lockedImagesActivity.items.get(i)).cropped) {
                                ((PicturePOJO) lockedImagesActivity.items.get(i)).cropped = true;
                                ((PicturePOJO) lockedImagesActivity.items.get(i)).selected = true;
                                lockedImagesActivity.selectedPaths.add(((PicturePOJO) lockedImagesActivity.items.get(i)).picturePath);
                                lockedImagesActivity.selectionManager.selectItem(i);
                            }
                            i++;
                        }
                        lockedImagesActivity.selectAllCheckBox.setChecked(true);
                        // The title counts selectedPaths. For example, with 12 items of which 3
                        // were already selected in selection mode, the loop adds the other 9 and
                        // the title reads "12 Selected".
                        lockedImagesActivity.toolbar.setTitle(lockedImagesActivity.selectedPaths.size() + " Selected");
                        ActionBar titleBar = lockedImagesActivity.getSupportActionBar();
                        // requireNonNull throws when the activity has no support action bar. The
                        // catch below then prints the exception, after the selection work above
                        // has already been applied.
                        Objects.requireNonNull(titleBar);
                        titleBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                        return;
                    }
                    while (i < lockedImagesActivity.items.size()) {
                        // Mirrors the select loop: only flagged items are reset and removed, so
                        // deselectItem runs once per selected index.
                        if (((PicturePOJO) lockedImagesActivity.items.get(i)).cropped) {
                            ((PicturePOJO) lockedImagesActivity.items.get(i)).cropped = false;
                            ((PicturePOJO) lockedImagesActivity.items.get(i)).selected = false;
                            lockedImagesActivity.selectedPaths.remove(((PicturePOJO) lockedImagesActivity.items.get(i)).picturePath);
                            lockedImagesActivity.selectionManager.deselectItem(i);
                        }
                        i++;
                    }
                    lockedImagesActivity.toolbar.setTitle(lockedImagesActivity.folderName);
                    lockedImagesActivity.selectAllCheckBox.setChecked(false);
                    ActionBar titleBar = lockedImagesActivity.getSupportActionBar();
                    Objects.requireNonNull(titleBar);
                    titleBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                    lockedImagesActivity.clearSelection();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                int i3 = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity.getClass();
                try {
                    // Modes 1, 2 and 4 all defer their work by 250 ms. Modes 1 and 2 use a Handler
                    // bound to the current thread's looper, with only mode 1 catching errors,
                    // while mode 4 posts explicitly to the main looper.
                    new Handler().postDelayed(new LockedImagesTask(lockedImagesActivity, 3), 250);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                int i4 = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity.getClass();
                new Handler().postDelayed(new LockedImagesTask(lockedImagesActivity, 4), 250);
                return;
            case 3:
                lockedImagesActivity.reselectDialog.dismiss();
                return;
            case 4:
                int i5 = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity.getClass();
                new Handler(Looper.getMainLooper()).postDelayed(new LockedImagesTask(lockedImagesActivity, 5), 250);
                return;
            default:
                int i6 = LockedImagesActivity.ZERO_INDEX;
                lockedImagesActivity.getClass();
                try {
                    // The prompt is built fresh on every click, so repeated clicks create separate
                    // Dialog instances.
                    Dialog dialog = new Dialog(lockedImagesActivity);
                    dialog.requestWindowFeature(1);
                    // getWindow can return null, so the background is set only when a window
                    // exists.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                    }
                    View inflate = ((LayoutInflater) lockedImagesActivity.getSystemService("layout_inflater")).inflate(R.layout.layout_password_change_dialog, null);
                    TextView textView = (TextView) inflate.findViewById(R.id.dialog_text);
                    TextView textView2 = (TextView) inflate.findViewById(R.id.change_password_text);
                    TextView textView3 = (TextView) inflate.findViewById(R.id.remove_password_text);
                    textView2.setText(lockedImagesActivity.getString(R.string.reset_small_case));
                    textView3.setText(lockedImagesActivity.getString(R.string.cancel));
                    textView.setText(lockedImagesActivity.getString(R.string.forgot_password_want_to_reset));
                    textView2.setTextColor(lockedImagesActivity.getResources().getColor(R.color.white));
                    // The cancel text's color is looked up in MediaUtils.materialColors at the
                    // activity's colorPos, which must be a valid index into that array.
                    textView3.setTextColor(lockedImagesActivity.getResources().getColor(MediaUtils.materialColors[lockedImagesActivity.colorPos]));
                    dialog.setContentView(inflate);
                    // Showing is delayed by 250 ms through DialogRunnable mode 8, while both click
                    // listeners below are attached right away, before the dialog appears.
                    new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 8), 250);
                    textView3.setOnClickListener(new DialogDismissClickListener(dialog, 7));
                    // The reset button goes to LockedImagesDialogClickListener mode 0, which hands
                    // this same dialog on to LockedImagesRunnable.
                    textView2.setOnClickListener(new LockedImagesDialogClickListener(lockedImagesActivity, dialog, 0));
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
