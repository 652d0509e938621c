/*
 * Loads the video folders through MediaFolderLoader using the fragment's two sort strings, binds
 * them to the fragment's folder list, and hands the fragment's adapter, views and folder data to
 * the GalleryFoldersActivity that is its listener. load returns the folders, or null after an
 * exception, and onResult treats null as an empty list. onResult picks a list or grid layout
 * manager from viewType, then shows either the no-videos text or a FolderAdapter in which
 * previously selected folders are marked hidden. It then sets up the activity's pager, bottom
 * sheet, search and sort parts when they are missing. It ends by restoring the selection-mode
 * toolbar, applying any pending refresh and calling onFoldersLoaded.
 */
package com.velradex.gallery.smart.fragments;

import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FolderAdapter;
import app.gallery.MediaFolderLoader;
import app.privacy.MediaDatabase;
import app.gallery.ui.MediaUtils;

import androidx.appcompat.app.ActionBar;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;

import listeners.FolderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tasks.LoaderTask;
import tasks.BackgroundExecutor;

import cache.ImageCache;

public final class VideoListCallback extends LoaderTask {

    public final VideoFragment fragment;

    public VideoListCallback(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public ArrayList<ImageFolder> load() {
        ArrayList<ImageFolder> list = null;
        VideoFragment videoFragment = fragment;
        try {
            // Any exception from the loader is printed and leaves list null, which onResult turns
            // into an empty list.
            list = new MediaFolderLoader(videoFragment.getContext()).loadSortedVideoFolders(videoFragment.contentSortString, videoFragment.sortString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onResult(Object result) {
        List<ImageFolder> list = (List<ImageFolder>) result;
        if (list == null) {
            list = new ArrayList<>();
        }
        VideoFragment videoFragment = fragment;
        List<ImageFolder> list2 = videoFragment.folders;
        // The old list is emptied before it is replaced, so any other holder of that same list
        // object also sees it empty, such as ImageCache after an earlier run.
        if (list2 != null && list2.size() > 0) {
            videoFragment.folders.clear();
        }
        videoFragment.folders = list;

        String str = videoFragment.viewType;
        // viewType must be non-null. A value other than List or Grid leaves the recycler's current
        // layout manager in place.
        Objects.requireNonNull(str);
        if (str.equals("List")) {
            videoFragment.linearLayoutManager = videoFragment.new WrapContentLinearLayoutManager();
            videoFragment.foldersRecyclerView.setLayoutManager(videoFragment.linearLayoutManager);
        } else if (videoFragment.viewType.equals("Grid")) {
            videoFragment.gridLayoutManager = videoFragment.new WrapContentGridLayoutManager(videoFragment.spanCount);
            videoFragment.foldersRecyclerView.setLayoutManager(videoFragment.gridLayoutManager);
        }

        // With no folders the adapter is not rebuilt, so videoFragment.adapter keeps its earlier
        // value, and that value is what gets handed to the activity below.
        if (list.size() == 0) {
            videoFragment.noDataText.setVisibility(View.VISIBLE);
            videoFragment.noDataText.setText(videoFragment.getString(R.string.no_videos1));
            videoFragment.foldersRecyclerView.setVisibility(View.GONE);
            videoFragment.progressLayout.setVisibility(View.GONE);
        } else {
            videoFragment.noDataText.setVisibility(View.GONE);
            videoFragment.foldersRecyclerView.setVisibility(View.VISIBLE);
            ImageCache.getInstance().folders = videoFragment.folders;
            videoFragment.progressLayout.setVisibility(View.GONE);
            BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
            List<String> list3 = videoFragment.selectedVideoFolders;
            // Every folder whose path equals a selected path is marked hidden. The scan costs
            // selected × folders, and folders with a null path never match.
            if (list3.size() > 0) {
                for (int j = 0; j < videoFragment.selectedVideoFolders.size(); j++) {
                    for (int j2 = 0; j2 < videoFragment.folders.size(); j2++) {
                        ImageFolder imageFolder = (ImageFolder) videoFragment.folders.get(j2);
                        String str2 = imageFolder.folderPath;
                        if (str2 != null && str2.equals(videoFragment.selectedVideoFolders.get(j))) {
                            imageFolder.hidden = true;
                        }
                    }
                }
            }

            List<ImageFolder> list4 = videoFragment.folders;
            try {
                // colorIndex must lie inside MediaUtils.materialColors. An out-of-range index
                // throws here, and the catch below leaves the recycler without the new adapter.
                videoFragment.adapter = new FolderAdapter(list4, videoFragment.activity, (FolderListener) videoFragment.getActivity(), videoFragment.viewType, videoFragment.spanCount, videoFragment.showSizeClicked, MediaUtils.materialColors[videoFragment.colorIndex]);
                // Any selected folder puts the new adapter into selection mode at once.
                if (videoFragment.selectedVideoFolders.size() > 0) {
                    videoFragment.adapter.selectionMode = true;
                }
                Parcelable parcelable = videoFragment.savedPosition;
                if (parcelable != null) {
                    // The state is restored before the adapter is set, so the layout manager holds
                    // it as pending and applies it on the first layout with the new items.
                    videoFragment.foldersRecyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
                }
                videoFragment.foldersRecyclerView.setAdapter(videoFragment.adapter);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        GalleryFoldersActivity galleryFoldersActivity = (GalleryFoldersActivity) videoFragment.listener;
        List<ImageFolder> list5 = videoFragment.folders;
        Objects.requireNonNull(galleryFoldersActivity);
        try {
            // The activity's folder fields change only for a non-empty list. The first folder, its
            // count and its images are taken from index 0, and the count text shows that first
            // folder's picture count.
            if (list5 != null && list5.size() != 0) {
                galleryFoldersActivity.folderList = list5;
                if (list5.size() == 0) {
                    galleryFoldersActivity.firstFolderCount = 0;
                } else {
                    galleryFoldersActivity.firstFolderCount = galleryFoldersActivity.folderList.get(0).pictureCount;
                    galleryFoldersActivity.firstFolder = galleryFoldersActivity.folderList.get(0);
                    galleryFoldersActivity.firstFolderImages = galleryFoldersActivity.folderList.get(0).images;
                    ImageCache.getInstance().folders = galleryFoldersActivity.folderList;
                }
                TextView textView = galleryFoldersActivity.mediaCountText;
                if (textView != null) {
                    textView.setText(String.valueOf(galleryFoldersActivity.firstFolderCount));
                }

            }
            // Each setup call runs only while its field is still null.
            if (galleryFoldersActivity.pagerAdapter == null) {
                galleryFoldersActivity.setupPagerAdapter();
            }
            if (galleryFoldersActivity.bottomSheet == null) {
                galleryFoldersActivity.setupBottomSheet();
            }
            if (galleryFoldersActivity.searchAdapter == null) {
                galleryFoldersActivity.setupSearchAdapter();
            }
            if (galleryFoldersActivity.sortDialog == null) {
                galleryFoldersActivity.setupSortDialog();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }


        GalleryFoldersActivity folderActivity = (GalleryFoldersActivity) videoFragment.listener;
        FolderAdapter adapter = videoFragment.adapter;
        RecyclerView folderRecyclerView = videoFragment.foldersRecyclerView;
        RecyclerView recyclerView = videoFragment.searchRecyclerView;
        GridLayoutManager gridLayoutManager = videoFragment.gridLayoutManager;
        LinearLayoutManager linearLayoutManager = videoFragment.linearLayoutManager;
        LinearLayout linearLayout = videoFragment.noSearchLayout;
        TextView textView = videoFragment.noDataText;

        Objects.requireNonNull(folderActivity);
        try {
            // These assignments point the activity at the fragment's own adapter, recyclers,
            // layout managers and empty views. A layout manager not created in this call is passed
            // as whatever the fragment still holds.
            folderActivity.folderAdapter = adapter;
            folderActivity.folderRecyclerView = folderRecyclerView;
            folderActivity.searchRecyclerView = recyclerView;
            folderActivity.gridLayoutManager = gridLayoutManager;
            folderActivity.linearLayoutManager = linearLayoutManager;
            folderActivity.noSearchLayout = linearLayout;
            folderActivity.emptyLayout = textView;

            // In selection mode the toolbar title becomes the count, so 3 selected folders give "3
            // Selected", and a close icon is used as the home indicator.
            if (folderActivity.selectionMode) {
                folderActivity.setSupportActionBar(folderActivity.toolbar);
                folderActivity.toolbar.setTitle(folderActivity.selectedFolders.size() + " Selected");
                folderActivity.toolbar.setTitleTextColor(folderActivity.getResources().getColor(R.color.white));
                ActionBar bar = folderActivity.getSupportActionBar();
                Objects.requireNonNull(bar);
                bar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);

                // The single-selection item is hidden when more than one folder is selected and
                // shown for zero or one. A null item is left alone.
                if (folderActivity.selectedFolders.size() > 1) {
                    if (folderActivity.singleSelectionItem != null) {
                        folderActivity.singleSelectionItem.setVisible(false);
                    }
                } else if (folderActivity.singleSelectionItem != null) {
                    folderActivity.singleSelectionItem.setVisible(true);
                }
            }
            // The pending refresh is applied once and then cleared, so a later result does not
            // apply it again.
            if (folderActivity.pendingRefresh != null) {
                folderActivity.applyPendingRefresh();
                folderActivity.pendingRefresh = null;
            }
            // Below Android R the activity also gets its own version 1 videos_db helper. A failed
            // asset copy for it is only printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                folderActivity.videosDatabase = new MediaDatabase(folderActivity, 1, "videos_db");
                try {
                    folderActivity.videosDatabase.copyDatabaseFromAssets();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // onFoldersLoaded is called last, after the activity holds the new folders, adapter
            // and views.
            folderActivity.onFoldersLoaded();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
