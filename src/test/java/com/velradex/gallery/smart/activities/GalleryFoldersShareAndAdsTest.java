/*
 * Checks GalleryFoldersActivity's drawer share and rate items and its ad consent and banner under
 * Robolectric. setUp prepares sample storage, creates a vault directory tree with many folders and
 * grants media access. It also keeps the app preferences that tests seed before start and read
 * afterwards ("can_request_ads", "IABTCF_gdprApplies"). Each test starts the activity through
 * start(), which settles for 300 ms, then clicks drawer views or calls loadAd and polls the ad
 * container. The rate test registers and removes resolvers on the shadow package manager to steer
 * which target opens.
 */
package com.velradex.gallery.smart.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.f_2;
import com.google.android.gms.ads.AdView;
import com.velradex.gallery.smart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Host;
import host.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer share and rate items, and its ad consent and banner. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFoldersShareAndAdsTest {
    /**
     * Expected store page address: share appends it to its text, and rate opens it when no store
     * app resolves.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=org.example.mediaviewer";
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        File storage = Host.setUp();
        Media.makeSamples(storage);
        File tree = new File(storage, "Documents/Gallery Smart/DoNotRemoveFolder");
        // Ninety-five extra vault folders, each with an images subfolder, named with a seven-digit
        // padded index such as VAULTFOLDER0000042.
        for (int i = 0; i < 95; i++) new File(tree, String.format("VAULTFOLDER%07d", i) + "/images").mkdirs();
        new File(tree, "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images").mkdirs();
        new File(tree, "DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos").mkdirs();
        Host.grantMedia();
        prefs = f_2.o(RuntimeEnvironment.getApplication());
    }

    /** "share" sends the app's share text. */
    @Test
    public void shareSendsTheAppsLink() {
        GalleryFoldersActivity main = start();
        main.findViewById(R.id.share).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Hey check out my app at: " + LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** "rate us" opens the store, the web page where no store app is, and a toast where nothing can open either. */
    @Test
    public void rateOpensTheStoreOrTheWebPageOrSaysItCannot() {
        GalleryFoldersActivity main = start();
        // With activity checks on, starting an intent that nothing resolves throws instead of
        // being recorded, which produces the third case's toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.mediaviewer"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));

        // First case: only the store intent resolves, so rate opens the store URI.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, app("store"));
        main.findViewById(R.id.rate_us).performClick();
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());

        // Resolvers are matched by package name, so removing "store" leaves just the web page
        // resolvable.
        shadowOf(main.getPackageManager()).removeResolveInfosForIntent(store, "store");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, app("browser"));
        main.findViewById(R.id.rate_us).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        // Neither successful case shows a toast.
        assertNull(ShadowToast.getLatestToast());

        shadowOf(main.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        // Nothing resolves now, so no activity starts and a toast explains why.
        main.findViewById(R.id.rate_us).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Unable to open play store", ShadowToast.getTextOfLatestToast());
    }

    /** Consent is given without a form, and the banner container then holds the stand-in's banner. */
    @Test
    public void afterConsentTheBannerShows() {
        GalleryFoldersActivity main = start();
        assertTrue(Host.waitFor(() -> main.adContainer.getChildCount() == 1 && main.adContainer.getChildAt(0) == main.adView
                && main.adView.getVisibility() == View.VISIBLE, 4000));
        // The banner's first child is a TextView reading "Ad".
        assertEquals("Ad", ((TextView) main.adView.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.banner_id), main.adView.getAdUnitId());
        assertEquals(View.VISIBLE, main.adContainer.getVisibility());
        assertEquals(View.GONE, main.consentProgressView.getVisibility());
        // Consent is kept in preferences under "can_request_ads".
        assertTrue(prefs.getBoolean("can_request_ads", false));
        // Where GDPR does not apply, no privacy options are offered.
        assertEquals(View.GONE, main.privacyOptionsButton.getVisibility());
    }

    /** Where GDPR applies the privacy-options button shows; after its form the banner loads again. */
    @Test
    public void privacyOptionsShowWhereGdprAppliesAndReloadTheBanner() {
        // Seeded before start, so the consent flow sees GDPR as applying.
        prefs.edit().putInt("IABTCF_gdprApplies", 1).apply();
        GalleryFoldersActivity main = start();
        assertTrue(Host.waitFor(() -> main.privacyOptionsButton.getVisibility() == View.VISIBLE && main.adView != null
                && main.adContainer.getChildAt(0) == main.adView, 4000));
        AdView first = main.adView;

        main.privacyOptionsButton.performClick();
        // Pressing privacy options clears the stored consent until its form completes.
        assertFalse(prefs.getBoolean("can_request_ads", true));
        // A new AdView replaces the first one and loads a child once consent returns.
        assertTrue(Host.waitFor(() -> main.adView != first && main.adContainer.getChildAt(0) == main.adView
                && main.adView.getChildCount() == 1, 4000));
        assertTrue(prefs.getBoolean("can_request_ads", false));
    }

    /** A banner that fails to load is asked for again (AdFailureListener). */
    @Test
    public void aFailedBannerIsLoadedAgain() {
        // Seeded as if consent had been given on an earlier start.
        prefs.edit().putBoolean("can_request_ads", true).apply();
        GalleryFoldersActivity main = start();
        // Consent given on an earlier start: the banner loads at once, through loadAd.
        assertSame(main.adView, main.adContainer.getChildAt(0));
        assertEquals(1, main.adView.getChildCount());

        // An empty unit id gives a banner with no child, which is then replaced by a new one.
        main.loadAd(main.adContainer, "");
        AdView failing = main.adView;
        assertEquals(0, failing.getChildCount());
        assertTrue(Host.waitFor(() -> main.adView != failing, 3000));
        assertNotSame(failing, main.adContainer.getChildAt(0));
        // The replacement keeps the same empty unit id.
        assertEquals("", main.adView.getAdUnitId());
    }

    private static GalleryFoldersActivity start() {
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        // Gives the consent flow and the first banner load time to run before the checks.
        Host.settle(300);
        return main;
    }

    /**
     * A minimal resolver entry whose package name is the key that removeResolveInfosForIntent
     * matches on.
     */
    private static ResolveInfo app(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name + ".Main";
        return info;
    }
}
