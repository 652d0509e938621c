/*
 * Performs one of many small UI and executor steps chosen by an integer kind, with two untyped
 * arguments whose types depend on that kind. run casts first and second to the types its case
 * expects, so a kind paired with the wrong arguments fails with ClassCastException at the cast.
 * Kind 0 is the step SerialExecutor queues: it runs a task and then advances that executor's
 * queue. Most other kinds configure an activity or fragment (toolbar, dialogs, lock screen views,
 * video playback) or dismiss a dialog and launch another screen for a result.
 */
package app.common;

import android.app.Dialog;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.EditActivity;
import com.velradex.gallery.smart.activities.FAQActivity;
import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;
import com.velradex.gallery.smart.activities.LockScreenActivity;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;
import com.velradex.gallery.smart.activities.PasswordResetActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.activities.RecycleBinActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.Objects;
import java.util.Random;

import app.gallery.ui2.EditClickListener2;
import app.gallery.ui2.BackgroundTask;
import app.gallery.ui2.FontListAdapter;
import app.gallery.ui2.MediaFileTask;
import app.gallery.ui2.RecycleBinRestoreTask;
import app.auth.AuthCallbackDispatcher;
import androidx.core.content.ContextCompat;
import dialogs.ConfirmDialog;
import androidx.documentfile.provider.DocumentFile;
import editor.PreviewLayer;
import app.privacy2.PasswordDialogClickListener;
import app.privacy2.PasswordLockFragment;
import app.privacy2.PictureFragment2;
import app.privacy2.RecycleBinItemFragment;
import androidx.core.os.HandlerCompat;
import androidx.viewpager.widget.ViewPager;
import app.gallery.ui.MediaUtils;

