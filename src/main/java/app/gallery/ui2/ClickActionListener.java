/*
 * Dispatches a view click to one of nine behaviours picked by the actionId given at construction,
 * casting target and extra to the types that branch expects. Six branches (0, 2, 3, 4, 5 and
 * default) post an ActionRunnable to the main looper 250 ms later, passing a branch-specific code
 * with the target and its Dialog. Branch 1 toggles the folder-size display on
 * GalleryFoldersActivity and pushes the new flag to both adapters, the preferences and both
 * fragments. Branches 6 and 7 forward a row click from a folder adapter to its listener, using the
 * holder's adapter position.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.LockScreenActivity;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.activities.RecycleBinActivity;

import java.io.File;

import app.adapter.FolderAdapter;
import app.adapter.FolderAdapter2;
import app.adapter.FolderSummaryViewHolder;
import app.adapter.MediaViewHolder;
import app.common.ActionRunnable;
import app.privacy2.PasswordLockFragment;

/** Handles clicks for several screens, chosen by actionId. */
public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 7 falls to the default branch, which
     * expects a PasswordLockFragment.
     */
    public final int actionId;
    /**
     * Each branch casts this before any try block, so a target of the wrong type throws
     * ClassCastException out of onClick.
     */
    public final Object target;
    /**
     * A Dialog for the delayed branches, a TextView for branch 1, and a view holder for branches 6
     * and 7.
     */
    public final Object extra;

    public ClickActionListener(int actionId, Object target, Object extra) {
        this.actionId = actionId;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                final FullScreenBinFilesActivity activity = (FullScreenBinFilesActivity) target;
                final Dialog dialog = (Dialog) extra;
                final int defaultIndex = FullScreenBinFilesActivity.DEFAULT_INDEX;
                // Posting instead of running inline defers ActionRunnable code 12 by 250 ms on the
                // main thread, so it runs after this click handler has returned; the other delayed
                // branches use codes 18, 19, 20, 21 and 24 in the same way.
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(12, activity, dialog), 250L);
                break;
            }
            case 1: {
                final GalleryFoldersActivity activity2 = (GalleryFoldersActivity)target;
                final TextView textView = (TextView) extra;
                try {
                    // The drawer closes first, then the flag flips: false becomes true with the
                    // check-all icon on the right, and true becomes false with the empty check-box
                    // icon.
                    activity2.drawerLayout.closeDrawer(activity2.drawerView);
                    if (!activity2.showFolderValue) {
                        activity2.showFolderValue = true;
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_size, 0, R.drawable.ic_check_all_black, 0);
                    } else {
                        activity2.showFolderValue = false;
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_size, 0, R.drawable.ic_check_box_black, 0);
                    }
                    // Both adapters and both fragments receive the same folderList, viewType and
                    // new flag, so the image and video views show the same setting.
                    activity2.imageFoldersAdapter.updateFolderValue(activity2.folderList, activity2.viewType, activity2.showFolderValue);
                    activity2.videoFoldersAdapter.updateFolderValue(activity2.folderList, activity2.viewType, activity2.showFolderValue);
                    // apply() writes the preference asynchronously; after this click the key
                    // showFolderValue holds the new flag.
                    activity2.editor.putBoolean("showFolderValue", activity2.showFolderValue);
                    activity2.editor.apply();
                    activity2.albumFragment.refresh(activity2.folderList, activity2.viewType, activity2.folderSortOrder, activity2.contentSortString, activity2.showFolderValue);
                    activity2.videoFragment.refresh(activity2.folderList, activity2.viewType, activity2.folderSortOrder, activity2.contentSortString, activity2.showFolderValue);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            case 2: {
                final LockScreenActivity activity3 = (LockScreenActivity) target;
                final Dialog dialog2 = (Dialog) extra;
                final int defaultIndex2 = LockScreenActivity.DEFAULT_INDEX;
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(18, activity3, dialog2), 250L);
                break;
            }
            case 3: {
                final MultiSelectionImagesVideosToVaultActivity mSIVTVA = (MultiSelectionImagesVideosToVaultActivity) target;
                final Dialog dialog3 = (Dialog) extra;
                final int defaultPosition = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(19, mSIVTVA, dialog3), 250L);
                break;
            }
            case 4: {
                final PrivacyListActivity activity5 = (PrivacyListActivity)target;
                final Dialog dialog4 = (Dialog)extra;
                final File appDocumentsDir = PrivacyListActivity.documentsAppDir;
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(20, activity5, dialog4), 250L);
                break;
            }
            case 5: {
                final RecycleBinActivity activity6 = (RecycleBinActivity)target;
                final Dialog dialog5 = (Dialog)extra;
                final int defaultValue = RecycleBinActivity.DEFAULT_INDEX;
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(21, activity6, dialog5), 250L);
                break;
            }
            case 6: {
                final FolderAdapter folderAdapter = (FolderAdapter) target;
                final MediaViewHolder holder2 = (MediaViewHolder) extra;
                try {
                    // The position is passed on exactly as returned, including -1 when the holder
                    // has no adapter position; exceptions from the listener are printed and
                    // swallowed.
                    folderAdapter.folderListener.onItemClick(holder2.getAdapterPosition(), folderAdapter.folderItems);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            }
            case 7: {
                final FolderAdapter2 folderAdapter2 = (FolderAdapter2) target;
                final FolderSummaryViewHolder holder3 = (FolderSummaryViewHolder) extra;
                final int position3 = holder3.getAdapterPosition();
                // A negative position (-1 when the holder is detached or waiting for layout) ends
                // the branch without touching currentFolderKey.
                if (position3 < 0) {
                    break;
                }
                // The key is stored before the listener runs, so it stays the current folder
                // afterwards; the listener gets the position, the full key and its last path
                // segment, e.g. /storage/emulated/0/DCIM/Camera gives Camera.
                folderAdapter2.currentFolderKey = (String) folderAdapter2.folderKeys.get(position3);
                folderAdapter2.listener.onFolderClick(position3, folderAdapter2.currentFolderKey, new File(folderAdapter2.currentFolderKey).getName());
                break;
            }
            default: {
                // Every actionId other than 0 to 7 lands here, including negative values.
                final PasswordLockFragment passwordLockFragment = (PasswordLockFragment)target;
                final Dialog dialog6 = (Dialog)extra;
                final int initialKeyIndex = PasswordLockFragment.INITIAL_KEY_INDEX;
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(24, passwordLockFragment, dialog6), 250L);
                break;
            }
        }
    }
}
