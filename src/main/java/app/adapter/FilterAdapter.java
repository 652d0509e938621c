/*
 * Shows a growing list of filtered preview bitmaps, one row per FilteredBitmap, with the filter
 * type's name under each thumbnail. Rows are appended through addItem, and the row at
 * selectedPosition gets the selectedColor background. Clicking a row hands it to
 * SelectionClickListener with kind 0. That listener updates selectedPosition, rebinds the old and
 * new rows, and asks the listener, an EditActivity, to apply the filter.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.EditActivity;

import java.util.ArrayList;

import models.FilteredBitmap;
import app.gallery.listeners.FilterListener;

public final class FilterAdapter extends RecyclerView.Adapter {
  public Activity activity;
  public ArrayList<FilteredBitmap> items;
  public final int selectedColor;
  public LayoutInflater inflater;
  public FilterListener listener;
  public int selectedPosition;

  /**
   * If reading the inflater throws, the error is only printed and inflater stays null.
   * selectedPosition and selectedColor are set either way.
   */
  public FilterAdapter(EditActivity activity, int selectedColor)
{
    try {
    this.activity=activity;
    items=new ArrayList<>();
    this.inflater = activity.getLayoutInflater();
     }catch (Exception e){
      e.printStackTrace();
    }
    selectedPosition=0;
    this.selectedColor=selectedColor;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_filter, parent, false);
    return new FilterViewHolder(view);
  }





  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
  {
    final FilterViewHolder holdr ;
    final FilteredBitmap filtered;
    final Activity activity = this.activity;
    try {
      holdr = (FilterViewHolder) holder;
      filtered = items.get(position);

      com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(activity);
      Bitmap bitmap = filtered.bitmap;
      com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = requestManager
              .as(Drawable.class).load(bitmap);
      // Disk caching is turned off, so Glide does not write the in-memory preview bitmap to its
      // disk cache.
      com.bumptech.glide.load.engine.DiskCacheStrategy cacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
      requestBuilder.
              apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(cacheStrategy)).
              into(holdr.thumbnail);

     ((FilterViewHolder) holder).nameText.setText(String.valueOf(filtered.filterType));
    } catch (Exception e) {
          e.printStackTrace();
      // Returning here leaves the row without a background or click listener. It also lets holdr
      // and filtered be final yet definitely assigned for the code below.
      return;
    }

    final int selected = this.selectedPosition;

    try {
      final View itemLayout = holdr.itemLayout;
      itemLayout.setBackgroundColor((position == selected)
              ? androidx.core.content.ContextCompat.getColor(activity, this.selectedColor)
              : androidx.core.content.ContextCompat.getColor(activity, R.color.edit_background_color));

      // The listener captures this bind's position and FilteredBitmap, so a click reports what the
      // row showed when it was last bound.
      itemLayout.setOnClickListener(new SelectionClickListener(this, position, filtered, 0));

    } catch (Exception e) {
            e.printStackTrace();
            return;
       }

    return;
  }

  /**
   * Synchronized on this adapter, as is onItemsChanged. indexOf finds the first equal element, so
   * adding an item equal to one already in the list reports the earlier index to
   * notifyItemInserted.
   */
  public final synchronized void addItem(FilteredBitmap filtered) {
    try {
      items.add(filtered);
      this.refreshItems();
      notifyItemInserted(this.items.indexOf(filtered));
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

  }

  public final void refreshItems() {
    onItemsChanged();
  }

  public final synchronized void onItemsChanged() {

  }



}
