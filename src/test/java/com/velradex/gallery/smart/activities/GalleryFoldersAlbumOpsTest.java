package com.velradex.gallery.smart.activities;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import host.Host;
import host.Media;

@RunWith(RobolectricTestRunner.class)
public class GalleryFoldersAlbumOpsTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        Media.makeSamples(storage);
        Host.grantMedia();
    }

    private GalleryFoldersActivity open() {
        GalleryFoldersActivity a = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        Host.waitFor(() -> a.imageFolders.size() >= 3 && a.albumFragment.foldersRecyclerView != null
                && a.albumFragment.foldersRecyclerView.getChildCount() >= 3, 10000);
        return a;
    }

    private static View item(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.folder_name);
            if (text != null && name.equals(text.getText().toString())) return child;
        }
        throw new AssertionError("no item " + name);
    }

    private static void dump(String tag, GalleryFoldersActivity a) {
        StringBuilder b = new StringBuilder("DBG " + tag + ":");
        for (ImageFolder f : a.imageFolders) b.append(" [").append(f.folderName).append(" ").append(f.pictureCount).append("/").append(f.images.size()).append("]");
        System.out.println(b);
    }

    @Test
    public void copy() throws Exception {
        GalleryFoldersActivity a = open();
        dump("start", a);
        android.net.Uri u = com.bumptech.glide.d_2.r(a, new File(storage, "DCIM/Camera/IMG_001.jpg"), new File("Documents/X/y.jpg"));
        System.out.println("DBG r " + u + " len " + new File(storage, "Documents/X/y.jpg").length());
        android.net.Uri u2 = com.bumptech.glide.d_2.r(a.getApplicationContext(), new File(storage, "DCIM/Camera/IMG_001.jpg"), new File("Documents/X/z.jpg"));
        System.out.println("DBG r2 " + u2 + " len " + new File(storage, "Documents/X/z.jpg").length());
        item(a.albumFragment.foldersRecyclerView, "Trips").performLongClick();
        Host.settle(200);
        System.out.println("DBG sel " + a.selectedFolders + " title " + a.getSupportActionBar().getTitle());
        MenuItem copyMove = a.toolbar.getMenu().findItem(R.id.action_copy_move);
        System.out.println("DBG item " + copyMove);
        a.onOptionsItemSelected(copyMove);
        Host.settle(200);
        a.bottomSheet.findViewById(R.id.copy_to).performClick();
        Host.settle(500);
        RecyclerView picker = a.folderListFragment.foldersRecyclerView;
        Host.waitFor(() -> picker.getChildCount() > 0, 5000);
        for (int i = 0; i < picker.getChildCount(); i++) System.out.println("DBG picker " + ((TextView) picker.getChildAt(i).findViewById(R.id.folder_name)).getText());
        item(picker, "Camera").performClick();
        Host.waitFor(() -> a.progressDialog != null && !a.progressDialog.isShowing(), 5000);
        Host.settle(1000);
        dump("after", a);
        System.out.println("DBG camera " + Arrays.toString(new File(storage, "DCIM/Camera").list()) + " trips " + Arrays.toString(new File(storage, "Pictures/Trips").list()));
    }

    private void select(GalleryFoldersActivity a, String name) {
        item(a.albumFragment.foldersRecyclerView, name).performLongClick();
        Host.settle(200);
    }

    private void menu(GalleryFoldersActivity a, int id) {
        a.onOptionsItemSelected(a.toolbar.getMenu().findItem(id));
        Host.settle(200);
    }

    @Test
    public void moveToNew() throws Exception {
        GalleryFoldersActivity a = open();
        select(a, "Trips");
        menu(a, R.id.action_copy_move);
        a.bottomSheet.findViewById(R.id.move_to).performClick();
        Host.settle(300);
        RecyclerView picker = a.folderListFragment.foldersRecyclerView;
        Host.waitFor(() -> picker.getChildCount() > 0, 5000);
        item(picker, "Create New Folder").performClick();
        Host.settle(300);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.folder_name_edit_text)).setText("Holiday");
        d.findViewById(R.id.button_positive).performClick();
        Host.waitFor(() -> a.progressDialog != null && !a.progressDialog.isShowing(), 5000);
        Host.settle(1000);
        dump("after", a);
        System.out.println("DBG holiday " + Arrays.toString(new File(storage, "Pictures/Holiday").list()) + " trips " + Arrays.toString(new File(storage, "Pictures/Trips").list()));
    }

    @Test
    public void deleteUndo() throws Exception {
        GalleryFoldersActivity a = open();
        select(a, "Trips");
        menu(a, R.id.action_delete);
        a.confirmDialog.findViewById(R.id.button_positive).performClick();
        Host.waitFor(() -> a.progressDialog != null && !a.progressDialog.isShowing(), 5000);
        Host.settle(500);
        dump("after delete", a);
        File bin = new File(a.getExternalFilesDir(null), "bin/files");
        System.out.println("DBG bin " + Arrays.toString(bin.list()) + " trips " + Arrays.toString(new File(storage, "Pictures/Trips").list())
            + " rows " + new app.privacy.TrashDatabase(a).getAllPictures().size() + " snack " + a.snackbar.isShown() + " " + a.snackbarText.getText() + " / " + a.snackbarActionText.getText());
        a.snackbarActionText.performClick();
        Host.settle(2000);
        dump("after undo", a);
        System.out.println("DBG bin " + Arrays.toString(bin.list()) + " trips " + Arrays.toString(new File(storage, "Pictures/Trips").list())
            + " rows " + new app.privacy.TrashDatabase(a).getAllPictures().size() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rename() throws Exception {
        GalleryFoldersActivity a = open();
        select(a, "Trips");
        menu(a, R.id.action_rename);
        a.folderNameEditText.setText("Holiday");
        a.renameDialog.findViewById(R.id.button_positive).performClick();
        Host.settle(2000);
        dump("after", a);
        System.out.println("DBG holiday " + Arrays.toString(new File(storage, "Pictures/Holiday").list()) + " trips " + new File(storage, "Pictures/Trips").exists());
    }

    @Test
    public void hide() throws Exception {
        com.bumptech.glide.f_2.o(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("password", "1234").putBoolean("password_set", true).commit();
        GalleryFoldersActivity a = open();
        select(a, "Trips");
        menu(a, R.id.action_hide);
        a.moveToVaultDialog.findViewById(R.id.button_positive).performClick();
        Host.waitFor(() -> !a.moveToVaultDialog.isShowing(), 8000);
        Host.settle(500);
        dump("after", a);
        System.out.println("DBG trips " + Arrays.toString(new File(storage, "Pictures/Trips").list()) + " snack " + a.snackbarText.getText() + " / " + a.snackbarActionText.getText());
        java.util.List<File> out = new java.util.ArrayList<>();
        java.nio.file.Files.walk(new File(storage, "Documents").toPath()).filter(p -> p.toFile().isFile() && p.toFile().length() > 0).forEach(p -> out.add(p.toFile()));
        System.out.println("DBG vault " + out);
        a.snackbarActionText.performClick();
        Host.settle(300);
        System.out.println("DBG tab " + a.viewPager.getCurrentItem());
    }
}
