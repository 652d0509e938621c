package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.folder.cache.GroupedPictureCache;
import app.privacy.PrivacyDbHelper;
import app.privacy.TrashDatabase;
import com.velradex.gallery.smart.entity.PicturePOJO;

import host.Host;
import host.Media;
import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        Media.makeSamples(storage);
        // The album lists the newest first: clip2, then clip1.
        new File(storage, "Movies/Clips/clip1.mp4").setLastModified(System.currentTimeMillis() - 60000);
        Host.grantMedia();
        // The host's player: whatever it opens is a ten-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Opens the Clips album as the main screen does and taps its first video. */
    private FullScreenVideoActivity openFirstVideo() {
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("folderPath", new File(storage, "Movies/Clips").getAbsolutePath()).putExtra("folderName", "Clips")
                .putExtra("folderPosition", 0).putExtra("tabPosition", 1).putExtra("isVideos", true);
        System.out.println("TIME album start " + System.currentTimeMillis());
        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, album).setup().visible().get();
        assertTrue(Host.waitFor(() -> display.recyclerView.getChildCount() == 2, 5000));
        System.out.println("TIME album up " + System.currentTimeMillis());
        display.recyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(display).getNextStartedActivity();
        System.out.println("TIME album done " + System.currentTimeMillis());
        FullScreenVideoActivity activity = Robolectric.buildActivity(FullScreenVideoActivity.class, next).setup().visible().get();
        System.out.println("TIME player up " + System.currentTimeMillis());
        Host.waitFor(() -> activity.sessionHelper != null && activity.sessionHelper.getStatus() == android.os.AsyncTask.Status.FINISHED, 60000);
        System.out.println("TIME hidden folders " + System.currentTimeMillis() + " " + activity.sessionHelper);
        assertTrue(Host.waitFor(() -> activity.currentFragment != null && activity.currentFragment.videoView.isPlaying()
                && activity.toolbar.getMenu().findItem(R.id.video_mute) != null && activity.messageText != null, 15000));
        return activity;
    }

    private static ShadowMediaPlayer player(UniversalVideoView view) {
        return shadowOf(view.mediaPlayer);
    }

    @Test
    public void playsPausesSeeksMutesLoopsSwipesAndShowsInfo() {
        long t0 = System.currentTimeMillis();
        FullScreenVideoActivity activity = openFirstVideo();
        System.out.println("TIME open " + (System.currentTimeMillis() - t0));
        UniversalVideoView first = activity.currentFragment.videoView;
        UniversalMediaController controller = activity.currentFragment.controller;
        assertEquals(new File(storage, "Movies/Clips/clip2.mp4").getAbsolutePath(), first.uri.toString());

        controller.findViewById(R.id.turn_button_layout).performClick();
        assertFalse(first.isPlaying());
        controller.findViewById(R.id.turn_button_layout).performClick();
        assertTrue(first.isPlaying());

        SeekBar seekBar = controller.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, seekBar.getMax() / 2, true);
        drag.onStopTrackingTouch(seekBar);
        Host.settle(1000);
        assertTrue(first.getCurrentPosition() >= 300000 && first.getCurrentPosition() < 303000);
        assertTrue(((TextView) controller.findViewById(R.id.has_played)).getText().toString().startsWith("05:0"));

        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_mute, 0));
        assertEquals(0f, player(first).getLeftVolume(), 0f);

        activity.viewPager.setCurrentItem(1);
        assertTrue(Host.waitFor(() -> activity.currentFragment.videoView != first && activity.currentFragment.videoView.isPlaying(), 3000));
        UniversalVideoView second = activity.currentFragment.videoView;
        assertEquals(new File(storage, "Movies/Clips/clip1.mp4").getAbsolutePath(), second.uri.toString());
        assertFalse(first.isPlaying());
        assertEquals(0f, player(second).getLeftVolume(), 0f);

        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_loop, 0));
        assertTrue(com.bumptech.glide.f_2.o(activity).getBoolean("loopVideo", false));
        player(second).setCurrentPosition(599000);
        Host.settle(1500);
        assertTrue(second.isPlaying());

        activity.findViewById(R.id.info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("clip1.mp4", ((TextView) info.findViewById(R.id.picture_name)).getText().toString());
        ViewGroup duration = info.findViewById(R.id.duration_layout);
        System.out.println("duration: " + ((TextView) duration.getChildAt(duration.getChildCount() - 1)).getText());
    }

    /** The folder chooser's entry of that name, once its list is up. */
    private static View folderEntry(FullScreenVideoActivity activity, String name) {
        View[] found = new View[1];
        Host.waitFor(() -> {
            androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
            if (!(f instanceof app.privacy2.FolderListFragment)) return false;
            RecyclerView list = ((app.privacy2.FolderListFragment) f).foldersRecyclerView;
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), name)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 5000);
        return found[0];
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void copiesTheVideoIntoAnotherFolder() throws Exception {
        Media.video(storage, "DCIM/Camera/VID_001.mp4", System.currentTimeMillis() - 9000);
        FullScreenVideoActivity activity = openFirstVideo();
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_copy, 0));
        View camera = folderEntry(activity, "Camera");
        System.out.println("DBG camera " + camera);
        camera.performClick();
        File copy = new File(storage, "DCIM/Camera/clip2.mp4");
        assertTrue(Host.waitFor(() -> copy.length() == new File(storage, "Movies/Clips/clip2.mp4").length(), 5000));
        assertTrue(Host.waitFor(() -> "File copied successfully.".equals(activity.messageText.getText().toString()), 5000));
        assertTrue(new File(storage, "Movies/Clips/clip2.mp4").exists());
        assertTrue(Host.waitFor(() -> "File copied successfully.".equals(activity.messageText.getText().toString()), 5000));
    }

    /** The system's consent screen that the last delete request opened, answered as the user does; its result comes back. */
    private static void answerConsent(FullScreenVideoActivity activity, boolean allow) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent consent = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        shadowOf(activity).callOnActivityResult(request.requestCode, MediaStoreProvider.answer(activity, consent, allow), null);
    }

    @Test
    public void deletesTheVideoToTheRecycleBin() {
        FullScreenVideoActivity activity = openFirstVideo();
        File original = new File(storage, "Movies/Clips/clip2.mp4");
        long size = original.length();
        activity.findViewById(R.id.delete).performClick();
        answerConsent(activity, true);
        Host.settle(500);
        assertFalse(original.exists());
        ArrayList<PicturePOJO> bin = new TrashDatabase(activity).getAllPictures();
        System.out.println("DBG bin " + bin.size() + " " + (bin.size() > 0 ? bin.get(0).picturePath + " " + bin.get(0).outputPath : ""));
        assertEquals(1, bin.size());
        assertEquals(original.getAbsolutePath(), bin.get(0).picturePath);
        assertEquals(size, new File(bin.get(0).outputPath).length());
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        System.out.println("DBG msg " + activity.messageText.getText());
    }

    @Test
    public void movesTheVideoIntoANewFolder() {
        FullScreenVideoActivity activity = openFirstVideo();
        File original = new File(storage, "Movies/Clips/clip2.mp4");
        long size = original.length();
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_move, 0));
        folderEntry(activity, "Create New Folder").performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((TextView) create.findViewById(R.id.folder_name_edit_text)).setText("Trip");
        create.findViewById(R.id.button_positive).performClick();
        File moved = new File(storage, "Movies/Trip/clip2.mp4");
        assertTrue(Host.waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null, 5000));
        answerConsent(activity, true);
        Host.settle(500);
        System.out.println("DBG moved " + moved.exists() + " " + moved.length() + " orig " + original.exists() + " pages " + activity.viewPager.getAdapter().getCount() + " msg " + activity.messageText.getText());
        assertEquals(size, moved.length());
        assertFalse(original.exists());
        assertEquals(1, activity.viewPager.getAdapter().getCount());
    }

    @Test
    public void locksTheVideoIntoTheVault() {
        FullScreenVideoActivity activity = openFirstVideo();
        File original = new File(storage, "Movies/Clips/clip2.mp4");
        long size = original.length();
        activity.findViewById(R.id.lock).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.change_password_text).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null, 5000));
        answerConsent(activity, true);
        Host.settle(500);
        assertFalse(original.exists());
        PrivacyDbHelper videosDb = new PrivacyDbHelper(activity, 2, "videos_db");
        ArrayList<PicturePOJO> vault = videosDb.getVideos();
        System.out.println("DBG vault " + vault.size() + " " + (vault.size() > 0 ? vault.get(0).picturePath + " | " + vault.get(0).outputPath + " | " + vault.get(0).originalPath : "") + " msg " + activity.messageText.getText() + " pages " + activity.viewPager.getAdapter().getCount());
        assertEquals(1, vault.size());
        assertEquals(original.getAbsolutePath(), vault.get(0).picturePath);
        assertEquals(size, new File(vault.get(0).outputPath).length());
    }

    /** Locks the first video through the player, fills the vault's cache as the vault list does, and opens it from the vault's folder. */
    private FullScreenVideoActivity openLockedVideo() {
        FullScreenVideoActivity player = openFirstVideo();
        player.findViewById(R.id.lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_password_text).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(player).getLastIntentSenderRequest() != null, 5000));
        answerConsent(player, true);
        GroupedPictureCache.folderPictures.clear();
        GroupedPictureCache.folderKeys.clear();
        GroupedPictureCache.addPictures(new PrivacyDbHelper(player, 2, "videos_db").getVideos());
        String folder = new File(storage, "Movies/Clips").getAbsolutePath();
        Intent vaultFolder = new Intent(RuntimeEnvironment.getApplication(), LockedImagesActivity.class)
                .putExtra("folderName", "Clips").putExtra("folderPath", folder).putExtra("tabPosition", 1);
        LockedImagesActivity locked = Robolectric.buildActivity(LockedImagesActivity.class, vaultFolder).setup().visible().get();
        assertTrue(Host.waitFor(() -> locked.recyclerView.getChildCount() == 1, 5000));
        locked.recyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(locked).getNextStartedActivity();
        FullScreenVideoActivity activity = Robolectric.buildActivity(FullScreenVideoActivity.class, next).setup().visible().get();
        assertTrue(Host.waitFor(() -> activity.currentFragment != null && activity.currentFragment.videoView.isPlaying()
                && activity.messageText != null, 15000));
        return activity;
    }

    @Test
    public void movesAVideoOutOfTheVault() {
        File original = new File(storage, "Movies/Clips/clip2.mp4");
        long size = original.length();
        FullScreenVideoActivity activity = openLockedVideo();
        System.out.println("DBG locked playing " + activity.currentFragment.videoView.uri + " locked " + activity.isLockedVideos);
        PicturePOJO v = activity.videoList.get(0);
        System.out.println("DBG vault file " + v.outputPath + " exists " + new File(v.outputPath).exists() + " uri " + v.originalPath);
        try (android.database.Cursor c = activity.getContentResolver().query(android.net.Uri.parse(v.originalPath), null, null, null, null)) {
            System.out.println("DBG rows " + c.getCount());
        }
        try (android.database.Cursor c = activity.getContentResolver().query(android.provider.MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data"}, "_data like ?", new String[]{"%clip2%"}, null)) {
            while (c.moveToNext()) System.out.println("DBG row " + c.getLong(0) + " " + c.getString(1));
        }
        activity.findViewById(R.id.lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_password_text).performClick();
        Host.settle(500);
        System.out.println("DBG out " + original.exists() + " " + original.length() + " msg " + activity.messageText.getText() + " vault " + new PrivacyDbHelper(activity, 2, "videos_db").getVideos().size());
        assertEquals(size, original.length());
        assertEquals(0, new PrivacyDbHelper(activity, 2, "videos_db").getVideos().size());
    }

    @Test
    public void undoBringsTheDeletedVideoBackAndADeclinedDeleteKeepsItOutOfTheBin() {
        FullScreenVideoActivity activity = openFirstVideo();
        File original = new File(storage, "Movies/Clips/clip2.mp4");
        long size = original.length();
        activity.findViewById(R.id.delete).performClick();
        answerConsent(activity, true);
        Host.settle(500);
        assertEquals("Undo", activity.lockHint.getText().toString());
        activity.lockHint.performClick();
        assertTrue(Host.waitFor(() -> original.length() == size, 5000));
        Host.settle(500);
        System.out.println("DBG undo pages " + activity.viewPager.getAdapter().getCount() + " bin " + new TrashDatabase(activity).getAllPictures().size() + " " + activity.videoList.size());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(0, new TrashDatabase(activity).getAllPictures().size());

        activity.findViewById(R.id.delete).performClick();
        answerConsent(activity, false);
        Host.settle(500);
        System.out.println("DBG declined " + original.exists() + " pages " + activity.viewPager.getAdapter().getCount() + " bin " + new TrashDatabase(activity).getAllPictures().size());
        assertTrue(original.exists());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(0, new TrashDatabase(activity).getAllPictures().size());
        assertEquals(0, new File(activity.getExternalFilesDir(null), "bin/files").list().length);
    }

    @Test
    public void aNewFolderNeedsANameAndACopyNeverOverwritesAFileOfTheSameName() throws Exception {
        File other = Media.video(storage, "DCIM/Camera/clip2.mp4", System.currentTimeMillis() - 9000);
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        FullScreenVideoActivity activity = openFirstVideo();
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_copy, 0));
        folderEntry(activity, "Create New Folder").performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.button_positive).performClick();
        assertEquals("Please enter name ", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        create.findViewById(R.id.button_negative).performClick();
        assertFalse(create.isShowing());

        folderEntry(activity, "Camera").performClick();
        assertTrue(Host.waitFor(() -> "File already exists..".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(3, other.length());
    }

    @Test
    public void withoutLoopTheVideoStopsAtItsEnd() {
        FullScreenVideoActivity activity = openFirstVideo();
        UniversalVideoView view = activity.currentFragment.videoView;
        SeekBar seekBar = activity.currentFragment.controller.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, seekBar.getMax() - 1, true);
        drag.onStopTrackingTouch(seekBar);
        Host.settle(8000);
        System.out.println("DBG end playing " + view.isPlaying() + " pos " + view.getCurrentPosition() + " turn " + activity.currentFragment.controller.turnButtonLayout.getVisibility());
        assertFalse(view.isPlaying());
        assertEquals(View.VISIBLE, activity.currentFragment.controller.turnButtonLayout.getVisibility());
    }
}
