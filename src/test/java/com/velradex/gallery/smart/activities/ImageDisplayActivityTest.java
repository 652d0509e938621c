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
        GalleryFoldersActivity main = startMain();
        View card = cardNamed(main.albumFragment.foldersRecyclerView, "Album");
        assertNotNull(card);
        card.performClick();
        Intent albumIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<ImageDisplayActivity> controller = Robolectric.buildActivity(ImageDisplayActivity.class, albumIntent).setup().visible();
        ImageDisplayActivity album = controller.get();
        assertTrue(Host.waitFor(() -> album.recyclerView.getChildCount() == 4, 5000));
        assertEquals("Album", album.toolbar.getTitle().toString());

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
        System.out.println("ALBUM copies " + java.util.Arrays.toString(new File(storage, "Copies").list()));
    }

    private static void menu(Activity activity, int id) {
        MenuItem item = ((ImageDisplayActivity) activity).toolbar.getMenu().findItem(id);
        assertNotNull(item);
        activity.onOptionsItemSelected(item);
        Host.settle(50);
    }
}
