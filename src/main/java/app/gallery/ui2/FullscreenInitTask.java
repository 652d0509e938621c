/*
 * Runs one of two setup steps for the FullscreenActivity held by a FileOperationTask. Mode 0 makes
 * the toolbar the action bar and places it and a bottom spacer around the status and navigation
 * bars. It then calls setupLayout, may start folder loading, records free space, and posts mode 1
 * one second later. Mode 1 binds the four PIN dots and the number keyboard to the activity and
 * tints the dots.
 */
package app.gallery.ui2;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import androidx.core.content.ContextCompat;
import permissions.PermissionHelper;
import app.gallery.ui.MediaUtils;

import java.util.Objects;

public final class FullscreenInitTask implements Runnable {

    public final int mode;
    public final FileOperationTask holder;

    public FullscreenInitTask(FileOperationTask holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                FullscreenActivity activity = holder.activity;
                try {
                    activity.setSupportActionBar(this.holder.activity.toolbar);
                    this.holder.activity.toolbar.setTitleTextColor(ContextCompat.getColor(this.holder.activity.getApplicationContext(), R.color.white));
                    // requireNonNull throws when the activity has no support action bar. The catch
                    // below then skips every later step of mode 0, including posting mode 1.
                    Objects.requireNonNull(this.holder.activity.getSupportActionBar()).setHomeAsUpIndicator(R.mipmap.back);
                    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                    // Only the y part of the navigation bar size is used, as the bar's height.
                    activity.navigationBarHeight = MediaUtils.getNavigationBarSize(this.holder.activity).y;
                    activity.statusBarHeight = MediaUtils.getStatusBarHeight(this.holder.activity);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The top margin equals the status bar height, so with a 63 px status bar the
                    // toolbar starts 63 px down, just below the bar.
                    layoutParams.setMargins(0, this.holder.activity.statusBarHeight, 0, 0);
                    this.holder.activity.toolbar.setLayoutParams(layoutParams);
                    // With no navigation bar the spacer collapses to zero height and is hidden.
                    // Otherwise it takes the bar's height, so a 126 px bar gives a visible 126 px
                    // spacer.
                    if (this.holder.activity.navigationBarHeight == 0) {
                        this.holder.activity.navigationBarSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                        this.holder.activity.navigationBarSpacer.setVisibility(View.INVISIBLE);
                    } else {
                        this.holder.activity.navigationBarSpacer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.holder.activity.navigationBarHeight));
                        this.holder.activity.navigationBarSpacer.setVisibility(View.VISIBLE);
                    }
                    this.holder.activity.setupLayout();
                    boolean permissionsGranted = PermissionHelper.hasStorageAccess(this.holder.activity);
                    // foldersLoaded is a static flag on GalleryFoldersActivity. Folder setup
                    // starts only while it is false and storage access is granted. The setup runs
                    // on the thread pool, so it can run alongside other AsyncTasks.
                    if (!GalleryFoldersActivity.foldersLoaded) {
                        if (permissionsGranted) {
                            activity.folderSetupTask = new FolderSetupTask(this.holder.activity, this.holder.activity, 1);
                            activity.folderSetupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                    // Free space is read once here. Mode 1 is then posted 1000 ms later, through a
                    // Handler on the current thread's looper.
                    activity.internalFreeSpace = MediaUtils.getInternalFreeSpace();
                    activity.externalFreeSpace = MediaUtils.getExternalFreeSpace();
                    (new Handler()).postDelayed(new FullscreenInitTask(this.holder, 1), 1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                // Unlike mode 0, this branch has no try, so if any of these views is missing, the
                // resulting exception propagates out of run.
                this.holder.activity.pinDot1 = this.holder.activity.findViewById(R.id.im1);
                this.holder.activity.pinDot2 = this.holder.activity.findViewById(R.id.im2);
                this.holder.activity.pinDot3 = this.holder.activity.findViewById(R.id.im3);
                this.holder.activity.pinDot4 = this.holder.activity.findViewById(R.id.im4);
                NumberKeyboard NumKeyboard = this.holder.activity.findViewById(R.id.numberKeyboard);
                // Key presses from the keyboard go to the activity itself.
                NumKeyboard.setListener(this.holder.activity);
                NumKeyboard.setRightAuxButtonIcon(R.drawable.back_space_lock);
                NumKeyboard.setNumberKeyBackground(R.drawable.numberkeyboard_key_bg_normal_white);
                // All four dots get the same icons_color tint.
                this.holder.activity.pinDot1.setColorFilter(this.holder.activity.getResources().getColor(R.color.icons_color));
                this.holder.activity.pinDot2.setColorFilter(this.holder.activity.getResources().getColor(R.color.icons_color));
                this.holder.activity.pinDot3.setColorFilter(this.holder.activity.getResources().getColor(R.color.icons_color));
                this.holder.activity.pinDot4.setColorFilter(this.holder.activity.getResources().getColor(R.color.icons_color));
                break;
        }
    }
}
