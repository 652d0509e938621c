/*
 * Stores records of hidden pictures and videos in a SQLite file under the app's external files
 * directory, in one of three folders picked by kind. The kind also picks the table (imagesTable or
 * videosTable) and the column names that onCreate uses to build the schema. When called,
 * copyAssetDatabase has the helper create the file if no openable one exists, copies an asset over
 * it and keeps a read-only handle in database. Each data method (insertRecord, getImages,
 * getVideos, deleteImage, deleteVideo) closes that handle and opens the helper's writable database
 * into the same field. It then does its work and calls close() in finally, so no connection stays
 * open between calls. Errors are caught and printed, and reads return whatever rows they
 * collected.
 */
package app.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A SQLiteOpenHelper whose methods almost all branch on kind, often into identical copies of the
 * same steps.
 */
public final class PrivacyDbHelper extends SQLiteOpenHelper {
    /**
     * Picks the folder, the table and the column names. Kinds 0 and any value other than 1 or 2
     * use the privacy_images folder. onCreate builds imagesTable only for 0 and 1, and videosTable
     * for every other value.
     */
    public final int kind;
    public final Context context;
    public final String dbPath;
    /**
     * The shared handle: either the read-only connection from copyAssetDatabase or the helper's
     * writable database after any data method. close() closes whatever it holds but does not reset
     * it to null.
     */
    public SQLiteDatabase database;

    /**
     * Column names used both in CREATE TABLE and as ContentValues keys. Their string values depend
     * on kind (see the constructor).
     */
    public final String mimeTypeColumn;
    public final String pathColumn;
    public final String encryptedPathColumn;
    public final String uriPathColumn;
    public final String parentNameColumn;
    public final String countColumn;
    public final String dateColumn;
    public final String sizeColumn;

    /**
     * @param kind         1 for the old privacy store, 2 for videos, anything else for images
     * @param databaseName Database name
     */
    public PrivacyDbHelper(Context context, int kind, String databaseName) {
        // Passing version 1 means onUpgrade runs only when an existing file carries a different
        // version. For example, kind 2 with the name "v.db" resolves to the external files
        // directory plus /privacy_videos/v.db. getExternalFilesDir(null) has to return a directory
        // here.
        super(context, context.getExternalFilesDir(null).getAbsolutePath() + (kind == 1 ? "/old_privacy/" : kind == 2 ? "/privacy_videos/" : "/privacy_images/") + databaseName, null, 1);

        this.kind = kind;
        // Kind 1 keeps the same field names but rearranges three values: uriPathColumn is
        // "parentName", parentNameColumn is "count" and countColumn is "uriPath". Its onCreate
        // branch therefore builds _id, mimeType, path, encryptedPath, parentName TEXT and count
        // INTEGER.
        if (kind == 1) {
            mimeTypeColumn = "mimeType";
            pathColumn = "path";
            encryptedPathColumn = "encryptedPath";
            uriPathColumn = "parentName";
            parentNameColumn = "count";
            countColumn = "uriPath";
            sizeColumn = "size";
            dateColumn = "date";
        } else {
            mimeTypeColumn = "mimeType";
            pathColumn = "path";
            encryptedPathColumn = "encryptedPath";
            uriPathColumn = "uriPath";
            parentNameColumn = "parentName";
            countColumn = "count";
            sizeColumn = "size";
            dateColumn = "date";
        }
        this.context = context;
        // Uses the same expression as the path passed to super, so databaseExists,
        // copyAssetDatabase and the helper's own getReadableDatabase all work on one file.
        this.dbPath = context.getExternalFilesDir(null).getAbsolutePath() + (kind == 1 ? "/old_privacy/" : kind == 2 ? "/privacy_videos/" : "/privacy_images/") + databaseName;
    }

