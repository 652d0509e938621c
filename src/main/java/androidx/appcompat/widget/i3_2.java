package androidx.appcompat.widget;

/**
 * Called once the ad consent flow has finished, whatever its outcome; the listener then reads the
 * consent state and sets up ads and the privacy options button.
 */
public interface i3_2 {
    void handleConsentStatus();
}
