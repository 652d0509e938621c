/*
 * Robolectric tests of the video player, opened as a user reaches it: from the Clips album through
 * openFirstVideo, or from the vault's folder screen. setUp makes a new storage root with samples,
 * dates clip1 a minute back so clip2 is listed first, and gives every source a duration of 600000
 * ms in the shadow media player. The helpers act as the user does: tapping the controller,
 * dragging the seek bar, picking a folder in the chooser, answering the system's consent screen or
 * pressing a dialog's confirm view. Each test then checks files on disk, the bin and vault
 * databases, the pager's count and the player's message text.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.folder.cache.GroupedPictureCache;
import cache.ImageCache;
import app.privacy.PrivacyDbHelper;
import app.privacy.TrashDatabase;
import app.privacy2.FolderListFragment;
import host.Consent;
import host.ExternalStorageDocumentsProvider;
import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video player, opened as the album and the vault open it. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {
    private File storage;
    /**
     * clip2 is the newest sample, so it is the first row and the first video played.
     */
    private File clip2;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp();
        // The app's folder lists live on from earlier tests in this JVM; a new start has none.
        ImageCache.getInstance().pictureFolders = ImageCache.getInstance().videoFolders = ImageCache.getInstance().folders = null;
        Media.makeSamples(storage);
        // The album lists the newest first: clip2, then clip1.
        new File(storage, "Movies/Clips/clip1.mp4").setLastModified(System.currentTimeMillis() - 60000);
        clip2 = new File(storage, "Movies/Clips/clip2.mp4");
        Host.grantMedia();
        // The host's player: whatever it opens is a ten-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Opens the Clips album as the main screen does and taps its first video; returns the player once it is set up. */
    private FullScreenVideoActivity openFirstVideo() {
        // tabPosition 1 and isVideos true open Clips as a video album; two rows are awaited, one
        // per clip.
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("folderPath", new File(storage, "Movies/Clips").getAbsolutePath()).putExtra("folderName", "Clips")
                .putExtra("folderPosition", 0).putExtra("tabPosition", 1).putExtra("isVideos", true);
        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, album).setup().visible().get();
        assertTrue(Host.waitFor(() -> display.recyclerView.getChildCount() == 2, 5000));
        display.recyclerView.getChildAt(0).performClick();
        return startPlayer(shadowOf(display).getNextStartedActivity());
    }

    private static FullScreenVideoActivity startPlayer(Intent intent) {
        FullScreenVideoActivity activity = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().visible().get();
        // The player counts as set up only when its current fragment is playing, the mute item is
        // in the menu and messageText exists, with 15 seconds allowed. After that, a null
        // sessionHelper needs no wait; otherwise that task must reach FINISHED within 60 seconds.
        assertTrue(Host.waitFor(() -> activity.currentFragment != null && activity.currentFragment.videoView.isPlaying()
                && activity.toolbar.getMenu().findItem(R.id.video_mute) != null && activity.messageText != null, 15000));
        // The vault's hidden folders, which the player makes when the main screen has not, are done.
        assertTrue(Host.waitFor(() -> activity.sessionHelper == null || activity.sessionHelper.getStatus() == AsyncTask.Status.FINISHED, 60000));
        return activity;
    }

    /** The user taps the video (the controller lies over it). */
    private static void tap(View view) {
        // Down at time 0 and up at 50 ms make a short tap, far from a long press, at point
        // 100,100.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The 500 ms settle comes before any check of what the tap changed.
        Host.settle(500);
    }

    /** The user drags the seek bar's thumb to percent of the bar. */
    private static void dragTo(UniversalMediaController controller, int percent) {
        SeekBar seekBar = controller.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Start, change, stop is the order a real drag reports to the listener.
        drag.onStartTrackingTouch(seekBar);
        // Integer arithmetic: with a max of 1000, 50 percent gives progress 500 and 100 percent
        // gives 1000, the bar's end; fromUser is true, as for a finger.
        drag.onProgressChanged(seekBar, seekBar.getMax() * percent / 100, true);
        drag.onStopTrackingTouch(seekBar);
    }

    /** The entry of that name in the folder chooser, once its list is up. */
    private static View folderEntry(FullScreenVideoActivity activity, String name) {
        // A one-element array lets the lambda store the match, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        Host.waitFor(() -> {
            Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
            // Whatever fragment holds root_layout is checked for being the folder chooser; null or
            // another fragment leaves list null, and the loop does not run.
            RecyclerView list = fragment instanceof FolderListFragment ? ((FolderListFragment) fragment).foldersRecyclerView : null;
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // The loop does not stop at a match, so the last row with that text wins.
                if (hasText(list.getChildAt(i), name)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }, 5000);
        // The name doubles as the failure message when no row matched within 5 seconds.
        assertNotNull(name, found[0]);
        return found[0];
    }

    private static boolean hasText(View view, String text) {
        // Depth-first: an exact TextView match ends the search, and the instanceof in the loop
        // condition keeps non-groups from being cast.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The system's consent screen that the player's delete request opened, answered as the user does. */
    private static void answerConsent(FullScreenVideoActivity activity, boolean allow) {
        // Waits for the delete request's screen to start; peek, unlike getNext, does not take the
        // intent off the started list.
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Consent.answer(activity, allow);
        Host.settle(300);
    }

    private static void confirm() {
        // The confirm button of the latest dialog has the id change_password_text.
        ShadowDialog.getLatestDialog().findViewById(R.id.change_password_text).performClick();
    }

    @Test
    public void playsPausesSeeksMutesSwipesLoopsAndShowsInfo() {
        FullScreenVideoActivity activity = openFirstVideo();
        UniversalVideoView first = activity.currentFragment.videoView;
        UniversalMediaController controller = activity.currentFragment.controller;
        // The first played video is clip2, since the album lists it first.
        assertEquals(clip2.getAbsolutePath(), first.uri.toString());

        // One tap hides the toolbar with the controls; a second tap brings it back.
        tap(controller);
        assertEquals(View.INVISIBLE, activity.toolbar.getVisibility());
        tap(controller);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());

        // turn_button_layout toggles between play and pause.
        controller.findViewById(R.id.turn_button_layout).performClick();
        assertFalse(first.isPlaying());
        controller.findViewById(R.id.turn_button_layout).performClick();
        assertTrue(first.isPlaying());

        dragTo(controller, 50);
        Host.settle(1000);
        // Half of 600000 ms is 300000, shown as 05:00. Play runs on during the one-second settle,
        // so positions up to 303000 and a time starting 05:0 are accepted.
        assertTrue(first.getCurrentPosition() >= 300000 && first.getCurrentPosition() < 303000);
        assertTrue(((TextView) controller.findViewById(R.id.has_played)).getText().toString().startsWith("05:0"));

        // Mute sets the left volume of the playing player to 0.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_mute, 0));
        assertEquals(0f, shadowOf(first.mediaPlayer).getLeftVolume(), 0f);

        activity.viewPager.setCurrentItem(1);
        // Swiping to item 1 gives a new fragment and video view; the wait needs it playing, and
        // the first must stop.
        assertTrue(Host.waitFor(() -> activity.currentFragment.videoView != first && activity.currentFragment.videoView.isPlaying(), 3000));
        UniversalVideoView second = activity.currentFragment.videoView;
        assertEquals(new File(storage, "Movies/Clips/clip1.mp4").getAbsolutePath(), second.uri.toString());
        assertFalse(first.isPlaying());
        // Mute carries over to the next video's player.
        assertEquals(0f, shadowOf(second.mediaPlayer).getLeftVolume(), 0f);

        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_loop, 0));
        // Loop is kept in preferences under loopVideo.
        assertTrue(com.bumptech.glide.f_2.o(activity).getBoolean("loopVideo", false));
        dragTo(activity.currentFragment.controller, 100);
        Host.settle(500);
        assertTrue(second.isPlaying());
        // At the end with loop on, play starts again from the beginning, so the video is still
        // playing and under 2000 ms in.
        assertTrue(second.getCurrentPosition() < 2000);

        activity.findViewById(R.id.info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("clip1.mp4", ((TextView) info.findViewById(R.id.picture_name)).getText().toString());
        // The 600000 ms duration shows as 10:00 somewhere within duration_layout.
        assertTrue(hasText(info.findViewById(R.id.duration_layout), "10:00"));
    }

    @Test
    public void withoutLoopTheVideoStopsAtItsEnd() {
        FullScreenVideoActivity activity = openFirstVideo();
        UniversalVideoView view = activity.currentFragment.videoView;
        dragTo(activity.currentFragment.controller, 100);
        Host.settle(500);
        assertFalse(view.isPlaying());
        // Without loop the player stops at the end; 599000 allows for a last second short of
        // 600000.
        assertTrue(view.getCurrentPosition() >= 599000);
    }

    @Test
    public void copiesTheVideoIntoAnotherFolder() throws Exception {
        // A Camera video, nine seconds old, gives the chooser a Camera folder to pick.
        Media.video(storage, "DCIM/Camera/VID_001.mp4", System.currentTimeMillis() - 9000);
        FullScreenVideoActivity activity = openFirstVideo();
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_copy, 0));
        folderEntry(activity, "Camera").performClick();
        assertTrue(Host.waitFor(() -> "File copied successfully.".equals(activity.messageText.getText().toString()), 5000));
        // The copy in DCIM/Camera keeps clip2's name and bytes, and the album still holds two
        // videos.
        assertTrue(Arrays.equals(Files.readAllBytes(clip2.toPath()),
                Files.readAllBytes(new File(storage, "DCIM/Camera/clip2.mp4").toPath())));
        assertEquals(2, activity.viewPager.getAdapter().getCount());
    }

    @Test
    public void movesTheVideoIntoANewFolder() {
        long size = clip2.length();
        FullScreenVideoActivity activity = openFirstVideo();
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_move, 0));
        // Create New Folder is a row of the chooser, and the name dialog follows it.
        folderEntry(activity, "Create New Folder").performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((TextView) create.findViewById(R.id.folder_name_edit_text)).setText("Trip");
        create.findViewById(R.id.button_positive).performClick();
        // The move needs the system's consent, answered yes.
        answerConsent(activity, true);
        // The new folder is made under Movies, and the file keeps its size.
        assertEquals(size, new File(storage, "Movies/Trip/clip2.mp4").length());
        assertFalse(clip2.exists());
        // A moved video is not in the bin.
        assertEquals(0, new TrashDatabase(activity).getAllPictures().size());
        assertEquals(0, new File(activity.getExternalFilesDir(null), "bin/files").list().length);
        // The moved video leaves the pager, which goes from 2 items to 1.
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        assertEquals("File moved successfully.", activity.messageText.getText().toString());
    }

    @Test
    public void aNewFolderNeedsANameAndACopyNeverOverwritesAFileOfTheSameName() throws Exception {
        // A three-byte file already named clip2.mp4 sits in Camera, so a copy there would collide.
        File other = Media.video(storage, "DCIM/Camera/clip2.mp4", System.currentTimeMillis() - 9000);
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        FullScreenVideoActivity activity = openFirstVideo();
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_copy, 0));
        folderEntry(activity, "Create New Folder").performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        // Positive with an empty name only shows a toast; the dialog stays open until it is
        // cancelled.
        create.findViewById(R.id.button_positive).performClick();
        assertEquals("Please enter name ", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        create.findViewById(R.id.button_negative).performClick();
        assertFalse(create.isShowing());

        folderEntry(activity, "Camera").performClick();
        assertTrue(Host.waitFor(() -> "File already exists..".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The existing file keeps its 3 bytes: the copy was refused rather than written over it.
        assertEquals(3, other.length());
    }

    @Test
    public void deletesTheVideoToTheRecycleBin() {
        long size = clip2.length();
        FullScreenVideoActivity activity = openFirstVideo();
        activity.findViewById(R.id.delete).performClick();
        answerConsent(activity, true);
        assertFalse(clip2.exists());
        ArrayList<PicturePOJO> bin = new TrashDatabase(activity).getAllPictures();
        assertEquals(1, bin.size());
        assertEquals(clip2.getAbsolutePath(), bin.get(0).picturePath);
        // The bin row keeps the original path in picturePath and its own copy, of the same size,
        // at outputPath.
        assertEquals(size, new File(bin.get(0).outputPath).length());
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        assertEquals("File moved to recycle bin", activity.messageText.getText().toString());
    }

    @Test
    public void undoBringsTheDeletedVideoBackAndADeclinedDeleteLeavesNothingInTheBin() {
        long size = clip2.length();
        FullScreenVideoActivity activity = openFirstVideo();
        activity.findViewById(R.id.delete).performClick();
        answerConsent(activity, true);
        // After a delete, lockHint offers Undo.
        assertEquals("Undo", activity.lockHint.getText().toString());
        activity.lockHint.performClick();
        // Undo restores the file at its size, the pager gets back to 2 items, and the bin row
        // goes.
        assertTrue(Host.waitFor(() -> clip2.length() == size && activity.viewPager.getAdapter().getCount() == 2, 5000));
        assertEquals(0, new TrashDatabase(activity).getAllPictures().size());

        activity.findViewById(R.id.delete).performClick();
        // Declining consent must leave the file, the pager and the bin as they were, with no copy
        // in bin/files.
        answerConsent(activity, false);
        assertTrue(clip2.exists());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(0, new TrashDatabase(activity).getAllPictures().size());
        assertEquals(0, new File(activity.getExternalFilesDir(null), "bin/files").list().length);
    }

    @Test
    public void locksTheVideoIntoTheVault() {
        long size = clip2.length();
        FullScreenVideoActivity activity = openFirstVideo();
        activity.findViewById(R.id.lock).performClick();
        // Lock asks first in a dialog, then through the system's consent.
        confirm();
        answerConsent(activity, true);
        assertFalse(clip2.exists());
        // The vault's videos_db list holds the original path and a copy of the same size at
        // outputPath.
        ArrayList<PicturePOJO> vault = new PrivacyDbHelper(activity, 2, "videos_db").getVideos();
        assertEquals(1, vault.size());
        assertEquals(clip2.getAbsolutePath(), vault.get(0).picturePath);
        assertEquals(size, new File(vault.get(0).outputPath).length());
        assertEquals(1, activity.viewPager.getAdapter().getCount());

        // "View" opens the vault; with no PIN yet, its set-up screen first.
        assertEquals("View", activity.lockHint.getText().toString());
        activity.lockHint.performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetLockForPrivacyActivity.class.getName(), next.intent.getComponent().getClassName());
        // The set-up screen is started for a result with request code 111.
        assertEquals(111, next.requestCode);
    }

    @Test
    public void inTheVaultAVideoIsDeletedForGoodOrMovedOut() {
        File clip1 = new File(storage, "Movies/Clips/clip1.mp4");
        long size1 = clip1.length();
        FullScreenVideoActivity player = openFirstVideo();
        // Each lock takes the video on screen; after the first round clip1 is the only one left,
        // so two rounds lock both.
        for (int i = 0; i < 2; i++) {
            player.findViewById(R.id.lock).performClick();
            confirm();
            answerConsent(player, true);
        }
        assertFalse(clip1.exists() || clip2.exists());
        // The vault's list fills its cache as PrivacyLoadTask does; its folder screen opens the player.
        GroupedPictureCache.folderPictures.clear();
        GroupedPictureCache.folderKeys.clear();
        // Only the vault's videos are added after both maps are cleared, so the folder screen sees
        // just these two clips.
        GroupedPictureCache.addPictures(new PrivacyDbHelper(player, 2, "videos_db").getVideos());
        Intent vaultFolder = new Intent(RuntimeEnvironment.getApplication(), LockedImagesActivity.class)
                .putExtra("folderName", "Clips").putExtra("folderPath", clip2.getParent()).putExtra("tabPosition", 1);
        LockedImagesActivity locked = Robolectric.buildActivity(LockedImagesActivity.class, vaultFolder).setup().visible().get();
        assertTrue(Host.waitFor(() -> locked.recyclerView.getChildCount() == 2, 5000));
        // Row 0 is clip2, as the check on videoList confirms.
        locked.recyclerView.getChildAt(0).performClick();
        FullScreenVideoActivity activity = startPlayer(shadowOf(locked).getNextStartedActivity());
        assertTrue(activity.isLockedVideos);
        assertEquals(clip2.getAbsolutePath(), activity.videoList.get(0).picturePath);

        // In the vault, delete after confirmation removes the file for good with no consent step;
        // one row stays in videos_db.
        activity.findViewById(R.id.delete).performClick();
        confirm();
        Host.settle(300);
        assertFalse(clip2.exists());
        assertEquals(1, new PrivacyDbHelper(activity, 2, "videos_db").getVideos().size());
        assertEquals(1, activity.viewPager.getAdapter().getCount());

        // Lock in the vault moves the video out: clip1 returns at its size, videos_db ends empty,
        // and with nothing left the player finishes.
        activity.findViewById(R.id.lock).performClick();
        confirm();
        Host.settle(300);
        assertEquals(size1, clip1.length());
        assertEquals(0, new PrivacyDbHelper(activity, 2, "videos_db").getVideos().size());
        assertTrue(activity.isFinishing());
        // The result tells the folder screen that items were both moved out and deleted.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isMoveOut", false));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isDeleted", false));
    }

    @Test
    public void aFolderOutsideMoviesAndDcimIsCopiedIntoOnceItsAccessIsGranted() throws Exception {
        // A folder under Download, outside Movies and DCIM.
        Media.video(storage, "Download/Vids/v.mp4", System.currentTimeMillis() - 9000);
        FullScreenVideoActivity activity = openFirstVideo();
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.video_copy, 0));
        folderEntry(activity, "Vids").performClick();
        Host.settle(300);
        // Without access to the folder, the player first explains in dialog2, and nothing is
        // copied yet.
        assertTrue(activity.dialog2.isShowing());
        assertFalse(new File(storage, "Movies/Vids/clip2.mp4").exists());
        activity.dialog2.findViewById(R.id.button_positive).performClick();
        Host.settle(300);
        // The positive button starts the system folder picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The granted tree points at Download/Vids through ExternalStorageDocumentsProvider, with
        // read, write and persistable grants.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY,
                ExternalStorageDocumentsProvider.documentId(new File(storage, "Download/Vids")));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        // Once the grant is delivered through receiveResult, the copy lands in Download/Vids with
        // clip2's size.
        assertTrue(Host.waitFor(() -> "File copied successfully.".equals(activity.messageText.getText().toString()), 5000));
        assertEquals(clip2.length(), new File(storage, "Download/Vids/clip2.mp4").length());
    }
}
