package com.velradex.gallery.smart.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import host.DocumentsProviderQuery;

import static com.velradex.gallery.smart.activities.VaultSteps.IMAGES;
import static com.velradex.gallery.smart.activities.VaultSteps.VIDEOS;
import static com.velradex.gallery.smart.activities.VaultSteps.addWholeFolder;
import static com.velradex.gallery.smart.activities.VaultSteps.gallery;
import static com.velradex.gallery.smart.activities.VaultSteps.rows;
import static com.velradex.gallery.smart.activities.VaultSteps.tab;
import static com.velradex.gallery.smart.activities.VaultSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentsProviderQuery.class)
public class PrivacyListActivityTest {

    @Test
    public void addingAWholeFolderHidesItsFilesInTheVault() throws Exception {
        VaultSteps device = VaultSteps.device();
        PrivacyListActivity vault = device.openVault().get();

        addWholeFolder(vault, "Pictures/Trip");

        assertEquals(3, device.files(IMAGES).size());
        assertEquals(Collections.emptyList(), device.files("Pictures/Trip"));
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), rows(0));
        assertEquals(Collections.emptyList(), gallery("Pictures/Trip/"));
        assertEquals(Arrays.asList("Trip", "3"), texts(vault.picturesRecyclerView));
    }

    @Test
    public void theVaultListsHiddenFoldersByTabWithTheirCounts() throws Exception {
        VaultSteps device = VaultSteps.device();
        ActivityController<PrivacyListActivity> first = device.openVault();
        addWholeFolder(first.get(), "Pictures/Trip");
        tab(first.get(), 1);
        addWholeFolder(first.get(), "Movies/Clips");
        first.pause().stop().destroy();

        PrivacyListActivity vault = device.openVault().get();

        assertEquals(3, device.files(VIDEOS).size());
        assertEquals(Arrays.asList("Trip", "3"), texts(vault.picturesRecyclerView));
        tab(vault, 1);
        assertEquals(Arrays.asList("Clips", "3"), texts(vault.videosRecyclerView));
        assertTrue(texts(vault.tabLayout).containsAll(Arrays.asList("Pictures", "Videos")));
    }
}
