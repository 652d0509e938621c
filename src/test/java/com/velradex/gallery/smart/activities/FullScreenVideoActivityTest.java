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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import host.Host;
import host.Media;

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
        for (String name : new String[]{"clip1.mp4", "clip2.mp4"}) {
            // The host's player: a ten-minute video at each path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(storage, "Movies/Clips/" + name).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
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
        assertTrue(new File(storage, "Movies/Clips/clip2.mp4").exists());
        System.out.println("DBG msg " + activity.messageText.getText());
    }
}
