package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.gallery.ui.MediaUtils;
import app.privacy.TrashDatabase;
import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recycle bin list (J38-J40), opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinActivityTest {
    private File storage;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        Media.makeSamples(storage);
        Host.grantMedia();
        prefs = com.bumptech.glide.f_2.o(RuntimeEnvironment.getApplication());
    }

    @Test
    public void explore() throws Exception {
        PicturePOJO a = putInBin("DCIM/Camera/IMG_001.jpg", "image/*", true);
        PicturePOJO b = putInBin("Pictures/Trips/beach.jpg", "image/*", false);
        RecycleBinActivity bin = openBin();
        System.out.println("DBG items " + bin.pictures.size() + " children " + bin.recyclerView.getChildCount() + " title " + bin.toolbar.getTitle());
        bin.recyclerView.getChildAt(0).performLongClick();
        Host.settle(200);
        System.out.println("DBG sel " + bin.selectedPaths + " title " + bin.toolbar.getTitle());
        bin.findViewById(R.id.restore_selected_images_layout).performClick();
        Host.waitFor(() -> bin.pictures.size() == 1, 5000);
        Host.settle(500);
        System.out.println("DBG after restore " + bin.pictures.size() + " file " + new File(a.picturePath).exists() + " bin " + new File(a.outputPath).exists() + " PIC " + prefs.getString("PIC", null) + " toast " + ShadowToast.getTextOfLatestToast());
        File[] dcim = new File(storage, "DCIM").listFiles();
        for (File f : dcim) System.out.println("DBG dcim " + f);
        bin.recyclerView.getChildAt(0).performLongClick();
        Host.settle(200);
        bin.findViewById(R.id.delete_images_layout).performClick();
        Host.settle(400);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DBG dialog " + d + " " + (d == null ? null : d.isShowing()));
        d.findViewById(R.id.button_positive).performClick();
        Host.waitFor(() -> bin.pictures.size() == 0, 5000);
        Host.settle(300);
        System.out.println("DBG after delete " + bin.pictures.size() + " bin " + new File(b.outputPath).exists() + " toast " + ShadowToast.getTextOfLatestToast() + " nofiles " + bin.noFilesText.getVisibility() + " rows " + new TrashDatabase(RuntimeEnvironment.getApplication()).getAllPictures().size());
    }

    /** The main screen, then its drawer's "Recycle bin", as a user opens it. */
    private RecycleBinActivity openBin() {
        ActivityController<GalleryFoldersActivity> mainController = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible();
        GalleryFoldersActivity main = mainController.get();
        Host.settle(1500);
        main.findViewById(R.id.recycle_bin).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecycleBinActivity.class.getName(), intent.getComponent().getClassName());
        mainController.pause().saveInstanceState(new Bundle()).stop();
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, intent).setup().visible().get();
        assertTrue(Host.waitFor(() -> bin.binAdapter != null, 5000));
        Host.settle(300);
        return bin;
    }

    /** What the viewers do on delete: the file copied into the bin folder, recorded there, and the original removed. */
    private PicturePOJO putInBin(String relative, String mimeType, boolean favourite) throws Exception {
        File original = new File(storage, relative);
        File binFile = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/bin/files/",
                System.currentTimeMillis() + original.getName());
        binFile.getParentFile().mkdirs();
        Files.copy(original.toPath(), binFile.toPath());
        PicturePOJO picture = new PicturePOJO(original.getAbsolutePath());
        picture.folderName = original.getParentFile().getName();
        picture.outputPath = binFile.getAbsolutePath();
        picture.mimeType = mimeType;
        picture.exifOrientation = favourite ? 1 : -1;
        TrashDatabase trash = new TrashDatabase(RuntimeEnvironment.getApplication());
        trash.prepareDatabase();
        trash.insert(picture);
        android.net.Uri uri = mimeType.startsWith("video") ? MediaUtils.getVideoUriByPath(RuntimeEnvironment.getApplication(), original.getAbsolutePath())
                : MediaUtils.getImageUriByPath(RuntimeEnvironment.getApplication(), original.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().delete(uri, null, null);
        assertFalse(original.exists());
        return picture;
    }
}
