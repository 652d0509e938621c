/*
 * Finishes or refreshes several vault, password and layout screens once their work is done, picked
 * by actionId. Most codes take a finished background task as target, hide its progress view and
 * dismiss the screen's dialog. When the list being worked on is empty, the screen returns
 * RESULT_OK with an Intent of changes and finishes; otherwise it shows the keypad or message bar
 * with a moved-out message. Codes 2, 6 and 7 instead start a VaultMoveTask or VaultMoveTask5 on
 * the thread pool when the dialog label equals the move string. Code 10 starts a resend countdown,
 * 13 focuses a field, and any other code asks a MosaicView to lay out and redraw.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;
import com.velradex.gallery.smart.activities.LockedImagesActivity;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;
import com.velradex.gallery.smart.activities.PasswordResetActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.utils.MosaicView;
import app.gallery.ui.MediaUtils;

/** Runs one of several UI callbacks on the target, chosen by actionId. */
public final class UiActionRunnable implements Runnable{
    /**
     * Each case casts this to the type it expects; a target of the wrong type throws
     * ClassCastException from run.
     */
    public final Object target;
    /**
     * Values 0 to 13 pick a case; any other value treats target as a MosaicView.
     */
    public final int actionId;
    public UiActionRunnable(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0: {
                final VaultMoveTask vaultMoveTask = (VaultMoveTask) target;
                // Hides the progress layout and makes the dialog content INVISIBLE, which keeps
                // its space, before deciding whether the screen closes.
                vaultMoveTask.progressLayout.setVisibility(View.GONE);
                vaultMoveTask.dialogContent.setVisibility(View.INVISIBLE);
                ImageDisplayActivity activity = vaultMoveTask.activity;
                // An empty mediaList means nothing is left to show, so the activity returns
                // RESULT_OK and finishes; otherwise it stays open with a moved-out message and a
                // View action.
                if (activity.mediaList.size() == 0) {
                    final Intent intent = new Intent();
                    // isDataUpdated is false while MediaUtils.selectedItems still has entries, and
                    // dataUpdated is cleared to match; with no selected items it is true and
                    // dataUpdated is left as it was.
                    if (MediaUtils.selectedItems.size() > 0) {
                        activity.dataUpdated = false;
                        intent.putExtra("isDataUpdated", false);
                    } else {
                        intent.putExtra("isDataUpdated", true);
                    }
                    // These extras carry every list and flag the activity collected, so the caller
                    // can apply renames, deletions, copies and new folders; isLock is true
                    // whenever this branch runs.
                    intent.putExtra("activityFinished", true);
                    intent.putExtra("targetFolderPathList", activity.targetFolderPathList);
                    intent.putExtra("newFolderList", activity.newFolderList);
                    intent.putExtra("deletedList", activity.deletedList);
                    intent.putExtra("copyList", activity.copyList);
                    intent.putExtra("isFolderRenamed", activity.isFolderRenamed);
                    intent.putExtra("renameFolderPath", activity.renameFolderPath);
                    intent.putExtra("selectedFolderPath", activity.selectedFolderPath);
                    intent.putExtra("imagePathAddedPathsList", activity.imagePathAddedPathsList);
                    intent.putExtra("renamedPathsList", activity.renamedPathsList);
                    intent.putExtra("oldPathsList", activity.oldPathsList);
                    intent.putExtra("isFileRenamed", activity.isFileRenamed);
                    intent.putExtra("isEncryptionVideos", activity.isEncryptionVideos);
                    intent.putExtra("isEncryptionImages", activity.isEncryptionImages);
                    intent.putExtra("isLock", true);
                    vaultMoveTask.activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    // Dismissing after finish() still works, because finish only requests the
                    // close and the window is torn down later.
                    if (activity.actionDialog.isShowing()) {
                        activity.actionDialog.dismiss();
                    }
                } else {
                    if (activity.actionDialog.isShowing()) {
                        activity.actionDialog.dismiss();
                    }
                    // The message bar reports that items moved out and offers a View button.
                    activity.messageText.setText(activity.getString(R.string.moved_out));
                    activity.actionButton.setText("View");
                    activity.actionButton.setVisibility(View.VISIBLE);
                    activity.messageBar.show();
                }
                break;
            }
            case 1: {
                final VaultMoveTask vaultMoveTask2 = (VaultMoveTask) target;
                vaultMoveTask2.progressLayout.setVisibility(View.GONE);
                vaultMoveTask2.dialogContent.setVisibility(View.INVISIBLE);
                ImageDisplayActivity activity = vaultMoveTask2.activity;
                // As in case 0, the message bar is shown only in the else branch, when
                // vaultMediaList still has items.
                if (activity.vaultMediaList.size() == 0) {
                    // Builds the same result Intent as case 0, but here the trigger is an empty
                    // vaultMediaList rather than an empty mediaList.
                    final Intent intent = new Intent();
                    if (MediaUtils.selectedItems.size() > 0) {
                        activity.dataUpdated = false;
                        intent.putExtra("isDataUpdated", false);
                    } else {
                        intent.putExtra("isDataUpdated", true);
                    }
                    intent.putExtra("activityFinished", true);
                    intent.putExtra("targetFolderPathList", activity.targetFolderPathList);
                    intent.putExtra("newFolderList", activity.newFolderList);
                    intent.putExtra("deletedList", activity.deletedList);
                    intent.putExtra("copyList", activity.copyList);
                    intent.putExtra("isFolderRenamed", activity.isFolderRenamed);
                    intent.putExtra("renameFolderPath", activity.renameFolderPath);
                    intent.putExtra("selectedFolderPath", activity.selectedFolderPath);
                    intent.putExtra("imagePathAddedPathsList", activity.imagePathAddedPathsList);
                    intent.putExtra("renamedPathsList", activity.renamedPathsList);
                    intent.putExtra("oldPathsList", activity.oldPathsList);
                    intent.putExtra("isFileRenamed", activity.isFileRenamed);
                    intent.putExtra("isEncryptionVideos", activity.isEncryptionVideos);
                    intent.putExtra("isEncryptionImages", activity.isEncryptionImages);
                    intent.putExtra("isLock", true);
                    vaultMoveTask2.activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    if (activity.actionDialog.isShowing()) {
                        activity.actionDialog.dismiss();
                    }
                    activity.messageText.setText(activity.getString(R.string.moved_out));
                    activity.actionButton.setText("View");
                    activity.actionButton.setVisibility(View.VISIBLE);
                    activity.messageBar.show();
                }
                break;
            }
            case 2: {
                final androidx.recyclerview.widget.p0_2 holder = (androidx.recyclerview.widget.p0_2) target;
                // The holder's b field is cast to FileTask to reach its activity; a move starts
                // only when the dialog label matches the move string, ignoring case.
                if (((FileTask) holder.b).activity.actionDialog.getLabel().equalsIgnoreCase(((FileTask) holder.b).activity.getString(R.string.move))) {
                    final int mode = ((FileTask) holder.b).activity.mode;
                    // Mode 0 uses the one-argument VaultMoveTask constructor and mode 1 the
                    // two-argument one with null; any other mode starts nothing.
                    if (mode == 0) {
                        new VaultMoveTask(((FileTask) holder.b).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (mode == 1) {
                        new VaultMoveTask(((FileTask) holder.b).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;
                }
                break;
            }
            // Cases 3 and 4 differ only in the list they test: images here, videos in case
            // 4. An empty list finishes the activity and returns tabPosition in the result.
            case 3: {
                final VaultMoveTask3 vaultMoveTask3 = (VaultMoveTask3) target;
                vaultMoveTask3.progressLayout.setVisibility(View.GONE);
                final ImagesVideosFoldersToVaultActivity activity = vaultMoveTask3.activity;
                // The permission dialog is dismissed whether or not the screen then finishes.
                if (activity.permissionDialog.isShowing()) {
                    activity.permissionDialog.dismiss();
                }
                if (activity.images.size() == 0) {
                    final Intent intent = new Intent();
                    intent.putExtra("tabPosition", activity.tabPosition);
                    intent.putExtra("activityFinished", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // When images remain, the screen stays on the keypad, with forgotPasswordText
                    // hidden and messageText set to the moved-out string.
                    activity.forgotPasswordText.setVisibility(View.GONE);
                    activity.keypadView.show();
                    activity.messageText.setText(activity.getString(R.string.moved_out));
                }
                break;
            }
            case 4: {
                final VaultMoveTask3 task = (VaultMoveTask3)target;
                task.progressLayout.setVisibility(View.GONE);
                ImagesVideosFoldersToVaultActivity activity = task.activity;
                if (activity.permissionDialog.isShowing()) {
                    activity.permissionDialog.dismiss();
                }
                if (activity.videos.size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("tabPosition", activity.tabPosition);
                    intent.putExtra("activityFinished", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    activity.forgotPasswordText.setVisibility(View.GONE);
                    activity.keypadView.show();
                    activity.messageText.setText(activity.getString(R.string.moved_out));
                }
                break;
            }
            case 5: {
                final BackgroundTask task3 = (BackgroundTask)target;
                final Intent intent = new Intent();
                // The task's target is cast to LockedImagesActivity; this case always finishes it,
                // returning encryptOperation, isDeleted and tabPosition with RESULT_OK.
                LockedImagesActivity activity = (LockedImagesActivity) task3.target;
                intent.putExtra("encrypt_operation", activity.encryptOperation);
                intent.putExtra("isDeleted", activity.isDeleted);
                intent.putExtra("tabPosition", activity.tabPosition);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            }
            case 6: {
                final VaultConfirmListener callbackListener = (VaultConfirmListener) target;
                MultiSelectionImagesVideosToVaultActivity activity = callbackListener.activity;
                // An exact-label match, ignoring case, is required: tab 0 starts VaultMoveTask5
                // through its one-argument constructor, tab 1 through the two-argument one with
                // null, both with an empty String array; other tabs or labels start nothing.
                if (activity.confirmationDialog.getLabel().equalsIgnoreCase(activity.getString(R.string.move))) {
                    if (activity.tabPosition == 0) {
                        new VaultMoveTask5(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else if (activity.tabPosition == 1) {
                        new VaultMoveTask5(activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                    break;
                }
                break;
            }
            case 7: {
                // Runs the same steps as case 6, reached through a different actionId.
                final VaultConfirmListener callbackListener = (VaultConfirmListener) target;
                MultiSelectionImagesVideosToVaultActivity activity =  callbackListener.activity;
                if (activity.confirmationDialog.getLabel().equalsIgnoreCase(activity.getString(R.string.move))) {
                    if (activity.tabPosition == 0) {
                        new VaultMoveTask5(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else if (activity.tabPosition == 1) {
                        new VaultMoveTask5(activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                    break;
                }
                break;
            }
            case 8: {
                final VaultMoveTask5 vaultMoveTask6 = (VaultMoveTask5) target;
                vaultMoveTask6.progressLayout.setVisibility(View.GONE);
                MultiSelectionImagesVideosToVaultActivity activity = vaultMoveTask6.activity;
                // confirmationDialog is null-checked here before isShowing() is called.
                if (activity.confirmationDialog != null && activity.confirmationDialog.isShowing()) {
                    activity.confirmationDialog.dismiss();
                }
                // An empty pictureList returns encrypt_operation, tabPosition and activityFinished
                // with RESULT_OK and calls finish(); the keypad lines after this if still run in
                // both outcomes.
                if (activity.pictureList.size() == 0) {
                    final Intent intent = new Intent();
                    intent.putExtra("encrypt_operation", activity.isEncryptOperation);
                    intent.putExtra("tabPosition", activity.tabPosition);
                    intent.putExtra("activityFinished", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                activity.keypadView.show();
                activity.forgotPasswordText.setVisibility(View.GONE);
                activity.wrongPasswordText.setText(activity.getString(R.string.moved_out));
                break;
            }
            case 9: {
                final VaultMoveTask5 vaultMoveTask5 = (VaultMoveTask5) target;
                vaultMoveTask5.progressLayout.setVisibility(View.GONE);
                MultiSelectionImagesVideosToVaultActivity activity = vaultMoveTask5.activity;
                if (activity.confirmationDialog.isShowing()) {
                    activity.confirmationDialog.dismiss();
                }
                // Case 9 updates the keypad and message before the empty-list check, while case 8
                // does so after it.
                activity.keypadView.show();
                activity.forgotPasswordText.setVisibility(View.GONE);
                activity.wrongPasswordText.setText(activity.getString(R.string.moved_out));
                if (activity.pictureList.size() == 0) {
                    final Intent intent = new Intent();
                    intent.putExtra("encrypt_operation", activity.isEncryptOperation);
                    intent.putExtra("tabPosition", activity.tabPosition);
                    intent.putExtra("activityFinished", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            }
            case 10: {
                final PasswordResetActivity passwordResetActivity = (PasswordResetActivity) target;
                try {
                    // The title and resend text change first, then the countdown starts; if an
                    // earlier call throws, the exception is printed and the timer is not started.
                    passwordResetActivity.resetTitle.setText(passwordResetActivity.getString(R.string.have_not_received_code));
                    passwordResetActivity.resetTextView.setText(passwordResetActivity.getString(R.string.resend_in_60_sec));
                    new ResendCountdownTimer(passwordResetActivity).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 11: {
                final VaultMoveTask2 vaultMoveTask26 = (VaultMoveTask2) target;
                vaultMoveTask26.progressLayout.setVisibility(View.GONE);
                PrivacyListActivity activity2 = vaultMoveTask26.activity;
                // Cases 11 and 12 run identical steps: hide progress, dismiss progressDialog if it
                // is showing, show the lock keypad and report the folder moved out; neither
                // finishes the screen.
                if (activity2.progressDialog.isShowing()) {
                    activity2.progressDialog.dismiss();
                }
                activity2.lockKeypadHelper.show();
                activity2.messageText.setText(activity2.getString(R.string.folder_moved_out_success));
                break;
            }
            case 12: {
                final VaultMoveTask2 vaultMoveTask27 = (VaultMoveTask2) this.target;
                vaultMoveTask27.progressLayout.setVisibility(View.GONE);
                final PrivacyListActivity activity3 = vaultMoveTask27.activity;
                if (activity3.progressDialog.isShowing()) {
                    activity3.progressDialog.dismiss();
                }
                activity3.lockKeypadHelper.show();
                activity3.messageText.setText(activity3.getString(R.string.folder_moved_out_success));
                break;
            }
            case 13: {
                final PasswordTextWatcher textWatcher = (PasswordTextWatcher)target;
                // requestFocus has no effect and returns false if reEnterPasswordEditText is not
                // focusable or not visible.
                textWatcher.activity.reEnterPasswordEditText.requestFocus();
                break;
            }
            default: {
                // Any unmatched actionId, including negative ones, treats target as a MosaicView;
                // requestLayout schedules a new measure and layout pass, and invalidate schedules
                // a redraw.
                MosaicView mosaicView = (MosaicView)target;
                mosaicView.requestLayout();
                mosaicView.invalidate();
                break;
            }
        }
    }
}
