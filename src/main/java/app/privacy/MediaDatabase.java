/*
 * Keeps a SQLite table of media records, one row per stored item, holding its MIME type, original
 * path, encrypted path, parent folder name and an integer count column that is filled from the
 * record's EXIF orientation. The int mode given at construction picks the database file location,
 * the close routine, and the table that onCreate and onUpgrade build. Callers read with getImages
 * or getVideos and write with insertImage, insertVideo, deleteImage or deleteVideo. Each of these
 * puts a writable handle into the shared database field, and the read and insert methods release
 * it again through close() in a finally block. copyDatabaseFromAssets fills a missing file from
 * the app assets and leaves a read-only handle in that same field.
 */
package app.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The schema version is fixed at 1, so a new file goes through onCreate with the table for the
 * current mode.
 */
public final class MediaDatabase extends SQLiteOpenHelper {

    /**
     * Shared handle that every data method and copyDatabaseFromAssets reassign, and that close()
     * and the release helpers close, so a handle taken before another call may already be closed.
     */
    public SQLiteDatabase database;
    /**
     * Column names used by onCreate and by the insert and delete methods; the readers fetch by
     * position instead, so onCreate must keep the order _id, mimeType, path, encryptedPath,
     * parentName, count.
     */
    public final String mimeTypeColumn, pathColumn, encryptedPathColumn, parentNameColumn, countColumn;

    public final int mode;
    public final Context context;
    /**
     * Same path handed to the superclass, kept so that databaseExists and copyDatabaseFromAssets
     * can open the file directly.
     */
    public final String databasePath;

    public MediaDatabase(Context context, int mode, String databaseName) {
        // The path must be worked out inline because the super call has to come first; an absolute
        // name makes the helper use that file rather than one in the app's private databases
        // folder.
        super(context, resolveDatabasePath(context, mode, databaseName), null, 1);

        this.mode = mode;
        this.mimeTypeColumn = "mimeType";
        this.pathColumn = "path";
        this.encryptedPathColumn = "encryptedPath";
        this.parentNameColumn = "parentName";
        this.countColumn = "count";

        this.context = context;
        this.databasePath = resolveDatabasePath(context, mode, databaseName);
    }

    // Mode 1 keeps the videos database, mode 2 the old privacy database, any other mode the images database.
    private static String resolveDatabasePath(Context context, int mode, String databaseName) {
        // Mode 1 sits under shared external storage and mode 2 under the app-specific external
        // folder; if getExternalFilesDir returns null because storage is unavailable, mode 2
        // throws NullPointerException here.
        if (mode == 1) {
            return Environment.getExternalStorageDirectory() + "/.gallerySmart/DoNotRemoveFolder/HDGHKK47KHJHK894JHKJKJH/videos" + File.separator + databaseName;
        } else if (mode == 2) {
            return context.getExternalFilesDir(null).getAbsolutePath() + "/old_privacy/" + databaseName;
        } else {
            // MediaUtils.imagesFolderPath is read each time a helper is built, so it has to hold
            // its folder before construction.
            return MediaUtils.imagesFolderPath + File.separator + databaseName;
        }
    }

    /**
     * Closes the cached handle first, then any handle the helper itself holds; exceptions reach
     * the caller, unlike the two variants below.
     */
    private synchronized void releaseDatabase() {
        if (database != null)
            database.close();
        super.close();
    }

