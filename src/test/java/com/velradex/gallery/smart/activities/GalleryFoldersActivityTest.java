package com.velradex.gallery.smart.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velradex.gallery.smart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (issue 3): start, permission, albums, open, search, sort/layout, sizes, storage, file changes. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFoldersActivityTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
    }

    /** J01: the launcher forwards to the main screen with its three tabs, and the vault folder tree is made. */
    @Test
    public void openingTheAppShowsTheTabsAndMakesTheVaultTree() throws Exception {
        Media.makeSamples(storage);
        Host.grantMedia();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GalleryFoldersActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class, next).setup().visible().get();

        TabLayout tabs = main.tabLayout;
        assertEquals(3, tabs.getTabCount());
        assertEquals("Album", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        assertEquals("Privacy", tabs.getTabAt(2).getText().toString());
        File tree = new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder");
        long t0 = System.currentTimeMillis();
        Host.waitFor(() -> main.folderSetupTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 20000);
        try (android.database.Cursor c = main.getContentResolver().query(android.provider.MediaStore.Files.getContentUri("external_primary"), new String[]{"_id", "_data", "is_pending"}, "relative_path LIKE '%JSKJ%' OR relative_path LIKE '%DNJ%'", null, null)) {
            while (c.moveToNext()) System.out.println("ROW " + c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        boolean ok = Host.waitFor(() -> count(tree) == 97 && main.folderSetupTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 20000);
        assertTrue(count(tree) + " " + main.folderSetupTask.getStatus() + " " + (System.currentTimeMillis() - t0) + " " + java.util.Arrays.toString(tree.getParentFile().getParentFile().list()) + dump(tree), ok);
        assertTrue(new File(tree, "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images").isDirectory());
        assertTrue(new File(tree, "DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos").isDirectory());
    }

    private static String dump(File tree) {
        StringBuilder b = new StringBuilder();
        for (File f : tree.listFiles()) {
            b.append(f.getName()).append(java.util.Arrays.toString(f.list()));
            if (f.getName().startsWith("J") || f.getName().startsWith("D")) b.append("!!");
            b.append("\n");
        }
        return b.toString();
    }

    private static int count(File folder) {
        String[] names = folder.list();
        return names == null ? 0 : names.length;
    }
}
