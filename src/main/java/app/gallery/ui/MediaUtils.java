/*
 * Static helpers shared by the gallery screens, with some process-wide state kept in static
 * fields. They find removable storage roots (from getExternalFilesDirs, falling back to parsing
 * the mount command) and cache the first one in externalStoragePath, which getExternalFreeSpace
 * then reads. They map file paths, display names and content URIs to one another through
 * MediaStore queries. They also measure folder sizes, free space, screen insets and EXIF rotation,
 * format byte counts and crop transparent borders from bitmaps. Most of the helpers catch their
 * own exceptions, print the trace and return a neutral value such as 0, null or an empty array.
 */
package app.gallery.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.WindowManager;

import com.velradex.gallery.smart.BackgroundService;
import com.velradex.gallery.smart.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import app.common.DialogOwner;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

public abstract class MediaUtils {

    /**
     * Static and mutable. snapshot() hands out a separate list, so later changes to selectedItems
     * do not show up in that copy.
     */
    public static final ArrayList selectedItems = new ArrayList();
    /**
     * Set while the app itself copies, moves, renames or deletes media, so the folder observers
     * ignore the changes it makes; cleared when that work is done or cancelled. (One flag: the
     * operation-running, in-progress, processing, deleting and dialog-confirmed names of the
     * decompiled callers all stand for it.)
     */
    public static boolean flagB = false;
    /**
     * Videos changed (moved to or out of the vault, or the vault left from the videos side): the
     * gallery reloads its videos and shows the videos tab when it is back in front.
     */
    public static boolean videosChanged = false;
    /** The same for pictures and the albums tab. */
    public static boolean imagesChanged = false;
    /**
     * Access to the app's documents folder (the vault's current folder) was asked for. The
     * second/documents-folder flags of the decompiled callers are this one.
     */
    public static boolean flagE = false;
    /**
     * Access to the old hidden app folder (the vault data of the old version) was asked for. The
     * first/old/hidden-folder flags of the decompiled callers are this one.
     */
    public static boolean flagF = false;
    public static String lastSelectedName;
    public static String lastSelectedPath;
    /**
     * Twenty color resource ids; applyTaskDescription picks one by index, so that index must be 0
     * to 19.
     */
    public static final int[] materialColors = {R.color.material0, R.color.material1, R.color.material2, R.color.material3, R.color.material4, R.color.material5, R.color.material6, R.color.material7, R.color.material8, R.color.material9, R.color.material10, R.color.material11, R.color.material12, R.color.material13, R.color.material14, R.color.material15, R.color.material16, R.color.material17, R.color.material18, R.color.material19};

    /** A copy of selectedItems as it is now. */
    public static ArrayList snapshot() {
        return new ArrayList(selectedItems);
    }

    /**
     * Builds an 18-character id from the 26 uppercase letters and 10 digits. nextFloat is below 1,
     * so the character index stays within 0..35.
     */
    public static String generateRandomId() {
        String tempId = "";

        for (Random rand = new Random(); tempId.length() < 18; tempId += "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt((int) (rand.nextFloat() * 36.0f))) {
        }

        return tempId;
    }

