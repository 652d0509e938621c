/*
 * Fills the hooks of FavouriteTabFragment with the pictures list: it comes from the constructor
 * or, when the system re-creates the tab through the no-argument constructor, from the host in
 * takeItems, and the built adapter and views go to the host's pictures slots.
 */
package com.velradex.gallery.smart.fragments;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FavouriteListClass;

import java.util.ArrayList;

import selection.GalleryAdapter;

/** The Pictures tab of FavouriteListClass: the favourite pictures, handed to the host through setupPicturesView. */
public class FavouritePicturesFragment extends FavouriteTabFragment {
    /**
     * May be null, in which case the base class builds no adapter and shows the empty text.
     */
    public ArrayList pictures;

    public FavouritePicturesFragment(ArrayList pictures, GalleryAdapter selectionHelper, int color) {
        super(selectionHelper, color);
        this.pictures = pictures;
    }

    /**
     * Leaves pictures and the selection helper null, so onCreateView takes both from the host.
     */
    public FavouritePicturesFragment() {
    }

    @Override
    protected void takeItems(FavouriteListClass activity) {
        pictures = activity.pictures;
    }

    @Override
    protected ArrayList items() {
        return pictures;
    }

    @Override
    protected void setUpHostView(FavouriteListClass activity) {
        activity.setupPicturesView(adapter, emptyView, gridLayoutManager, listLayoutManager);
    }

    @Override
    protected int emptyText() {
        return R.string.no_favourite_pictures;
    }
}
