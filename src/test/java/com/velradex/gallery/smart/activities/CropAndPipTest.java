/*
 * Checks cropping from the viewer and from the editor, and the PiP frame effect, with native
 * graphics so bitmaps hold real pixels. Each test gets fresh temp storage with one 120x60 picture
 * and opens the viewer on it through EditActivityTest.viewer. Robolectric only records started
 * activities, so each test builds the started activity by hand from its recorded intent. After
 * driving that activity, the test passes its result back with receiveResult. cropSquare is the
 * shared crop path: it checks request code 203, taps the second ratio entry and Done, and returns
 * the result intent. Each saved file must sit directly in APP_FOLDER.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.crop_image.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Crop (from the viewer and from the editor) and the PiP frame effect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAndPipTest {
    /**
     * A fixed device path, not the temp storage: saved files are expected here whatever root setUp
     * made.
     */
    private static final File APP_FOLDER = new File("/storage/emulated/0/Pictures/"
            + RuntimeEnvironment.getApplication().getString(R.string.app_name));
    private File picture;

    @Before
    public void setUp() throws Exception {
        // A new temp directory for each test, so files from other tests are not in the album.
        File storage = Host.setUp(Files.createTempDirectory("device").toFile());
        Host.grantMedia();
        // 120 wide and 60 high, so any square crop is at most 60 px on a side.
        picture = Media.halves(storage, "DCIM/Camera/IMG_200.jpg", 120, 60);
    }

    /**
     * decodeFile gives null for a missing or unreadable file; the path becomes the failure
     * message.
     */
    private static Bitmap decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertNotNull(path, bitmap);
        return bitmap;
    }

    /** Opens the crop screen the intent starts, picks ratio 1:1 and taps Done; returns its result. */
    private static Intent cropSquare(ShadowActivity.IntentForResult started) {
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The viewer and the editor both start the crop screen with request code 203.
        assertEquals(203, started.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().visible().get();
        RecyclerView ratios = crop.findViewById(R.id.crop_ratio_list);
        // Waits for at least two ratio entries so that index 1, the 1:1 entry tapped next, exists.
        assertTrue(Host.waitFor(() -> ratios.getChildCount() > 1, 3000));
        ratios.getChildAt(1).performClick();
        Host.settle(100);
        crop.findViewById(R.id.crop_done).performClick();
        // The result code and intent are read only after the screen is finishing.
        assertTrue(Host.waitFor(crop::isFinishing, 3000));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    @Test
    public void cropFromTheViewerSavesASquareCopyAndTheViewerTakesIt() {
        FullscreenActivity viewer = EditActivityTest.viewer(picture.getParentFile(), 1);
        // skipButton is the viewer's control that starts the crop screen.
        viewer.skipButton.performClick();
        Host.settle(50);
        ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
        Intent result = cropSquare(started);
        String path = result.getStringExtra("updatedPath");
        // The crop is written to the app folder, not next to the original.
        assertEquals(APP_FOLDER, new File(path).getParentFile());
        Bitmap out = decode(path);
        assertEquals(out.getWidth(), out.getHeight());
        // Height 60 bounds the square: a 1:1 crop of 120x60 can be at most 60x60.
        assertTrue(out.getWidth() <= 60);
        // The original is still 120 wide, so the crop went to a new file.
        assertEquals(120, decode(picture.getAbsolutePath()).getWidth());
        shadowOf(viewer).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Handing the crop result back marks the viewer as edited.
        assertTrue(viewer.isEditDone);
    }

    @Test
    public void cropFromTheEditorComesBackToItAndIsSaved() {
        FullscreenActivity viewer = EditActivityTest.viewer(picture.getParentFile(), 1);
        viewer.editView.performClick();
        Host.settle(50);
        Intent edit = shadowOf(viewer).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().visible().get();
        // Waits until the editor has its bitmap, a filter list adapter and a positive maxWidth,
        // i.e. it is ready for a tool.
        assertTrue(Host.waitFor(() -> editor.currentBitmap != null && editor.filterList.getAdapter() != null && editor.maxWidth > 0, 5000));
        editor.findViewById(R.id.edit_tool_crop).performClick();
        Host.settle(300);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        Intent result = cropSquare(started);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        Host.settle(200);
        // The crop result replaces the editor's current bitmap, which is now square before saving.
        assertEquals(editor.currentBitmap.getWidth(), editor.currentBitmap.getHeight());
        editor.findViewById(R.id.edit_save).performClick();
        assertTrue(Host.waitFor(editor::isFinishing, 5000));
        String path = shadowOf(editor).getResultIntent().getStringExtra("updatedPath");
        assertEquals(APP_FOLDER, new File(path).getParentFile());
        Bitmap out = decode(path);
        // A difference of up to 2 px is allowed; the message shows the actual size.
        assertTrue(out.getWidth() + "x" + out.getHeight(), Math.abs(out.getWidth() - out.getHeight()) <= 2);
    }

    @Test
    public void pipFrameFromTheViewerSavesASquareWithThePhotoOverItsBlurAndTheViewerShowsIt() {
        FullscreenActivity viewer = EditActivityTest.viewer(picture.getParentFile(), 1);
        viewer.findViewById(R.id.frame_button).performClick();
        Host.settle(50);
        ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
        // PiP is started with code 102, the same code EditActivityTest expects for the editor.
        assertEquals(102, started.requestCode);
        PipActivity pip = Robolectric.buildActivity(PipActivity.class, started.intent).setup().visible().get();
        // Both the frame and its blurred background must be ready before frames can be shown.
        assertTrue(Host.waitFor(() -> pip.frameBitmap != null && pip.blurredBitmap != null, 5000));
        pip.findViewById(R.id.pip_show_frames).performClick();
        Host.settle(200);
        // pipView holds the frame list once the frames are shown.
        RecyclerView frames = (RecyclerView) pip.pipView;
        assertTrue(Host.waitFor(() -> frames.getChildCount() > 1, 3000));
        frames.getChildAt(1).performClick();
        Host.settle(200);
        assertEquals(1, pip.selectedIndex);
        pip.findViewById(R.id.pip_save).performClick();
        assertTrue(Host.waitFor(pip::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(pip).getResultCode());
        String path = shadowOf(pip).getResultIntent().getStringExtra("updatedPath");
        assertEquals(APP_FOLDER, new File(path).getParentFile());
        Bitmap out = decode(path);
        assertTrue(out.getWidth() + "x" + out.getHeight(), Math.abs(out.getWidth() - out.getHeight()) <= 2);
        // Wider than the 120 px original, so the photo sits on a larger blurred square.
        assertTrue(out.getWidth() > 120);
        shadowOf(viewer).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pip).getResultIntent());
        // The viewer's current page must switch to the new file, within 5000 ms.
        assertTrue(Host.waitFor(() -> path.equals(viewer.pictures.get(viewer.viewPager.getCurrentItem()).picturePath), 5000));
    }
}
