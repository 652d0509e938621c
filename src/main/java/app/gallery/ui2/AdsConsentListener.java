/*
 * Reacts to the ads consent form closing. Once the application's consent manager allows ad
 * requests, it records that in the given preferences, starts the application's ads manager and has
 * the owner's folders activity load ads. The stored flag gates the whole step, so it runs once per
 * preferences store rather than on every dismissal.
 */
package app.gallery.ui2;

import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.application.GallerySmartApplication;

public final class AdsConsentListener implements ConsentForm.OnConsentFormDismissedListener {
    public final GalleryFoldersClickListener2 owner;

    public final SharedPreferences preferences;

    public AdsConsentListener(GalleryFoldersClickListener2 owner, SharedPreferences preferences) {
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        if (GallerySmartApplication.instance.consentManager.canRequestAds()) {
            SharedPreferences preferences = this.preferences;
            // When the flag is already true nothing runs, so a later dismissal never initializes
            // ads twice. apply() writes to disk asynchronously but updates the in-memory value at
            // once, so a quick second dismissal already sees true.
            if (!preferences.getBoolean("can_request_ads", false)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("can_request_ads", true);
                editor.apply();
                GallerySmartApplication.instance.adsManager.initializeAds();
                GalleryFoldersActivity activity = this.owner.activity;
                activity.loadAds();
            }
        }
    }
}