/**
 * Runs one of several deferred actions; {@code kind} selects the action and
 * {@code first} / {@code second} carry its two arguments.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kinds 0, 1 and 9 to 25 have their own case; any other value falls through to the
        // default, which treats first as a PictureFragment2.
        switch (this.kind) {
            case 0:
                SerialExecutor serialExecutor = (SerialExecutor) this.first;
                Runnable runnable = (Runnable) this.second;
                // The task runs inside try so that scheduleNext in finally advances the queue even
                // when the task throws, and the return also passes through finally. With tasks A
                // and B queued, if A throws, B is still handed to the delegate before A's
                // exception propagates.
                try {
                    runnable.run();
                    return;
                } finally {
                    serialExecutor.scheduleNext();
                }
            // Hands the typeface in second straight to the font callback in first, on whichever
            // thread runs this.
            case 1:
                ((ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            case 9:
                EditActivity editActivity = (EditActivity) this.first;
                Toolbar toolbar = (Toolbar) this.second;
                int editIndex = EditActivity.DEFAULT_INDEX;
                toolbar.setTitleTextColor(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.white));
                toolbar.setTitle("Edit Photo");
                try {
                    // A fresh back-press dialog is built on each run and stored on the activity,
                    // replacing any earlier one.
                    editActivity.backPressDialog = new Dialog(editActivity);
                    // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before
                    // setContentView below.
                    editActivity.backPressDialog.requestWindowFeature(1);
                    LayoutInflater layoutInflater = (LayoutInflater) editActivity.getSystemService("layout_inflater");
                    // A null inflater throws here and is swallowed by the catch, leaving the
                    // dialog with no content and no listeners.
                    Objects.requireNonNull(layoutInflater);
                    View inflate = layoutInflater.inflate(R.layout.layout_back_press_dialog, null);
                    editActivity.backPressDialog.setContentView(inflate);
                    editActivity.backPressDialog.setCancelable(true);
                    MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.cancel_dialog);
                    MaterialButton materialButton2 = (MaterialButton) inflate.findViewById(R.id.done_dialog);
                    // colorPos must be a valid index into MediaUtils.materialColors. Otherwise the
                    // exception lands in the catch below and the click listeners are never
                    // attached.
                    materialButton2.setBackgroundColor(editActivity.getResources().getColor(MediaUtils.materialColors[editActivity.colorPos]));
                    materialButton.setTextColor(editActivity.getResources().getColor(MediaUtils.materialColors[editActivity.colorPos]));
                    // The cancel and done buttons get EditClickListener2 kinds 4 and 5
                    // respectively, both holding the activity.
                    materialButton.setOnClickListener(new EditClickListener2(editActivity, 4));
                    materialButton2.setOnClickListener(new EditClickListener2(editActivity, 5));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                FontListAdapter fontListAdapter = (FontListAdapter) this.first;
                Typeface typeface = (Typeface) this.second;
                EditActivity editActivity2 = fontListAdapter.activity;
                // The pending font choice is committed before the preview layer is resized around
                // the new typeface.
                editActivity2.fontSettings.selectedFont = editActivity2.pendingFont;
                editActivity2.previewLayer.textView.setTypeface(typeface);
                PreviewLayer previewLayer = editActivity2.previewLayer;
                int measuredWidth = editActivity2.textContainer.getMeasuredWidth();
                // The layer width adds a twentieth of the screen width to the measured container
                // width: on a 1080-pixel-wide screen with a 300-pixel container, 54 + 300 = 354.
                // The measured sizes come from the container's last measure pass, not from the
                // typeface set just above.
                int layerWidth = editActivity2.getResources().getDisplayMetrics().widthPixels / 20 + measuredWidth;
                int measuredHeight = editActivity2.textContainer.getMeasuredHeight();
                previewLayer.layerWidth = layerWidth;
                previewLayer.layerHeight = measuredHeight;
                previewLayer.bounds.set(0, 0, layerWidth, measuredHeight);
                int boundsWidth = previewLayer.layerWidth;
                int boundsHeight = previewLayer.layerHeight;
                // bounds and drawBounds end up identical, both spanning from the origin to the new
                // width and height.
                previewLayer.drawBounds.set(0, 0, boundsWidth, boundsHeight);
                // The layer is refreshed before the canvas view is invalidated, so the redraw uses
                // the new bounds.
                editActivity2.previewLayer.refresh();
                editActivity2.canvasView.invalidate();
                return;
            case 11:
                FAQActivity fAQActivity = (FAQActivity) this.first;
                Toolbar toolbar2 = (Toolbar) this.second;
                int faqState = FAQActivity.DEFAULT_STATE;
                toolbar2.setTitle("FAQ");
                toolbar2.setTitleTextColor(ContextCompat.getColor(fAQActivity.getApplicationContext(), R.color.white));
                return;
            case 12:
                FullScreenBinFilesActivity fullScreenBinFilesActivity = (FullScreenBinFilesActivity) this.first;
                Dialog dialog = (Dialog) this.second;
                int binIndex = FullScreenBinFilesActivity.DEFAULT_INDEX;
                try {
                    // DocumentFile.fromFile wraps the folder path, so the picker's initial URI is
                    // a file URI of that folder.
                    DocumentFile document = DocumentFile.fromFile(new File(fullScreenBinFilesActivity.folderPath));
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // Flags 64 and 1 are Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION and
                    // Intent.FLAG_GRANT_READ_URI_PERMISSION.
                    intent.addFlags(64);
                    intent.addFlags(1);
                    intent.putExtra("android.provider.extra.INITIAL_URI", document.getUri());
                    // The picker's answer reaches the activity's onActivityResult with request
                    // code 500. The dialog is dismissed only after the launch succeeds; if
                    // anything above throws, the catch logs it and the dialog stays on screen.
                    fullScreenBinFilesActivity.startActivityForResult(intent, 500);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 13:
                // Calls onPageSelected directly with the activity's stored position, so the
                // listener runs as if that page had just been selected without the pager changing
                // page; target must be a FullScreenBinFilesActivity.
                BackgroundTask backgroundTask = (BackgroundTask) this.first;
                ((ViewPager.OnPageChangeListener) this.second).onPageSelected(((FullScreenBinFilesActivity) backgroundTask.target).position);
                return;
            case 14:
                FullScreenVideoActivity fullScreenVideoActivity = (FullScreenVideoActivity) this.first;
                Dialog dialog2 = (Dialog) this.second;
                int videoIndex = FullScreenVideoActivity.defaultIndex;
                try {
                    // The order is dismiss, clear isPause, then start the reset screen with
                    // editActivity true and request code 1045. An exception is logged and
                    // swallowed, so a failed launch leaves the dialog closed and isPause already
                    // false.
                    if (dialog2.isShowing()) {
                        dialog2.dismiss();
                    }
                    fullScreenVideoActivity.isPause = false;
                    Intent intent2 = new Intent(fullScreenVideoActivity, PasswordResetActivity.class);
                    intent2.putExtra("editActivity", true);
                    fullScreenVideoActivity.startActivityForResult(intent2, 1045);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 15:
                // Same replay as kind 13, using the index held by the task's activity.
                MediaFileTask mediaFileTask = (MediaFileTask) this.first;
                ((ViewPager.OnPageChangeListener) this.second).onPageSelected(mediaFileTask.activity.currentIndex);
                return;
            case 16:
                FullscreenActivity fullscreenActivity = (FullscreenActivity) this.first;
                Dialog dialog3 = (Dialog) this.second;
                int fullscreenIndex = FullscreenActivity.DEFAULT_INDEX;
                try {
                    // Same sequence as kind 14 for FullscreenActivity: dismiss, clear isPaused,
                    // launch with editActivity true and request code 1045.
                    if (dialog3.isShowing()) {
                        dialog3.dismiss();
                    }
                    fullscreenActivity.isPaused = false;
                    Intent intent3 = new Intent(fullscreenActivity, PasswordResetActivity.class);
                    intent3.putExtra("editActivity", true);
                    fullscreenActivity.startActivityForResult(intent3, 1045);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 17:
                ImagesVideosFoldersToVaultActivity imagesVideosFoldersToVaultActivity = (ImagesVideosFoldersToVaultActivity) this.first;
                String str2 = (String) this.second;
                int tabIndex = ImagesVideosFoldersToVaultActivity.DEFAULT_TAB;
                imagesVideosFoldersToVaultActivity.permissionDialog = new ConfirmDialog(imagesVideosFoldersToVaultActivity, imagesVideosFoldersToVaultActivity.getString(R.string.move_to_vault), imagesVideosFoldersToVaultActivity.getString(R.string.move), imagesVideosFoldersToVaultActivity.getString(R.string.vault_folder_confirmation_message_in));
                // The confirm dialog is created anew on each run; touches outside it don't close
                // it, while setCancelable(true) still lets the back key cancel it.
                imagesVideosFoldersToVaultActivity.permissionDialog.setCanceledOnTouchOutside(false);
                imagesVideosFoldersToVaultActivity.permissionDialog.setCancelable(true);
                ConfirmDialog confirmDialog = imagesVideosFoldersToVaultActivity.permissionDialog;
                // On confirm, an AuthCallbackDispatcher of kind 29 runs with this activity and the path
                // passed in as second.
                confirmDialog.callback = new AuthCallbackDispatcher(29, imagesVideosFoldersToVaultActivity, str2);
                confirmDialog.show();
                return;
            case 18:
                LockScreenActivity lockScreenActivity = (LockScreenActivity) this.first;
                Dialog dialog4 = (Dialog) this.second;
                int lockIndex = LockScreenActivity.DEFAULT_INDEX;
                try {
                    // Unlike the other reset launches, the editActivity extra comes from the lock
                    // screen's own isEditActivity flag, and no pause flag is touched.
                    if (dialog4.isShowing()) {
                        dialog4.dismiss();
                    }
                    Intent intent4 = new Intent(lockScreenActivity, PasswordResetActivity.class);
                    intent4.putExtra("editActivity", lockScreenActivity.isEditActivity);
                    lockScreenActivity.startActivityForResult(intent4, 1045);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 19:
                MultiSelectionImagesVideosToVaultActivity multiSelectionImagesVideosToVaultActivity = (MultiSelectionImagesVideosToVaultActivity) this.first;
                Dialog dialog5 = (Dialog) this.second;
                int position = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                try {
                    // Same sequence as kind 16 for this activity, but the editActivity extra is
                    // false.
                    if (dialog5.isShowing()) {
                        dialog5.dismiss();
                    }
                    multiSelectionImagesVideosToVaultActivity.isPaused = false;
                    Intent intent5 = new Intent(multiSelectionImagesVideosToVaultActivity, PasswordResetActivity.class);
                    intent5.putExtra("editActivity", false);
                    multiSelectionImagesVideosToVaultActivity.startActivityForResult(intent5, 1045);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 20:
                PrivacyListActivity privacyListActivity = (PrivacyListActivity) this.first;
                Dialog dialog6 = (Dialog) this.second;
                File file = PrivacyListActivity.documentsAppDir;
                try {
                    // Same as kind 19 for the privacy list: dismiss, clear isPaused, launch with
                    // editActivity false and request code 1045.
                    if (dialog6.isShowing()) {
                        dialog6.dismiss();
                    }
                    privacyListActivity.isPaused = false;
                    Intent intent6 = new Intent(privacyListActivity, PasswordResetActivity.class);
                    intent6.putExtra("editActivity", false);
                    privacyListActivity.startActivityForResult(intent6, 1045);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 21:
                RecycleBinActivity recycleBinActivity = (RecycleBinActivity) this.first;
                Dialog dialog7 = (Dialog) this.second;
                int binValue = RecycleBinActivity.DEFAULT_INDEX;
                try {
                    // The move task is cancelled before the picker opens, so it stays cancelled
                    // even if the launch below fails. The rest matches kind 12 with request code
                    // 300.
                    recycleBinActivity.moveTask.cancel(false);
                    DocumentFile document = DocumentFile.fromFile(new File(recycleBinActivity.folderPath));
                    Intent intent7 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent7.addFlags(64);
                    intent7.addFlags(1);
                    intent7.putExtra("android.provider.extra.INITIAL_URI", document.getUri());
                    recycleBinActivity.startActivityForResult(intent7, 300);
                    if (dialog7.isShowing()) {
                        dialog7.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 22:
                RecycleBinRestoreTask recycleBinRestoreTask = (RecycleBinRestoreTask) this.first;
                PicturePOJO picturePOJO = (PicturePOJO) this.second;
                // Removes every picture whose path equals the restored one, notifying the adapter
                // at each removal index. Later items shift down after a removal, so i-- makes the
                // loop revisit that index: with paths [a, x, x, b] and x restored, index 1 is
                // removed, i returns to 1 and the second x is removed, leaving [a, b].
                for (int i = 0; i < recycleBinRestoreTask.activity.pictures.size(); i++) {
                    PicturePOJO picturePOJO2 = recycleBinRestoreTask.activity.pictures.get(i);
                    if (picturePOJO2.picturePath.equals(picturePOJO.picturePath)) {
                        // selected and cropped are cleared on the removed object itself, so any
                        // other holder of that object sees it reset.
                        picturePOJO2.selected = false;
                        picturePOJO2.cropped = false;
                        recycleBinRestoreTask.activity.pictures.remove(picturePOJO2);
                        recycleBinRestoreTask.activity.binAdapter.notifyItemRemoved(i);
                        i--;
                    }
                }
                return;
            case 23:
                PasswordLockFragment passwordLockFragment = (PasswordLockFragment) this.first;
                View view = (View) this.second;
                // Binds the lock fragment's pin dots, keypad, reset text and error snackbar from
                // the root view in second, with the fragment itself as keypad listener, tinting
                // with materialColors[colorPos]. There is no catch here, so a colorPos outside
                // that array throws out of run.
                passwordLockFragment.addLockCard.setCardBackgroundColor(passwordLockFragment.getResources().getColor(MediaUtils.materialColors[passwordLockFragment.colorPos]));
                passwordLockFragment.pinDot1 = (ImageView) view.findViewById(R.id.im1);
                passwordLockFragment.pinDot2 = (ImageView) view.findViewById(R.id.im2);
                passwordLockFragment.pinDot3 = (ImageView) view.findViewById(R.id.im3);
                passwordLockFragment.pinDot4 = (ImageView) view.findViewById(R.id.im4);
                ((NumberKeyboard) view.findViewById(R.id.numberKeyboard)).setListener(passwordLockFragment);
                passwordLockFragment.addLockCard.setOnClickListener(new PasswordDialogClickListener(passwordLockFragment, 0));
                passwordLockFragment.pinDisplay = (TextView) view.findViewById(R.id.password_text_view);
                // Duration 0 is Snackbar.LENGTH_LONG; the snackbar is only built and stored in
                // listener here, not shown, and serves as a container for a custom error layout.
                passwordLockFragment.listener = Snackbar.make(passwordLockFragment.getActivity().findViewById(android.R.id.content), "message", 0);
                View view2 = passwordLockFragment.listener.getView();
                // The snackbar's view must be a Snackbar.SnackbarLayout for the padding and
                // addView calls below.
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) view2;
                // The stock text is made invisible rather than gone, so it still takes its place
                // in the layout.
                view2.setBackgroundColor(ContextCompat.getColor(passwordLockFragment.getActivity(), R.color.Transparent));
                ((TextView) view2.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
                View inflate2 = LayoutInflater.from(passwordLockFragment.getActivity()).inflate(R.layout.snackbar_layout, null);
                passwordLockFragment.errorText = (TextView) inflate2.findViewById(R.id.snack_bar_textview);
                ((CardView) inflate2.findViewById(R.id.snack_bar_textview_layout)).setCardBackgroundColor(passwordLockFragment.getResources().getColor(MediaUtils.materialColors[passwordLockFragment.colorPos]));
                snackbarLayout.setPadding(10, 10, 10, 10);
                // The custom layout goes in at child index 0, ahead of the stock children, and its
                // text view is kept in errorText. The padding values are raw pixels.
                snackbarLayout.addView(inflate2, 0);
                // This view's background must be a GradientDrawable for the cast on the next line,
                // which tints it with the same material colour.
                TextView textView = (TextView) view.findViewById(R.id.reset_text_view);
                ((GradientDrawable) textView.getBackground()).setColor(passwordLockFragment.getResources().getColor(MediaUtils.materialColors[passwordLockFragment.colorPos]));
                textView.setOnClickListener(new PasswordDialogClickListener(passwordLockFragment, 1));
                return;
            case 24:
                PasswordLockFragment passwordLockFragment2 = (PasswordLockFragment) this.first;
                Dialog dialog8 = (Dialog) this.second;
                int keyIndex = PasswordLockFragment.INITIAL_KEY_INDEX;
                try {
                    if (dialog8.isShowing()) {
                        dialog8.dismiss();
                    }
                    Intent intent8 = new Intent(passwordLockFragment2.getActivity(), PasswordResetActivity.class);
                    intent8.putExtra("editActivity", false);
                    // Launched through the fragment, so the result with request code 1045 is
                    // delivered to the fragment's onActivityResult.
                    passwordLockFragment2.startActivityForResult(intent8, 1045);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 25:
                RecycleBinItemFragment recycleBinItemFragment = (RecycleBinItemFragment) this.first;
                String str3 = (String) this.second;
                // Plays the video at the given path from its start: path set, focus requested,
                // playback started, then seekTo(0) rewinds to the beginning.
                recycleBinItemFragment.videoView.setVideoPath(str3);
                recycleBinItemFragment.videoView.requestFocus();
                recycleBinItemFragment.videoView.startPlayback();
                recycleBinItemFragment.videoView.seekTo(0);
                return;
            default:
                // Reached for kind 26 and every other unlisted value; the same playback steps as
                // kind 25, for a PictureFragment2.
                PictureFragment2 pictureFragment2 = (PictureFragment2) this.first;
                String str4 = (String) this.second;
                pictureFragment2.videoView.setVideoPath(str4);
                pictureFragment2.videoView.requestFocus();
                pictureFragment2.videoView.startPlayback();
                pictureFragment2.videoView.seekTo(0);
                return;
        }
    }
}
