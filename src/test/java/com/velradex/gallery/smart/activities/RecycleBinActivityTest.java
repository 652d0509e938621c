/*
 * Robolectric tests of the recycle bin list and its viewer, reached the way a user reaches them.
 * openBin starts the main folders screen, waits for its albums and opens the bin from the drawer,
 * and viewerOf taps a row to open FullScreenBinFilesActivity. Items get into the bin through
 * putInBin, so each test starts from the state a delete in the app leaves behind. Tests then
 * restore items or delete them for good, from the list or the viewer, and check the device file,
 * the bin file, the trash rows and the lists kept in prefs under "PIC" and "VIDEO". The last test
 * goes all the way from the launcher through favouriting and deleting in an album to the bin.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.gallery.ui.MediaUtils;
import app.privacy.TrashDatabase;
import app.privacy2.RecycleBinItemFragment;
import cache.PictureCache;
import host.ExternalStorageDocumentsProvider;
import host.Host;
import host.Media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recycle bin: its list (RecycleBinActivity) and its viewer (FullScreenBinFilesActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinActivityTest {
    /**
     * Root of the device storage from Host.setUp(); sample paths such as DCIM/Camera/IMG_001.jpg
     * are relative to it.
     */
    private File storage;
    /**
     * Read by stored() to check the lists under "PIC" and "VIDEO" after a restore.
     */
    private SharedPreferences prefs;

    /**
     * Runs before each test: new storage holding the sample media, media access granted, and the
     * cached picture list cleared.
     */
    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        Media.makeSamples(storage);
        Host.grantMedia();
        prefs = com.bumptech.glide.f_2.o(RuntimeEnvironment.getApplication());
        // The cache is reached through a static instance, so without this line a list cached
        // during an earlier test would carry over into this one.
        PictureCache.instance.pictures = null;
    }

    @Test
    public void theBinListsWhatWasDeletedAndATapShowsItInTheBinViewerWhereAVideoPlays() throws Exception {
        // The picture goes in first and the video second, so position 1 in both the list and the
        // viewer is the video.
        putInBin("DCIM/Camera/IMG_001.jpg", false);
        PicturePOJO video = putInBin("Movies/Clips/clip1.mp4", false);
        RecycleBinActivity bin = openBin();
        assertEquals(2, bin.recyclerView.getChildCount());
        assertEquals("RecycleBin", bin.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, bin.bottomNavigation.getVisibility());
        assertEquals(View.GONE, bin.noFilesText.getVisibility());

        FullScreenBinFilesActivity viewer = openViewer(bin, 1);
        assertEquals(2, viewer.pagerAdapter.getCount());
        // The viewer opens on the position that was tapped.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        RecycleBinItemFragment page = (RecycleBinItemFragment) viewer.pagerAdapter.getItem(1);
        assertEquals(video.outputPath, page.path);
        assertEquals(View.VISIBLE, page.videoLayout.getVisibility());
        // The video page starts playing without a tap; this works because putInBin registered
        // media info for the clip.
        assertTrue(Host.waitFor(() -> page.videoView.isPlaying(), 3000));

        viewer.viewPager.setCurrentItem(0);
        assertTrue(Host.waitFor(() -> viewer.position == 0, 3000));
        RecycleBinItemFragment picture = (RecycleBinItemFragment) viewer.pagerAdapter.getItem(0);
        assertEquals(View.VISIBLE, picture.imageLayout.getVisibility());
        // On a picture page the bottom bar starts invisible, and a tap on the image makes it
        // visible.
        assertEquals(View.INVISIBLE, viewer.bottomLayout.getVisibility());
        picture.imageView.performClick();
        assertEquals(View.VISIBLE, viewer.bottomLayout.getVisibility());
    }

    /** The system ends the app while the viewer shows a picture next to a video paused partway, and brings it back. */
    @Test
    public void aVideoPausedAndSwipedAwayInTheViewerKeepsItsPlaceWhenTheSystemRestoresTheViewer() throws Exception {
        PicturePOJO video = putInBin("Movies/Clips/clip1.mp4", false);
        putInBin("DCIM/Camera/IMG_001.jpg", false);
        // MediaInfo(600000, 0) replaces the 1000 ms that putInBin set for the same file, so the
        // clip is now 600 s long and a seek to 240 s falls inside it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.outputPath), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<FullScreenBinFilesActivity> viewer = viewerOf(openBin(), 0);
        RecycleBinItemFragment page = (RecycleBinItemFragment) viewer.get().pagerAdapter.getItem(0);
        assertEquals(video.outputPath, page.path);
        assertTrue(Host.waitFor(() -> page.videoView.isPlaying(), 3000));
        // The seek to 240000 ms comes before the controller's turn button is pressed, so the
        // position is set when the button acts.
        page.videoView.seekTo(240000);
        page.mediaController.findViewById(R.id.turn_button_layout).performClick();
        // Moving to page 1 takes the video off screen before the recreate.
        viewer.get().viewPager.setCurrentItem(1);
        assertTrue(Host.waitFor(() -> viewer.get().position == 1, 3000));

        // After recreate the pages are new fragments, so the video's fragment is found by its path
        // among all of them.
        viewer.recreate();
        RecycleBinItemFragment restored = null;
        for (Object f : viewer.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof RecycleBinItemFragment && video.outputPath.equals(((RecycleBinItemFragment) f).path)) restored = (RecycleBinItemFragment) f;
        }
        UniversalVideoView restoredVideo = restored.videoView;
        // The restored player must report the full 600000 ms and still be at 240000 ms, where it
        // was left.
        assertTrue(Host.waitFor(() -> restoredVideo.getDuration() == 600000, 3000));
        assertEquals(240000, restoredVideo.getCurrentPosition());
    }

    @Test
    public void restoringTheSelectedItemsPutsThemBackWithTheirFavouriteMark() throws Exception {
        // The bytes are read before putInBin deletes the file, so the restored copy can be
        // compared byte for byte.
        byte[] pictureBytes = Files.readAllBytes(new File(storage, "DCIM/Camera/IMG_001.jpg").toPath());
        PicturePOJO picture = putInBin("DCIM/Camera/IMG_001.jpg", true);
        PicturePOJO video = putInBin("Movies/Clips/clip1.mp4", true);
        PicturePOJO kept = putInBin("Pictures/Trips/beach.jpg", false);
        RecycleBinActivity bin = openBin();

        // A long press starts selection with row 0, laidOut waits for the redraw, and the tap on
        // row 1 adds it, giving 2 selected: the picture and the video, not beach.jpg.
        bin.recyclerView.getChildAt(0).performLongClick();
        laidOut(bin.recyclerView);
        bin.recyclerView.getChildAt(1).performClick();
        assertEquals("2 Selected", bin.toolbar.getTitle().toString());
        bin.findViewById(R.id.restore_selected_images_layout).performClick();
        // Both conditions are awaited so that the checks below run only after the whole restore
        // has finished.
        assertTrue(Host.waitFor(() -> bin.pictures.size() == 1 && !bin.progressDialog.isShowing(), 5000));

        assertArrayEquals(pictureBytes, Files.readAllBytes(new File(picture.picturePath).toPath()));
        assertTrue(new File(video.picturePath).exists());
        assertFalse(new File(picture.outputPath).exists());
        assertFalse(new File(video.outputPath).exists());
        // Only beach.jpg keeps a trash row, and each restored favourite is in the list for its
        // kind: the picture under "PIC" and the video under "VIDEO".
        assertEquals(List.of(kept.picturePath), paths(trashRows()));
        assertEquals(List.of(picture.picturePath), paths(stored("PIC")));
        assertEquals(List.of(video.picturePath), paths(stored("VIDEO")));
        assertEquals("Files restore successfully. ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bin.recyclerView.getAdapter().getItemCount());
        assertEquals("RecycleBin", bin.toolbar.getTitle().toString());

        // A back press after the restore finishes the bin with RESULT_OK for the screen that
        // started it.
        bin.onBackPressed();
        assertTrue(bin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bin).getResultCode());
    }

    @Test
    public void aFolderOutsidePicturesDcimAndMoviesIsRestoredThroughTheFolderTheUserGrants() throws Exception {
        // The file lies outside Pictures, DCIM and Movies, which is the case this test is about.
        Media.picture(storage, "Download/Saved/note.jpg", Color.MAGENTA, System.currentTimeMillis());
        PicturePOJO note = putInBin("Download/Saved/note.jpg", false);
        RecycleBinActivity bin = openBin();
        bin.recyclerView.getChildAt(0).performLongClick();
        bin.findViewById(R.id.restore_selected_images_layout).performClick();
        // Before restoring, the bin shows a dialog whose title names the folder in parentheses,
        // for this file "(<storage>/Download/Saved)".
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title_folder) != null, 5000));
        Dialog access = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) access.findViewById(R.id.title_folder)).getText().toString().contains("(" + note.picturePath.replace("/note.jpg", "") + ")"));
        // Nothing has been restored before a grant is given.
        assertFalse(new File(note.picturePath).exists());

        // The user picks another folder first: the app says so and asks again.
        access.findViewById(R.id.button_positive).performClick();
        ShadowActivity.IntentForResult picker = nextPicker(bin);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(300, picker.requestCode);
        // Granting primary:Download, the parent rather than the folder itself, is not accepted:
        // subTitle2 shows the folder that was picked, and the reselect dialog opens.
        shadowOf(bin).receiveResult(picker.intent, Activity.RESULT_OK, grant("primary:Download"));
        assertEquals(new File(storage, "Download").getAbsolutePath(), bin.subTitle2.getText().toString());
        assertTrue(bin.reselectDialog.isShowing());
        bin.reselectDialog.findViewById(R.id.reselect_button).performClick();
        picker = nextPicker(bin);
        assertEquals(300, picker.requestCode);
        // After the wrong grant the file is still not back.
        assertFalse(new File(note.picturePath).exists());

        // Granting primary:Download/Saved restores the note: the file comes back with content, its
        // bin file and trash row are gone, and the empty-list text shows.
        shadowOf(bin).receiveResult(picker.intent, Activity.RESULT_OK, grant("primary:Download/Saved"));
        assertTrue(Host.waitFor(() -> bin.pictures.isEmpty(), 5000));
        assertTrue(new File(note.picturePath).length() > 0);
        assertFalse(new File(note.outputPath).exists());
        assertTrue(trashRows().isEmpty());
        assertEquals(View.VISIBLE, bin.noFilesText.getVisibility());
    }

    @Test
    public void restoringTheShownItemInTheViewerPutsItBackAndTheListDropsIt() throws Exception {
        putInBin("DCIM/Camera/IMG_001.jpg", false);
        // The favourite goes in second, so it is the item at position 1 that the viewer opens on.
        PicturePOJO favourite = putInBin("DCIM/Camera/IMG_002.jpg", true);
        RecycleBinActivity bin = openBin();
        FullScreenBinFilesActivity viewer = openViewer(bin, 1);

        viewer.restoreButton.performClick();
        // The viewer's list drops from 2 items to 1 once the restore ends.
        assertTrue(Host.waitFor(() -> viewer.files.size() == 1, 5000));
        assertTrue(new File(favourite.picturePath).exists());
        assertFalse(new File(favourite.outputPath).exists());
        // The one remaining trash row is IMG_001's, and the restored favourite has been added
        // under "PIC".
        assertEquals(1, trashRows().size());
        assertEquals(List.of(favourite.picturePath), paths(stored("PIC")));
        assertEquals("File restore successfully. ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, viewer.pagerAdapter.getCount());

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // The bin was built on its own by Robolectric, so the viewer's result is passed to it by
        // hand, using the request code 200 the bin started the viewer with.
        bin.onActivityResult(200, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(1, bin.pictures.size());
        assertFalse(bin.pictures.get(0).picturePath.equals(favourite.picturePath));
        assertTrue(bin.restored);
    }

    @Test
    public void theViewerAsksForTheFolderWhenTheShownItemsFolderNeedsAccess() throws Exception {
        Media.picture(storage, "Download/Saved/note.jpg", Color.MAGENTA, System.currentTimeMillis());
        PicturePOJO note = putInBin("Download/Saved/note.jpg", false);
        RecycleBinActivity bin = openBin();
        FullScreenBinFilesActivity viewer = openViewer(bin, 0);

        viewer.restoreButton.performClick();
        // needsCopy must be set and the access dialog showing before its positive button is
        // pressed.
        assertTrue(Host.waitFor(() -> viewer.needsCopy && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        ShadowActivity.IntentForResult picker = nextPicker(viewer);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The viewer asks for the folder with request code 500, where the list asks with 300.
        assertEquals(500, picker.requestCode);
        shadowOf(viewer).receiveResult(picker.intent, Activity.RESULT_OK, grant("primary:Download/Saved"));
        // With the right folder granted, the viewer finishes by itself and sets isRestored to true
        // in its result.
        assertTrue(Host.waitFor(viewer::isFinishing, 5000));
        assertTrue(new File(note.picturePath).length() > 0);
        assertTrue(trashRows().isEmpty());
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("isRestored", false));
    }

    @Test
    public void selectAllThenDeleteRemovesTheBinFilesForGoodAfterTheConfirm() throws Exception {
        PicturePOJO first = putInBin("DCIM/Camera/IMG_001.jpg", false);
        PicturePOJO second = putInBin("Pictures/Trips/beach.jpg", false);
        RecycleBinActivity bin = openBin();

        // Select-all marks both items at once and checks the all-items checkbox.
        bin.findViewById(R.id.select_all_bin_layout).performClick();
        assertEquals("2 Selected", bin.toolbar.getTitle().toString());
        assertTrue(((CheckBox) bin.findViewById(R.id.checkbox_all)).isChecked());
        // The latest dialog is noted before the delete, so nextDialog waits for a new one rather
        // than returning an older dialog that is still recorded.
        Dialog before = ShadowDialog.getLatestDialog();
        bin.findViewById(R.id.delete_images_layout).performClick();
        Dialog confirm = nextDialog(before);
        assertEquals("Delete?", ((TextView) confirm.findViewById(R.id.confirm_dialog_title)).getText().toString());
        assertEquals("Are you sure want to permanently delete files?", ((TextView) confirm.findViewById(R.id.confirm_dialog_message)).getText().toString());
        confirm.findViewById(R.id.button_positive).performClick();
        // Both the empty list and the toast are awaited, so neither is checked before it has
        // appeared.
        assertTrue(Host.waitFor(() -> bin.pictures.isEmpty() && "Files deleted successfully. ".equals(ShadowToast.getTextOfLatestToast()), 5000));

        assertFalse(new File(first.outputPath).exists());
        assertFalse(new File(second.outputPath).exists());
        // The device file was already deleted by putInBin; deleting for good must not bring it
        // back.
        assertFalse(new File(first.picturePath).exists());
        assertTrue(trashRows().isEmpty());
        assertEquals(View.VISIBLE, bin.noFilesText.getVisibility());
        // With the bin empty, the bottom bar is gone and the title goes back to "RecycleBin".
        assertEquals(View.GONE, bin.bottomNavigation.getVisibility());
        assertEquals("RecycleBin", bin.toolbar.getTitle().toString());
    }

    @Test
    public void nothingSelectedOrACancelledConfirmLeavesTheBinAsItWas() throws Exception {
        PicturePOJO first = putInBin("DCIM/Camera/IMG_001.jpg", false);
        putInBin("Pictures/Trips/beach.jpg", false);
        RecycleBinActivity bin = openBin();

        // With nothing selected, each button only shows a toast. The two texts differ ("Atleast"
        // and "At least"), so each check tells which button answered.
        bin.findViewById(R.id.delete_images_layout).performClick();
        assertTrue(Host.waitFor(() -> "Please Select Atleast One Image..".equals(ShadowToast.getTextOfLatestToast()), 3000));
        bin.findViewById(R.id.restore_selected_images_layout).performClick();
        assertTrue(Host.waitFor(() -> "Please Select At least One Image..".equals(ShadowToast.getTextOfLatestToast()), 3000));

        bin.findViewById(R.id.select_all_bin_layout).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        bin.findViewById(R.id.delete_images_layout).performClick();
        Dialog confirm = nextDialog(before);
        // Cancelling closes the dialog; after the settle, both items, both rows and the bin file
        // are still there.
        confirm.findViewById(R.id.button_negative).performClick();
        assertFalse(confirm.isShowing());
        Host.settle(300);
        assertEquals(2, bin.pictures.size());
        assertEquals(2, trashRows().size());
        assertTrue(new File(first.outputPath).exists());

        // A second tap on select-all ends the selection.
        bin.findViewById(R.id.select_all_bin_layout).performClick();
        assertTrue(bin.selectedPaths.isEmpty());
        assertFalse(bin.selectionMode);
        assertEquals("RecycleBin", bin.toolbar.getTitle().toString());
    }

    @Test
    public void deletingTheShownItemInTheViewerForGoodClosesItWhenNoneIsLeft() throws Exception {
        PicturePOJO only = putInBin("DCIM/Camera/IMG_001.jpg", false);
        RecycleBinActivity bin = openBin();
        FullScreenBinFilesActivity viewer = openViewer(bin, 0);

        Dialog before = ShadowDialog.getLatestDialog();
        viewer.deleteButton.performClick();
        // The message for one file differs from the list's wording for several files.
        Dialog confirm = nextDialog(before);
        assertEquals("Are you sure want to permanently delete this file?", ((TextView) confirm.findViewById(R.id.confirm_dialog_message)).getText().toString());
        confirm.findViewById(R.id.button_positive).performClick();
        // With no item left, the viewer finishes by itself.
        assertTrue(Host.waitFor(viewer::isFinishing, 3000));
        assertFalse(new File(only.outputPath).exists());
        assertTrue(trashRows().isEmpty());

        // The viewer's result reaches the bin by hand here too, and the bin then shows its empty
        // text.
        bin.onActivityResult(200, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertTrue(bin.pictures.isEmpty());
        assertEquals(View.VISIBLE, bin.noFilesText.getVisibility());
    }

    // ---- The whole way, from the start ----

    @Test
    public void fromTheStartAUserFavouritesAPhotoDeletesTwoRestoresOneAndDeletesTheOtherForGood() throws Exception {
        GalleryFoldersActivity main = startMain();
        // The Camera album card opens ImageDisplayActivity from the intent the main screen started
        // for a result; three rows are expected in it.
        View camera = cardNamed(main.albumFragment.foldersRecyclerView, "Camera");
        camera.performClick();
        Intent albumIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ImageDisplayActivity album = Robolectric.buildActivity(ImageDisplayActivity.class, albumIntent).setup().visible().get();
        assertTrue(Host.waitFor(() -> album.recyclerView.getChildCount() == 3, 5000));

        // A photo favoured in the viewer is under Favourites.
        album.recyclerView.getChildAt(0).performClick();
        Intent viewerIntent = shadowOf(album).getNextStartedActivity();
        ActivityController<FullscreenActivity> viewerController = Robolectric.buildActivity(FullscreenActivity.class, viewerIntent).setup().visible();
        FullscreenActivity viewer = viewerController.get();
        // The wait covers both the menu item and the pictures, because the shown picture's path is
        // read from pictures before the favourite item is chosen.
        assertTrue(Host.waitFor(() -> viewer.toolbar.getMenu().findItem(R.id.viewer_favourite) != null && viewer.pictures != null, 5000));
        String favourite = viewer.pictures.get(viewer.viewPager.getCurrentItem()).picturePath;
        viewer.onOptionsItemSelected(viewer.toolbar.getMenu().findItem(R.id.viewer_favourite));
        viewer.onBackPressed();
        // The viewer is destroyed before Favourites opens, so the favourite mark is checked after
        // the viewer has fully closed.
        viewerController.pause().stop().destroy();
        main.findViewById(R.id.favorites).performClick();
        FavouriteListClass favourites = Robolectric.buildActivity(FavouriteListClass.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        assertTrue(Host.waitFor(() -> favourites.picturesFragment != null && favourites.picturesFragment.recyclerView != null
                && favourites.picturesFragment.recyclerView.getChildCount() == 1, 5000));
        assertEquals(List.of(favourite), paths(favourites.pictures));

        // Two pictures deleted in the album are in the bin.
        album.recyclerView.getChildAt(1).performLongClick();
        laidOut(album.recyclerView);
        if (album.dragSelectionDialog.isShowing()) album.dragSelectionDialog.dismiss();
        album.recyclerView.getChildAt(2).performClick();
        List<String> deleted = new ArrayList<>();
        // The selected paths are copied before the delete, so they are still known when the files
        // are checked afterwards.
        for (Object path : album.selectedPaths) deleted.add(path.toString());
        MenuItem delete = album.toolbar.getMenu().findItem(R.id.album_delete);
        Dialog before = ShadowDialog.getLatestDialog();
        album.onOptionsItemSelected(delete);
        nextDialog(before).findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> "Files moved to recycle bin".equals(album.snackBarText.getText().toString()), 5000));
        for (String path : deleted) assertFalse(new File(path).exists());

        RecycleBinActivity bin = openFromDrawer(main);
        assertEquals(2, bin.pictures.size());
        // Counting the matching paths, rather than comparing lists, lets the bin show the two
        // deleted pictures in either order.
        assertEquals(deleted.size(), paths(bin.pictures).stream().filter(deleted::contains).count());

        // One restored, the other deleted for good.
        String restoredPath = bin.pictures.get(0).picturePath;
        String binPathOfOther = bin.pictures.get(1).outputPath;
        bin.recyclerView.getChildAt(0).performLongClick();
        bin.findViewById(R.id.restore_selected_images_layout).performClick();
        assertTrue(Host.waitFor(() -> bin.pictures.size() == 1 && !bin.progressDialog.isShowing(), 5000));
        assertTrue(new File(restoredPath).exists());
        bin.recyclerView.getChildAt(0).performLongClick();
        before = ShadowDialog.getLatestDialog();
        bin.findViewById(R.id.delete_images_layout).performClick();
        nextDialog(before).findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> bin.pictures.isEmpty(), 5000));
        assertFalse(new File(binPathOfOther).exists());
        assertTrue(trashRows().isEmpty());
        // Camera ends with 2 files: the 3 it started with, minus the 2 deleted, plus the 1
        // restored.
        assertEquals(2, new File(storage, "DCIM/Camera").list().length);
    }

    // ---- helpers ----

    /** From the launcher to the main screen. */
    private GalleryFoldersActivity startMain() throws Exception {
        // The launcher intent is matched against this app's own activities, and the class of the
        // first match is the first screen built.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Intent next = new Intent(launch).setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = null;
        // Follows each started activity in turn, for at most 5 hops, until the main screen: each
        // hop builds the class named by the intent and waits for it to start the next one.
        for (int hop = 0; !(activity instanceof GalleryFoldersActivity) && hop < 5; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity current = Robolectric.buildActivity(type, next).setup().visible().get();
            activity = current;
            // The break skips the wait for a next activity, which is not expected once the main
            // screen is reached.
            if (current instanceof GalleryFoldersActivity) break;
            assertTrue(Host.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 5000));
            next = shadowOf(current).getNextStartedActivity();
        }
        // If 5 hops pass without reaching the main screen, activity holds another class and this
        // cast throws ClassCastException.
        GalleryFoldersActivity main = (GalleryFoldersActivity) activity;
        assertTrue(Host.waitFor(() -> main.albumFragment != null && main.albumFragment.foldersRecyclerView != null
                && main.albumFragment.foldersRecyclerView.getChildCount() > 0, 5000));
        return main;
    }

    /**
     * Returns the first laid-out card whose folder_name text equals name. Rows without that view
     * are skipped, and if nothing matches an AssertionError fails the test.
     */
    private static View cardNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.folder_name);
            if (text != null && name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no album " + name);
    }

    /** The main screen, then its drawer's "Recycle bin". */
    private RecycleBinActivity openBin() {
        ActivityController<GalleryFoldersActivity> mainController = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible();
        assertTrue(Host.waitFor(() -> mainController.get().albumFragment != null && mainController.get().albumFragment.foldersRecyclerView != null
                && mainController.get().albumFragment.foldersRecyclerView.getChildCount() > 0, 5000));
        RecycleBinActivity bin = openFromDrawer(mainController.get());
        // The main screen is paused, has its state saved and is stopped, as happens to a screen
        // the bin covers; it is left stopped, not destroyed.
        mainController.pause().saveInstanceState(new Bundle()).stop();
        return bin;
    }

    /**
     * Opens the bin from the drawer entry, checks that it was started for a result with code 108,
     * builds it from that intent, and waits until the adapter is set and every picture has a row.
     */
    private RecycleBinActivity openFromDrawer(GalleryFoldersActivity main) {
        main.findViewById(R.id.recycle_bin).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecycleBinActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(108, started.requestCode);
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, started.intent).setup().visible().get();
        assertTrue(Host.waitFor(() -> bin.binAdapter != null && bin.recyclerView.getChildCount() == bin.pictures.size(), 5000));
        return bin;
    }

    /**
     * For tests that need only the activity, not its controller.
     */
    private FullScreenBinFilesActivity openViewer(RecycleBinActivity bin, int position) {
        return viewerOf(bin, position).get();
    }

    /** A tap on the list's item at position opens the bin viewer there. */
    private ActivityController<FullScreenBinFilesActivity> viewerOf(RecycleBinActivity bin, int position) {
        bin.recyclerView.getChildAt(position).performClick();
        ShadowActivity.IntentForResult started = shadowOf(bin).getNextStartedActivityForResult();
        assertEquals(FullScreenBinFilesActivity.class.getName(), started.intent.getComponent().getClassName());
        // 200 is the request code the later tests pass back to the bin's onActivityResult.
        assertEquals(200, started.requestCode);
        ActivityController<FullScreenBinFilesActivity> viewer = Robolectric.buildActivity(FullScreenBinFilesActivity.class, started.intent).setup().visible();
        // The buttons are wired 1.2 s after the pages are set.
        assertTrue(Host.waitFor(() -> viewer.get().restoreButton.hasOnClickListeners(), 5000));
        return viewer;
    }

    /**
     * What the album and the viewers do on delete: the file copied into the bin folder as <millis><name>, recorded
     * in the trash table (favourite marked 1), and the original removed from the device.
     */
    private PicturePOJO putInBin(String relative, boolean favourite) throws Exception {
        File original = new File(storage, relative);
        // Only a name ending in .mp4 is treated as a video.
        boolean video = relative.endsWith(".mp4");
        // The bin file is named with the current milliseconds in front of the file name, as in
        // <millis>IMG_001.jpg.
        File binFile = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/bin/files/",
                System.currentTimeMillis() + original.getName());
        // Creates the bin folder when the first file goes into it.
        binFile.getParentFile().mkdirs();
        Files.copy(original.toPath(), binFile.toPath());
        if (video) {
            // The device's decoder knows the clip.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(binFile.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        PicturePOJO picture = new PicturePOJO(original.getAbsolutePath());
        picture.outputPath = binFile.getAbsolutePath();
        // cropSourcePath holds the bare file name, and exifOrientation carries the favourite mark
        // as 1, or -1 when the item is not a favourite.
        picture.cropSourcePath = original.getName();
        picture.folderName = original.getParentFile().getName();
        picture.mimeType = video ? "video/*" : "image/*";
        picture.exifOrientation = favourite ? 1 : -1;
        TrashDatabase trash = new TrashDatabase(RuntimeEnvironment.getApplication());
        // prepareDatabase is called before every insert, on a new TrashDatabase each time.
        trash.prepareDatabase();
        trash.insert(picture);
        // The device file is deleted through its media uri, found by path as an image or a video,
        // so both the provider and the storage lose it; the assert confirms the file is gone.
        Uri uri = video ? MediaUtils.getVideoUriByPath(RuntimeEnvironment.getApplication(), original.getAbsolutePath())
                : MediaUtils.getImageUriByPath(RuntimeEnvironment.getApplication(), original.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().delete(uri, null, null);
        assertFalse(original.exists());
        // Sleeping 2 ms makes the next call's milliseconds larger, so bin files made one after
        // another get distinct, increasing prefixes.
        Thread.sleep(2);
        return picture;
    }

    /** Waits for the list's next layout pass, as a user's next tap comes after it. */
    private static void laidOut(RecyclerView list) {
        assertTrue(Host.waitFor(() -> !list.hasPendingAdapterUpdates() && !list.isLayoutRequested(), 3000));
    }

    /** Waits for a dialog other than before to show, and returns it. */
    private static Dialog nextDialog(Dialog before) {
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the activity to start one for a result (the folder picker), and returns it. */
    private static ShadowActivity.IntentForResult nextPicker(Activity activity) {
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5000));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** What the folder picker returns for a folder the user picks. */
    private static Intent grant(String documentId) {
        // Builds a tree uri on the external storage authority for a document id such as
        // "primary:Download/Saved", with the read, write and persistable flags a picker result
        // carries.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, documentId);
        return new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    /**
     * Opens a new TrashDatabase each call, so the rows returned are the ones stored at that
     * moment.
     */
    private static List<PicturePOJO> trashRows() {
        return new TrashDatabase(RuntimeEnvironment.getApplication()).getAllPictures();
    }

    /**
     * Reads the JSON under key, fails with the key as the message when nothing is stored, and
     * parses it with Gson into a list of PicturePOJO.
     */
    private List<PicturePOJO> stored(String key) {
        String json = prefs.getString(key, null);
        assertNotNull(key, json);
        return new Gson().fromJson(json, new TypeToken<ArrayList<PicturePOJO>>() { }.getType());
    }

    /**
     * Maps items to their picturePath; every element is cast to PicturePOJO, so any other type
     * throws ClassCastException.
     */
    private static List<String> paths(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) out.add(((PicturePOJO) o).picturePath);
        return out;
    }
}
