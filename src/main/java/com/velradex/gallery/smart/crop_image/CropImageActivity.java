package com.velradex.gallery.smart.crop_image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.adapter.CropRatioAdapter;
import app.common.DialogOwner;
import app.gallery.listeners.FilterListener;
import app.gallery.ui.MediaUtils;

/**
 * The crop screen. It crops the picture at CROP_IMAGE_EXTRA_SOURCE (or selectedPicturePath) to the
 * window the user sets, free or at a ratio of the list, and can turn it by 90 degrees.
 * <ul>
 * <li>From the photo viewer (isFullScreenActivity true) the result is saved as a new JPEG under
 * Pictures/&lt;app name&gt;.</li>
 * <li>From the editor the result goes to the editor's temporary files; when
 * originalNotFilterEffectPath is given, that picture (the edit without its filter) is cropped the
 * same way.</li>
 * </ul>
 * Either way the result is RESULT_OK with updatedPath (and, from the editor,
 * originalNotFilterEffectPath) holding the cropped file's path. Options may be given as a
 * CropImageOptions under CROP_IMAGE_EXTRA_OPTIONS.
 */
public class CropImageActivity extends DialogOwner implements FilterListener {
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";

    /** The width and height of each ratio of CropRatioAdapter, by position; 0 is free. */
    public static final int[][] RATIOS = {{0, 0}, {1, 1}, {4, 5}, {9, 16}, {191, 100}, {820, 312}, {2, 3}, {16, 9}, {2, 1},
            {3, 1}, {5, 4}, {3, 4}, {4, 3}, {2, 3}, {3, 2}, {9, 16}, {16, 9}, {1, 2}};

    public CropImageView cropImageView;
    public CropRatioAdapter ratioAdapter;
    public CropImageOptions options;
    public String sourcePath;
    public String unfilteredPath;
    public boolean isFullScreenActivity;
    public boolean isLockedImages;
    public int colorPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        colorPos = com.bumptech.glide.f_2.o(this).getInt("color_pos", 0);
        com.bumptech.glide.d_2.L0(this, colorPos);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.edit_background_color));

        Intent intent = getIntent();
        sourcePath = intent.getStringExtra(CROP_IMAGE_EXTRA_SOURCE);
        if (sourcePath == null) {
            sourcePath = intent.getStringExtra("selectedPicturePath");
        }
        unfilteredPath = intent.getStringExtra("originalNotFilterEffectPath");
        isFullScreenActivity = intent.getBooleanExtra("isFullScreenActivity", false);
        isLockedImages = intent.getBooleanExtra("isLockedImages", false);
        options = intent.getParcelableExtra(CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new CropImageOptions();
        }

        Toolbar toolbar = findViewById(R.id.crop_toolbar);
        if (options.activityTitle != null && options.activityTitle.length() > 0) {
            toolbar.setTitle(options.activityTitle);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setOptions(options);

        Bitmap bitmap = com.bumptech.glide.f_2.k(sourcePath);
        if (bitmap == null) {
            Toast.makeText(this, "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        if (options.fixAspectRatio) {
            cropImageView.setAspectRatio(options.aspectRatioX, options.aspectRatioY);
        }

        int colorRes = MediaUtils.materialColors[Math.max(0, Math.min(MediaUtils.materialColors.length - 1, colorPos))];
        ratioAdapter = new CropRatioAdapter(this, colorRes);
        ratioAdapter.listener = this;
        RecyclerView ratios = findViewById(R.id.crop_ratio_list);
        ratios.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratios.setAdapter(ratioAdapter);

        findViewById(R.id.crop_rotate).setOnClickListener(v -> cropImageView.rotate(options.rotationStep));
        findViewById(R.id.crop_done).setOnClickListener(v -> cropAndFinish());
    }

    /** A ratio of the list was picked. */
    @Override
    public void onItemSelected(int position) {
        if (position < 0 || position >= RATIOS.length) {
            return;
        }
        cropImageView.setAspectRatio(RATIOS[position][0], RATIOS[position][1]);
    }

    /** Crops, stores the result and returns its path to the caller. */
    public void cropAndFinish() {
        Bitmap cropped = cropImageView.getCroppedImage();
        if (cropped == null) {
            return;
        }
        Intent result = new Intent();
        if (isFullScreenActivity) {
            Uri uri = com.bumptech.glide.d_2.c1(this, cropped, System.currentTimeMillis());
            if (uri == null) {
                Toast.makeText(this, "Unable to save the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            result.putExtra("updatedPath", MediaUtils.getPathFromUri(this, uri));
        } else {
            File dir = tempDirectory();
            File croppedFile = new File(dir, "cropSelected.jpg");
            write(cropped, croppedFile);
            if (!croppedFile.exists()) {
                Toast.makeText(this, "Unable to save the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            result.putExtra("updatedPath", croppedFile.getAbsolutePath());
            Bitmap unfiltered = com.bumptech.glide.f_2.k(unfilteredPath);
            if (unfiltered != null) {
                Bitmap shown = cropImageView.bitmap;
                // The crop window is for the picture as turned on this screen.
                int rotation = Math.max(0, options.rotationDegrees);
                int width = shown.getWidth();
                int height = shown.getHeight();
                Rect rect = cropImageView.getCropRect();
                Bitmap croppedUnfiltered = CropImageView.crop(unfiltered, rect, width, height, rotation);
                File unfilteredFile = new File(dir, "cropUnfiltered.jpg");
                write(croppedUnfiltered, unfilteredFile);
                if (!unfilteredFile.exists()) {
                    Toast.makeText(this, "Unable to save the picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                result.putExtra("originalNotFilterEffectPath", unfilteredFile.getAbsolutePath());
            }
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /** The editor's folder of temporary files. */
    public File tempDirectory() {
        File dir;
        if (Build.VERSION.SDK_INT >= 30) {
            dir = new File(getExternalFilesDir(null).getAbsolutePath() + "/galleryTemp/");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + "/.galleryTemp/");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void write(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        file.delete();
        boolean written = false;
        try (OutputStream out = new FileOutputStream(file)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            written = false;
            e.printStackTrace();
        }
        if (!written) {
            file.delete();
        }
    }
}
