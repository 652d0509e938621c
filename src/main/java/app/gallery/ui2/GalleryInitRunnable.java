/*
 * Runs one step of the gallery folder screen on a GalleryFoldersActivity, chosen by the action
 * code fixed at construction. Action 0 shows the move-to-vault confirmation. Action 1 sets up the
 * screen, including the drawer menu, a custom snackbar and, with storage access, folder setup.
 * Actions 2 and 8 open the system folder-tree picker at the selected path. Other codes refresh or
 * unhide rows, add the pager tabs, drop removed folders, or show a toast.
 */
package app.gallery.ui2;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.gallery.ui.MediaUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.documentfile.provider.DocumentFile;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import dialogs.ConfirmDialog;
import permissions.PermissionHelper;

import java.io.File;

public final class GalleryInitRunnable implements Runnable{
    public final GalleryFoldersActivity activity;

    public final int action;

    public GalleryInitRunnable(GalleryFoldersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action){
            case 0: {
                // The dialog closes with back but not with a touch outside. Confirming runs
                // ConsentDialogCallback action 5.
                activity.moveToVaultDialog = new ConfirmDialog(activity, activity.getString(R.string.move_to_vault),
                        activity.getString(R.string.move), activity.getString(R.string.vault_folder_confirmation_message_in));
                activity.moveToVaultDialog.setCanceledOnTouchOutside(false);
                activity.moveToVaultDialog.setCancelable(true);
                // The callback is attached before show, so it is in place when the user confirms.
                ConfirmDialog dialog = activity.moveToVaultDialog;
                dialog.callback = new ConsentDialogCallback(activity, 5);
                dialog.show();
                break;
            }
            case 1:
                try {
                    activity.loadingView = (LinearLayout) activity.findViewById(R.id.progress_bar_layout);
                    // The progress bar's spinner is tinted with the theme color; materialColors
                    // holds color resource ids indexed by themeIndex, resolved through getColor.
                    Drawable indeterminateDrawable = ((ProgressBar) activity.findViewById(R.id.progress_bar1))
                            .getIndeterminateDrawable();
                    Resources resources = activity.getResources();
                    int[] themeColors = MediaUtils.materialColors;
                    DrawableCompat.setTint(indeterminateDrawable, resources.getColor(themeColors[activity.themeIndex]));
                    activity.setupViews();
                    TextView favorites = (TextView) activity.findViewById(R.id.favorites);
                    TextView share = (TextView) activity.findViewById(R.id.share);
                    TextView rateUs = (TextView) activity.findViewById(R.id.rate_us);
                    TextView showFolderSize = (TextView) activity.findViewById(R.id.show_folder_size);
                    TextView changeTheme = (TextView) activity.findViewById(R.id.change_theme);
                    TextView privacy = (TextView) activity.findViewById(R.id.privacy);
                    TextView recycleBin = (TextView) activity.findViewById(R.id.recycle_bin);
                    TextView faq = (TextView) activity.findViewById(R.id.faq);
                    // The end drawable reflects the current showFolderValue setting: check_all
                    // when it is on, check_box when it is off.
                    if (activity.showFolderValue) {
                        showFolderSize.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_size, 0,
                                R.drawable.ic_check_all_black, 0);
                    } else {
                        showFolderSize.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_size, 0,
                                R.drawable.ic_check_box_black, 0);
                    }
                    // FolderMoveTask with code 6 runs on the thread pool while the rest of this
                    // setup continues.
                    activity.loadTask = new FolderMoveTask(activity, 6);
                    activity.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // The pictures, movies and DCIM directories are built under the external
                    // storage root only on API level 30 and above; on lower levels those fields
                    // are not assigned here.
                    if (Build.VERSION.SDK_INT >= 30) {
                        activity.picturesDir = new File(Environment.getExternalStorageDirectory() + "/"
                                + Environment.DIRECTORY_PICTURES);
                        activity.moviesDir = new File(Environment.getExternalStorageDirectory() + "/"
                                + Environment.DIRECTORY_MOVIES);
                        activity.dcimDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
                    }
                    showFolderSize.setOnClickListener(new ClickActionListener(1, activity, showFolderSize));
                    // Each drawer entry gets GalleryMenuClickListener with its own code from 18 to
                    // 24, and the snackbar action below uses 25.
                    favorites.setOnClickListener(new GalleryMenuClickListener(activity, 18));
                    recycleBin.setOnClickListener(new GalleryMenuClickListener(activity, 19));
                    changeTheme.setOnClickListener(new GalleryMenuClickListener(activity, 20));
                    privacy.setOnClickListener(new GalleryMenuClickListener(activity, 21));
                    share.setOnClickListener(new GalleryMenuClickListener(activity, 22));
                    rateUs.setOnClickListener(new GalleryMenuClickListener(activity, 23));
                    faq.setOnClickListener(new GalleryMenuClickListener(activity, 24));
                    activity.setupDrawer();
                    // The snackbar's own text view is hidden, so the string passed to make never
                    // shows. Its background is made transparent, and the inflated layout is
                    // inserted at index 0 with 10 pixels of padding to carry the visible text and
                    // action.
                    activity.snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "message", 0);
                    View snackbarView = activity.snackbar.getView();
                    Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbarView;
                    snackbarView.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.Transparent));
                    ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
                    // Custom content placed inside the snackbar
                    View customView = LayoutInflater.from(activity).inflate(R.layout.snackbar_layout, null);
                    activity.snackbarText = (TextView) customView.findViewById(R.id.snack_bar_textview);
                    activity.snackbarActionText = (TextView) customView.findViewById(R.id.view_text);
                    ((CardView) customView.findViewById(R.id.snack_bar_textview_layout))
                            .setCardBackgroundColor(activity.getResources().getColor(themeColors[activity.themeIndex]));
                    layout.setPadding(10, 10, 10, 10);
                    layout.addView(customView, 0);
                    activity.snackbarActionText.setOnClickListener(new GalleryMenuClickListener(activity, 25));
                    // Data setup runs only with storage access, initData runs only while initDone
                    // is false, and FolderSetupTask gets the activity in both roles with code 2.
                    if (PermissionHelper.hasStorageAccess(activity)) {
                        if (!activity.initDone) {
                            activity.initData();
                        }
                        activity.folderSetupTask = new FolderSetupTask(activity, activity, 2);
                        activity.folderSetupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String path = activity.selectedPath;
                    // A selectedPath equal to the first storage root sets flagF, and one equal to
                    // the second root sets flagE; neither flag is set for other paths.
                    if (path != null) {
                        if (path.equals(activity.firstStorageDir.getAbsolutePath())) {
                            MediaUtils.flagF = true;
                        } else if (activity.selectedPath.equals(activity.secondStorageDir.getAbsolutePath())) {
                            MediaUtils.flagE = true;
                        }
                    }
                    DocumentFile documentFile = DocumentFile.fromFile(new File(activity.selectedPath));
                    // The tree picker opens at the URI of the selected path, and request code 250
                    // identifies its result in the activity. The permission dialog is closed after
                    // launch if it is still showing.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.addFlags(65);
                    intent.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                    activity.startActivityForResult(intent, 250);
                    if (activity.permissionDialog.isShowing()) {
                        activity.permissionDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Action 3 and the default branch show the same toast.
            case 3:
                Toast.makeText(activity, "File already exists..", Toast.LENGTH_LONG).show();
                break;
            case 4:
                // Only the row at selectedPosition is rebound; actions 4 and 6 do this for the
                // picture and video adapters.
                activity.folderAdapter.notifyItemChanged(activity.selectedPosition);
                break;
            case 5:
                // Every folder's hidden flag is cleared in place; this branch sends no adapter
                // notification.
                for (int i = 0; i < activity.folderList.size(); i++) {
                    ImageFolder folder = activity.folderList.get(i);
                    if (folder.hidden) {
                        folder.hidden = false;
                    }
                }
                break;
            case 6:
                activity.videoFoldersAdapter.notifyItemChanged(activity.selectedPosition);
                break;
            case 7:
                for (int i = 0; i < activity.videoFolders.size(); i++) {
                    ImageFolder folder = activity.videoFolders.get(i);
                    if (folder.hidden) {
                        folder.hidden = false;
                    }
                }
                break;
            case 8:
                try {
                    String path = activity.selectedPath;
                    if (path != null) {
                        if (path.equals(activity.firstStorageDir.getAbsolutePath())) {
                            MediaUtils.flagF = true;
                        } else if (activity.selectedPath.equals(activity.secondStorageDir.getAbsolutePath())) {
                            MediaUtils.flagE = true;
                        }
                    }
                    // Same flow as action 2, except that it closes folderAccessDialog instead of
                    // the permission dialog.
                    DocumentFile documentFile = DocumentFile.fromFile(new File(activity.selectedPath));
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.addFlags(65);
                    intent.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                    activity.startActivityForResult(intent, 250);
                    if (activity.folderAccessDialog.isShowing()) {
                        activity.folderAccessDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                // Adding order fixes the tab positions: Album first, then Videos, then Privacy.
                activity.pagerAdapter.addFragment(activity.albumFragment, "Album");
                activity.pagerAdapter.addFragment(activity.videoFragment, "Videos");
                activity.pagerAdapter.addFragment(activity.privacyFragment, "Privacy");
                break;
            case 10:
                // Each removed path is matched against each folder's path, and a match is removed
                // and reported at index j. Example: removedFolderPaths ["/x"] with folders /a, /x,
                // /b removes /x and notifies index 1.
                for (int i = 0; i < activity.removedFolderPaths.size(); i++) {
                    for (int j = 0; j < activity.folderList.size(); j++) {
                        ImageFolder folder = activity.folderList.get(j);
                        if (folder.folderPath != null && folder.folderPath.equals(activity.removedFolderPaths.get(i))) {
                            activity.folderList.remove(folder);
                            activity.folderAdapter.notifyItemRemoved(j);
                        }
                    }
                }
                break;
            case 11:
                // Same matching as action 10, applied to videoFolders and the video adapter.
                for (int i = 0; i < activity.removedVideoPaths.size(); i++) {
                    for (int j = 0; j < activity.videoFolders.size(); j++) {
                        ImageFolder folder = activity.videoFolders.get(j);
                        if (folder.folderPath != null && folder.folderPath.equals(activity.removedVideoPaths.get(i))) {
                            activity.videoFolders.remove(folder);
                            activity.videoFoldersAdapter.notifyItemRemoved(j);
                        }
                    }
                }
                break;
            default:
                Toast.makeText(activity, "File already exists..", Toast.LENGTH_LONG).show();
        }
    }
}
