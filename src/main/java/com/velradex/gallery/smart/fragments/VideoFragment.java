/*
 * Shows the video folders of the gallery screen, using the same layout file and the same settings
 * handling as the picture folders. onCreateView binds the views, sets a plain LinearLayoutManager
 * and reads settings from the saved bundle or from stored preferences. It then tints the progress
 * bar and, when GalleryFoldersActivity.hasPermission is set, passes a p0_2 built with this
 * fragment and 6 to PermissionHelper.requestStoragePermission. loadFolders shows the progress
 * layout and runs a VideoListCallback on BackgroundExecutor. onSaveInstanceState takes the current
 * settings from the host GalleryFoldersActivity, writes them under the keys onCreateView reads,
 * and places the folder list in ImageCache.
 */
package com.velradex.gallery.smart.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.p0_2;

import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FolderAdapter;
import cache.ImageCache;
import app.common.ClickListener;
import tasks.BackgroundExecutor;
import app.gallery.ui.MediaUtils;
import helpers.SettingsHelper;
import helpers.StorageHelper;
import app.privacy2.VideoListener;
import permissions.PermissionHelper;

public class VideoFragment extends Fragment {

    public RecyclerView foldersRecyclerView, searchRecyclerView;
    public TextView noDataText, permissionText;
    public FolderAdapter adapter;
    /**
     * Has no field default. onCreateView sets 3 and then replaces it from the bundle or the
     * preferences.
     */
    public int spanCount;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    public boolean foldersSizeCompleted, showSizeClicked;
    /**
     * The host activity, cast to VideoListener in onCreateView. A host without that interface
     * throws into the catch there.
     */
    public VideoListener listener;
    public String viewType = "Grid", sortString = "DateDesc", contentSortString = "DateDesc";
    public Activity activity;
    public LinearLayout noSearchLayout, progressLayout;
    public Parcelable savedPosition;
    public int colorIndex;

