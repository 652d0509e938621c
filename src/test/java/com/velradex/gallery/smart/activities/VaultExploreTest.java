package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import host.Host;
import host.Media;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = host.DocumentsProviderQuery.class)
public class VaultExploreTest {

    static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + " ");
        }
    }

    @Test
    public void explore() throws Exception {
        File storage = Host.setUp(Files.createTempDirectory("device").toFile());
        long now = System.currentTimeMillis();
        Media.picture(storage, "Pictures/Trip/a.jpg", Color.RED, now - 3000);
        Media.picture(storage, "Pictures/Trip/b.jpg", Color.GREEN, now - 2000);
        Media.picture(storage, "Pictures/Trip/c.jpg", Color.BLUE, now - 1000);
        Media.video(storage, "Movies/Clips/clip1.mp4", now - 500);
        Media.video(storage, "Movies/Clips/clip2.mp4", now - 400);
        Media.video(storage, "Movies/Clips/clip3.mp4", now - 300);
        Host.grantMedia();
        com.bumptech.glide.f_2.o(RuntimeEnvironment.getApplication()).edit().putString("password", "1234").putBoolean("password_set", true).commit();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivacyListActivity.class)
                .putExtra("fromFolders", false).putExtra("foldersTab", 0).putExtra("fromContent", false);
        org.robolectric.android.controller.ActivityController<PrivacyListActivity> vaultC = Robolectric.buildActivity(PrivacyListActivity.class, open).setup().visible();
        PrivacyListActivity vault = vaultC.get();
        Host.settle(3000);
        System.out.println("=== vault");
        dump(vault.getWindow().getDecorView(), "");
        vault.findViewById(R.id.add_images_floating_action_button).performClick();
        Intent next = shadowOf(vault).getNextStartedActivity();
        System.out.println("next: " + next);
        ImagesVideosFoldersToVaultActivity folders = Robolectric.buildActivity(ImagesVideosFoldersToVaultActivity.class, next).setup().visible().get();
        Host.settle(3000);
        System.out.println("=== folders");
        dump(folders.getWindow().getDecorView(), "");
        RecyclerView list = folders.findViewById(R.id.images_recyclerView);
        System.out.println("items " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        list.getChildAt(0).performLongClick();
        Host.settle(500);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("=== confirm");
        dump(confirm.getWindow().getDecorView(), "");
        confirm.findViewById(R.id.button_positive).performClick();
        Host.settle(500);
        android.app.Dialog perm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("=== perm");
        dump(perm.getWindow().getDecorView(), "");
        perm.findViewById(R.id.button_positive).performClick();
        Host.settle(500);
        Intent picker = shadowOf(folders).getNextStartedActivityForResult().intent;
        System.out.println("picker " + picker + " " + picker.getExtras());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Pictures/Trip");
        shadowOf(folders).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        Host.settle(4000);
        System.out.println("perms " + folders.getContentResolver().getPersistedUriPermissions() + " X=" + com.bumptech.glide.d_2.X(folders, tree) + " fp=" + folders.folderPath + " W=" + com.bumptech.glide.d_2.W(folders, tree) + " treeuri " + folders.persistedTreeUri);
        System.out.println("latest dialog");
        dump(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        System.out.println("=== after");
        dump(folders.getWindow().getDecorView(), "");
        System.out.println("finishing " + folders.isFinishing());
        shadowOf(vault).receiveResult(next, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        Host.settle(2000);
        System.out.println("=== vault after add");
        dump(vault.getWindow().getDecorView(), "");
        RecyclerView vlist = vault.picturesRecyclerView;
        System.out.println("vault items " + vlist.getAdapter().getItemCount() + " children " + vlist.getChildCount());
        vlist.getChildAt(0).performClick();
        Host.settle(300);
        org.robolectric.shadows.ShadowActivity.IntentForResult lk = shadowOf(vault).getNextStartedActivityForResult();
        System.out.println("locked intent " + lk.intent + " " + lk.intent.getExtras());
        LockedImagesActivity locked = Robolectric.buildActivity(LockedImagesActivity.class, lk.intent).setup().visible().get();
        Host.settle(2000);
        System.out.println("=== locked");
        dump(locked.getWindow().getDecorView(), "");
        RecyclerView llist = locked.findViewById(R.id.hide_images_recyclerView);
        System.out.println("locked items " + llist.getAdapter().getItemCount() + " children " + llist.getChildCount());
        llist.getChildAt(0).performLongClick();
        Host.settle(300);
        locked.findViewById(R.id.un_lock_selected_images_parent).performClick();
        Host.settle(500);
        android.app.Dialog ld = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("=== locked dialog");
        dump(ld.getWindow().getDecorView(), "");
        ld.findViewById(R.id.button_positive).performClick();
        Host.settle(3000);
        System.out.println("=== locked after move out");
        dump(locked.getWindow().getDecorView(), "");
        dump(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        java.nio.file.Files.walk(storage.toPath()).forEach(System.out::println);
    }

    @Test
    public void videos() throws Exception {
        File storage = Host.setUp(Files.createTempDirectory("device").toFile());
        long now = System.currentTimeMillis();
        Media.video(storage, "Movies/Clips/clip1.mp4", now - 500);
        Media.video(storage, "Movies/Clips/clip2.mp4", now - 400);
        Media.video(storage, "Movies/Clips/clip3.mp4", now - 300);
        Host.grantMedia();
        com.bumptech.glide.f_2.o(RuntimeEnvironment.getApplication()).edit().putString("password", "1234").putBoolean("password_set", true).commit();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivacyListActivity.class)
                .putExtra("fromFolders", false).putExtra("foldersTab", 0).putExtra("fromContent", false);
        PrivacyListActivity vault = Robolectric.buildActivity(PrivacyListActivity.class, open).setup().visible().get();
        Host.settle(2000);
        vault.tabLayout.getTabAt(1).select();
        Host.settle(1000);
        System.out.println("tabPosition " + vault.tabPosition);
        vault.findViewById(R.id.add_images_floating_action_button).performClick();
        Intent next = shadowOf(vault).getNextStartedActivity();
        System.out.println("next: " + next.getExtras());
        ImagesVideosFoldersToVaultActivity folders = Robolectric.buildActivity(ImagesVideosFoldersToVaultActivity.class, next).setup().visible().get();
        Host.settle(2000);
        RecyclerView list = folders.findViewById(R.id.images_recyclerView);
        System.out.println("=== folders");
        dump(folders.getWindow().getDecorView(), "");
        list.getChildAt(0).performClick();
        Intent multi = shadowOf(folders).getNextStartedActivity();
        System.out.println("multi " + multi + " " + multi.getExtras());
        MultiSelectionImagesVideosToVaultActivity sel = Robolectric.buildActivity(MultiSelectionImagesVideosToVaultActivity.class, multi).setup().visible().get();
        Host.settle(2000);
        System.out.println("=== sel");
        dump(sel.getWindow().getDecorView(), "");
        RecyclerView items = sel.findViewById(R.id.images_recycler_view);
        System.out.println("sel items " + items.getAdapter().getItemCount() + " children " + items.getChildCount());
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        Host.settle(300);
        sel.findViewById(R.id.lock_selected_images_parent).performClick();
        Host.settle(500);
        host.Consent.answer(sel, true);
        Host.settle(500);
        android.app.Dialog cd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("=== sel dialog");
        dump(cd.getWindow().getDecorView(), "");
        cd.findViewById(R.id.button_positive).performClick();
        Host.settle(3000);
        System.out.println("=== sel after; finishing " + sel.isFinishing());
        dump(sel.getWindow().getDecorView(), "");
        java.nio.file.Files.walk(storage.toPath()).forEach(System.out::println);
    }
}
