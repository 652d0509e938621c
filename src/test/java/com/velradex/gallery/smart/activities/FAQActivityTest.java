/*
 * Robolectric checks of the FAQ screen, built alone or reached from the main screen's drawer. The
 * first test reads the three question titles and taps the first one twice. After each tap the main
 * looper runs for two seconds, so the answer's show and hide have finished before its visibility
 * is read. The second test prepares a fresh storage root with media granted, taps the drawer item,
 * takes the intent the main screen started and builds the FAQ screen from that intent.
 */
package com.velradex.gallery.smart.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velradex.gallery.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.time.Duration;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void showsThreeQuestionsAndAnAnswerOpensAndClosesOnATap() {
        ActivityController<FAQActivity> controller = Robolectric.buildActivity(FAQActivity.class).setup().visible();
        FAQActivity activity = controller.get();
        for (int id : new int[]{R.id.title1, R.id.title2, R.id.title3}) {
            assertTrue(((TextView) activity.findViewById(id)).getText().toString().startsWith("Why"));
        }
        TextView answer = activity.findViewById(R.id.sub_title1);
        // Answers start hidden as GONE rather than INVISIBLE, so they take no room until opened.
        assertEquals(View.GONE, answer.getVisibility());

        activity.findViewById(R.id.title_layout1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The activity's own expanded flag must follow the view; the second tap below flips both
        // back.
        assertTrue(activity.expanded);
        assertEquals(View.VISIBLE, answer.getVisibility());

        activity.findViewById(R.id.title_layout1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(false, activity.expanded);
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void theMainScreensDrawerItemOpensIt() throws Exception {
        Host.setUp(Files.createTempDirectory("device").toFile());
        Host.grantMedia();
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        main.findViewById(R.id.faq).performClick();
        // Robolectric only records the started intent, so the FAQ screen is built from it by hand
        // below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), next.getComponent().getClassName());
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class, next).setup().visible().get();
        assertTrue(((TextView) activity.findViewById(R.id.title3)).getText().toString().startsWith("Why"));
    }
}
