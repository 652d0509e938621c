/*
 * Holds the label, icon, overlay symbol and icon container of one crop_recycler_view_item row.
 * CropRatioAdapter replaces the container's layout params on every bind to match the icon's size.
 * The casts throw ClassCastException if the layout uses other view types.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public class RatioViewHolder extends RecyclerView.ViewHolder {
  public final TextView ratioText;
  public final ImageView image;
  public final ImageView symbol;
  public final RelativeLayout imageLayout;

  public RatioViewHolder(View view) {

    super(view);
    this.ratioText = (TextView) view.findViewById(R.id.text_view_ratio);
    this.image = (ImageView) view.findViewById(R.id.imageView);
    this.symbol = (ImageView) view.findViewById(R.id.imageView_symbol);
    this.imageLayout = (RelativeLayout) view.findViewById(R.id.relative_lyt_image);

  }
}
