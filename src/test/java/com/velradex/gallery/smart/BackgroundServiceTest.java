/*
 * Checks that the vault screen moves an old vault into the new folder through BackgroundService,
 * under Robolectric. openVaultOverOldVault builds each test's start: fresh host storage, an old
 * vault holding one hidden picture and an images_db row for it, a stored PIN, and
 * PrivacyListActivity open until its first dialog shows. allow checks that dialog and taps Allow,
 * which queues a folder-picker start for result. The tests return a picked folder and run the
 * service the screen started, on the test thread, twice on one instance, or on a separate thread.
 * They then check the toast, progress text, preference flag, moved file and list; the last test
 * cancels the pick instead.
 */
package com.velradex.gallery.smart;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.velradex.gallery.smart.activities.PrivacyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.DocumentsProviderQuery;
import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentsProviderQuery.class)
public class BackgroundServiceTest {
    /**
     * Path, relative to the storage root, of the old vault's images folder. The migration test
     * expects the same tail under Documents/Gallery Smart, and the cancel test expects the picture
     * still here.
     */
    private static final String OLD = ".gallerySmart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/";

    /** An old app version's vault: one hidden picture and its images_db, under /.gallerySmart. */
    private static void oldVault(File storage) throws Exception {
        // The last argument is a time 9000 ms before now.
        File hidden = Media.picture(storage, OLD + "imagesold1", Color.MAGENTA, System.currentTimeMillis() - 9000);
        // The database sits in the same folder as the hidden picture; openOrCreateDatabase creates
        // the file.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(storage, OLD + "images_db"), null);
        db.execSQL("CREATE TABLE imagesTable (_id INTEGER PRIMARY KEY, mimeType TEXT, path TEXT, encryptedPath TEXT, parentName TEXT, count INTEGER)");
        // One row links the original path Pictures/Old/old1.jpg to the hidden file, in album "Old"
        // with count 1. These are the values the migration test later expects to see as "old1.jpg"
        // and ["Old", "1"].
        db.execSQL("INSERT INTO imagesTable VALUES (1, 'image/jpeg', ?, ?, 'Old', 1)",
                new Object[]{new File(storage, "Pictures/Old/old1.jpg").getAbsolutePath(), hidden.getAbsolutePath()});
        // Closed before the activity is built, so the screen opens the finished file.
        db.close();
    }

    /**
     * Storage root from Host.setUp. It is set again by each openVaultOverOldVault call, so tests
     * read it only after that call.
     */
    private File storage;

    /** A new app version over an old vault: the vault screen opened after the PIN, waiting for its first dialog. */
    private PrivacyListActivity openVaultOverOldVault() throws Exception {
        // Called at the start of every vault opening, including each pass of the loop in the
        // second test.
        com.velradex.gallery.smart.activities.VaultStepsAccess.reset();
        storage = Host.setUp();
        // Needs the storage root that the line above just set.
        oldVault(storage);
        Host.grantMedia();
        // A "password" of "1234" is written and committed synchronously before the screen is
        // built.
        com.bumptech.glide.f_2.o(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("password", "1234").commit();
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PrivacyListActivity.class);
        PrivacyListActivity vault = Robolectric.buildActivity(PrivacyListActivity.class, open).setup().visible().get();
        // Waits up to 5000 ms for a showing dialog; allow reads that dialog as the folder
        // question.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return vault;
    }

