package app.gallery.ui2;

/**
 * Called once the ad consent flow has finished, whatever its outcome; the listener then reads the
 * consent state and sets up ads and the privacy options button.
 */
public interface ConsentGatheredListener {
    void handleConsentStatus();
}
