/*
 * Robolectric tests that drive the vault screen, PrivacyListActivity, through the static helpers
 * of VaultSteps on a device whose storage and media come from the host package. Each test gets a
 * device from VaultSteps.device(), opens the vault, and hides whole folders or selected items. It
 * then checks the result in three places: the files the device holds in a folder or under the
 * IMAGES and VIDEOS stores, the rows the vault lists, and what gallery() still shows. Longer tests
 * go on into LockedImagesActivity and the document-tree picker, or into a simulated reinstall,
 * where reinstall() fills the static filter that every ReinstalledMedia query adds. Results are
 * awaited with Host.waitFor or Host.settle before any check.
 */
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

import app.privacy2.PermissionVideoFragment;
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

/**
 * Runs every test under Robolectric with DocumentsProviderQuery installed as a shadow for the
 * whole class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentsProviderQuery.class)
public class PrivacyListActivityTest {

    @Test
    public void addingAWholeFolderHidesItsFilesInTheVault() throws Exception {
        VaultSteps device = VaultSteps.device();
        PrivacyListActivity vault = device.openVault().get();

        // addWholeFolder takes the folder path relative to the device storage, the same form
        // device.files() takes below.
        addWholeFolder(vault, "Pictures/Trip");

        // The folder counts as hidden only when all of these agree: 3 files in the image store,
        // none left in the folder, the three names in rows(0), an empty gallery listing, and the
        // row "Trip" with "3".
        assertEquals(3, device.files(IMAGES).size());
        assertEquals(Collections.emptyList(), device.files("Pictures/Trip"));
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), rows(0));
        // gallery() is given the folder with a trailing slash, unlike device.files(), which takes
        // it without one.
        assertEquals(Collections.emptyList(), gallery("Pictures/Trip/"));
        assertEquals(Arrays.asList("Trip", "3"), texts(vault.picturesRecyclerView));
        assertEquals("Moved to the vault", vault.messageText.getText().toString());
    }

    @Test
    public void theVaultListsHiddenFoldersByTabWithTheirCounts() throws Exception {
        VaultSteps device = VaultSteps.device();
        // The controller is kept, not just the activity, so this first vault can be destroyed
        // before a second one is opened.
        ActivityController<PrivacyListActivity> first = device.openVault();
        addWholeFolder(first.get(), "Pictures/Trip");
        // Switching to tab 1 before the second add makes Movies/Clips go in as videos; the later
        // checks read it from videosRecyclerView and count it under VIDEOS.
        tab(first.get(), 1);
        addWholeFolder(first.get(), "Movies/Clips");
        // The first activity is fully torn down, so the rows checked on the new vault below must
        // come from what was stored, not from the first activity's memory.
        first.pause().stop().destroy();

        PrivacyListActivity vault = device.openVault().get();

        // Only the video store is counted; the pictures side is checked through its list row
        // instead.
        assertEquals(3, device.files(VIDEOS).size());
        assertEquals(Arrays.asList("Trip", "3"), texts(vault.picturesRecyclerView));
        tab(vault, 1);
        assertEquals(Arrays.asList("Clips", "3"), texts(vault.videosRecyclerView));
        // containsAll lets the tab layout hold other texts too; only the two labels must be there.
        assertTrue(texts(vault.tabLayout).containsAll(Arrays.asList("Pictures", "Videos")));
    }

    @Test
    public void theDownloadsFolderCannotGoIntoTheVault() throws Exception {
        VaultSteps device = VaultSteps.device();
        // A picture is put in Download first so that the add-folders screen has a Download row to
        // long-press.
        host.Media.picture(device.storage, "Download/d.jpg", android.graphics.Color.GRAY, System.currentTimeMillis());
        PrivacyListActivity vault = device.openVault().get();
        ImagesVideosFoldersToVaultActivity folders = VaultSteps.openAddFolders(vault);
        RecyclerView list = folders.findViewById(R.id.images_recyclerView);
        // Every laid-out row whose texts include "Download" gets a long press; the loop does not
        // stop at the first match.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Download")) list.getChildAt(i).performLongClick();
        }
        // The confirm answers the dialog the long press led to, and the settle gives the refusal
        // time to show as a toast.
        confirm();
        Host.settle(300);

        assertEquals("Not possible for this folder", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The file still being in Download and the pictures tab still being empty show that the
        // refusal moved nothing.
        assertEquals(Collections.singletonList("d.jpg"), device.files("Download"));
        assertEquals(Collections.emptyList(), rows(0));
    }

    /**
     * The whole vault story: a folder of 3 pictures and 2 selected videos hidden, one picture moved out, one deleted
     * for good, then the rest of the folder moved out by a long press on it in the vault.
     */
    @Test
    public void aHiddenFolderIsMovedOutWholeAfterItsItemsWereMovedOutAndDeleted() throws Exception {
        VaultSteps device = VaultSteps.device();
        PrivacyListActivity vault = device.openVault().get();
        addWholeFolder(vault, "Pictures/Trip");
        tab(vault, 1);
        // addSelected is called on tab 1, so selection positions 0 and 1 are taken from the videos
        // side; backToVault brings the vault to the front again afterwards.
        VaultSteps.backToVault(vault, addSelected(vault, true, 0, 1));
        // Positions 0 and 1 turn out to be clip2 and clip3, so clip1 is the one the gallery still
        // shows, and the Clips row counts 2.
        assertEquals(Arrays.asList("clip2.mp4", "clip3.mp4"), rows(2));
        assertEquals(Collections.singletonList("clip1.mp4"), gallery("Movies/Clips/"));
        assertEquals(Arrays.asList("Clips", "2"), texts(vault.videosRecyclerView));
        tab(vault, 0);

        LockedImagesActivity locked = openLocked(vault);
        // Each action is preceded by a long press on the first row, because the unlock and delete
        // buttons act on what is selected.
        pick(locked, 0);
        locked.findViewById(R.id.un_lock_selected_images_parent).performClick();
        confirm();
        // The item count goes from 3 to 2, and the wait also needs the progress dialog to be gone
        // before the next long press is made.
        Host.waitFor(() -> locked.items.size() == 2 && !locked.progressDialog.isShowing(), 10000);
        pick(locked, 0);
        locked.findViewById(R.id.delete_images_parent).performClick();
        confirm();
        // The delete takes the count from 2 to 1.
        Host.waitFor(() -> locked.items.size() == 1, 10000);
        locked.onBackPressed();
        VaultSteps.returnTo(vault, locked);
        // Of the 3 hidden pictures, 1 was moved out and is back in the folder, 1 was deleted and
        // is counted nowhere, and 1 is still in the vault.
        assertEquals(1, device.files("Pictures/Trip").size());
        assertEquals(1, rows(0).size());

        // A long press on the folder row itself, confirmed, moves out what remains of the hidden
        // folder.
        vault.picturesRecyclerView.getChildAt(0).performLongClick();
        confirm();
        Host.waitFor(() -> rows(0).isEmpty() && !vault.moveOutDialog.isShowing(), 10000);

        // The folder now holds 2, the one moved out earlier plus the one moved now, and the
        // gallery shows both; the image store is empty while the two hidden clips stay listed.
        assertEquals(2, device.files("Pictures/Trip").size());
        assertEquals(2, gallery("Pictures/Trip/").size());
        assertEquals(Collections.emptyList(), device.files(IMAGES));
        assertEquals(Arrays.asList("clip2.mp4", "clip3.mp4"), rows(2));
    }

    /** A hidden folder with no kept grant moves out only after its own folder is picked; a wrong pick says so. */
    @Test
    public void aHiddenFolderWithoutAGrantMovesOutAfterItsFolderIsPicked() throws Exception {
        VaultSteps device = VaultSteps.device();
        PrivacyListActivity vault = device.openVault().get();
        // No folder was added whole before these two clips are hidden, so the vault keeps no grant
        // for Movies/Clips.
        tab(vault, 1);
        VaultSteps.backToVault(vault, addSelected(vault, true, 0, 1));
        vault.videosRecyclerView.getChildAt(0).performLongClick();
        confirm();
        // The long press and confirm start the folder picker for a result; its intent is taken so
        // that it can be answered.
        android.content.Intent picker = shadowOf(vault).getNextStartedActivityForResult().intent;

        // Answering with Pictures/Trip is the wrong pick: the toast names the expected folder
        // under the storage root (with two spaces before it), and both clips stay listed.
        shadowOf(vault).receiveResult(picker, android.app.Activity.RESULT_OK, VaultSteps.pickedFolder("Pictures/Trip"));
        Host.settle(500);
        assertEquals("Select correct folder  " + device.storage + "/Movies/Clips", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(2).size());
        // After the wrong pick the vault starts the picker again; this second request is answered
        // with the right folder.
        shadowOf(vault).receiveResult(shadowOf(vault).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                VaultSteps.pickedFolder("Movies/Clips"));
        Host.waitFor(() -> rows(2).isEmpty() && !vault.moveOutDialog.isShowing(), 10000);

        // All three clips end up back in Movies/Clips and in the gallery, and the video store is
        // left empty.
        assertEquals(Arrays.asList("clip1.mp4", "clip2.mp4", "clip3.mp4"), device.files("Movies/Clips"));
        assertEquals(Arrays.asList("clip1.mp4", "clip2.mp4", "clip3.mp4"), gallery("Movies/Clips/"));
        assertEquals(Collections.emptyList(), device.files(VIDEOS));
    }

    /**
     * After a reinstall the vault's files lie in Documents/Gallery Smart but the new install neither owns them
     * (the media provider no longer lists the old install's non-media files) nor has its own copy of the database;
     * the vault asks for that folder, keeps the grant and shows the hidden folder again.
     */
    @Test
    public void afterAReinstallTheVaultAsksForItsFolderAndShowsItsData() throws Exception {
        VaultSteps device = VaultSteps.device();
        ActivityController<PrivacyListActivity> first = device.openVault();
        addWholeFolder(first.get(), "Pictures/Trip");
        // The vault is closed before reinstall() so that no activity of the first install is left
        // running.
        first.pause().stop().destroy();
        reinstall();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();

        PrivacyListActivity vault = device.openVault().get();
        // The confirm accepts the dialog that comes before the picker; the picker itself is then
        // awaited, as it starts later.
        confirm();
        Host.waitFor(() -> shadowOf(vault).peekNextStartedActivityForResult() != null, 3000);
        android.content.Intent picker = shadowOf(vault).getNextStartedActivityForResult().intent;
        // The request must be for a document tree, since the stored data sits in a folder the new
        // install can only reach through a grant.
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(vault).receiveResult(picker, android.app.Activity.RESULT_OK,
                VaultSteps.pickedFolder("Documents/Gallery Smart"));
        Host.waitFor(() -> vault.picturesRecyclerView.getChildCount() > 0, 5000);

        // The picked tree must be kept as a persisted grant. It is the first one in the list
        // because reinstall() released every earlier grant. The stored "images_db" value must be a
        // tree uri on the external storage documents authority.
        assertEquals(VaultSteps.pickedFolder("Documents/Gallery Smart").getData(), app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(com.bumptech.glide.f_2.o(app).getString("images_db", "").startsWith("content://com.android.externalstorage.documents/tree/"));
        assertEquals(Arrays.asList("Trip", "3"), texts(vault.picturesRecyclerView));
    }

    /**
     * An old version's vault holding "all" and "Fall" is moved into Documents/Gallery Smart; after a reinstall
     * the pictures are found again through the grant of that folder, each linked to its own document (the uri of
     * ".../images/all" has "%2Fall" in it, which holds "Fall" too).
     */
    @Test
    public void afterAReinstallEachOldVaultPictureIsLinkedToItsOwnDocument() throws Exception {
        VaultSteps device = VaultSteps.device();
        // The path is relative to the device storage. The two hidden files are named "all" and
        // "Fall", with no extension, and are dated 9 and 8 seconds back.
        String old = ".gallerySmart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/";
        java.io.File[] hidden = {host.Media.picture(device.storage, old + "all", android.graphics.Color.RED, System.currentTimeMillis() - 9000),
                host.Media.picture(device.storage, old + "Fall", android.graphics.Color.BLUE, System.currentTimeMillis() - 8000)};
        // A database in the form the vault reads is written beside the files: one imagesTable row
        // per file, each linking Pictures/Old/<name>.jpg to its hidden file, with parent "Old" and
        // count 1.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(new java.io.File(device.storage, old + "images_db"), null);
        db.execSQL("CREATE TABLE imagesTable (_id INTEGER PRIMARY KEY, mimeType TEXT, path TEXT, encryptedPath TEXT, parentName TEXT, count INTEGER)");
        for (java.io.File file : hidden) {
            db.execSQL("INSERT INTO imagesTable (mimeType, path, encryptedPath, parentName, count) VALUES ('image/jpeg', ?, ?, 'Old', 1)",
                    new Object[]{new java.io.File(device.storage, "Pictures/Old/" + file.getName() + ".jpg").getAbsolutePath(), file.getAbsolutePath()});
        }
        db.close();
        ActivityController<PrivacyListActivity> first = device.openVault();
        // The confirm and the answer with .gallerySmart give the vault access to the store it
        // found.
        confirm();
        Host.waitFor(() -> shadowOf(first.get()).peekNextStartedActivityForResult() != null, 3000);
        shadowOf(first.get()).receiveResult(shadowOf(first.get()).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                VaultSteps.pickedFolder(".gallerySmart"));
        Host.settle(1000);
        // Robolectric records started services without running them, so the BackgroundService the
        // vault started is built from its intent and run here by hand.
        Robolectric.buildIntentService(com.velradex.gallery.smart.BackgroundService.class, shadowOf(first.get()).getNextStartedService()).create().handleIntent();
        Host.waitFor(() -> first.get().picturesRecyclerView.getChildCount() > 0, 5000);
        first.pause().stop().destroy();
        // Only after the move has shown a row is the first vault closed and the app reinstalled,
        // so the move had finished before the install's data is dropped.
        reinstall();
        PrivacyListActivity vault = device.openVault().get();
        confirm();
        Host.waitFor(() -> shadowOf(vault).peekNextStartedActivityForResult() != null, 3000);
        shadowOf(vault).receiveResult(shadowOf(vault).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                VaultSteps.pickedFolder("Documents/Gallery Smart"));
        Host.waitFor(() -> vault.picturesRecyclerView.getChildCount() > 0, 5000);

        LockedImagesActivity locked = openLocked(vault);
        // Both pictures kept their names in the images store.
        assertEquals(Arrays.asList("Fall", "all"), device.files(IMAGES));
        assertEquals(2, locked.items.size());
        // For the item whose file is "all", the uri's last segment must end with "/images/all";
        // one ending "/images/Fall" fails that test, because its last 11 characters are
        // "images/Fall".
        for (Object item : locked.items) {
            com.velradex.gallery.smart.entity.PicturePOJO picture = (com.velradex.gallery.smart.entity.PicturePOJO) item;
            assertTrue(picture.outputPath + " -> " + picture.originalPath,
                    android.net.Uri.parse(picture.originalPath).getLastPathSegment().endsWith("/images/" + new java.io.File(picture.outputPath).getName()));
        }
    }

    /** An old version's vault is found; the help in the dialog asking for its folder plays the video for that folder. */
    @Test
    public void theHelpVideoForTheOldVaultFolderStaysItsOwnWhenTheSystemRecreatesTheVault() throws Exception {
        VaultSteps device = VaultSteps.device();
        // Only the images folder of that store is created, with no database and no files, and that
        // is already enough for the dialog to be awaited next.
        new java.io.File(device.storage, ".gallerySmart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images").mkdirs();
        ActivityController<PrivacyListActivity> vault = device.openVault();
        // The dialog is fetched again after the wait, not held in a variable, because
        // VaultSteps.dialog() is read afresh each time.
        assertTrue(Host.waitFor(() -> VaultSteps.dialog() != null && VaultSteps.dialog().isShowing(), 3000));
        VaultSteps.dialog().findViewById(R.id.button_help).performClick();
        assertTrue(Host.waitFor(() -> vault.get().getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof PermissionVideoFragment, 3000));

        // After recreate, the fragment is looked up in the new activity's fragment manager, and
        // its video uri must be exactly the same string as before.
        vault.recreate();
        PermissionVideoFragment help = (PermissionVideoFragment) vault.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        assertEquals("android.resource://com.velradex.gallery.smart/2131886122", shadowOf(help.videoView).getVideoURIString());
    }

    /** The app reinstalled: no kept grants, no app-private files or settings, a new process; the PIN set again. */
    private static void reinstall() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The grants are copied into a new list before the loop, so releasing each one does not
        // change the list being walked.
        for (android.content.UriPermission p : new java.util.ArrayList<>(app.getContentResolver().getPersistedUriPermissions())) {
            app.getContentResolver().releasePersistableUriPermission(p.getUri(), 3);
        }
        java.util.List<String> oldFiles = new java.util.ArrayList<>();
        // Each row the media provider lists with a null mime type is collected by its _data path,
        // as an SQL-escaped string literal.
        try (android.database.Cursor c = app.getContentResolver().query(android.provider.MediaStore.Files.getContentUri("external"),
                new String[]{"_data"}, "mime_type IS NULL", null, null)) {
            while (c.moveToNext()) oldFiles.add(android.database.DatabaseUtils.sqlEscapeString(c.getString(0)));
        }
        // The static filter becomes a NOT IN over those paths, and ReinstalledMedia adds it to
        // every query it serves after this point.
        ReinstalledMedia.hidden = "_data NOT IN (" + String.join(",", oldFiles) + ")";
        android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
        media.authority = host.MediaStoreProvider.AUTHORITY;
        // A new ReinstalledMedia is created under the media store's authority, so later queries to
        // that authority go through the filter.
        Robolectric.buildContentProvider(ReinstalledMedia.class).create(media);
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(app.getExternalFilesDir(null).toPath())) {
            // Sorting the walked paths in reverse order puts each file and subfolder before the
            // folder that holds it, so every folder is already empty when its turn to be deleted
            // comes.
            files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
        }
        // Every stored setting is cleared, and then only the "password" and "password_set" pair is
        // written back, committed at once, before the next vault opens.
        com.bumptech.glide.f_2.o(app).edit().clear().putString("password", "1234").putBoolean("password_set", true).commit();
        // The static state of VaultSteps is reset, the way a new process would begin without it.
        VaultSteps.resetStatics();
    }

    /** The device's media provider as a new install sees it: the old install's non-media files are not listed. */
    public static class ReinstalledMedia extends host.MediaStoreProvider {
        /**
         * Written by reinstall() before the provider is created, and read on every query.
         */
        static String hidden;

        @Override
        public synchronized android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null selection becomes the filter alone; any other selection is wrapped in
            // parentheses first, so "a=1 OR b=2" becomes "(a=1 OR b=2) AND _data NOT IN (...)" and
            // its OR cannot get past the filter.
            return super.query(uri, projection, selection == null ? hidden : "(" + selection + ") AND " + hidden, selectionArgs, sortOrder);
        }
    }

    /**
     * Taps the first row in the pictures list and builds LockedImagesActivity from the intent the
     * vault started for a result.
     */
    private static LockedImagesActivity openLocked(PrivacyListActivity vault) {
        vault.picturesRecyclerView.getChildAt(0).performClick();
        LockedImagesActivity locked = Robolectric.buildActivity(LockedImagesActivity.class,
                shadowOf(vault).getNextStartedActivityForResult().intent).setup().visible().get();
        RecyclerView list = locked.findViewById(R.id.hide_images_recyclerView);
        // Waits until every item has a laid-out row and at least one exists, so pick() can reach
        // rows by child index.
        Host.waitFor(() -> list.getChildCount() == locked.items.size() && list.getChildCount() > 0, 5000);
        return locked;
    }

    /**
     * Long-presses the laid-out child at position; this is a child index in the RecyclerView, not
     * an adapter position.
     */
    private static void pick(LockedImagesActivity locked, int position) {
        ((RecyclerView) locked.findViewById(R.id.hide_images_recyclerView)).getChildAt(position).performLongClick();
    }
}
