package com.bumptech.glide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import app.gallery.ui.MediaUtils;

/** The app's static helpers that its screens and tasks call under this name. */
public final class f_2 {

    /** The app's default preferences, where every screen keeps its settings. */
    public static SharedPreferences o(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Longest side, in pixels, of a picture read for editing; bigger files are read sampled down. */
    public static final int MAX_SIDE = 2048;

    /**
     * Reads the picture at path for editing: sampled down to at most MAX_SIDE on its longer side
     * and turned upright by its EXIF orientation. Null when the file cannot be read.
     */
    public static Bitmap k(String path) {
        Bitmap bitmap = l(path);
        if (bitmap == null) {
            return null;
        }
        int rotation = MediaUtils.getExifRotation(path);
        if (rotation == 0 || rotation == 360) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads the picture at path as stored (no EXIF turn), sampled down to at most MAX_SIDE on its
     * longer side. Null when the file cannot be read.
     */
    public static Bitmap l(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        return decode(path, options);
    }

    /** Decodes the file at path through a stream of its own; null when it cannot be read. */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
