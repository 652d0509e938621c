/*
 * Robolectric tests drive the real Privacy tab and the screens it opens. Each test opens
 * GalleryFoldersActivity, selects the third tab, waits for the fragment's views, and enters a PIN
 * by clicking the NumberKeyboard's keys. Robolectric only records an activity started for a
 * result, so the tests build it from the recorded intent and hand its result back through finish
 * or receiveResult. Waits go through Host.waitFor with a time limit, and each assertTrue fails the
 * test if the condition is not met in time.
 */
package app.privacy2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.bumptech.glide.f_2;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.PhoneAuthProvider;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.PasswordResetActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Privacy tab's keypad: unlock and, from the start, the whole PIN story with its reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockFragmentTest {
    /**
     * A fresh folder for each test, given to Host.setUp.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private SharedPreferences prefs;
    private GalleryFoldersActivity main;
    private PasswordLockFragment tab;

    @Before
    public void setUp() throws Exception {
        Host.setUp(temp.newFolder());
        Host.grantMedia();
        prefs = f_2.o(RuntimeEnvironment.getApplication());
    }

    private void openPrivacyTab() {
        // setup().visible() takes the activity to the resumed state with a window attached, so its
        // views can be found and clicked.
        main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        ((TabLayout) main.findViewById(R.id.gallery_tab_layout)).getTabAt(2).select();
        tab = main.privacyFragment;
        // pinDisplay only exists once the fragment's view has been built, so the test waits for it
        // before using the tab.
        assertTrue(Host.waitFor(() -> tab.pinDisplay != null, 3000));
    }

    @Test
    public void aWrongPinShowsTheMessageAndClearsTheDotsAndTheRightOneOpensTheVault() {
        // commit writes the values at once, so they are in place before the tab reads them.
        prefs.edit().putString("password", "1234").putBoolean("password_set", true).commit();
        openPrivacyTab();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.enter_password_screen_layout).getVisibility());
        type("111");
        // Three digits fill the third dot.
        assertEquals(R.drawable.ic_lockscreen_fill_circle, shadowOf(tab.pinDot3.getDrawable()).getCreatedFromResId());
        type("1");
        // The fourth digit triggers the check: the error message shows and the display is cleared.
        assertEquals(tab.getString(R.string.wrong_password), tab.errorText.getText().toString());
        assertEquals("", tab.pinDisplay.getText().toString());
        // The test waits for inputLocked to clear before checking the dots and typing again.
        assertTrue(Host.waitFor(() -> !tab.inputLocked, 2000));
        assertEquals(R.drawable.ic_lock_screen_circle_outline, shadowOf(tab.pinDot4.getDrawable()).getCreatedFromResId());
        // A wrong PIN must not open anything.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        type("1234");
        Intent vault = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyListActivity.class.getName(), vault.getComponent().getClassName());
        // The default is true, so this only passes if the extra was set to false.
        assertFalse(vault.getBooleanExtra("fromContent", true));
        assertEquals("", tab.pinDisplay.getText().toString());
    }

    @Test
    public void fromTheStartAPinIsMadeUsedResetBySmsCodeAndTheNewOneLetsIn() throws Exception {
        // With no stored PIN, the tab offers the add-lock card.
        openPrivacyTab();
        tab.getView().findViewById(R.id.add_lock_card).performClick();
        ShadowActivity.IntentForResult setLock = shadowOf(main).getNextStartedActivityForResult();
        // The screen is built from the recorded intent, which stands in for the system starting
        // it.
        SetLockForPrivacyActivity set = Robolectric.buildActivity(SetLockForPrivacyActivity.class, setLock.intent).setup().visible().get();
        ((AutoCompleteTextView) set.findViewById(R.id.country_text_view)).setText("India", false);
        ((TextView) set.findViewById(R.id.phoneNumberEditText)).setText("9876543210");
        savePin(set, "1234");
        // The PIN screen's result goes back to the main activity, and the vault then opens;
        // leaveVault checks that and backs out.
        finish(main, setLock, set);
        leaveVault();

        type("1111");
        assertEquals(tab.getString(R.string.wrong_password), tab.errorText.getText().toString());
        assertTrue(Host.waitFor(() -> !tab.inputLocked, 2000));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        type("1234");
        leaveVault();

        // Forgot the PIN: reset, confirm, and the code the SMS brought.
        tab.getView().findViewById(R.id.reset_text_view).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 1000));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.change_password_text).performClick();
        // peek leaves the entry in place, so the getNext call after it still returns it.
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 1000));
        ShadowActivity.IntentForResult resetStart = shadowOf(main).getNextStartedActivityForResult();
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, resetStart.intent).setup().visible().get();
        reset.pinResetCard.performClick();
        // The SMS code is read from a file in the reset screen's cache directory, named by
        // PhoneAuthProvider.SMS_CODE_FILE_NAME; trim removes any whitespace around the code.
        File sms = new File(reset.getCacheDir(), PhoneAuthProvider.SMS_CODE_FILE_NAME);
        assertTrue(Host.waitFor(() -> reset.otpInput.getVisibility() == View.VISIBLE, 1000));
        reset.otpInput.setText(new String(Files.readAllBytes(sms.toPath())).trim());
        reset.validateCard.performClick();
        assertTrue(Host.waitFor(() -> shadowOf(reset).peekNextStartedActivityForResult() != null, 1000));
        ShadowActivity.IntentForResult newPin = shadowOf(reset).getNextStartedActivityForResult();
        SetLockForPrivacyActivity change = Robolectric.buildActivity(SetLockForPrivacyActivity.class, newPin.intent).setup().visible().get();
        // When the PIN is changed, the phone number field is hidden.
        assertEquals(View.GONE, change.findViewById(R.id.phoneNumberField).getVisibility());
        savePin(change, "5678");
        // Results travel back one step at a time: from the change screen to the reset screen,
        // which then finishes, and from the reset screen to the main activity.
        finish(reset, newPin, change);
        assertTrue(reset.isFinishing());
        finish(main, resetStart, reset);
        assertTrue(Host.waitFor(() -> tab.getString(R.string.password_reset_successful).equals(tab.errorText.getText().toString()), 2000));
        assertEquals("5678", prefs.getString("password", null));
        // The stored number is the country code for India joined to the typed number: "+91" +
        // "9876543210".
        assertEquals("+919876543210", prefs.getString("total_phone_no", null));

        // The old PIN no longer opens the vault.
        type("1234");
        assertTrue(Host.waitFor(() -> !tab.inputLocked, 2000));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        type("5678");
        assertFalse(main.isFinishing());
        Intent vault = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyListActivity.class.getName(), vault.getComponent().getClassName());
    }

    private static void savePin(SetLockForPrivacyActivity set, String pin) {
        ((TextView) set.findViewById(R.id.passwordEditText)).setText(pin);
        ((TextView) set.findViewById(R.id.reEnterPasswordEditText)).setText(pin);
        set.findViewById(R.id.save_card_view).performClick();
        // The save is done when the screen finishes by itself.
        assertTrue(Host.waitFor(set::isFinishing, 2000));
    }

    /** The started screen has finished: its caller gets its result, as Android gives it. */
    private static void finish(Activity caller, ShadowActivity.IntentForResult started, Activity done) {
        // Hands the finished screen's result code and data to the caller, as Android would deliver
        // them.
        shadowOf(caller).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Host.settle(100);
    }

    /** The vault has opened; the user goes back from it (nothing moved) to the Privacy tab. */
    private void leaveVault() {
        // Taking the vault intent clears it, so the next getNext sees only later starts;
        // RESULT_CANCELED with no data is what pressing Back returns.
        ShadowActivity.IntentForResult vault = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PrivacyListActivity.class.getName(), vault.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(vault.intent, Activity.RESULT_CANCELED, null);
        // The fourth dot back to its outline means the keypad has been reset for a new entry.
        assertTrue(Host.waitFor(() -> tab.pinDot4.getDrawable() != null
                && shadowOf(tab.pinDot4.getDrawable()).getCreatedFromResId() == R.drawable.ic_lock_screen_circle_outline, 2000));
    }

    private void type(String digits) {
        NumberKeyboard keyboard = tab.getView().findViewById(R.id.numberKeyboard);
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its key index, for example '7' gives 7, so
            // digits must contain only 0 to 9.
            keyboard.numberKeys.get(c - '0').performClick();
        }
    }
}
