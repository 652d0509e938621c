/*
 * Checks LockedImagesActivity, the screen a hidden folder opens from the vault, against real
 * files. Each test uses VaultSteps to hide the three-picture Pictures/Trip folder, taps that
 * folder in the vault, and builds the activity from the intent the vault started. Moving items
 * out, deleting them and acting with nothing selected are then judged by the files left in the
 * folder and in VaultSteps.IMAGES, by gallery entries and rows(0), and by the toast, error text or
 * result the screen leaves.
 */
package com.velradex.gallery.smart.activities;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import host.DocumentsProviderQuery;
import host.Host;

import static com.velradex.gallery.smart.activities.VaultSteps.IMAGES;
import static com.velradex.gallery.smart.activities.VaultSteps.addWholeFolder;
import static com.velradex.gallery.smart.activities.VaultSteps.confirm;
import static com.velradex.gallery.smart.activities.VaultSteps.gallery;
import static com.velradex.gallery.smart.activities.VaultSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentsProviderQuery.class)
public class LockedImagesActivityTest {
    /**
     * Set by openLockedTrip, which every test calls before it uses device or vault.
     */
    private VaultSteps device;
    private PrivacyListActivity vault;

    /** The Trip folder of 3 pictures hidden, then tapped in the vault. */
    private LockedImagesActivity openLockedTrip() throws Exception {
        device = VaultSteps.device();
        vault = device.openVault().get();
        addWholeFolder(vault, "Pictures/Trip");
        vault.picturesRecyclerView.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(vault).getNextStartedActivityForResult();
        LockedImagesActivity locked = Robolectric.buildActivity(LockedImagesActivity.class, started.intent).setup().visible().get();
        Host.waitFor(() -> list(locked).getChildCount() == 3, 5000);
        return locked;
    }

    private static RecyclerView list(LockedImagesActivity locked) {
        return locked.findViewById(R.id.hide_images_recyclerView);
    }

    @Test
    public void aLockedFolderShowsItsItems() throws Exception {
        LockedImagesActivity locked = openLockedTrip();

        assertEquals(3, list(locked).getAdapter().getItemCount());
        assertEquals("Trip", locked.toolbar.getTitle().toString());
        assertEquals(3, locked.items.size());
    }

    @Test
    public void aSelectedItemMovesBackToItsFolder() throws Exception {
        LockedImagesActivity locked = openLockedTrip();
        // Captured before the move, since items shrinks afterwards.
        String name = new java.io.File(((com.velradex.gallery.smart.entity.PicturePOJO) locked.items.get(0)).picturePath).getName();

        // A long click starts selection with the first tile.
        list(locked).getChildAt(0).performLongClick();
        locked.findViewById(R.id.un_lock_selected_images_parent).performClick();
        // Lets the confirmation dialog appear before confirm() answers it.
        Host.settle(300);
        confirm();
        // Waiting for both the shorter list and a closed progress dialog means the move has
        // finished before files are counted.
        Host.waitFor(() -> locked.items.size() == 2 && !locked.progressDialog.isShowing(), 10000);

        // Three files went in and one came out, so the folder holds exactly that file and two stay
        // in IMAGES.
        assertEquals(Collections.singletonList(name), device.files("Pictures/Trip"));
        assertEquals(Collections.singletonList(name), gallery("Pictures/Trip/"));
        assertEquals(2, device.files(IMAGES).size());
        assertEquals(2, rows(0).size());
        // The success text is set after the move, so it is awaited on its own.
        Host.waitFor(() -> locked.errorText.getText().length() > 0, 3000);
        assertEquals(locked.getString(R.string.files_moved_out_success), locked.errorText.getText().toString());
    }

    @Test
    public void movingAllOutEmptiesTheFolderAndReturnsToTheVault() throws Exception {
        LockedImagesActivity locked = openLockedTrip();

        // Select-all is followed by the same unlock button the single-item test uses.
        locked.findViewById(R.id.un_lock_all_images_parent).performClick();
        locked.findViewById(R.id.un_lock_selected_images_parent).performClick();
        Host.settle(300);
        confirm();
        // Emptying the folder finishes the screen, with activityFinished true in its result.
        Host.waitFor(locked::isFinishing, 10000);

        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), device.files("Pictures/Trip"));
        assertEquals(Collections.emptyList(), device.files(IMAGES));
        assertEquals(Collections.emptyList(), rows(0));
        assertTrue(shadowOf(locked).getResultIntent().getBooleanExtra("activityFinished", false));
    }

    @Test
    public void aDeletedItemIsGoneForGood() throws Exception {
        LockedImagesActivity locked = openLockedTrip();

        list(locked).getChildAt(0).performLongClick();
        locked.findViewById(R.id.delete_images_parent).performClick();
        Host.settle(300);
        confirm();
        Host.waitFor(() -> locked.items.size() == 2, 10000);
        // Gives the toast time to post after the list has shrunk.
        Host.settle(500);

        assertEquals(2, device.files(IMAGES).size());
        assertEquals(2, rows(0).size());
        // A deleted item goes to neither place: Trip stays empty while 3 - 1 = 2 stay in IMAGES.
        assertEquals(Collections.emptyList(), device.files("Pictures/Trip"));
        assertEquals("Files Deleted Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingSelectedAsksForASelection() throws Exception {
        LockedImagesActivity locked = openLockedTrip();

        // There is no long click first, so nothing is selected.
        locked.findViewById(R.id.delete_images_parent).performClick();
        Host.settle(300);

        assertEquals("Please Select At least One Image....", ShadowToast.getTextOfLatestToast());
        // All three files are still in IMAGES.
        assertEquals(3, device.files(IMAGES).size());
    }
}
