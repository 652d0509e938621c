/*
 * Fetches one video folder by path and name and shows it in the multi-selection vault screen, with
 * selection mode on from the start. load() uses the application context for the lookup and returns
 * null on any failure. onResult() shuts down the shared executor, stores the items in pictureList
 * and sets up the layout. It then marks the items whose paths are in selectedPaths, counts them
 * into selectedCount, builds the adapter over that list and hides the progress bar.
 */
package com.velradex.gallery.smart.activities;

import android.view.View;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.FolderAdapter;
import app.gallery.MediaFolderLoader;
import app.gallery.ui.MediaUtils;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.Objects;

public final class MultiSelectionFolderLoader extends LoaderTask {

    /**
     * Activity whose public fields hold the folder path and name, the view settings and the
     * selection state, and receive pictureList and pictureAdapter.
     */
    public final MultiSelectionImagesVideosToVaultActivity activity;


    public MultiSelectionFolderLoader(MultiSelectionImagesVideosToVaultActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the video folder in the background.
     *
     * @return the folder, or null on failure
     */
    @Override
    public Object load() {
        try {
            return new MediaFolderLoader(activity.getApplicationContext()).findVideoFolder(activity.folderPath, activity.folderName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Marks the previously selected videos and shows the folder.
     *
     * @param result the loaded folder
     */
    @Override
    public void onResult(Object result) {
        try {
            // A null folder throws at folder.images; the catch hides the progress bar and
            // no adapter is set.
            ImageFolder folder = (ImageFolder) result;

            BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());

            activity.pictureList = folder.images;

            if (activity.viewType.equals("List")) {
                MultiSelectionImagesVideosToVaultActivity.WrapContentLinearLayoutManager linearLayoutManager = new MultiSelectionImagesVideosToVaultActivity.WrapContentLinearLayoutManager(activity);
                activity.imagesRecyclerView.setLayoutManager(linearLayoutManager);
            } else if (activity.viewType.equals("Grid")) {
                MultiSelectionImagesVideosToVaultActivity.WrapContentGridLayoutManager gridLayoutManager = new MultiSelectionImagesVideosToVaultActivity.WrapContentGridLayoutManager(activity, activity.spanCount);
                activity.imagesRecyclerView.setLayoutManager(gridLayoutManager);
            }
            ((SimpleItemAnimator) Objects.requireNonNull(activity.imagesRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            // Tells the recycler view that adapter changes do not change its own size.
            activity.imagesRecyclerView.setHasFixedSize(true);
            // Lets items draw into the view's padding area while scrolling.
            activity.imagesRecyclerView.setClipToPadding(false);


            // With no saved paths, the toolbar title and home icon are left as they were.
            if (activity.selectedPaths.size() > 0) {
                for (int index = 0; index < activity.selectedPaths.size(); index++) {
                    for (int itemIndex = 0; itemIndex < activity.pictureList.size(); itemIndex++) {
                        PicturePOJO picObj = activity.pictureList.get(itemIndex);
                        // Flags are set on the list items before the adapter below is built over
                        // that list; no selectItem call is made here.
                        if (picObj.picturePath.equals(activity.selectedPaths.get(index))) {
                            picObj.cropped = true;
                            picObj.selected = true;
                            // selectedCount is added to, not reset: starting from 0, finding two
                            // of three saved paths in a folder named Folder gives the title
                            // "Folder (2)".
                            activity.selectedCount++;
                        }
                    }
                }
                if (activity.selectedCount != 0) {
                    activity.toolbar.setTitle(activity.folderName + " (" + activity.selectedCount + ")");
                    Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                } else {
                    activity.toolbar.setTitle(activity.folderName);
                    Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                }
            }

            activity.pictureAdapter = new FolderAdapter(activity.pictureList, activity, activity, activity.spanCount, activity.viewType, MediaUtils.materialColors[activity.colorPosition]);
            activity.imagesRecyclerView.setAdapter(activity.pictureAdapter);
            // Selection mode is switched on whether or not anything was restored.
            activity.pictureAdapter.setSelectionMode(true);
            activity.progressBarLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            // Also reached when the folder is null, so the progress bar is hidden whether the
            // method succeeds or fails.
            e.printStackTrace();
            activity.progressBarLayout.setVisibility(View.GONE);
        }

    }
}
