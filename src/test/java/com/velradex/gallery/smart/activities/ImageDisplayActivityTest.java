/*
 * Robolectric tests that drive the album screen (ImageDisplayActivity) through its menus, dialogs,
 * taps and raw touch events, then check the files on the emulated storage, the trash and vault
 * databases, the stored preferences and the result intent handed back to the main screen. setUp
 * builds a fresh storage for every test, and the helpers reach an album in one of two ways: from
 * the launcher or main screen (openFromMain), or directly with the extras the main screen would
 * send (open). Both ways wait until every adapter item has a laid-out child, because the tests
 * address items by child position. Results of started activities are never delivered on their own:
 * each test passes them back by hand with receiveResult, using the intent that started the
 * activity.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.privacy.PrivacyDbHelper;
import app.privacy.TrashDatabase;
import app.privacy2.FolderListFragment;
import cache.ImageCache;
import host.ExternalStorageDocumentsProvider;
import host.Host;
import host.Media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album screen, and from the start: open an album, copy, delete and Undo, rename. */
@RunWith(RobolectricTestRunner.class)
public class ImageDisplayActivityTest {
    /**
     * Root of the emulated storage for the current test, from Host.setUp; file() and pickedFolder
     * resolve every relative path against it.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        // The dates are spaced 1000 ms apart: a.jpg at now-4000 through d.jpg at now-1000. Newest
        // first, the album is therefore d, c, b, a. cam.jpg at now-5000 is the oldest of all five,
        // so it comes last in All Pictures.
        long now = System.currentTimeMillis();
        Media.picture(storage, "Pictures/Album/a.jpg", Color.RED, now - 4000);
        Media.picture(storage, "Pictures/Album/b.jpg", Color.GREEN, now - 3000);
        Media.picture(storage, "Pictures/Album/c.jpg", Color.BLUE, now - 2000);
        Media.picture(storage, "Pictures/Album/d.jpg", Color.YELLOW, now - 1000);
        Media.picture(storage, "DCIM/Camera/cam.jpg", Color.CYAN, now - 5000);
        Host.grantMedia();
        // the app's statics live as long as the JVM: each test starts as a fresh process does
        ImageCache.getInstance().pictureFolders = ImageCache.getInstance().videoFolders = ImageCache.getInstance().folders = null;
        // open() sets this flag back to true, because an album opened directly has not passed
        // through the main screen's loading.
        GalleryFoldersActivity.foldersLoaded = false;
    }

    // ---------------------------------------------------------------- helpers

    /** From the launcher to the main screen, following each activity started, as the start does. */
    private static GalleryFoldersActivity startFromLauncher() throws Exception {
        // Restricting the launcher intent to the app's own package means only this app's launcher
        // activity is resolved. found.get(0) throws if none is declared, and that fails the test
        // right there.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Intent next = new Intent(launch).setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = null;
        // Follows the chain of started activities until one is a GalleryFoldersActivity, nothing
        // further was started, or five hops have been made. If the chain stops on another
        // activity, the cast in the return statement throws ClassCastException, and the test fails
        // there.
        for (int hop = 0; next != null && !(activity instanceof GalleryFoldersActivity) && hop < 5; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Each activity is built with the intent that actually started it, so the extras it
            // receives match a real launch.
            activity = Robolectric.buildActivity(type, next).setup().visible().get();
            // Waits before reading the next started activity, so that a start posted after a delay
            // is already recorded.
            Host.settle(1500);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return waitForFolders((GalleryFoldersActivity) activity);
    }

    /**
     * Skips the launcher chain and builds the main screen directly. The folder list still has to
     * load before it can be used.
     */
    private static GalleryFoldersActivity startMain() {
        return waitForFolders(Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get());
    }

    private static GalleryFoldersActivity waitForFolders(GalleryFoldersActivity main) {
        // The folder list counts as loaded once the album fragment's recycler exists and has at
        // least one laid-out card. The test fails if this does not happen within 8000 ms.
        assertTrue(Host.waitFor(() -> main.albumFragment.foldersRecyclerView != null
                && main.albumFragment.foldersRecyclerView.getChildCount() > 0, 8000));
        return main;
    }

    /** Taps the album's card on the main screen and opens the album screen it starts. */
    private static ImageDisplayActivity openFromMain(GalleryFoldersActivity main, String name, Intent[] started) {
        // cardNamed only looks at laid-out children, so the named card must be on screen.
        View card = cardNamed(main.albumFragment.foldersRecyclerView, name);
        assertNotNull(card);
        card.performClick();
        // The card click starts the album for a result. The starting intent goes into started[0],
        // an out-parameter, so that the test can later return the album's result to the main
        // screen against that same intent.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageDisplayActivity.class.getName(), next.intent.getComponent().getClassName());
        started[0] = next.intent;
        // The album is built from the exact intent the main screen produced, so every extra is as
        // the main screen sent it.
        return waitForItems(Robolectric.buildActivity(ImageDisplayActivity.class, next.intent).setup().visible().get());
    }

    /** Opens the album of a folder of pictures as the main screen does. */
    private ImageDisplayActivity open(String folder) {
        // Picture albums are opened on tab 0.
        return open(folder, false);
    }

    private ImageDisplayActivity open(String folder, boolean videos) {
        // albums are reached through the main screen, which has set up the vault's folders by then
        GalleryFoldersActivity.foldersLoaded = true;
        File dir = new File(storage, folder);
        // These extras mirror those from the main screen. folderPosition is always 1. For example,
        // open("Movies/Clips", true) sends folderName "Clips", tabPosition 1 and isVideos true.
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("folderPath", dir.getAbsolutePath()).putExtra("folderName", dir.getName())
                .putExtra("folderPosition", 1).putExtra("tabPosition", videos ? 1 : 0).putExtra("isVideos", videos);
        return waitForItems(Robolectric.buildActivity(ImageDisplayActivity.class, album).setup().visible().get());
    }

    private static ImageDisplayActivity waitForItems(ImageDisplayActivity album) {
        // Waits up to 5000 ms until the adapter exists and the child count equals the item count.
        // Only then is child i the item at adapter position i, which longPress, touch and the tap
        // steps rely on. With the four album pictures, this means four children.
        assertTrue(Host.waitFor(() -> album.adapter != null && album.recyclerView.getChildCount() > 0
                && album.recyclerView.getChildCount() == album.adapter.getItemCount(), 5000));
        return album;
    }

    private static View cardNamed(RecyclerView list, String name) {
        // An exact, case-sensitive match on the folder_name text of laid-out children. It returns
        // null when nothing matches, and callers assert on that or wait for it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.folder_name);
            if (text != null && name.equals(text.getText().toString())) return child;
        }
        return null;
    }

