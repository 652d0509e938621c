/*
 * Fetches one picture folder by path and name for the multi-selection vault screen and shows it
 * with earlier choices restored. load() returns the folder or null. onResult() stores the items in
 * pictureList and in the PictureCache singleton, shuts down the shared executor and sets the
 * layout. It then attaches a FolderAdapter in selection mode, and after that marks and selects
 * each item whose path is in selectedPaths. The adapter exists before the marking, so each match
 * is passed to selectItem.
 */
package com.velradex.gallery.smart.activities;

import android.view.View;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.FolderAdapter;
import cache.PictureCache;
import app.gallery.MediaFolderLoader;
import app.gallery.ui.MediaUtils;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.Objects;

public final class MultiSelectionImagesLoader extends LoaderTask {

    public final MultiSelectionImagesVideosToVaultActivity activity;

    public MultiSelectionImagesLoader(MultiSelectionImagesVideosToVaultActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the picture folder in the background.
     *
     * @return the folder, or null on failure
     */
    @Override
    public Object load() {
        try {
            return new MediaFolderLoader(
                    activity.getApplicationContext()
            ).findPictureFolder(
                    activity.folderPath, activity.folderName
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the folder's pictures and restores the previous selection.
     *
     * @param result the loaded folder
     */
    @Override
    public void onResult(Object result) {
        try {

            // A null folder throws at folder.images; the catch hides the progress bar.
            ImageFolder folder = (ImageFolder) result;
            activity.pictureList = folder.images;
            // Comes after folder.images is read, so a null folder throws before the executor is
            // shut down.
            BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());

            // Publishes the same list object, so later changes made through either reference are
            // seen through both.
            PictureCache.instance.pictures = activity.pictureList;

            if (activity.viewType.equals("List")) {
                MultiSelectionImagesVideosToVaultActivity.WrapContentLinearLayoutManager layoutManager = new MultiSelectionImagesVideosToVaultActivity.WrapContentLinearLayoutManager(activity);
                activity.imagesRecyclerView.setLayoutManager(layoutManager);
            } else if (activity.viewType.equals("Grid")) {
                MultiSelectionImagesVideosToVaultActivity.WrapContentGridLayoutManager layoutManager = new MultiSelectionImagesVideosToVaultActivity.WrapContentGridLayoutManager(activity, activity.spanCount);
                activity.imagesRecyclerView.setLayoutManager(layoutManager);
            }

            ((SimpleItemAnimator) Objects.requireNonNull(activity.imagesRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            activity.pictureAdapter = new FolderAdapter(activity.pictureList, activity, activity, activity.spanCount, activity.viewType, MediaUtils.materialColors[activity.colorPosition]);
            activity.imagesRecyclerView.setAdapter(activity.pictureAdapter);
            activity.pictureAdapter.setSelectionMode(true);

            // An empty selectedPaths leaves the toolbar title and home icon unchanged.
            if (activity.selectedPaths.size() > 0) {
                for (int index = 0; index < activity.selectedPaths.size(); index++) {
                    for (int itemIndex = 0; itemIndex < activity.pictureList.size(); itemIndex++) {
                        PicturePOJO picObj = activity.pictureList.get(itemIndex);
                        if (picObj.picturePath.equals(activity.selectedPaths.get(index))) {
                            picObj.cropped = true;
                            picObj.selected = true;
                            // The adapter already exists here, so each match is selected by its
                            // index in pictureList.
                            activity.pictureAdapter.selectItem(itemIndex);
                            // Counts every match on top of the current selectedCount; a path
                            // listed twice in selectedPaths counts twice.
                            activity.selectedCount++;
                        }
                    }
                }
                if (activity.selectedCount != 0) {
                    // The title uses the match count: with selectedCount starting at 0, 3 saved
                    // paths with 2 found here reads "2 Selected".
                    activity.toolbar.setTitle(activity.selectedCount + " Selected");
                    Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                } else {
                    activity.toolbar.setTitle(activity.folderName);
                    Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                }
            }
            activity.progressBarLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            // Hides the progress bar on failure as well, including when the folder is null.
            activity.progressBarLayout.setVisibility(View.GONE);
        }
    }
}
