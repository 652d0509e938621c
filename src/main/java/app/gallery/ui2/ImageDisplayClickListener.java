/*
 * One click handler class serves many controls of the image list activity, and the int given at
 * construction picks the case onClick runs. Most cases work on pairs of activity fields: a pending
 * or live value that a dialog edits, and a saved or snapshot value. Clicks copy between the two,
 * then apply or close the dialog. The sort dialog keeps live nameSortChecked/dateSortChecked flags
 * plus prev* snapshots: actions 0 and 1 edit the live flags, 2 commits and applies them, and 3
 * restores them. Most cases catch and log their own exceptions, so a failure leaves fields set
 * only up to the failing step.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.activities.LockScreenActivity;
import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

public final class ImageDisplayClickListener implements View.OnClickListener {
    /**
     * Picks the branch of onClick: 0 to 13 each have their own case, and any other value closes
     * confirmDialog.
     */
    public final int action;
    public final ImageDisplayActivity activity;

    public ImageDisplayClickListener(ImageDisplayActivity imageDisplayActivity, int i) {
        this.action = i;
        this.activity = imageDisplayActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Action 0 is the sort-by-name button. It runs after every change to that button,
                // whether it was checked or unchecked.
                ImageDisplayActivity imageDisplayActivity = this.activity;
                int i = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity.getClass();
                try {
                    if (imageDisplayActivity.sortByNameButton.isChecked()) {
                        // The snapshot is the applied order, so a cancel after several toggles
                        // still restores it. Checking name unchecks date, which keeps the two sort
                        // buttons mutually exclusive.
                        imageDisplayActivity.prevNameSortChecked = imageDisplayActivity.savedAscending;
                        imageDisplayActivity.sortByDateButton.setChecked(false);
                    }
                    // Both buttons are read, not just the clicked one, because setChecked(false)
                    // above may have changed the other. Example: date is on and the user checks
                    // name, so date is unchecked, giving nameSortChecked=true and
                    // dateSortChecked=false.
                    imageDisplayActivity.nameSortChecked = imageDisplayActivity.sortByNameButton.isChecked();
                    imageDisplayActivity.dateSortChecked = imageDisplayActivity.sortByDateButton.isChecked();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                ImageDisplayActivity imageDisplayActivity2 = this.activity;
                int i2 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity2.getClass();
                try {
                    // This is action 0 with the roles swapped: checking date saves the applied
                    // date flag and unchecks name.
                    if (imageDisplayActivity2.sortByDateButton.isChecked()) {
                        imageDisplayActivity2.prevDateSortChecked = imageDisplayActivity2.savedDescending;
                        imageDisplayActivity2.sortByNameButton.setChecked(false);
                    }
                    // As in action 0, both flags are read back. Unchecking date while name is off
                    // leaves both false, which action 2 then refuses to commit.
                    imageDisplayActivity2.nameSortChecked = imageDisplayActivity2.sortByNameButton.isChecked();
                    imageDisplayActivity2.dateSortChecked = imageDisplayActivity2.sortByDateButton.isChecked();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                // Action 2 confirms the sort dialog.
                ImageDisplayActivity imageDisplayActivity3 = this.activity;
                int i3 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity3.getClass();
                try {
                    // With neither order chosen, the dialog stays open and nothing is stored, so
                    // the earlier snapshot is still there for a later cancel.
                    if (!imageDisplayActivity3.nameSortChecked && !imageDisplayActivity3.dateSortChecked) {
                        Toast.makeText(imageDisplayActivity3, "Please select order ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The commit stores the selected radio id and both live flags as the snapshot
                    // that action 3 restores from. sortChanged is set before applySort runs.
                    imageDisplayActivity3.savedSortId = imageDisplayActivity3.selectedSortId;
                    imageDisplayActivity3.prevNameSortChecked = imageDisplayActivity3.nameSortChecked;
                    imageDisplayActivity3.prevDateSortChecked = imageDisplayActivity3.dateSortChecked;
                    imageDisplayActivity3.sortChanged = true;
                    imageDisplayActivity3.applySort();
                    Dialog dialog = imageDisplayActivity3.sortDialog;
                    if (dialog == null || !dialog.isShowing()) {
                        return;
                    }
                    imageDisplayActivity3.sortDialog.dismiss();
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 3:
                // Action 3 cancels the sort dialog. It puts the radio group and both order buttons
                // back to the last committed state, using savedSortId and the prev* snapshots.
                ImageDisplayActivity imageDisplayActivity4 = this.activity;
                int i4 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity4.getClass();
                try {
                    // A savedSortId of 0 is skipped, so the radio group keeps its current check.
                    // Any other id must name a RadioButton inside sortRadioGroup; otherwise the
                    // lookup or cast throws, and the catch leaves the later steps undone.
                    if (imageDisplayActivity4.savedSortId != 0) {
                        ((RadioButton) imageDisplayActivity4.sortRadioGroup.findViewById(imageDisplayActivity4.savedSortId)).setChecked(true);
                    }
                    // Name is restored after date, so if both snapshots are true the name button
                    // wins and date ends unchecked. If neither is true, both buttons keep their
                    // current state.
                    if (imageDisplayActivity4.prevDateSortChecked) {
                        imageDisplayActivity4.sortByDateButton.setChecked(true);
                        imageDisplayActivity4.sortByNameButton.setChecked(false);
                    }
                    if (imageDisplayActivity4.prevNameSortChecked) {
                        imageDisplayActivity4.sortByNameButton.setChecked(true);
                        imageDisplayActivity4.sortByDateButton.setChecked(false);
                    }
                    // The live flags take the snapshot values directly rather than being read back
                    // from the buttons.
                    imageDisplayActivity4.nameSortChecked = imageDisplayActivity4.prevNameSortChecked;
                    imageDisplayActivity4.dateSortChecked = imageDisplayActivity4.prevDateSortChecked;
                    Dialog dialog2 = imageDisplayActivity4.sortDialog;
                    if (dialog2 == null || !dialog2.isShowing()) {
                        return;
                    }
                    imageDisplayActivity4.sortDialog.dismiss();
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 4:
                // Action 4 resets pendingViewType from savedViewType before applyViewType runs. A
                // choice made in the dialog but not stored by action 5 is therefore dropped from
                // pendingViewType.
                ImageDisplayActivity imageDisplayActivity5 = this.activity;
                int i5 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity5.getClass();
                try {
                    imageDisplayActivity5.pendingViewType = imageDisplayActivity5.savedViewType;
                    // viewTypeDialog must be non-null here. A null dialog throws, and the catch
                    // skips both setting sortChanged and calling applyViewType.
                    if (imageDisplayActivity5.viewTypeDialog.isShowing()) {
                        imageDisplayActivity5.viewTypeDialog.dismiss();
                    }
                    imageDisplayActivity5.sortChanged = true;
                    imageDisplayActivity5.applyViewType();
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case 5:
                // Action 5 stores the dialog's pending view type as the saved one and closes the
                // dialog; nothing is applied here.
                ImageDisplayActivity imageDisplayActivity6 = this.activity;
                int i6 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity6.getClass();
                try {
                    imageDisplayActivity6.savedViewType = imageDisplayActivity6.pendingViewType;
                    Dialog dialog3 = imageDisplayActivity6.viewTypeDialog;
                    if (dialog3 == null || !dialog3.isShowing()) {
                        return;
                    }
                    imageDisplayActivity6.viewTypeDialog.dismiss();
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            case 6:
                // Action 6 makes the search field focusable, including in touch mode, before
                // asking for focus. requestFocus has no effect on a view that cannot take focus.
                ImageDisplayActivity imageDisplayActivity7 = this.activity;
                int i7 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity7.getClass();
                try {
                    imageDisplayActivity7.searchField.setFocusableInTouchMode(true);
                    imageDisplayActivity7.searchField.setFocusable(true);
                    imageDisplayActivity7.searchField.requestFocus();
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
            case 7:
                // Action 7 does for the sort-field dialog what action 4 does for view type:
                // pendingSortField goes back to savedSortField, and applySortField runs after the
                // dialog closes.
                ImageDisplayActivity imageDisplayActivity8 = this.activity;
                int i8 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity8.getClass();
                try {
                    imageDisplayActivity8.pendingSortField = imageDisplayActivity8.savedSortField;
                    // sortChanged is set before the dialog is touched, so it stays set even if a
                    // null sortFieldDialog throws and applySortField is skipped.
                    imageDisplayActivity8.sortChanged = true;
                    if (imageDisplayActivity8.sortFieldDialog.isShowing()) {
                        imageDisplayActivity8.sortFieldDialog.dismiss();
                    }
                    imageDisplayActivity8.applySortField();
                    return;
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return;
                }
            case 8:
                // Action 8 does what action 5 does, for the sort field: the pending value becomes
                // the saved one and the dialog closes without applying anything.
                ImageDisplayActivity imageDisplayActivity9 = this.activity;
                int i9 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity9.getClass();
                try {
                    imageDisplayActivity9.savedSortField = imageDisplayActivity9.pendingSortField;
                    Dialog dialog4 = imageDisplayActivity9.sortFieldDialog;
                    if (dialog4 == null || !dialog4.isShowing()) {
                        return;
                    }
                    imageDisplayActivity9.sortFieldDialog.dismiss();
                    return;
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
            case 9:
                // Actions 9 and 10 have no try block. They post an ImageDisplayTask with mode 2 or
                // 5 to the main thread, 250 ms later, so the task runs after the current click has
                // finished being handled.
                ImageDisplayActivity imageDisplayActivity10 = this.activity;
                int i10 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity10.getClass();
                new Handler(Looper.getMainLooper()).postDelayed(new ImageDisplayTask(imageDisplayActivity10, 2), 250L);
                return;
            case 10:
                ImageDisplayActivity imageDisplayActivity11 = this.activity;
                int i11 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity11.getClass();
                new Handler(Looper.getMainLooper()).postDelayed(new ImageDisplayTask(imageDisplayActivity11, 5), 250L);
                return;
            case 11:
                // Action 11 is the snackbar's action. With pending items it runs FileTask mode 1
                // on the shared thread pool. With none, it opens a lock screen chosen by whether a
                // "password" preference is stored.
                ImageDisplayActivity imageDisplayActivity12 = this.activity;
                int i12 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity12.getClass();
                try {
                    // The snackbar is dismissed on every click, before any branch is chosen.
                    imageDisplayActivity12.snackbar.dismiss();
                    if (imageDisplayActivity12.pendingItems.size() > 0) {
                        // isLoading is set before the task is started, so it is already true when
                        // the background work begins.
                        imageDisplayActivity12.isLoading = true;
                        new FileTask(imageDisplayActivity12, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        return;
                    } else if (imageDisplayActivity12.preferences.getString("password", null) == null) {
                        Intent intent = new Intent(imageDisplayActivity12, SetLockForPrivacyActivity.class);
                        intent.putExtra("isForChangePassword", false);
                        intent.putExtra("fromContent", true);
                        intent.putExtra("fromContent", true);
                        imageDisplayActivity12.startActivityForResult(intent, 105);
                        return;
                    } else {
                        // With a password, LockScreenActivity gets the current tab position. Its
                        // result returns with request code 104, so onActivityResult can tell the
                        // two outcomes apart.
                        Intent intent2 = new Intent(imageDisplayActivity12, LockScreenActivity.class);
                        intent2.putExtra("foldersTab", imageDisplayActivity12.tabPosition);
                        intent2.putExtra("fromContent", true);
                        intent2.putExtra("editActivity", false);
                        imageDisplayActivity12.startActivityForResult(intent2, 104);
                        return;
                    }
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
            case 12:
                // Action 12 closes the permission dialog if it is showing, then opens the system
                // folder-tree picker. The chosen tree comes back with request code 4010.
                ImageDisplayActivity imageDisplayActivity13 = this.activity;
                int i13 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity13.getClass();
                try {
                    Dialog dialog5 = imageDisplayActivity13.permissionDialog;
                    if (dialog5 != null && dialog5.isShowing()) {
                        imageDisplayActivity13.permissionDialog.dismiss();
                    }
                    Intent intent3 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent3.addFlags(2);
                    imageDisplayActivity13.startActivityForResult(intent3, 4010);
                    return;
                } catch (Exception e11) {
                    e11.printStackTrace();
                    return;
                }
            case 13:
                // Action 13 only closes the permission dialog, without opening the picker.
                ImageDisplayActivity imageDisplayActivity14 = this.activity;
                int i14 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity14.getClass();
                try {
                    Dialog dialog6 = imageDisplayActivity14.permissionDialog;
                    if (dialog6 == null || !dialog6.isShowing()) {
                        return;
                    }
                    imageDisplayActivity14.permissionDialog.dismiss();
                    return;
                } catch (Exception e12) {
                    e12.printStackTrace();
                    return;
                }
            default:
                // Any other action value closes confirmDialog, but only when it exists and is
                // showing.
                ImageDisplayActivity imageDisplayActivity15 = this.activity;
                int i15 = ImageDisplayActivity.REQUEST_ID;
                imageDisplayActivity15.getClass();
                try {
                    Dialog dialog7 = imageDisplayActivity15.confirmDialog;
                    if (dialog7 == null || !dialog7.isShowing()) {
                        return;
                    }
                    imageDisplayActivity15.confirmDialog.dismiss();
                    return;
                } catch (Exception e13) {
                    e13.printStackTrace();
                    return;
                }
        }
    }
}
