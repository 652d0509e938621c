/*
 * Turns a row click into a selection change followed by an action. For filter rows it applies the
 * chosen filter to the EditActivity's image; for color rows it sets the theme color on
 * SelectThemeColorActivity. Both branches follow the same order: ignore a click on the index
 * already selected, store the new index, rebind the old and new rows, then call the listener.
 */
package app.adapter;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.activities.EditActivity;
import com.velradex.gallery.smart.activities.SelectThemeColorActivity;

import filters.FilterType;
import callbacks.ThemeColorCallback;
import models.FilteredBitmap;
import app.gallery.listeners.FilterListener;
import adapters.VideoPageHolder;

/**
 * One listener serves two adapters, selected by kind. Kind 0 expects a FilterAdapter with a
 * FilteredBitmap payload. Any other value expects a VideoPageHolder with a ColorViewHolder
 * payload. Those casts sit outside every try, so a mismatch throws ClassCastException to the
 * caller.
 */
public final class SelectionClickListener implements View.OnClickListener {

    public final RecyclerView.Adapter owner;
    public final int index;
    public final Object payload;
    public final int kind;

    public SelectionClickListener(RecyclerView.Adapter owner, int index, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                 FilterAdapter adapter = (FilterAdapter) owner;
                 FilteredBitmap filtered = (FilteredBitmap) payload;
                try {
                    int previous = adapter.selectedPosition;
                    // Clicking the row already selected does nothing, so the filter is not applied
                    // again. Otherwise, with previous 2 and index 5 for example, rows 2 and 5 are
                    // rebound so the highlight moves.
                    if (index == previous) return;
                   adapter.selectedPosition = index;
                    adapter.notifyItemChanged(previous);
                    adapter.notifyItemChanged(index);
                    FilterListener listener = adapter.listener;
                    // With a null listener the highlight has still moved; only the filter step is
                    // skipped.
                    if (listener == null) return;

            // Any listener type other than EditActivity throws ClassCastException here. The
            // outermost catch prints it after the highlight has already moved.
            EditActivity activity = (EditActivity) listener;
                    try {


               // Both applied flags are reset and the chosen index is recorded before applyFilter
               // is called with the image path and the activity's filterSource and filterTarget.
               activity.isFilterApplied = false;

               activity.selectedFilterPosition = index;
               activity.isAdjustmentApplied = false;
              FilterType filterType = filtered.filterType;
                      try {
                        if (activity.imagePath != null) {
                          activity.applyFilter(activity.imagePath, filterType, activity.filterSource, activity.filterTarget);
                      } else {
                      // With no imagePath loaded, the user sees only a short toast, and the
                      // selection stays moved.
                      Toast.makeText(activity, "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                      }
                      } catch (Exception e) {
                   e.printStackTrace();
                      }
            } catch (Exception e) {
              e.printStackTrace();
             }

        } catch (Exception e) {
            e.printStackTrace();
   }
                break;
            }
            default: {

                VideoPageHolder holder = (VideoPageHolder) owner;
                RecyclerView.ViewHolder viewHolder = (ColorViewHolder) payload;

                try {
                    int current = holder.selectedPosition;
                    // Breaking here leaves the theme color unchanged on a repeat click.
                    if (index == current) {
                        break;
                    }
                    else
                    {
                      holder.selectedPosition = index;
                      holder.notifyItemChanged(current);
                      holder.notifyItemChanged(index);
                      ThemeColorCallback listener = holder.listener;
                      // The theme color is set from the holder's current adapter position, not
                      // from the bind-time index. A position of -1 makes the colors lookup throw
                      // ArrayIndexOutOfBoundsException, which is only printed.
                      int position = viewHolder.getAdapterPosition();
                      int color2 = holder.colors[viewHolder.getAdapterPosition()];
                       ((SelectThemeColorActivity) listener).setThemeColor(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
