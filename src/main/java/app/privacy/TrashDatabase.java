/*
 * Stores pictures moved to the trash in a single SQLite table named trash, kept in a file under
 * the app's external files directory. Each of insert, remove and getAllPictures opens a writable
 * handle, stores it in the shared database field and closes it again in a finally block, so no
 * call depends on an earlier one leaving the database open. Rows are written from PicturePOJO
 * fields and read back by column position, which ties the read order to the column order in
 * onCreate.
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class TrashDatabase extends SQLiteOpenHelper {
    /**
     * Column names used both when building the table and in the insert and delete statements.
     */
    public final String binPathColumn = "bin_path";
    public final String fileNameColumn = "fileName";
    public final String filePathColumn = "filePath";
    public final String folderNameColumn = "folderName";
    public final String mimeTypeColumn = "mimeType";
    public final String favouriteColumn = "favourite";
    public Context context;
    public String databasePath;
    public SQLiteDatabase database;

    public TrashDatabase(Context context) {
        // The helper is given an absolute path, so the database file lives at the external files
        // directory plus /bin/databases/recycler_db rather than in the default databases folder.
        super(context, context.getExternalFilesDir(null).getAbsolutePath() + "/bin/databases/recycler_db", null, 1);
        try {
            this.context = context;
            databasePath = context.getExternalFilesDir(null).getAbsolutePath() + "/bin/databases/recycler_db";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void insert(PicturePOJO t) {
        try {
            database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(mimeTypeColumn, t.getMimeType());
            contentValues.put(binPathColumn, t.outputPath);
            contentValues.put(filePathColumn, t.picturePath);
            contentValues.put(fileNameColumn, t.cropSourcePath);
            contentValues.put(folderNameColumn, t.folderName);
            // The favourite column holds exifOrientation, and getAllPictures reads it back into
            // the same field.
            contentValues.put(favouriteColumn, Integer.valueOf(t.exifOrientation));
            database.insert("trash", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the handle even when the insert throws, so the next call opens a fresh one.
            close();
        }
    }

    @Override
    public final synchronized void close() {
        try {
            // Closes the handle kept in the field before the helper closes its own.
            if (database != null) database.close();
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Copies the database from the assets when no readable copy exists, then opens it.
    public final void prepareDatabase() {
        try {
            SQLiteDatabase sQLiteDatabase = null;
            try {
                File file = new File(databasePath);
                // A copy counts as present only if it is a regular file that opens read-only; any
                // failure leaves sQLiteDatabase null.
                if (file.exists() && !file.isDirectory()) {
                    sQLiteDatabase = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean exists = sQLiteDatabase != null;

            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
            if (!exists) {
                // Asking for a readable database runs onCreate if needed, which creates the file
                // and its parent directories before the stream below writes over it.
                this.getReadableDatabase();
                OutputStream os = null;
                try (InputStream is = context.getAssets().open(databasePath)) {
                    os = new FileOutputStream(databasePath);
                    byte[] arrayOfByte = new byte[1024];
                    int r;
                    while ((r = is.read(arrayOfByte)) > 0)
                        os.write(arrayOfByte, 0, r);
                } finally {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                }
            }
            // The flag value 1 is OPEN_READONLY, so the handle stored here cannot write.
            database = SQLiteDatabase.openDatabase(databasePath, null, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        try {
            // Column order here is _id, mimeType, bin_path, filePath, fileName, folderName,
            // favourite, which getAllPictures relies on for indices 0 to 6.
            sQLiteDatabase.execSQL("CREATE TABLE trash" + "( " + "_id INTEGER PRIMARY KEY,  "
                    + mimeTypeColumn + " TEXT, " + binPathColumn + " TEXT, " + filePathColumn + " TEXT," + fileNameColumn + " TEXT , " + folderNameColumn + " TEXT," + favouriteColumn + " INTEGER " + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        try {
            // Dropping the table discards every trashed entry before it is recreated empty.
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS trash");
            onCreate(sQLiteDatabase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void remove(PicturePOJO pOJO) {
        try {
            database = getWritableDatabase();
            // Matches on filePath alone, so every row with that path is removed together.
            database.delete("trash", filePathColumn + " = ?", new String[]{pOJO.picturePath});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public final ArrayList<PicturePOJO> getAllPictures() {
        ArrayList<PicturePOJO> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = getWritableDatabase();
            cursor = database.rawQuery("SELECT  * FROM trash", null);
            cursor.moveToFirst();
            // An empty table skips the loop and returns an empty list.
            if (cursor.getCount() > 0 && cursor.moveToFirst())
                do {
                    PicturePOJO picture = new PicturePOJO();
                    // The _id column is read as text and parsed, so a picture's id is its row key.
                    picture.pictureId = Integer.parseInt(cursor.getString(0));
                    picture.mimeType = cursor.getString(1);
                    picture.outputPath = cursor.getString(2);
                    picture.picturePath = cursor.getString(3);
                    picture.cropSourcePath = cursor.getString(4);
                    picture.folderName = cursor.getString(5);
                    // A null favourite makes parseInt throw; the catch below then returns only the
                    // rows read so far.
                    picture.exifOrientation = Integer.parseInt(cursor.getString(6));
                    // The folder path is derived from the stored file path, for example /a/b/c.jpg
                    // gives /a/b.
                    picture.folderPathAndroidQ = new File(picture.picturePath).getParent();
                    arrayList.add(picture);
                } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database so no open cursor outlives its handle.
            if (cursor != null) cursor.close();
            close();
        }
        return arrayList;
    }
}