    /**
     * Handed to ImageCache.videoFolders on save, not written to the bundle.
     */
    public List folders = new ArrayList<>();
    /**
     * Saved under its own key, selectedVideoFoldersList, so it stays separate from the picture
     * folder selections.
     */
    public ArrayList selectedVideoFolders = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity. Any other context throws here, outside any
        // catch.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_fragment_layout, container, false);
        try {
            foldersRecyclerView = view.findViewById(R.id.folders_recyclerView);
            searchRecyclerView = view.findViewById(R.id.search_folders_recyclerView);
            progressLayout = view.findViewById(R.id.progress_bar_layout);
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            noSearchLayout = view.findViewById(R.id.no_search_data_layout);
            noDataText = view.findViewById(R.id.no_data_textView);
            spanCount = 3;
            // Keeps up to 20 off-screen folder views ready for reuse without rebinding.
            foldersRecyclerView.setItemViewCacheSize(20);
            listener = (VideoListener) getActivity();
            searchRecyclerView.setVisibility(View.GONE);
            //Checking the stored preferences
            SharedPreferences sharedPref = f_2.o(getContext());
            colorIndex = sharedPref.getInt("color_pos", 0);
            // Read once for both branches. Unlike the picture folders, the preferences branch
            // below does not read it again.
            contentSortString = sharedPref.getString("contentSortString", "DateDesc");
            permissionText = view.findViewById(R.id.need_permission_textView);
            // Restored state wins over preferences, and the permission flag is written back to the
            // static field shared with the activity.
            if (savedInstanceState != null) {
                spanCount = savedInstanceState.getInt("spanCount");
                viewType = savedInstanceState.getString("type");
                sortString = savedInstanceState.getString("sortString");
                savedPosition = savedInstanceState.getParcelable("rPosition");
                foldersSizeCompleted = savedInstanceState.getBoolean("isFoldersSizeCompleted");
                showSizeClicked = savedInstanceState.getBoolean("isShowSizeClicked");
                GalleryFoldersActivity.hasPermission = savedInstanceState.getBoolean("permission");
                selectedVideoFolders = savedInstanceState.getStringArrayList("selectedVideoFoldersList");
            } else {
                // first time opening preferences
                showSizeClicked = sharedPref.getBoolean("showFolderValue", false);
                spanCount = sharedPref.getInt("spanCount", 3);
                viewType = sharedPref.getString("viewType", "Grid");
                sortString = sharedPref.getString("sortString", "DateDesc");
            }
            // A plain LinearLayoutManager is set here. It matches neither the gridLayoutManager
            // nor the linearLayoutManager field at save time, unless other code assigns those
            // fields.
            foldersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            Drawable mDrawable = progressBar.getIndeterminateDrawable();
            // colorIndex must lie within materialColors. An out-of-range value throws, and the
            // permission step below is skipped.
            int color = getResources().getColor(MediaUtils.materialColors[colorIndex]);
            DrawableCompat.setTint(mDrawable, color);
            // With permission already recorded, the storage permission request still runs, and its
            // callback object is built with this fragment and 6.
            if (GalleryFoldersActivity.hasPermission) {
                PermissionHelper.requestStoragePermission(requireActivity(), new p0_2(this, 6));
            } else {
                permissionText.setVisibility(View.VISIBLE);
            }

            // Tapping the prompt is handled by a ClickListener built with this fragment and 11.
            permissionText.setOnClickListener(new ClickListener(this,11));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Hides the permission prompt first. Nothing more happens while the fragment has no activity.
     */
    public void loadFolders() {
        permissionText.setVisibility(View.GONE);
        try {
            if (getActivity() != null) {
                int threads = StorageHelper.getThreadCount();
                boolean disableCloudMedia = SettingsHelper.isCloudMediaDisabled();
                d_2.V0(getActivity(), StorageHelper.getInstance(), SettingsHelper.getInstance());
                progressLayout.setVisibility(View.VISIBLE);
                // The load runs off the UI thread through BackgroundExecutor. The progress layout
                // is left visible when this method returns.
                BackgroundExecutor.execute(new VideoListCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the five settings; nothing is redrawn until the adapter is rebuilt or refreshed.
     */
    public void applyOptions(int spanCount, String viewType, String contentSortString, String sortString, boolean showSizeClicked) {
        try {
            this.spanCount = spanCount;
            this.viewType = viewType;
            this.contentSortString = contentSortString;
            this.sortString = sortString;
            this.showSizeClicked = showSizeClicked;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the screen's layout, orders and folder-size setting after they changed and redraws the
     * list; the folders themselves stay.
     */
    public void refresh(List folders, String viewType, String sortString, String contentSortString, boolean showSizeClicked) {
        try {
            this.viewType = viewType;
            this.sortString = sortString;
            this.contentSortString = contentSortString;
            this.showSizeClicked = showSizeClicked;
            // Before an adapter exists, the new settings are only stored.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        try {
            // The host GalleryFoldersActivity supplies the values saved here. A host of any other
            // type throws, and nothing is saved.
            spanCount = ((GalleryFoldersActivity) getActivity()).spanCount;
            viewType = ((GalleryFoldersActivity) getActivity()).viewType;
            sortString = ((GalleryFoldersActivity) getActivity()).folderSortOrder;
            showSizeClicked = ((GalleryFoldersActivity) getActivity()).showFolderValue;
            selectedVideoFolders = ((GalleryFoldersActivity) getActivity()).selectedVideoFolders;

            outState.putInt("spanCount", spanCount);
            outState.putString("type", viewType);
            outState.putString("sortString", sortString);
            outState.putBoolean("isFoldersSizeCompleted", foldersSizeCompleted);
            outState.putBoolean("isShowSizeClicked", showSizeClicked);
            outState.putBoolean("permission", GalleryFoldersActivity.hasPermission);
            outState.putStringArrayList("selectedVideoFoldersList", selectedVideoFolders);
            // The attached manager is compared by identity with both fields. When neither matches,
            // savedPosition keeps its last value, possibly null, and that value is still written
            // under rPosition.
            if (foldersRecyclerView.getLayoutManager() != null) {
                if (foldersRecyclerView.getLayoutManager() == gridLayoutManager) {
                    savedPosition = gridLayoutManager.onSaveInstanceState();
                } else if (foldersRecyclerView.getLayoutManager() == linearLayoutManager) {
                    savedPosition = linearLayoutManager.onSaveInstanceState();
                }
                outState.putParcelable("rPosition", savedPosition);
            }

            ImageCache.getInstance().videoFolders = folders;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An inner class, so each instance holds its VideoFragment and takes its context from that
     * fragment when constructed. It lays items out vertically, top to bottom.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager() {
            super(VideoFragment.this.getContext(), LinearLayoutManager.VERTICAL, false);
        }

        // Logs and ignores index errors raised while laying out children
        @Override
        public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * An inner class taking its context from the enclosing fragment. Only the column count is
     * passed in.
     */
    public class WrapContentGridLayoutManager extends GridLayoutManager {
        protected WrapContentGridLayoutManager(int spanCount) {
            super(VideoFragment.this.getContext(), spanCount);
        }

        // Logs and ignores index errors raised while laying out children
        @Override
        public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }
}
