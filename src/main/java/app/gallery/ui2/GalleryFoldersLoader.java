package app.gallery.ui2;

import android.os.Parcelable;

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
    public final ArrayList doInBackground() {
        ArrayList list;
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        try {
            list = new MediaFolderLoader(galleryFoldersActivity.getApplicationContext()).loadFolders(galleryFoldersActivity.folderSortType, galleryFoldersActivity.folderSortOrder);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    public final void onPostExecute(Object obj) {
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        List list = (List) obj;
        try {
            if (galleryFoldersActivity.folderList.size() > 0) {
                galleryFoldersActivity.folderList.clear();
            }
            if (list != null && list.size() > 0) {
                galleryFoldersActivity.folderList.addAll(list);
                galleryFoldersActivity.firstFolder = (ImageFolder) list.get(0);
                galleryFoldersActivity.totalItemCount = galleryFoldersActivity.firstFolder.itemCount;
                ImageCache.getInstance().folders = galleryFoldersActivity.folderList;
                galleryFoldersActivity.countTextView.setText(String.valueOf(galleryFoldersActivity.totalItemCount));
                BackgroundExecutor.release(BackgroundExecutor.getInstance());
                Parcelable parcelable = galleryFoldersActivity.savedListState;
                if (parcelable != null) {
                    // Restores the scroll position with whichever layout manager is in use
                    LinearLayoutManager layoutManager = galleryFoldersActivity.linearLayoutManager;
                    (layoutManager == null ? galleryFoldersActivity.gridLayoutManager : layoutManager).onRestoreInstanceState(parcelable);
                }
                if (galleryFoldersActivity.emptyView.getVisibility() == 0) {
                    galleryFoldersActivity.emptyView.setVisibility(8);
                    galleryFoldersActivity.recyclerView.setVisibility(0);
                    FolderAdapter adapter = new FolderAdapter(list, galleryFoldersActivity, galleryFoldersActivity, galleryFoldersActivity.viewMode, galleryFoldersActivity.spanCount, galleryFoldersActivity.thumbnailSize, MediaUtils.materialColors[galleryFoldersActivity.colorPosition]);
                    galleryFoldersActivity.folderAdapter = adapter;
                    galleryFoldersActivity.recyclerView.setAdapter(adapter);
                } else {
                    galleryFoldersActivity.folderAdapter.notifyDataSetChanged();
                }
            } else {
                galleryFoldersActivity.countTextView.setText(String.valueOf(0));
                if (list.size() == 0) {
                    galleryFoldersActivity.folderList.clear();
                    galleryFoldersActivity.folderAdapter.notifyDataSetChanged();
                    galleryFoldersActivity.emptyView.setVisibility(0);
                    galleryFoldersActivity.recyclerView.setVisibility(8);
                }
            }
            galleryFoldersActivity.loadingView.setVisibility(8);
            if (galleryFoldersActivity.isReloading) {
                galleryFoldersActivity.isReloading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
