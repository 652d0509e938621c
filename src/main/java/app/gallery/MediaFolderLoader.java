/*
 * Queries Android's MediaStore files table for image or video rows with a positive size, filters
 * them by file extension, and turns each kept row into a PicturePOJO. Rows are grouped into
 * ImageFolder objects in one of three ways: by the parent directory of the file path through
 * getOrCreateFolder, into a single catch-all "All Pictures" or "All Videos" folder, or, in the
 * find methods, by matching one named directory. The sorted loaders also total per-folder byte
 * sizes, format them with formatSize, order the folders with sortFolders, put the catch-all folder
 * first and pick a cover image for each folder. The useContentUri flag, fixed at construction,
 * decides whether each item's first path is a content URI from buildContentUri or the raw file
 * path. The sortType field is written by the sorted loaders before their cover step reads it.
 * Exceptions are printed rather than thrown; the list and catch-all loaders then return null,
 * while the find methods return the folder built so far.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance keeps the application context, the URI mode chosen at construction and two mutable
 * strings; sortType is rewritten by every call to a sorted loader, so it holds the value from the
 * latest such call.
 */
public final class MediaFolderLoader {

    /*Query Files*/
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");

    /*
     * Base projection used by the media queries of this loader.
     */
    public static final String[] projection = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DURATION,
    };

    /**
     * Application context derived from the Context passed to the constructor; the query methods
     * use it only to reach the content resolver.
     */
    public final Context context;
    /**
     * Set once from d_2.q0(). When true, each PicturePOJO gets a content URI built from the row id
     * as its first path, otherwise the DATA file path; the raw file path is passed as the second
     * argument either way.
     */
    public final boolean useContentUri;
    /**
     * sortType is overwritten at the start of each sorted loader and then decides that loader's
     * cover choice. storageRoot is set in the constructor and compared by getOrCreateFolder to set
     * the selected flag; it stays null when the split storage path has fewer than two parts.
     */
    public String sortType, storageRoot;//sort type of the folders list and root of the external storage

    public MediaFolderLoader(Context context) {
        this.context = context.getApplicationContext();
        useContentUri = d_2.q0();

        // Splitting on "/" gives a leading empty element, so parts[1] and parts[2] are the first
        // two directory names: "/storage/emulated/0" splits into ["", "storage", "emulated", "0"]
        // and gives storageRoot "/storage/emulated/".
        String[] parts = Environment.getExternalStorageDirectory().toString().split("/");
        if (parts.length >= 2) {
            storageRoot = "/" + parts[1] + "/" + parts[2] + "/";
        }
    }


    /*Build a content uri string for the given media id*/
    public static String buildContentUri(long id) {
        // buildUpon returns a new builder seeded with filesUri, so appending a segment does not
        // alter the shared static URI.
        final Uri.Builder uriBuilder = filesUri.buildUpon();

        String uriStr = "";
        try {
            // The id is written in decimal, with a leading minus sign for a negative id.
            uriStr = (Long.valueOf(id)).toString();
        } catch (Exception e) {
            // fall back to an empty path segment
        }

        return uriBuilder.appendPath(uriStr).build().toString();
    }

    /*Convert raw size into String with byte at the end*/
    public static String formatSize(long byteValue) {
        // Each step divides by 1024, so the units are binary multiples: KB below 1024 KB, MB below
        // 1024 MB, and GB above that. The float keeps the fraction until formatting.
        float valueKB = (float) byteValue / 1024;
        String sizeInString = null;
        try {
            // Pattern "0" prints no decimals and rounds half-even. 1536 bytes is 1.5 KB and prints
            // "2KB"; 5242880 bytes is exactly 5 MB and prints "5MB"; 500 bytes prints "0KB". The
            // unit is chosen before rounding, so 1048575 bytes is 1023.999 KB and prints "1024KB".
            final DecimalFormat df = new DecimalFormat("0");
            if (valueKB >= 1024) {
                float valueMB = valueKB / 1024;
                if (valueMB >= 1024) {
                    float valueGB = valueMB / 1024;
                    sizeInString = df.format(valueGB) + "GB";
                } else {
                    sizeInString = df.format(valueMB) + "MB";
                }
            } else {
                sizeInString = df.format(valueKB) + "KB";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back only if formatting threw. The loaders store the result directly in
        // displayName.
        return sizeInString;
    }

    /*Method to sort a list in ascending/descending order
    * @param imageFolders		list to sort
    * Sorting can be one of "DateAsc"/"DateDesc"/"NameAsc"/"NameDesc"/"SizeAsc"/"SizeDesc"
    * */
    public static void sortFolders(String sortTypeParam, ArrayList<ImageFolder> imageFolders) {
        // Sorts the given list in place through ImageFolder's static sorters and returns nothing.
        // A null sortTypeParam makes the String switch throw; the catch prints it, and the list
        // keeps its prior order.
        try {
            // Stays -1 for any string outside the six names. The second switch has no case for -1,
            // so an unknown sort type leaves the order untouched.
            int sortByOption = -1;
            switch (sortTypeParam) {
                case "NameAsc":
                    sortByOption = 0;
                    break;
                case "NameDesc":
                    sortByOption = 1;
                    break;
                case "SizeAsc":
                    sortByOption = 2;
                    break;
                case "SizeDesc":
                    sortByOption = 3;
                    break;
                case "DateAsc":
                    sortByOption = 4;
                    break;
                case "DateDesc":
                    sortByOption = 5;
                    break;
            }

            // Each option calls one ImageFolder sorter: "NameAsc" reaches sortByCount, "NameDesc"
            // sortBySize, "SizeAsc" sortByTime, "SizeDesc" sortByPath, "DateAsc" sortByName and
            // "DateDesc" sortByDate. The order each one produces is defined in ImageFolder.
            switch (sortByOption) {
                case 0:
                    ImageFolder.sortByCount(imageFolders);
                    break;
                case 1:
                    ImageFolder.sortBySize(imageFolders);
                    break;
                case 2:
                    ImageFolder.sortByTime(imageFolders);
                    break;
                case 3:
                    ImageFolder.sortByPath(imageFolders);
                    break;
                case 4:
                    ImageFolder.sortByName(imageFolders);
                    break;
                case 5:
                    ImageFolder.sortByDate(imageFolders);
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Returns the folder of the given file from the list, creating and adding it if missing*/
    public final ImageFolder getOrCreateFolder(final String picturePath,
                                               final String folderName,
                                               ArrayList<ImageFolder> folders) {
        String abc = new File(picturePath).getParent();
        // The last component of the parent directory is the display-name fallback, used only when
        // the caller passes no bucket name.
        String folderDirectoryName = new File(picturePath).getParentFile().getName();
        String folderDirectory = new File(picturePath).getParentFile().getPath();

        // Linear scan, so each lookup costs one comparison per known folder. Folders match on the
        // full parent path, so "/a/Camera/x.jpg" and "/b/Camera/y.jpg" produce two separate
        // folders even though both are named Camera.
        for (final ImageFolder folder : folders) {
            // A folder with an empty folderPath never matches; otherwise the stored path is
            // compared with the recomputed parent path of picturePath.
            if ((TextUtils.isEmpty(folder.folderPath) || folderDirectory == null ? false :
                    folder.folderPath.equals(new File(picturePath).getParentFile().getPath()))) {
                return folder;
            }
        }
        // A new folder is appended to the end of the list. List order is therefore the order in
        // which each directory's first row was seen, which under the DATE_MODIFIED DESC queries
        // puts the directory holding the newest file first.
        final ImageFolder newFolder = new ImageFolder();
        // The first file seen becomes the cover; under the descending date queries that is the
        // directory's newest file. The sorted loaders may replace it later.
        newFolder.coverPath = picturePath;
        newFolder.folderPath = new File(picturePath).getParent();
        // The MediaStore bucket name wins; the directory name is used only when the bucket name is
        // null.
        newFolder.folderName = folderName == null ? folderDirectoryName : folderName;
        // selected is false for paths under storageRoot and true otherwise. With storageRoot
        // "/storage/emulated/", a file in "/storage/emulated/0/DCIM" gives false, and a file under
        // another entry of /storage gives true.
        newFolder.selected = picturePath.startsWith(storageRoot) ?
                false : true;
        // The caller gets back the same object that sits in the list, so the counts and images it
        // adds land in the list's entry.
        folders.add(newFolder);
        return newFolder;
    }

    /*Loads all pictures into a single "All Pictures" folder*/
    public final ImageFolder getAllPicturesFolder() {
        // This outer try covers the query call itself; the inner try covers row reading, and its
        // finally closes the cursor.
        try {
            final ImageFolder newFolder = new ImageFolder();
            ArrayList<PicturePOJO> pictures = new ArrayList<PicturePOJO>();
            // Selects only image-type rows larger than zero bytes, newest first. The
            // MEDIA_TYPE_IMAGE constant is bound as a string argument.
            final Cursor cursor = context.getContentResolver().query(filesUri,
                    projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            // A null cursor from the resolver goes to the else branch and ends in the null return
            // at the bottom.
            if (cursor != null) {
                try {
                    // With zero rows the folder is still returned, holding an empty images list.
                    // folderName and bucketId keep ImageFolder's defaults because they are set
                    // only inside the loop.
                    if (cursor.getCount() > 0) {
                        // The count is positive here, so moveToFirst lands on a row. The do-while
                        // reads that row before it first tests moveToNext.
                        cursor.moveToFirst();
                        do {
                            final long media_id = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[0])
                            );
                            final String imagePath = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[1])
                            );
                            // The extension test is exact and case-sensitive: ".jpg", ".JPG" and
                            // ".Jpeg" pass, but ".Png" or ".GIF" do not. In a do-while, continue
                            // jumps to the while condition, so moveToNext still runs and the
                            // skipped row is passed over.
                            if (!imagePath.endsWith(".jpg") &&
                                    !imagePath.endsWith(".jpeg") &&
                                    !imagePath.endsWith(".Jpeg") &&
                                    !imagePath.endsWith(".JPEG") &&
                                    !imagePath.endsWith(".JPG") &&
                                    !imagePath.endsWith(".PNG") &&
                                    !imagePath.endsWith(".png") &&
                                    !imagePath.endsWith(".gif") &&
                                    !imagePath.endsWith(".webp") &&
                                    !imagePath.endsWith(".bmp")) continue;
                            final String pathToUse;
                            // A content URI is built from the row id only in URI mode; otherwise
                            // the DATA path is used as is.
                            if (useContentUri) {
                                pathToUse = MediaFolderLoader.buildContentUri(media_id);
                            } else {
                                pathToUse = imagePath;
                            }
                            String mimeType = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[2])
                            );
                            // An empty or null MIME type is taken as "image/jpeg", so the wildcard
                            // check below never sees null.
                            if (TextUtils.isEmpty(mimeType)) {
                                mimeType = "image/jpeg";
                            }
                            if (mimeType.endsWith("image/*")) {
                                mimeType = (!TextUtils.isEmpty(pathToUse) && pathToUse.startsWith("content://")) ?
                                        c_2.v(imagePath) : c_2.v(pathToUse);
                            }
                            // DATE_MODIFIED is stored in seconds; multiplying by 1000 gives
                            // milliseconds, so 1700000000 becomes 1700000000000.
                            final long dateModified = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[3])
                            ) * 1000;
                            final long file_size = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[4])
                            );
                            String folderName = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[5])
                            );
                            final String file_name = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[6])
                            );
                            final long duration = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[7])
                            );
                            // Type code 1 is passed for every image row here; the video loaders
                            // pass 2.
                            final PicturePOJO picture = new PicturePOJO(pathToUse, imagePath, folderName,
                                    file_name, 1, file_size, dateModified, duration,
                                    mimeType);
                            pictures.add(picture);
                            // These fields are set on every kept row, so they hold values only
                            // once at least one row passes the filter. pictureCount ends equal to
                            // the size of pictures.
                            newFolder.folderName = "All Pictures";
                            newFolder.bucketId = -1;
                            newFolder.pictureCount++;

                        } while (cursor.moveToNext());
                    }
                    // The list is attached after the scan, including when it is empty.
                    newFolder.images = pictures;
                    return newFolder;
                } catch (Exception e) {
                    // After a row failure the finally closes the cursor, and control falls through
                    // to the null return.
                    e.printStackTrace();
                } finally {
                    // isClosed is checked first, so the close runs only on a cursor still open.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*Loads all videos into a single "All Videos" folder*/
    public final ImageFolder getAllVideosFolder() {
        // The folder and list are created before the query, but a null cursor or a failure still
        // ends in a null return.
        final ImageFolder allVideosFolder = new ImageFolder();
        final ArrayList<PicturePOJO> allVideosImages = new ArrayList<PicturePOJO>();

        try {
            final Cursor cursor = context.getContentResolver().query(filesUri,
                    projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                // Same cursor handling as in getAllPicturesFolder: the finally closes the cursor
                // on both the return and the exception path.
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            final String videoPath = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[1])
                            );
                            // Only lowercase video extensions are accepted, so "clip.MP4" is
                            // skipped. continue still reaches moveToNext.
                            if (!videoPath.endsWith(".mp4") &&
                                    !videoPath.endsWith(".3gpp") &&
                                    !videoPath.endsWith(".mov") &&
                                    !videoPath.endsWith(".flv") &&
                                    !videoPath.endsWith(".m4v") &&
                                    !videoPath.endsWith(".avi") &&
                                    !videoPath.endsWith(".avchd") &&
                                    !videoPath.endsWith(".webm") &&
                                    !videoPath.endsWith(".mkv")) continue;
                            final long media_id = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[0])
                            );
                            // Unlike the image loaders, the MIME type is passed through unchanged,
                            // including null or empty values.
                            String mimeType = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[2])
                            );
                            final String pathToUse;
                            if (useContentUri) {
                                pathToUse = MediaFolderLoader.buildContentUri(media_id);
                            } else {
                                pathToUse = videoPath;
                            }

                            final long dateModified = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[3])
                            ) * 1000;
                            final long file_size = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[4])
                            );
                            String folderName = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[5])
                            );
                            final String file_name = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[6])
                            );
                            final long duration = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[7])
                            );
                            // Type code 2 marks these video rows.
                            final PicturePOJO picture = new PicturePOJO(pathToUse, videoPath, folderName,
                                    file_name, 2, file_size, dateModified, duration,
                                    mimeType);
                            allVideosImages.add(picture);
                            // The name and id are set only when a row passes the filter, so a scan
                            // with no matches returns a folder with these fields at their
                            // defaults.
                            allVideosFolder.folderName = "All Videos";
                            allVideosFolder.bucketId = -1;
                            allVideosFolder.pictureCount++;

                        } while (cursor.moveToNext());
                    }
                    allVideosFolder.images = allVideosImages;
                    // Reached even for zero rows, so an empty store gives an empty folder, not
                    // null.
                    return allVideosFolder;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*Helper method to load only picture folders containing a list of pictures from storage
     * folders are returned as per sort type, preceded by an "All Pictures" folder
     * @return : an ArrayList of ImageFolder
     * */
    public final ArrayList<ImageFolder> loadSortedPictureFolders(String sortTypeParam,
                                                                 String sortByOption) {
        // The two parameters have separate roles. sortTypeParam, kept in sortType, picks each
        // folder's cover, while sortByOption is handed to sortFolders to order the folders; both
        // take the six strings sortFolders recognizes.
        try {
            // Collects the sum of the per-folder byte totals, which equals the byte size of all
            // kept pictures and becomes the catch-all folder's size.
            long sizeTemp = 0;
            //first, get a cursor containing all images
            sortType = sortTypeParam;//Initializing the global param with current param
            // Same image selection as getAllPicturesFolder: image rows with a positive size,
            // newest first.
            final Cursor cursor = context.getContentResolver().query(filesUri,
                    projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

            // A null cursor returns null at once; there is nothing to close.
            if (cursor == null) return null;

            final ArrayList<ImageFolder> imageFoldersToReturn = new ArrayList<ImageFolder>();

            //Container for all picture images
            final ImageFolder allPicturesFolder = new ImageFolder();
            // The catch-all folder's own list gets the same PicturePOJO objects as the
            // per-directory folders.
            final ArrayList<PicturePOJO> allPicturesImages = new ArrayList<PicturePOJO>();
            // Any exception in this block returns null, and the finally closes the cursor on every
            // path, including the normal return below.
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        final long media_id = cursor.getLong(
                                cursor.getColumnIndexOrThrow(projection[0])
                        );
                        final String imagePath = cursor.getString(
                                cursor.getColumnIndexOrThrow(projection[1])
                        );

                        if (!imagePath.endsWith(".jpg") &&
                                !imagePath.endsWith(".jpeg") &&
                                !imagePath.endsWith(".Jpeg") &&
                                !imagePath.endsWith(".JPEG") &&
                                !imagePath.endsWith(".JPG") &&
                                !imagePath.endsWith(".PNG") &&
                                !imagePath.endsWith(".png") &&
                                !imagePath.endsWith(".gif") &&
                                !imagePath.endsWith(".webp") &&
                                !imagePath.endsWith(".bmp")) continue;

                        final String pathToUse;
                        if (useContentUri) {
                            pathToUse = MediaFolderLoader.buildContentUri(media_id);
                        } else {
                            pathToUse = imagePath;
                        }

                        String mimeType = cursor.getString(
                                cursor.getColumnIndexOrThrow(projection[2])
                        );
                        if (TextUtils.isEmpty(mimeType)) {
                            mimeType = "image/jpeg";
                        }
                        if (mimeType.endsWith("image/*")) {
                            mimeType = (!TextUtils.isEmpty(pathToUse) && pathToUse.startsWith("content://")) ?
                                    c_2.v(imagePath) : c_2.v(pathToUse);
                        }


                        final long dateModified = cursor.getLong(
                                cursor.getColumnIndexOrThrow(projection[3])
                        ) * 1000;
                        final long file_size = cursor.getLong(
                                cursor.getColumnIndexOrThrow(projection[4])
                        );
                        String folderName = cursor.getString(
                                cursor.getColumnIndexOrThrow(projection[5])
                        );
                        final String file_name = cursor.getString(
                                cursor.getColumnIndexOrThrow(projection[6])
                        );
                        final long duration = cursor.getLong(
                                cursor.getColumnIndexOrThrow(projection[7])
                        );

                        final PicturePOJO picture = new PicturePOJO(pathToUse, imagePath, folderName,
                                file_name, 1, file_size, dateModified, duration,
                                mimeType);
                        // Groups the row by its parent directory; the folder returned is the entry
                        // held in imageFoldersToReturn.
                        final ImageFolder folderInList = getOrCreateFolder(imagePath,
                                        folderName,
                                        imageFoldersToReturn);
                        folderInList.bucketId = -1;
                        folderInList.images.add(picture);
                        // dateAdded is used as a byte accumulator here. Pictures of 1048576 and
                        // 524288 bytes give 1572864, which formatSize later turns into "2MB" (1.5
                        // MB rounded half-even).
                        folderInList.dateAdded += file_size;
                        folderInList.pictureCount++;
                        folderInList.bucketId = -1;
                        /*
                         * Add current picture to the special folder allPicturesFolder.
                         */
                        allPicturesImages.add(picture);
                        // The same PicturePOJO object sits in both its directory folder and the
                        // catch-all list, so any change to it shows in both.
                        allPicturesFolder.pictureCount++;
                    } while (cursor.moveToNext());

                    //fill in modification date and size of each folder
                    for (int i = 0; i < imageFoldersToReturn.size(); i++) {
                        final List<PicturePOJO> tempList = imageFoldersToReturn.get(i).images;
                        // The first image in insertion order is the newest by MediaStore date. Its
                        // on-disk lastModified, read through java.io.File, becomes the folder's
                        // dateModified; File reports 0 for a path that does not exist.
                        File file1 = new File(tempList.get(0).picturePath);
                        imageFoldersToReturn.get(i).dateModified = file1.lastModified();
                        // thumbnailPath receives the date as text, using 12-hour hours with an
                        // AM/PM marker in the default locale.
                        String ds = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a")
                                .format(imageFoldersToReturn.get(i).dateModified);
                        imageFoldersToReturn.get(i).thumbnailPath = ds;
                        // displayName carries the folder's formatted byte total; the running sum
                        // is added to sizeTemp next.
                        String newFormat = formatSize(imageFoldersToReturn.get(i).dateAdded);
                        imageFoldersToReturn.get(i).displayName = newFormat;
                        sizeTemp = sizeTemp + imageFoldersToReturn.get(i).dateAdded;
                    }

                }
                //now add only if needed all folder
                if (allPicturesImages.size() > 0) {
                    // Folders are sorted before the catch-all is inserted at index 0, so "All
                    // Pictures" stays first whatever the sort type.
                    sortFolders(sortByOption, imageFoldersToReturn);
                    //everything added, now load first image of all pictures as thumb
                    imageFoldersToReturn.add(0, allPicturesFolder);
                    // allPicturesImages is in newest-first order at this point, so the catch-all
                    // cover is the newest picture overall.
                    allPicturesFolder.coverPath = allPicturesImages.get(0).picturePath;
                    allPicturesFolder.folderName = "All Pictures";
                    allPicturesFolder.bucketId = -1;
                    allPicturesFolder.showThumbnail = true;
                    allPicturesFolder.images = allPicturesImages;
                    // The catch-all size comes from sizeTemp, the sum of all folder totals, not
                    // from its own accumulation.
                    allPicturesFolder.dateAdded = sizeTemp;
                    String newFormat = formatSize(allPicturesFolder.dateAdded);
                    allPicturesFolder.displayName = newFormat;
                }

                //pick the cover of each folder according to the sort type
                for (int i = 0; i < imageFoldersToReturn.size(); i++) {
                    // Every folder built here has a non-null coverPath, so this check passes for
                    // all of them.
                    if (imageFoldersToReturn.get(i) != null && imageFoldersToReturn.get(i).coverPath != null) {
                        final List<PicturePOJO> tempList = imageFoldersToReturn.get(i).images;
                        File file = new File(tempList.get(0).picturePath);
                        int sortByOptionTwo = -1;
                        // Switches on the sortType field set at the start, so a null sortTypeParam
                        // throws here and the catch returns null. "DateDesc" and unknown strings
                        // leave -1, so the cover stays the newest file chosen during grouping.
                        switch (sortType) {
                            case "NameAsc":
                                sortByOptionTwo = 2;
                                break;
                            case "NameDesc":
                                sortByOptionTwo = 1;
                                break;
                            case "SizeAsc":
                                sortByOptionTwo = 4;
                                break;
                            case "SizeDesc":
                                sortByOptionTwo = 3;
                                break;
                            case "DateAsc":
                                sortByOptionTwo = 0;
                                break;
                        }

                        switch (sortByOptionTwo) {
                            // For "DateAsc" this keeps the file with the smallest on-disk
                            // lastModified. It replaces the candidate only when strictly older, so
                            // on a tie the earlier image in the list stays.
                            case 0:
                                for (int j = 1; j < tempList.size(); j++) {
                                    File p = new File(tempList.get(j).picturePath);
                                    if (file.lastModified() > p.lastModified()) {
                                        file = p;
                                    }
                                }
                                imageFoldersToReturn.get(i).coverPath = file.getAbsolutePath();
                                break;
                            case 1:
                                // Collections.sort reorders the folder's own images list in place,
                                // so after a name sort the folder lists its images by name rather
                                // than newest first. The cover is then the first entry.
                                Collections.sort(tempList, PicturePOJO.BY_NAME_DESC);
                                imageFoldersToReturn.get(i).coverPath = tempList.get(0).picturePath;
                                break;
                            case 2:
                                Collections.sort(tempList, PicturePOJO.BY_NAME);
                                imageFoldersToReturn.get(i).coverPath = tempList.get(0).picturePath;
                                break;
                            case 3:
                                // For "SizeDesc" this keeps the file with the largest
                                // File.length(); on a tie the earlier image stays.
                                for (int j = 1; j < tempList.size(); j++) {
                                    File p = new File(tempList.get(j).picturePath);
                                    if (file.length() < p.length()) {
                                        file = p;
                                    }
                                }
                                imageFoldersToReturn.get(i).coverPath = file.getAbsolutePath();
                                break;
                            case 4:
                                // For "SizeAsc" this keeps the smallest file. A path that does not
                                // exist reports length 0, so it would win.
                                for (int j = 1; j < tempList.size(); j++) {
                                    File p = new File(tempList.get(j).picturePath);
                                    if (file.length() > p.length()) {
                                        file = p;
                                    }
                                }
                                imageFoldersToReturn.get(i).coverPath = file.getAbsolutePath();
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure anywhere in grouping, totalling or cover selection discards the
                // partial list.
                return null;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            // The finally has already closed the cursor by the time this list reaches the caller.
            return imageFoldersToReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the query or the setup before the inner try throws.
        return null;
    }

    /*Loads the pictures under the given path whose parent folder has the given name*/
    public final ImageFolder findPictureFolder(String startingPath, String folderName) {
        // The folder is created before the query and returned on every path, so callers get a
        // non-null folder even when nothing matches. If the query fails, images keeps whatever
        // ImageFolder starts with.
        ImageFolder newFolder = null;
        try {
            newFolder = new ImageFolder();
            ArrayList<PicturePOJO> pictures = new ArrayList<PicturePOJO>();
            try {
                // LIKE with "%" on both sides matches startingPath anywhere in the file path, not
                // only as a prefix; any "%" or "_" inside startingPath also acts as a wildcard.
                // MEDIA_TYPE is not filtered, so the extension check below decides what counts as
                // a picture.
                final Cursor cursor = context.getContentResolver().query(filesUri,
                        projection,
                        MediaStore.MediaColumns.DATA + " like ? " + " AND " + MediaStore.MediaColumns.SIZE + ">0",
                        new String[]{"%" + startingPath + "%"},
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                if (cursor != null) {
                    try {
                    // This try has only a finally: a failure while reading closes the cursor, then
                    // reaches the outer catch, which prints it, and images is never assigned.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            final String searchPath = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[1])
                            );
                            if (!searchPath.endsWith(".jpg") &&
                                    !searchPath.endsWith(".jpeg") &&
                                    !searchPath.endsWith(".Jpeg") &&
                                    !searchPath.endsWith(".JPEG") &&
                                    !searchPath.endsWith(".JPG") &&
                                    !searchPath.endsWith(".PNG") &&
                                    !searchPath.endsWith(".png") &&
                                    !searchPath.endsWith(".gif") &&
                                    !searchPath.endsWith(".webp") &&
                                    !searchPath.endsWith(".bmp")) continue;
                            // Only the name of the parent directory is compared below, not its
                            // full path.
                            final File folderDirectory = new File(searchPath).getParentFile();
                            final long media_id = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[0])
                            );

                            final String pathToUse;
                            if (useContentUri) {
                                pathToUse = MediaFolderLoader.buildContentUri(media_id);
                            } else {
                                pathToUse = searchPath;
                            }
                            // The comparison is case-sensitive and uses the last directory name
                            // only. With startingPath "DCIM" and folderName "Camera",
                            // "/x/DCIM/Camera/a.jpg" is kept and "/x/DCIM/a.jpg" is dropped;
                            // folderName must be non-null or the row read throws.
                            if (folderName.equals(folderDirectory.getName())) {
                                // Here the MIME type is not defaulted or recomputed as it is in
                                // the other image loaders.
                                String mimeType = cursor.getString(
                                        cursor.getColumnIndexOrThrow(projection[2])
                                );
                                final String file_name = cursor.getString(
                                        cursor.getColumnIndexOrThrow(projection[6])
                                );
                                final long dateModified = cursor.getLong(
                                        cursor.getColumnIndexOrThrow(projection[3])
                                ) * 1000;
                                final long file_size = cursor.getLong(
                                        cursor.getColumnIndexOrThrow(projection[4])
                                );
                                // The caller's folderName replaces the bucket column, and the
                                // duration is fixed at 0.
                                final PicturePOJO picture = new PicturePOJO(pathToUse, searchPath, folderName,
                                        file_name, 1,
                                        file_size, dateModified, 0L, mimeType);
                                pictures.add(picture);
                                // folderName and bucketId are set only when a row matches, so a
                                // folder with no matches keeps their defaults.
                                newFolder.folderName = folderName;
                                newFolder.pictureCount++;
                                newFolder.bucketId = -1;

                            }
                        } while (cursor.moveToNext());
                    }
                    // The list is attached only after the whole scan succeeds.
                    newFolder.images = pictures;
                    } finally {
                        // The cursor is closed on both the normal and the exception path.
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFolder;
    }


    /*Helper method to load only picture folders containing a list of pictures from storage
     * folders are sorted in descending order by date
     * @return : an ArrayList of ImageFolder
     * */
    public final ArrayList<ImageFolder> loadPictureFolders() {
        // Groups images the same way as loadSortedPictureFolders, but adds no catch-all folder,
        // sets no size or date text, and always orders with "DateDesc".
        try {
            final Cursor cursor = context.getContentResolver().query(filesUri,
                    projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                try {
                    // Created inside the null-cursor check, so a null cursor returns null while a
                    // cursor with no rows returns an empty list.
                    ArrayList<ImageFolder> imageFolders = new ArrayList<ImageFolder>();
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            final long media_id = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[0])
                            );
                            final String imagePath = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[1])
                            );
                            if (!imagePath.endsWith(".jpg") &&
                                    !imagePath.endsWith(".jpeg") &&
                                    !imagePath.endsWith(".Jpeg") &&
                                    !imagePath.endsWith(".JPEG") &&
                                    !imagePath.endsWith(".JPG") &&
                                    !imagePath.endsWith(".PNG") &&
                                    !imagePath.endsWith(".png") &&
                                    !imagePath.endsWith(".gif") &&
                                    !imagePath.endsWith(".webp") &&
                                    !imagePath.endsWith(".bmp")) continue;

                            final String pathToUse;
                            if (useContentUri) {
                                pathToUse = MediaFolderLoader.buildContentUri(media_id);
                            } else {
                                pathToUse = imagePath;
                            }

                            String mimeType = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[2])
                            );
                            if (TextUtils.isEmpty(mimeType)) {
                                mimeType = "image/jpeg";
                            }
                            if (mimeType.endsWith("image/*")) {
                                mimeType = (!TextUtils.isEmpty(pathToUse) && pathToUse.startsWith("content://")) ?
                                        c_2.v(imagePath) : c_2.v(pathToUse);
                            }


                            final long dateModified = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[3])
                            ) * 1000;
                            final long file_size = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[4])
                            );
                            String folderName = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[5])
                            );
                            final String file_name = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[6])
                            );
                            final long duration = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[7])
                            );
                            final PicturePOJO picture = new PicturePOJO(pathToUse, imagePath, folderName,
                                    file_name, 1, file_size, dateModified, duration,
                                    mimeType);
                            // Same parent-path grouping; dateAdded accumulates bytes even though
                            // this loader never formats it.
                            final ImageFolder folderInList = getOrCreateFolder(imagePath,
                                    folderName,
                                    imageFolders);
                            folderInList.bucketId = -1;
                            folderInList.images.add(picture);
                            folderInList.dateAdded += file_size;
                            folderInList.pictureCount++;
                            folderInList.bucketId = -1;
                        } while (cursor.moveToNext());
                        // Each folder has at least one image, so get(0) exists. Its on-disk
                        // lastModified fills dateModified before sortFolders runs.
                        for (int i = 0; i < imageFolders.size(); i++) {
                            final List<PicturePOJO> tempList = imageFolders.get(i).images;
                            File file1 = new File(tempList.get(0).picturePath);
                            imageFolders.get(i).dateModified = file1.lastModified();
                        }
                    }
                    // "DateDesc" maps to ImageFolder.sortByDate in sortFolders. It runs on an
                    // empty list as well, where it has nothing to reorder.
                    sortFolders("DateDesc", imageFolders);
                    return imageFolders;
                } catch (Exception e) {
                    // After a failure, the finally closes the cursor and the method returns null.
                    e.printStackTrace();
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*Helper method to load only video folders containing a list of videos from storage
     * folders are returned as per sort type, preceded by an "All Videos" folder
     * @return : an ArrayList of ImageFolder
     * */
    public final ArrayList<ImageFolder> loadSortedVideoFolders(String sortTypeParam,
                                                               String currentSortType) {
        // sortTypeParam, stored in sortType, picks each folder's cover below; currentSortType is
        // handed to sortFolders to order the folders.
        try {
            // Sums the per-folder byte totals into the size shown for the "All Videos" folder.
            long sizeTemp = 0;
            sortType = sortTypeParam;//Initializing the global param with current param
            final Cursor cursor = context.getContentResolver().query(filesUri,
                    projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                try {
                    // The list and the catch-all are created only after a non-null cursor, so a
                    // null cursor returns null.
                    ArrayList<ImageFolder> imageFolders = new ArrayList<ImageFolder>();
                    final ImageFolder allVideosFolder = new ImageFolder();
                    final ArrayList<PicturePOJO> allVideosImages = new ArrayList<PicturePOJO>();
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            final long media_id = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[0])
                            );
                            final String videoPath = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[1])
                            );


                            // Same lowercase-only video extension filter; continue still advances
                            // through moveToNext.
                            if (!videoPath.endsWith(".mp4") &&
                                    !videoPath.endsWith(".3gpp") &&
                                    !videoPath.endsWith(".mov") &&
                                    !videoPath.endsWith(".flv") &&
                                    !videoPath.endsWith(".m4v") &&
                                    !videoPath.endsWith(".avi") &&
                                    !videoPath.endsWith(".avchd") &&
                                    !videoPath.endsWith(".webm") &&
                                    !videoPath.endsWith(".mkv")) continue;
                            // The MIME type is passed through unchanged; no default or
                            // recomputation is applied to video rows.
                            String mimeType = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[2])
                            );

                            final String pathToUse;
                            if (useContentUri) {
                                pathToUse = MediaFolderLoader.buildContentUri(media_id);
                            } else {
                                pathToUse = videoPath;
                            }

                            final long dateModified = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[3])
                            ) * 1000;
                            final long file_size = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[4])
                            );
                            String folderName = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[5])
                            );
                            final String file_name = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[6])
                            );
                            final long duration = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[7])
                            );
                            final PicturePOJO picture = new PicturePOJO(pathToUse, videoPath, folderName,
                                    file_name, 2, file_size, dateModified, duration,
                                    mimeType);
                            // Groups the video by its parent directory, using the bucket name as
                            // the display name when it is present.
                            final ImageFolder folderInList = getOrCreateFolder(videoPath, folderName,
                            imageFolders);
                            folderInList.bucketId = -1;
                            folderInList.images.add(picture);
                            // Accumulates bytes in dateAdded, which the loop after the scan
                            // formats into displayName.
                            folderInList.dateAdded += file_size;
                            folderInList.pictureCount++;
                            folderInList.bucketId = -1;
                            /*
                             * Add current video to the special folder allVideosFolder.
                             */
                            allVideosImages.add(picture);
                            // The same PicturePOJO object goes into both its directory folder and
                            // the catch-all list.
                            allVideosFolder.pictureCount++;
                        } while (cursor.moveToNext());
                        // Each folder holds at least one video; the first one's on-disk
                        // lastModified becomes the folder date.
                        for (int i = 0; i < imageFolders.size(); i++) {
                            final List<PicturePOJO> tempList = imageFolders.get(i).images;
                            File file1 = new File(tempList.get(0).picturePath);
                            imageFolders.get(i).dateModified = file1.lastModified();
                            String newFormat = formatSize(imageFolders.get(i).dateAdded);
                            imageFolders.get(i).displayName = newFormat;
                            sizeTemp = sizeTemp + imageFolders.get(i).dateAdded;
                        }
                        //now add only if needed all folder
                        if (allVideosImages.size() > 0) {
                            // Sorting happens before the insertion at index 0, so "All Videos"
                            // stays first.
                            sortFolders(currentSortType, imageFolders);
                            //everything added, now load first video of all videos as thumb
                            imageFolders.add(0, allVideosFolder);
                            // allVideosImages is newest-first here, so the catch-all cover is the
                            // newest video.
                            allVideosFolder.coverPath = allVideosImages.get(0).picturePath;
                            allVideosFolder.folderName = "All Videos";
                            allVideosFolder.bucketId = -1;
                            allVideosFolder.showThumbnail = true;
                            allVideosFolder.images = allVideosImages;
                            // The catch-all's size text comes from the sum of all folder totals.
                            String newFormat = formatSize(sizeTemp);
                            allVideosFolder.displayName = newFormat;
                        }

                    }

                    //pick the cover of each folder according to the sort type
                    for (int i = 0; i < imageFolders.size(); i++) {
                        if (imageFolders.get(i) != null && imageFolders.get(i).coverPath != null) {
                            final List<PicturePOJO> tempList = imageFolders.get(i).images;
                            File file = new File(tempList.get(0).picturePath);
                            int sortByOption = -1;
                            // Same mapping as in loadSortedPictureFolders. "DateDesc" and unknown
                            // values leave the newest-file cover, and a null sortType throws into
                            // the catch, giving a null result.
                            switch (sortType) {
                                case "NameAsc":
                                    sortByOption = 2;
                                    break;
                                case "NameDesc":
                                    sortByOption = 1;
                                    break;
                                case "SizeAsc":
                                    sortByOption = 4;
                                    break;
                                case "SizeDesc":
                                    sortByOption = 3;
                                    break;
                                case "DateAsc":
                                    sortByOption = 0;
                                    break;
                            }

                            switch (sortByOption) {
                                case 0:
                                    // Keeps the oldest file by on-disk lastModified; on a tie the
                                    // earlier entry stays.
                                    for (int j = 1; j < tempList.size(); j++) {
                                        File p = new File(tempList.get(j).picturePath);
                                        if (file.lastModified() > p.lastModified()) {
                                            file = p;
                                        }
                                    }
                                    imageFolders.get(i).coverPath = file.getAbsolutePath();
                                    break;
                                case 1:
                                    // The sort reorders the folder's own images list in place
                                    // before the first entry becomes the cover.
                                    Collections.sort(tempList, PicturePOJO.BY_NAME_DESC);
                                    imageFolders.get(i).coverPath = tempList.get(0).picturePath;
                                    break;
                                case 2:
                                    Collections.sort(tempList, PicturePOJO.BY_NAME);
                                    imageFolders.get(i).coverPath = tempList.get(0).picturePath;
                                    break;
                                case 3:
                                    // Keeps the largest file by File.length(); a replacement needs
                                    // a strictly larger length.
                                    for (int j = 1; j < tempList.size(); j++) {
                                        File p = new File(tempList.get(j).picturePath);
                                        if (file.length() < p.length()) {
                                            file = p;
                                        }
                                    }
                                    imageFolders.get(i).coverPath = file.getAbsolutePath();
                                    break;
                                case 4:
                                    // Keeps the smallest file by File.length(); a path that does
                                    // not exist reports 0 and would be chosen.
                                    for (int j = 1; j < tempList.size(); j++) {
                                        File p = new File(tempList.get(j).picturePath);
                                        if (file.length() > p.length()) {
                                            file = p;
                                        }
                                    }
                                    imageFolders.get(i).coverPath = file.getAbsolutePath();
                                    break;
                            }
                        }
                    }
                    // Returned after the finally closes the cursor; the list may be empty.
                    return imageFolders;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*Helper method to load only video folders containing a list of videos from storage
     * videos are scanned in descending order of modification date
     * @return : an ArrayList of ImageFolder
     * */
    public final ArrayList<ImageFolder> loadVideoFolders() {
        // No sorting and no per-folder date or size text. Folder order is the first-seen order
        // from the newest-first scan, so the folder holding the newest video comes first.
        try {
            final Cursor cursor = context.getContentResolver().query(filesUri,
                    projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                try {
                    // Created only for a non-null cursor, so an empty store gives an empty list
                    // and a null cursor gives null.
                    ArrayList<ImageFolder> imageFolders = new ArrayList<ImageFolder>();
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            final long media_id = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[0])
                            );
                            final String videoPath = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[1])
                            );
                            if (!videoPath.endsWith(".mp4") &&
                                    !videoPath.endsWith(".3gpp") &&
                                    !videoPath.endsWith(".mov") &&
                                    !videoPath.endsWith(".flv") &&
                                    !videoPath.endsWith(".m4v") &&
                                    !videoPath.endsWith(".avi") &&
                                    !videoPath.endsWith(".avchd") &&
                                    !videoPath.endsWith(".webm") &&
                                    !videoPath.endsWith(".mkv")) continue;
                            String mimeType = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[2])
                            );

                            final String pathToUse;
                            if (useContentUri) {
                                pathToUse = MediaFolderLoader.buildContentUri(media_id);
                            } else {
                                pathToUse = videoPath;
                            }

                            final long dateModified = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[3])
                            ) * 1000;
                            final long file_size = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[4])
                            );
                            String folderName = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[5])
                            );
                            final String file_name = cursor.getString(
                                    cursor.getColumnIndexOrThrow(projection[6])
                            );
                            final long duration = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(projection[7])
                            );
                            final PicturePOJO picture = new PicturePOJO(pathToUse, videoPath, folderName,
                                    file_name, 2, file_size, dateModified, duration,
                                    mimeType);
                            // Same grouping as the other loaders; dateAdded collects bytes even
                            // though nothing here formats it.
                            final ImageFolder folderInList = getOrCreateFolder(videoPath, folderName,
                                    imageFolders);
                            folderInList.bucketId = -1;
                            folderInList.images.add(picture);
                            folderInList.dateAdded += file_size;
                            folderInList.pictureCount++;
                            folderInList.bucketId = -1;

                        } while (cursor.moveToNext());
                    }
                    // The finally closes the cursor after this return value is computed.
                    return imageFolders;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*Loads the videos under the given path whose parent folder has the given name;
     * a row that fails to load is skipped*/
    public final ImageFolder findVideoFolder(String startingPath, String folderName) {
        // As in findPictureFolder, the folder exists before the query and is returned on every
        // path, even when nothing matches.
        ImageFolder newFolder = null;
        try {
            newFolder = new ImageFolder();
            ArrayList<PicturePOJO> pictures = new ArrayList<PicturePOJO>();
            try {
                // This projection adds RESOLUTION. Columns are read by name below, so the order of
                // this array does not affect the reads.
                final String[] projection_video = {
                        MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATE_MODIFIED,
                        MediaStore.MediaColumns.DURATION,
                        MediaStore.MediaColumns.RESOLUTION,
                };
                // Matches startingPath anywhere in the path through LIKE; "%" and "_" in it act as
                // wildcards, and MEDIA_TYPE is not filtered.
                final Cursor cursor = context.getContentResolver().query(filesUri,
                        projection_video,
                        MediaStore.MediaColumns.DATA + " like ? " + " AND " + MediaStore.MediaColumns.SIZE + ">0",
                        new String[]{"%" + startingPath + "%"},
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

                // There is no null or count check. A null cursor throws here into the outer catch,
                // leaving images unassigned. With zero rows moveToFirst returns false, the first
                // read throws inside the per-row try and is printed, then moveToNext returns false
                // and the result is an empty list.
                cursor.moveToFirst();
                do {
                    // The per-row try means a failing row is printed and skipped while the scan
                    // goes on; continue inside it still reaches moveToNext.
                    try {
                        final String searchPath = cursor.getString(
                                cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                        );
                        if (!searchPath.endsWith(".mp4") &&
                                !searchPath.endsWith(".3gpp") &&
                                !searchPath.endsWith(".mov") &&
                                !searchPath.endsWith(".flv") &&
                                !searchPath.endsWith(".m4v") &&
                                !searchPath.endsWith(".avi") &&
                                !searchPath.endsWith(".avchd") &&
                                !searchPath.endsWith(".webm") &&
                                !searchPath.endsWith(".mkv")) continue;
                        final long media_id = cursor.getLong(
                                cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                        );

                        // Only the parent directory's name is kept for the match; its full path is
                        // not compared.
                        final String folderDirectory = new File(searchPath).getParentFile().getName();

                        final String pathToUse;
                        if (useContentUri) {
                            pathToUse = MediaFolderLoader.buildContentUri(media_id);
                        } else {
                            pathToUse = searchPath;
                        }

                        // The match is case-sensitive on the directory name, and folderName must
                        // be non-null, or the row fails and is skipped.
                        if (folderName.equals(folderDirectory)) {
                            final String file_name = cursor.getString(
                                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                            );
                            String mimeType = cursor.getString(
                                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
                            );
                            final long dateModified = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)
                            ) * 1000;
                            final long file_size = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                            );
                            final long file_duration = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)
                            );
                            final String file_resolution = cursor.getString(
                                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RESOLUTION)
                            );
                            // This PicturePOJO constructor takes no type code and adds the
                            // resolution string; the caller's folderName replaces the bucket
                            // column.
                            final PicturePOJO picture = new PicturePOJO(pathToUse, searchPath, folderName,
                                    file_name, file_size, dateModified, file_duration,
                                    mimeType, file_resolution);
                            pictures.add(picture);
                            newFolder.folderName = folderName;
                            newFolder.pictureCount++;
                            newFolder.bucketId = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());


                // Assigned after the loop, so a run where every row failed still leaves an empty
                // list.
                newFolder.images = pictures;
                // Reached only when the loop finishes; a failure before this point skips the close
                // and goes to the catch.
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFolder;
    }


}
