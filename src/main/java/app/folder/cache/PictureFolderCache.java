/*
 * Groups pictures by their folderPathAndroidQ in shared static state: a map from folder to its
 * picture list, and a list of folder keys in first-seen order. Adding creates a folder entry on
 * demand, and removing drops a folder once it is empty. Clearing empties both structures, so the
 * list and the map's keys stay equal.
 */
package app.folder.cache;

import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PictureFolderCache {

    public static final HashMap folderPictures = new HashMap();
    public static final ArrayList folderKeys = new ArrayList();

    public static void clearAll() {
        HashMap folderPictures = PictureFolderCache.folderPictures;
        String[] keys = new String[folderPictures.size()];
        folderPictures.keySet().toArray(keys);
        for (int i = 0; i < keys.length; i++) {
            for (PicturePOJO pic : (ArrayList<PicturePOJO>) folderPictures.get(keys[i])) {
                pic.getClass();
            }
        }
        // The key list is cleared along with the map, or stale keys would be bound against missing
        // folders.
        PictureFolderCache.folderKeys.clear();
        folderPictures.clear();
    }

    /**
     * Folders not in the map are ignored. Once removal leaves a list empty, its key leaves both
     * the list and the map.
     */
    public static void removePictures(String folderPath, ArrayList pictures) {
        HashMap folderPictures = PictureFolderCache.folderPictures;
        if (folderPictures.containsKey(folderPath)) {
            ArrayList list = (ArrayList) folderPictures.get(folderPath);
            list.removeAll(pictures);
            if (list.size() == 0) {
                PictureFolderCache.folderKeys.remove(folderPath);
                folderPictures.remove(folderPath);
            }
        }
    }

    /**
     * Pictures are appended in input order, so an album's list follows the order of the calls
     * until something sorts it.
     */
    public static void addPictures(List list) {
        for (PicturePOJO pic : (List<PicturePOJO>) list) {
            String albumPath = pic.folderPathAndroidQ;
            HashMap folderPictures = PictureFolderCache.folderPictures;
            if (!folderPictures.containsKey(albumPath)) {
                ArrayList albumPictures = new ArrayList();
                albumPictures.add(pic);
                PictureFolderCache.folderKeys.add(albumPath);
                folderPictures.put(albumPath, albumPictures);
            } else {
                ((ArrayList) folderPictures.get(albumPath)).add(pic);
            }
        }
    }
}
