/*
 * Checks the photo editor end to end: open the viewer through the album screen, tap Edit, use one
 * tool, save, then decode the saved JPEG and compare it with the original. viewer (also used by
 * CropAndPipTest) and openEditor build each started activity from its recorded intent and wait for
 * its background loading. save taps Save, checks the result and the Pictures/<app name> folder,
 * and returns the file. drag fakes finger strokes for sliders, brushes and the mosaic. Pixel
 * checks use thresholds rather than exact colours, because JPEG and scaling shift colours a
 * little. The last test backs out and checks that nothing was written.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.velradex.gallery.smart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor, opened from the viewer's Edit, saving a new JPEG under Pictures/<app name>. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    private File storage;
    private File picture;

    @Before
    public void setUp() throws Exception {
        // A new temp directory per test, so the album holds only this test's picture.
        storage = Host.setUp(Files.createTempDirectory("device").toFile());
        Host.grantMedia();
        // 400x200: left half red, right half blue (the mosaic tool needs a side of 50 px or more)
        picture = Media.halves(storage, "DCIM/Camera/IMG_100.jpg", 400, 200);
    }

    /** The viewer on the picture, as the album opens it; returns it. */
    static FullscreenActivity viewer(File folder, int count) {
        // The same extras the album list uses to open a folder: path, name, positions 0 and
        // images, not videos.
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("folderPath", folder.getAbsolutePath()).putExtra("folderName", folder.getName())
                .putExtra("folderPosition", 0).putExtra("tabPosition", 0).putExtra("isVideos", false);
        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, album).setup().visible().get();
        // Waits for exactly count tiles; extra or missing files make this fail after 5000 ms.
        assertTrue(Host.waitFor(() -> display.recyclerView.getChildCount() == count, 5000));
        // Taps the first tile, then builds the viewer from the intent the album recorded.
        display.recyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(display).getNextStartedActivity();
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, next).setup().visible().get();
        // Ready once the pager has its adapter and the toolbar menu holds the favourite item.
        assertTrue(Host.waitFor(() -> activity.pagerAdapter != null && activity.viewPager.getAdapter() != null
                && activity.toolbar.getMenu().findItem(R.id.viewer_favourite) != null, 5000));
        return activity;
    }

    /** Taps Edit in the viewer and opens the editor it starts, with the picture loaded. */
    private EditActivity openEditor(FullscreenActivity viewer) {
        viewer.editView.performClick();
        Host.settle(50);
        ShadowActivity.IntentForResult next = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), next.intent.getComponent().getClassName());
        // The viewer starts the editor for a result with code 102.
        assertEquals(102, next.requestCode);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, next.intent).setup().visible().get();
        assertTrue(Host.waitFor(() -> editor.currentBitmap != null && editor.filterAdapter != null
                && editor.filterList.getAdapter() != null && editor.maxWidth > 0, 5000));
        return editor;
    }

    /** Taps Save; returns the saved picture named by the result. */
    private static File save(EditActivity editor) {
        editor.findViewById(R.id.edit_save).performClick();
        assertTrue(Host.waitFor(editor::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("updatedPath");
        assertNotNull(path);
        File saved = new File(path);
        // The parent is a fixed device path built from the app_name string, whatever the temp
        // storage is.
        assertEquals(new File("/storage/emulated/0/Pictures/" + RuntimeEnvironment.getApplication().getString(R.string.app_name)),
                saved.getParentFile());
        return saved;
    }

    private static Bitmap decode(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertNotNull(bitmap);
        return bitmap;
    }

    @Test
    public void rotateRightAndSaveWritesATurnedPictureUnderPicturesAppName() {
        FullscreenActivity viewer = viewer(picture.getParentFile(), 1);
        EditActivity editor = openEditor(viewer);
        editor.findViewById(R.id.edit_tool_rotate_right).performClick();
        Host.settle(300);
        File saved = save(editor);
        Bitmap out = decode(saved);
        // 400x200 turned a quarter becomes taller than wide; the message shows the size.
        assertTrue(out.getWidth() + "x" + out.getHeight(), out.getHeight() > out.getWidth());
        // A quarter turn right puts the left (red) half on top
        int top = out.getPixel(out.getWidth() / 2, out.getHeight() / 4);
        int bottom = out.getPixel(out.getWidth() / 2, out.getHeight() * 3 / 4);
        // Loose bounds (over 200, under 60) allow for JPEG colour shift.
        assertTrue(Integer.toHexString(top), Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Integer.toHexString(bottom), Color.blue(bottom) > 200 && Color.red(bottom) < 60);
        // Saving writes a new file; the original stays.
        assertTrue(picture.exists());
    }

    /** Drags a finger across the view from (x0,y0) to (x1,y1), in the view's own coordinates. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // Every event shares down time t: DOWN at t, ten MOVEs at t+10 to t+100 and UP at t+120.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // f goes 0.1, 0.2, ... 1.0, so the tenth move lands on the end point; for 0 to 100 the
            // x values are 10, 20, ... 100.
            float f = i / 10f;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        Host.settle(50);
    }

    /** How many of a 8x4 grid of points differ by more than tolerance between the saved picture and the original. */
    private int changedPoints(Bitmap out) {
        // The original is scaled to the output size so the same (x, y) names the same spot in
        // both.
        Bitmap before = Bitmap.createScaledBitmap(decode(picture), out.getWidth(), out.getHeight(), true);
        int changed = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                // The centres of an 8x4 grid of cells: for 400x200, x is 25, 75, ... 375 and y is
                // 25, 75, 125, 175.
                int x = (int) ((i + 0.5f) * out.getWidth() / 8), y = (int) ((j + 0.5f) * out.getHeight() / 4);
                int a = before.getPixel(x, y), b = out.getPixel(x, y);
                // The sum of the absolute R, G and B differences; above 60 counts as changed.
                int d = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
                if (d > 60) changed++;
            }
        }
        return changed;
    }

    private EditActivity editor() {
        return openEditor(viewer(picture.getParentFile(), 1));
    }

    @Test
    public void adjustBrightnessUpBrightensTheSavedPicture() {
        EditActivity editor = editor();
        editor.findViewById(R.id.edit_tool_adjust).performClick();
        Host.settle(300);
        // Choosing the adjust tool shows its progress layout.
        assertEquals(View.VISIBLE, editor.progressLayout.getVisibility());
        View slider = editor.brightSeek;
        // Drags the slider from its middle to one pixel inside its right end.
        drag(slider, slider.getWidth() / 2f, slider.getHeight() / 2f, slider.getWidth() - 1, slider.getHeight() / 2f);
        assertTrue(String.valueOf(editor.brightSeek.getValue()), editor.brightSeek.getValue() > 500);
        editor.findViewById(R.id.edit_adjust_done).performClick();
        Host.settle(300);
        Bitmap out = decode(save(editor));
        // A quarter of the width is inside the left half, red in the original.
        int red = out.getPixel(out.getWidth() / 4, out.getHeight() / 2);
        // Red (255,0,0) brightened: green and blue rise
        assertTrue(Integer.toHexString(red), Color.green(red) > 60 && Color.blue(red) > 60);
    }

    @Test
    public void aFilterChangesTheSavedPicture() {
        EditActivity editor = editor();
        editor.findViewById(R.id.edit_tool_filter).performClick();
        Host.settle(300);
        // More than 3 children so that index 3 exists.
        assertTrue(Host.waitFor(() -> editor.filterList.getChildCount() > 3, 3000));
        editor.filterList.getChildAt(3).performClick();
        // Waits until filtering has finished and a non-zero filter id is chosen.
        assertTrue(Host.waitFor(() -> !editor.isProcessing && editor.selectedFilterId != 0, 5000));
        editor.findViewById(R.id.edit_filter_done).performClick();
        Host.settle(300);
        Bitmap out = decode(save(editor));
        // More than 8 of the 32 grid points must differ.
        assertTrue(changedPoints(out) > 8);
    }

    @Test
    public void drawUndoRedoKeepsTheStrokeInTheSavedPicture() {
        EditActivity editor = editor();
        editor.findViewById(R.id.edit_tool_draw).performClick();
        Host.settle(100);
        // white brush, wide
        android.widget.LinearLayout colors = editor.findViewById(R.id.edit_brush_colors);
        // Child 6 is the white brush (see above).
        colors.getChildAt(6).performClick();
        editor.brushSizeSeekBar.setProgress(editor.brushSizeSeekBar.getMax());
        View canvas = editor.drawView;
        float y = canvas.getHeight() / 2f;
        // A full-width stroke at mid height crosses both halves.
        drag(canvas, 0, y, canvas.getWidth(), y);
        // Each step changes the path count: one after the stroke, none after undo, one again after
        // redo.
        assertEquals(1, editor.drawPaths.size());
        editor.undoButton.performClick();
        Host.settle(200);
        assertEquals(0, editor.drawPaths.size());
        editor.redoButton.performClick();
        Host.settle(200);
        assertEquals(1, editor.drawPaths.size());
        editor.findViewById(R.id.edit_draw_done).performClick();
        Host.settle(300);
        Bitmap out = decode(save(editor));
        // At a quarter width the original is red (255, 0, 0); white from the stroke lifts green
        // and blue above 200.
        int mid = out.getPixel(out.getWidth() / 4, out.getHeight() / 2);
        assertTrue(Integer.toHexString(mid), Color.green(mid) > 200 && Color.blue(mid) > 200);
        // Row 2 is away from the mid-height stroke and stays red.
        int top = out.getPixel(out.getWidth() / 4, 2);
        assertTrue(Integer.toHexString(top), Color.red(top) > 200 && Color.green(top) < 60);
    }

    @Test
    public void mosaicChangesThePicturesPixelsAlongTheStroke() throws Exception {
        // A mosaic block (the shorter side / 100: 5 px here) takes the colour of its top-left pixel, so on
        // white with a black line at every fifth column the stroked band turns black.
        int[] pixels = new int[1000 * 500];
        // Pixel i lies at x = i % 1000. Because 1000 is a multiple of 5, i % 5 equals x % 5, so
        // the black pixels form whole columns at x = 0, 5, 10, ...
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % 5 == 0 ? Color.BLACK : Color.WHITE;
        try (OutputStream out = new FileOutputStream(picture)) {
            // Overwrites the picture at 1000x500 before the editor loads it.
            Bitmap.createBitmap(pixels, 1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        EditActivity editor = editor();
        editor.findViewById(R.id.edit_tool_mosaic).performClick();
        Host.settle(300);
        // The block size is 500 / 100 = 5 px.
        assertEquals(5, editor.mosaicView.dpToPx(editor.mosaicView.getCurrentWidth()));
        editor.brushSeekBar.setProgress(editor.brushSeekBar.getMax());
        // one stroke across the middle of the picture shown in the view (touches outside it are dropped)
        android.graphics.Rect shown = editor.mosaicView.bounds;
        assertTrue(shown.toShortString(), shown.width() > 0);
        // The stroke stays one pixel inside each side of the shown picture, so no point is
        // dropped.
        drag(editor.mosaicView, shown.left + 1, shown.exactCenterY(), shown.right - 1, shown.exactCenterY());
        // The whole drag counts as one path.
        assertEquals(1, editor.mosaicView.getTouchPathsSize());
        editor.findViewById(R.id.edit_mosaic_done).performClick();
        Host.settle(500);
        Bitmap out = decode(save(editor));
        int brightest = 0;
        // The middle three quarters of the stroked row: each pixel must be dark, with R+G+B under
        // 240.
        for (int x = out.getWidth() / 8; x < out.getWidth() * 7 / 8; x++) {
            int p = out.getPixel(x, out.getHeight() / 2);
            assertTrue(x + ": " + Integer.toHexString(p), Color.red(p) + Color.green(p) + Color.blue(p) < 240);
            // A row at an eighth of the height, away from the stroke; its white must survive
            // (brightest above 450).
            int q = out.getPixel(x, out.getHeight() / 8);
            brightest = Math.max(brightest, Color.red(q) + Color.green(q) + Color.blue(q));
        }
        // away from the stroke the lines stay lines on white
        assertTrue(String.valueOf(brightest), brightest > 450);
    }

    @Test
    public void aTextGoesOntoTheSavedPicture() {
        EditActivity editor = editor();
        editor.findViewById(R.id.edit_tool_text).performClick();
        Host.settle(300);
        // The text tool opens a dialog for the text.
        assertTrue(editor.textDialog.isShowing());
        editor.textInput.setText("WWWWWW");
        editor.findViewById(R.id.text_done).performClick();
        Host.settle(300);
        // The text becomes one layer on the drawing view.
        assertEquals(1, editor.drawingView.layers.size());
        Bitmap out = decode(save(editor));
        // the text sits in the middle of the picture (a band about a tenth high): count the changed pixels of the middle row
        Bitmap before = Bitmap.createScaledBitmap(decode(picture), out.getWidth(), out.getHeight(), true);
        int changed = 0, y = out.getHeight() / 2;
        for (int x = 0; x < out.getWidth(); x++) {
            int a = before.getPixel(x, y), b = out.getPixel(x, y);
            if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 60) changed++;
        }
        // More than 20 changed pixels in the middle row means the text was drawn there.
        assertTrue(String.valueOf(changed), changed > 20);
    }

    @Test
    public void aStickerGoesOntoTheSavedPicture() {
        EditActivity editor = editor();
        editor.findViewById(R.id.edit_tool_sticker).performClick();
        Host.settle(300);
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(R.id.edit_sticker_list);
        // Waits for at least one sticker before tapping the first.
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0, 3000));
        list.getChildAt(0).performClick();
        Host.settle(200);
        // The tapped sticker becomes one layer.
        assertEquals(1, editor.drawingView.layers.size());
        editor.findViewById(R.id.edit_sticker_done).performClick();
        Host.settle(300);
        Bitmap out = decode(save(editor));
        // Any changed grid point counts, since a sticker can be small.
        assertTrue(changedPoints(out) > 0);
    }

    @Test
    public void backAfterAnEditAsksAndDiscardingWritesNothing() {
        EditActivity editor = editor();
        editor.findViewById(R.id.edit_tool_rotate_right).performClick();
        Host.settle(300);
        // After an edit, back shows a dialog instead of closing the editor.
        editor.onBackPressed();
        Host.settle(100);
        assertTrue(editor.backPressDialog.isShowing());
        // Cancel keeps the editor open; the second back then discards the edit.
        editor.backPressDialog.findViewById(R.id.cancel_dialog).performClick();
        Host.settle(100);
        assertTrue(!editor.isFinishing());
        editor.onBackPressed();
        Host.settle(100);
        editor.backPressDialog.findViewById(R.id.done_dialog).performClick();
        assertTrue(Host.waitFor(editor::isFinishing, 2000));
        // Passes if the result is not OK, has no intent, or has no updatedPath.
        assertTrue(shadowOf(editor).getResultCode() != Activity.RESULT_OK
                || shadowOf(editor).getResultIntent() == null || shadowOf(editor).getResultIntent().getStringExtra("updatedPath") == null);
        File folder = new File("/storage/emulated/0/Pictures/" + RuntimeEnvironment.getApplication().getString(R.string.app_name));
        String[] names = folder.list();
        // list gives null when the folder does not exist; both null and empty mean nothing was
        // saved.
        assertTrue(names == null || names.length == 0);
    }
}
