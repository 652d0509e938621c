/*
 * Loads the device's picture folders and applies them to the folder screen. load reads the
 * activity's sort settings and returns the sorted folder list, or null if anything throws.
 * onResult takes that list and refills the activity's folderList. It then publishes the list to
 * the image cache and either builds a new folder adapter or tells the current one to redraw. Last,
 * it hides the loading view. Both methods read and write fields of the same activity, so they rely
 * on it still being there when the result comes in.
 */
package app.gallery.ui2;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.FolderAdapter;
import cache.ImageCache;
import app.gallery.MediaFolderLoader;
import app.gallery.ui.MediaUtils;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public final class GalleryFoldersLoader extends LoaderTask {
    public final GalleryFoldersActivity activity;

    public GalleryFoldersLoader(GalleryFoldersActivity galleryFoldersActivity) {
        this.activity = galleryFoldersActivity;
    }

    @Override
    public final ArrayList load() {
        // A null result tells onResult the load failed; it then takes the no-folders branch.
        ArrayList list;
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        try {
            list = new MediaFolderLoader(galleryFoldersActivity.getApplicationContext()).loadSortedPictureFolders(galleryFoldersActivity.contentSortString, galleryFoldersActivity.folderSortOrder);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    public final void onResult(Object obj) {
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        List list = (List) obj;
        try {
            // The shared list is emptied first, so a refresh replaces the earlier folders instead
            // of adding to them.
            if (galleryFoldersActivity.folderList.size() > 0) {
                galleryFoldersActivity.folderList.clear();
            }
            if (list != null && list.size() > 0) {
                galleryFoldersActivity.folderList.addAll(list);
                // The first folder of the sorted result supplies the number shown in
                // mediaCountText.
                galleryFoldersActivity.firstFolder = (ImageFolder) list.get(0);
                galleryFoldersActivity.firstFolderCount = galleryFoldersActivity.firstFolder.pictureCount;
                // The cache gets the same list object as the activity, so later changes to
                // folderList are also seen through the cache.
                ImageCache.getInstance().folders = galleryFoldersActivity.folderList;
                galleryFoldersActivity.mediaCountText.setText(String.valueOf(galleryFoldersActivity.firstFolderCount));
                BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
                Parcelable parcelable = galleryFoldersActivity.listState;
                if (parcelable != null) {
                    // Restores the scroll position with whichever layout manager is in use
                    LinearLayoutManager layoutManager = galleryFoldersActivity.linearLayoutManager;
                    (layoutManager == null ? galleryFoldersActivity.gridLayoutManager : layoutManager).onRestoreInstanceState(parcelable);
                }
                // While the empty layout is showing, the recycler is shown again with a new
                // adapter built from the result list and theme colour. Otherwise the existing
                // adapter is only told to redraw.
                if (galleryFoldersActivity.emptyLayout.getVisibility() == View.VISIBLE) {
                    galleryFoldersActivity.emptyLayout.setVisibility(View.GONE);
                    galleryFoldersActivity.folderRecyclerView.setVisibility(View.VISIBLE);
                    FolderAdapter adapter = new FolderAdapter(list, galleryFoldersActivity, galleryFoldersActivity, galleryFoldersActivity.viewType, galleryFoldersActivity.spanCount, galleryFoldersActivity.showFolderValue, MediaUtils.materialColors[galleryFoldersActivity.themeIndex]);
                    galleryFoldersActivity.folderAdapter = adapter;
                    galleryFoldersActivity.folderRecyclerView.setAdapter(adapter);
                } else {
                    galleryFoldersActivity.folderAdapter.notifyDataSetChanged();
                }
            } else {
                // Reached for both a null and an empty result; the shown count drops to zero.
                galleryFoldersActivity.mediaCountText.setText(String.valueOf(0));
                // Only an empty list switches the screen to the empty layout and clears the
                // adapter's data.
                if (list.size() == 0) {
                    galleryFoldersActivity.folderList.clear();
                    galleryFoldersActivity.folderAdapter.notifyDataSetChanged();
                    galleryFoldersActivity.emptyLayout.setVisibility(View.VISIBLE);
                    galleryFoldersActivity.folderRecyclerView.setVisibility(View.GONE);
                }
            }
            // Runs after either branch, so a refresh always ends with the loading view hidden and
            // the refresh flag cleared.
            galleryFoldersActivity.loadingView.setVisibility(View.GONE);
            if (galleryFoldersActivity.isRefreshing) {
                galleryFoldersActivity.isRefreshing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
