/*
 * Drives GalleryFoldersActivity under Robolectric through its album operations and checks each
 * result in four places: the files on disk, the media provider's rows, the activity's folder lists
 * and counts, and the trash or privacy databases. Every test opens the screen with open(), which
 * waits until the Album tab has both data and laid-out rows. It then long-presses albums with
 * select() and fires toolbar items through menu() before pressing dialog buttons. Background work
 * is awaited by polling MediaUtils.flagB until it reads false, and Host.settle adds short pauses
 * where views update after that. The names, mediaRows and albums helpers turn folder, provider and
 * list state into sorted lists, counts or strings that can be compared directly.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.main_dialog.progressbar.CircularProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.ui.MediaUtils;
import app.privacy.PrivacyDbHelper;
import app.privacy.TrashDatabase;
import host.ExternalStorageDocumentsProvider;
import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Album operations on the main screen after a long-press selects albums: copy / move into
 * another folder chosen in FolderListFragment, delete to the recycle bin with Undo, rename, hide in
 * the vault. Samples: DCIM/Camera (3 pictures), Pictures/Trips (2), Movies/Clips (2 videos).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFoldersAlbumOpsTest {
    /**
     * Root returned by Host.setUp; every relative path in the assertions resolves against it.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        // The samples fill the Album tab with three entries (the combined album, Trips and Camera)
        // and the Videos tab with Clips.
        Media.makeSamples(storage);
        Host.grantMedia();
        // A new process: no operation of an earlier test is running.
        MediaUtils.flagB = false;
    }

    @Test
    public void copiesASelectedAlbumIntoAnotherAlbum() {
        GalleryFoldersActivity main = open();
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        pickDestination(main, R.id.copy_to, "Camera");
        // waitFor polls for up to 5000 ms and returns true only once the flag has cleared, which
        // marks the copy as finished.
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));

        // A copy leaves the source alone, so Camera grows from 3 to 3 + 2 = 5 files. The list is
        // sorted, so the upper-case IMG_ names sort before the lower-case ones.
        assertEquals(Arrays.asList("IMG_001.jpg", "IMG_002.jpg", "IMG_003.jpg", "beach.jpg", "hills.jpg"), names("DCIM/Camera"));
        assertEquals(Arrays.asList("beach.jpg", "hills.jpg"), names("Pictures/Trips"));
        assertEquals(5, mediaRows("DCIM/Camera/"));
        assertEquals(2, mediaRows("Pictures/Trips/"));
        // After the copy the combined album counts 5 + 2 = 7, and each folder keeps its own entry.
        assertEquals("[All Pictures 7, Camera 5, Trips 2]", albums(main.imageFolders));
        assertEquals("7", main.imageCountText.getText().toString());
        // Selection mode ends once the copy is done.
        assertFalse(main.selectionMode);
    }

    @Test
    public void movesASelectedAlbumIntoANewFolder() {
        GalleryFoldersActivity main = open();
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        // The picker lists this entry first, as "Create New Folder 0". Clicking it opens a dialog
        // that asks for the new folder's name.
        pickDestination(main, R.id.move_to, GalleryFoldersActivity.CREATE_NEW_FOLDER);
        // The latest dialog is that name prompt.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.folder_name_edit_text)).setText("Holiday");
        name.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));

        assertEquals(Arrays.asList("beach.jpg", "hills.jpg"), names("Pictures/Holiday"));
        // names() returns an empty list both for an empty folder and for a missing one, so this
        // only checks that Trips holds no files.
        assertEquals(new ArrayList<String>(), names("Pictures/Trips"));
        assertEquals(2, mediaRows("Pictures/Holiday/"));
        assertEquals(0, mediaRows("Pictures/Trips/"));
        // A move keeps the total at 3 + 2 = 5, and Holiday takes the place of Trips.
        assertEquals("[All Pictures 5, Holiday 2, Camera 3]", albums(main.imageFolders));
        assertEquals("5", main.imageCountText.getText().toString());
    }

    @Test
    public void deletesAnAlbumToTheBinAndUndoPutsItBack() {
        GalleryFoldersActivity main = open();
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        menu(main, R.id.action_delete);
        main.confirmDialog.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));

        // The recycle bin lives under the app's external files directory.
        File bin = new File(main.getExternalFilesDir(null), "bin/files");
        assertEquals(2, bin.list().length);
        assertFalse(new File(storage, "Pictures/Trips/beach.jpg").exists());
        List<String> binned = new ArrayList<>();
        for (PicturePOJO row : new TrashDatabase(main).getAllPictures()) {
            binned.add(row.picturePath);
            // Each trash row keeps the original location in picturePath and the bin copy in
            // outputPath, and that copy must sit directly in bin/files.
            assertTrue(new File(row.outputPath).getParentFile().equals(bin) && new File(row.outputPath).exists());
        }
        // The database order is not part of the check, so the paths are sorted before comparing.
        binned.sort(null);
        assertEquals(Arrays.asList(new File(storage, "Pictures/Trips/beach.jpg").getPath(), new File(storage, "Pictures/Trips/hills.jpg").getPath()), binned);
        assertEquals(0, mediaRows("Pictures/Trips/"));
        // With Trips emptied, only Camera's 3 pictures remain in the combined album.
        assertEquals("[All Pictures 3, Camera 3]", albums(main.imageFolders));
        assertTrue(main.snackbar.isShown());
        assertEquals("Files moved to recycle bin", main.snackbarText.getText().toString());
        assertEquals("Undo", main.snackbarActionText.getText().toString());

        // Tapping Undo starts the restore, which is awaited the same way; the extra settle gives
        // the lists time to refresh.
        main.snackbarActionText.performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        Host.settle(100);
        assertEquals(Arrays.asList("beach.jpg", "hills.jpg"), names("Pictures/Trips"));
        assertEquals(0, bin.list().length);
        assertEquals(0, new TrashDatabase(main).getAllPictures().size());
        assertEquals(2, mediaRows("Pictures/Trips/"));
        // The restore also empties the bin directory and the trash table, and Trips returns at its
        // original place in the list.
        assertEquals("[All Pictures 5, Trips 2, Camera 3]", albums(main.imageFolders));
        assertEquals("5", main.imageCountText.getText().toString());
        assertEquals("Files restore successfully. ", ShadowToast.getTextOfLatestToast());
    }

    /** After a copy, a delete and its Undo, "All Pictures", the drawer's count and the title's count follow the albums. */
    @Test
    public void theCombinedAlbumAndItsCountsFollowACopyADeleteAndItsUndo() {
        GalleryFoldersActivity main = open();
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        pickDestination(main, R.id.copy_to, "Camera");
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        // mediaCountText is the drawer's count, and it already follows the copy.
        assertEquals("7", main.mediaCountText.getText().toString());

        // The copy ended selection mode, so this long-press starts a fresh selection.
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        menu(main, R.id.action_delete);
        main.confirmDialog.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        // Deleting Trips keeps the copies in Camera: 5 in Camera and 5 in total.
        assertEquals("[All Pictures 5, Camera 5]", albums(main.imageFolders));
        assertEquals("5", main.imageCountText.getText().toString());
        assertEquals("5", main.mediaCountText.getText().toString());

        main.snackbarActionText.performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        Host.settle(100);
        // Undo brings Trips back, so the total returns to 5 + 2 = 7 in all three places.
        assertEquals("[All Pictures 7, Camera 5, Trips 2]", albums(main.imageFolders));
        assertEquals("7", main.imageCountText.getText().toString());
        assertEquals("7", main.mediaCountText.getText().toString());
    }

    @Test
    public void renamesAnAlbum() {
        GalleryFoldersActivity main = open();
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        menu(main, R.id.action_rename);
        // The rename dialog opens with the album's current name filled in.
        assertEquals("Trips", main.folderNameEditText.getText().toString());
        main.folderNameEditText.setText("Holiday");
        main.renameDialog.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        Host.settle(100);

        // The Trips directory itself is gone, so the album was renamed on disk rather than copied.
        assertFalse(new File(storage, "Pictures/Trips").exists());
        assertEquals(Arrays.asList("beach.jpg", "hills.jpg"), names("Pictures/Holiday"));
        assertEquals(2, mediaRows("Pictures/Holiday/"));
        assertEquals(0, mediaRows("Pictures/Trips/"));
        assertEquals("[All Pictures 5, Holiday 2, Camera 3]", albums(main.imageFolders));
        // The visible row shows the new name too, not only the data list.
        assertEquals("Holiday", text(item(main.albumFragment.foldersRecyclerView, "Holiday"), R.id.folder_name));
        assertFalse(main.renameDialog.isShowing());
    }

    @Test
    public void hidesAnAlbumInTheVaultAndViewOpensThePrivacyTab() {
        // Stores a PIN in preferences before the activity starts, as the hide tests do.
        setPin();
        GalleryFoldersActivity main = open();
        // The two pictures' combined size, compared later with the total size of the vault files.
        long bytes = new File(storage, "Pictures/Trips/beach.jpg").length() + new File(storage, "Pictures/Trips/hills.jpg").length();
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        menu(main, R.id.action_hide);
        Dialog confirm = main.moveToVaultDialog;
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.button_positive).performClick();
        // A settle of only 50 ms, so the dialog is still working: its content is hidden and the
        // progress layout shows in its place.
        Host.settle(50);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.INVISIBLE, confirm.findViewById(R.id.dialog_content_Linear_layout).getVisibility());
        CircularProgressBar progress = confirm.findViewById(R.id.circularProgress);
        assertTrue(Host.waitFor(() -> !confirm.isShowing(), 8000));
        // The progress bar finishes at 360 once the dialog closes.
        assertEquals(360f, progress.progress, 0.01f);

        File vault = new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images");
        // The image table of the privacy database; the vault rows are read back from it.
        List<?> rows = new PrivacyDbHelper(main, 0, "images_db").getImages();
        assertEquals(2, rows.size());
        List<String> hidden = new ArrayList<>();
        long hiddenBytes = 0;
        for (Object o : rows) {
            PicturePOJO row = (PicturePOJO) o;
            hidden.add(row.picturePath);
            File file = new File(row.outputPath);
            assertEquals(vault, file.getParentFile());
            // The vault file's name ends with the source name minus ".jpg", for example "beach"
            // for beach.jpg.
            assertTrue(file.getName().endsWith(new File(row.picturePath).getName().replace(".jpg", "")));
            hiddenBytes += file.length();
            assertEquals("Trips", row.folderName);
            // originalPath keeps a media provider content URI, not a file path.
            assertTrue(row.originalPath.startsWith("content://media/"));
        }
        hidden.sort(null);
        assertEquals(Arrays.asList(new File(storage, "Pictures/Trips/beach.jpg").getPath(), new File(storage, "Pictures/Trips/hills.jpg").getPath()), hidden);
        // Equal byte totals show the whole of each file reached the vault.
        assertEquals(bytes, hiddenBytes);
        assertEquals(new ArrayList<String>(), names("Pictures/Trips"));
        assertEquals(0, mediaRows("Pictures/Trips/"));
        assertEquals("[All Pictures 3, Camera 3]", albums(main.imageFolders));
        assertEquals("3", main.imageCountText.getText().toString());
        assertEquals(main.getString(R.string.moved_to_folders), main.snackbarText.getText().toString());
        assertEquals("View", main.snackbarActionText.getText().toString());

        // The snackbar's View action switches the pager to index 2.
        main.snackbarActionText.performClick();
        Host.settle(300);
        assertEquals(2, main.viewPager.getCurrentItem());
    }

    /** On API 30+ a folder outside Pictures, DCIM and Movies is written only through a folder grant. */
    @Test
    public void undoIntoAFolderOutsideTheMediaFoldersAsksForThatFolderFirst() throws Exception {
        // Memes lies outside Pictures, DCIM and Movies, and its picture is stamped 5 s ahead of
        // now.
        Media.picture(storage, "Memes/m1.jpg", Color.BLACK, System.currentTimeMillis() + 5000);
        // Four entries: the combined album, Trips, Camera and Memes.
        GalleryFoldersActivity main = open(4);
        select(main, main.albumFragment.foldersRecyclerView, "Memes");
        menu(main, R.id.action_delete);
        main.confirmDialog.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        assertFalse(new File(storage, "Memes/m1.jpg").exists());

        main.snackbarActionText.performClick();
        // Undo does not restore at once here. It opens a permission dialog whose title names the
        // folder's path in parentheses.
        assertTrue(Host.waitFor(() -> main.permissionDialog.isShowing(), 5000));
        assertTrue(((TextView) main.permissionDialog.findViewById(R.id.title_folder)).getText().toString()
                .contains("(" + new File(storage, "Memes").getPath() + ")"));
        // Nothing is restored while the dialog waits, and the trash row is still there.
        assertFalse(new File(storage, "Memes/m1.jpg").exists());
        assertEquals(1, new TrashDatabase(main).getAllPictures().size());

        grantFolder(main, "Memes");
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        Host.settle(100);

        assertEquals(Arrays.asList("m1.jpg"), names("Memes"));
        assertEquals(0, new TrashDatabase(main).getAllPictures().size());
        assertEquals(0, new File(main.getExternalFilesDir(null), "bin/files").list().length);
        // Memes rejoins, so the total is 1 + 2 + 3 = 6.
        assertEquals("[All Pictures 6, Memes 1, Trips 2, Camera 3]", albums(main.imageFolders));
    }

    /** Two such folders restored together: the grant of the one asked for first is not used for the other. */
    @Test
    public void undoIntoTwoFoldersOutsideTheMediaFoldersUsesEachFoldersOwnGrant() throws Exception {
        Media.picture(storage, "Memes/m1.jpg", Color.BLACK, System.currentTimeMillis() + 5000);
        Media.picture(storage, "Notes/n1.jpg", Color.WHITE, System.currentTimeMillis() + 6000);
        // Five entries, since both Memes and Notes join the three sample ones.
        GalleryFoldersActivity main = open(5);
        select(main, main.albumFragment.foldersRecyclerView, "Memes");
        // A second long-press while selecting adds Notes to the selection.
        select(main, main.albumFragment.foldersRecyclerView, "Notes");
        menu(main, R.id.action_delete);
        main.confirmDialog.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));

        main.snackbarActionText.performClick();
        assertTrue(Host.waitFor(() -> main.permissionDialog.isShowing(), 5000));
        // The first request is for Notes. Granting it must restore only n1.jpg and leave the Memes
        // row in the trash.
        grantFolder(main, "Notes");
        assertTrue(Host.waitFor(() -> new File(storage, "Notes/n1.jpg").exists(), 5000));
        Host.settle(100);

        assertEquals(Arrays.asList("n1.jpg"), names("Notes"));
        assertEquals(1, new TrashDatabase(main).getAllPictures().size());
        // The dialog comes back, now naming Memes, because the Notes grant does not cover it.
        assertTrue(main.permissionDialog.isShowing());
        assertTrue(((TextView) main.permissionDialog.findViewById(R.id.title_folder)).getText().toString()
                .contains("(" + new File(storage, "Memes").getPath() + ")"));

        grantFolder(main, "Memes");
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        Host.settle(100);
        assertEquals(Arrays.asList("m1.jpg"), names("Memes"));
        assertEquals(Arrays.asList("n1.jpg"), names("Notes"));
        assertEquals(0, new TrashDatabase(main).getAllPictures().size());
        // Both restored: 1 + 1 + 2 + 3 = 7.
        assertEquals("[All Pictures 7, Notes 1, Memes 1, Trips 2, Camera 3]", albums(main.imageFolders));
    }

    /** The permission dialog's Continue, then the system's folder picker answered with that folder. */
    private void grantFolder(GalleryFoldersActivity main, String folder) {
        // Continue must launch the system folder picker. The 400 ms settle lets that start be
        // recorded.
        main.permissionDialog.findViewById(R.id.button_positive).performClick();
        Host.settle(400);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(GalleryFoldersActivity.REQUEST_TREE, picker.requestCode);
        // The tree URI for the folder, built with the same provider authority and document id that
        // the activity is expected to accept.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY,
                ExternalStorageDocumentsProvider.documentId(new File(storage, folder)));
        // Answers with the picker's usual grant flags, including the persistable one, under the
        // request code checked above.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
    }

    @Test
    public void renameRefusesEmptySlashDotAndTakenNames() throws Exception {
        // Pictures/Beach gives a folder that already exists; its picture is stamped in the past.
        Media.picture(storage, "Pictures/Beach/b.jpg", Color.WHITE, System.currentTimeMillis() - 100000);
        GalleryFoldersActivity main = open(4);
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        menu(main, R.id.action_rename);
        // Empty, whitespace-only, slash-containing and dot-leading names each get the same refusal
        // toast.
        for (String refused : new String[]{"", "  ", "a/b", ".hidden"}) {
            main.folderNameEditText.setText(refused);
            main.renameDialog.findViewById(R.id.button_positive).performClick();
            assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        }
        // "Beach" is already taken by Pictures/Beach, so a different toast comes up.
        main.folderNameEditText.setText("Beach");
        main.renameDialog.findViewById(R.id.button_positive).performClick();
        assertEquals("File already exists..", ShadowToast.getTextOfLatestToast());
        Host.settle(300);

        // After every refusal the dialog stays open and neither folder nor the album list has
        // changed.
        assertTrue(main.renameDialog.isShowing());
        assertEquals(Arrays.asList("beach.jpg", "hills.jpg"), names("Pictures/Trips"));
        assertEquals(Arrays.asList("b.jpg"), names("Pictures/Beach"));
        assertEquals("[All Pictures 6, Trips 2, Camera 3, Beach 1]", albums(main.imageFolders));
    }

    /**
     * The Videos tab takes its own branches. Its only album goes to the bin (the screen must not be
     * left waiting on an empty combined album), comes back with Undo, then goes into the vault.
     */
    @Test
    public void theOnlyVideoAlbumGoesToTheBinComesBackAndGoesIntoTheVault() {
        setPin();
        GalleryFoldersActivity main = open();
        // Index 1 is the Videos tab. Its list is awaited until it shows two rows, All Videos and
        // Clips.
        main.viewPager.setCurrentItem(1);
        assertTrue(Host.waitFor(() -> main.videoFragment.foldersRecyclerView != null
                && main.videoFragment.foldersRecyclerView.getChildCount() == 2, 5000));
        // Each vault file below is compared with this one length.
        long bytes = new File(storage, "Movies/Clips/clip1.mp4").length();
        select(main, main.videoFragment.foldersRecyclerView, "Clips");
        menu(main, R.id.action_delete);
        main.confirmDialog.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        Host.settle(100);
        assertEquals(new ArrayList<String>(), names("Movies/Clips"));
        // The trash table holds the two videos as well.
        assertEquals(2, new TrashDatabase(main).getAllPictures().size());
        // After a bin delete the combined video album stays in the list with 0 items.
        assertEquals("[All Videos 0]", albums(main.videoFolders));
        assertEquals("0", main.videoCountText.getText().toString());
        // The progress dialog and loading view are both gone, so the screen is not left waiting.
        assertFalse(main.progressDialog.isShowing());
        assertEquals(View.GONE, main.loadingView.getVisibility());
        assertFalse(main.selectionMode);
        assertEquals("Undo", main.snackbarActionText.getText().toString());

        main.snackbarActionText.performClick();
        assertTrue(Host.waitFor(() -> !MediaUtils.flagB, 5000));
        Host.settle(100);
        assertEquals(Arrays.asList("clip1.mp4", "clip2.mp4"), names("Movies/Clips"));
        assertEquals(0, new TrashDatabase(main).getAllPictures().size());
        assertEquals(2, mediaRows("Movies/Clips/"));
        assertEquals("[All Videos 2, Clips 2]", albums(main.videoFolders));
        assertEquals("2", main.videoCountText.getText().toString());

        select(main, main.videoFragment.foldersRecyclerView, "Clips");
        menu(main, R.id.action_hide);
        main.moveToVaultDialog.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> !main.moveToVaultDialog.isShowing(), 8000));
        // The video table of the privacy database.
        List<?> rows = new PrivacyDbHelper(main, 2, "videos_db").getVideos();
        assertEquals(2, rows.size());
        for (Object o : rows) {
            PicturePOJO row = (PicturePOJO) o;
            // picturePath keeps the clip's original folder, and outputPath points into the video
            // vault directory.
            assertEquals(new File(storage, "Movies/Clips"), new File(row.picturePath).getParentFile());
            assertEquals(new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos"), new File(row.outputPath).getParentFile());
            assertEquals(bytes, new File(row.outputPath).length());
        }
        assertEquals(new ArrayList<String>(), names("Movies/Clips"));
        assertEquals(0, mediaRows("Movies/Clips/"));
        // After a hide the video list is empty, combined album included, and the no-videos view
        // shows. This differs from the bin case, where "All Videos 0" stayed.
        assertEquals("[]", albums(main.videoFolders));
        assertEquals(View.VISIBLE, main.noVideosView.getVisibility());
        assertEquals("0", main.videoCountText.getText().toString());
    }

    /** The picker takes the combined album's place and leaves out a single selected album; leaving it puts both back. */
    @Test
    public void leavingTheDestinationPickerPutsTheAlbumsBack() {
        GalleryFoldersActivity main = open();
        select(main, main.albumFragment.foldersRecyclerView, "Trips");
        menu(main, R.id.action_copy_move);
        main.bottomSheet.findViewById(R.id.copy_to).performClick();
        assertTrue(Host.waitFor(() -> picker(main) != null && picker(main).getChildCount() == 2, 5000));
        // While picking, the list holds the create entry in place of the combined album and leaves
        // out the selected Trips.
        assertEquals("[Create New Folder 0, Camera 3]", albums(main.imageFolders));
        assertEquals("Copy to", text(main.folderListFragment.getView(), R.id.title));

        // The picker's back button puts the full list back.
        main.folderListFragment.getView().findViewById(R.id.back_btn).performClick();
        Host.settle(200);
        assertEquals("[All Pictures 5, Trips 2, Camera 3]", albums(main.imageFolders));
        // The selection survives leaving the picker; selectedFolders holds full folder paths.
        assertTrue(main.selectionMode);
        assertEquals(Arrays.asList(new File(storage, "Pictures/Trips").getPath()), main.selectedFolders);
        // Camera is unchanged, so leaving the picker copied nothing.
        assertEquals(Arrays.asList("IMG_001.jpg", "IMG_002.jpg", "IMG_003.jpg"), names("DCIM/Camera"));
    }

    // ---------------------------------------------------------------- helpers

    private GalleryFoldersActivity open() {
        // Three entries: the combined album, Trips and Camera.
        return open(3);
    }

    /** The main screen, once its Album tab shows the given number of entries (the combined album included). */
    private static GalleryFoldersActivity open(int entries) {
        // setup().visible() runs the activity to resumed and attaches its window so the
        // RecyclerView lays out children. The wait needs both the data size and the row count to
        // match, within 10 s.
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        assertTrue(Host.waitFor(() -> main.imageFolders.size() == entries && main.albumFragment.foldersRecyclerView != null
                && main.albumFragment.foldersRecyclerView.getChildCount() == entries, 10000));
        return main;
    }

    private static void setPin() {
        // commit writes synchronously, so the PIN keys are in place before the activity reads
        // them.
        f_2.o(RuntimeEnvironment.getApplication()).edit().putString("password", "1234").putBoolean("password_set", true).commit();
    }

    /** A long-press on the album, as the user selects it. */
    private static void select(GalleryFoldersActivity main, RecyclerView list, String name) {
        // Only rows that are laid out can be found, and the assertion checks that the long-press
        // turned selection mode on.
        item(list, name).performLongClick();
        Host.settle(100);
        assertTrue(main.selectionMode);
    }

    /** The selection toolbar's item, through the activity with the real menu. */
    private static void menu(GalleryFoldersActivity main, int id) {
        // Calls onOptionsItemSelected directly with the toolbar menu's item, instead of clicking a
        // view.
        main.onOptionsItemSelected(main.toolbar.getMenu().findItem(id));
        Host.settle(100);
    }

    /** Copy / move, then the sheet's copy or move entry, then the destination in the picker. */
    private static void pickDestination(GalleryFoldersActivity main, int entry, String destination) {
        menu(main, R.id.action_copy_move);
        main.bottomSheet.findViewById(entry).performClick();
        // Waits until the picker has rows, because the fragment and its list are built
        // asynchronously.
        assertTrue(Host.waitFor(() -> picker(main) != null && picker(main).getChildCount() > 0, 5000));
        item(picker(main), destination).performClick();
        Host.settle(100);
    }

    /** The destination list of FolderListFragment, once its view is made. */
    private static RecyclerView picker(GalleryFoldersActivity main) {
        // Null until the fragment exists; its list field can also still be null, and callers treat
        // both as not ready.
        return main.folderListFragment == null ? null : main.folderListFragment.foldersRecyclerView;
    }

    private static View item(RecyclerView list, String name) {
        // Only the currently laid-out children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(text(child, R.id.folder_name))) return child;
        }
        // An AssertionError naming the album fails the test when no visible row matches.
        throw new AssertionError("no album " + name);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Null when the view has no child with that id.
        return view == null ? null : view.getText().toString();
    }

    private static String albums(List<ImageFolder> folders) {
        List<String> out = new ArrayList<>();
        for (ImageFolder folder : folders) {
            // Uses the loaded images' count when the list is filled, and pictureCount otherwise.
            // The picker's create entry, for example, prints "Create New Folder 0".
            out.add(folder.folderName + " " + (folder.images.isEmpty() ? folder.pictureCount : folder.images.size()));
        }
        return out.toString();
    }

    private List<String> names(String folder) {
        // list() returns null for a missing folder, so a missing folder and an empty one both give
        // an empty list.
        String[] names = new File(storage, folder).list();
        List<String> out = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        out.sort(null);
        return out;
    }

    /** Rows the media provider lists for a folder. */
    private static int mediaRows(String relativePath) {
        // Counts MediaStore rows whose RELATIVE_PATH matches exactly, trailing slash included. The
        // media_type > 0 condition leaves out rows that are not media.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.RELATIVE_PATH + "=? AND media_type>0", new String[]{relativePath}, null)) {
            return cursor.getCount();
        }
    }
}
