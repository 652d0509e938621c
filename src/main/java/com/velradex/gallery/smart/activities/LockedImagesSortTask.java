/*
 * Reloads a locked folder's pictures for the current tab, sorts them and shows them with any
 * earlier selection restored. AsyncTask runs doInBackground off the UI thread. It calls U0 or V0
 * for tab 0 or 1 and reads the folder's list from PictureFolderCache or GroupedPictureCache by
 * folderPath. It then sorts that list by contentSortString, clears every item's flags and builds a
 * FolderAdapter into selectionManager. onPostExecute, on the UI thread, installs the layout
 * manager and that adapter, re-marks items whose paths are in selectedPaths, and sets the toolbar
 * title and home icon.
 */
package com.velradex.gallery.smart.activities;

import android.os.AsyncTask;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.FolderAdapter;
import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MediaUtils;
import helpers.SettingsHelper;
import helpers.StorageHelper;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class LockedImagesSortTask extends AsyncTask {

    /**
     * Activity that holds the tab, folder, sort and selection state read here, and receives items
     * and selectionManager.
     */
    public final LockedImagesActivity activity;

    public LockedImagesSortTask(LockedImagesActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the folder's pictures for the current tab, sorts them and builds the adapter.
     */
    @Override
    public Object doInBackground(Object[] params) {
        String[] paths = (String[]) params;
        try {
            int tabPosition = activity.tabPosition;
            // Any other tab position leaves items as the activity already held them, and the loop
            // below still runs on that list.
            if (tabPosition == 0) {
                com.bumptech.glide.d_2.U0(activity, StorageHelper.getInstance(), SettingsHelper.getInstance());
                // With no list cached under folderPath this is null, so requireNonNull in the loop
                // below throws and the outer catch skips building a new adapter.
                activity.items = (ArrayList) PictureFolderCache.folderPictures.get(activity.folderPath);
            } else if (tabPosition == 1) {
                com.bumptech.glide.d_2.V0(activity, StorageHelper.getInstance(), SettingsHelper.getInstance());
                activity.items = (ArrayList) GroupedPictureCache.folderPictures.get(activity.folderPath);
            }

            // Sorting only happens when one of the two tabs was loaded
            if (tabPosition == 0 || tabPosition == 1) {
                try {
                    // An unmatched string leaves the cache order as it is. A null string throws
                    // here, and the inner catch lets the flag reset and adapter creation still
                    // run.
                    switch (activity.contentSortString) {
                        case "NameAsc":
                            Collections.sort(activity.items, PicturePOJO.BY_NAME);
                            break;
                        case "NameDesc":
                            Collections.sort(activity.items, PicturePOJO.BY_NAME_DESC);
                            break;
                        case "DateAsc":
                            Collections.sort(activity.items, PicturePOJO.DATE_ASC);
                            break;
                        case "DateDesc":
                            Collections.sort(activity.items, PicturePOJO.DATE_DESC);
                            break;
                        case "SizeAsc":
                            Collections.sort(activity.items, PicturePOJO.SIZE_ASC);
                            break;
                        case "SizeDesc":
                            Collections.sort(activity.items, PicturePOJO.SIZE_DESC);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clear any previous selection state
            for (int index = 0; index < Objects.requireNonNull(activity.items).size(); index++) {
                PicturePOJO picObj = (PicturePOJO) activity.items.get(index);
                picObj.cropped = false;
                picObj.selected = false;
            }
            // Only built here; AsyncTask runs onPostExecute on the UI thread, and the adapter is
            // attached there.
            activity.selectionManager = new FolderAdapter(activity.items, activity, activity, activity.spanCount, activity.viewType, MediaUtils.materialColors[activity.colorPos]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        String status = (String) result;
        try {
            if (activity.viewType.equals("List")) {
                LockedImagesActivity.WrapContentLinearLayoutManager linearLayoutManager = new LockedImagesActivity.WrapContentLinearLayoutManager(activity);
                activity.recyclerView.setLayoutManager(linearLayoutManager);
            } else if (activity.viewType.equals("Grid")) {
                LockedImagesActivity.WrapContentGridLayoutManager gridLayoutManager = new LockedImagesActivity.WrapContentGridLayoutManager(activity, activity.spanCount);
                activity.recyclerView.setLayoutManager(gridLayoutManager);
            }

            activity.recyclerView.setAdapter(activity.selectionManager);

            // Each selected path is compared with every item, so the work grows as the selected
            // count times the item count. Each match sets both flags and calls selectItem with
            // that item's index.
            if (activity.selectedPaths.size() > 0) {
                activity.selectionManager.setSelectionMode(true);
                for (int index = 0; index < activity.selectedPaths.size(); index++) {
                    for (int itemIndex = 0; itemIndex < Objects.requireNonNull(activity.items).size(); itemIndex++) {
                        PicturePOJO pojo = (PicturePOJO) activity.items.get(itemIndex);
                        if (pojo.picturePath.equals(activity.selectedPaths.get(index))) {
                            pojo.cropped = true;
                            pojo.selected = true;
                            activity.selectionManager.selectItem(itemIndex);
                        }
                    }
                }

                // The count is the size of selectedPaths, not the number of matches: with 3 saved
                // paths and 2 of them in this folder, the title reads "3 Selected".
                activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white_24);
            } else {
                activity.toolbar.setTitle(activity.folderName);
                Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }
            ((SimpleItemAnimator) Objects.requireNonNull(activity.recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            // Only shows folderName when nothing is selected, so the selection count set above
            // stays visible.
            if (activity.selectedPaths.size() == 0) {
                activity.toolbar.setTitle(activity.folderName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