    /**
     * Sets the recents entry to the app name, the project icon and materialColors[index] as its
     * color. An index outside 0..19 throws ArrayIndexOutOfBoundsException, which is not caught
     * here.
     */
    public static void applyTaskDescription(Activity activity, int index) {
        String taskName = activity.getString(R.string.app_name);
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.project_icon);
        int color = ContextCompat.getColor(activity, materialColors[index]);
        activity.setTaskDescription(new ActivityManager.TaskDescription(taskName, icon, color));
    }

    /**
     * Fixed folder under the primary external storage root; only the path string is built here,
     * and no directory is created.
     */
    public static final String imagesFolderPath = Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/SIBFISBFISBSBISBIUSBI/images";
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Cache of the chosen removable storage root: filled by getCachedStoragePath and read by
     * getExternalFreeSpace. Null means none was found or the lookup has not run yet.
     */
    public static String externalStoragePath = null;

    /**
     * Free bytes on the cached removable root, from available blocks times block size. The result
     * is 0 when externalStoragePath is null, lacks "storage/" or StatFs throws, so
     * getCachedStoragePath has to run first for a non-zero result.
     */
    public static float getExternalFreeSpace() {
        float availableSpace = 0;

        try {
            if (externalStoragePath != null && externalStoragePath.contains("storage/")) {
                File sdCard = new File(externalStoragePath);
                StatFs stat = new StatFs(sdCard.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                // The product is taken in long before widening to float: for example, 2,000,000
                // available blocks of 4096 bytes give 8,192,000,000 bytes.
                availableSpace = availableBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableSpace;
    }

    /**
     * Same block arithmetic for the partition of Environment.getDataDirectory(); the result stays
     * 0 if StatFs throws.
     */
    public static float getInternalFreeSpace() {
        StatFs stat;
        long availableBlocks;
        float availableSpace = 0;

        try {
            stat = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
            availableSpace = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSpace;
    }

    /**
     * Maps the EXIF orientation tag to degrees: 6 gives 90, 3 gives 180 and 8 gives 270. A missing
     * tag defaults to normal, and mirrored or other values, as well as unreadable files, all give
     * 0.
     */
    public static int getExifRotation(String imagePath) {
        try {
            File file = new File(imagePath);
            ExifInterface exifReader = new ExifInterface(file.getAbsolutePath());
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (orientation == 6) {
                return 90;
            } else if (orientation == 3) {
                return 180;
            } else if (orientation == 8) {
                return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Lists removable storage roots in three stages: candidates from the app's external files
     * dirs, a fallback to the mount command's output when that yields none, then a filter chosen
     * by API level. Returns an empty array when a step throws before the result array is sized.
     */
    public static String[] getExternalStorageRoots(DialogOwner dialogOwner) {
        ArrayList arrayList = new ArrayList();
        String[] storageRoots = new String[0];

        try {
            File[] folders = dialogOwner.getExternalFilesDirs(null);
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();

            for (File file : folders) {
                if (file != null) {
                    // Cuts the app-specific tail, so "/storage/1A2B-3C4D/Android/data/…/files"
                    // becomes "/storage/1A2B-3C4D". Paths under the primary storage, and paths on
                    // storage that is not removable, are skipped.
                    String path = file.getPath().split("/Android")[0];
                    if (!path.toLowerCase().startsWith(storagePath) && Environment.isExternalStorageRemovable(file)) {
                        arrayList.add(path);
                    }
                }
            }

            // Fall back to the output of the mount command
            if (arrayList.isEmpty()) {
                StringBuilder output = new StringBuilder();

                Process process;
                try {
                    // The error stream is merged into the standard output, so any error text from
                    // mount ends up in output too.
                    Process process2 = new ProcessBuilder()
                            .command("mount")
                            .redirectErrorStream(true)
                            .start();
                    process = process2;
                    process.waitFor();
                    InputStream in = process.getInputStream();
                    byte[] bytes = new byte[1024];

                    int read;
                    while ((read = in.read(bytes)) != -1) {
                        String s = new String(bytes, 0, read);
                        output.append(s);
                    }

                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // First pass over the output: every line with more than two space-separated fields
                // adds its third field as a candidate.
                if (!output.toString().trim().isEmpty()) {
                    String[] mountLines = output.toString().split("\n");

                    for (String mountLine : mountLines) {
                        String[] args = mountLine.split(" ");
                        if (args.length > 2) {
                            arrayList.add(args[2]);
                        }
                    }
                }

                // Second pass over the same output. Lines without "asec" that match vold, one of
                // the listed filesystems and rw add every token that starts with "/" and does not
                // contain "vold".
                String[] mountLines = output.toString().split("\n");

                for (String mountLine : mountLines) {
                    if (!mountLine.toLowerCase(Locale.US).contains("asec")) {
                        if (mountLine.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                            String[] args = mountLine.split(" ");

                            for (String arg : args) {
                                if (arg.startsWith("/") && !arg.toLowerCase(Locale.US).contains("vold")) {
                                    arrayList.add(arg);
                                }
                            }
                        }
                    }
                }
            }

            // Above API 23 an entry survives only if it ends in four hex digits, a dash and four
            // more, so "/storage/1a2b-3c4d" stays and "/storage/emulated/0" goes. remove(i--)
            // keeps i on the element that shifted into the freed slot.
            if (Build.VERSION.SDK_INT > 23) {
                for (int i = 0; i < arrayList.size(); ++i) {
                    if (!((String) arrayList.get(i)).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                        arrayList.remove(i--);
                    }
                }
            } else {
                // Up to API 23 an entry survives only if, in lower case, it contains "ext" or
                // "sdcard".
                for (int i = 0; i < arrayList.size(); ++i) {
                    if (!((String) arrayList.get(i)).toLowerCase().contains("ext") && !((String) arrayList.get(i)).toLowerCase().contains("sdcard")) {
                        arrayList.remove(i--);
                    }
                }
            }

            // Sized only after filtering. If anything above throws, storageRoots keeps its length
            // of 0 and the copy loop below does nothing.
            storageRoots = new String[arrayList.size()];
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < storageRoots.length; ++i) {
            storageRoots[i] = (String) arrayList.get(i);
        }

        return storageRoots;
    }

    /**
     * Looks up a file by display name in the fixed images folder under Documents. It queries
     * MediaStore's Files table on the primary external volume with a RELATIVE_PATH selection, a
     * column that exists from Android 10 on. Every row is scanned and the last name match wins;
     * the result is null when nothing matches or the query fails.
     */
    public static Uri findImageDocumentUri(Context myContext, String imageName) {
        Uri imageUri = null;

        try {
            String relativeFolderPath = Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/";
            ContentResolver contentResolver = myContext.getContentResolver();
            Uri queryUri = MediaStore.Files.getContentUri("external_primary");

            String[] projection = {"_id", "_display_name"};
            String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=? ";
            String[] selectionArgs = {relativeFolderPath};
            Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);

            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    if (cursor.getString(cursor.getColumnIndex("_display_name")).equals(imageName)) {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        imageUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), id);
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageUri;
    }

    /**
     * Adds the lengths of entries directly inside a folder whose names end in the listed image
     * endings, compared in lower case; subfolders are not entered. For a plain file it returns
     * that file's length, and a null listFiles result throws inside the try and gives 0.
     */
    public static long getImagesSize(File directory) {
        long size = 0;

        try {
            if (directory.isDirectory()) {
                File[] firstLevelFiles = directory.listFiles();
                Objects.requireNonNull(firstLevelFiles);

                for (File firstLevelFile : firstLevelFiles) {
                    if ((firstLevelFile.isFile() && firstLevelFile.getName().toLowerCase().endsWith(".JPEG".toLowerCase()))
                            || firstLevelFile.getName().toLowerCase().endsWith(".PNG".toLowerCase())
                            || firstLevelFile.getName().toLowerCase().endsWith("JPG".toLowerCase())
                            || firstLevelFile.getName().toLowerCase().endsWith(".gif")
                            || firstLevelFile.getName().toLowerCase().endsWith(".webp".toLowerCase())) {
                        size += firstLevelFile.length();
                    }
                }
            } else if (directory.isFile()) {
                size += directory.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Video counterpart of getImagesSize using .mp4, .3gp, .mov and .flv. These are compared
     * case-sensitively, so "CLIP.MP4" is not counted.
     */
    public static long getVideosSize(File directory) {
        long size = 0;

        try {
            if (directory.isDirectory()) {
                File[] firstLevelFiles = directory.listFiles();
                Objects.requireNonNull(firstLevelFiles);

                for (File firstLevelFile : firstLevelFiles) {
                    if ((firstLevelFile.isFile() && firstLevelFile.getName().endsWith(".mp4"))
                            || firstLevelFile.getName().endsWith(".3gp")
                            || firstLevelFile.getName().endsWith(".mov")
                            || firstLevelFile.getName().endsWith(".flv")) {
                        size += firstLevelFile.length();
                    }
                }
            } else if (directory.isFile()) {
                size += directory.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Finds the image row whose DATA column equals the path and returns its content URI with the
     * row id appended. With no row and a non-empty path, it inserts a row holding only that path
     * and returns the new URI; it returns null on failure.
     */
    public static Uri getImageUriByPath(Context myContext, String imagePath) {
        Uri imageUri = null;

        try {
            ContentResolver contentResolver = myContext.getContentResolver();
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media._ID};
            String selection = MediaStore.Images.Media.DATA + "=? ";
            String[] selectionArgs = {imagePath};
            Cursor cursor = contentResolver.query(contentUri, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
            } else if (!imagePath.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageUri;
    }

    // Difference between the real screen size and the area usable by the app
    public static Point getNavigationBarSize(Context context) {
        // If this first block fails, appUsableSize stays null, the second block throws on it, and
        // the method falls through to (0, 0).
        Point appUsableSize = null;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = Objects.requireNonNull(windowManager).getDefaultDisplay();
            appUsableSize = new Point();
            defaultDisplay.getSize(appUsableSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display;
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            } else {
                display = null;
            }

            Point realScreenSize = new Point();
            Objects.requireNonNull(display).getRealSize(realScreenSize);
            // A width shortfall means a side bar: a real size of 2340×1080 against a usable
            // 2214×1080 gives (126, 1080). Otherwise a height shortfall gives (usable width,
            // difference), and equal sizes give (0, 0).
            if (appUsableSize.x < realScreenSize.x) {
                return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
            }

            if (appUsableSize.y < realScreenSize.y) {
                return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Point();
    }

    /**
     * Resolves a URI to a file path: the URI's own path when the query returns no cursor,
     * otherwise the "_data" column of the first row. If that column is missing,
     * "/saved_images/x.jpg" becomes "/storage/emulated/0/x.jpg" and "/external_files/…" becomes
     * "/storage/…"; any other path leaves null. Other exceptions reach the outer catch and give
     * null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;

        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                path = uri.getPath();
            } else {
                cursor.moveToFirst();

                try {
                    int column = cursor.getColumnIndexOrThrow("_data");
                    path = cursor.getString(column);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    String rawUriPath = uri.getPath();
                    if (rawUriPath.contains("saved_images")) {
                        path = rawUriPath.replace("/saved_images/", "/storage/emulated/0/");
                    } else if (rawUriPath.contains("external_files")) {
                        path = rawUriPath.replace("/external_files/", "/storage/");
                    }
                } finally {
                    // Closes the cursor whether or not the column lookup failed.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Same as getPathFromUri, except that the inner catch takes any Exception. A failure while
     * reading the row therefore also goes through the prefix rewrite instead of leaving straight
     * through the outer catch.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String path = null;

        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                path = uri.getPath();
            } else {
                cursor.moveToFirst();

                try {
                    int column = cursor.getColumnIndexOrThrow("_data");
                    path = cursor.getString(column);
                } catch (Exception e) {
                    e.printStackTrace();
                    String rawUriPath = uri.getPath();
                    if (rawUriPath.contains("saved_images")) {
                        path = rawUriPath.replace("/saved_images/", "/storage/emulated/0/");
                    } else if (rawUriPath.contains("external_files")) {
                        path = rawUriPath.replace("/external_files/", "/storage/");
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Returns the cached root if one is set; otherwise it takes the first root from
     * getExternalStorageRoots, trims it and caches it. With no roots the cache is set to null, so
     * the scan runs again on the next call.
     */
    public static String getCachedStoragePath(DialogOwner dialogOwner) {
        try {
            if (MediaUtils.externalStoragePath != null) {
                return MediaUtils.externalStoragePath;
            }

            String[] storagePaths = MediaUtils.getExternalStorageRoots(dialogOwner);
            if (storagePaths.length > 0) {
                MediaUtils.externalStoragePath = storagePaths[0].trim();
                return storagePaths[0].trim();
            }

            if (storagePaths.length == 0) {
                MediaUtils.externalStoragePath = null;
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return MediaUtils.externalStoragePath;
    }

    /**
     * Reads the framework's status_bar_height dimension in pixels. getIdentifier returns 0 when
     * that name is absent, and this method then returns 0 too.
     */
    public static int getStatusBarHeight(DialogOwner dialogOwner) {
        try {
            int statusBarHeightId = dialogOwner.getResources()
                    .getIdentifier(
                            "status_bar_height",
                            "dimen",
                            "android"
                    );
            if (statusBarHeightId > 0) {
                return dialogOwner.getResources().getDimensionPixelSize(statusBarHeightId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Video twin of getImageUriByPath. The Images._ID and DATA constants name the same "_id" and
     * "_data" columns that the video table uses.
     */
    public static Uri getVideoUriByPath(Context context, String videoPath) {
        Uri uri = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media._ID};
            String selection = MediaStore.Images.Media.DATA + "=? ";
            String[] selectionArgs = {videoPath};
            Cursor cursor = contentResolver.query(videosUri, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
            } else if (!videoPath.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, videoPath);
                uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Same lookup as findImageDocumentUri, but in the fixed videos folder under Documents.
     */
    public static Uri findVideoDocumentUri(Context myContext, String videoName) {
        Uri videoUri = null;

        try {
            String relativeFolderPath = Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/";
            ContentResolver contentResolver = myContext.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external_primary");

            String[] projection = {"_id", "_display_name"};
            String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=? ";
            String[] selectionArgs = {relativeFolderPath};
            Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);

            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    if (cursor.getString(cursor.getColumnIndex("_display_name")).equals(videoName)) {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        videoUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), id);
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoUri;
    }

    /**
     * Styles the first occurrence of subString bold and then italic with two separate spans.
     * subString must occur in the text; otherwise indexOf returns -1 and setSpan is given a
     * negative start.
     */
    public static void applyBoldSpan(SpannableString spannableString, String subString) {
        int imageNameIndex = spannableString.toString().indexOf(subString);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), imageNameIndex, imageNameIndex + subString.length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), imageNameIndex, imageNameIndex + subString.length(), 0);
    }

    /**
     * True when a running service's class name equals BackgroundService's, checked over the list
     * from getRunningServices.
     */
    public static boolean isBackgroundServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (BackgroundService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Formats bytes with no decimals as KB, MB or GB, stepping up at 1024. For example, 5,000,000
     * bytes is 4882.8 KB, then 4.77 MB, giving "5MB", while 500 bytes gives "0KB". DecimalFormat
     * rounds half-even, so both 1.5 KB and 2.5 KB show as "2KB".
     */
    public static String formatFileSize(long bytes) {
        String formattedFileSize = null;
        float kilobytes = bytes / 1024.0f;

        try {
            StringBuilder builder;
            if (kilobytes >= 1024.0f) {
                float megabytes = kilobytes / 1024.0f;
                if (megabytes >= 1024.0f) {
                    builder = new StringBuilder();
                    formattedFileSize = builder.append((new DecimalFormat("0")).format(megabytes / 1024.0f)).append("GB").toString();
                } else {
                    builder = new StringBuilder();
                    formattedFileSize = builder.append((new DecimalFormat("0")).format(megabytes)).append("MB").toString();
                }
            } else {
                builder = new StringBuilder();
                formattedFileSize = builder.append((new DecimalFormat("0")).format(kilobytes)).append("KB").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedFileSize;
    }

    // Crops away the fully transparent borders of the bitmap
    public static Bitmap trimBitmap(Bitmap bitmap) {
        Bitmap finalBitmap = null;

        try {
            int right;
            int bottom;
            int left;
            int top;
            int[] pixels;
            findTop:
            {
                right = bitmap.getWidth();
                bottom = bitmap.getHeight();
                left = 0;
                top = 0;
                pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

                // Left edge: scan columns from the left, each from top to bottom, and stop at the
                // first pixel whose ARGB value is not 0.
                findLeft:
                for (int i = 0; i < bitmap.getWidth(); ++i) {
                    for (int j = 0; j < bitmap.getHeight(); ++j) {
                        if (pixels[j * bitmap.getWidth() + i] != 0) {
                            left = i;
                            break findLeft;
                        }
                    }
                }

                // Top edge: rows from the top, looking only at columns from left onward, since the
                // columns before it hold only zero pixels.
                for (int row = 0; row < bitmap.getHeight(); ++row) {
                    for (int col = left; col < bitmap.getWidth(); ++col) {
                        if (pixels[row * bitmap.getWidth() + col] != 0) {
                            top = row;
                            break findTop;
                        }
                    }
                }
            }

            // Right edge: columns from the right back to left, rows bottom-up down to top. right
            // is exclusive, one past the last non-zero column.
            int column = bitmap.getWidth() - 1;

            findRight:
            while (true) {
                if (column < left) {
                    break;
                }

                for (int row = bitmap.getHeight() - 1; row >= top; --row) {
                    if (pixels[row * bitmap.getWidth() + column] != 0) {
                        right = column + 1;
                        break findRight;
                    }
                }

                --column;
            }

            // Bottom edge, scanning rows upward in the same way; bottom is also exclusive.
            int row = bitmap.getHeight() - 1;

            findBottom:
            while (true) {
                if (row < top) {
                    break;
                }

                for (int col = bitmap.getWidth() - 1; col >= left; --col) {
                    if (pixels[row * bitmap.getWidth() + col] != 0) {
                        bottom = row + 1;
                        break findBottom;
                    }
                }

                --row;
            }

            // Worked case: a 4×3 bitmap whose only non-zero pixels are (1,1) and (2,1) gives left
            // 1, top 1, right 3 and bottom 2, which is a 2×1 crop at (1,1). An all-zero bitmap
            // keeps the defaults of 0, 0, width and height and is copied whole.
            finalBitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return finalBitmap;
    }

    /** Closes a stream that may be null; a failing close is only printed. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Copies all of source into destination; one transferTo call may move fewer bytes than asked (about 2 GB at most). */
    public static void transferAll(FileChannel source, FileChannel destination) throws IOException {
        // source.size() is read on each pass and the position advances by what each call moved, so
        // a 5 GB file takes at least three calls.
        for (long copied = 0L; copied < source.size(); ) {
            copied += source.transferTo(copied, source.size() - copied, destination);
        }
    }
}
