/*
 * Loads every picture folder for the vault's folder picker and shows them, or an empty view when
 * there are none. load() never returns null, because a null or failed lookup becomes an empty
 * list. onResult() stores the list in the activity. When the list is non-empty, it also publishes
 * it to ImageCache, shuts down the shared executor, sets the layout and view cache, attaches a
 * FolderAdapter and appends each folder's name to folderNames. The toolbar title and progress bar
 * are set in both cases.
 */
package com.velradex.gallery.smart.activities;

import android.view.View;

import app.adapter.FolderAdapter;
import cache.ImageCache;
import androidx.core.content.ContextCompat;
import app.gallery.MediaFolderLoader;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public final class VaultImagesFolderLoader extends LoaderTask {

    /**
     * Activity that supplies viewType and spanCount and receives the folder list, the adapter and
     * the folder names.
     */
    public final ImagesVideosFoldersToVaultActivity activity;

    public VaultImagesFolderLoader(ImagesVideosFoldersToVaultActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the picture folders in the background; an empty list on failure.
     */
    @Override
    public Object load() {
        try {
            ArrayList<ImageFolder> folders = new MediaFolderLoader(activity.getApplicationContext()).loadPictureFolders();
            return folders != null ? folders : new ArrayList<ImageFolder>();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty result lets onResult show the empty view and hide the progress bar.
            return new ArrayList<ImageFolder>();
        }
    }

    /**
     * Shows the loaded folders, or the empty view when there are none.
     */
    @Override
    public void onResult(Object result) {
        try {
            List<ImageFolder> folders = (List<ImageFolder>) result;
            activity.images = folders;

            // With no folders, the executor is not shut down and ImageCache keeps its previous
            // list.
            if (activity.images.size() == 0) {
                activity.noDataLayout.setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            } else {
                activity.noDataLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);

                ImageCache.getInstance().images = activity.images;

                BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());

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

                activity.adapterHolder = new FolderAdapter(activity.images, activity, activity, activity.spanCount, activity.viewType, false);
                activity.recyclerView.setAdapter(activity.adapterHolder);

                for (int index = 0; index < activity.images.size(); index++) {
                    // Appends without clearing, so folderNames matches images by index only if it
                    // was empty beforehand; a second run adds every name again.
                    activity.folderNames.add(((ImageFolder) activity.images.get(index)).folderName);
                }
            }

            activity.toolbar.setTitle("Images");
            activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
            activity.progressBarLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
