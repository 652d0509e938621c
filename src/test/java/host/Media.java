package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** Pictures and videos made for a run, on the emulated storage. */
public final class Media {
    private Media() {
    }

    /** Writes a JPEG of one solid colour. */
    public static File picture(File storage, String path, int color, long modified) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Writes a JPEG whose left half is red and right half blue. */
    public static File halves(File storage, String path, int width, int height) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2, 0, width, height, paint);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Writes a short MP4 (the app's own one-second help clip). */
    public static File video(File storage, String path, long modified) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("permission_help_video", "raw", RuntimeEnvironment.getApplication().getPackageName());
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            Files.copy(in, file.toPath());
        }
        file.setLastModified(modified);
        return file;
    }

    /** Two picture folders and one video folder. */
    public static void makeSamples(File storage) throws IOException {
        long now = System.currentTimeMillis();
        picture(storage, "DCIM/Camera/IMG_001.jpg", Color.RED, now - 4000);
        picture(storage, "DCIM/Camera/IMG_002.jpg", Color.GREEN, now - 3000);
        picture(storage, "DCIM/Camera/IMG_003.jpg", Color.BLUE, now - 2000);
        picture(storage, "Pictures/Trips/beach.jpg", Color.YELLOW, now - 1000);
        picture(storage, "Pictures/Trips/hills.jpg", Color.CYAN, now);
        video(storage, "Movies/Clips/clip1.mp4", now - 500);
        video(storage, "Movies/Clips/clip2.mp4", now);
    }
}
