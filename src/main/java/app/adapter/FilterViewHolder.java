/*
 * Holds the thumbnail, filter-name text and clickable background layout of one item_filter row,
 * looked up once so FilterAdapter can rebind them.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {
  public final ImageView thumbnail;
  public final TextView nameText;
  public final ConstraintLayout itemLayout;

  public FilterViewHolder(View view) {

    super(view);
    this.thumbnail=view.findViewById(R.id.iv);
    this.nameText=view.findViewById(R.id.filter_name);
    this.itemLayout=view.findViewById(R.id.item);

  }
}
