/*
 * Fetches one media folder and shows its items in the display activity's recycler view. load()
 * returns either the combined "All Videos" folder or the folder matched by path and name.
 * onResult() takes that value, shuts down the shared executor, stores and sorts the items, picks a
 * list or grid layout from viewType, attaches a FolderAdapter and hides the progress bar. All
 * input and output goes through public fields of the activity, which must be set before the task
 * runs.
 */
package com.velradex.gallery.smart.activities;

import android.view.View;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.FolderAdapter;
import app.gallery.MediaFolderLoader;
import app.gallery.ui.MediaUtils;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;

import com.velradex.gallery.smart.entity.ImageFolder;

import java.util.Objects;

public final class ImageDisplayFolderLoader extends LoaderTask {

    /**
     * Activity whose public fields supply the folder to load and receive the loaded items, layout
     * manager and adapter.
     */
    public final ImageDisplayActivity activity;

    public ImageDisplayFolderLoader(ImageDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object load() {
        try {
            // Only position 0 with the folder named "All Videos" gets the combined folder; every other
            // case looks the folder up by path and name.
            if (activity.folderPosition == 0 && activity.folderName.equals("All Videos")) {
                return new MediaFolderLoader(activity).getAllVideosFolder();
            } else {
                return new MediaFolderLoader(activity).findVideoFolder(activity.folderPath, activity.folderName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, which onResult handles by hiding the progress bar without
            // building the list.
            return null;
        }
    }

    @Override
    public void onResult(Object result) {
        try {
            // Runs before the null check, so the executor is shut down even when loading failed.
            BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());

            ImageFolder folder = (ImageFolder) result;
            if (folder == null) {
                activity.progressBarLayout.setVisibility(View.GONE);
                return;
            }
            activity.images = folder.images;
            // Copies the items in load order before the sort below, and appends them to whatever
            // allImages already holds.
            activity.allImages.addAll(activity.images);
            ImageDisplayActivity.applyFolderSort(activity, activity.images, activity.sortOrder);
            // A viewType other than "List" or "Grid" leaves the recycler view's layout manager
            // unchanged.
            if (activity.viewType.equals("List")) {
                // The manager is an inner class of the activity, so it is created through that
                // instance.
                ImageDisplayActivity.WrapContentLinearLayoutManager linearLayoutManager = activity.new WrapContentLinearLayoutManager();

                activity.listLayoutManager = linearLayoutManager;
                activity.recyclerView.setLayoutManager(linearLayoutManager);
            } else if (activity.viewType.equals("Grid")) {
                ImageDisplayActivity.WrapContentGridLayoutManager gridLayoutManager = activity.new WrapContentGridLayoutManager(activity.spanCount);
                activity.gridLayoutManager = gridLayoutManager;
                activity.recyclerView.setLayoutManager(gridLayoutManager);
            }

            ((SimpleItemAnimator) Objects.requireNonNull(activity.recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            activity.adapter = new FolderAdapter(activity, activity, activity.spanCount, activity.viewType, MediaUtils.materialColors[activity.colorIndex]);
            activity.recyclerView.setAdapter(activity.adapter);
            ImageDisplayActivity.refreshDisplay(activity, activity.images);
            activity.progressBarLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