    private static void menu(ImageDisplayActivity album, int id) {
        // findItem finds an item even when it is hidden, so this only checks that the id exists in
        // the toolbar menu. Hidden items are checked separately with isVisible.
        MenuItem item = album.toolbar.getMenu().findItem(id);
        assertNotNull(item);
        // The handler is called directly instead of clicking the toolbar view, then the helper
        // settles for 50 ms so that dialogs and fragments can appear.
        album.onOptionsItemSelected(item);
        Host.settle(50);
    }

    /** The names the album shows, in order. */
    private static List<String> shown(ImageDisplayActivity album) {
        List<String> names = new ArrayList<>();
        // Only file names are kept, so two items with the same name from different folders in All
        // Pictures look identical here.
        for (Object item : album.adapter.folderItems) names.add(new File(((PicturePOJO) item).picturePath).getName());
        return names;
    }

    private static String title(ImageDisplayActivity album) {
        return album.toolbar.getTitle().toString();
    }

    /** Long-presses the item at position (selection starts); closes the drag hint if it shows. */
    private static void longPress(ImageDisplayActivity album, int position) {
        // Position 0 is the newest item under the default newest-first order. The hint dialog
        // keeps appearing until "dragDialog" is stored as true, so it is closed here with OK only.
        album.recyclerView.getChildAt(position).performLongClick();
        Host.settle(50);
        if (album.dragSelectionDialog.isShowing()) album.dragSelectionDialog.findViewById(R.id.button_positive).performClick();
    }

    /** The copy or move menu, then the folder with this name (or "Create New Folder") in the chooser. */
    private static void chooseDestination(ImageDisplayActivity album, int menuId, String folderName) {
        menu(album, menuId);
        // The folder chooser is the fragment placed in root_layout. Its list loads asynchronously,
        // so the helper waits up to 5000 ms for the named card before clicking it.
        FolderListFragment chooser = (FolderListFragment) album.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        assertNotNull(chooser);
        assertTrue(Host.waitFor(() -> chooser.foldersRecyclerView != null && cardNamed(chooser.foldersRecyclerView, folderName) != null, 5000));
        cardNamed(chooser.foldersRecyclerView, folderName).performClick();
        Host.settle(50);
    }

    /** Types a name into the album's name dialog and presses OK. */
    private static void enterName(ImageDisplayActivity album, String name) {
        ((EditText) album.nameDialog.findViewById(R.id.name_edit_text)).setText(name);
        // The name dialog stays open when a name is refused, so the validation tests can enter
        // several names in a row without reopening it.
        album.nameDialog.findViewById(R.id.button_positive).performClick();
        Host.settle(50);
    }

