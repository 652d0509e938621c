package com.velradex.gallery.smart.activities;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import host.Host;
import host.Media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Host.setUp(Files.createTempDirectory("device").toFile());
        Media.makeSamples(storage);
        Host.grantMedia();
        for (String name : new String[]{"clip1.mp4", "clip2.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(storage, "Movies/Clips/" + name).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    @Test
    public void explore() {
        File folder = new File(storage, "Movies/Clips");
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("folderPath", folder.getAbsolutePath()).putExtra("folderName", "Clips")
                .putExtra("folderPosition", 0).putExtra("tabPosition", 1).putExtra("isVideos", true);
        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, album).setup().visible().get();
        assertTrue(Host.waitFor(() -> display.recyclerView.getChildCount() == 2, 5000));
        display.recyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(display).getNextStartedActivity();
        System.out.println("next: " + next + " " + next.getExtras());
        FullScreenVideoActivity activity = Robolectric.buildActivity(FullScreenVideoActivity.class, next).setup().visible().get();
        Host.settle(3000);
        System.out.println("pages: " + activity.pagerAdapter.getCount() + " current " + activity.viewPager.getCurrentItem() + " frag " + activity.currentFragment);
        System.out.println("path " + activity.currentPath + " playing " + (activity.currentFragment != null ? activity.currentFragment.videoView.isPlaying() : null));
        activity.viewPager.setCurrentItem(1);
        Host.settle(1000);
        System.out.println("path " + activity.currentPath + " playing " + activity.currentFragment.videoView.isPlaying() + " uri " + activity.currentFragment.videoView.uri);
    }
}
