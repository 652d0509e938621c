/*
 * Drives LockScreenActivity under Robolectric by tapping digits on its NumberKeyboard, with the
 * stored PIN seeded as 1234 before each test. The extras each test builds the activity with pick
 * the path. The album extras lead to PrivacyListActivity for a result, and editActivity true only
 * answers RESULT_OK. An isFrom of remove_password or change_password acts on the PIN itself.
 * Answers from screens the lock starts are played back with receiveResult, and the test then reads
 * what the lock finishes with.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.robolectric.shadows.ShadowActivity;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unlock on the lock screen the album and the viewers open, and change or remove the PIN behind its isFrom. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    /**
     * Gives each test a new folder, which setUp hands to Host.setUp before anything else runs.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Kept so a test can read back what the lock screen wrote, as the removal test does for
     * password_set.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.setUp(temp.newFolder());
        Host.grantMedia();
        prefs = f_2.o(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the PIN and the password_set flag are stored before any
        // test builds the activity; 1234 is the right PIN in every test.
        prefs.edit().putString("password", "1234").putBoolean("password_set", true).commit();
    }

    /** The extras the album's "move to vault" gives the lock screen (ImageDisplayClickListener). */
    private static Intent fromAlbum() {
        // Tests change a single extra by putting it again, which replaces the old value, as the
        // editor test does with editActivity true.
        return new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class)
                .putExtra("foldersTab", 0).putExtra("fromContent", true).putExtra("editActivity", false);
    }

    @Test
    public void aWrongPinIsRefusedAndTheRightOneOpensTheVaultAndPassesItsResultBack() {
        // setup() runs create, start and resume, and visible() attaches the window so that clicks
        // reach the keyboard.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, fromAlbum()).setup().visible().get();
        type(lock, "1111");
        // Four digits complete an entry, so the fourth key runs the check; a wrong entry shows the
        // message, empties the typed text and starts nothing.
        assertEquals(View.VISIBLE, lock.wrongPasswordText.getVisibility());
        assertEquals(lock.getString(R.string.wrong_password), lock.snackbarText.getText().toString());
        assertEquals("", lock.passwordTextView.getText().toString());
        assertNull(shadowOf(lock).peekNextStartedActivity());
        // Keys are ignored until the dots are cleared, half a second later.
        type(lock, "1");
        assertEquals("", lock.passwordTextView.getText().toString());
        // waitFor polls for up to 2000 ms until inputLocked drops; the fourth dot showing the
        // outline drawable again shows that the dots were reset.
        assertTrue(Host.waitFor(() -> !lock.inputLocked, 2000));
        assertEquals(R.drawable.ic_lock_screen_circle_outline, shadowOf(lock.dot4.getDrawable()).getCreatedFromResId());

        // The right PIN starts the vault for a result instead of finishing straight away.
        type(lock, "1234");
        ShadowActivity.IntentForResult vault = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(PrivacyListActivity.class.getName(), vault.intent.getComponent().getClassName());
        assertEquals(101, vault.requestCode);
        assertTrue(vault.intent.getBooleanExtra("fromContent", false));

        // Plays the vault answering OK with isEncryptionImages true; the lock copies that extra
        // into its own result and finishes.
        shadowOf(lock).receiveResult(vault.intent, Activity.RESULT_OK, new Intent().putExtra("isEncryptionImages", true));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(shadowOf(lock).getResultIntent().getBooleanExtra("isEncryptionImages", false));
    }

    @Test
    public void forTheEditorTheRightPinOnlyAnswersOkAndBackGoesToTheMainScreen() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class,
                fromAlbum().putExtra("editActivity", true)).setup().visible().get();
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // With editActivity true nothing is started: the result is the only answer.
        assertNull(shadowOf(lock).peekNextStartedActivity());

        // A second, album-started lock checks back handling, since the first one has already
        // finished.
        LockScreenActivity other = Robolectric.buildActivity(LockScreenActivity.class, fromAlbum()).setup().visible().get();
        other.onBackPressed();
        Intent main = shadowOf(other).getNextStartedActivity();
        assertEquals(GalleryFoldersActivity.class.getName(), main.getComponent().getClassName());
        // The flags are compared as an exact value, so any other flag set on the intent fails the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(other.isFinishing());
    }

    @Test
    public void removingThePinClearsItsFlagAndChangingItOnlyAnswers() {
        Intent remove = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("isFrom", "remove_password");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, remove).setup().visible().get();
        assertEquals(lock.getString(R.string.enter_current_password), ((android.widget.TextView) lock.findViewById(R.id.enter_password_text_view)).getText().toString());
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Removal clears only password_set; the stored PIN string is still 1234 afterwards.
        assertFalse(prefs.getBoolean("password_set", true));
        assertEquals("1234", prefs.getString("password", null));

        Intent change = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("isFrom", "change_password");
        LockScreenActivity changeLock = Robolectric.buildActivity(LockScreenActivity.class, change).setup().visible().get();
        type(changeLock, "1234");
        assertTrue(changeLock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(changeLock).getResultCode());
        // The default of true means this passes only when is_reset_done is present and false.
        assertFalse(shadowOf(changeLock).getResultIntent().getBooleanExtra("is_reset_done", true));
        assertNull(shadowOf(changeLock).peekNextStartedActivity());
    }

    @Test
    public void afterAResetFromTheLockScreenTheVaultOpens() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, fromAlbum()).setup().visible().get();
        // The reset link starts PasswordResetActivity for a result with request code 1045.
        lock.findViewById(R.id.reset_text_view).performClick();
        ShadowActivity.IntentForResult reset = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(PasswordResetActivity.class.getName(), reset.intent.getComponent().getClassName());
        assertEquals(1045, reset.requestCode);
        // What the reset screen answers once the new PIN is saved.
        shadowOf(lock).receiveResult(reset.intent, Activity.RESULT_OK, new Intent().putExtra("change_password", "change_password"));
        // After that answer the lock starts the vault directly, not for a result, and finishes.
        assertEquals(PrivacyListActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    /**
     * Maps each character to a key by c - '0', so '7' clicks numberKeys index 7; any non-digit
     * character gives an index outside 0 to 9.
     */
    private static void type(Activity activity, String digits) {
        NumberKeyboard keyboard = activity.findViewById(R.id.numberKeyboard);
        for (char c : digits.toCharArray()) {
            keyboard.numberKeys.get(c - '0').performClick();
        }
    }
}