    /**
     * Same steps as releaseDatabase, but any exception is printed and swallowed.
     */
    private synchronized void releaseDatabaseSafely() {
        try {
            if (database != null)
                database.close();
            super.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same as releaseDatabaseSafely; close() uses it for mode 2 and any other mode.
     */
    private synchronized void releaseDatabaseQuietly() {
        try {
            if (database != null)
                database.close();
            super.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final synchronized void close() {
        // Mode 0 lets close failures propagate, while mode 1 and every other mode print and
        // swallow them; getImages, getVideos and both insert methods reach this switch from their
        // finally blocks.
        switch (mode) {
            case 0:
                releaseDatabase();
                break;
            case 1:
                releaseDatabaseSafely();
                break;
            default:
                releaseDatabaseQuietly();
        }
    }

    public final void deleteImage(PicturePOJO picture) {
        // Removes every row whose path equals picturePath, so all duplicates of that path go at
        // once; the handle stays open in the shared field afterwards.
        database = this.getWritableDatabase();
        database.delete("imagesTable", pathColumn + " = ?", new String[]{picture.picturePath});
    }

    public final void deleteVideo(PicturePOJO picturePOJO) {
        // onCreate builds videosTable only for modes other than 0; on a file without that table
        // the delete throws, and the catch below prints the exception.
        String imagesDataTable = "videosTable";
        try {
            database = this.getWritableDatabase();
            database.delete(imagesDataTable, pathColumn + " = ?", new String[]{picturePOJO.picturePath});
            database.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The handle is closed inside the try on success, and closed here only if still open,
            // which covers the case where the delete threw first.
            if (database != null && database.isOpen())
                database.close();
        }
    }

    /**
     * Returns true only if the file at databasePath exists, is not a directory and opens read-only
     * as SQLite, and it closes that probe handle before returning; all three mode branches run the
     * same steps.
     */
    public final boolean databaseExists() {
        SQLiteDatabase aDatabase = null;
        String path = this.databasePath;

        switch (mode) {
            case 1:
                try {
                    File dbFile = new File(path);
                    if (dbFile.exists() && !dbFile.isDirectory()) {
                        // Any exception while opening is printed and leaves aDatabase null, so the
                        // method answers false.
                        aDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (aDatabase != null) {
                    aDatabase.close();
                    return true;
                }
                return false;
            case 2:
                try {
                    File dbFile = new File(path);
                    if (dbFile.exists() && !dbFile.isDirectory()) {
                        aDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (aDatabase != null) {
                    aDatabase.close();
                    return true;
                }
                return false;
            default:
                try {
                    File dbFile = new File(path);
                    if (dbFile.exists() && !dbFile.isDirectory()) {
                        aDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (aDatabase != null) {
                    aDatabase.close();
                    return true;
                }
                return false;
        }
    }

    /**
     * Builds one PicturePOJO per row of imagesTable, reading columns by position as laid out in
     * onCreate; a failure part-way stops the loop, keeps the rows already added and returns that
     * partial list.
     */
    public final ArrayList getImages() {
        ArrayList<PicturePOJO> folderArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM imagesTable";
        Cursor cursor = null;
        try {
            database = this.getWritableDatabase();
            cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            // An empty table leaves the list empty rather than null.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    PicturePOJO thumbNailDTO = new PicturePOJO();
                    // _id and count are read as strings and parsed; a null count makes parseInt
                    // throw NumberFormatException, which ends the read with the rows gathered so
                    // far.
                    thumbNailDTO.pictureId = Integer.parseInt(cursor.getString(0));
                    thumbNailDTO.mimeType = cursor.getString(1);
                    thumbNailDTO.picturePath = cursor.getString(2);
                    thumbNailDTO.outputPath = cursor.getString(3);
                    thumbNailDTO.folderName = cursor.getString(4);
                    thumbNailDTO.exifOrientation = Integer.parseInt(cursor.getString(5));
                    // The parent folder comes from the stored original path, so /sdcard/DCIM/a.jpg
                    // gives /sdcard/DCIM; a null path throws here and ends the read.
                    thumbNailDTO.folderPathAndroidQ = new File(thumbNailDTO.picturePath).getParent();
                    folderArrayList.add(thumbNailDTO);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // Releases through close(), so in mode 0 a failure while closing propagates out of
            // getImages even after the list is built.
            this.close();
        }
        return folderArrayList;
    }

    /**
     * Same row mapping and partial-result behaviour as getImages, over videosTable.
     */
    public final ArrayList getVideos() {
        ArrayList<PicturePOJO> pictureArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM videosTable";
        Cursor cursor = null;
        try {
            database = this.getWritableDatabase();
            cursor = database.rawQuery(selectQuery, null);
            // moveToFirst returns false on an empty table, so an empty list comes back.
            if (cursor.moveToFirst()) {
                do {
                    PicturePOJO videoPojo = new PicturePOJO();
                    videoPojo.pictureId = Integer.parseInt(cursor.getString(0));
                    videoPojo.mimeType = cursor.getString(1);
                    videoPojo.picturePath = cursor.getString(2);
                    videoPojo.outputPath = cursor.getString(3);
                    videoPojo.folderName = cursor.getString(4);
                    videoPojo.exifOrientation = Integer.parseInt(cursor.getString(5));
                    videoPojo.folderPathAndroidQ = new File(videoPojo.picturePath).getParent();
                    pictureArrayList.add(videoPojo);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            this.close();
        }
        return pictureArrayList;
    }

    /**
     * Adds one imagesTable row; _id is left out so SQLite assigns the next rowid, failures are
     * printed, and the helper is closed in every case.
     */
    public final void insertImage(PicturePOJO imageDataBaseDTO) {
        try {
            database = this.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put(mimeTypeColumn, imageDataBaseDTO.getMimeType());
            content.put(pathColumn, imageDataBaseDTO.picturePath);
            content.put(encryptedPathColumn, imageDataBaseDTO.outputPath);
            content.put(parentNameColumn, imageDataBaseDTO.folderName);
            // The count column takes exifOrientation, which getImages and getVideos read back into
            // the same field.
            content.put(countColumn, imageDataBaseDTO.exifOrientation);
            // insert reports a failed row as -1 rather than throwing, so that kind of failure
            // prints nothing.
            database.insert("imagesTable", null, content);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            this.close();
        }
    }

    /**
     * Same as insertImage, but writes into videosTable.
     */
    public final void insertVideo(PicturePOJO pictur) {
        try {
            database = this.getWritableDatabase();
            ContentValues content1 = new ContentValues();
            content1.put(mimeTypeColumn, pictur.getMimeType());
            content1.put(pathColumn, pictur.picturePath);
            content1.put(encryptedPathColumn, pictur.outputPath);
            content1.put(parentNameColumn, pictur.folderName);
            content1.put(countColumn, pictur.exifOrientation);
            database.insert("videosTable", null, content1);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            this.close();
        }
    }

    /**
     * Copies the bundled asset named by databasePath over the file only when databaseExists
     * reports false, then opens the result read-only into the shared field. The branches differ
     * only in error handling: mode 0 prints a copy failure and still tries the open, while the
     * other modes let a copy failure reach the outer catch and skip the open.
     */
    public final void copyDatabaseFromAssets() {
        OutputStream myOutput = null;
        String outFileName = databasePath;

        switch (mode) {
            case 0:
                try {
                    if (!databaseExists()) {
                        // by calling this method and empty database will be created into the default system path
                        // of your application so we are gonna be able to overwrite that database with our database.
                        this.getReadableDatabase();

                        // Open the local database file from the assets as an input stream.
                        try (InputStream myInput = context.getAssets().open(outFileName)) {
                            // Open the empty db as the output stream
                            myOutput = new FileOutputStream(outFileName);

                            // Copy the data to the output stream.
                            byte[] buffer = new byte[1024];
                            int length;
                            // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset,
                            // for example, is written as 1024, 1024 and 452 bytes.
                            while ((length = myInput.read(buffer)) > 0)
                                myOutput.write(buffer, 0, length);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            // Flush and close failures are printed here so they do not skip the
                            // read-only open below.
                            if (myOutput != null) {
                                try {
                                    myOutput.flush();
                                    myOutput.close();
                                } catch (IOException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }

                    // Runs even if the copy failed; if the file will not open, the exception is
                    // printed and database keeps whatever handle it held before.
                    database = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READONLY);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (!databaseExists()) {
                        // by calling this method and empty database will be created into the default system path
                        // of your application so we are gonna be able to overwrite that database with our database.
                        this.getReadableDatabase();

                        // Open the local database file from the assets as an input stream.
                        try (InputStream myInput = context.getAssets().open(outFileName)) {

                            // Path to the just created empty db
                            String outFileName1 = outFileName;

                            // Open the empty db as the output stream
                            myOutput = new FileOutputStream(outFileName1);

                            // Copy the data to the output stream.
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = myInput.read(buffer)) > 0)
                                myOutput.write(buffer, 0, length);
                        } finally {
                            // Without a catch here, a flush or close failure goes to the outer
                            // catch and the read-only open below is skipped.
                            if (myOutput != null) {
                                myOutput.flush();
                                myOutput.close();
                            }
                        }
                    }

                    // Reached only when no earlier step in this branch threw.
                    database = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READONLY);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            default:
                try {
                    if (!databaseExists()) {
                        // by calling this method and empty database will be created into the default system path
                        // of your application so we are gonna be able to overwrite that database with our database.
                        this.getReadableDatabase();

                        // Open the local database file from the assets as an input stream.
                        try (InputStream myInput = context.getAssets().open(outFileName)) {

                            // Path to the just created empty db
                            String outFileName1 = outFileName;

                            // Open the empty db as the output stream
                            myOutput = new FileOutputStream(outFileName1);

                            // Copy the data to the output stream.
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = myInput.read(buffer)) > 0)
                                myOutput.write(buffer, 0, length);
                        } finally {
                            if (myOutput != null) {
                                myOutput.flush();
                                myOutput.close();
                            }
                        }
                    }

                    // Reached only when no earlier step in this branch threw; any failure lands in
                    // the catch below.
                    database = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READONLY);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_QUERY = "";

        // Mode 0 creates imagesTable and every other mode creates videosTable, both with the same
        // six columns; _id INTEGER PRIMARY KEY makes _id an alias of the rowid.
        switch (mode) {
            case 0:
                try {
                    CREATE_TABLE_QUERY = "CREATE TABLE " + "imagesTable" + "( "
                            + "_id" + " INTEGER PRIMARY KEY,  "
                            + mimeTypeColumn + " TEXT,"
                            + pathColumn + " TEXT,"
                            + encryptedPathColumn + " TEXT , "
                            + parentNameColumn + " TEXT,"
                            + countColumn + " INTEGER )";
                    // A failing CREATE is printed and swallowed, which leaves the file without the
                    // table, and later queries then fail inside their own catch blocks.
                    db.execSQL(CREATE_TABLE_QUERY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    CREATE_TABLE_QUERY = "CREATE TABLE " + "videosTable" + "( "
                            + "_id" + " INTEGER PRIMARY KEY,  "
                            + mimeTypeColumn + " TEXT,"
                            + pathColumn + " TEXT,"
                            + encryptedPathColumn + " TEXT, "
                            + parentNameColumn + " TEXT,"
                            + countColumn + " INTEGER )";
                    db.execSQL(CREATE_TABLE_QUERY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Mode 2 and any other mode share the videos schema.
            default:
                try {
                    CREATE_TABLE_QUERY = "CREATE TABLE " + "videosTable" + "( "
                            + "_id" + " INTEGER PRIMARY KEY,  "
                            + mimeTypeColumn + " TEXT,"
                            + pathColumn + " TEXT,"
                            + encryptedPathColumn + " TEXT, "
                            + parentNameColumn + " TEXT,"
                            + countColumn + " INTEGER )";
                    db.execSQL(CREATE_TABLE_QUERY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the mode's table and rebuilds it empty through onCreate, so every stored row is
        // lost on a version change.
        switch (mode) {
            case 0:
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + "imagesTable");
                    this.onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + "videosTable");
                    this.onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + "videosTable");
                    this.onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
