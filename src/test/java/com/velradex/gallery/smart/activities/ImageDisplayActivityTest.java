package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.privacy2.FolderListFragment;
import host.ExternalStorageDocumentsProvider;
import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayActivityTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        long now = System.currentTimeMillis();
        Media.picture(storage, "Pictures/Album/a.jpg", Color.RED, now - 4000);
        Media.picture(storage, "Pictures/Album/b.jpg", Color.GREEN, now - 3000);
        Media.picture(storage, "Pictures/Album/c.jpg", Color.BLUE, now - 2000);
        Media.picture(storage, "Pictures/Album/d.jpg", Color.YELLOW, now - 1000);
        Host.grantMedia();
    }

    /** From the launcher to the main screen, as the start does. */
    private GalleryFoldersActivity startMain() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Intent next = new Intent(launch).setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = null;
        for (int hop = 0; next != null && !(activity instanceof GalleryFoldersActivity) && hop < 5; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().visible().get();
            Host.settle(1500);
            next = shadowOf(activity).getNextStartedActivity();
        }
        GalleryFoldersActivity main = (GalleryFoldersActivity) activity;
        assertTrue(Host.waitFor(() -> main.albumFragment.foldersRecyclerView.getChildCount() > 0, 5000));
        return main;
    }

    private static View cardNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.folder_name);
            if (text != null && name.equals(text.getText().toString())) return child;
        }
        return null;
    }

    @Test
    public void fromTheStartCopyTwoToANewFolderDeleteOneAndUndoThenRenameTheAlbum() throws Exception {
        System.out.println(System.currentTimeMillis() % 100000 + " ALBUM start");
        GalleryFoldersActivity main = startMain();
        System.out.println(System.currentTimeMillis() % 100000 + " ALBUM main");
        View card = cardNamed(main.albumFragment.foldersRecyclerView, "Album");
        assertNotNull(card);
        card.performClick();
        Intent albumIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<ImageDisplayActivity> controller = Robolectric.buildActivity(ImageDisplayActivity.class, albumIntent).setup().visible();
        ImageDisplayActivity album = controller.get();
        assertTrue(Host.waitFor(() -> album.recyclerView.getChildCount() == 4, 5000));
        assertEquals("Album", album.toolbar.getTitle().toString());
        System.out.println(System.currentTimeMillis() % 100000 + " ALBUM opened");

        // select two by long-press and tap; copy them to a new folder
        album.recyclerView.getChildAt(0).performLongClick();
        Host.settle(50);
        Dialog hint = album.dragSelectionDialog;
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.button_positive).performClick();
        album.recyclerView.getChildAt(1).performClick();
        Host.settle(50);
        assertEquals("2 Selected", album.toolbar.getTitle().toString());
        menu(album, R.id.album_copy);
        FolderListFragment chooser = (FolderListFragment) album.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        assertNotNull(chooser);
        assertTrue(Host.waitFor(() -> chooser.foldersRecyclerView != null && chooser.foldersRecyclerView.getChildCount() > 0, 5000));
        cardNamed(chooser.foldersRecyclerView, "Create New Folder").performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.name_edit_text)).setText("Copies");
        nameDialog.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> "Files copied successfully.".equals(album.snackBarText.getText().toString()), 5000));
        System.out.println(System.currentTimeMillis() % 100000 + " ALBUM copies " + java.util.Arrays.toString(new File(storage, "Copies").list()));

        // delete one to the bin, then Undo
        album.recyclerView.getChildAt(0).performLongClick();
        Host.settle(50);
        if (album.dragSelectionDialog.isShowing()) album.dragSelectionDialog.dismiss();
        String deleted = album.selectedPaths.get(0).toString();
        menu(album, R.id.album_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_positive).performClick();
        assertTrue(Host.waitFor(() -> "Files moved to recycle bin".equals(album.snackBarText.getText().toString()), 5000));
        System.out.println(System.currentTimeMillis() % 100000 + " ALBUM deleted " + deleted + " exists " + new File(deleted).exists() + " bin " + java.util.Arrays.toString(new File(album.getExternalFilesDir(null), "bin/files").list()));
        assertEquals(3, album.recyclerView.getAdapter().getItemCount());

        album.viewText.performClick();
        assertTrue(Host.waitFor(() -> new File(deleted).exists() && album.pictures.size() == 4, 5000));
        Host.settle(500);
        System.out.println(System.currentTimeMillis() % 100000 + " ALBUM restored " + new File(deleted).exists() + " len " + new File(deleted).length() + " bin " + java.util.Arrays.toString(new File(album.getExternalFilesDir(null), "bin/files").list()) + " shown " + album.recyclerView.getAdapter().getItemCount());

        // rename the album: the folder is granted first
        menu(album, R.id.album_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.name_edit_text)).setText("Holiday");
        rename.findViewById(R.id.button_positive).performClick();
        Host.settle(50);
        Dialog access = album.folderPermissionDialog;
        assertTrue(access.isShowing());
        access.findViewById(R.id.button_positive).performClick();
        Host.settle(400);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        while (picker != null && !Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.intent.getAction())) {
            System.out.println(System.currentTimeMillis() % 100000 + " ALBUM other " + picker.intent + " " + picker.intent.getComponent() + " " + picker.requestCode);
            picker = shadowOf(album).getNextStartedActivityForResult();
        }
        System.out.println(System.currentTimeMillis() % 100000 + " ALBUM picker " + picker.intent + " " + picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY,
                ExternalStorageDocumentsProvider.documentId(new File(storage, "Pictures/Album")));
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertTrue(Host.waitFor(() -> "Holiday".equals(album.toolbar.getTitle().toString()), 5000));
        assertTrue(Host.waitFor(() -> album.pictures.size() == 4, 5000));
        System.out.println(System.currentTimeMillis() % 100000 + " ALBUM renamed " + java.util.Arrays.toString(new File(storage, "Pictures/Holiday").list()) + " old " + new File(storage, "Pictures/Album").exists() + " first " + ((com.velradex.gallery.smart.entity.PicturePOJO) album.pictures.get(0)).picturePath);

        // back to the main screen with the result
        album.onBackPressed();
        assertTrue(album.isFinishing());
        shadowOf(main).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Host.settle(2000);
        for (Object f : main.imageFolders) System.out.println(System.currentTimeMillis() % 100000 + " ALBUM main " + ((ImageFolder) f).folderName + " " + ((ImageFolder) f).folderPath + " " + ((ImageFolder) f).pictureCount);
    }

    private static void menu(Activity activity, int id) {
        MenuItem item = ((ImageDisplayActivity) activity).toolbar.getMenu().findItem(id);
        assertNotNull(item);
        activity.onOptionsItemSelected(item);
        Host.settle(50);
    }
}
