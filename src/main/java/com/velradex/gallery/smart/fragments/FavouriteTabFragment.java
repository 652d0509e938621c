package com.velradex.gallery.smart.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FavouriteListClass;

import java.util.ArrayList;

import app.adapter.FolderAdapter;
import app.gallery.ui.MediaUtils;
import selection.GalleryAdapter;

/**
 * A tab of FavouriteListClass: its favourites (PicturePOJO items, null when none were ever saved) in a grid or a
 * list. The host gets the adapter, the empty view and both layout managers each time they are built, and drives
 * selection through them. FavouritePicturesFragment and FavouriteVideosFragment say which list and which host view.
 */
public abstract class FavouriteTabFragment extends Fragment {
    public FolderAdapter adapter;
    public GalleryAdapter selectionHelper;
    // Colour resource id (one of MediaUtils.materialColors) handed to the adapter.
    public int color;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager listLayoutManager;

    protected FavouriteTabFragment(GalleryAdapter selectionHelper, int color) {
        this.selectionHelper = selectionHelper;
        this.color = color;
    }

    /** Used when the system re-creates the tab: onCreateView then takes what it shows from the host. */
    protected FavouriteTabFragment() {
    }

    /** The tab's favourites. */
    protected abstract ArrayList items();

    /** Takes the tab's favourites from the host, for a tab the system re-created. */
    protected abstract void takeItems(FavouriteListClass activity);

    /** Hands the tab's adapter, empty view and layout managers to the host. */
    protected abstract void setUpHostView(FavouriteListClass activity);

    /** The text shown when the tab has no favourites. */
    protected abstract int emptyText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourite_fragment_layout, container, false);
        try {
            FavouriteListClass activity = (FavouriteListClass) getActivity();
            if (selectionHelper == null) {
                selectionHelper = activity.selectionHelper;
                color = MediaUtils.materialColors[activity.colorPos];
                takeItems(activity);
            }
            recyclerView = view.findViewById(R.id.recyclerView);
            emptyView = view.findViewById(R.id.no_data);
            recyclerView.setHasFixedSize(true);
            gridLayoutManager = new GridLayoutManager(activity, activity.spanCount);
            listLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager("List".equals(activity.viewType) ? listLayoutManager : gridLayoutManager);
            if (items() != null) {
                adapter = new FolderAdapter(items(), activity, activity, activity.spanCount, activity.viewType, color);
                recyclerView.setAdapter(adapter);
            }
            if (selectionHelper != null) {
                recyclerView.addOnItemTouchListener(selectionHelper);
            }
            setUpHostView(activity);
            if (items() == null || items().size() == 0) {
                showEmptyView(emptyView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Shows the "no favourites" text instead of the list. The given view is used only when the
     * fragment has none yet.
     */
    public void showEmptyView(TextView textView) {
        try {
            if (emptyView == null) {
                emptyView = textView;
            }
            emptyView.setText(emptyText());
            emptyView.setVisibility(View.VISIBLE);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new column count: the grid takes spanCount columns (a list is switched to the grid, as the
     * host does with its viewType), and the items are rebound to a grid adapter.
     */
    public void setColumns(int spanCount, GridLayoutManager gridManager, FolderAdapter currentAdapter, String viewType, FavouriteListClass activity, ArrayList list) {
        try {
            if (gridManager == null) {
                gridManager = gridLayoutManager;
            }
            gridManager.setSpanCount(spanCount);
            gridLayoutManager = gridManager;
            rebind(activity, list, spanCount, "Grid", gridManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "List" shows the items one per row, "Grid" in spanCount columns; any other value changes
     * nothing.
     */
    public void setViewType(FolderAdapter currentAdapter, int spanCount, ArrayList list, String viewType, FavouriteListClass activity) {
        try {
            if ("List".equals(viewType)) {
                rebind(activity, list, spanCount, viewType, listLayoutManager);
            } else if ("Grid".equals(viewType)) {
                gridLayoutManager.setSpanCount(spanCount);
                rebind(activity, list, spanCount, viewType, gridLayoutManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rebind(FavouriteListClass activity, ArrayList list, int spanCount, String viewType, RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
        if (list != null) {
            adapter = new FolderAdapter(list, activity, activity, spanCount, viewType, color);
            recyclerView.setAdapter(adapter);
        }
        setUpHostView(activity);
    }
}
