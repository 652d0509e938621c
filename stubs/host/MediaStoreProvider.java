package host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the device's media provider (authority "media"), which is host, not app: the start and the
 * tests register it with Robolectric. It keeps an SQLite files table that it fills by scanning the emulated
 * external storage before each query, and answers query, insert, update, delete and openFile on the real files.
 * It also stands in for the system's write/delete consent: MediaStore.createWriteRequest / createDeleteRequest /
 * createTrashRequest / createFavoriteRequest call this provider, which answers with a PendingIntent for the consent
 * screen (action CONSENT, the items as its clip data); the user's answer is given through answer(...).
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, relative_path TEXT,"
            + " bucket_display_name TEXT, bucket_id INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0,"
            + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, _size INTEGER DEFAULT 0, width INTEGER,"
            + " height INTEGER, resolution TEXT, duration INTEGER DEFAULT 0, title TEXT, _display_name TEXT,"
            + " is_pending INTEGER DEFAULT 0, volume_name TEXT DEFAULT 'external_primary'";

    /** The action of the consent screen the PendingIntents of the create_*_request calls start. */
    public static final String CONSENT = "host.media.action.CONSENT";
    private static int requests;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        return true;
    }

    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** The media type a path's extension gives (1 image, 2 audio, 3 video, 0 other), as the device does. */
    static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "heic": return "image/heic";
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "mov": return "video/quicktime";
            case "avi": return "video/avi";
            case "mp3": return "audio/mpeg";
            default: return null;
        }
    }

    private static int mediaTypeOf(String mime, boolean hidden) {
        if (mime == null || hidden) return 0;
        if (mime.startsWith("image/")) return 1;
        if (mime.startsWith("audio/")) return 2;
        if (mime.startsWith("video/")) return 3;
        return 0;
    }

    /** Column values the device derives from a file's path and contents. */
    private static ContentValues describe(File file) {
        ContentValues v = new ContentValues();
        String rootPath = root().getAbsolutePath();
        File parent = file.getParentFile();
        String rel = parent.getAbsolutePath().length() > rootPath.length()
                ? parent.getAbsolutePath().substring(rootPath.length() + 1) + "/" : "";
        boolean hidden = false;
        for (File dir = parent; dir != null && dir.getAbsolutePath().startsWith(rootPath); dir = dir.getParentFile()) {
            if (dir.getName().startsWith(".") || new File(dir, ".nomedia").exists()) hidden = true;
        }
        String mime = mimeOf(file.getName());
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("title", file.getName().contains(".") ? file.getName().substring(0, file.getName().lastIndexOf('.')) : file.getName());
        v.put("relative_path", rel);
        v.put("bucket_display_name", parent.getName());
        v.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("mime_type", mime);
        v.put("media_type", mediaTypeOf(mime, hidden || file.getName().startsWith(".")));
        v.put("_size", file.length());
        v.put("date_modified", file.lastModified() / 1000);
        v.put("datetaken", file.lastModified());
        if (mime != null && mime.startsWith("image/") && file.length() > 0) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            if (o.outWidth > 0) {
                v.put("width", o.outWidth);
                v.put("height", o.outHeight);
                v.put("resolution", o.outWidth + "\u00d7" + o.outHeight);
            }
        }
        return v;
    }

    /** Brings the table in line with the files on the emulated storage. */
    public synchronized void scan() {
        Set<String> onDisk = new HashSet<>();
        List<File> stack = new ArrayList<>();
        stack.add(root());
        while (!stack.isEmpty()) {
            File dir = stack.remove(stack.size() - 1);
            File[] children = dir.listFiles();
            if (children == null) continue;
            for (File f : children) {
                if (f.isDirectory()) {
                    stack.add(f);
                    continue;
                }
                onDisk.add(f.getAbsolutePath());
                ContentValues v = describe(f);
                try (Cursor c = db.query("files", new String[]{"_id", "_size", "date_modified", "media_type"}, "_data=?",
                        new String[]{f.getAbsolutePath()}, null, null, null)) {
                    if (!c.moveToFirst()) {
                        v.put("date_added", System.currentTimeMillis() / 1000);
                        db.insert("files", null, v);
                    } else if (c.getLong(1) != f.length() || c.getLong(2) != f.lastModified() / 1000 || c.getInt(3) != v.getAsInteger("media_type")) {
                        db.update("files", v, "_id=?", new String[]{c.getString(0)});
                    }
                }
            }
        }
        List<String> gone = new ArrayList<>();
        try (Cursor c = db.query("files", new String[]{"_id", "_data", "is_pending"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (!onDisk.contains(c.getString(1)) && c.getInt(2) == 0) gone.add(c.getString(0));
            }
        }
        for (String id : gone) db.delete("files", "_id=?", new String[]{id});
    }

    /** The media type a collection URI names, or -1 for the whole files table. */
    private static int collectionType(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() > 1) {
            switch (seg.get(1)) {
                case "images": return 1;
                case "audio": return 2;
                case "video": return 3;
                default: return -1;
            }
        }
        return -1;
    }

    /** The rows a URI and a selection name: the collection's media type, the id segment, then the caller's selection. */
    private static String where(Uri uri, String selection) {
        List<String> clauses = new ArrayList<>();
        if (collectionType(uri) > 0) clauses.add("media_type=?");
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) clauses.add("_id=?");
        if (selection != null && !selection.trim().isEmpty()) clauses.add("(" + selection + ")");
        return clauses.isEmpty() ? null : String.join(" AND ", clauses);
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (collectionType(uri) > 0) args.add(String.valueOf(collectionType(uri)));
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) args.add(last);
        if (selectionArgs != null) args.addAll(java.util.Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String defaultFolder(int type) {
        return type == 3 ? Environment.DIRECTORY_MOVIES + "/" : type == 2 ? Environment.DIRECTORY_MUSIC + "/"
                : type == 1 ? Environment.DIRECTORY_PICTURES + "/" : Environment.DIRECTORY_DOWNLOADS + "/";
    }

    /** The file a row's values name: _data, or relative_path and _display_name below the storage root. */
    private static File target(ContentValues values, int type) {
        if (values.getAsString("_data") != null) return new File(values.getAsString("_data"));
        String rel = values.getAsString("relative_path");
        if (rel == null) rel = defaultFolder(type);
        return new File(new File(root(), rel), values.getAsString("_display_name"));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int type = collectionType(uri);
        File file = target(values, type);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (java.io.IOException e) {
            return null;
        }
        ContentValues v = describe(file);
        v.putAll(values);
        v.put("_data", file.getAbsolutePath());
        v.put("date_added", System.currentTimeMillis() / 1000);
        if (values.getAsString("mime_type") != null && !values.containsKey("media_type")) {
            v.put("media_type", mediaTypeOf(values.getAsString("mime_type"), false));
        }
        db.delete("files", "_data=?", new String[]{file.getAbsolutePath()});
        long id = db.insert("files", null, v);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        int count = 0;
        try (Cursor c = db.query("files", new String[]{"_id", "_data", "relative_path", "_display_name", "media_type"},
                where(uri, selection), args(uri, selectionArgs), null, null, null)) {
            while (c.moveToNext()) {
                File from = new File(c.getString(1));
                ContentValues place = new ContentValues();
                place.put("relative_path", values.containsKey("relative_path") ? values.getAsString("relative_path") : c.getString(2));
                place.put("_display_name", values.containsKey("_display_name") ? values.getAsString("_display_name") : c.getString(3));
                if (values.containsKey("_data")) place.put("_data", values.getAsString("_data"));
                File to = target(place, c.getInt(4));
                if (!to.equals(from)) {
                    to.getParentFile().mkdirs();
                    if (!from.renameTo(to)) continue;
                }
                ContentValues v = describe(to);
                v.putAll(values);
                v.put("_data", to.getAbsolutePath());
                db.update("files", v, "_id=?", new String[]{c.getString(0)});
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        int count = 0;
        try (Cursor c = db.query("files", new String[]{"_id", "_data"}, where(uri, selection), args(uri, selectionArgs), null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(1)).delete();
                db.delete("files", "_id=?", new String[]{c.getString(0)});
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("files", new String[]{"_data"}, where(uri, null), args(uri, null), null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * MediaStore.createRequest: the system's consent screen for the items in the clip data, as a PendingIntent. The
     * device's provider refuses any other call (such as a documents call on a media Uri).
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method == null || !method.startsWith("create_") || !method.endsWith("_request")) {
            throw new UnsupportedOperationException("Unsupported call: " + method);
        }
        Intent consent = new Intent(CONSENT).putExtra("method", method);
        consent.setClipData((ClipData) extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), ++requests, consent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * The user's answer on the consent screen: allowing a delete request deletes the items, as the system does.
     * Returns the result code the requesting activity gets.
     */
    public static int answer(Context context, Intent consent, boolean allow) {
        if (!allow) return Activity.RESULT_CANCELED;
        ClipData items = consent.getClipData();
        if ("create_delete_request".equals(consent.getStringExtra("method")) && items != null) {
            for (int i = 0; i < items.getItemCount(); i++) context.getContentResolver().delete(items.getItemAt(i).getUri(), null, null);
        }
        return Activity.RESULT_OK;
    }
}
