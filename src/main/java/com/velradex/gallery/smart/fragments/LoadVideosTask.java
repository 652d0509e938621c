/*
 * Loads the hidden videos from a local database on a background thread, groups them through
 * GroupedPictureCache, and shows the resulting folders in the fragment's list. onPreExecute clears
 * the shared cache and shows the progress layout, doInBackground fills the cache, and
 * onPostExecute reads only GroupedPictureCache.folderKeys to choose between building a
 * FolderAdapter2 and showing the no-data view. On Android R and later it first rebuilds
 * MediaUtils.videoPaths from the tree URI and relinks each stored video to a current path. Below R
 * it reads through a different database helper and skips that step.
 */
package com.velradex.gallery.smart.fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import app.adapter.FolderAdapter2;
import app.folder.cache.GroupedPictureCache;
import app.gallery.ui.MediaUtils;
import app.privacy.MediaDatabase;
import app.privacy.PrivacyDbHelper;

import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import listeners.FolderListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class LoadVideosTask extends AsyncTask<String, Integer, String> {

    public final PrivacyVideosFragment fragment;

    public LoadVideosTask(PrivacyVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        PrivacyVideosFragment fragment = this.fragment;
        try {
            if (fragment.progressBarLayout.getVisibility() == View.GONE) {
                fragment.progressBarLayout.setVisibility(View.VISIBLE);
            }

            // Both static cache collections are cleared before the background work, so a repeated
            // run groups only the videos read this time and none left from an earlier run.
            GroupedPictureCache.folderKeys.clear();
            GroupedPictureCache.folderPictures.clear();

            super.onPreExecute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(String... strings) {
        try {
            // This branch rebuilds file locations through the tree URI kept by
            // PrivacyListActivity. Without that URI it still reads the database but keeps whatever
            // videoPaths already holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PrivacyListActivity.treeUri != null) {
                    if (MediaUtils.videoPaths != null && MediaUtils.videoPaths.size() > 0) {
                        MediaUtils.videoPaths.clear();
                    }
                    PrivacyVideosFragment.collectVideoUris(fragment, PrivacyListActivity.treeUri);
                }
                // Version 2 of videos_db is opened here, while the pre-R branch opens version 1
                // through MediaDatabase. In both branches the asset copy runs before any read.
                fragment.videosDbHelper = new PrivacyDbHelper(fragment.getActivity(), 2, "videos_db");
                fragment.videosDbHelper.copyAssetDatabase();
                ArrayList<PicturePOJO> videos2 = fragment.videosDbHelper.getVideos();

                // The list is reversed in place, so the path matching and the grouping see the
                // rows in the opposite order to the one getVideos returned.
                Collections.reverse(videos2);

                // Point each stored video back to the path found for it by file name
                if (MediaUtils.videoPaths != null && MediaUtils.videoPaths.size() > 0)
                    for (int i = 0; i < MediaUtils.videoPaths.size(); i++) {
                        // Matching is by exact file name, so every path whose file name equals
                        // the stored one matches; when several do, the last one in videoPaths
                        // wins. Cost is paths × videos.
                        for (int j = 0; j < videos2.size(); j++) {
                            PicturePOJO p = videos2.get(j);
                            File f = new File(p.outputPath);
                            if (new File(Uri.parse(MediaUtils.videoPaths.get(i)).getLastPathSegment()).getName().equals(f.getName())) {
                                p.originalPath = MediaUtils.videoPaths.get(i);
                            }
                        }
                    }

                if (videos2.size() > 0) {
                    // folderKeys is cleared again just before adding, so only the keys produced
                    // from videos2 remain.
                    if (GroupedPictureCache.folderKeys.size() > 0) {
                        GroupedPictureCache.folderKeys.clear();
                    }

                    GroupedPictureCache.addPictures(videos2);
                }
            } else {
                MediaDatabase videosDbHelper = new MediaDatabase(fragment.getActivity(), 1, "videos_db");
                // A failed asset copy is ignored, and the read below still runs against whatever
                // database is present.
                try {
                    videosDbHelper.copyDatabaseFromAssets();
                } catch (Exception e) {
                }
                ArrayList<PicturePOJO> videos = videosDbHelper.getVideos();

                Collections.reverse(videos);

                if (videos.size() > 0) {
                    GroupedPictureCache.addPictures(videos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result string is always null. The outcome reaches onPostExecute only through the
        // static cache.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        try {
            // An empty folderKeys leads to the no-data view, whether it comes from no rows or from
            // an exception in doInBackground.
            if (GroupedPictureCache.folderKeys.size() > 0) {
                fragment.adapter = new FolderAdapter2(
                        fragment.hostActivity,
                        GroupedPictureCache.folderKeys,
                        (FolderListener) fragment.hostActivity,
                        1,
                        fragment.spanCount,
                        fragment.viewType,
                        fragment.contentSortString);

                fragment.recyclerView.setAdapter(fragment.adapter);
                fragment.recyclerView.setVisibility(View.VISIBLE);

                // Saved scroll state is restored into the grid layout manager when one exists, and
                // otherwise into the linear one.
                if (fragment.savedLayoutState != null)
                    (fragment.gridLayoutManager == null ? fragment.linearLayoutManager : fragment.gridLayoutManager).onRestoreInstanceState(fragment.savedLayoutState);

                // The host activity receives references to the same adapter and views, so later
                // changes made through either object act on the same views.
                PrivacyListActivity privacyListActivity = (PrivacyListActivity) fragment.host;
                try {
                    privacyListActivity.privacyAdapter = fragment.adapter;
                    privacyListActivity.noDataView = fragment.noDataView;
                    privacyListActivity.recyclerView = fragment.recyclerView;
                    privacyListActivity.recyclerLayout = fragment.recyclerLayout;
                    privacyListActivity.progressBarLayout = fragment.progressBarLayout;
                    privacyListActivity.progressText = fragment.progressText;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((PrivacyListActivity) fragment.host).setFabVisibility(true);
            } else {
                fragment.showNoData(fragment.noDataView);
            }
            // The progress layout is hidden in both branches, unless an exception is thrown
            // earlier in this method.
            if (fragment.progressBarLayout.getVisibility() == View.VISIBLE)
                fragment.progressBarLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
