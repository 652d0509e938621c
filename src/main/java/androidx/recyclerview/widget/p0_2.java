package androidx.recyclerview.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FavouriteListClass;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.activities.RecycleBinActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.fragments.PictureFragment;
import com.velradex.gallery.smart.fragments.VideoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.adapter.FolderAdapter;
import app.gallery.select.MultiSelectActionCallback;
import app.gallery.ui2.FileTask;
import app.gallery.ui2.UiActionRunnable;
import app.gallery.ui2.VaultMoveTask2;
import dialogs.DialogCallback;

/**
 * Callbacks bound to one screen, chosen by mode; b is that screen (or task). Modes 0
 * (FavouriteListClass) and 3 (RecycleBinActivity) are drag-selection callbacks; 1 (FileTask, the
 * move-to-vault question) and 2 (PrivacyListActivity, the move-out-of-vault question) are
 * ConfirmDialog callbacks; 5 (PictureFragment) and 6 (VideoFragment) are the storage-permission
 * callbacks whose j() runs once access is there.
 */
public final class p0_2 implements DialogCallback, MultiSelectActionCallback {
    public final int a;
    public final Object b;

    public p0_2(Object target, int mode) {
        this.a = mode;
        this.b = target;
    }

    /** Storage access is granted: the fragment loads its folders. */
    public final void j() {
        switch (a) {
            case 5:
                ((PictureFragment) b).loadFolders();
                return;
            case 6:
                ((VideoFragment) b).loadFolders();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onConfirm() {
        switch (a) {
            case 1:
                // The move starts 250 ms later on the main looper, as the other vault questions do.
                new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(this, 2), 250);
                return;
            case 2:
                moveOutOfVault((PrivacyListActivity) b);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCancel() {
        switch (a) {
            case 1:
                ((FileTask) b).activity.vaultDialog.dismiss();
                return;
            case 2:
                ((PrivacyListActivity) b).moveOutDialog.dismiss();
                return;
            default:
                return;
        }
    }

    /**
     * Moves the long-pressed vault folder back to folderPath. Below API 30 plain file access does
     * it. From API 30 the folder needs a tree grant: a kept grant is used at once, otherwise the
     * folder picker opens at folderPath (request 2001) and onActivityResult starts the move.
     */
    private static void moveOutOfVault(PrivacyListActivity activity) {
        if (!activity.moveOutDialog.getLabel().equalsIgnoreCase(activity.getString(R.string.move_out))) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            DocumentFile folder = com.bumptech.glide.c_2.r(activity, new File(activity.folderPath));
            if (folder == null) {
                activity.waitingForFolderPick = true;
                activity.isGoingToNextActivity = true;
                Intent pickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                pickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                pickerIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialPickerUri(activity.folderPath));
                activity.startActivityForResult(pickerIntent, 2001);
                return;
            }
            activity.rootDocumentFile = folder;
        }
        if (activity.tabPosition == 0) {
            new VaultMoveTask2(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else if (activity.tabPosition == 1) {
            new VaultMoveTask2(activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /** The picker's start location for path, as a document address on the primary storage. */
    private static Uri initialPickerUri(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String relative = path.startsWith(root) ? path.substring(root.length()).replaceFirst("^/+", "") : "";
        return DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:" + relative);
    }

    @Override
    public final HashSet getSelection() {
        HashSet selection = new HashSet();
        try {
            switch (a) {
                case 0: {
                    FavouriteListClass activity = (FavouriteListClass) b;
                    FolderAdapter adapter = activity.tabPosition == 0 ? activity.picturesAdapter : activity.videosAdapter;
                    selection = adapter.selectedItems;
                    break;
                }
                case 3:
                    selection = ((RecycleBinActivity) b).binAdapter.selectedItems;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selection;
    }

    @Override
    public final void updateSelection(int start, int end, boolean selected) {
        try {
            switch (a) {
                case 0:
                    updateFavourites((FavouriteListClass) b, start, end, selected);
                    return;
                case 3:
                    updateBin((RecycleBinActivity) b, start, end, selected);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The current favourites tab takes the swept items in or out of its selection, by path. */
    private static void updateFavourites(FavouriteListClass activity, int start, int end, boolean selected) {
        boolean pictures = activity.tabPosition == 0;
        List items = pictures ? activity.pictures : activity.videos;
        ArrayList chosen = pictures ? activity.selectedPictures : activity.selectedVideos;
        FolderAdapter adapter = pictures ? activity.picturesAdapter : activity.videosAdapter;
        for (int position = start; position <= end; position++) {
            String path = ((PicturePOJO) items.get(position)).picturePath;
            if (selected && !chosen.contains(path)) {
                chosen.add(path);
                adapter.selectPosition(position);
            } else if (!selected && chosen.contains(path)) {
                chosen.remove(path);
                adapter.deselectPosition(position);
            }
        }
        boolean all = chosen.size() == items.size();
        activity.selectAllState = all ? 2 : 1;
        if (activity.selectAllItem != null) {
            activity.selectAllItem.setIcon(all ? R.drawable.ic_check_all : R.drawable.ic_check_box);
        }
        activity.toolbar.setTitle(chosen.size() + " Selected");
    }

    /** The recycle bin takes the swept items in or out of its selection, by bin path. */
    private static void updateBin(RecycleBinActivity activity, int start, int end, boolean selected) {
        for (int position = start; position <= end; position++) {
            PicturePOJO item = activity.pictures.get(position);
            if (selected && !activity.selectedPaths.contains(item.outputPath)) {
                activity.selectedPaths.add(item.outputPath);
                activity.binAdapter.selectItem(position);
                item.selected = true;
                item.cropped = true;
            } else if (!selected && activity.selectedPaths.contains(item.outputPath)) {
                activity.selectedPaths.remove(item.outputPath);
                activity.binAdapter.deselectItem(position);
                item.selected = false;
                item.cropped = false;
            }
        }
        activity.selectAllCheckBox.setChecked(activity.selectedPaths.size() == activity.pictures.size());
        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
    }
}
