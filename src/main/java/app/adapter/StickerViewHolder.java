/*
 * Holds the sticker image view of one item, found once by id when the holder is built.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public final class StickerViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;

    public StickerViewHolder(View itemView) {
        super(itemView);
        this.thumbnail = itemView.findViewById(R.id.sticker_image);
    }
}
