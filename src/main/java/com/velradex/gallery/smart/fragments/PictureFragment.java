/*
 * Shows the picture folders of the gallery screen in a RecyclerView, as a grid or a list.
 * onCreateView binds the views and takes layout, sort and size settings from the saved bundle when
 * one exists, otherwise from stored preferences. It tints the progress bar with the chosen
 * material color and calls loadFolders when GalleryFoldersActivity.hasPermission is set.
 * loadFolders shows the progress layout and runs a FolderLoadTask on BackgroundExecutor, while the
 * static setupAdapter builds the FolderAdapter and layout manager from the fragment's fields.
 * onSaveInstanceState copies the settings back from the hosting GalleryFoldersActivity and writes
 * them under the same keys onCreateView reads.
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

import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FolderAdapter;
import cache.ImageCache;
import listeners.FolderListener;
import app.common.ClickListener;
import tasks.BackgroundExecutor;
import app.gallery.ui.MediaUtils;
import helpers.SettingsHelper;
import helpers.StorageHelper;
import listeners.GalleryListener;
import app.gallery.ui2.FolderLoadTask;

public class PictureFragment extends Fragment {

    public RecyclerView foldersRecyclerView, searchRecyclerView;
    public TextView noDataText, permissionText;
    public GalleryListener galleryListener;
    public Activity activity;
    /**
     * Columns in grid mode. It stays 3 until a saved bundle or the spanCount preference replaces
     * it.
     */
    public int spanCount = 3;
    public WrapContentGridLayoutManager gridLayoutManager;
    public WrapContentLinearLayoutManager linearLayoutManager;
    public LinearLayout progressLayout;
    public FolderAdapter adapter;
    /**
     * setupAdapter acts only on Grid and List. Any other viewType leaves the recycler's layout
     * manager unchanged.
     */
    public String viewType = "Grid", sortString = "DateDesc", contentSortString = "DateDesc";
    /**
     * Layout manager state from the last save. setupAdapter restores it into whichever manager is
     * attached.
     */
    public Parcelable savedPosition;
    /**
     * Handed to the ImageCache singleton on save, not written to the bundle.
     */
    public List folders = new ArrayList<>();
    /**
     * When this list is non-empty, setupAdapter turns the adapter's selection mode on.
     */
    public ArrayList selectedFolders = new ArrayList<>();
    public LinearLayout noSearchLayout;
    public boolean foldersSizeCompleted, showSizeClicked;
    /**
     * Index into MediaUtils.materialColors, read from the color_pos preference with 0 as the
     * default.
     */
    public int colorIndex;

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
            noSearchLayout = view.findViewById(R.id.no_search_data_layout);
            progressLayout = view.findViewById(R.id.progress_bar_layout);
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            noDataText = view.findViewById(R.id.no_data_textView);
            permissionText = view.findViewById(R.id.need_permission_textView);
            // Keeps up to 20 off-screen folder views ready for reuse without rebinding.
            foldersRecyclerView.setItemViewCacheSize(20);
            // If the host does not implement GalleryListener, the cast throws into the catch below
            // and the rest of the setup is skipped.
            galleryListener = (GalleryListener) getActivity();
            searchRecyclerView.setVisibility(View.GONE);
            //Checking the stored preferences
            SharedPreferences sharedPref = f_2.o(getContext());
            colorIndex = sharedPref.getInt("color_pos", 0);
            contentSortString = sharedPref.getString("contentSortString", "DateDesc");
            // Restored state wins over preferences. The permission flag is written back to the
            // static GalleryFoldersActivity.hasPermission, so every reader of that field sees the
            // restored value.
            if (savedInstanceState != null) {
                spanCount = savedInstanceState.getInt("spanCount");
                viewType = savedInstanceState.getString("type");
                sortString = savedInstanceState.getString("sortString");
                savedPosition = savedInstanceState.getParcelable("rPosition");
                foldersSizeCompleted = savedInstanceState.getBoolean("isFoldersSizeCompleted");
                showSizeClicked = savedInstanceState.getBoolean("isShowSizeClicked");
                GalleryFoldersActivity.hasPermission = savedInstanceState.getBoolean("permission");
                selectedFolders = savedInstanceState.getStringArrayList("selectedFoldersList");
            } else {
                // first time opening preferences
                showSizeClicked = sharedPref.getBoolean("showFolderValue", false);
                spanCount = sharedPref.getInt("spanCount", 3);
                viewType = sharedPref.getString("viewType", "Grid");
                sortString = sharedPref.getString("sortString", "DateDesc");
                contentSortString = sharedPref.getString("contentSortString", "DateDesc");
            }

            Drawable mDrawable = progressBar.getIndeterminateDrawable();
            // colorIndex must lie within materialColors. An out-of-range stored color_pos throws,
            // and the catch then skips both the permission check and loadFolders.
            int color = getResources().getColor(MediaUtils.materialColors[colorIndex]);
            DrawableCompat.setTint(mDrawable, color);
            // Without permission only the prompt text is shown. Tapping it is handled by a
            // ClickListener built with this fragment and 10.
            if (GalleryFoldersActivity.hasPermission) {
                loadFolders();
            } else {
                permissionText.setVisibility(View.VISIBLE);
            }
            permissionText.setOnClickListener(new ClickListener(this, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Hides the permission prompt first, so a call made after permission is granted removes it.
     * Nothing more happens while the fragment has no activity.
     */
    public void loadFolders() {
        permissionText.setVisibility(View.GONE);
        try {
            if (getActivity() != null) {
                int threadsCount = StorageHelper.getThreadCount();
                boolean disableCloudMedia = SettingsHelper.isCloudMediaDisabled();
                d_2.U0(getActivity(), StorageHelper.getInstance(), SettingsHelper.getInstance());
                progressLayout.setVisibility(View.VISIBLE);
                // The load runs off the UI thread through BackgroundExecutor, with this fragment
                // and 3 handed to FolderLoadTask. The progress layout is left visible when this
                // method returns.
                BackgroundExecutor.execute(new FolderLoadTask(this, 3));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the five settings; nothing is redrawn. A later setupAdapter or refresh is needed
     * for them to show.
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
            // Before setupAdapter has run there is no adapter, so the new settings are only
            // stored.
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
            // The host activity is the source of truth at save time. Its spanCount, viewType,
            // folderSortOrder, showFolderValue and selectedFolders overwrite the fragment's fields
            // before they go into the bundle. A host that is not a GalleryFoldersActivity throws,
            // and nothing is saved.
            spanCount = ((GalleryFoldersActivity) getActivity()).spanCount;
            viewType = ((GalleryFoldersActivity) getActivity()).viewType;
            sortString = ((GalleryFoldersActivity) getActivity()).folderSortOrder;
            showSizeClicked = ((GalleryFoldersActivity) getActivity()).showFolderValue;
            selectedFolders = ((GalleryFoldersActivity) getActivity()).selectedFolders;
            // These keys must match the ones onCreateView reads back, for example type for
            // viewType and rPosition for the scroll state.
            outState.putInt("spanCount", spanCount);
            outState.putString("type", viewType);
            outState.putString("sortString", sortString);
            outState.putBoolean("isFoldersSizeCompleted", foldersSizeCompleted);
            outState.putBoolean("isShowSizeClicked", showSizeClicked);
            outState.putBoolean("permission", GalleryFoldersActivity.hasPermission);
            outState.putStringArrayList("selectedFoldersList", selectedFolders);
            ImageCache.getInstance().pictureFolders = folders;
            // The attached manager is compared by identity with both fields. A manager that
            // matches neither leaves savedPosition at its last value, which is still written.
            if (foldersRecyclerView.getLayoutManager() != null) {
                if (foldersRecyclerView.getLayoutManager() == gridLayoutManager) {
                    savedPosition = gridLayoutManager.onSaveInstanceState();
                } else if (foldersRecyclerView.getLayoutManager() == linearLayoutManager) {
                    savedPosition = linearLayoutManager.onSaveInstanceState();
                }
                outState.putParcelable("rPosition", savedPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the folder adapter, picks the layout manager for the view type and restores the scroll position
    public static void setupAdapter(PictureFragment fragment, List folders) {
        try {
            // The adapter receives the resolved color entry from materialColors, not the index.
            fragment.adapter = new FolderAdapter(folders, fragment.activity, (FolderListener) fragment.getActivity(), fragment.viewType, fragment.spanCount, fragment.showSizeClicked, MediaUtils.materialColors[fragment.colorIndex]);
            // Rebuilding with saved selections puts the adapter straight back into selection mode.
            if (fragment.selectedFolders.size() > 0) {
                fragment.adapter.selectionMode = true;
            }
            // Each call creates a new manager. For an unknown viewType neither is created, and the
            // previous manager stays attached.
            switch (fragment.viewType) {
                case "Grid":
                    fragment.gridLayoutManager = new WrapContentGridLayoutManager(fragment.activity, fragment.spanCount);
                    fragment.foldersRecyclerView.setLayoutManager(fragment.gridLayoutManager);
                    break;
                case "List":
                    fragment.linearLayoutManager = new WrapContentLinearLayoutManager(fragment.activity);
                    fragment.foldersRecyclerView.setLayoutManager(fragment.linearLayoutManager);
                    break;
            }
            // The saved scroll state goes to the layout manager that is attached.
            if (fragment.savedPosition != null) {
                fragment.foldersRecyclerView.getLayoutManager().onRestoreInstanceState(fragment.savedPosition);
            }
            fragment.foldersRecyclerView.setAdapter(fragment.adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid manager with predictive item animations turned off, so RecyclerView skips predictive
     * pre-layout when the data changes.
     */
    public static class WrapContentGridLayoutManager extends GridLayoutManager {

        protected WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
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
    }

    /**
     * List counterpart of the grid manager, with the same animation setting and the same handling
     * of layout index errors.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        /**
         * Vertical and not reversed, so items run from top to bottom.
         */
        public WrapContentLinearLayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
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
    }
}
