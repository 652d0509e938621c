package models;

import android.graphics.Bitmap;

import filters.FilterType;

/** One row of the editor's filter list: a thumbnail with the filter it shows. */
public final class FilteredBitmap {
    public final Bitmap bitmap;
    public final FilterType filterType;

    public FilteredBitmap(Bitmap bitmap, FilterType filterType) {
        this.bitmap = bitmap;
        this.filterType = filterType;
    }
}
