package sorting;

import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.Comparator;

/**
 * The folder and picture orders, chosen by code. Codes 3 to 8 order ImageFolder items (by name,
 * by their byte total kept in dateAdded, or by dateModified); codes 9 to 14 order PicturePOJO
 * items (by file name, date or size). Names compare without regard to case.
 */
public final class PictureComparator implements Comparator<Object> {
    public final int code;

    public PictureComparator(int code) {
        this.code = code;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (code) {
            case 3:
                return Long.compare(((ImageFolder) second).dateAdded, ((ImageFolder) first).dateAdded);
            case 4:
                return Long.compare(((ImageFolder) first).dateModified, ((ImageFolder) second).dateModified);
            case 5:
                return Long.compare(((ImageFolder) second).dateModified, ((ImageFolder) first).dateModified);
            case 6:
                return folderName(second).compareToIgnoreCase(folderName(first));
            case 7:
                return Long.compare(((ImageFolder) first).dateAdded, ((ImageFolder) second).dateAdded);
            case 8:
                return folderName(first).compareToIgnoreCase(folderName(second));
            case 9:
                return fileName(first).compareToIgnoreCase(fileName(second));
            case 10:
                return Long.compare(date(first), date(second));
            case 11:
                return fileName(second).compareToIgnoreCase(fileName(first));
            case 12:
                return Long.compare(date(second), date(first));
            case 13:
                return Long.compare(((PicturePOJO) first).size, ((PicturePOJO) second).size);
            default:
                return Long.compare(((PicturePOJO) second).size, ((PicturePOJO) first).size);
        }
    }

    private static String folderName(Object folder) {
        String name = ((ImageFolder) folder).folderName;
        return name == null ? "" : name;
    }

    private static String fileName(Object picture) {
        String path = ((PicturePOJO) picture).picturePath;
        return path == null ? "" : new File(path).getName();
    }

    /** When the item was taken, or else when its file last changed. */
    private static long date(Object picture) {
        PicturePOJO pojo = (PicturePOJO) picture;
        return pojo.dateTaken != 0 ? pojo.dateTaken : pojo.lastModified;
    }
}
