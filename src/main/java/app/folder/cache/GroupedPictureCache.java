/*
 * Groups pictures into albums keyed by folderPathAndroidQ, in one static map plus a key list. The
 * key list records the order in which keys were first seen. Every method keeps a key in the list
 * exactly when the map has an entry for it, which the folder adapter relies on.
 */
package app.folder.cache;

import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GroupedPictureCache {

    public static final HashMap folderPictures = new HashMap();
    public static final ArrayList folderKeys = new ArrayList();

    public static void clearAll() {
        HashMap folderPictures = GroupedPictureCache.folderPictures;
        String[] keys = new String[folderPictures.size()];
        folderPictures.keySet().toArray(keys);
        for (int i = 0; i < keys.length; i++) {
            for (PicturePOJO pic : (ArrayList<PicturePOJO>) folderPictures.get(keys[i])) {
                pic.getClass();
            }
        }
        // The keys and the map are cleared together so the adapter's count and key lookups stay
        // matched.
        GroupedPictureCache.folderKeys.clear();
        folderPictures.clear();
    }

    /**
     * removeAll matches by equals, and a folder left empty is dropped from both structures so no
     * empty tile remains.
     */
    public static void removePictures(String folderPath, ArrayList pictures) {
        HashMap folderPictures = GroupedPictureCache.folderPictures;
        if (folderPictures.containsKey(folderPath)) {
            ArrayList list = (ArrayList) folderPictures.get(folderPath);
            list.removeAll(pictures);
            if (list.size() == 0) {
                GroupedPictureCache.folderKeys.remove(folderPath);
                folderPictures.remove(folderPath);
            }
        }
    }

    /**
     * For example, pictures in folders A, B, A give keys [A, B], with A holding two pictures. A
     * key is appended only the first time it is seen.
     */
    public static void addPictures(List list) {
        for (PicturePOJO pic : (List<PicturePOJO>) list) {
            String albumPath = pic.folderPathAndroidQ;
            HashMap folderPictures = GroupedPictureCache.folderPictures;
            if (!folderPictures.containsKey(albumPath)) {
                ArrayList albumPictures = new ArrayList();
                albumPictures.add(pic);
                GroupedPictureCache.folderKeys.add(albumPath);
                folderPictures.put(albumPath, albumPictures);
            } else {
                ((ArrayList) folderPictures.get(albumPath)).add(pic);
            }
        }
    }
}
