package com.google.android.ump;

/** Stand-in for Google UMP's ConsentRequestParameters (the SDK is not served): no settings. */
public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
