/*
 * Caches the views of one folder row so FolderAdapter can bind them without repeated lookups.
 * FolderLongClickListener reads the row's adapter position from this holder.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public class FolderViewHolder extends RecyclerView.ViewHolder
{
    public ImageView folderPic;
    public ImageView selectedIcon;
    public CardView card;
    public TextView nameText;
    public TextView sizeText;
    public TextView countText;
    public ImageView sdCardIcon;

    public FolderViewHolder(View folderPicsId)
    {
        super(folderPicsId);

        try{

            // Every field stays null when the layout lacks its id, because findViewById returns
            // null there instead of throwing. The catch only guards against an exception from the
            // lookups themselves.
            this.folderPic=folderPicsId.findViewById(R.id.folder_pic);
            this.selectedIcon=folderPicsId.findViewById(R.id.selected_icon);
            this.card=folderPicsId.findViewById(R.id.folderCard);
            this.nameText=folderPicsId.findViewById(R.id.folder_name);
            this.sizeText=folderPicsId.findViewById(R.id.folderSize);
            this.countText=folderPicsId.findViewById(R.id.count_of_pics);
            this.sdCardIcon=folderPicsId.findViewById(R.id.sd_card);
        }
        catch (Exception e){
            e.printStackTrace();
        }




    }
}
