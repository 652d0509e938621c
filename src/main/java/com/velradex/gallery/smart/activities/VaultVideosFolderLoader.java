/*
 * Loads every video folder for the vault's folder picker and shows them, or an empty view when
 * there are none, with "Videos" as the title. load() turns a null or failed lookup into an empty
 * list, so onResult() always gets a list. Only a non-empty list is stored in activity.videos and
 * ImageCache; in that case onResult() also shuts down the shared executor, sets the layout, view
 * cache and adapter, and fills folderNames.
 */
package com.velradex.gallery.smart.activities;

import android.view.View;

import app.adapter.FolderAdapter;
import cache.ImageCache;
import androidx.core.content.ContextCompat;
import app.gallery.MediaFolderLoader;
import tasks.LoaderTask;
import tasks.BackgroundExecutor;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Video counterpart of VaultImagesFolderLoader.
 */
public final class VaultVideosFolderLoader extends LoaderTask {

    /**
     * Activity that supplies the view settings and receives the video folder list, the adapter and
     * the folder names.
     */
    public final ImagesVideosFoldersToVaultActivity activity;

    public VaultVideosFolderLoader(ImagesVideosFoldersToVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayList<ImageFolder> load() {
        try {
            ArrayList<ImageFolder> folders = new MediaFolderLoader(activity.getApplicationContext()).loadVideoFolders();
            return folders != null ? folders : new ArrayList<ImageFolder>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public void onResult(Object result) {
        // The cast sits outside the try, and load() only ever returns an ArrayList for it to cast.
        List<ImageFolder> folders = (List<ImageFolder>) result;
        try {
            // With no folders, activity.videos and ImageCache keep their earlier values and the
            // executor is not shut down.
            if (folders.size() == 0) {
                activity.noDataLayout.setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            } else {
                activity.noDataLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);

                activity.videos = folders;
                ImageCache.getInstance().videos = activity.videos;

                BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());

                activity.videos.size();
                if (activity.viewType.equals("List")) {
                    ImagesVideosFoldersToVaultActivity.WrapContentLinearLayoutManager layoutManager = new ImagesVideosFoldersToVaultActivity.WrapContentLinearLayoutManager(activity);
                    activity.recyclerView.setLayoutManager(layoutManager);
                } else if (activity.viewType.equals("Grid")) {
                    ImagesVideosFoldersToVaultActivity.WrapContentGridLayoutManager gridLayoutManager = new ImagesVideosFoldersToVaultActivity.WrapContentGridLayoutManager(activity, activity.spanCount);
                    activity.recyclerView.setLayoutManager(gridLayoutManager);
                }
                activity.recyclerView.setHasFixedSize(true);
                // Keeps up to 20 off-screen item views before they are recycled.
                activity.recyclerView.setItemViewCacheSize(20);

                activity.adapterHolder = new FolderAdapter(activity.videos, activity, activity, activity.spanCount, activity.viewType, false);
                activity.recyclerView.setAdapter(activity.adapterHolder);

                for (int index = 0; index < activity.videos.size(); index++) {
                    // Appends to folderNames without clearing it first, so repeated runs add the
                    // names again.
                    activity.folderNames.add(((ImageFolder) activity.videos.get(index)).folderName);
                }
            }
            // Runs in both the empty and the non-empty case.
            activity.progressBarLayout.setVisibility(View.GONE);
            activity.toolbar.setTitle("Videos");
            activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
