package listeners;

import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.List;

/**
 * How a folder or media adapter reports taps to the screen that shows it. Item calls pass the
 * adapter position (and, for a tap, the list it indexes); folder calls also pass the folder's
 * path and name.
 */
public interface FolderListener {
    void onItemClick(int position, List<PicturePOJO> items);

    void onItemLongClick(int position);

    void onFolderClick(int position, String folderPath, String folderName);

    void onFolderLongClick(int position, String folderPath, String folderName);
}
