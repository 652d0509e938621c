/*
 * Robolectric tests that drive the main gallery screen through its real activity lifecycle against
 * a prepared storage folder, and check what a user would see. Each test starts from setUp, which
 * takes the storage root from Host.setUp and lays out an existing vault tree. The test then builds
 * the activity, grants or refuses media access, and waits on background loading with Host.waitFor
 * or Host.settle before it reads views. The helpers at the end start the screen and wait for its
 * albums, open menu dialogs and confirm them, and read folder names and counts out of a
 * RecyclerView by forcing a layout.
 */
package com.velradex.gallery.smart.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.ui.MediaUtils;
import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: start, media access, albums, opening one, search, order and layout, sizes, storage, file changes. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFoldersActivityTest {
    /**
     * Root of the test device's storage as returned by Host.setUp; every sample path and the vault
     * tree are built under it.
     */
    private File storage;
    /**
     * Store the tests read the screen's kept choices from ("sortString", "viewType", "spanCount",
     * "showFolderValue"); one test also writes to it before a second start.
     */
    private SharedPreferences prefs;

    /**
     * Runs before each test, so every test begins with the vault tree present; no access is
     * granted here, so a test that does not call Host.grantMedia starts without media access.
     */
    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        prefs = f_2.o(RuntimeEnvironment.getApplication());
        // The app was opened before: its vault folder tree is there, so the start does not build it again.
        File tree = new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder");
        // Makes 95 folders VAULTFOLDER0000000 to VAULTFOLDER0000094, each 18 characters long (11
        // letters plus seven zero-padded digits), holding only an images folder; the first test
        // relies on that length to pick them out.
        for (int i = 0; i < 95; i++) new File(tree, String.format("VAULTFOLDER%07d", i) + "/images").mkdirs();
        // Together with the next folder, this brings the top-level count to 95 + 2 = 97, the exact
        // number the first test expects after the screen's own setup.
        new File(tree, "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images").mkdirs();
        new File(tree, "DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos").mkdirs();
    }

    /** The launcher forwards to the main screen with its three tabs, and the vault folder tree is made. */
    @Test
    public void openingTheAppShowsTheTabsAndMakesTheVaultTree() throws Exception {
        Host.setUp();
        // A device's working directory is "/", where the app's relative "Documents/..." checks find nothing;
        // vault screens run by other tests in this JVM may have made that folder in the test's working directory.
        deleteTree(new File(new File(System.getProperty("user.dir")), "Documents/Gallery Smart"));
        // Samples and access are ready before the splash runs, so the main screen built from the
        // forwarded intent has media to load.
        Media.makeSamples(storage);
        Host.grantMedia();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's forwarded intent is captured rather than followed, then reused to build the
        // main screen so it gets what a real launch would pass.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GalleryFoldersActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class, next).setup().visible().get();

        assertEquals(3, main.tabLayout.getTabCount());
        assertEquals("Album", main.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Videos", main.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Privacy", main.tabLayout.getTabAt(2).getText().toString());
        File tree = new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder");
        // The vault setup runs as an AsyncTask; waiting up to 20 seconds for FINISHED keeps the
        // test from reading the tree while it is still being filled.
        assertTrue(Host.waitFor(() -> main.folderSetupTask.getStatus() == AsyncTask.Status.FINISHED, 20000));
        String[] entries = tree.list();
        assertEquals(97, entries.length);
        assertTrue(new File(tree, "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images").isDirectory());
        assertTrue(new File(tree, "DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos").isDirectory());
        for (String entry : entries) {
            // Only 18-character entries, the numbered ones, are checked; setUp gave them just an
            // images folder, so each videos folder must come from the screen's start. The entry
            // name is the assertion message.
            if (entry.length() == 18) {
                assertTrue(entry, new File(tree, entry + "/images").isDirectory() && new File(tree, entry + "/videos").isDirectory());
            }
        }
    }

    /** Without media access the app asks for it and the tabs say so; once granted, the albums load. */
    @Test
    public void withoutAccessTheAppAsksAndLoadsOnceGranted() throws Exception {
        Media.makeSamples(storage);
        // Built with no grant, so the start must ask for access instead of loading.
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_MEDIA_VIDEO));
        // Gives the fragments time to show their need-permission text before it is checked.
        Host.settle(300);
        TextView needPermission = main.albumFragment.permissionText;
        assertEquals(View.VISIBLE, needPermission.getVisibility());
        assertEquals("Allow access to your photos and videos to see them here", needPermission.getText().toString());
        assertEquals(View.VISIBLE, main.videoFragment.permissionText.getVisibility());
        // A null adapter shows that no album list was built without access.
        assertNull(main.albumFragment.adapter);

        Host.grantMedia();
        // Answers the same request, with its own code, as if the user granted every permission
        // asked for; Host.grantMedia just before makes the grant real for the loading that
        // follows.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted(asked.requestedPermissions.length));
        // Loading after the grant is asynchronous; three image albums and two video albums for the
        // samples means both tabs reloaded.
        assertTrue(Host.waitFor(() -> names(main.albumFragment.foldersRecyclerView).size() == 3
                && names(main.videoFragment.foldersRecyclerView).size() == 2, 8000));
        assertEquals(View.GONE, needPermission.getVisibility());
        assertEquals(Arrays.asList("All Pictures", "Trips", "Camera"), names(main.albumFragment.foldersRecyclerView));
    }

    /** A tap on the "need permission" text asks again. */
    @Test
    public void theNeedPermissionTextAsksAgain() {
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        // The request made at start carries code 34.
        assertEquals(34, shadowOf(main).getLastRequestedPermission().requestCode);
        main.albumFragment.permissionText.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // A tap makes a new request under code 33, so the two request paths are told apart by
        // their code.
        assertEquals(33, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));
    }

    /** Refused, the access text explains before asking again; refused for good, it and a dialog lead to this app's settings page, and access given there loads the albums. */
    @Test
    public void refusedForGoodTheAccessTextLeadsToTheSettingsPage() throws Exception {
        Media.makeSamples(storage);
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        // The same permission list the start asked for is refused below, so the result matches a
        // real refusal of that request.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // With the rationale flag on, the refusal counts as one that may still be explained, not a
        // final one.
        for (String permission : asked) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        main.onRequestPermissionsResult(34, asked, refused);
        main.albumFragment.permissionText.performClick();
        Dialog why = ShadowDialog.getLatestDialog();
        // tap returns how many views show the text; 1 makes sure the explanation appears once and
        // that the click lands on it.
        assertEquals(1, tap(why, "To use this feature, please allow Gallery Smart to Access storage"));
        tap(why, "Not Now");
        assertFalse(why.isShowing());
        // "Not Now" closes the explanation, and the screen answers with this toast instead of
        // asking.
        assertEquals("Sorry..please allow storage permission in app settings", ShadowToast.getTextOfLatestToast());
        main.videoFragment.permissionText.performClick();
        // "Continue" in the video tab's explanation asks again; the short settle lets the request
        // go out before its code, 33, is read.
        tap(ShadowDialog.getLatestDialog(), "Continue");
        Host.settle(150);
        assertEquals(33, shadowOf(main).getLastRequestedPermission().requestCode);

        // Turning the rationale flag off before the second refusal makes it look final, which is
        // what brings up the settings dialog.
        for (String permission : asked) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        main.onRequestPermissionsResult(33, asked, refused);
        // Clearing earlier started intents makes the next read return the one started by the
        // dialog's positive button.
        shadowOf(main).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(50);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        main.videoFragment.permissionText.performClick();
        // Once access is refused for good, the access text itself opens the app details page for a
        // result, with code 34.
        ShadowActivity.IntentForResult page = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(34, page.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        Host.grantMedia();
        // The page comes back cancelled, yet the albums load because access was granted meanwhile;
        // the screen goes by the current grant, not by the result code.
        shadowOf(main).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.waitFor(() -> names(main.albumFragment.foldersRecyclerView).size() == 3, 8000));
    }

    /** Below Android 11 the app asks for storage writes; a first refusal of that, with its rationale still to be shown, is not taken for a final one. */
    @Test
    public void belowAndroid11AFirstRefusalShowsNoSettingsDialog() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 29 through reflection so the start takes its path below Android 11;
        // the finally block puts it back so later tests in the same JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            main.onRequestPermissionsResult(34, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
            // No latest dialog at all means the first refusal brought up no settings dialog.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Clicks the dialog's view that shows text, and tells how many show it. */
    private static int tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when no view shows the text, so a wrong text fails the test at once
        // instead of clicking nothing.
        found.get(0).performClick();
        return found.size();
    }

    /** One card per album with its count and newest picture, the combined album first, in both tabs. */
    @Test
    public void albumsAndVideoAlbumsShowTheirCountsAndCovers() throws Exception {
        Media.makeSamples(storage);
        // Setting clip1 ten seconds back makes clip2 the newer clip, which is why clip2 is the
        // Clips cover below.
        new File(storage, "Movies/Clips/clip1.mp4").setLastModified(System.currentTimeMillis() - 10000);
        GalleryFoldersActivity main = startMain();
        RecyclerView albums = main.albumFragment.foldersRecyclerView;
        assertEquals(Arrays.asList("All Pictures", "Trips", "Camera"), names(albums));
        // The combined album counts every picture: Trips' 2 plus Camera's 3 gives 5.
        assertEquals(Arrays.asList("5", "2", "3"), texts(albums, R.id.count_of_pics));
        List<ImageFolder> folders = main.imageFolders;
        // The combined album takes the newest picture of all folders as its cover; here that is
        // Trips' hills.jpg, so the first two covers are the same file.
        assertEquals(new File(storage, "Pictures/Trips/hills.jpg").getAbsolutePath(), folders.get(0).coverPath);
        assertEquals(new File(storage, "Pictures/Trips/hills.jpg").getAbsolutePath(), folders.get(1).coverPath);
        assertEquals(new File(storage, "DCIM/Camera/IMG_003.jpg").getAbsolutePath(), folders.get(2).coverPath);
        assertEquals(new File(storage, "DCIM/Camera").getAbsolutePath(), folders.get(2).folderPath);
        assertEquals("5", ((TextView) main.findViewById(R.id.image_count_text)).getText().toString());

        // Switching to the video tab fills its list; the wait covers the asynchronous load of two
        // video albums.
        main.viewPager.setCurrentItem(1);
        RecyclerView videos = main.videoFragment.foldersRecyclerView;
        assertTrue(Host.waitFor(() -> videos.getChildCount() == 2, 4000));
        assertEquals(Arrays.asList("All Videos", "Clips"), names(videos));
        assertEquals(Arrays.asList("2", "2"), texts(videos, R.id.count_of_pics));
        assertEquals(new File(storage, "Movies/Clips/clip2.mp4").getAbsolutePath(), main.videoFolders.get(1).coverPath);
        assertEquals("2", ((TextView) main.findViewById(R.id.video_count_text)).getText().toString());
        // With the video tab current, mediaCountText shows the video total 2, not the 5 pictures.
        assertEquals("2", main.mediaCountText.getText().toString());
    }

    /** No media at all shows the "No images" and "No videos" texts. */
    @Test
    public void noMediaShowsTheEmptyTexts() {
        Host.grantMedia();
        // Access is granted but no samples are made, so both loads end empty and show their texts.
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        assertTrue(Host.waitFor(() -> main.albumFragment.noDataText.getVisibility() == View.VISIBLE
                && main.videoFragment.noDataText.getVisibility() == View.VISIBLE, 8000));
        assertEquals("No images", main.albumFragment.noDataText.getText().toString());
        assertEquals("No videos", main.videoFragment.noDataText.getText().toString());
    }

    /** A tap on an album opens the album screen with that folder. */
    @Test
    public void tappingAnAlbumOpensIt() throws Exception {
        Media.makeSamples(storage);
        GalleryFoldersActivity main = startMain();
        // Position 2 is Camera, the third card after All Pictures and Trips.
        main.albumFragment.foldersRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageDisplayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(GalleryFoldersActivity.REQUEST_ALBUM, started.requestCode);
        assertEquals(new File(storage, "DCIM/Camera").getAbsolutePath(), started.intent.getStringExtra("folderPath"));
        assertEquals("Camera", started.intent.getStringExtra("folderName"));
        // folderPosition carries the adapter position of the tapped card, here 2.
        assertEquals(2, started.intent.getIntExtra("folderPosition", -1));
        assertFalse(started.intent.getBooleanExtra("isVideos", true));

        main.viewPager.setCurrentItem(1);
        assertTrue(Host.waitFor(() -> main.videoFragment.foldersRecyclerView.getChildCount() == 2, 4000));
        // Position 0 in the video tab is the combined All Videos album; tabPosition 1 tells the
        // album screen which tab opened it.
        main.videoFragment.foldersRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("All Videos", started.intent.getStringExtra("folderName"));
        assertTrue(started.intent.getBooleanExtra("isVideos", false));
        assertEquals(1, started.intent.getIntExtra("tabPosition", -1));
    }

    /** The search shows the albums whose name holds the text, a "no result" view, and all albums again when closed. */
    @Test
    public void searchFiltersTheAlbums() throws Exception {
        Media.makeSamples(storage);
        // A second folder whose name holds "trip" gives the search two matches.
        Media.picture(storage, "Pictures/Trip notes/a.jpg", Color.BLACK, System.currentTimeMillis() - 9000);
        GalleryFoldersActivity main = startMain();
        // Clicking the search button expands the SearchView so its input can take text.
        main.searchView.findViewById(androidx.appcompat.R.id.search_button).performClick();
        // Upper-case "TRIP" still finds "Trips" and "Trip notes", so matching ignores case; the
        // combined album is not among the results.
        main.searchInputView.setText("TRIP");
        Host.settle(100);
        RecyclerView results = main.albumFragment.searchRecyclerView;
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, main.albumFragment.foldersRecyclerView.getVisibility());
        assertEquals(Arrays.asList("Trips", "Trip notes"), names(results));

        // A text that matches no name hides the results list and shows noSearchLayout instead.
        main.searchInputView.setText("zzz");
        Host.settle(100);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, main.albumFragment.noSearchLayout.getVisibility());

        // Back while searching closes the search rather than finishing the activity, which the
        // next checks confirm.
        main.onBackPressed();
        Host.settle(100);
        assertFalse(main.isSearching);
        assertFalse(main.isFinishing());
        assertEquals(View.GONE, main.albumFragment.noSearchLayout.getVisibility());
        assertEquals(View.VISIBLE, main.albumFragment.foldersRecyclerView.getVisibility());
        // Four albums: All Pictures, Trips, Camera and Trip notes.
        assertEquals(4, names(main.albumFragment.foldersRecyclerView).size());
    }

    /** The sort dialog orders the albums and keeps the order in "sortString". */
    @Test
    public void sortDialogOrdersAlbumsAndKeepsTheOrder() throws Exception {
        Media.makeSamples(storage);
        // "Big" is newest-last in the default order but first by name, so the name sort visibly
        // changes the list.
        Media.picture(storage, "Pictures/Big/a.png", Color.BLACK, System.currentTimeMillis() - 9000);
        GalleryFoldersActivity main = startMain();
        assertEquals(Arrays.asList("All Pictures", "Trips", "Camera", "Big"), names(main.albumFragment.foldersRecyclerView));

        // By name ascending, All Pictures keeps position 0 and the rest go Big, Camera, Trips.
        choose(main, R.id.action_sort, main.sortDialog, R.id.sort_by_name, R.id.ascending);
        assertEquals("NameAsc", prefs.getString("sortString", null));
        assertEquals(Arrays.asList("All Pictures", "Big", "Camera", "Trips"), names(main.albumFragment.foldersRecyclerView));

        choose(main, R.id.action_sort, main.sortDialog, R.id.sort_by_size, R.id.descending);
        assertEquals("SizeDesc", prefs.getString("sortString", null));
        List<ImageFolder> folders = main.imageFolders;
        // Position 0 is left out because the combined album stays first in every order; positions
        // 1 to 3 are compared by dateAdded, descending.
        assertTrue(folders.get(1).dateAdded >= folders.get(2).dateAdded && folders.get(2).dateAdded >= folders.get(3).dateAdded);
        // The adapter shows imageFolders in the same order, so the list and the data agree at each
        // position.
        assertEquals(names(main.albumFragment.foldersRecyclerView).get(1), folders.get(1).folderName);

        // Cancel keeps the applied order and the dialog shows it again.
        main.onOptionsItemSelected(menu(main).findItem(R.id.action_sort));
        // Picking date then cancelling must leave both the kept value and the dialog's checked
        // button at the applied size order.
        main.sortDialog.findViewById(R.id.sort_by_date).performClick();
        main.sortDialog.findViewById(R.id.button_negative).performClick();
        assertEquals("SizeDesc", prefs.getString("sortString", null));
        main.onOptionsItemSelected(menu(main).findItem(R.id.action_sort));
        assertEquals(R.id.sort_by_size, main.sortRadioGroup.getCheckedRadioButtonId());
    }

    /** List view and two columns are kept in "viewType" and "spanCount", and the next start uses them. */
    @Test
    public void viewTypeAndColumnsAreKeptForTheNextStart() throws Exception {
        Media.makeSamples(storage);
        GalleryFoldersActivity main = startMain();
        // grid_2 picks two columns for the grid.
        choose(main, R.id.action_columns, main.displayOptionDialog, R.id.grid_2);
        assertEquals(2, prefs.getInt("spanCount", -1));
        assertEquals(2, ((GridLayoutManager) main.albumFragment.foldersRecyclerView.getLayoutManager()).getSpanCount());
        choose(main, R.id.action_view_type, main.viewOptionDialog, R.id.list);
        assertEquals("List", prefs.getString("viewType", null));
        assertFalse(main.albumFragment.foldersRecyclerView.getLayoutManager() instanceof GridLayoutManager);

        // NameDesc written straight into the store checks that the next start reads the order from
        // it: descending names put Trips before Camera, with All Pictures still first.
        prefs.edit().putString("sortString", "NameDesc").apply();
        GalleryFoldersActivity again = startMain();
        RecyclerView albums = again.albumFragment.foldersRecyclerView;
        // GridLayoutManager extends LinearLayoutManager, so the check must exclude the grid; the
        // instanceof test alone would pass for a grid too.
        assertTrue(albums.getLayoutManager() instanceof LinearLayoutManager && !(albums.getLayoutManager() instanceof GridLayoutManager));
        assertEquals(Arrays.asList("All Pictures", "Trips", "Camera"), names(albums));
        assertEquals(R.id.list, again.appliedViewOption);
        again.viewPager.setCurrentItem(1);
        assertTrue(Host.waitFor(() -> again.videoFragment.foldersRecyclerView.getChildCount() == 2, 4000));
        // The video tab follows the kept list view as well, not only the album tab.
        assertFalse(again.videoFragment.foldersRecyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    /** The drawer's "show folder size" shows each album's size and is kept in "showFolderValue". */
    @Test
    public void folderSizesShowAndHideFromTheDrawer() throws Exception {
        Media.makeSamples(storage);
        GalleryFoldersActivity main = startMain();
        RecyclerView albums = main.albumFragment.foldersRecyclerView;
        // Position 1 is Trips; its size text stays hidden while the setting is off.
        assertEquals(View.GONE, albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folderSize).getVisibility());

        // Each click on the drawer item flips the setting; the settle gives the adapters time to
        // redraw.
        main.findViewById(R.id.show_folder_size).performClick();
        Host.settle(200);
        assertTrue(prefs.getBoolean("showFolderValue", false));
        TextView size = albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folderSize);
        assertEquals(View.VISIBLE, size.getVisibility());
        // The text shown is the folder's displayName, in kilobytes for these small sample files.
        assertEquals(main.imageFolders.get(1).displayName, size.getText().toString());
        assertTrue(size.getText().toString().endsWith("KB"));

        main.findViewById(R.id.show_folder_size).performClick();
        Host.settle(200);
        assertFalse(prefs.getBoolean("showFolderValue", true));
        assertEquals(View.GONE, albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folderSize).getVisibility());
    }

    /** The drawer shows the used and total space of the device's storage. */
    @Test
    public void theDrawerShowsUsedAndTotalStorage() throws Exception {
        // The device's data partition: 100,000,000 blocks of 4 KiB (381.5 GiB), a quarter of them free.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000_000, 25_000_000, 25_000_000);
        Media.makeSamples(storage);
        GalleryFoldersActivity main = startMain();
        // internalStorageText is filled asynchronously; waiting for it keeps the test from opening
        // the drawer before the numbers exist.
        assertTrue(Host.waitFor(() -> main.internalStorageText != null, 4000));
        // A home item press opens the drawer, as the toolbar's navigation button would.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        Host.waitFor(() -> main.drawerLayout.isDrawerOpen(main.drawerView), 2000);
        // Used space is 75,000,000 blocks × 4096 bytes = 307,200,000,000 bytes, divided by 2^30
        // gives 286.1; the total 409,600,000,000 bytes gives 381.5. So "GB" here means units of
        // 2^30 bytes, shown with one decimal.
        assertEquals("286.1 GB / 381.5 GB", main.internalStorageView.getText().toString());
        // Progress is the used share in percent: 75,000,000 of 100,000,000 blocks gives 75.
        assertEquals(75, main.internalStorageBar.getProgress());
        assertEquals(Color.WHITE, main.internalStorageBar.getProgressTintList().getDefaultColor());
        // the storage changes while the app is open: the text follows, as the bar does
        main.drawerLayout.closeDrawer(main.drawerView, false);
        // Half the blocks free now: 50,000,000 × 4096 / 2^30 = 190.7 used and a bar at 50, read
        // when the drawer opens again.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000_000, 50_000_000, 50_000_000);
        main.drawerLayout.openDrawer(main.drawerView, false);
        assertEquals("190.7 GB / 381.5 GB", main.internalStorageView.getText().toString());
        assertEquals(50, main.internalStorageBar.getProgress());
    }

    /** A picture added outside the app shows in its album when the user comes back. */
    @Test
    public void albumsFollowFilesChangedOutsideTheApp() throws Exception {
        Media.makeSamples(storage);
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<GalleryFoldersActivity> controller = startMainController();
        GalleryFoldersActivity main = controller.get();
        String camera = new File(storage, "DCIM/Camera").getAbsolutePath();
        // Waiting for the observers before the new file is written lets its creation be seen.
        assertTrue(Host.waitFor(() -> main.fileObservers.size() >= 2, 4000));

        Media.picture(storage, "DCIM/Camera/IMG_004.jpg", Color.WHITE, System.currentTimeMillis());
        // Seeing the Camera path in MediaUtils.selectedItems shows the change was picked up before
        // the user comes back.
        assertTrue(Host.waitFor(() -> MediaUtils.selectedItems.contains(camera), 8000));
        // Pause then resume stands for leaving the app and returning, which is when the changed
        // album is reloaded.
        controller.pause().resume();
        // Camera now holds the newest picture and may move ahead of Trips, so a count of 4 is
        // accepted at position 1 or 2.
        assertTrue(Host.waitFor(() -> "4".equals(text(main.albumFragment.foldersRecyclerView, 1, R.id.count_of_pics))
                || "4".equals(text(main.albumFragment.foldersRecyclerView, 2, R.id.count_of_pics)), 8000));
        // The combined album grows from 5 to 6 with the one new picture.
        assertEquals("6", text(main.albumFragment.foldersRecyclerView, 0, R.id.count_of_pics));
        assertEquals("6", ((TextView) main.findViewById(R.id.image_count_text)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private static ActivityController<GalleryFoldersActivity> startMainController() {
        // Access is granted before the build, so every test using this helper starts with the
        // albums loading.
        Host.grantMedia();
        ActivityController<GalleryFoldersActivity> controller = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible();
        GalleryFoldersActivity main = controller.get();
        // Waits up to 8 seconds until the album list shows at least one card and the video adapter
        // exists, so callers can read both tabs.
        assertTrue(Host.waitFor(() -> main.albumFragment.foldersRecyclerView != null
                && main.albumFragment.foldersRecyclerView.getChildCount() > 0 && main.videoFoldersAdapter != null, 8000));
        return controller;
    }

    private static GalleryFoldersActivity startMain() {
        return startMainController().get();
    }

    /** The toolbar's menu as the app made it. */
    private static Menu menu(GalleryFoldersActivity main) {
        // The menu may be created after the activity is visible, so this waits up to 2 seconds for
        // it.
        assertTrue(Host.waitFor(() -> main.optionsMenu != null, 2000));
        return main.optionsMenu;
    }

    /** Opens a dialog from the menu, clicks the buttons and confirms. */
    private static void choose(GalleryFoldersActivity main, int menuItem, android.app.Dialog dialog, int... buttons) {
        // A true return means the screen handled the item and showed its dialog.
        assertTrue(main.onOptionsItemSelected(menu(main).findItem(menuItem)));
        assertTrue(dialog.isShowing());
        // Buttons are clicked in the order given, such as a sort field followed by a direction.
        for (int button : buttons) dialog.findViewById(button).performClick();
        dialog.findViewById(R.id.button_positive).performClick();
        assertFalse(dialog.isShowing());
        Host.settle(200);
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there; children go first because a directory that still holds files is not deleted.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    private static int[] granted(int count) {
        // Sized to the request so every permission asked for reads as granted.
        int[] results = new int[count];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }

    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.folder_name);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // An empty list while the list or its adapter is missing lets waiting conditions poll
        // before loading ends.
        if (list == null || list.getAdapter() == null) return texts;
        // Measuring and laying out at 1080 × 4000 makes the RecyclerView bind holders for the
        // items that fit; without a layout, findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list, i, id));
        }
        return texts;
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound holder, such as an item outside the laid-out area.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
