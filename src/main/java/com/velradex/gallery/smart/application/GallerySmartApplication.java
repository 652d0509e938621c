package com.velradex.gallery.smart.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.gallery.ui2.ConsentDialogCallback;

/** The app's Application, registered in the manifest; its helpers reach it through {@link #instance}. */
public class GallerySmartApplication extends Application {
    public static GallerySmartApplication instance;

    /** The ad units the screens show; the banner's size is fixed. */
    public static final Ads ads = new Ads();

    public ConsentManager consentManager;
    public AdsManager adsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        consentManager = new ConsentManager(this);
        adsManager = new AdsManager(this);
    }

    /** Asks the consent platform for the user's ad consent and tells whether ads may be requested. */
    public static final class ConsentManager {
        public final ConsentInformation consentInformation;

        public ConsentManager(Context context) {
            consentInformation = UserMessagingPlatform.getConsentInformation(context);
        }

        public boolean canRequestAds() {
            return consentInformation.canRequestAds();
        }

        /**
         * Refreshes the consent information, shows the consent form when one is required, and then
         * hands over to the callback, also when the update failed.
         */
        public void gatherConsent(Activity activity, ConsentDialogCallback callback) {
            ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
            consentInformation.requestConsentInfoUpdate(activity, parameters,
                    () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> callback.handleConsentStatus()),
                    formError -> callback.handleConsentStatus());
        }
    }

    /** Starts the ads SDK once. */
    public static final class AdsManager {
        public final Context context;
        public boolean initialized;

        public AdsManager(Context context) {
            this.context = context;
        }

        public void initialize() {
            if (!initialized) {
                MobileAds.initialize(context);
                initialized = true;
            }
        }

        public void initializeAds() {
            initialize();
        }
    }

    public static final class Ads {
        public final Banner banner = new Banner();
    }

    public static final class Banner {
        public AdSize adSize = AdSize.BANNER;
    }
}