    /** Undo is done once its toast shows; the album is then reloaded with count items. */
    private static void waitForUndo(ImageDisplayActivity album, int count) {
        // The toast text must match exactly, including its trailing space. The second wait then
        // requires the reload to have finished fully: the item count, the isLoading flag and a
        // hidden loading view.
        assertTrue(Host.waitFor(() -> "Files restore successfully. ".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(Host.waitFor(() -> album.adapter.getItemCount() == count && !album.isLoading
                && album.loadingView.getVisibility() != View.VISIBLE, 5000));
    }

    private static String snackbar(ImageDisplayActivity album) {
        // The album's status text, such as "Files copied successfully." or "Files moved to recycle
        // bin", is read from snackBarText. The undo action is a separate view, viewText.
        return album.snackBarText.getText().toString();
    }

    /** What the system's folder picker returns when the user picks this folder. */
    private Intent pickedFolder(String relative) {
        // Builds the tree URI the external-storage documents provider would return for that
        // folder. The read, write and persistable flags are those a picker result carries.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY,
                ExternalStorageDocumentsProvider.documentId(new File(storage, relative)));
        return new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    /** The folder picker the album started (request 1005 or 4010); the user picks relative. */
    private void answerFolderPicker(ImageDisplayActivity album, String relative) {
        // The assertion message includes the intent and its request code, so an unexpected started
        // activity is identified when the test fails.
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(picker.intent + " " + picker.requestCode, Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The result is delivered against the picker's own intent, so the album receives the
        // request code it used.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, pickedFolder(relative));
    }

    private File file(String relative) {
        return new File(storage, relative);
    }

    private static List<String> names(File folder) {
        // list() returns null for a missing folder, which is treated as empty, so "folder gone"
        // and "folder empty" compare alike. Sorting by natural order makes comparisons independent
        // of the file system's listing order.
        String[] list = folder.list();
        List<String> names = list == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list));
        names.sort(null);
        return names;
    }

    private static List<String> trashPaths(Activity activity) {
        List<String> paths = new ArrayList<>();
        // A new TrashDatabase is opened on each call, so the rows are read as they currently are.
        // Each row's picturePath is the item's original location.
        for (PicturePOJO item : new TrashDatabase(activity).getAllPictures()) paths.add(item.picturePath);
        return paths;
    }

    private static ImageFolder folderAt(GalleryFoldersActivity main, String path) {
        // Exact match on folderPath. A null result tells the caller the folder is no longer
        // listed, which the rename checks use.
        for (ImageFolder folder : main.imageFolders) {
            if (path.equals(folder.folderPath)) return folder;
        }
        return null;
    }

    // ---------------------------------------------------------------- from the start

    @Test
    public void fromTheStartCopyTwoToANewFolderDeleteOneUndoItAndRenameTheAlbum() throws Exception {
        // The full launcher path is followed here, so any screens before the main one also run.
        GalleryFoldersActivity main = startFromLauncher();
        Intent[] started = new Intent[1];
        ImageDisplayActivity album = openFromMain(main, "Album", started);
        assertEquals("Album", title(album));
        // Newest first, from the dates set in setUp.
        assertEquals(List.of("d.jpg", "c.jpg", "b.jpg", "a.jpg"), shown(album));

        // copy the two newest to a new folder
        longPress(album, 0);
        // Child 0 (d.jpg) was selected by the long press, and tapping child 1 adds c.jpg.
        album.recyclerView.getChildAt(1).performClick();
        assertEquals("2 Selected", title(album));
        chooseDestination(album, R.id.album_copy, "Create New Folder");
        enterName(album, "Copies");
        assertTrue(Host.waitFor(() -> "Files copied successfully.".equals(snackbar(album)), 5000));
        // Only the two selected pictures are in the new folder, and the contents match byte for
        // byte.
        assertEquals(List.of("c.jpg", "d.jpg"), names(file("Copies")));
        assertArrayEquals(Files.readAllBytes(file("Pictures/Album/c.jpg").toPath()), Files.readAllBytes(file("Copies/c.jpg").toPath()));
        // A copy leaves the album unchanged, and ending the selection restores the album name as
        // title.
        assertEquals(4, album.adapter.getItemCount());
        assertEquals("Album", title(album));

        // delete one to the bin, then Undo
        longPress(album, 0);
        // Child 0 is d.jpg again, because the copy did not change the album.
        menu(album, R.id.album_delete);
        // The confirm dialog is the most recent dialog shown, and OK sends the picture to the bin.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> "Files moved to recycle bin".equals(snackbar(album)), 5000));
        assertFalse(file("Pictures/Album/d.jpg").exists());
        assertEquals(List.of("c.jpg", "b.jpg", "a.jpg"), shown(album));
        // The trash row keeps the picture's original path, which Undo uses to restore it.
        assertEquals(List.of(file("Pictures/Album/d.jpg").getPath()), trashPaths(album));
        assertEquals("Undo", album.viewText.getText().toString());
        album.viewText.performClick();
        // After Undo all four pictures are back, the trash rows are gone, and the bin's file
        // folder is left empty.
        waitForUndo(album, 4);
        assertTrue(file("Pictures/Album/d.jpg").length() > 0);
        assertTrue(trashPaths(album).isEmpty());
        assertEquals(List.of(), names(new File(album.getExternalFilesDir(null), "bin/files")));

        // rename the album: the folder's grant is asked for first
        menu(album, R.id.album_rename);
        // With no persisted grant on the album's folder, entering a name opens the
        // folder-permission dialog instead of renaming.
        enterName(album, "Holiday");
        assertTrue(album.folderPermissionDialog.isShowing());
        album.folderPermissionDialog.findViewById(R.id.button_positive).performClick();
        // Gives the album time to start the system folder picker before answerFolderPicker reads
        // it.
        Host.settle(400);
        answerFolderPicker(album, "Pictures/Album");
        assertTrue(Host.waitFor(() -> "Holiday".equals(title(album)) && album.adapter.getItemCount() == 4, 5000));
        assertFalse(file("Pictures/Album").exists());
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg", "d.jpg"), names(file("Pictures/Holiday")));
        // The trailing slash keeps a sibling folder whose name merely begins with "Holiday" from
        // matching.
        assertTrue(((PicturePOJO) album.pictures.get(0)).picturePath.startsWith(file("Pictures/Holiday").getPath() + "/"));

        // back on the main screen, which applies the album's result
        album.onBackPressed();
        // Back finishes the album with its accumulated result: the copy to a new folder and the
        // rename.
        assertTrue(album.isFinishing());
        // The main screen applies the result: Copies is added with its two pictures, the renamed
        // album has four, and the old path is no longer listed.
        shadowOf(main).receiveResult(started[0], shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(Host.waitFor(() -> folderAt(main, file("Copies").getPath()) != null, 5000));
        assertEquals(2, folderAt(main, file("Copies").getPath()).pictureCount);
        assertEquals(4, folderAt(main, file("Pictures/Holiday").getPath()).pictureCount);
        assertNull(folderAt(main, file("Pictures/Album").getPath()));
    }

    @Test
    public void theSortDialogSortsByTheChosenFieldAndSavesIt() {
        // Opens with the default order, newest first by date.
        ImageDisplayActivity album = open("Pictures/Album");
        menu(album, R.id.album_sort);
        assertTrue(album.sortDialog.isShowing());
        ((RadioButton) album.sortDialogView.findViewById(R.id.sort_by_name)).setChecked(true);
        // The field radio is checked directly; ascending is clicked, and OK applies both.
        album.sortDialogView.findViewById(R.id.ascending).performClick();
        album.sortDialogView.findViewById(R.id.button_positive).performClick();
        Host.settle(50);
        assertFalse(album.sortDialog.isShowing());
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg", "d.jpg"), shown(album));
        // The chosen sort is kept in the preferences returned by f_2.o, under "contentSortString".
        assertEquals("NameAsc", f_2.o(album).getString("contentSortString", null));

        // the next album opens in that order; Cancel keeps it
        ImageDisplayActivity again = open("Pictures/Album");
        // A newly opened album reads the stored sort, so it opens sorted by name ascending.
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg", "d.jpg"), shown(again));
        menu(again, R.id.album_sort);
        ((RadioButton) again.sortDialogView.findViewById(R.id.sort_by_date)).setChecked(true);
        // Cancel after checking date discards the change: the radio group goes back to name, and
        // the stored value is unchanged.
        again.sortDialogView.findViewById(R.id.button_negative).performClick();
        assertEquals(R.id.sort_by_name, again.sortRadioGroup.getCheckedRadioButtonId());
        assertEquals("NameAsc", f_2.o(again).getString("contentSortString", null));
    }

    @Test
    public void cancellingAfterTogglingTheOrderAndBackKeepsTheAppliedOrder() {
        ImageDisplayActivity album = open("Pictures/Album");
        menu(album, R.id.album_sort);
        // Ascending and then descending are toggled, ending on the order already applied, before
        // Cancel.
        album.ascendingButton.performClick();
        album.descendingButton.performClick();
        album.sortDialogView.findViewById(R.id.button_negative).performClick();
        Host.settle(50);
        assertFalse(album.sortDialog.isShowing());
        assertTrue(album.descendingButton.isChecked());
        assertFalse(album.ascendingButton.isChecked());
        // the dialog's working order is the one its buttons show
        assertFalse(album.nameSortChecked);
        assertTrue(album.dateSortChecked);
        // The list keeps the applied newest-first order.
        assertEquals(List.of("d.jpg", "c.jpg", "b.jpg", "a.jpg"), shown(album));
    }

    @Test
    public void theViewTypeAndColumnsDialogsChangeTheLayoutAndSaveIt() {
        ImageDisplayActivity album = open("Pictures/Album");
        // Three columns is the grid's span count when nothing is stored.
        assertEquals(3, ((GridLayoutManager) album.recyclerView.getLayoutManager()).getSpanCount());
        menu(album, R.id.album_columns);
        // The columns choice is confirmed through the dialog held in sortFieldDialog.
        album.columnsRadioGroup.check(R.id.grid_4);
        album.sortFieldDialog.findViewById(R.id.button_positive).performClick();
        Host.settle(50);
        assertEquals(4, ((GridLayoutManager) album.recyclerView.getLayoutManager()).getSpanCount());
        // The span count is applied to the layout manager and stored under "spanCount".
        assertEquals(4, f_2.o(album).getInt("spanCount", 0));

        menu(album, R.id.album_view_type);
        album.viewTypeRadioGroup.check(R.id.list);
        album.viewTypeDialog.findViewById(R.id.button_positive).performClick();
        Host.settle(50);
        // GridLayoutManager extends LinearLayoutManager, so the grid must be ruled out first;
        // otherwise the next check would also pass for a grid.
        assertFalse(album.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(album.recyclerView.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals("List", f_2.o(album).getString("viewType", null));
        // Switching layouts lays the rows out again, so the test waits for all four children
        // before reading one.
        assertTrue(Host.waitFor(() -> album.recyclerView.getChildCount() == 4, 2000));
        // The list view keeps the newest-first order, and each row shows the picture's name.
        assertEquals("d.jpg", ((TextView) album.recyclerView.getChildAt(0).findViewById(R.id.pic_name)).getText().toString());
    }

    @Test
    public void searchShowsTheMatchingNamesAndBackRestoresTheAlbum() {
        ImageDisplayActivity album = open("Pictures/Album");
        menu(album, R.id.album_search);
        assertEquals(View.VISIBLE, album.searchField.getVisibility());
        // "B" matches b.jpg, so the search ignores case.
        album.searchField.setText("B");
        assertEquals(List.of("b.jpg"), shown(album));
        album.searchField.setText("zzz");
        assertEquals(List.of(), shown(album));
        // An empty result shows the no-data text.
        assertEquals(View.VISIBLE, album.noDataText.getVisibility());
        album.onBackPressed();
        // While searching, Back closes the search field instead of finishing the album.
        assertFalse(album.isFinishing());
        assertEquals(View.GONE, album.searchField.getVisibility());
        // Closing the search restores all four pictures and the album title.
        assertEquals(4, shown(album).size());
        assertEquals("Album", title(album));
    }

    @Test
    public void itemsAreSelectedByLongPressDragTapAndSelectAll() {
        ImageDisplayActivity album = open("Pictures/Album");
        // the finger goes down on the first item, stays (long press), then moves on over the second
        // and the third and is lifted: the first three are selected
        long now = SystemClock.uptimeMillis();
        // MotionEvent times use the uptime clock, so they are based on SystemClock.uptimeMillis.
        // The down event comes before the long click, as a real finger's would.
        touch(album, MotionEvent.ACTION_DOWN, 0, now);
        album.recyclerView.getChildAt(0).performLongClick();
        Host.settle(50);
        assertTrue(album.dragSelectionDialog.isShowing());
        assertEquals("1 Selected", title(album));
        // The moves come 600 and 650 ms after the down event, after the long press. Lifting over
        // child 2 ends the drag with positions 0 to 2 selected.
        touch(album, MotionEvent.ACTION_MOVE, 1, now + 600);
        touch(album, MotionEvent.ACTION_MOVE, 2, now + 650);
        touch(album, MotionEvent.ACTION_UP, 2, now + 700);
        assertEquals("3 Selected", title(album));
        // selectedPositions holds the positions in ascending order here.
        assertEquals(List.of(0, 1, 2), new ArrayList<>(album.selectedPositions));

        // a tap deselects one; select all selects the four; again, none
        album.recyclerView.getChildAt(1).performClick();
        // Tapping a selected item while in selection mode deselects it, leaving 2 of 3.
        assertEquals("2 Selected", title(album));
        menu(album, R.id.album_select_all);
        // Select all selects every item, whatever was selected before.
        assertEquals("4 Selected", title(album));
        assertEquals(4, album.selectedPaths.size());
        menu(album, R.id.album_select_all);
        // Select all when everything is already selected clears the selection and leaves selection
        // mode.
        assertFalse(album.selectionMode);
        assertEquals("Album", title(album));
        assertTrue(album.selectedPaths.isEmpty());
    }

    private static void touch(ImageDisplayActivity album, int action, int position, long time) {
        View child = album.recyclerView.getChildAt(position);
        // getLeft and getTop are relative to the recycler, which is the coordinate space the event
        // is dispatched in. x and y are the child's centre.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        // downTime and eventTime are both set to the given time, and metaState is 0.
        album.recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void aLongPressThatIsLiftedKeepsItsItemSelected() {
        // With "dragDialog" stored as true, the hint dialog never opens, so it cannot interfere
        // with the touch sequence.
        f_2.o(RuntimeEnvironment.getApplication()).edit().putBoolean("dragDialog", true).commit();
        ImageDisplayActivity album = open("Pictures/Album");
        long now = SystemClock.uptimeMillis();
        // Child 1 is c.jpg, the second newest.
        touch(album, MotionEvent.ACTION_DOWN, 1, now);
        // Running the main looper for 800 ms lets the view's long-press timeout expire, so the
        // long press comes from the held touch and not from performLongClick.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        touch(album, MotionEvent.ACTION_UP, 1, now + 800);
        Host.settle(100);
        assertEquals("1 Selected", title(album));
        // Lifting the finger leaves the long-pressed item selected.
        assertEquals(List.of(file("Pictures/Album/c.jpg").getPath()), new ArrayList<>(album.selectedPaths));
    }

    @Test
    public void theDragHintShowsUntilDontShowAgainIsChecked() {
        ImageDisplayActivity album = open("Pictures/Album");
        album.recyclerView.getChildAt(0).performLongClick();
        assertTrue(album.dragSelectionDialog.isShowing());
        ((RadioButton) album.dragSelectionDialog.findViewById(R.id.radio_show_message)).setChecked(true);
        // Checking the radio before OK stores "dragDialog" as true.
        album.dragSelectionDialog.findViewById(R.id.button_positive).performClick();
        assertFalse(album.dragSelectionDialog.isShowing());
        assertTrue(f_2.o(album).getBoolean("dragDialog", false));
        album.onBackPressed();
        // Back in selection mode ends the selection without finishing the album.
        assertFalse(album.selectionMode);

        ImageDisplayActivity again = open("Pictures/Album");
        // With the stored flag, a long press selects straight away and shows no hint.
        again.recyclerView.getChildAt(0).performLongClick();
        assertFalse(again.dragSelectionDialog.isShowing());
        assertEquals("1 Selected", title(again));
    }

    @Test
    public void aCopyIntoAnExistingFolderIsAppliedByTheMainScreen() throws Exception {
        Media.video(storage, "Movies/Clips/clip.mp4", System.currentTimeMillis());
        GalleryFoldersActivity main = startMain();
        // The main screen counts one picture in Camera before the copy.
        assertEquals(1, folderAt(main, file("DCIM/Camera").getPath()).pictureCount);
        Intent[] started = new Intent[1];
        ImageDisplayActivity album = openFromMain(main, "Album", started);
        longPress(album, 0);
        // Choosing an existing folder copies straight away, with no name dialog.
        chooseDestination(album, R.id.album_copy, "Camera");
        assertTrue(Host.waitFor(() -> "Files copied successfully.".equals(snackbar(album)), 5000));
        assertEquals(List.of("cam.jpg", "d.jpg"), names(file("DCIM/Camera")));
        // A copy leaves the source in place, and the selection ends once the copy is done.
        assertTrue(file("Pictures/Album/d.jpg").exists());
        assertFalse(album.selectionMode);

        album.onBackPressed();
        Intent result = shadowOf(album).getResultIntent();
        // The result lists each copied file's new path and the target folder. newFolderList is
        // present but empty, because no folder was created.
        assertEquals(List.of(file("DCIM/Camera/d.jpg").getPath()), result.getStringArrayListExtra("copyList"));
        assertEquals(List.of(file("DCIM/Camera").getPath()), result.getStringArrayListExtra("targetFolderPathList"));
        assertTrue(result.getStringArrayListExtra("newFolderList").isEmpty());
        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, result);
        // After the result is applied, Camera counts two pictures and Album still counts four.
        assertTrue(Host.waitFor(() -> folderAt(main, file("DCIM/Camera").getPath()).pictureCount == 2, 5000));
        assertEquals(4, folderAt(main, file("Pictures/Album").getPath()).pictureCount);
    }

    @Test
    public void aMoveToANewFolderTakesTheItemsOutOfTheAlbum() {
        ImageDisplayActivity album = open("Pictures/Album");
        // Position 2 is b.jpg and position 3 is a.jpg, the two oldest.
        longPress(album, 2);
        album.recyclerView.getChildAt(3).performClick();
        chooseDestination(album, R.id.album_move, "Create New Folder");
        // The name dialog's title reads "Create New Folder".
        assertEquals("Create New Folder", ((TextView) album.nameDialog.findViewById(R.id.title)).getText().toString());
        enterName(album, "Moved");
        assertTrue(Host.waitFor(() -> "Files moved successfully.".equals(snackbar(album)), 5000));
        assertEquals(List.of("a.jpg", "b.jpg"), names(file("Moved")));
        assertEquals(List.of("c.jpg", "d.jpg"), names(file("Pictures/Album")));
        // Moved items leave the album, which now shows only d and c, newest first.
        assertEquals(List.of("d.jpg", "c.jpg"), shown(album));
        assertEquals("Album", title(album));

        album.onBackPressed();
        Intent result = shadowOf(album).getResultIntent();
        // The result flags updated data and lists the created folder and the moved originals as
        // deleted. The deleted list's order is not fixed, so it is sorted before comparing.
        assertTrue(result.getBooleanExtra("isDataUpdated", false));
        assertEquals(List.of(file("Moved").getPath()), result.getStringArrayListExtra("newFolderList"));
        List<String> deleted = result.getStringArrayListExtra("deletedList");
        deleted.sort(null);
        assertEquals(List.of(file("Pictures/Album/a.jpg").getPath(), file("Pictures/Album/b.jpg").getPath()), deleted);
    }

    @Test
    public void inAllPicturesAMoveTakesEachItemFromItsOwnFolder() {
        GalleryFoldersActivity main = startMain();
        ImageDisplayActivity album = openFromMain(main, "All Pictures", new Intent[1]);
        // All Pictures shows the four album pictures plus cam.jpg, and hides Rename.
        assertEquals(5, album.adapter.getItemCount());
        assertFalse(album.toolbar.getMenu().findItem(R.id.album_rename).isVisible());
        // the oldest two: c... a.jpg of Album and cam.jpg of Camera
        longPress(album, 3);
        // Position 3 is a.jpg and position 4 is cam.jpg. selectedPaths keeps the order in which
        // they were selected.
        album.recyclerView.getChildAt(4).performClick();
        assertEquals(List.of(file("Pictures/Album/a.jpg").getPath(), file("DCIM/Camera/cam.jpg").getPath()), new ArrayList<>(album.selectedPaths));
        chooseDestination(album, R.id.album_move, "Create New Folder");
        enterName(album, "Together");
        assertTrue(Host.waitFor(() -> "Files moved successfully.".equals(snackbar(album)), 5000));
        assertEquals(List.of("a.jpg", "cam.jpg"), names(file("Together")));
        // Each moved item leaves its own folder: Camera is left empty, and Album keeps the other
        // three.
        assertEquals(List.of(), names(file("DCIM/Camera")));
        assertEquals(List.of("b.jpg", "c.jpg", "d.jpg"), names(file("Pictures/Album")));
    }

    @Test
    public void aNewFolderNeedsAValidNameThatIsNotTaken() {
        // Creates a folder named Taken directly under the storage root, before the album opens.
        file("Taken").mkdirs();
        ImageDisplayActivity album = open("Pictures/Album");
        longPress(album, 0);
        chooseDestination(album, R.id.album_copy, "Create New Folder");
        // Each pair is an entered name and the toast expected for it. The name is used as the
        // assertion message, so a failure shows which case broke.
        String[][] cases = {{"", "Please enter name "}, {"dcim", "Folder with name already exists"},
                {"Download", "Folder with name already exists"}, {".hidden", "Please Enter Valid Name"},
                {"Taken", "Enter name already exists"}};
        for (String[] c : cases) {
            enterName(album, c[0]);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // After every refusal the dialog stays open for another try.
            assertTrue(album.nameDialog.isShowing());
        }
        // No refused name creates a folder or puts anything into the existing Taken.
        assertFalse(file(".hidden").exists());
        assertEquals(List.of(), names(file("Taken")));
        // A name that starts with a digit and contains a space is accepted. Only d.jpg, the one
        // selected, is copied.
        enterName(album, "9 lives");
        assertTrue(Host.waitFor(() -> "Files copied successfully.".equals(snackbar(album)), 5000));
        assertEquals(List.of("d.jpg"), names(file("9 lives")));
    }

    @Test
    public void deleteMovesTheItemsToTheBinAndUndoRestoresThem() throws Exception {
        // cam2.jpg is newer than cam.jpg (now-5000), so in Camera it is listed first.
        Media.picture(storage, "DCIM/Camera/cam2.jpg", Color.MAGENTA, System.currentTimeMillis());
        byte[] original = Files.readAllBytes(file("DCIM/Camera/cam.jpg").toPath());
        // The bytes and date recorded here are compared after the restore.
        long taken = file("DCIM/Camera/cam.jpg").lastModified();
        ImageDisplayActivity album = open("DCIM/Camera");
        assertEquals(List.of("cam2.jpg", "cam.jpg"), shown(album));
        longPress(album, 1);
        menu(album, R.id.album_delete);
        // The confirm dialog is taken from the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel keeps everything
        confirm.findViewById(R.id.button_negative).performClick();
        assertTrue(file("DCIM/Camera/cam.jpg").exists());
        // The selection survives Cancel, so the menu can be used again without a new long press.
        menu(album, R.id.album_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> "Files moved to recycle bin".equals(snackbar(album)), 5000));
        assertFalse(file("DCIM/Camera/cam.jpg").exists());
        assertEquals(List.of("cam2.jpg"), shown(album));
        List<PicturePOJO> rows = new TrashDatabase(album).getAllPictures();
        assertEquals(1, rows.size());
        assertEquals(file("DCIM/Camera/cam.jpg").getPath(), rows.get(0).picturePath);
        // The bin copy is stored under bin/files in the app's external files folder, with the
        // original bytes, and the row keeps both the original path and the bin path.
        assertArrayEquals(original, Files.readAllBytes(new File(rows.get(0).outputPath).toPath()));
        assertTrue(rows.get(0).outputPath.startsWith(new File(album.getExternalFilesDir(null), "bin/files").getPath()));

        album.viewText.performClick();
        waitForUndo(album, 2);
        assertArrayEquals(original, Files.readAllBytes(file("DCIM/Camera/cam.jpg").toPath()));
        // the restored picture keeps its date, and so its place
        assertEquals(taken, file("DCIM/Camera/cam.jpg").lastModified());
        // Because the restored date is kept, cam.jpg goes back to second place.
        assertEquals(List.of("cam2.jpg", "cam.jpg"), shown(album));
        assertEquals(List.of("cam.jpg", "cam2.jpg"), names(file("DCIM/Camera")));
        assertTrue(new TrashDatabase(album).getAllPictures().isEmpty());
        album.onBackPressed();
        // After the Undo, the result's deleted list is empty.
        assertTrue(shadowOf(album).getResultIntent().getStringArrayListExtra("deletedList").isEmpty());
    }

    @Test
    public void aVideoAlbumDeletesToTheBinAndUndoPutsTheVideoBackInMovies() throws Exception {
        long now = System.currentTimeMillis();
        // one.mp4 is older, so it is at position 1.
        Media.video(storage, "Movies/Clips/one.mp4", now - 1000);
        Media.video(storage, "Movies/Clips/two.mp4", now);
        byte[] original = Files.readAllBytes(file("Movies/Clips/one.mp4").toPath());
        // Opens as a video album, on tab 1 with isVideos set.
        ImageDisplayActivity album = open("Movies/Clips", true);
        assertEquals(List.of("two.mp4", "one.mp4"), shown(album));
        longPress(album, 1);
        menu(album, R.id.album_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> "Files moved to recycle bin".equals(snackbar(album)), 5000));
        // Only two.mp4 is left in Clips, and the trash row records one.mp4's original path.
        assertEquals(List.of("two.mp4"), names(file("Movies/Clips")));
        assertEquals(List.of(file("Movies/Clips/one.mp4").getPath()), trashPaths(album));

        album.viewText.performClick();
        waitForUndo(album, 2);
        assertArrayEquals(original, Files.readAllBytes(file("Movies/Clips/one.mp4").toPath()));
        assertEquals(List.of("one.mp4", "two.mp4"), names(file("Movies/Clips")));
        // After the reload both videos are listed again. Their order is not checked.
        assertTrue(shown(album).containsAll(List.of("one.mp4", "two.mp4")));
        assertTrue(trashPaths(album).isEmpty());
    }

    @Test
    public void undoIntoAFolderOutsidePicturesAndDcimWaitsForItsGrant() throws Exception {
        // s2.jpg is newer, so the long press on position 0 selects it.
        Media.picture(storage, "Download/Saved/s1.jpg", Color.RED, System.currentTimeMillis() - 1000);
        Media.picture(storage, "Download/Saved/s2.jpg", Color.GREEN, System.currentTimeMillis());
        ImageDisplayActivity album = open("Download/Saved");
        longPress(album, 0);
        menu(album, R.id.album_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> "Files moved to recycle bin".equals(snackbar(album)), 5000));
        assertFalse(file("Download/Saved/s2.jpg").exists());

        album.viewText.performClick();
        // The Undo first asks for the folder's grant and restores nothing yet.
        assertTrue(Host.waitFor(() -> album.permissionDialog.isShowing(), 5000));
        // The dialog's message names the folder in parentheses.
        assertTrue(album.messageView.getText().toString().contains("(" + file("Download/Saved").getPath() + ")"));
        assertFalse(file("Download/Saved/s2.jpg").exists());
        album.permissionDialog.findViewById(R.id.button_positive).performClick();
        // Once the picker returns that folder, the restore goes ahead.
        answerFolderPicker(album, "Download/Saved");
        waitForUndo(album, 2);
        assertTrue(file("Download/Saved/s2.jpg").length() > 0);
        assertTrue(new TrashDatabase(album).getAllPictures().isEmpty());
    }

    @Test
    public void renamingAnAlbumWhoseFolderIsGrantedAsksNothing() {
        // Persists a grant on the same tree URI the picker would return for the album's folder, so
        // the rename finds the grant already held.
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(pickedFolder("Pictures/Album").getData(),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ImageDisplayActivity album = open("Pictures/Album");
        menu(album, R.id.album_rename);
        // The name dialog opens filled with the album's current name.
        assertEquals("Album", ((EditText) album.nameDialog.findViewById(R.id.name_edit_text)).getText().toString());
        enterName(album, "Summer");
        assertTrue(Host.waitFor(() -> "Summer".equals(title(album)) && album.adapter.getItemCount() == 4, 5000));
        // With the grant already held, no permission dialog appears.
        assertFalse(album.folderPermissionDialog.isShowing());
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg", "d.jpg"), names(file("Pictures/Summer")));
        assertFalse(file("Pictures/Album").exists());

        album.onBackPressed();
        Intent result = shadowOf(album).getResultIntent();
        // The result reports the rename, the new path and the old folder path.
        assertTrue(result.getBooleanExtra("isFolderRenamed", false));
        assertEquals(file("Pictures/Summer").getPath(), result.getStringExtra("renameFolderPath"));
        assertEquals(file("Pictures/Album").getPath(), result.getStringExtra("selectedFolderPath"));
    }

    /** Onto a folder beside it: the device's provider gives the folder a free name of the same stem; no file is lost. */
    @Test
    public void renamingAVideoAlbumOntoATakenNameKeepsEveryFile() throws Exception {
        Media.video(storage, "Movies/Garden/walk.mp4", System.currentTimeMillis() - 1000);
        Media.video(storage, "Movies/Trailers/trailer.mp4", System.currentTimeMillis());
        ImageDisplayActivity album = open("Movies/Garden", true);
        menu(album, R.id.album_rename);
        // Trailers already exists beside Garden.
        enterName(album, "Trailers");
        album.folderPermissionDialog.findViewById(R.id.button_positive).performClick();
        Host.settle(400);
        answerFolderPicker(album, "Movies/Garden");
        // Success is recognised by the "Folder renamed" toast.
        assertTrue(Host.waitFor(() -> "Folder renamed".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Garden's file ends up in "Trailers (1)", and the existing Trailers keeps its own file.
        assertEquals(List.of("walk.mp4"), names(file("Movies/Trailers (1)")));
        assertEquals(List.of("trailer.mp4"), names(file("Movies/Trailers")));
    }

    /** On a device below Android 11 the folder is renamed in place; a full folder of that name beside it refuses it. */
    @Test
    public void renamingAnAlbumOntoAFullFolderBesideItKeepsEveryFile() throws Exception {
        Media.picture(storage, "Pictures/Taken/t.jpg", Color.BLACK, System.currentTimeMillis());
        ImageDisplayActivity album = open("Pictures/Album");
        // an Android 10 device: the rename needs no folder grant (the sandbox resets SDK_INT after the test)
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        menu(album, R.id.album_rename);
        enterName(album, "Taken");
        // The test waits for any toast, then checks which one it was.
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // A refused rename leaves both folders and the title as they were.
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg", "d.jpg"), names(file("Pictures/Album")));
        assertEquals(List.of("t.jpg"), names(file("Pictures/Taken")));
        assertEquals("Folder not renamed", ShadowToast.getTextOfLatestToast());
        assertEquals("Album", title(album));
    }

    @Test
    public void theAlbumKeepsItsNameWhenTheNewOneIsRefused() {
        // Taken sits at the storage root, not beside Pictures/Album.
        file("Taken").mkdirs();
        ImageDisplayActivity album = open("Pictures/Album");
        menu(album, R.id.album_rename);
        // Camera, which is in DCIM, and Taken, at the storage root, are both refused as existing
        // names, although neither is beside the album. A leading hyphen is refused as invalid.
        String[][] cases = {{"Camera", "Folder with name already exists"}, {"Taken", "Folder with name already exists"},
                {"-x", "Please Enter Valid Name"}};
        for (String[] c : cases) {
            enterName(album, c[0]);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // Refused names never reach the grant request, and the folder and title stay unchanged.
        assertFalse(album.folderPermissionDialog.isShowing());
        assertEquals("Album", title(album));
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg", "d.jpg"), names(file("Pictures/Album")));
    }

    @Test
    public void movingToTheVaultAsksThePinFirst() throws Exception {
        java.util.Map<String, byte[]> originals = new java.util.HashMap<>();
        // The original bytes are keyed by path, so each vault row can be compared with the file it
        // came from.
        for (String name : List.of("c.jpg", "d.jpg")) originals.put(file("Pictures/Album/" + name).getPath(), Files.readAllBytes(file("Pictures/Album/" + name).toPath()));
        SharedPreferences preferences = f_2.o(RuntimeEnvironment.getApplication());
        // Storing a PIN and password_set sends the lock action to the PIN screen instead of the
        // set-up screen.
        preferences.edit().putString("password", "1234").putBoolean("password_set", true).commit();
        ImageDisplayActivity album = open("Pictures/Album");
        longPress(album, 0);
        // d.jpg at position 0 and c.jpg at position 1 are selected.
        album.recyclerView.getChildAt(1).performClick();
        menu(album, R.id.album_lock);
        ShadowActivity.IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(LockScreenActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The PIN screen is started for a result, with fromContent set.
        assertTrue(asked.intent.getBooleanExtra("fromContent", false));

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup().visible().get();
        NumberKeyboard keyboard = lock.findViewById(R.id.numberKeyboard);
        // c - '0' turns each digit character into its index in numberKeys; for example, '1' gives
        // key 1.
        for (char c : "1234".toCharArray()) keyboard.numberKeys.get(c - '0').performClick();
        // The right PIN finishes the PIN screen, and its result is passed back to the album.
        assertTrue(lock.isFinishing());
        shadowOf(album).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        Host.settle(50);
        // Only after the PIN does the album show the move-to-vault confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(album.getString(R.string.move_to_vault), ((TextView) confirm.findViewById(R.id.confirm_dialog_title)).getText().toString());
        confirm.findViewById(R.id.button_positive).performClick();
        // The move is done once the album shows two items and the dialog has closed; the test
        // waits up to 8000 ms.
        assertTrue(Host.waitFor(() -> album.adapter.getItemCount() == 2 && !confirm.isShowing(), 8000));

        assertEquals(List.of("a.jpg", "b.jpg"), names(file("Pictures/Album")));
        File vault = file("Documents/" + album.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images");
        List<String> inVault = names(vault);
        // The vault folder also holds the images_db database file, which is left out before
        // counting the moved files.
        inVault.remove("images_db");
        assertEquals(2, inVault.size());
        List<String> rows = new ArrayList<>();
        // Each row maps an original path to a file in the vault folder that holds the original's
        // exact bytes.
        for (Object row : new PrivacyDbHelper(album, 0, "images_db").getImages()) {
            PicturePOJO item = (PicturePOJO) row;
            rows.add(item.picturePath);
            assertArrayEquals(originals.get(item.picturePath), Files.readAllBytes(new File(item.outputPath).toPath()));
            assertEquals(vault.getPath(), new File(item.outputPath).getParent());
        }
        rows.sort(null);
        assertEquals(List.of(file("Pictures/Album/c.jpg").getPath(), file("Pictures/Album/d.jpg").getPath()), rows);
        album.onBackPressed();
        // The album's result reports that images were moved to the vault.
        assertTrue(shadowOf(album).getResultIntent().getBooleanExtra("isEncryptionImages", false));
    }

    @Test
    public void sdCardPicturesStayInTheAlbumWhenTheOthersGoToTheVault() throws Exception {
        f_2.o(RuntimeEnvironment.getApplication()).edit().putString("password", "1234").putBoolean("password_set", true).commit();
        // The picture is placed under a path outside the emulated storage root, which the album
        // treats as a removable card.
        File sd = Media.picture(new File("/storage/1234-ABCD"), "DCIM/Camera/sd.jpg", Color.WHITE, System.currentTimeMillis());
        byte[] original = Files.readAllBytes(sd.toPath());
        ImageDisplayActivity album = openFromMain(startMain(), "All Pictures", new Intent[1]);
        // a removable card's picture is listed with the others, newest first
        PicturePOJO onCard = new PicturePOJO(sd.getPath(), sd.getPath(), "Camera", sd.getParent(), 1, sd.length(), sd.lastModified(), sd.lastModified(), "image/jpeg");
        // The card picture is added at index 0 of both lists and shown, since the album's own load
        // does not list it.
        album.pictures.add(0, onCard);
        album.allPictures.add(0, onCard);
        album.showCurrentList();
        // The album now shows six items, so the test waits for six children.
        assertTrue(Host.waitFor(() -> album.recyclerView.getChildCount() == 6, 5000));
        longPress(album, 0);
        album.recyclerView.getChildAt(1).performClick();
        // Selected: the card picture and d.jpg.
        assertEquals(List.of(sd.getPath(), file("Pictures/Album/d.jpg").getPath()), new ArrayList<>(album.selectedPaths));

        menu(album, R.id.album_lock);
        Intent asked = shadowOf(album).getNextStartedActivityForResult().intent;
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked).setup().visible().get();
        NumberKeyboard keyboard = lock.findViewById(R.id.numberKeyboard);
        for (char c : "1234".toCharArray()) keyboard.numberKeys.get(c - '0').performClick();
        shadowOf(album).receiveResult(asked, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        Host.settle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // The move ends with the moved_out text in the status bar.
        assertTrue(Host.waitFor(() -> album.getString(R.string.moved_out).equals(snackbar(album)), 8000));

        // The card picture is refused with a toast. It stays in the list and on the card,
        // unchanged, while d.jpg goes to the vault.
        assertTrue(ShadowToast.showedToast("Not possible for sd card files.."));
        assertEquals(List.of("sd.jpg", "c.jpg", "b.jpg", "a.jpg", "cam.jpg"), shown(album));
        assertFalse(file("Pictures/Album/d.jpg").exists());
        assertArrayEquals(original, Files.readAllBytes(sd.toPath()));
    }

    @Test
    public void withoutAPinTheVaultMoveCreatesOneFirst() {
        ImageDisplayActivity album = open("Pictures/Album");
        longPress(album, 0);
        menu(album, R.id.album_lock);
        ShadowActivity.IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
        // Without a stored PIN, the lock action starts the PIN set-up screen.
        assertEquals(SetLockForPrivacyActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertTrue(asked.intent.getBooleanExtra("fromContent", false));
        // Passing true as the default means the extra must be present and false for this assertion
        // to pass.
        assertFalse(asked.intent.getBooleanExtra("isForChangePassword", true));
        // the PIN screen is left with Back: nothing is moved
        shadowOf(album).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Host.settle(300);
        // Nothing moves: the file is still there and all four items remain.
        assertTrue(file("Pictures/Album/d.jpg").exists());
        assertEquals(4, album.adapter.getItemCount());
    }
}
