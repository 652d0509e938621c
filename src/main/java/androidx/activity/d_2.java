/*
 * Runnable that does one of several UI actions on a stored target, chosen by an integer tag fixed
 * at construction. Each run reads the tag, casts the target to the type that case expects and acts
 * on it; a target of another type throws ClassCastException. The cases show or hide views and
 * dialogs or refresh a folder list. Others start a VaultMoveTask on the shared AsyncTask thread
 * pool, but only when the activity's selected action is labelled with the move string. Tags with
 * no case of their own fall to default, which treats the target as an ImageDisplayCallback.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputLayout;
import com.velradex.gallery.smart.R;

import java.lang.reflect.Method;

import app.gallery.ui.MediaUtils;
import app.gallery.ui2.DialogDismissTask;
import app.gallery.ui2.FolderMoveTask2;
import app.gallery.ui2.ImageDisplayCallback;
import app.gallery.ui2.MediaFileTask;
import app.gallery.ui2.VaultMoveTask;

import text.StringHelpers;

public final class d_2 implements Runnable {
    /**
     * Tag that selects the case in run; it is never checked against the target's type.
     */
    public final int a;
    /**
     * Object the chosen case acts on. Its required type depends on a: ComponentActivity, View,
     * TextInputLayout, MediaFileTask, FolderMoveTask2, ImageDisplayCallback or DialogDismissTask.
     */
    public final Object b;

    public d_2(Object target, int type) {
        this.a = type;
        this.b = target;
    }

    @Override
    public final void run() {
        Object target = this.b;
        int type = this.a;
        int i = 1;
        switch (type) {
            // Tag 0 rebuilds the activity's options menu.
            case 0:
                ((ComponentActivity) target).invalidateOptionsMenu();
                return;
            // Tag 5 needs a View target; the keyboard is requested for that view through the input
            // method service, with flags 0.
            case 5:
                View view = (View) target;
                Object systemService = view.getContext().getSystemService("input_method");
                ((InputMethodManager) systemService).showSoftInput(view, 0);
                return;
            // Tag 13 forces a new layout pass on the field's EditText; the layout must contain
            // one, because the result of getEditText is used directly.
            case 13:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                textInputLayout.getEditText().requestLayout();
                return;
            // Tag 15 fills the folder-permission dialog. The message embeds activity.dialogPath in
            // parentheses, and the same parenthesised text is passed to MediaUtils.applyBoldSpan
            // along with the spannable.
            case 15:
                MediaFileTask imageProcessor = (MediaFileTask) target;
                int modeDefault = MediaFileTask.MODE_DEFAULT;
                StringBuilder sb = new StringBuilder("To copy images/videos. We need access to this folder  (");
                String message = StringHelpers.appendBoth(sb, imageProcessor.activity.dialogPath, ").Please allow the permission on selecting this folder ");
                SpannableString spannable = new SpannableString(message);
                MediaUtils.applyBoldSpan(spannable, "(" + imageProcessor.activity.dialogPath + ")");
                imageProcessor.activity.permissionMessage.setText(spannable);
                // INVISIBLE: the button is hidden but keeps its layout space.
                imageProcessor.activity.confirmButton.setVisibility(View.INVISIBLE);
                // The dialog is shown only if it exists and is not already showing, so repeated
                // runs never call show on an open dialog.
                if (imageProcessor.activity.dialog2 != null && !imageProcessor.activity.dialog2.isShowing()) {
                    imageProcessor.activity.dialog2.show();
                    return;
                }
                return;
            // Tags 16 and 17 do the same steps: hide the progress layout, dismiss the activity's
            // progress dialog only if it is still showing, then refresh the folder adapter.
            case 16:
                FolderMoveTask2 mediaFileTask = (FolderMoveTask2) target;
                mediaFileTask.progressLayout.setVisibility(View.GONE);
                if (mediaFileTask.activity.progressDialog.isShowing()) {
                    mediaFileTask.activity.progressDialog.dismiss();
                }
                mediaFileTask.activity.folderAdapter.refresh();
                return;
            case 17:
                FolderMoveTask2 mediaFileTask2 = (FolderMoveTask2) target;
                mediaFileTask2.progressLayout.setVisibility(View.GONE);
                if (mediaFileTask2.activity.progressDialog.isShowing()) {
                    mediaFileTask2.activity.progressDialog.dismiss();
                }
                mediaFileTask2.activity.folderAdapter.refresh();
                return;
            // Tags 18 to 20 start a move only when the selected action's label equals the move
            // string, ignoring case; otherwise the run does nothing. These tags use the
            // one-argument VaultMoveTask constructor.
            case 18:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run in parallel
                    // with other AsyncTasks rather than wait on the default serial executor. The
                    // empty String array is its parameter list.
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 19:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 20:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            // Tags 21 to 23 test the same label, but they build VaultMoveTask with a second
            // argument of null, which selects the other constructor.
            case 21:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 22:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 23:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            // Tag 24 reaches the activity through DialogDismissTask.owner and uses the
            // one-argument constructor; tag 25 does the same with the null second argument.
            case 24:
                if (((DialogDismissTask) target).owner.activity.selectedAction.getLabel().equalsIgnoreCase(((DialogDismissTask) target).owner.activity.getString(R.string.move))) {
                    new VaultMoveTask(((DialogDismissTask) target).owner.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 25:
                if (((DialogDismissTask) target).owner.activity.selectedAction.getLabel().equalsIgnoreCase(((DialogDismissTask) target).owner.activity.getString(R.string.move))) {
                    new VaultMoveTask(((DialogDismissTask) target).owner.activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            // Tags 26 to 28 also choose the constructor by activity.moveMode. A value of 0 gives
            // the one-argument form, 1 gives the form with null, and any other value starts
            // nothing. For example, moveMode 2 with a matching label returns without a task.
            case 26: {
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    int mode = ((ImageDisplayCallback) target).activity.moveMode;
                    if (mode != 0) {
                        if (mode == 1) {
                            new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        return;
                    }
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            }
            case 27: {
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    int mode = ((ImageDisplayCallback) target).activity.moveMode;
                    if (mode != 0) {
                        if (mode == 1) {
                            new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        return;
                    }
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            }
            case 28: {
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    int mode = ((ImageDisplayCallback) target).activity.moveMode;
                    if (mode != 0) {
                        if (mode == 1) {
                            new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        return;
                    }
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            }
            // Default handles every tag not listed above, such as 1 to 4 or 14. It treats the
            // target as an ImageDisplayCallback and makes the same moveMode choice as tags 26 to
            // 28.
            default: {
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    int mode = ((ImageDisplayCallback) target).activity.moveMode;
                    if (mode != 0) {
                        if (mode == 1) {
                            new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        return;
                    }
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            }
        }
    }
}
