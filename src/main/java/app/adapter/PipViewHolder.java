/*
 * Holds the icon image and background layout of one pip_recycler_view_item row, so PipAdapter can
 * set the icon and selection background on each bind.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public class PipViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final ConstraintLayout itemLayout;

    public PipViewHolder(View view) {
        super(view);
        this.image = view.findViewById(R.id.pip_image);
        this.itemLayout = view.findViewById(R.id.pip_item_layout);
    }
}
