package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener (the SDK is not served): load callbacks, empty by default. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
