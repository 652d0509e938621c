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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MediaUtils;
import app.privacy.PrivacyDbHelper;
import host.Consent;
import host.ExternalStorageDocumentsProvider;
import host.Host;
import host.Media;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the vault screens, step by step, for the vault tests. */
final class VaultSteps {
    static final String VAULT = "Documents/Gallery Smart/DoNotRemoveFolder/";
    static final String IMAGES = VAULT + "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images";
    static final String VIDEOS = VAULT + "DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos";

    final File storage;
    private GalleryFoldersActivity main;

    private VaultSteps(File storage) {
        this.storage = storage;
    }

    /**
     * A device with Pictures/Trip (3 pictures) and Movies/Clips (3 videos), media access granted and the PIN 1234 set,
     * as SetLockForPrivacyActivity saves it.
     */
    static VaultSteps device() throws IOException {
        File storage = Host.setUp();
        resetStatics();
        long now = System.currentTimeMillis();
        Media.picture(storage, "Pictures/Trip/a.jpg", Color.RED, now - 6000);
        Media.picture(storage, "Pictures/Trip/b.jpg", Color.GREEN, now - 5000);
        Media.picture(storage, "Pictures/Trip/c.jpg", Color.BLUE, now - 4000);
        Media.video(storage, "Movies/Clips/clip1.mp4", now - 3000);
        Media.video(storage, "Movies/Clips/clip2.mp4", now - 2000);
        Media.video(storage, "Movies/Clips/clip3.mp4", now - 1000);
        Host.grantMedia();
        f_2.o(RuntimeEnvironment.getApplication()).edit().putString("password", "1234").putBoolean("password_set", true).commit();
        return new VaultSteps(storage);
    }

    /** The app's process is new: its static state starts empty. */
    static void resetStatics() {
        PictureFolderCache.clearAll();
        GroupedPictureCache.clearAll();
        MediaUtils.imagePaths.clear();
        MediaUtils.videoPaths.clear();
        MediaUtils.lastSelectedName = null;
        MediaUtils.lastSelectedPath = null;
        MediaUtils.flagE = MediaUtils.flagF = false;
        PrivacyListActivity.treeUri = PrivacyListActivity.pickedFolderUri = null;
        PrivacyListActivity.oldDataPending = false;
        GalleryFoldersActivity.oldPrivacyDataCompleted = GalleryFoldersActivity.imagesMovingDone = GalleryFoldersActivity.videosMovingDone = false;
        GalleryFoldersActivity.documentUriList.clear();
        GalleryFoldersActivity.privacyMediaUris.clear();
    }

    /**
     * The vault as the user opens it: the main screen (which sets up the app's Documents folder on its first start),
     * its PIN tab, the PIN typed on the keypad.
     */
    ActivityController<PrivacyListActivity> openVault() {
        if (main == null) {
            main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
            File tree = new File(storage, VAULT);
            Host.waitFor(() -> tree.list() != null && tree.list().length >= 97, 10000);
            ((ViewPager) main.findViewById(R.id.gallery_view_pager)).setCurrentItem(2);
            Host.settle(1000);
        }
        NumberKeyboard keyboard = main.privacyFragment.getView().findViewById(R.id.numberKeyboard);
        for (char digit : "1234".toCharArray()) keyboard.numberKeys.get(digit - '0').performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<PrivacyListActivity> vault = Robolectric.buildActivity(PrivacyListActivity.class, open).setup().visible();
        Host.waitFor(() -> vault.get().viewPager.getAdapter() != null, 5000);
        Host.settle(800);
        return vault;
    }

    /** Switches the vault to its Videos (1) or Pictures (0) tab. */
    static void tab(PrivacyListActivity vault, int tab) {
        vault.tabLayout.getTabAt(tab).select();
        Host.settle(500);
    }

