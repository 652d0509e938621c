/*
 * Tests that PrivacyListActivity covers itself with its PIN keypad after a trip through the
 * background, but not after opening its own add screen. setUp seeds PIN 1234, builds the vault
 * with the extras the Privacy tab uses, waits for lockKeypadHelper and checks that the keypad
 * starts hidden. Tests then run the controller through pause, stop, restart, start and resume to
 * leave and come back, and type on the NumberKeyboard inside the vault.
 */
package com.velradex.gallery.smart.activities;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The vault asks for the PIN again when it comes back from the background, not after its own screens. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyListActivityPinTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Kept so tests can drive the lifecycle after setup.
     */
    private ActivityController<PrivacyListActivity> controller;
    private PrivacyListActivity vault;
    private View keypad;

    @Before
    public void setUp() throws Exception {
        Host.setUp(temp.newFolder());
        Host.grantMedia();
        f_2.o(RuntimeEnvironment.getApplication()).edit().putString("password", "1234").putBoolean("password_set", true).commit();
        // As the Privacy tab opens it after the right PIN.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyListActivity.class)
                .putExtra("fromFolders", false).putExtra("foldersTab", 0).putExtra("fromContent", false);
        controller = Robolectric.buildActivity(PrivacyListActivity.class, intent).setup().visible();
        vault = controller.get();
        // Asserted, so setUp fails if lockKeypadHelper is not set within 3000 ms.
        assertTrue(Host.waitFor(() -> vault.lockKeypadHelper != null, 3000));
        keypad = vault.findViewById(R.id.enter_password_screen_layout);
        // Accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, keypad.getVisibility());
    }

    @Test
    public void backFromTheBackgroundTheKeypadCoversTheVaultUntilTheRightPin() {
        // A full background round trip shows the keypad and hides addFab.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, keypad.getVisibility());
        assertEquals(View.GONE, vault.addFab.getVisibility());

        type("1111");
        // A wrong PIN shows the message and the keypad stays up.
        assertEquals(vault.getString(R.string.wrong_password), vault.messageText.getText().toString());
        assertEquals(View.VISIBLE, keypad.getVisibility());
        // Waits for isWrongPassword to clear before the next entry is typed.
        assertTrue(Host.waitFor(() -> !vault.isWrongPassword, 2000));

        type("1234");
        // The right PIN hides the keypad and brings addFab back.
        assertEquals(View.GONE, keypad.getVisibility());
        assertEquals(View.VISIBLE, vault.addFab.getVisibility());
    }

    @Test
    public void goingToItsOwnAddScreenAndBackDoesNotLock() {
        // Opening the add screen makes the following round trip its own, so that one does not
        // lock.
        vault.addFab.performClick();
        controller.pause().stop().restart().start().resume();
        assertNotEquals(View.VISIBLE, keypad.getVisibility());
        // The next real pause locks again.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, keypad.getVisibility());
    }

    /**
     * Same mapping as the lock screen test: c - '0' picks the key index.
     */
    private void type(String digits) {
        NumberKeyboard keyboard = vault.findViewById(R.id.numberKeyboard);
        for (char c : digits.toCharArray()) {
            keyboard.numberKeys.get(c - '0').performClick();
        }
    }
}
