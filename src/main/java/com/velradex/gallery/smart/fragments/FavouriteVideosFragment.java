/*
 * Fills the hooks of FavouriteTabFragment with the videos list: it comes from the constructor or,
 * when the system re-creates the tab through the no-argument constructor, from the host in
 * takeItems, and the built adapter and views go to the host's videos slots.
 */
package com.velradex.gallery.smart.fragments;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FavouriteListClass;

import java.util.ArrayList;

import selection.GalleryAdapter;

/** The Videos tab of FavouriteListClass: the favourite videos, handed to the host through setupVideosView. */
public class FavouriteVideosFragment extends FavouriteTabFragment {
    /**
     * May be null, in which case the base class builds no adapter and shows the empty text.
     */
    public ArrayList videos;

    public FavouriteVideosFragment(ArrayList videos, GalleryAdapter selectionHelper, int color) {
        super(selectionHelper, color);
        this.videos = videos;
    }

    /**
     * Leaves videos and the selection helper null, so onCreateView takes both from the host.
     */
    public FavouriteVideosFragment() {
    }

    @Override
    protected void takeItems(FavouriteListClass activity) {
        videos = activity.videos;
    }

    @Override
    protected ArrayList items() {
        return videos;
    }

    @Override
    protected void setUpHostView(FavouriteListClass activity) {
        activity.setupVideosView(adapter, emptyView, gridLayoutManager, listLayoutManager);
    }

    @Override
    protected int emptyText() {
        return R.string.no_favourite_videos;
    }
}