    /** The FAB: the device's folders for the current tab, as ImagesVideosFoldersToVaultActivity lists them. */
    static ImagesVideosFoldersToVaultActivity openAddFolders(PrivacyListActivity vault) {
        vault.findViewById(R.id.add_images_floating_action_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(vault).getNextStartedActivityForResult();
        ImagesVideosFoldersToVaultActivity folders = Robolectric.buildActivity(ImagesVideosFoldersToVaultActivity.class, started.intent).setup().visible().get();
        RecyclerView list = folders.findViewById(R.id.images_recyclerView);
        Host.waitFor(() -> list.getChildCount() > 0 && folders.progressBarLayout.getVisibility() != View.VISIBLE, 5000);
        Host.settle(1200);
        return folders;
    }

    /**
     * Long-press the first folder, Move, and on the first time Allow and pick that folder in the picker; the
     * move runs and the screen returns to the vault.
     */
    static void addWholeFolder(PrivacyListActivity vault, String folderPath) {
        ImagesVideosFoldersToVaultActivity folders = openAddFolders(vault);
        ((RecyclerView) folders.findViewById(R.id.images_recyclerView)).getChildAt(0).performLongClick();
        confirm();
        Host.settle(300);
        if (dialog() != folders.permissionDialog) {
            confirm();
            Host.waitFor(() -> shadowOf(folders).peekNextStartedActivityForResult() != null, 3000);
            ShadowActivity.IntentForResult picker = shadowOf(folders).getNextStartedActivityForResult();
            shadowOf(folders).receiveResult(picker.intent, Activity.RESULT_OK, pickedFolder(folderPath));
        }
        Host.waitFor(folders::isFinishing, 10000);
        returnTo(vault, folders);
    }

    /**
     * Tap the first folder, tap the items at the given positions, Lock, answer the system's write consent and
     * confirm the move; the screen stays for the items left.
     */
    static MultiSelectionImagesVideosToVaultActivity addSelected(PrivacyListActivity vault, boolean allow, int... positions) {
        ImagesVideosFoldersToVaultActivity folders = openAddFolders(vault);
        foldersScreen = folders;
        ((RecyclerView) folders.findViewById(R.id.images_recyclerView)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(folders).getNextStartedActivityForResult();
        MultiSelectionImagesVideosToVaultActivity select = Robolectric.buildActivity(MultiSelectionImagesVideosToVaultActivity.class, started.intent).setup().visible().get();
        RecyclerView items = select.findViewById(R.id.images_recycler_view);
        Host.waitFor(() -> items.getChildCount() > 0, 5000);
        for (int position : positions) items.getChildAt(position).performClick();
        select.findViewById(R.id.lock_selected_images_parent).performClick();
        Host.waitFor(() -> shadowOf(select).getLastIntentSenderRequest() != null, 3000);
        Consent.answer(select, allow);
        if (allow) {
            confirm();
            Host.waitFor(() -> select.confirmationDialog != null && !select.confirmationDialog.isShowing(), 10000);
        }
        Host.settle(300);
        return select;
    }

    private static ImagesVideosFoldersToVaultActivity foldersScreen;

    /** Back from the selection screen of addSelected, through the folders screen, to the vault. */
    static void backToVault(PrivacyListActivity vault, MultiSelectionImagesVideosToVaultActivity select) {
        select.onBackPressed();
        if (!select.isFinishing()) select.onBackPressed();
        returnTo(foldersScreen, select);
        Host.waitFor(foldersScreen::isFinishing, 3000);
        returnTo(vault, foldersScreen);
    }

    /** Gives back the result of a screen the activity started for a result. */
    static void returnTo(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.settle(800);
    }

    /** The folder picker's answer: the user picks the folder at path below the storage root. */
    static Intent pickedFolder(String path) {
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:" + path);
        return new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the positive button of the dialog that shows, once it shows. */
    static void confirm() {
        Host.waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.button_positive) != null, 3000);
        dialog().findViewById(R.id.button_positive).performClick();
    }

    /** The visible texts of a view tree, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Names of the files in a folder below the storage root. */
    List<String> files(String folder) {
        List<String> out = new ArrayList<>();
        String[] names = new File(storage, folder).list();
        if (names != null) {
            for (String name : names) if (!name.endsWith("_db") && !name.equals("nomedia") && !name.startsWith("empty_")) out.add(name);
        }
        java.util.Collections.sort(out);
        return out;
    }

    /** The original paths recorded in the app's vault database (0 images_db, 2 videos_db). */
    static List<String> rows(int kind) {
        PrivacyDbHelper db = new PrivacyDbHelper(RuntimeEnvironment.getApplication(), kind, kind == 2 ? "videos_db" : "images_db");
        db.copyAssetDatabase();
        List<String> out = new ArrayList<>();
        for (Object row : kind == 2 ? db.getVideos() : db.getImages()) out.add(new File(((PicturePOJO) row).picturePath).getName());
        java.util.Collections.sort(out);
        return out;
    }

    /** The names the media provider lists for a folder, as the gallery sees them. */
    static List<String> gallery(String relativePath) {
        List<String> out = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_display_name"}, "relative_path=? AND media_type!=0", new String[]{relativePath}, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        java.util.Collections.sort(out);
        return out;
    }
}
