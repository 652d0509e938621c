package host;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** The user's answer on the system's write/delete consent screen an activity asked for (MediaStore.createWriteRequest ...). */
public final class Consent {
    private Consent() {
    }

    /**
     * Answers the consent screen the activity's last startIntentSenderForResult opened: Allow or Deny, as a user
     * taps it; the media stand-in does what the system does, and the activity gets the result.
     */
    public static void answer(Activity activity, boolean allow) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        if (request == null || screen == null || !MediaStoreProvider.CONSENT.equals(screen.getAction())) {
            throw new IllegalStateException("no consent screen open");
        }
        int result = MediaStoreProvider.answer(activity, screen, allow);
        shadowOf(activity).callOnActivityResult(request.requestCode, result, null);
    }
}
