package app.privacy2;

import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.List;

/** Tap and long-press on one item of a media list. */
public interface ItemClickListener {
    void onItemClick(int position, List<PicturePOJO> items);

    void onItemLongClick(int position);
}