    /** The vault asks for the old folder; Allow opens the folder picker. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult allow(PrivacyListActivity vault) {
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        // The question must name the old ".gallerySmart" folder.
        assertTrue(((android.widget.TextView) asked.findViewById(R.id.title_folder)).getText().toString().contains(".gallerySmart"));
        asked.findViewById(R.id.button_positive).performClick();
        // Waits up to 3000 ms for the picker start. getNextStartedActivityForResult then removes
        // it from the queue, so the next call sees only later starts.
        Host.waitFor(() -> shadowOf(vault).peekNextStartedActivityForResult() != null, 3000);
        return shadowOf(vault).getNextStartedActivityForResult();
    }

    @Test
    public void theOldVaultIsMigratedThroughTheServiceWithProgressBroadcasts() throws Exception {
        PrivacyListActivity vault = openVaultOverOldVault();

        // The user picks the old folder.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = allow(vault);
        // Answers the picker with RESULT_OK and a result intent built by pickedFolder for
        // ".gallerySmart".
        shadowOf(vault).receiveResult(picker.intent, Activity.RESULT_OK,
                com.velradex.gallery.smart.activities.VaultStepsAccess.pickedFolder(".gallerySmart"));
        Host.settle(1000);
        // The progress dialog is already up before the service has done any work.
        assertTrue(vault.progressDialog.isShowing());

        // The vault starts BackgroundService with the picked folder; it reports through "MOVE" broadcasts.
        Intent started = shadowOf(vault).getNextStartedService();
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and runs handleIntent itself on the test thread.
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(BackgroundService.class, started).create().handleIntent();
        Host.settle(1000);

        // The list filling is the sign that the screen has taken the final broadcast.
        Host.waitFor(() -> vault.picturesRecyclerView.getChildCount() > 0, 3000);

        assertEquals("Files moved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(false, vault.progressDialog.isShowing());
        assertEquals("Total progress: 2/2", vault.totalProgressText.getText().toString());
        // The preference flag marks the old data as done.
        assertTrue(com.bumptech.glide.f_2.o(vault).getBoolean("oldPrivacyDataCompleted", false));
        // The hidden file keeps its name and folder tail, now under Documents/Gallery Smart.
        assertTrue(new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/imagesold1").exists());
        // The whole old root folder is gone, not just the images folder.
        assertEquals(false, new File(storage, ".gallerySmart").exists());
        assertEquals(java.util.Collections.singletonList("old1.jpg"), com.velradex.gallery.smart.activities.VaultStepsAccess.rows(0));
        assertEquals(java.util.Arrays.asList("Old", "1"), com.velradex.gallery.smart.activities.VaultStepsAccess.texts(vault.picturesRecyclerView));
    }

    /** An IntentService handles queued intents on the same instance; a second migration also completes. */
    @Test
    public void aSecondMigrationOnTheSameServiceAlsoCompletes() throws Exception {
        // Null until the first pass builds it; the second pass reuses the same instance.
        BackgroundService service = null;
        android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        // Two full passes. Each one releases every persisted read/write folder grant first, so the
        // vault asks for the folder again.
        for (int run = 1; run <= 2; run++) {
            // Each run starts from a fresh old vault and no folder grant, so the vault asks again.
            for (android.content.UriPermission grant : new java.util.ArrayList<>(resolver.getPersistedUriPermissions()))
                resolver.releasePersistableUriPermission(grant.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PrivacyListActivity vault = openVaultOverOldVault();
            shadowOf(vault).receiveResult(allow(vault).intent, Activity.RESULT_OK,
                    com.velradex.gallery.smart.activities.VaultStepsAccess.pickedFolder(".gallerySmart"));
            Host.settle(1000);
            assertTrue(vault.progressDialog.isShowing());
            Intent started = shadowOf(vault).getNextStartedService();
            // Built once, like an IntentService that takes a second queued intent on the same
            // object.
            if (service == null) service = Robolectric.buildIntentService(BackgroundService.class, started).create().get();
            // Calls onHandleIntent directly, since the instance is reused and not rebuilt.
            service.onHandleIntent(started);
            Host.settle(1000);

            // The "run N" message shows which pass failed.
            assertEquals("run " + run, "Total progress: 2/2", vault.totalProgressText.getText().toString());
            assertEquals("run " + run, false, vault.progressDialog.isShowing());
        }
    }

    /** The service handles its intent on its worker thread, as on a device; the open vault gets the progress on its own. */
    @Test
    public void aMigrationOnTheServiceThreadFillsTheOpenVault() throws Exception {
        PrivacyListActivity vault = openVaultOverOldVault();
        shadowOf(vault).receiveResult(allow(vault).intent, Activity.RESULT_OK,
                com.velradex.gallery.smart.activities.VaultStepsAccess.pickedFolder(".gallerySmart"));
        Host.settle(1000);
        Intent started = shadowOf(vault).getNextStartedService();
        BackgroundService service = Robolectric.buildIntentService(BackgroundService.class, started).create().get();

        // Runs the service's work off the test thread, as a service worker thread would.
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        // join gives up after 20000 ms without failing; the wait below then gives the screen up to
        // 3000 ms to show the list.
        worker.join(20000);
        Host.waitFor(() -> vault.picturesRecyclerView.getChildCount() > 0, 3000);

        assertEquals("Files moved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Arrays.asList("Old", "1"), com.velradex.gallery.smart.activities.VaultStepsAccess.texts(vault.picturesRecyclerView));
    }

    @Test
    public void cancellingTheFolderPickLeavesTheOldVaultAndClosesTheScreen() throws Exception {
        PrivacyListActivity vault = openVaultOverOldVault();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = allow(vault);

        // A cancelled pick carries no data intent.
        shadowOf(vault).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        Host.settle(300);

        // The screen closes itself, starts no service, and leaves the hidden picture under OLD.
        assertTrue(vault.isFinishing());
        assertEquals(null, shadowOf(vault).getNextStartedService());
        assertTrue(new File(storage, OLD + "imagesold1").exists());
    }
}
