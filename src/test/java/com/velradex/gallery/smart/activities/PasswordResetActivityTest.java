/*
 * Tests PasswordResetActivity. setUp seeds PIN 1234 and a phone number, builds the screen, and
 * points sms at the cache file named by PhoneAuthProvider.SMS_CODE_FILE_NAME, where each sent code
 * lands and code() reads it back. Tests tap pinResetCard to send, type into otpInput and tap
 * validateCard. The main looper is advanced with idleFor to run the resend countdown. Outcomes are
 * read from snackbarText, from whether the code file exists, from otpInput's visibility and from
 * what the screen starts.
 */
package com.velradex.gallery.smart.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.bumptech.glide.f_2;
import com.google.firebase.auth.PhoneAuthProvider;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import host.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reset screen: the reset code goes by SMS (the phone sign-in stand-in) to the number saved with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private PasswordResetActivity reset;
    /**
     * This file is absent until a code is sent.
     */
    private File sms;

    @Before
    public void setUp() throws Exception {
        Host.setUp(temp.newFolder());
        // The code goes to the number stored under total_phone_no; one test overwrites it.
        f_2.o(RuntimeEnvironment.getApplication()).edit().putString("password", "1234")
                .putString("total_phone_no", "+919876543210").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordResetActivity.class).putExtra("editActivity", false);
        reset = Robolectric.buildActivity(PasswordResetActivity.class, intent).setup().visible().get();
        sms = new File(reset.getCacheDir(), PhoneAuthProvider.SMS_CODE_FILE_NAME);
    }

    @Test
    public void withoutANetworkNoCodeIsSent() {
        ConnectivityManager cm = (ConnectivityManager) reset.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, the screen sees no connection.
        shadowOf(cm).setDefaultNetworkActive(false);
        reset.pinResetCard.performClick();
        Host.settle(200);
        assertEquals(reset.getString(R.string.internet_not_connected), reset.snackbarText.getText().toString());
        // No code is written and the entry field stays gone.
        assertFalse(sms.exists());
        assertEquals(View.GONE, reset.otpInput.getVisibility());
    }

    @Test
    public void aWrongCodeIsRefusedAndAResendWaitsForTheCountdownAndSendsANewCode() throws IOException {
        // Before any send the button reads "Send Reset Code".
        assertEquals("Send Reset Code", reset.resetTextView.getText().toString());
        reset.pinResetCard.performClick();
        Host.settle(200);
        assertEquals(View.VISIBLE, reset.otpInput.getVisibility());
        assertFalse(reset.pinResetCard.isEnabled());
        // The code written by this send.
        String first = code();

        // Picks a code certain to differ from first: 111111 if first is 000000, otherwise 000000.
        reset.otpInput.setText(first.equals("000000") ? "111111" : "000000");
        reset.validateCard.performClick();
        Host.settle(200);
        assertEquals(reset.getString(R.string.code_in_correct), reset.snackbarText.getText().toString());
        assertNull(shadowOf(reset).peekNextStartedActivity());

        // After 6 seconds the title changes and the button shows a countdown starting "Resend in
        // ".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(reset.getString(R.string.have_not_received_code), reset.resetTitle.getText().toString());
        assertTrue(reset.resetTextView.getText().toString().startsWith("Resend in "));
        // A tap during the countdown sends nothing new, so the file still holds the first code.
        reset.pinResetCard.performClick();
        assertEquals(first, code());
        // Another 61 seconds end the countdown, so the button reads "ReSend" and is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("ReSend", reset.resetTextView.getText().toString());
        assertTrue(reset.pinResetCard.isEnabled());

        // Deleting the file means code() can only read a newly sent code.
        sms.delete();
        reset.pinResetCard.performClick();
        Host.settle(200);
        String second = code();
        assertFalse(reset.pinResetCard.isEnabled());
        // The new code can match the old one by chance, so the old one is checked for refusal only
        // when they differ.
        if (!second.equals(first)) {
            reset.otpInput.setText(first);
            reset.validateCard.performClick();
            Host.settle(200);
            assertNull(shadowOf(reset).peekNextStartedActivity());
        }
        reset.otpInput.setText(second);
        reset.validateCard.performClick();
        Host.settle(200);
        // The right code starts SetLockForPrivacyActivity for a result, with request code 3459 and
        // isForChangePassword true.
        ShadowActivity.IntentForResult next = shadowOf(reset).getNextStartedActivityForResult();
        assertEquals(SetLockForPrivacyActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3459, next.requestCode);
        assertTrue(next.intent.getBooleanExtra("isForChangePassword", false));
    }

    @Test
    public void aNumberTheSmsServiceRefusesShowsTheInvalidNumberMessage() {
        // A number with dashes, which the send refuses.
        f_2.o(reset).edit().putString("total_phone_no", "+91987-654-3210").commit();
        reset.pinResetCard.performClick();
        Host.settle(200);
        assertEquals(reset.getString(R.string.invalid_credentials), reset.snackbarText.getText().toString());
        assertFalse(sms.exists());
        assertEquals(View.GONE, reset.otpInput.getVisibility());
    }

    /**
     * Reads the whole file and trims surrounding whitespace; a missing file makes it throw
     * IOException.
     */
    private String code() throws IOException {
        return new String(Files.readAllBytes(sms.toPath())).trim();
    }
}
