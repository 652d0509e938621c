/*
 * Loads the recycle bin's pictures and shows them with any earlier selection restored. AsyncTask
 * runs doInBackground off the UI thread, and it stores the pictures from storageHelper in the
 * activity. onPostExecute picks a grid or list layout and attaches a FolderAdapter. It shows or
 * hides the list, the empty text and the bottom navigation depending on whether any pictures
 * exist. It then re-marks items whose outputPath is in selectedPaths before setting the toolbar
 * title and home icon.
 */
package com.velradex.gallery.smart.activities;

import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.FolderAdapter;
import app.gallery.ui.MediaUtils;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.Objects;

public final class RecycleBinLoadTask extends AsyncTask {

    /**
     * Activity that supplies storageHelper, the view settings and selectedPaths, and receives
     * pictures and binAdapter.
     */
    public final RecycleBinActivity activity;


    public RecycleBinLoadTask(RecycleBinActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the recycle bin's pictures in the background.
     */
    @Override
    public Object doInBackground(Object[] params) {
        String[] noParams = (String[]) params;
        try {
            // On failure, pictures keeps its earlier value; if that value is null, pictures.size()
            // in onPostExecute throws and every step after it is skipped.
            activity.pictures = activity.storageHelper.getAllPictures();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public void onPostExecute(Object result) {
        String status = (String) result;
        try {
            if (activity.viewType.equals("Grid")) {
                RecycleBinActivity.WrapContentGridLayoutManager gridLayoutManager = new RecycleBinActivity.WrapContentGridLayoutManager(activity, activity.spanCount);
                activity.recyclerView.setLayoutManager(gridLayoutManager);
            } else if (activity.viewType.equals("List")) {
                RecycleBinActivity.WrapContentLinearLayoutManager layoutManager = new RecycleBinActivity.WrapContentLinearLayoutManager(activity);
                activity.recyclerView.setLayoutManager(layoutManager);
            }

            ((SimpleItemAnimator) Objects.requireNonNull(activity.recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            activity.binAdapter = new FolderAdapter(activity.pictures, activity, activity, activity.spanCount, activity.viewType, MediaUtils.materialColors[activity.colorPos]);
            activity.recyclerView.setAdapter(activity.binAdapter);

            // An empty bin hides the list and bottom navigation and shows the no-files text; the
            // adapter is still attached.
            if (activity.pictures.size() > 0) {
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.noFilesText.setVisibility(View.GONE);
                activity.bottomNavigation.setVisibility(View.VISIBLE);
            } else {
                activity.recyclerView.setVisibility(View.GONE);
                activity.noFilesText.setVisibility(View.VISIBLE);
                activity.bottomNavigation.setVisibility(View.GONE);
            }
            activity.toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white));
            if (activity.selectedPaths.size() > 0) {
                activity.binAdapter.setSelectionMode(true);
                for (int index = 0; index < activity.selectedPaths.size(); index++) {
                    for (int pictureIndex = 0; pictureIndex < Objects.requireNonNull(activity.pictures).size(); pictureIndex++) {
                        PicturePOJO picObj = activity.pictures.get(pictureIndex);
                        // Recycle bin items are matched on outputPath, not on picturePath as in
                        // the folder screens.
                        if (picObj.outputPath.equals(activity.selectedPaths.get(index))) {
                            picObj.cropped = true;
                            picObj.selected = true;
                            activity.binAdapter.selectItem(pictureIndex);
                        }
                    }
                }
                // Counts saved paths, not matches: 4 saved paths with only 3 still in the bin
                // reads "4 Selected".
                activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white_24);
            } else {
                // Without a selection, the title is fixed text and the back arrow is shown.
                activity.toolbar.setTitle("RecycleBin");
                activity.toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white));
                Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }
            ((SimpleItemAnimator) activity.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