    /**
     * Copies a bundled database into dbPath when no openable file is there, then opens dbPath
     * read-only into database. The three branches run the same steps; only kind 0 drops copy
     * errors without printing them. A failure of the final open is printed and leaves database as
     * it was.
     */
    public final void copyAssetDatabase() {
        String dbPath1 = dbPath;
        Context context1 = context;
        switch (kind) {
            case 0: {
                InputStream input = null;
                OutputStream output = null;
                try {
                    // The copy runs only when databaseExists returns false, so an existing file
                    // that SQLite can open is never overwritten.
                    if (!databaseExists()) {
                        // Opening through the helper creates the file at dbPath and runs onCreate
                        // for this kind. The handle is not stored in database, and the copy below
                        // writes over that file.
                        PrivacyDbHelper.this.getReadableDatabase();
                        try {
                            // The asset name is the same path string as dbPath. If this open
                            // throws, output stays null and nothing is written.
                            input = context1.getAssets().open(dbPath1);
                            try {
                                output = new FileOutputStream(dbPath1);
                                byte[] buffer = new byte[1024];
                                int length;
                                // Copies in 1024-byte chunks until read returns -1 (or 0), writing
                                // only the bytes read in each pass.
                                while ((length = input.read(buffer)) > 0) {
                                    output.write(buffer, 0, length);
                                }
                            } finally {
                                // The inner finally closes input even when a write fails. Output
                                // is flushed and closed separately in the outer finally.
                                input.close();
                            }
                        } catch (Exception ignored) {
                            // A failed copy is not reported here; the database is opened below either way.
                        } finally {
                            if (output != null) {
                                try {
                                    output.flush();
                                    output.close();
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            }
                        }
                    }
                    // Runs whether or not a copy happened, so after a successful call database
                    // holds a read-only handle. Later methods close it before opening their
                    // writable one.
                    database = SQLiteDatabase.openDatabase(dbPath1, null, SQLiteDatabase.OPEN_READONLY);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case 1: {
                InputStream input = null;
                OutputStream output = null;
                try {
                    if (!databaseExists()) {
                        PrivacyDbHelper.this.getReadableDatabase();
                        try {
                            input = context1.getAssets().open(dbPath1);
                            try {
                                output = new FileOutputStream(dbPath1);
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = input.read(buffer)) > 0) {
                                    output.write(buffer, 0, length);
                                }
                            } finally {
                                input.close();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            if (output != null) {
                                try {
                                    output.flush();
                                    output.close();
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            }
                        }
                    }
                    database = SQLiteDatabase.openDatabase(dbPath1, null, SQLiteDatabase.OPEN_READONLY);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            default: {
                InputStream input = null;
                OutputStream output = null;
                try {
                    if (!databaseExists()) {
                        PrivacyDbHelper.this.getReadableDatabase();
                        try {
                            input = context1.getAssets().open(dbPath1);
                            try {
                                output = new FileOutputStream(dbPath1);
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = input.read(buffer)) > 0) {
                                    output.write(buffer, 0, length);
                                }
                            } finally {
                                input.close();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            if (output != null) {
                                try {
                                    output.flush();
                                    output.close();
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            }
                        }
                    }
                    database = SQLiteDatabase.openDatabase(dbPath1, null, SQLiteDatabase.OPEN_READONLY);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Builds the table for this kind. An exception from execSQL is printed and not rethrown.
        switch (kind) {
            case 0:
                try {
                    // The column order here is what getImages and getVideos rely on when they read
                    // by index: 0 _id, 1 mimeType, 2 path, 3 encryptedPath, 4 uriPath, 5
                    // parentName, 6 count, 7 size, 8 date. SQLite gives the declared type LONG
                    // numeric affinity.
                    String CREATE_TABLE = "CREATE TABLE " + "imagesTable" +
                            "( " +
                            "_id INTEGER PRIMARY KEY, " +
                            " " + mimeTypeColumn + " TEXT," +
                            pathColumn + " TEXT," +
                            encryptedPathColumn + " TEXT " +
                            "," + uriPathColumn + " TEXT" +
                            ", " + parentNameColumn + " TEXT" +
                            "," + countColumn + " INTEGER " +
                            "," + sizeColumn + " LONG " +
                            "," + dateColumn + " LONG " +
                            ")";
                    db.execSQL(CREATE_TABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Six-column form with no size or date columns. Column 4 is TEXT and column 5
                    // is INTEGER, matching the indexes that getImages reads for kinds other than
                    // 0.
                    String CREATE_TABLE = "CREATE TABLE " + "imagesTable" +
                            "( " +
                            "_id INTEGER PRIMARY KEY, " +
                            " " + mimeTypeColumn + " TEXT," +
                            pathColumn + " TEXT," +
                            encryptedPathColumn + " TEXT " +
                            ", " + uriPathColumn + " TEXT" +
                            "," + parentNameColumn + " INTEGER " +
                            ")";
                    db.execSQL(CREATE_TABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    // Same nine-column layout as the kind 0 table but named videosTable, which
                    // getVideos reads by the same indexes.
                    String CREATE_TABLE = "CREATE TABLE " + "videosTable" +
                            "( " +
                            "_id INTEGER PRIMARY KEY, " +
                            " " + mimeTypeColumn + " TEXT," +
                            pathColumn + " TEXT," +
                            encryptedPathColumn + " TEXT " +
                            "," + uriPathColumn + " TEXT" +
                            ", " + parentNameColumn + " TEXT" +
                            "," + countColumn + " INTEGER " +
                            "," + sizeColumn + " LONG " +
                            "," + dateColumn + " LONG " +
                            ")";
                    db.execSQL(CREATE_TABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * @param db         the database
     * @param oldVersion old version
     * @param newVersion new version
     */
    @SuppressWarnings("DuplicatedCode")
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops this kind's table and recreates it through onCreate, so every stored row is lost
        // on a version change. Kinds 0 and 1 drop imagesTable; all others drop videosTable.
        switch (kind) {
            case 0:
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + "imagesTable");
                    onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + "imagesTable");
                    onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + "videosTable");
                    onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * @return whether the database file exists and can be opened
     */
    public final boolean databaseExists() {
        // All three branches are identical: the result is true only when dbPath names an existing
        // regular file that SQLite can open read-only.
        String dbPath1 = dbPath;
        switch (kind) {
            case 0: {
                SQLiteDatabase checkDb = null;
                try {
                    File file = new File(dbPath1);
                    // A missing path or a directory skips the open and yields false without any
                    // exception.
                    if (file.exists() && !file.isDirectory()) {
                        checkDb = SQLiteDatabase.openDatabase(dbPath1, null, SQLiteDatabase.OPEN_READONLY);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The probe handle is closed before returning, so this check leaves no connection
                // open. An open that throws leaves checkDb null and the result false.
                if (checkDb != null) {
                    checkDb.close();
                }
                return checkDb != null;
            }
            case 1: {
                SQLiteDatabase checkDb = null;
                try {
                    File file = new File(dbPath1);
                    if (file.exists() && !file.isDirectory()) {
                        checkDb = SQLiteDatabase.openDatabase(dbPath1, null, SQLiteDatabase.OPEN_READONLY);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (checkDb != null) {
                    checkDb.close();
                }
                return checkDb != null;
            }
            default: {
                SQLiteDatabase checkDb = null;
                try {
                    File file = new File(dbPath1);
                    if (file.exists() && !file.isDirectory()) {
                        checkDb = SQLiteDatabase.openDatabase(dbPath1, null, SQLiteDatabase.OPEN_READONLY);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (checkDb != null) {
                    checkDb.close();
                }
                return checkDb != null;
            }
        }
    }

    /**
     * Releases the read-only handle from copyAssetDatabase, or any handle still held, before the
     * field is overwritten with a new connection.
     */
    private void closeCopiedDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Maps a PicturePOJO to one new row: picturePath to path, outputPath to encryptedPath,
     * originalPath to uriPathColumn and folderName to parentNameColumn. It also writes
     * exifOrientation to countColumn, plus size and dateTaken. Kind 0 writes to imagesTable and
     * every other kind to videosTable.
     */
    public final void insertRecord(PicturePOJO picturePOJO) {
        switch (kind) {
            case 0: {
                try {
                    closeCopiedDatabase();
                    // Each call opens its own writable connection, and close() in finally shuts it
                    // again, so callers need no open/close pairing.
                    database = this.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(mimeTypeColumn, picturePOJO.getMimeType());
                    values.put(pathColumn, picturePOJO.picturePath);
                    values.put(encryptedPathColumn, picturePOJO.outputPath);
                    values.put(uriPathColumn, picturePOJO.originalPath);
                    values.put(parentNameColumn, picturePOJO.folderName);
                    // exifOrientation is stored in the column named count. getImages and getVideos
                    // read it back from index 6 into the same field.
                    values.put(countColumn, Integer.valueOf(picturePOJO.exifOrientation));
                    values.put(sizeColumn, Long.valueOf(picturePOJO.size));
                    values.put(dateColumn, Long.valueOf(picturePOJO.dateTaken));
                    // insert reports a failure by returning -1 rather than throwing, and the
                    // returned row id is not used.
                    database.insert("imagesTable", null, values);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    PrivacyDbHelper.this.close();
                }
                break;
            }
            default: {
                try {
                    closeCopiedDatabase();
                    database = this.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(mimeTypeColumn, picturePOJO.getMimeType());
                    values.put(pathColumn, picturePOJO.picturePath);
                    values.put(encryptedPathColumn, picturePOJO.outputPath);
                    values.put(uriPathColumn, picturePOJO.originalPath);
                    values.put(parentNameColumn, picturePOJO.folderName);
                    values.put(countColumn, Integer.valueOf(picturePOJO.exifOrientation));
                    values.put(sizeColumn, Long.valueOf(picturePOJO.size));
                    values.put(dateColumn, Long.valueOf(picturePOJO.dateTaken));
                    database.insert("videosTable", null, values);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    PrivacyDbHelper.this.close();
                }
                break;
            }
        }
    }

    /**
     * Reads every row of imagesTable into PicturePOJO objects. Kind 0 uses the nine-column layout.
     * Every other kind uses the six-column one and fills only the id, mimeType, both paths,
     * folderName and exifOrientation. The list is empty when the table is empty or the first read
     * fails.
     */
    public final ArrayList getImages() {
        switch (kind) {
            case 0: {
                ArrayList imagesList = new ArrayList();
                Cursor cursor = null;

                try {
                    closeCopiedDatabase();
                    database = this.getWritableDatabase();
                    // Rows come back in no specified order, since the query has no ORDER BY.
                    cursor = database.rawQuery("SELECT  * FROM " + "imagesTable", null);
                    cursor.moveToFirst();
                    // The result of the first moveToFirst is ignored. This guard repeats that call
                    // together with a count check, so an empty table adds nothing.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            PicturePOJO picturePOJO = new PicturePOJO();
                            // Values are read as strings and parsed. A null in _id, count, size or
                            // date throws NumberFormatException, which ends the loop; the method
                            // then returns the rows already added.
                            picturePOJO.pictureId = Integer.parseInt(cursor.getString(0));
                            picturePOJO.mimeType = cursor.getString(1);
                            picturePOJO.picturePath = cursor.getString(2);
                            picturePOJO.outputPath = cursor.getString(3);
                            picturePOJO.originalPath = cursor.getString(4);
                            picturePOJO.folderName = cursor.getString(5);
                            picturePOJO.exifOrientation = Integer.parseInt(cursor.getString(6));
                            picturePOJO.size = Long.parseLong(cursor.getString(7));
                            picturePOJO.dateTaken = Long.parseLong(cursor.getString(8));
                            // Uses the parent directory of the stored plain path. A row whose path
                            // is null makes new File throw, ending the read in the same way.
                            picturePOJO.folderPathAndroidQ = new File(picturePOJO.picturePath).getParent();
                            imagesList.add(picturePOJO);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The cursor is closed before the connection, and both steps run even after an
                    // exception.
                    PrivacyDbHelper.this.close();
                }
                return imagesList;
            }
            // Six-column read for every kind other than 0, and it always queries imagesTable.
            default: {
                ArrayList imagesList = new ArrayList();
                Cursor cursor = null;
                try {
                    closeCopiedDatabase();
                    database = this.getWritableDatabase();
                    cursor = database.rawQuery("SELECT  * FROM " + "imagesTable", null);
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            PicturePOJO picturePOJO = new PicturePOJO();
                            picturePOJO.pictureId = Integer.parseInt(cursor.getString(0));
                            picturePOJO.mimeType = cursor.getString(1);
                            picturePOJO.picturePath = cursor.getString(2);
                            picturePOJO.outputPath = cursor.getString(3);
                            // In this layout, column 4 holds the folder name and column 5 the int
                            // that becomes exifOrientation. originalPath, size and dateTaken are
                            // not set here.
                            picturePOJO.folderName = cursor.getString(4);
                            picturePOJO.exifOrientation = Integer.parseInt(cursor.getString(5));
                            picturePOJO.folderPathAndroidQ = new File(picturePOJO.picturePath).getParent();
                            imagesList.add(picturePOJO);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    PrivacyDbHelper.this.close();
                }
                return imagesList;
            }
        }
    }

    /**
     * Reads videosTable with the same nine-index mapping as the kind 0 branch of getImages,
     * whatever the kind.
     */
    public final ArrayList getVideos() {
        ArrayList imagesList = new ArrayList();
        Cursor cursor = null;
        try {
            closeCopiedDatabase();
            database = this.getWritableDatabase();
            // The index mapping below follows the videosTable layout built by the default branch
            // of onCreate.
            cursor = database.rawQuery("SELECT  * FROM " + "videosTable", null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    PicturePOJO picturePOJO = new PicturePOJO();
                    picturePOJO.pictureId = Integer.parseInt(cursor.getString(0));
                    picturePOJO.mimeType = cursor.getString(1);
                    picturePOJO.picturePath = cursor.getString(2);
                    picturePOJO.outputPath = cursor.getString(3);
                    picturePOJO.originalPath = cursor.getString(4);
                    picturePOJO.folderName = cursor.getString(5);
                    picturePOJO.exifOrientation = Integer.parseInt(cursor.getString(6));
                    picturePOJO.size = Long.parseLong(cursor.getString(7));
                    picturePOJO.dateTaken = Long.parseLong(cursor.getString(8));
                    picturePOJO.folderPathAndroidQ = new File(picturePOJO.picturePath).getParent();
                    imagesList.add(picturePOJO);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            PrivacyDbHelper.this.close();
        }
        return imagesList;
    }

    /**
     * Removes every imagesTable row whose path equals picturePath, so duplicate paths are all
     * deleted. The table name does not depend on kind. A null picturePath fails when bound as an
     * argument, and the exception is caught and printed.
     */
    public final void deleteImage(PicturePOJO picturePOJO) {
        try {
            closeCopiedDatabase();
            database = this.getWritableDatabase();
            database.delete("imagesTable", pathColumn + " = ?", new String[]{picturePOJO.picturePath});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            PrivacyDbHelper.this.close();
        }
    }

    /**
     * Same path match against videosTable, whatever the kind.
     */
    public final void deleteVideo(PicturePOJO picturePOJO) {
        try {
            closeCopiedDatabase();
            database = this.getWritableDatabase();
            database.delete("videosTable", pathColumn + " = ?", new String[]{picturePOJO.picturePath});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            PrivacyDbHelper.this.close();

        }
    }

    /**
     * Closes the shared handle first and then the helper's own cached database; all three branches
     * are the same. Every data method calls this in finally, and it is synchronized on the helper.
     */
    @Override
    public final synchronized void close() {

        switch (kind) {
            case 0: {
                try {
                    if (database != null) {
                        database.close();
                    }
                    // Skipped when database.close() throws, since both calls share one try block.
                    super.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    if (database != null) {
                        database.close();
                    }
                    super.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            default: {
                try {
                    if (database != null) {
                        database.close();
                    }
                    super.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
        }
    }
}
