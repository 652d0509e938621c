/*
 * Robolectric tests drive the fullscreen picture viewer along the three routes a user can take to
 * reach it: tapping a picture in an album screen, sending an image/jpeg ACTION_VIEW intent that
 * the package manager resolves, or opening a picture in the vault's folder screen. Each test
 * starts from sample media under a fresh storage root made in setUp. It opens the viewer through
 * helpers that wait until the viewer is usable, then acts through menu items, buttons, dialogs and
 * consent answers. Assertions check the files on disk, the recycle-bin and vault databases, the
 * favourites JSON, the snackbar text and the result intent the viewer returns.
 */
package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and the content resolver work on the JVM,
 * and shadows expose started intents and results.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    /**
     * Storage root returned by Host.setUp; every relative path in the tests and the path helper
     * resolves against it, so the helpers only work after setUp has run.
     */
    private File storage;

    /**
     * Runs before each test: it makes the storage root, fills it with sample media, then grants
     * media access, so every test opens the viewer on the same starting files.
     */
    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        Media.makeSamples(storage);
        Host.grantMedia();
    }

    /** Opens the album of folder and taps its picture at index, as the user does; returns the viewer. */
    private FullscreenActivity openFromAlbum(String folder, int count, int index) {
        File dir = new File(storage, folder);
        // The extras name the folder by absolute path and by name; the position extras are fixed
        // at 0 and isVideos is false, so this helper opens only picture albums.
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("folderPath", dir.getAbsolutePath()).putExtra("folderName", dir.getName())
                .putExtra("folderPosition", 0).putExtra("tabPosition", 0).putExtra("isVideos", false);
        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, album).setup().visible().get();
        // count must equal the number of pictures in the folder, e.g. 3 for DCIM/Camera; otherwise
        // the wait fails, and an index past the loaded rows would have no child to click.
        assertTrue(Host.waitFor(() -> display.recyclerView.getChildCount() == count, 5000));
        display.recyclerView.getChildAt(index).performClick();
        // The click makes the album start the viewer; the intent is taken from the shadow rather
        // than launched, so the viewer is built below with exactly the extras the album chose.
        Intent next = shadowOf(display).getNextStartedActivity();
        return open(next);
    }

    /**
     * Builds and shows the viewer, then waits until the pager has its adapter, a snackbar or
     * source URI is set, and the favourite menu item is inflated. Callers read these fields right
     * away, so returning earlier could leave them null.
     */
    private static FullscreenActivity open(Intent intent) {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().visible().get();
        assertTrue(Host.waitFor(() -> activity.pagerAdapter != null && activity.viewPager.getAdapter() != null
                && (activity.snackbar != null || activity.sourceUri != null)
                && activity.toolbar.getMenu().findItem(R.id.viewer_favourite) != null, 5000));
        return activity;
    }

    /**
     * Fires a toolbar item through onOptionsItemSelected, as a tap would, and fails first if the
     * inflated menu lacks the id; the settle of 50 lets posted work run before the caller asserts.
     */
    private static void menu(FullscreenActivity activity, int id) {
        MenuItem item = activity.toolbar.getMenu().findItem(id);
        assertNotNull(item);
        activity.onOptionsItemSelected(item);
        Host.settle(50);
    }

    /**
     * Casts the found view to TextView, so an id that is absent or names another kind of view
     * throws instead of returning text.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Gives the absolute form, which is the form the viewer keeps in currentPath and in its result
     * lists.
     */
    private String path(String relative) {
        return new File(storage, relative).getAbsolutePath();
    }

    @Test
    public void swipingTurnsThePagesAndATapHidesAndShowsTheBars() {
        // Opening index 1 of 3 gives the title "(2/3)": a one-based position over the page count.
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 1);
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("(2/3)", activity.toolbar.getTitle().toString());
        String shown = activity.currentPath;

        // smoothScroll false jumps straight to page 2; after settling, the title, currentIndex and
        // currentPath all follow the new page.
        activity.viewPager.setCurrentItem(2, false);
        Host.settle(50);
        assertEquals("(3/3)", activity.toolbar.getTitle().toString());
        assertEquals(2, activity.currentIndex);
        assertFalse(shown.equals(activity.currentPath));

        // Pager children are not in page order and neighbouring pages are kept alive, so the shown
        // page is found by matching each child's PicturePOJO tag against currentPath; the first
        // child is only a fallback.
        View page = activity.viewPager.getChildAt(0);
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View child = activity.viewPager.getChildAt(i);
            if (((PicturePOJO) child.getTag()).picturePath.equals(activity.currentPath)) page = child;
        }
        // The first tap hides both the toolbar and the bottom bar; the second tap shows both
        // again.
        page.performClick();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        page.performClick();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
    }

    @Test
    public void theSlideshowAdvancesToTheLastPictureAndStops() {
        // Started on page 2 of 3, the slideshow hides the toolbar and runs until slideshowRunning
        // turns false; the wait allows 10000 because it steps through pages on its own. It must
        // stop on the last page, index 2, with the toolbar shown again.
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 1);
        menu(activity, R.id.viewer_slideshow);
        assertTrue(activity.slideshowRunning);
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertTrue(Host.waitFor(() -> !activity.slideshowRunning, 10000));
        Host.settle(100);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("(3/3)", activity.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    @Test
    public void theInfoDialogShowsTheShownPicture() {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 0);
        activity.findViewById(R.id.info_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String name = new File(activity.currentPath).getName();
        assertEquals(name, text(dialog, R.id.picture_name));
        assertEquals(activity.currentPath, text(dialog, R.id.picture_path));
        // The sample pictures are 64 by 48, so the resolution reads "64 X 48". Size and date
        // depend on the run, so they are matched by pattern only: a digit and a B for size,
        // dd/dd/yyyy and a space for date.
        assertEquals("64 X 48", text(dialog, R.id.picture_resolution));
        assertTrue(text(dialog, R.id.picture_size).matches(".*\\d.*B.*"));
        assertTrue(text(dialog, R.id.picture_date).matches("\\d\\d/\\d\\d/\\d{4} .*"));
        // The positive button must dismiss the dialog.
        dialog.findViewById(R.id.button_positive).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Finds the MediaStore row whose _data is the file's absolute path and builds its content URI
     * from _id; moveToFirst fails the test if the file was never indexed. It then checks that the
     * viewer is the first activity resolved for image/jpeg ACTION_VIEW and opens it by that class
     * name.
     */
    private FullscreenActivity openSent(String relative) {
        Uri uri;
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{path(relative)}, null)) {
            assertTrue(c.moveToFirst());
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg");
        List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(FullscreenActivity.class.getName(), found.get(0).activityInfo.name);
        view.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return open(view);
    }

    @Test
    public void aPictureSentByAnotherAppIsShown() {
        FullscreenActivity activity = openSent("Pictures/Trips/beach.jpg");
        // A sent picture makes a one-page pager, and currentPath is resolved from the content URI
        // back to the file path.
        assertEquals(1, activity.pagerAdapter.getCount());
        assertEquals(path("Pictures/Trips/beach.jpg"), activity.currentPath);
        activity.findViewById(R.id.info_button).performClick();
        assertEquals("beach.jpg", text(ShadowDialog.getLatestDialog(), R.id.picture_name));
    }

    @Test
    public void favouriteAndUnfavouriteKeepPreferencePic() {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 1);
        String shown = activity.currentPath;
        // The first tap stores the shown path in the favourites list and switches the icon to
        // fav_item; the second tap removes it, leaving an empty list and the un_fav_item icon.
        menu(activity, R.id.viewer_favourite);
        assertEquals(List.of(shown), favourites(activity));
        assertEquals(R.mipmap.fav_item, shadowOf(activity.favoriteMenuItem.getIcon()).getCreatedFromResId());

        menu(activity, R.id.viewer_favourite);
        assertTrue(favourites(activity).isEmpty());
        assertEquals(R.mipmap.un_fav_item, shadowOf(activity.favoriteMenuItem.getIcon()).getCreatedFromResId());
    }

    private static List<String> favourites(FullscreenActivity activity) {
        // Decodes the JSON array stored under "PIC" into PicturePOJO rows; the "[]" default makes
        // an absent entry an empty list. Only the paths are returned, in stored order.
        ArrayList<PicturePOJO> list = new Gson().fromJson(com.bumptech.glide.f_2.o(activity).getString("PIC", "[]"),
                new TypeToken<ArrayList<PicturePOJO>>() {}.getType());
        List<String> paths = new ArrayList<>();
        for (PicturePOJO p : list) paths.add(p.picturePath);
        return paths;
    }

    /** Taps the row of the copy/move folder list that shows text. */
    private static void pickFolder(FullscreenActivity activity, String text) {
        // The folder list fragment is found by its class-name tag. The wait asks for more than one
        // row, and only rows already laid out are searched, so a folder scrolled out of view
        // raises the AssertionError below.
        app.privacy2.FolderListFragment fragment = (app.privacy2.FolderListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(app.privacy2.FolderListFragment.class.getName());
        assertNotNull(fragment);
        assertTrue(Host.waitFor(() -> fragment.foldersRecyclerView != null && fragment.foldersRecyclerView.getChildCount() > 1, 5000));
        androidx.recyclerview.widget.RecyclerView list = fragment.foldersRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no folder " + text);
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals text exactly.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (contains(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void copyingPutsTheShownPictureIntoAnotherFolder() {
        // The picture at index 0 is copied into the Trips folder.
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 0);
        String name = new File(activity.currentPath).getName();
        menu(activity, R.id.viewer_copy);
        pickFolder(activity, "Trips");
        // Waits for both signs of a finished copy: the new file has bytes and copiedPaths holds
        // one entry. The original must stay, and the pager keeps 3 pictures because this folder is
        // unchanged.
        assertTrue(Host.waitFor(() -> new File(storage, "Pictures/Trips/" + name).length() > 0 && activity.copiedPaths.size() == 1, 5000));
        Host.settle(200);
        assertTrue(new File(activity.currentPath).exists());
        assertEquals("File copied successfully.", activity.snackBarTextView.getText().toString());
        assertEquals(3, activity.pictures.size());
    }

    @Test
    public void movingIntoANewFolderTakesThePictureOutOfTheFolder() {
        // The "Create New Folder" row opens a name dialog; the name Best produces Pictures/Best,
        // where the moved file must appear while the source disappears.
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 2);
        File source = new File(activity.currentPath);
        menu(activity, R.id.viewer_move);
        pickFolder(activity, "Create New Folder");
        Host.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name_edit_text)).setText("Best");
        dialog.findViewById(R.id.button_positive).performClick();
        File moved = new File(storage, "Pictures/Best/" + source.getName());
        assertTrue(Host.waitFor(() -> moved.length() > 0 && !source.exists(), 5000));
        Host.settle(200);
        // After the move the pager drops to 2 pictures and deletedPaths records the old path.
        assertEquals(2, activity.pictures.size());
        assertEquals("File moved successfully.", activity.snackBarTextView.getText().toString());
        assertTrue(activity.deletedPaths.contains(source.getAbsolutePath()));

        // Leaving the viewer puts three lists in the result intent: the old path as deleted, the
        // new path as updated, and the new folder's directory as a new folder.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(List.of(source.getAbsolutePath()), result.getStringArrayListExtra("deletedList"));
        assertEquals(List.of(moved.getAbsolutePath()), result.getStringArrayListExtra("updatedPathsList"));
        assertEquals(List.of(moved.getParent()), result.getStringArrayListExtra("newFolderList"));
    }

    @Test
    public void renamingAsksForWriteConsentThenRenamesTheFile() {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 0);
        File shown = new File(activity.currentPath);
        // The name is entered without an extension and the viewer keeps ".jpg", so "Holiday"
        // becomes Holiday.jpg in the same folder. The rename waits for write consent, which
        // host.Consent answers yes.
        menu(activity, R.id.viewer_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name_edit_text)).setText("Holiday");
        dialog.findViewById(R.id.button_positive).performClick();
        host.Consent.answer(activity, true);
        Host.settle(100);
        File renamed = new File(shown.getParent(), "Holiday.jpg");
        assertFalse(shown.exists());
        assertTrue(renamed.length() > 0);
        // The renamed path must replace the entry at currentIndex and be the only entry in
        // updatedPaths.
        assertEquals(renamed.getAbsolutePath(), activity.pictures.get(activity.currentIndex).picturePath);
        assertEquals("File renamed successfully.", activity.snackBarTextView.getText().toString());
        assertEquals(List.of(renamed.getAbsolutePath()), activity.updatedPaths);
    }

    private File binCopy(FullscreenActivity activity, String name) {
        // Recycle-bin copies live in bin/files under the app's external files dir, named as digits
        // followed by the original name; the dot is escaped, so for a.jpg only names like 17a.jpg
        // match. listFiles returns null when the directory does not exist, and the length check
        // then throws.
        File[] copies = new File(activity.getExternalFilesDir(null), "bin/files").listFiles(f -> f.getName().matches("\\d+" + name.replace(".", "\\.")));
        // Returns null unless exactly one copy matches.
        return copies.length == 1 ? copies[0] : null;
    }

    @Test
    public void deletingPutsACopyAndARowInTheRecycleBinAndRemovesTheOriginal() {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 1);
        File shown = new File(activity.currentPath);
        long size = shown.length();
        // Deletion also waits for consent. After yes, the original is gone, a copy of equal size
        // sits in the bin, and one TrashDatabase row links the original path to the copy as
        // outputPath.
        activity.findViewById(R.id.delete_button).performClick();
        host.Consent.answer(activity, true);
        Host.settle(100);
        assertFalse(shown.exists());
        File copy = binCopy(activity, shown.getName());
        assertNotNull(copy);
        assertEquals(size, copy.length());
        List<PicturePOJO> rows = new app.privacy.TrashDatabase(activity).getAllPictures();
        assertEquals(1, rows.size());
        assertEquals(shown.getAbsolutePath(), rows.get(0).picturePath);
        assertEquals(copy.getAbsolutePath(), rows.get(0).outputPath);
        // The pager drops to 2 pictures and the snackbar offers the bin message.
        assertEquals(2, activity.pictures.size());
        assertEquals("Moved to recycle bin", activity.snackBarTextView.getText().toString());
        assertEquals(List.of(shown.getAbsolutePath()), activity.deletedPaths);
    }

    /** Sets a PIN on the screen the viewer opened for it and hands its answer back. */
    private static void setPin(FullscreenActivity activity, String pin) {
        // The viewer must have started the lock screen for a result. The screen is built from that
        // very request, filled with a country, a phone number and the PIN twice, and saved. Once
        // it finishes within 2000, its code and intent are handed back by hand with receiveResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetLockForPrivacyActivity.class.getName(), request.getComponent().getClassName());
        SetLockForPrivacyActivity lock = Robolectric.buildActivity(SetLockForPrivacyActivity.class, request).setup().visible().get();
        lock.countryTextView.setText(app.country.CountryData.countryNames[0]);
        lock.phoneNumberEditText.setText("5551234567");
        lock.passwordEditText.setText(pin);
        lock.reEnterPasswordEditText.setText(pin);
        lock.findViewById(R.id.save_card_view).performClick();
        assertTrue(Host.waitFor(lock::isFinishing, 2000));
        shadowOf(activity).receiveResult(request, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
    }

    @Test
    public void lockingAsksForAPinFirstThenMovesThePictureIntoTheVault() {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 0);
        File source = new File(activity.currentPath);
        activity.findViewById(R.id.lock_button).performClick();
        // With no password stored, the lock button first opens the PIN screen; the saved PIN then
        // appears in the viewer's preferences under "password".
        setPin(activity, "1234");
        assertEquals("1234", activity.preferences.getString("password", null));

        // After the PIN comes a ConfirmDialog; confirming moves the picture into the vault.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof dialogs.ConfirmDialog);
        confirm.findViewById(R.id.button_positive).performClick();
        Host.settle(100);
        assertFalse(source.exists());
        assertEquals(2, activity.pictures.size());
        File[] vault = new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images")
                .listFiles(f -> f.getName().endsWith(source.getName().replace(".jpg", "")));
        assertEquals(1, vault.length);
        // One vault database row must link the original path as picturePath to the vault file as
        // outputPath.
        List<?> rows = new app.privacy.PrivacyDbHelper(activity, 0, "images_db").getImages();
        assertEquals(1, rows.size());
        PicturePOJO row = (PicturePOJO) rows.get(0);
        assertEquals(source.getAbsolutePath(), row.picturePath);
        assertEquals(vault[0].getAbsolutePath(), row.outputPath);
        assertEquals("Files Moved Successfully", activity.snackBarTextView.getText().toString());
    }

    @Test
    public void aVaultPictureMovesBackOutToItsFolder() {
        FullscreenActivity viewer = openFromAlbum("DCIM/Camera", 3, 0);
        File source = new File(viewer.currentPath);
        // The picture is made a favourite first, and the password is preset so the lock button
        // goes straight to the confirm dialog without the PIN screen.
        menu(viewer, R.id.viewer_favourite);
        viewer.preferences.edit().putString("password", "1234").apply();
        viewer.findViewById(R.id.lock_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Host.settle(100);
        assertFalse(source.exists());
        // Locking takes the picture out of the favourites.
        assertTrue(favourites(viewer).isEmpty());

        // The vault screen lists its folders from the vault database (PrivacyLoadTask), then opens the folder.
        app.folder.cache.PictureFolderCache.folderPictures.clear();
        // The static cache is cleared first, so only this test's vault rows are listed.
        app.folder.cache.PictureFolderCache.addPictures(new app.privacy.PrivacyDbHelper(viewer, 0, "images_db").getImages());
        // The folder screen is opened with the picture's original folder path and must list
        // exactly one vault picture.
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), LockedImagesActivity.class)
                .putExtra("folderPath", source.getParent()).putExtra("folderName", "Camera").putExtra("tabPosition", 0);
        LockedImagesActivity locked = Robolectric.buildActivity(LockedImagesActivity.class, folder).setup().visible().get();
        assertTrue(Host.waitFor(() -> locked.recyclerView.getChildCount() == 1, 5000));
        locked.recyclerView.getChildAt(0).performClick();
        FullscreenActivity activity = open(shadowOf(locked).getNextStartedActivity());
        // isLockedImages marks the viewer as opened from the vault, where the lock button offers
        // move_out instead of locking.
        assertTrue(activity.isLockedImages);

        activity.findViewById(R.id.lock_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.move_out), ((TextView) confirm.findViewById(R.id.button_positive)).getText().toString());
        confirm.findViewById(R.id.button_positive).performClick();
        Host.settle(100);
        // Moving out restores the file with its bytes, empties the vault database and the vault
        // folder, and returns the path to the favourites.
        assertTrue(source.length() > 0);
        assertTrue(new app.privacy.PrivacyDbHelper(activity, 0, "images_db").getImages().isEmpty());
        assertEquals(0, new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images")
                .listFiles(f -> f.getName().endsWith(source.getName().replace(".jpg", ""))).length);
        // A favourite goes back to the favourites when it leaves the vault.
        assertEquals(List.of(source.getAbsolutePath()), favourites(activity));
        // The viewer then closes with isMoveOut set in its result.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isMoveOut", false));
    }

    // ---- Rules the jobs rest on ----

    @Test
    public void theFavouriteMarkFollowsThePageAndIsKeptForTheNextOpening() {
        // The favourite icon follows the page: after marking page 0, page 1 shows un_fav_item and
        // page 0 shows fav_item again.
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 0);
        String first = activity.currentPath;
        menu(activity, R.id.viewer_favourite);
        activity.viewPager.setCurrentItem(1, false);
        assertEquals(R.mipmap.un_fav_item, shadowOf(activity.favoriteMenuItem.getIcon()).getCreatedFromResId());
        activity.viewPager.setCurrentItem(0, false);
        assertEquals(R.mipmap.fav_item, shadowOf(activity.favoriteMenuItem.getIcon()).getCreatedFromResId());
        activity.onBackPressed();

        // A new viewer appends to the stored list, so favouriting page 1 yields both paths in the
        // order they were added, which proves the list outlives the first viewer.
        FullscreenActivity again = openFromAlbum("DCIM/Camera", 3, 1);
        menu(again, R.id.viewer_favourite);
        assertEquals(List.of(first, again.currentPath), favourites(again));
    }

    @Test
    public void renamingRefusesANameThatIsTakenOrDoesNotStartWithALetterOrDigit() {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 0);
        File shown = new File(activity.currentPath);
        menu(activity, R.id.viewer_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.name_edit_text);
        // The dialog is prefilled with the current name without its extension.
        assertEquals(shown.getName().replace(".jpg", ""), name.getText().toString());

        // A name another file in the folder already has is refused with a toast; so is one
        // starting with an underscore.
        name.setText("IMG_002");
        dialog.findViewById(R.id.button_positive).performClick();
        assertEquals("File with name already exists. ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        name.setText("_holiday");
        dialog.findViewById(R.id.button_positive).performClick();
        assertEquals("Please Enter Valid Name. ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After both refusals the dialog stays open, the file is untouched and the folder still
        // holds 3 files.
        assertTrue(dialog.isShowing());
        assertTrue(shown.exists());
        assertEquals(3, new File(storage, "DCIM/Camera").list().length);
    }

    @Test
    public void copyingWhereTheNameIsTakenCopiesNothing() throws Exception {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 0);
        String name = new File(activity.currentPath).getName();
        // A file with the copied picture's name is made in Trips first; its length is kept to
        // prove the copy leaves it unchanged.
        File taken = Media.picture(storage, "Pictures/Trips/" + name, android.graphics.Color.BLACK, 1000);
        long size = taken.length();
        menu(activity, R.id.viewer_copy);
        pickFolder(activity, "Trips");
        Host.settle(200);
        // The copy is refused with a toast and copiedPaths stays empty.
        assertEquals("File already exists.. ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(size, taken.length());
        assertTrue(activity.copiedPaths.isEmpty());
    }

    @Test
    public void lockingTheOnlyPictureOfAFolderClosesTheViewerWithTheLists() throws Exception {
        // A one-picture album, so locking leaves the viewer with no page to show.
        File only = Media.picture(storage, "DCIM/Solo/one.jpg", android.graphics.Color.MAGENTA, 1000);
        FullscreenActivity activity = openFromAlbum("DCIM/Solo", 1, 0);
        activity.preferences.edit().putString("password", "1234").apply();
        activity.findViewById(R.id.lock_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Host.settle(100);
        assertFalse(only.exists());
        // The viewer closes with isLock set and the locked path as the only deleted entry.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isLock", false));
        assertEquals(List.of(only.getAbsolutePath()), result.getStringArrayListExtra("deletedList"));
    }

    @Test
    public void aDeleteTheUserDeniesLeavesThePictureAndForgetsTheBinCopy() {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 1);
        File shown = new File(activity.currentPath);
        activity.findViewById(R.id.delete_button).performClick();
        // Denying consent leaves the picture, no bin copy, no TrashDatabase row and all 3 pages.
        host.Consent.answer(activity, false);
        Host.settle(100);
        assertTrue(shown.exists());
        assertEquals(null, binCopy(activity, shown.getName()));
        assertTrue(new app.privacy.TrashDatabase(activity).getAllPictures().isEmpty());
        assertEquals(3, activity.pictures.size());
    }

    @Test
    public void undoAfterADeleteBringsThePictureBackFromTheBin() {
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 1);
        File shown = new File(activity.currentPath);
        activity.findViewById(R.id.delete_button).performClick();
        host.Consent.answer(activity, true);
        Host.settle(100);
        // After deletion the snackbar action reads "Undo"; clicking it brings the file back with
        // its bytes, removes the bin copy and row, empties deletedPaths and shows the restored
        // picture.
        assertEquals("Undo", activity.snackBarViewText.getText().toString());
        activity.snackBarViewText.performClick();
        assertTrue(Host.waitFor(() -> activity.pictures.size() == 3, 5000));
        assertTrue(shown.length() > 0);
        assertEquals(null, binCopy(activity, shown.getName()));
        assertTrue(new app.privacy.TrashDatabase(activity).getAllPictures().isEmpty());
        assertTrue(activity.deletedPaths.isEmpty());
        assertEquals(shown.getAbsolutePath(), activity.currentPath);
    }

    @Test
    public void undoAfterDeletingTheLastPictureBringsItBackToTheLastPlace() {
        // Deleting index 2 of 3 leaves "(2/2)"; undo must put the picture back at index 2, move
        // the pager there and show "(3/3)".
        FullscreenActivity activity = openFromAlbum("DCIM/Camera", 3, 2);
        String shown = activity.currentPath;
        activity.findViewById(R.id.delete_button).performClick();
        host.Consent.answer(activity, true);
        Host.settle(100);
        assertEquals("(2/2)", activity.toolbar.getTitle().toString());
        activity.snackBarViewText.performClick();
        assertTrue(Host.waitFor(() -> activity.pictures.size() == 3, 5000));
        assertEquals(shown, activity.pictures.get(2).picturePath);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("(3/3)", activity.toolbar.getTitle().toString());
        assertEquals(shown, activity.currentPath);
    }

    @Test
    public void aSentPictureIsDeletedWithConsentAndTheViewerCloses() {
        FullscreenActivity activity = openSent("Pictures/Trips/beach.jpg");
        // A sent picture is deleted once consent is given; with no album behind it, the viewer
        // closes with isDeleted in its result.
        activity.findViewById(R.id.delete_button).performClick();
        host.Consent.answer(activity, true);
        Host.settle(100);
        assertFalse(new File(path("Pictures/Trips/beach.jpg")).exists());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isDeleted", false));
    }
}
