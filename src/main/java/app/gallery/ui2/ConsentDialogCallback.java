/*
 * Handles the end of consent gathering and the two buttons of the move dialog on
 * GalleryFoldersActivity, working only through that activity's fields. handleConsentStatus hides
 * consentProgressView, sets up ads the first time consent allows them, and shows the
 * privacy-options button when GDPR applies and options are required. onConfirm starts a
 * FolderMoveTask2 on the thread pool, and onCancel dismisses moveToVaultDialog.
 */
package app.gallery.ui2;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.ump.ConsentInformation;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.application.GallerySmartApplication;
import dialogs.DialogCallback;

public final class ConsentDialogCallback implements ConsentGatheredListener, DialogCallback {
    public final GalleryFoldersActivity activity;

    public ConsentDialogCallback(GalleryFoldersActivity galleryFoldersActivity, int i) {
        this.activity = galleryFoldersActivity;
    }

    @Override
    public void onCancel() {
        this.activity.moveToVaultDialog.dismiss();
    }

    public void handleConsentStatus() {
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        galleryFoldersActivity.consentProgressView.setVisibility(View.GONE);
        boolean z = false;
        // Ads are set up only when the consent manager allows them and the stored can_request_ads
        // flag is still false; the flag is written first, so later callbacks skip the ads manager
        // and banner setup.
        if (GallerySmartApplication.instance.consentManager.canRequestAds()) {
            SharedPreferences preferences = com.bumptech.glide.f_2.o(galleryFoldersActivity.getApplicationContext());
            if (!preferences.getBoolean("can_request_ads", false)) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("can_request_ads", true);
                edit.apply();
                GallerySmartApplication.instance.adsManager.initialize();
                galleryFoldersActivity.initAds();
                try {
                    if (GallerySmartApplication.instance.consentManager.canRequestAds()) {
                        galleryFoldersActivity.adContainer.post(new BannerAdHolder(galleryFoldersActivity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing IABTCF_gdprApplies key reads as 0, so the button is shown only when the value
        // is 1 and the requirement status is REQUIRED; this method never hides it.
        if (com.bumptech.glide.f_2.o(GallerySmartApplication.instance.getApplicationContext()).getInt("IABTCF_gdprApplies", 0) == 1) {
            z = true;
        }
        if (z && GallerySmartApplication.instance.consentManager.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            galleryFoldersActivity.privacyOptionsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfirm() {
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        // The label match ignores case; moveMode 0 uses the one-argument FolderMoveTask2
        // constructor and 1 the two-argument one, and any other value starts nothing.
        if (galleryFoldersActivity.moveToVaultDialog.getLabel().equalsIgnoreCase(galleryFoldersActivity.getString(R.string.move))) {
            int i = galleryFoldersActivity.moveMode;
            if (i == 0) {
                new FolderMoveTask2(galleryFoldersActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else if (i == 1) {
                new FolderMoveTask2(galleryFoldersActivity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }
}
