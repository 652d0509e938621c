/*
 * Reloads the privacy pictures folder list for a PrivacyPicturesFragment in the three AsyncTask
 * phases. onPreExecute shows the progress layout and empties the shared PictureFolderCache keys
 * and pictures. doInBackground reads the stored images in reverse of the order getImages returns.
 * On Android R and later it first rescans the tree URI held by PrivacyListActivity, so each image
 * can get its originalPath back. It then passes the list to PictureFolderCache.addPictures.
 * onPostExecute hides the progress views and either builds a FolderAdapter2 over the cached folder
 * keys and shares the fragment's views with the activity, or shows the empty view.
 */
package com.velradex.gallery.smart.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.adapter.FolderAdapter2;
import listeners.FolderListener;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MediaUtils;
import app.privacy.MediaDatabase;

/**
 * The StaticFieldLeak lint check is silenced here. The task keeps the fragment, and through it the
 * fragment's views and activity, for as long as the task object lives.
 */
@SuppressLint("StaticFieldLeak")
public final class LoadPicturesTask extends AsyncTask<String, Void, String> {

    /**
     * Every view, database helper and layout setting the task reads comes from this fragment.
     * onPostExecute also stores the new adapter back into it.
     */
    public final PrivacyPicturesFragment fragment;

    public LoadPicturesTask(PrivacyPicturesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        try {
            if (fragment.progressBarLayout.getVisibility() == View.GONE) {
                fragment.progressBarLayout.setVisibility(View.VISIBLE);
            }
            // Both caches are static and shared. Clearing them on the UI thread before the
            // background step means folders from the previous load cannot survive into this one.
            PictureFolderCache.folderKeys.clear();
            PictureFolderCache.folderPictures.clear();
            super.onPreExecute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(String... strings) {
        try {
            // On API 30 and later the fragment's own images helper is read, and original paths are
            // recovered from the granted tree. Older versions open a fresh helper instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Without a granted tree URI no scan runs and imagePaths is not cleared, so the
                // matching below works on whatever the list still holds.
                if (PrivacyListActivity.treeUri != null) {
                    if (MediaUtils.imagePaths != null && MediaUtils.imagePaths.size() > 0) {
                        // Emptied first so paths left from an earlier run are not mixed with the
                        // new scan.
                        MediaUtils.imagePaths.clear();
                    }
                    PrivacyPicturesFragment.scanTree(fragment, PrivacyListActivity.treeUri);
                }
                ArrayList privacyImages = fragment.imagesDbHelper.getImages();
                // Reversed in place: for getImages returning A, B, C, the cache is built from C,
                // B, A.
                Collections.reverse(privacyImages);
                // Match scanned paths to the stored images by file name
                if (MediaUtils.imagePaths != null && MediaUtils.imagePaths.size() > 0) {
                    // Every scanned path is compared with every stored image, so the cost is paths
                    // times images; 200 paths and 50 images make 10,000 name comparisons.
                    for (int i = 0; i < MediaUtils.imagePaths.size(); i++) {
                        for (int j = 0; j < privacyImages.size(); j++) {
                            PicturePOJO picture = (PicturePOJO) privacyImages.get(j);
                            File file = new File(picture.outputPath);
                            // The file name must match exactly. When several paths match, the
                            // last one wins.
                            if (new File(Uri.parse(MediaUtils.imagePaths.get(i)).getLastPathSegment()).getName().equals(file.getName())) {
                                // Only originalPath changes here. An image whose file name matches
                                // no scanned path keeps its previous value.
                                picture.originalPath = MediaUtils.imagePaths.get(i);
                            }
                        }
                    }
                }
                if (privacyImages.size() > 0) {
                    // Keys were already cleared in onPreExecute. This clears any that appeared in
                    // between, before addPictures is called.
                    if (PictureFolderCache.folderKeys.size() > 0) {
                        PictureFolderCache.folderKeys.clear();
                    }
                    PictureFolderCache.addPictures(privacyImages);
                }
            } else {
                // Any exception from building the helper, copying the database or reading it is
                // printed. The task still returns null, and the cache stays empty.
                MediaDatabase imagesDbHelper = new MediaDatabase(fragment.getActivity(), 0, "images_db");
                try {
                    imagesDbHelper.copyDatabaseFromAssets();
                    ArrayList privacyImages = imagesDbHelper.getImages();
                    Collections.reverse(privacyImages);
                    if (privacyImages.size() > 0) {
                        PictureFolderCache.addPictures(privacyImages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is always null. onPostExecute decides what to show from
        // PictureFolderCache.folderKeys alone.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        try {
            if (fragment.progressBarLayout.getVisibility() == View.VISIBLE) {
                fragment.progressBarLayout.setVisibility(View.GONE);
            }
            if (fragment.progressText.getVisibility() == View.VISIBLE) {
                fragment.progressText.setVisibility(View.GONE);
            }
            // A non-empty key list is the only sign of success, so a failure anywhere in
            // doInBackground ends in the empty view.
            if (PictureFolderCache.folderKeys.size() > 0) {
                fragment.adapter = new FolderAdapter2(fragment.attachedActivity, PictureFolderCache.folderKeys, (FolderListener) fragment.attachedActivity, 0, fragment.spanCount, fragment.viewType, fragment.contentSortString);
                fragment.recyclerView.setAdapter(fragment.adapter);
                fragment.recyclerView.setVisibility(View.VISIBLE);
                // Saved scroll state goes to the grid manager when one exists, otherwise to the
                // list manager.
                if (fragment.savedLayoutState != null) {
                    (fragment.gridLayoutManager != null ? fragment.gridLayoutManager : fragment.listLayoutManager).onRestoreInstanceState(fragment.savedLayoutState);
                }
                // The listener must be a PrivacyListActivity, or the cast throws into the outer
                // catch. Afterwards the activity and the fragment hold the same adapter and view
                // references.
                PrivacyListActivity activity = (PrivacyListActivity) fragment.listener;
                try {
                    activity.privacyAdapter = fragment.adapter;
                    activity.noDataView = fragment.noDataView;
                    activity.recyclerView = fragment.recyclerView;
                    activity.progressBarLayout = fragment.progressBarLayout;
                    activity.recyclerLayout = fragment.recyclerLayout;
                    activity.progressText = fragment.progressText;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((PrivacyListActivity) fragment.listener).setFabVisibility(true);
            } else {
                fragment.showEmptyView(fragment.noDataView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
