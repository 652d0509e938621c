/*
 * Holds the views of one color item, found by id in the inflated item view, so an adapter can fill
 * them without searching the view again.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
    public CardView card;
    public ImageView image;
    public TextView name;
    public ImageButton selectionButton;

    public ColorViewHolder(View view) {
        super(view);
        // A lookup failure is printed and swallowed, so any field may stay null and callers should
        // not assume all four are set.
        try {
            this.name = view.findViewById(R.id.color_name);
            this.image = view.findViewById(R.id.color_image);
            this.card = view.findViewById(R.id.card_layout);
            this.selectionButton = view.findViewById(R.id.selection_button);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
