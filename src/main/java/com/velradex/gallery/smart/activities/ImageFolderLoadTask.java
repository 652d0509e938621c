/*
 * Loads one image folder and hands its images to the activity's list. load() returns either the
 * aggregate all-pictures folder or the folder matching the activity's path and name, and returns
 * null if the lookup throws. onResult() takes that folder and fills the activity's image lists. It
 * then sorts the images, publishes them to PictureCache, installs a layout manager and
 * FolderAdapter for the current view type, and hides the loading view. All state is shared through
 * the activity's public fields; this class keeps none of its own.
 */
package com.velradex.gallery.smart.activities;

import android.view.View;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.FolderAdapter;
import cache.PictureCache;
import com.velradex.gallery.smart.entity.ImageFolder;
import app.gallery.MediaFolderLoader;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;
import app.gallery.ui.MediaUtils;

import java.util.Objects;

/***
 * Loads the images of the activity's folder in the background and shows them in the activity's list
 */

public final class ImageFolderLoadTask extends LoaderTask {

    /**
     * Source of the folder path, name, sort type and view settings, and target of every list,
     * adapter and layout manager that onResult assigns.
     */
    public final ImageDisplayActivity activity;

    public ImageFolderLoadTask(ImageDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object load(){
        ImageFolder folder = null;
        try {
            // Only position 0 combined with the exact name "All Pictures" selects the aggregate
            // folder. For example, position 0 named "Camera" is still looked up by path and name.
            if(activity.folderPosition == 0 && activity.folderName.equals("All Pictures"))
                folder = new MediaFolderLoader(activity.getApplicationContext()).getAllPicturesFolder();
            else
                folder = new MediaFolderLoader(activity.getApplicationContext()).findPictureFolder(activity.folderPath, activity.folderName);
        } catch (Exception e) {
            // Any failure in either lookup is logged and swallowed, so load returns null and
            // onResult takes its catch branch.
            e.printStackTrace();
        }
        return folder;
    }

    @Override
    public final void onResult(Object result) {
        try {
            // A null result throws here and is caught, which hides loadingView and leaves the
            // list empty.
            activity.imageList = ((ImageFolder) result).images;
            // allImageList is appended to rather than replaced, while imageList is reassigned;
            // allImageList receives the images in load order, before sorting.
            activity.allImageList.addAll(activity.imageList);
            BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
            // Sorting runs before the cache, adapter and updateImages receive imageList.
            ImageDisplayActivity.sortImages(activity, activity.imageList, activity.sortType);

            // The cache holds the same list reference as the activity, not a copy.
            PictureCache.instance.pictures = activity.imageList;
            // The match is exact and case-sensitive; a viewType other than "List" or "Grid" keeps
            // whatever layout manager the RecyclerView already has.
            if(activity.viewType.equals("List")){
                activity.linearLayoutManager = activity.new WrapContentLinearLayoutManager();
                activity.recyclerView.setLayoutManager(activity.linearLayoutManager);
            }
            else if(activity.viewType.equals("Grid")){
                activity.gridLayoutManager = activity.new WrapContentGridLayoutManager(activity.spanCount);
                activity.recyclerView.setLayoutManager(activity.gridLayoutManager);
            }
            ((SimpleItemAnimator)(Objects.requireNonNull(activity.recyclerView.getItemAnimator()))).setSupportsChangeAnimations(false);
            // The adapter is given the activity twice, plus the span count, the view type and the
            // theme color resource picked by colorPosition.
            activity.adapter = new FolderAdapter(activity, activity,  activity.spanCount, activity.viewType, MediaUtils.materialColors[activity.colorPosition]);
            activity.recyclerView.setAdapter(activity.adapter);
            ImageDisplayActivity.updateImages(activity, activity.imageList);
            activity.loadingView.setVisibility(View.GONE);
        }catch (Exception e) {
            e.printStackTrace();
            // The loading view is hidden on failure too, so the screen never stays in a loading
            // state after onResult.
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
