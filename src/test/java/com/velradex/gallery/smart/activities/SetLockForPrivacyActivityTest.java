/*
 * Robolectric tests for the screen that sets the vault PIN. One test goes from the main screen's
 * Privacy tab to this screen, saves a valid form and checks the saved preferences, then checks
 * that handing back the result makes the main screen open the vault. The other test presses save
 * on one screen instance with a series of bad entries. It checks each rule's snackbar message and
 * that nothing is saved.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.bumptech.glide.f_2;
import com.google.android.material.tabs.TabLayout;
import com.velradex.gallery.smart.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.country.CountryData;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A PIN is made on the Privacy tab's "set lock" screen, with the phone number its reset code goes to. */
@RunWith(RobolectricTestRunner.class)
public class SetLockForPrivacyActivityTest {
    /**
     * Each test gets its own empty storage folder, removed afterwards; no sample media is made
     * here.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.setUp(temp.newFolder());
        Host.grantMedia();
        prefs = f_2.o(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePrivacyTabMakesAPinWithItsPhoneNumberAndOpensTheVault() {
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        ((TabLayout) main.findViewById(R.id.gallery_tab_layout)).getTabAt(2).select();
        // The wait's outcome is not asserted; the click below fails if the Privacy fragment is not
        // ready.
        Host.waitFor(() -> main.privacyFragment.pinDisplay != null, 3000);
        // The add-lock card starts the set-lock screen for a result, which is taken next.
        main.privacyFragment.getView().findViewById(R.id.add_lock_card).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SetLockForPrivacyActivity.class.getName(), started.intent.getComponent().getClassName());

        SetLockForPrivacyActivity set = Robolectric.buildActivity(SetLockForPrivacyActivity.class, started.intent).setup().visible().get();
        // A 10-digit number and matching 4-digit PINs pass every rule of the second test.
        fill(set, "India", "9876543210", "1234", "1234");
        set.findViewById(R.id.save_card_view).performClick();
        assertTrue(Host.waitFor(set::isFinishing, 2000));

        assertEquals("1234", prefs.getString("password", null));
        // total_phone_no joins "+", the chosen country's calling code and the number, while
        // phone_no keeps "+" and the number only.
        assertEquals("+919876543210", prefs.getString("total_phone_no", null));
        assertEquals("+9876543210", prefs.getString("phone_no", null));
        // country_position is an index into CountryData.countryNames, so it maps back to the
        // chosen name.
        assertEquals("India", CountryData.countryNames[prefs.getInt("country_position", -1)]);
        assertTrue(prefs.getBoolean("password_set", false));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        shadowOf(main).receiveResult(started.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        Intent vault = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyListActivity.class.getName(), vault.getComponent().getClassName());
        // The fallback is true, so this passes only if the main screen puts fromContent false.
        assertFalse(vault.getBooleanExtra("fromContent", true));
    }

    @Test
    public void eachWrongEntryShowsItsRuleAndSavesNothing() {
        // Each row breaks one rule: an empty or unknown country, an empty or 9-digit phone, an
        // empty or 3-digit PIN, an empty or 2-digit re-entry, and a mismatch.
        String[][] cases = {
                // country, phone, PIN, PIN again, the message; in this order, as the screen is the same one
                {"", "9876543210", "1234", "1234", str(R.string.please_enter_country)},
                {"Atlantis", "9876543210", "1234", "1234", str(R.string.please_select_country)},
                {"India", "", "1234", "1234", str(R.string.please_enter_phone_number)},
                {"India", "987654321", "1234", "1234", str(R.string.please_enter_valid_phone_no)},
                {"India", "9876543210", "", "1234", str(R.string.please_enter_password)},
                {"India", "9876543210", "123", "123", str(R.string.password_should_have_four_numbers)},
                {"India", "9876543210", "1234", "", str(R.string.please_re_enter_password)},
                {"India", "9876543210", "1234", "12", str(R.string.password_should_have_four_numbers)},
                {"India", "9876543210", "1234", "4321", str(R.string.passwords_not_matched)},
                // an unknown country after a press with a known one must not fall back to that one's code
                {"Atlantis", "9876543210", "1234", "1234", str(R.string.please_select_country)},
        };
        // The screen is started directly, with isForChangePassword and fromContent both false, so
        // no main screen is built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLockForPrivacyActivity.class)
                .putExtra("isForChangePassword", false).putExtra("fromContent", false);
        SetLockForPrivacyActivity set = Robolectric.buildActivity(SetLockForPrivacyActivity.class, intent).setup().visible().get();
        for (String[] c : cases) {
            // Clearing the text stops a message left from the row before from satisfying this
            // row's check.
            set.snackBarTextView.setText("");
            fill(set, c[0], c[1], c[2], c[3]);
            set.findViewById(R.id.save_card_view).performClick();
            // The joined row labels any failing assertion, so a failure shows which case broke.
            String what = String.join("|", c);
            // The wait is not asserted; if it times out, the assertEquals below reports the text
            // actually shown.
            Host.waitFor(() -> c[4].equals(set.snackBarTextView.getText().toString()), 1000);
            assertEquals(what, c[4], set.snackBarTextView.getText().toString());
            assertTrue(what, set.snackbar.isShownOrQueued());
            // A rejected entry keeps the screen open, so the same instance serves the next row.
            assertFalse(what, set.isFinishing());
        }
        // After all rows, neither the PIN nor the flag has been written.
        assertNull(prefs.getString("password", null));
        assertFalse(prefs.getBoolean("password_set", false));
    }

    /**
     * Passing false to setText sets the country without filtering, so no suggestion dropdown
     * opens.
     */
    private static void fill(SetLockForPrivacyActivity set, String country, String phone, String pin, String again) {
        ((AutoCompleteTextView) set.findViewById(R.id.country_text_view)).setText(country, false);
        ((TextView) set.findViewById(R.id.phoneNumberEditText)).setText(phone);
        ((TextView) set.findViewById(R.id.passwordEditText)).setText(pin);
        ((TextView) set.findViewById(R.id.reEnterPasswordEditText)).setText(again);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
