/*
 * Caches the image, video play icon, card, selection button and name views of one media row.
 * LongClickListener kind 0 reads the position from this holder.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public class MediaViewHolder extends RecyclerView.ViewHolder
{
    public ImageView image;
    public ImageView videoPlayIcon;
    public CardView card;
    public ImageButton selectionButton;
    public TextView nameText;

    public MediaViewHolder(View view)
    {
        super(view);
        try {
            // Any id the layout lacks leaves its field null instead of throwing.
            this.image=view.findViewById(R.id.image);
            this.videoPlayIcon=view.findViewById(R.id.video_play);
            this.card=view.findViewById(R.id.card_layout);
            this.selectionButton=view.findViewById(R.id.selection_button);
            this.nameText=view.findViewById(R.id.pic_name);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
