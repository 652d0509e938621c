package com.velradex.gallery.smart.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import host.DocumentsProviderQuery;
import host.Host;

import static com.velradex.gallery.smart.activities.VaultSteps.IMAGES;
import static com.velradex.gallery.smart.activities.VaultSteps.VIDEOS;
import static com.velradex.gallery.smart.activities.VaultSteps.addSelected;
import static com.velradex.gallery.smart.activities.VaultSteps.addWholeFolder;
import static com.velradex.gallery.smart.activities.VaultSteps.confirm;
import static com.velradex.gallery.smart.activities.VaultSteps.gallery;
import static com.velradex.gallery.smart.activities.VaultSteps.rows;
import static com.velradex.gallery.smart.activities.VaultSteps.tab;
import static com.velradex.gallery.smart.activities.VaultSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void theDownloadsFolderCannotGoIntoTheVault() throws Exception {
        VaultSteps device = VaultSteps.device();
        host.Media.picture(device.storage, "Download/d.jpg", android.graphics.Color.GRAY, System.currentTimeMillis());
        PrivacyListActivity vault = device.openVault().get();
        ImagesVideosFoldersToVaultActivity folders = VaultSteps.openAddFolders(vault);
        RecyclerView list = folders.findViewById(R.id.images_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Download")) list.getChildAt(i).performLongClick();
        }
        confirm();
        Host.settle(300);

        assertEquals("Not possible for this folder", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("d.jpg"), device.files("Download"));
        assertEquals(Collections.emptyList(), rows(0));
    }

    /**
     * The whole vault story: a folder of 3 pictures and 2 selected videos hidden, one picture moved out, one deleted
     * for good, then the rest of the folder moved out by a long press on it in the vault (J54).
     */
    @Test
    public void aHiddenFolderIsMovedOutWholeAfterItsItemsWereMovedOutAndDeleted() throws Exception {
        VaultSteps device = VaultSteps.device();
        PrivacyListActivity vault = device.openVault().get();
        addWholeFolder(vault, "Pictures/Trip");
        tab(vault, 1);
        VaultSteps.backToVault(vault, addSelected(vault, true, 0, 1));
        assertEquals(Arrays.asList("clip2.mp4", "clip3.mp4"), rows(2));
        assertEquals(Collections.singletonList("clip1.mp4"), gallery("Movies/Clips/"));
        assertEquals(Arrays.asList("Clips", "2"), texts(vault.videosRecyclerView));
        tab(vault, 0);

        LockedImagesActivity locked = openLocked(vault);
        pick(locked, 0);
        locked.findViewById(R.id.un_lock_selected_images_parent).performClick();
        confirm();
        Host.waitFor(() -> locked.items.size() == 2 && !locked.progressDialog.isShowing(), 10000);
        pick(locked, 0);
        locked.findViewById(R.id.delete_images_parent).performClick();
        confirm();
        Host.waitFor(() -> locked.items.size() == 1, 10000);
        locked.onBackPressed();
        VaultSteps.returnTo(vault, locked);
        assertEquals(1, device.files("Pictures/Trip").size());
        assertEquals(1, rows(0).size());

        vault.picturesRecyclerView.getChildAt(0).performLongClick();
        confirm();
        Host.waitFor(() -> rows(0).isEmpty() && !vault.moveOutDialog.isShowing(), 10000);

        assertEquals(2, device.files("Pictures/Trip").size());
        assertEquals(2, gallery("Pictures/Trip/").size());
        assertEquals(Collections.emptyList(), device.files(IMAGES));
        assertEquals(Arrays.asList("clip2.mp4", "clip3.mp4"), rows(2));
    }

    private static LockedImagesActivity openLocked(PrivacyListActivity vault) {
        vault.picturesRecyclerView.getChildAt(0).performClick();
        LockedImagesActivity locked = Robolectric.buildActivity(LockedImagesActivity.class,
                shadowOf(vault).getNextStartedActivityForResult().intent).setup().visible().get();
        RecyclerView list = locked.findViewById(R.id.hide_images_recyclerView);
        Host.waitFor(() -> list.getChildCount() == locked.items.size() && list.getChildCount() > 0, 5000);
        return locked;
    }

    private static void pick(LockedImagesActivity locked, int position) {
        ((RecyclerView) locked.findViewById(R.id.hide_images_recyclerView)).getChildAt(position).performLongClick();
    }
}
