/*
 * Builds a picture-in-picture edit from the image at PicturePath: a sharp copy the user can move,
 * pinch and turn, over a blurred copy cut to a frame's window. onCreate loads the bitmap, wires
 * the views and registers PipLayoutListener, which runs after layout. The static helpers blur,
 * mergeWithFrame and applyFrame share state through the activity's fields: source, blurRadius,
 * selectedIndex, frameBitmap and blurredBitmap. A frame pick or a seek bar change rebuilds
 * blurView. Save goes through handlePath, the storage dialog or onActivityResult to
 * BackgroundTask, which writes the captured container.
 */
package com.velradex.gallery.smart.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.seekBar.DiscreteSeekBar;

import java.io.File;

import app.adapter.PipAdapter;
import app.common.DialogOwner;
import app.gallery.listeners.FilterListener;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BackgroundTask;
import app.gallery.ui2.PipClickListener;
import app.gallery.ui2.PipLayoutListener;
import app.gallery.ui2.ZoomRotateTouchListener;

/**
 * PiP frame: the photo (PicturePath) is shown sharp inside a frame, over a blurred copy of itself
 * that fills a square. The photo can be moved, pinched and turned inside the frame, the blur and
 * the frame can be changed, and Save writes the square as a new JPEG under Pictures/&lt;app name&gt;
 * and returns its path as updatedPath.
 */
public class PipActivity extends DialogOwner implements FilterListener {
    /**
     * Index of the frame that is selected at start; it is also the value selectedIndex starts
     * with.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Request code that onActivityResult waits for before it starts a save after storage access
     * has been granted.
     */
    public static final int REQUEST_STORAGE_ACCESS = 4010;
    /**
     * Starting blur radius; blur later clamps any radius into 1 to 25.
     */
    public static final int DEFAULT_BLUR = 10;

    /** The frames: the frame art and, at the same index, the shape of its window. */
    public final int[] frameResIds = {R.drawable.pip_frame1, R.drawable.pip_frame2, R.drawable.pip_frame3, R.drawable.pip_frame4};
    /**
     * Must hold at least as many entries as frameResIds, because applyFrame checks the index only
     * against frameResIds before it reads this array at the same index.
     */
    public final int[] backgroundResIds = {R.drawable.pip_mask1, R.drawable.pip_mask2, R.drawable.pip_mask3, R.drawable.pip_mask4};

    public String filePath;
    public boolean isVaultFile;
    /**
     * Set only by saveImageLegacy, and only when it gets a non-null Uri back; otherwise it stays
     * null.
     */
    public String updatedPath;
    public Bitmap source;
    public Bitmap blurredBitmap;
    public Bitmap frameBitmap;
    public Bitmap resultBitmap;
    /**
     * mergeWithFrame reads this to choose its mask, so it must be updated before a merge, as
     * applyFrame does.
     */
    public int selectedIndex = DEFAULT_INDEX;
    /**
     * Kept even before the frame is ready, so the first lazy blur in applyFrame uses the radius
     * the user has already picked.
     */
    public int blurRadius = DEFAULT_BLUR;
    public int frameSize;
    public DisplayMetrics displayMetrics;

