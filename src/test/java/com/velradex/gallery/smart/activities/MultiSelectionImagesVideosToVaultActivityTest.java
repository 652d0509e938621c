/*
 * Tests moving chosen items into the vault through MultiSelectionImagesVideosToVaultActivity, with
 * the device prepared by VaultSteps. Two tests switch the vault to tab 1 and call addSelected with
 * tile positions; its boolean is true where the move goes ahead and false where write consent is
 * denied. The third test reaches the selection screen by hand through
 * ImagesVideosFoldersToVaultActivity. Outcomes are read from Movies/Clips or Pictures/Trip on
 * disk, from VIDEOS, from gallery entries and from rows(2).
 */
package com.velradex.gallery.smart.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import com.velradex.gallery.smart.R;

import host.DocumentsProviderQuery;
import host.Host;

import static com.velradex.gallery.smart.activities.VaultSteps.VIDEOS;
import static com.velradex.gallery.smart.activities.VaultSteps.addSelected;
import static com.velradex.gallery.smart.activities.VaultSteps.gallery;
import static com.velradex.gallery.smart.activities.VaultSteps.rows;
import static com.velradex.gallery.smart.activities.VaultSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentsProviderQuery.class)
public class MultiSelectionImagesVideosToVaultActivityTest {

    @Test
    public void selectedVideosMoveIntoTheVaultAndTheRestStay() throws Exception {
        VaultSteps device = VaultSteps.device();
        PrivacyListActivity vault = device.openVault().get();
        tab(vault, 1);

        // Tiles 0 and 1 are selected, with consent given.
        MultiSelectionImagesVideosToVaultActivity select = addSelected(vault, true, 0, 1);

        // Newest first: clip3 and clip2 were the first two tiles.
        assertEquals(Collections.singletonList("clip1.mp4"), device.files("Movies/Clips"));
        assertEquals(Collections.singletonList("clip1.mp4"), gallery("Movies/Clips/"));
        // Three clips in the folder and two moved: two are in VIDEOS and clip1 stays behind.
        assertEquals(2, device.files(VIDEOS).size());
        assertEquals(Arrays.asList("clip2.mp4", "clip3.mp4"), rows(2));
        // The unpicked clip stays listed and the screen stays open.
        assertEquals(1, select.pictureList.size());
        assertFalse(select.isFinishing());
    }

    @Test
    public void deniedWriteConsentMovesNothing() throws Exception {
        VaultSteps device = VaultSteps.device();
        PrivacyListActivity vault = device.openVault().get();
        tab(vault, 1);

        // Consent is refused for tile 0.
        MultiSelectionImagesVideosToVaultActivity select = addSelected(vault, false, 0);

        assertEquals(Arrays.asList("clip1.mp4", "clip2.mp4", "clip3.mp4"), device.files("Movies/Clips"));
        assertEquals(Collections.emptyList(), rows(2));
        // No confirmation dialog was ever created.
        assertEquals(null, select.confirmationDialog);
    }

    @Test
    public void lockingWithNothingSelectedAsksForASelection() throws Exception {
        VaultSteps device = VaultSteps.device();
        PrivacyListActivity vault = device.openVault().get();
        // The first folder in the add screen is opened, and the intent it starts builds the
        // selection screen.
        ImagesVideosFoldersToVaultActivity folders = VaultSteps.openAddFolders(vault);
        ((androidx.recyclerview.widget.RecyclerView) folders.findViewById(R.id.images_recyclerView)).getChildAt(0).performClick();
        MultiSelectionImagesVideosToVaultActivity select = org.robolectric.Robolectric.buildActivity(MultiSelectionImagesVideosToVaultActivity.class,
                org.robolectric.Shadows.shadowOf(folders).getNextStartedActivityForResult().intent).setup().visible().get();
        // Lets the items load before the lock button is pressed.
        Host.settle(1000);

        select.findViewById(R.id.lock_selected_images_parent).performClick();
        // Waits for any toast, since it may post after the click returns.
        Host.waitFor(() -> ShadowToast.getLatestToast() != null, 3000);

        assertEquals("Please Select At least One Image....", ShadowToast.getTextOfLatestToast());
        // Nothing has left Pictures/Trip.
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), device.files("Pictures/Trip"));
    }
}
