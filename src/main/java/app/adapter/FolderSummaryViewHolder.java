/*
 * Caches the picture, card, name and count views of one folder summary row. LongClickListener's
 * default branch reads this holder's adapter position for FolderAdapter2.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public final class FolderSummaryViewHolder extends RecyclerView.ViewHolder {
  public ImageView folderPic;
  public CardView card;
  public TextView nameText;
  public TextView countText;

  public FolderSummaryViewHolder(View folderPicsId)
  {
    super(folderPicsId);

    try{

      // findViewById returns null for an id absent from the layout, so a missing view shows up as
      // a null field rather than an exception.
      this.folderPic=folderPicsId.findViewById(R.id.folder_pic);

      this.card=folderPicsId.findViewById(R.id.folderCard);
      this.nameText=folderPicsId.findViewById(R.id.folder_name);

      this.countText=folderPicsId.findViewById(R.id.count_of_pics);

    }
    catch (Exception e){
      e.printStackTrace();
    }




  }
}
