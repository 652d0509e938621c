package com.google.android.ump;

/** Stand-in for Google UMP's ConsentForm (the SDK is not served): only its dismissal listener. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