    public View imageContainer;
    public View captureView;
    public ImageView previewView;
    public ImageView backgroundView;
    public ImageView photoView;
    public ImageView blurView;
    public View controlsView;
    public View pipView;
    public DiscreteSeekBar blurSeekBar;
    public PipAdapter pipAdapter;
    /**
     * Final and shared, so its touchDisabled flag can be switched from outside without replacing
     * the listener set in onCreate.
     */
    public final TouchHandler touchHandler = new TouchHandler();
    public Dialog pickerDialog;
    public Dialog progressDialog;
    public int colorPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        colorPos = com.bumptech.glide.f_2.o(this).getInt("color_pos", 0);
        com.bumptech.glide.d_2.L0(this, colorPos);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.edit_background_color));

        filePath = getIntent().getStringExtra("PicturePath");
        isVaultFile = getIntent().getBooleanExtra("isLockedImages", false);
        // A null result ends the activity right away, before any dialog is created; onDestroy's
        // null checks cover that early exit.
        source = com.bumptech.glide.f_2.k(filePath);
        if (source == null) {
            Toast.makeText(this, "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        displayMetrics = getResources().getDisplayMetrics();

        // Both names point to one view: the layout listener watches it, and a save draws it into
        // the output bitmap.
        imageContainer = captureView = findViewById(R.id.pip_container);
        previewView = findViewById(R.id.pip_preview);
        backgroundView = findViewById(R.id.pip_background);
        photoView = findViewById(R.id.pip_photo);
        blurView = findViewById(R.id.pip_blur);
        controlsView = findViewById(R.id.pip_controls);
        pipView = findViewById(R.id.pip_frames);
        blurSeekBar = findViewById(R.id.pip_blur_seek_bar);

        photoView.setImageBitmap(source);
        photoView.setOnTouchListener(touchHandler);

        // Clamps the saved colour position into the array's range, e.g. 12 with 10 colours gives
        // index 9 and -3 gives 0, so a bad stored value cannot throw.
        int colorRes = MediaUtils.materialColors[Math.max(0, Math.min(MediaUtils.materialColors.length - 1, colorPos))];
        // The adapter takes boxed Integers, so the int resource ids are copied into a new array
        // one by one.
        Integer[] icons = new Integer[frameResIds.length];
        for (int i = 0; i < frameResIds.length; i++) {
            icons[i] = frameResIds[i];
        }
        pipAdapter = new PipAdapter(this, icons, colorRes);
        pipAdapter.listener = this;
        RecyclerView frames = (RecyclerView) pipView;
        frames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frames.setAdapter(pipAdapter);

        blurSeekBar.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress change, whether or not the user made it. setBlur turns
                // progress 0 into radius 1.
                setBlur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // All buttons share one listener class and are told apart by the code passed. Close and
        // the back key both use code 6.
        findViewById(R.id.pip_show_blur).setOnClickListener(new PipClickListener(this, 0));
        findViewById(R.id.pip_show_frames).setOnClickListener(new PipClickListener(this, 1));
        findViewById(R.id.pip_save).setOnClickListener(new PipClickListener(this, 2));
        findViewById(R.id.pip_close).setOnClickListener(new PipClickListener(this, 6));

        pickerDialog = new Dialog(this);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.dialog_storage_access);
        ((TextView) pickerDialog.findViewById(R.id.storage_access_message)).setText(R.string.pip_access_message);
        pickerDialog.findViewById(R.id.storage_access_allow).setOnClickListener(new PipClickListener(this, 3));
        pickerDialog.findViewById(R.id.storage_access_cancel).setOnClickListener(new PipClickListener(this, 4));
        ((MaterialButton) pickerDialog.findViewById(R.id.storage_access_allow)).setBackgroundColor(ContextCompat.getColor(this, colorRes));

        // Once the bottom panel is measured the square, the blurred copy and the frame are built.
        imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new PipLayoutListener(this,
                (ConstraintLayout) findViewById(R.id.pip_bottom), backgroundView, blurView, previewView, blurSeekBar));
    }

    /** A frame of the list was picked. */
    @Override
    public void onItemSelected(int position) {
        applyFrame(this, position);
    }

    /** Blurs the copy behind the frame again with the given radius (at least 1). */
    public void setBlur(int radius) {
        // The radius is stored before the readiness check, so a change made before layout is not
        // lost.
        blurRadius = Math.max(1, radius);
        // frameBitmap stays null until a frame has been applied, so early changes only store the
        // radius.
        if (source == null || frameBitmap == null) {
            return;
        }
        blurredBitmap = blur(this, source, blurRadius);
        previewView.setImageBitmap(blurredBitmap);
        blurView.setImageBitmap(mergeWithFrame(this, blurredBitmap, frameBitmap));
    }

    /**
     * A blurred copy of the bitmap: scaled down to at most 256 px, then box-blurred three times
     * with the radius (1 to 25), which is close to a gaussian blur.
     */
    public static Bitmap blur(PipActivity activity, Bitmap bitmap, int radius) {
        // Keeps the window between 3 and 51 pixels wide (2r+1), whatever radius the caller passes.
        int r = Math.max(1, Math.min(25, radius));
        // Shrinks the longer side to at most 256 and never enlarges: 1024x768 gives 0.25, so
        // 256x192, while 200x100 keeps scale 1.
        float scale = Math.min(1f, 256f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // The floor of 1 stops very thin images from rounding to zero, e.g. 4000x1 scales the
        // height to 0.064, which becomes 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs the rows from pixels into buffer and then the columns from buffer back
        // into pixels, so the result always ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /** One box-blur pass along rows (horizontal) or columns, from in to out. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        // Rows: one line per row, each width long. Columns: one line per column, each height long.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            // The channel sums are long, and the window always holds 2r+1 samples, so count stays
            // the same while the window slides.
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            // The first window spans -radius to radius with indices clamped, so edge pixels
            // repeat: radius 2 reads p0, p0, p0, p1, p2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, Math.max(0, Math.min(length - 1, i)), width, horizontal)];
                // Alpha uses an unsigned shift so that the sign bit does not make the sum
                // negative. The other channels are shifted and then masked.
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Writes the average of the window centred at i before sliding. The divisions
                // truncate.
                out[index(line, i, width, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
                // Slides the window one step: the sample at i-radius leaves and the one at
                // i+radius+1 enters. With radius 1 at i=0 the window p0, p0, p1 becomes p0, p1,
                // p2.
                int removed = in[index(line, Math.max(0, Math.min(length - 1, i - radius)), width, horizontal)];
                int added = in[index(line, Math.max(0, Math.min(length - 1, i + radius + 1)), width, horizontal)];
                a += (added >>> 24) - (removed >>> 24);
                red += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                green += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                blue += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    /**
     * The blurred copy, cut to fill the frame's square, with the frame's window cut out (where the
     * sharp photo shows) and the frame drawn over it.
     */
    public static Bitmap mergeWithFrame(PipActivity activity, Bitmap background, Bitmap frame) {
        // The output has the frame bitmap's own pixel size, so the result follows the decoded
        // frame and not the view.
        int size = frame.getWidth();
        Bitmap output = Bitmap.createBitmap(size, frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // centre-crop the background into the square
        float scale = Math.max((float) output.getWidth() / background.getWidth(), (float) output.getHeight() / background.getHeight());
        // Worked case: a 600x600 frame over a 256x192 blur gives scale max(2.34, 3.125) = 3.125, a
        // 192x192 crop, left 32 and top 0.
        int cropWidth = Math.round(output.getWidth() / scale);
        int cropHeight = Math.round(output.getHeight() / scale);
        int left = (background.getWidth() - cropWidth) / 2;
        int top = (background.getHeight() - cropHeight) / 2;
        canvas.drawBitmap(background, new Rect(left, top, left + cropWidth, top + cropHeight), new Rect(0, 0, output.getWidth(), output.getHeight()), paint);
        // The mask is decoded again on every call, using the selected index at the time of the
        // call.
        Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), activity.backgroundResIds[activity.selectedIndex]);
        if (mask != null) {
            Paint cut = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // DST_OUT clears what has been drawn so far wherever the mask is opaque, which leaves
            // a transparent window in the blur.
            cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // A null source rect stretches the whole mask over the square.
            canvas.drawBitmap(mask, null, new Rect(0, 0, output.getWidth(), output.getHeight()), cut);
        }
        // The frame is drawn last, unscaled, so its art covers the cut edge.
        canvas.drawBitmap(frame, 0, 0, paint);
        return output;
    }

    /** Uses the frame at index: its window behind the photo and its art, over the blurred copy. */
    public static void applyFrame(PipActivity activity, int index) {
        // An index out of range is ignored and leaves every field unchanged.
        if (index < 0 || index >= activity.frameResIds.length) {
            return;
        }
        activity.selectedIndex = index;
        activity.frameBitmap = BitmapFactory.decodeResource(activity.getResources(), activity.frameResIds[index]);
        activity.backgroundView.setImageResource(activity.backgroundResIds[index]);
        // Only a real change updates the adapter, and both the old row and the new row are redrawn
        // to move the highlight.
        if (activity.pipAdapter != null && activity.pipAdapter.selectedPosition != index) {
            int previous = activity.pipAdapter.selectedPosition;
            activity.pipAdapter.selectedPosition = index;
            activity.pipAdapter.notifyItemChanged(previous);
            activity.pipAdapter.notifyItemChanged(index);
        }
        // The blur is built once, here, with the current radius. After that setBlur replaces it.
        if (activity.blurredBitmap == null && activity.source != null) {
            activity.blurredBitmap = blur(activity, activity.source, activity.blurRadius);
        }
        // decodeResource can return null, and then blurView keeps its previous image.
        if (activity.blurredBitmap != null && activity.frameBitmap != null) {
            activity.blurView.setImageBitmap(mergeWithFrame(activity, activity.blurredBitmap, activity.frameBitmap));
        }
    }

    /** The view drawn into a new bitmap of its size. */
    public Bitmap getBitmapFromView(View view) {
        // A view that has not been laid out reports size 0, and createBitmap throws on 0, so the
        // size is at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Save, for a file that is not in the app's own folders: saves at once where the app may
     * write to path (API 30 and later always, through the media store), otherwise asks for the
     * storage folder first.
     */
    public void handlePath(String path) {
        // From API 30 the write permission is not checked at all.
        boolean canWrite = Build.VERSION.SDK_INT >= 30
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (canWrite) {
            new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (pickerDialog != null && !pickerDialog.isShowing()) {
            pickerDialog.show();
        }
    }

    public static void showProgressDialog(PipActivity activity) {
        // The dialog is built once and reused on later saves. Because it cannot be cancelled, the
        // user cannot dismiss it while the save is running.
        if (activity.progressDialog == null) {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading_dialog);
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.loading_text_view)).setText(R.string.edit_saving);
            activity.progressDialog = dialog;
        }
        activity.progressDialog.show();
    }

    /** Saves before API 30: a JPEG in the public Pictures/&lt;app name&gt; folder, then clears the temporary files. */
    public static void saveImageLegacy(PipActivity activity) {
        // Captures the same container the user sees, photo and frame included, at its on-screen
        // size.
        activity.resultBitmap = MediaUtils.trimBitmap(activity.getBitmapFromView(activity.captureView));
        Uri uri = com.bumptech.glide.d_2.c1(activity, activity.resultBitmap, System.currentTimeMillis());
        if (uri != null) {
            activity.updatedPath = MediaUtils.getPathFromUri(activity, uri);
        }
        // Deletes each entry directly inside .galleryTemp. list returns null when the folder is
        // missing, and the result of delete is ignored.
        File dir = new File(Environment.getExternalStorageDirectory() + "/.galleryTemp/");
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                new File(dir, name).delete();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same path as the close button, code 6, with a null view.
        new PipClickListener(this, 6).onClick(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel or a missing Uri start no save.
        if (requestCode == REQUEST_STORAGE_ACCESS && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Keeps the granted folder access across restarts. If this fails, the error is only
            // logged and the save still runs.
            try {
                getContentResolver().takePersistableUriPermission(data.getData(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs that are still showing are dismissed before the window goes away. The null
        // checks cover an early finish in onCreate.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        super.onDestroy();
    }

    /** Moves, pinches and turns the photo in its frame, once the frame is ready. */
    public static final class TouchHandler implements View.OnTouchListener {
        /**
         * Starts true, so onTouch returns false and the photo ignores touches until something sets
         * it to false.
         */
        public boolean touchDisabled = true;
        public final ZoomRotateTouchListener zoomRotate = new ZoomRotateTouchListener();

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (touchDisabled) {
                return false;
            }
            // Once touch is enabled, every event goes to the shared zoom and rotate listener, and
            // its return value decides whether the event is consumed.
            return zoomRotate.onTouch(view, event);
        }
    }
}
