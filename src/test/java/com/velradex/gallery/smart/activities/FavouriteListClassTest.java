/*
 * Robolectric tests of the favourites screen, always opened through the main screen's drawer by
 * openFavourites, so it gets the same intent a user's tap gives. Favourites are seeded as Gson
 * JSON lists of PicturePOJO under the PIC and VIDEO preference keys, or made by favouring a photo
 * in the viewer. Each test then reads back the screen's public fields, toolbar title and
 * preferences. setUp gives each test a new storage root with sample media and media access, and
 * clears the shared picture cache. Shares are checked by resolving each content URI back to its
 * file path through the media provider.
 */
package com.velradex.gallery.smart.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cache.ImageCache;
import cache.PictureCache;
import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: reached from the main screen's drawer, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteListClassTest {
    /**
     * Storage root from Host.setUp; path() resolves every relative sample path against it.
     */
    private File storage;
    private SharedPreferences prefs;
    /**
     * Kept by openFavourites so a test can recreate the same screen.
     */
    private ActivityController<FavouriteListClass> favouritesController;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        Media.makeSamples(storage);
        Host.grantMedia();
        // Seeded favourites and dialog choices are written to and read from these preferences.
        prefs = com.bumptech.glide.f_2.o(RuntimeEnvironment.getApplication());
        // A fresh start of the app: no list left in the process-wide cache by an earlier screen.
        PictureCache.instance.pictures = null;
    }

    @Test
    public void aPhotoFavouredInTheViewerIsListedUnderFavouritesAndATapOpensIt() {
        // The viewer opens on the Camera album at its first photo and is then swiped to the
        // second, so the favourite is not simply the first picture.
        Intent viewerIntent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class)
                .putExtra("folderPath", path("DCIM/Camera")).putExtra("folderName", "Camera").putExtra("position", 0);
        ActivityController<FullscreenActivity> viewerController = Robolectric.buildActivity(FullscreenActivity.class, viewerIntent).setup().visible();
        FullscreenActivity viewer = viewerController.get();
        // The favourite item is pressed only after the pictures, the pager's adapter and the
        // toolbar's favourite item all exist.
        assertTrue(Host.waitFor(() -> viewer.pictures != null && viewer.viewPager.getAdapter() != null
                && viewer.toolbar.getMenu().findItem(R.id.viewer_favourite) != null, 5000));
        viewer.viewPager.setCurrentItem(1);
        assertTrue(Host.waitFor(() -> viewer.currentIndex == 1, 3000));
        String shown = viewer.pictures.get(viewer.viewPager.getCurrentItem()).picturePath;
        viewer.onOptionsItemSelected(viewer.toolbar.getMenu().findItem(R.id.viewer_favourite));
        // The viewer is torn down before the favourites screen starts, so that screen reads the
        // favourite only from what the viewer left behind.
        viewerController.pause().stop().destroy();

        FavouriteListClass favourites = openFavourites();
        assertEquals(1, favourites.pictures.size());
        RecyclerView list = favourites.picturesFragment.recyclerView;
        assertEquals(1, list.getChildCount());
        // The row's pic_name is the bare file name, not the full path the viewer holds.
        assertEquals(new File(shown).getName(), ((TextView) list.getChildAt(0).findViewById(R.id.pic_name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), opened.getComponent().getClassName());
        // Position 0 indexes the favourites list, not the Camera album, and with the favourite
        // flag the viewer opened from it holds just that one picture.
        assertEquals(0, opened.getIntExtra("position", -1));
        assertTrue(opened.getBooleanExtra("favourite", false));
        FullscreenActivity favouriteViewer = Robolectric.buildActivity(FullscreenActivity.class, opened).setup().visible().get();
        assertTrue(Host.waitFor(() -> favouriteViewer.viewPager.getAdapter() != null, 5000));
        assertEquals(1, favouriteViewer.pictures.size());
        assertEquals(shown, favouriteViewer.pictures.get(0).picturePath);
    }

    @Test
    public void aFavouriteWhoseFileIsGoneIsDroppedFromTheListAndFromThePreference() {
        // Three picture favourites, of which gone.jpg has no file, plus one video, so the test
        // sees both the dropped entry and the untouched VIDEO list.
        saveFavourites("PIC", "DCIM/Camera/IMG_001.jpg", "DCIM/Camera/gone.jpg", "Pictures/Trips/beach.jpg");
        saveFavourites("VIDEO", "Movies/Clips/clip1.mp4");
        FavouriteListClass favourites = openFavourites();
        assertEquals(List.of(path("DCIM/Camera/IMG_001.jpg"), path("Pictures/Trips/beach.jpg")), paths(favourites.pictures));
        // The PIC preference is rewritten too, keeping the survivors in their stored order, so a
        // later start does not meet the missing file again.
        assertEquals(List.of(path("DCIM/Camera/IMG_001.jpg"), path("Pictures/Trips/beach.jpg")), paths(stored("PIC")));
        assertEquals(2, favourites.picturesFragment.recyclerView.getChildCount());
        assertEquals(List.of(path("Movies/Clips/clip1.mp4")), paths(favourites.videos));
    }

    @Test
    public void withNoFavouritesBothTabsSayThereAreNone() {
        FavouriteListClass favourites = openFavourites();
        // Two tabs, pictures then videos; with nothing stored, the pictures tab shows its empty
        // text instead of rows.
        assertEquals(2, favourites.tabLayout.getTabCount());
        assertEquals(android.view.View.VISIBLE, favourites.picturesFragment.emptyView.getVisibility());
        assertEquals(favourites.getString(R.string.no_favourite_pictures), favourites.picturesFragment.emptyView.getText().toString());
    }

    @Test
    public void longPressSelectsAndSelectAllThenShareSendsTheContentUrisOfAll() {
        saveFavourites("PIC", "DCIM/Camera/IMG_001.jpg", "DCIM/Camera/IMG_002.jpg", "Pictures/Trips/beach.jpg");
        FavouriteListClass favourites = openFavourites();
        RecyclerView list = favourites.picturesFragment.recyclerView;

        // Long-pressing the second row makes the selection start at IMG_002 and not at the top.
        list.getChildAt(1).performLongClick();
        // Waits until the select_all item exists and the list has laid out its selection change,
        // so later getChildAt calls see settled rows.
        assertTrue(Host.waitFor(() -> favourites.toolbar.getMenu().findItem(R.id.select_all) != null
                && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested(), 3000));
        // The first long press shows the drag hint; its "don't show again" is kept.
        assertTrue(favourites.dragSelectionDialog.isShowing());
        ((RadioButton) favourites.dragSelectionDialog.findViewById(R.id.radio_show_message)).setChecked(true);
        favourites.dragSelectionDialog.findViewById(R.id.button_positive).performClick();
        assertFalse(favourites.dragSelectionDialog.isShowing());
        assertTrue(prefs.getBoolean("dragDialog", false));
        // The title counts the selection: one item gives "1 Selected".
        assertEquals("1 Selected", favourites.toolbar.getTitle().toString());
        assertEquals(List.of(path("DCIM/Camera/IMG_002.jpg")), favourites.selectedPictures);

        // In selection mode a plain tap adds the third row instead of opening it, so the count
        // goes from 1 to 2.
        list.getChildAt(2).performClick();
        assertEquals("2 Selected", favourites.toolbar.getTitle().toString());
        MenuItem selectAll = favourites.toolbar.getMenu().findItem(R.id.select_all);
        // Select all takes in the one row not yet chosen, so the count goes from 2 to 3.
        favourites.onOptionsItemSelected(selectAll);
        assertEquals("3 Selected", favourites.toolbar.getTitle().toString());

        favourites.onOptionsItemSelected(favourites.toolbar.getMenu().findItem(R.id.share_favourite_items));
        Intent share = shadowOf(favourites).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("*/*", share.getType());
        assertEquals("Here are some files.", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each stream is a content URI, and mediaPathOf turns it back into a file path. The i-th
        // URI must match the i-th entry of selectedPictures, so order matters.
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("content", uris.get(i).getScheme());
            assertEquals(favourites.selectedPictures.get(i), mediaPathOf(uris.get(i)));
        }
    }

    @Test
    public void draggingAfterTheLongPressSelectsEveryItemPassedOverAndBackingOffLetsThemGo() {
        saveFavourites("PIC", "DCIM/Camera/IMG_001.jpg", "DCIM/Camera/IMG_002.jpg", "DCIM/Camera/IMG_003.jpg");
        // With the hint already dismissed for good, the long press goes straight to selecting.
        prefs.edit().putBoolean("dragDialog", true).commit();
        FavouriteListClass favourites = openFavourites();
        RecyclerView list = favourites.picturesFragment.recyclerView;
        // ACTION_DOWN is sent before the long press, so the list has a touch in progress that the
        // later moves continue.
        drag(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
        list.getChildAt(0).performLongClick();
        assertFalse(favourites.dragSelectionDialog.isShowing());
        // Moves are dispatched only after the selection change is laid out, so child positions are
        // current.
        assertTrue(Host.waitFor(() -> !list.hasPendingAdapterUpdates() && !list.isLayoutRequested(), 3000));
        drag(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
        drag(list, MotionEvent.ACTION_MOVE, list.getChildAt(2));
        assertEquals(3, favourites.selectedPictures.size());
        assertEquals("3 Selected", favourites.toolbar.getTitle().toString());
        // Backing from the third row to the second releases IMG_003; the first two stay, in the
        // order they were picked.
        drag(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
        drag(list, MotionEvent.ACTION_UP, list.getChildAt(1));
        assertEquals(List.of(path("DCIM/Camera/IMG_001.jpg"), path("DCIM/Camera/IMG_002.jpg")), favourites.selectedPictures);
        assertEquals("2 Selected", favourites.toolbar.getTitle().toString());
    }

    @Test
    public void theVideosTabOpensTheVideoPlayerAndSharesVideoUris() {
        saveFavourites("VIDEO", "Movies/Clips/clip1.mp4", "Movies/Clips/clip2.mp4");
        FavouriteListClass favourites = openFavourites();
        // The wait covers tabPosition becoming 1, the video fragment's list existing and both of
        // its rows drawn, all before any tap.
        favourites.tabLayout.getTabAt(1).select();
        assertTrue(Host.waitFor(() -> favourites.tabPosition == 1 && favourites.videosFragment.recyclerView != null
                && favourites.videosFragment.recyclerView.getChildCount() == 2, 3000));
        RecyclerView list = favourites.videosFragment.recyclerView;
        list.getChildAt(1).performClick();
        Intent play = shadowOf(favourites).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), play.getComponent().getClassName());
        // Videos go to FullScreenVideoActivity with the row index under VideoPosition, not under
        // position as pictures do.
        assertEquals(1, play.getIntExtra("VideoPosition", -1));
        assertTrue(play.getBooleanExtra("favourite", false));

        list.getChildAt(0).performLongClick();
        assertTrue(Host.waitFor(() -> favourites.toolbar.getMenu().findItem(R.id.share_favourite_items) != null, 3000));
        favourites.onOptionsItemSelected(favourites.toolbar.getMenu().findItem(R.id.share_favourite_items));
        Intent share = shadowOf(favourites).getNextStartedActivity();
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // A video segment in the path tells a video URI from an image one; if the check fails, its
        // message shows the URI.
        assertTrue(uris.get(0).toString(), uris.get(0).getPathSegments().contains("video"));
        assertEquals(path("Movies/Clips/clip1.mp4"), mediaPathOf(uris.get(0)));
    }

    @Test
    public void theColumnsAndViewTypeDialogsSaveTheChoiceAndReportItToTheMainScreen() {
        saveFavourites("PIC", "DCIM/Camera/IMG_001.jpg", "DCIM/Camera/IMG_002.jpg");
        FavouriteListClass favourites = openFavourites();

        // Picks List in the view type dialog; viewType and viewTypeId are saved when it closes.
        favourites.onOptionsItemSelected(favourites.toolbar.getMenu().findItem(R.id.fav_viewType));
        assertTrue(favourites.viewTypesDialog.isShowing());
        ((RadioButton) favourites.viewTypesDialog.findViewById(R.id.list)).setChecked(true);
        favourites.viewTypesDialog.findViewById(R.id.button_positive).performClick();
        assertEquals("List", prefs.getString("viewType", null));
        assertEquals(R.id.list, prefs.getInt("viewTypeId", 0));
        assertTrue(favourites.picturesFragment.recyclerView.getLayoutManager() instanceof LinearLayoutManager);
        // GridLayoutManager extends LinearLayoutManager, so both checks are needed to prove a
        // plain list.
        assertFalse(favourites.picturesFragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);

        // Choosing columns while the list shows goes back to the grid.
        favourites.onOptionsItemSelected(favourites.toolbar.getMenu().findItem(R.id.fav_columns));
        assertTrue(favourites.columnsDialog.isShowing());
        ((RadioButton) favourites.columnsDialog.findViewById(R.id.grid_4)).setChecked(true);
        favourites.columnsDialog.findViewById(R.id.button_positive).performClick();
        assertEquals(4, prefs.getInt("spanCount", 0));
        assertEquals(R.id.grid_4, prefs.getInt("columnId", 0));
        // Choosing columns also writes viewType back to Grid, so the next start shows the grid.
        assertEquals("Grid", prefs.getString("viewType", null));
        RecyclerView.LayoutManager manager = favourites.picturesFragment.recyclerView.getLayoutManager();
        assertTrue(manager instanceof GridLayoutManager);
        assertEquals(4, ((GridLayoutManager) manager).getSpanCount());

        // A cancelled choice changes nothing.
        favourites.onOptionsItemSelected(favourites.toolbar.getMenu().findItem(R.id.fav_columns));
        ((RadioButton) favourites.columnsDialog.findViewById(R.id.grid_2)).setChecked(true);
        favourites.columnsDialog.findViewById(R.id.button_negative).performClick();
        assertEquals(4, prefs.getInt("spanCount", 0));
        // Cancel restores columnId, so grid_2 is neither saved nor remembered.
        assertEquals(R.id.grid_4, favourites.columnId);

        favourites.onBackPressed();
        assertTrue(favourites.isFinishing());
        Intent result = shadowOf(favourites).getResultIntent();
        // Back returns both changes to the main screen: isColumnsChanged with spanCount 4, and
        // isViewTypesChanged with the final type Grid, not List.
        assertTrue(result.getBooleanExtra("isColumnsChanged", false));
        assertEquals(4, result.getIntExtra("spanCount", 0));
        assertTrue(result.getBooleanExtra("isViewTypesChanged", false));
        assertEquals("Grid", result.getStringExtra("type"));
    }

    @Test
    public void cancellingTheColumnsDialogAfterTwoChangesBringsBackTheColumnsItOpenedWith() {
        saveFavourites("PIC", "DCIM/Camera/IMG_001.jpg");
        FavouriteListClass favourites = openFavourites();
        MenuItem columns = favourites.toolbar.getMenu().findItem(R.id.fav_columns);
        // Two changes inside one open dialog follow; cancel must undo both, not only the last.
        favourites.onOptionsItemSelected(columns);
        ((RadioButton) favourites.columnsDialog.findViewById(R.id.grid_2)).setChecked(true);
        ((RadioButton) favourites.columnsDialog.findViewById(R.id.grid_4)).setChecked(true);
        favourites.columnsDialog.findViewById(R.id.button_negative).performClick();
        // grid_3 is the column choice in effect when the dialog opened, with nothing saved before.
        assertEquals(R.id.grid_3, favourites.columnId);
        favourites.onOptionsItemSelected(columns);
        assertTrue(((RadioButton) favourites.columnsDialog.findViewById(R.id.grid_3)).isChecked());
    }

    @Test
    public void aRecreatedScreenShowsTheFavouriteAndItsPicturesTabTakesANewColumnCount() {
        saveFavourites("PIC", "DCIM/Camera/IMG_001.jpg");
        openFavourites();
        // recreate() destroys this instance and builds a new one, as a configuration change does;
        // every field below is read from the new instance.
        FavouriteListClass favourites = favouritesController.recreate().get();
        assertTrue(Host.waitFor(() -> favourites.viewPager.getAdapter() != null && favourites.picturesFragment != null
                && favourites.picturesFragment.recyclerView != null && favourites.picturesFragment.recyclerView.getChildCount() == 1, 5000));
        RecyclerView list = favourites.picturesFragment.recyclerView;
        assertTrue(list.isShown());
        assertEquals("IMG_001.jpg", ((TextView) list.getChildAt(0).findViewById(R.id.pic_name)).getText().toString());
        favourites.onOptionsItemSelected(favourites.toolbar.getMenu().findItem(R.id.fav_columns));
        ((RadioButton) favourites.columnsDialog.findViewById(R.id.grid_4)).setChecked(true);
        favourites.columnsDialog.findViewById(R.id.button_positive).performClick();
        // The list fetched after the recreate is the one the new column count reaches: 4 spans.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void leavingFavouritesFromThePicturesTabGivesBackBothAllFoldersToTheMainScreen() {
        FavouriteListClass favourites = openFavourites();
        assertEquals(0, favourites.tabPosition);
        assertNotNull(favourites.allPicturesFolder);
        assertNotNull(favourites.allVideosFolder);
        favourites.onBackPressed();
        assertTrue(favourites.isFinishing());
        // After back from the pictures tab, the shared ImageCache starts both folder lists with an
        // all-items folder: All Pictures first among pictures, All Videos first among videos.
        assertEquals("All Pictures", ((ImageFolder) ImageCache.getInstance().pictureFolders.get(0)).folderName);
        assertEquals("All Videos", ((ImageFolder) ImageCache.getInstance().videoFolders.get(0)).folderName);
    }

    /** The main screen, then its drawer's "Favourites", as a user opens it. */
    private FavouriteListClass openFavourites() {
        // The main screen must have drawn at least one folder before the drawer is used.
        ActivityController<GalleryFoldersActivity> mainController = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible();
        GalleryFoldersActivity main = mainController.get();
        assertTrue(Host.waitFor(() -> main.albumFragment != null && main.albumFragment.foldersRecyclerView != null
                && main.albumFragment.foldersRecyclerView.getChildCount() > 0, 5000));
        main.findViewById(R.id.favorites).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FavouriteListClass.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused, has its state saved and is stopped, as happens when the
        // favourites screen covers it; it is not destroyed.
        mainController.pause().saveInstanceState(new Bundle()).stop();
        favouritesController = Robolectric.buildActivity(FavouriteListClass.class, intent).setup().visible();
        FavouriteListClass favourites = favouritesController.get();
        // Ready means the toolbar menu exists and the pictures list shows exactly as many rows as
        // there are favourites, 0 when the list is null.
        assertTrue(Host.waitFor(() -> favourites.picturesFragment != null && favourites.picturesFragment.recyclerView != null
                && favourites.viewPager.getAdapter() != null && favourites.toolbar.getMenu().size() > 0
                && favourites.picturesFragment.recyclerView.getChildCount() == (favourites.pictures == null ? 0 : favourites.pictures.size()), 5000));
        return favourites;
    }

    /** The finger at the middle of item. */
    private static void drag(RecyclerView list, int action, android.view.View item) {
        // getLeft and getTop are relative to the item's parent, the RecyclerView, so the point is
        // already in the coordinates list.dispatchTouchEvent expects; e.g. an item at left 200
        // with width 100 gives x 250.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the event is recycled only after the
        // synchronous dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private String path(String relative) {
        return new File(storage, relative).getAbsolutePath();
    }

    private void saveFavourites(String key, String... relative) {
        ArrayList<PicturePOJO> list = new ArrayList<>();
        for (String r : relative) list.add(new PicturePOJO(path(r)));
        // commit writes synchronously, so the favourites are stored before the screen that reads
        // them is built.
        prefs.edit().putString(key, new Gson().toJson(list)).commit();
    }

    private List<PicturePOJO> stored(String key) {
        // The anonymous TypeToken keeps the ArrayList<PicturePOJO> type for Gson; a missing key
        // gives a null string and so null.
        return new Gson().fromJson(prefs.getString(key, null), new TypeToken<ArrayList<PicturePOJO>>() { }.getType());
    }

    private static List<String> paths(List<?> items) {
        List<String> out = new ArrayList<>();
        // Every item must be a PicturePOJO; anything else throws ClassCastException.
        for (Object o : items) out.add(((PicturePOJO) o).picturePath);
        return out;
    }

    private static String mediaPathOf(Uri uri) {
        // Asks the content resolver for the _data column, the file path behind the URI. The cursor
        // closes with the try block, and the test fails if there is no row.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{"_data"}, null, null, null)) {
            assertNotNull(c);
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }
}
