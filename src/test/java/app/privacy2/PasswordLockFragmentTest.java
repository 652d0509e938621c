package app.privacy2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.f_2;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockFragmentTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Host.setUp(temp.newFolder());
        Host.grantMedia();
    }

    private static void type(View root, String digits) {
        NumberKeyboard keyboard = root.findViewById(R.id.numberKeyboard);
        for (char c : digits.toCharArray()) keyboard.numberKeys.get(c - '0').performClick();
    }

    @Test
    public void explore() throws Exception {
        GalleryFoldersActivity main = Robolectric.buildActivity(GalleryFoldersActivity.class).setup().visible().get();
        Host.settle(1500);
        ViewPager pager = main.findViewById(R.id.gallery_view_pager);
        pager.setCurrentItem(2);
        Host.settle(1500);
        PasswordLockFragment fragment = main.privacyFragment;
        fragment.getView().findViewById(R.id.add_lock_card).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SetLockForPrivacyActivity set = Robolectric.buildActivity(SetLockForPrivacyActivity.class, started.intent).setup().visible().get();
        ((AutoCompleteTextView) set.findViewById(R.id.country_text_view)).setText("India", false);
        ((TextView) set.findViewById(R.id.phoneNumberEditText)).setText("9876543210");
        ((TextView) set.findViewById(R.id.passwordEditText)).setText("1234");
        ((TextView) set.findViewById(R.id.reEnterPasswordEditText)).setText("1234");
        set.findViewById(R.id.save_card_view).performClick();
        Host.waitFor(set::isFinishing, 2000);
        SharedPreferences prefs = f_2.o(set);
        System.out.println("prefs " + prefs.getAll() + " result " + shadowOf(set).getResultCode());
        shadowOf(main).receiveResult(started.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        Host.settle(600);
        ShadowActivity.IntentForResult vault = shadowOf(main).getNextStartedActivityForResult();
        System.out.println("vault " + vault.intent);
        shadowOf(main).receiveResult(vault.intent, Activity.RESULT_CANCELED, null);
        shadowOf(main).clearNextStartedActivities();
        // back on the tab, the keypad
        View root = fragment.getView();
        System.out.println("enter layout " + root.findViewById(R.id.enter_password_screen_layout).getVisibility());
        type(root, "1111");
        Host.settle(700);
        System.out.println("wrong: " + fragment.errorText.getText() + " text '" + fragment.pinDisplay.getText() + "' started " + shadowOf(main).getNextStartedActivity());
        type(root, "1234");
        Host.settle(700);
        vault = shadowOf(main).getNextStartedActivityForResult();
        System.out.println("right: started " + vault.intent);
        shadowOf(main).receiveResult(vault.intent, Activity.RESULT_CANCELED, null);
        // reset
        root.findViewById(R.id.reset_text_view).performClick();
        Host.settle(600);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.change_password_text).performClick();
        Host.settle(600);
        started = shadowOf(main).getNextStartedActivityForResult();
        System.out.println("reset started " + started.intent);
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, started.intent).setup().visible().get();
        System.out.println("reset label " + reset.resetTextView.getText());
        reset.pinResetCard.performClick();
        Host.settle(500);
        File sms = new File(reset.getCacheDir(), PhoneAuthProvider.SMS_CODE_FILE_NAME);
        System.out.println("sms exists " + sms.exists() + " snack " + reset.snackbarText.getText());
        String code = new String(Files.readAllBytes(sms.toPath())).trim();
        System.out.println("otp vis " + reset.otpInput.getVisibility() + " validate " + reset.validateCard.getVisibility());
        reset.otpInput.setText("000000".equals(code) ? "111111" : "000000");
        reset.validateCard.performClick();
        Host.settle(300);
        System.out.println("wrong code snack " + reset.snackbarText.getText() + " next " + shadowOf(reset).peekNextStartedActivity());
        reset.otpInput.setText(code);
        reset.validateCard.performClick();
        Host.settle(300);
        ShadowActivity.IntentForResult newPin = shadowOf(reset).getNextStartedActivityForResult();
        System.out.println("newpin " + newPin.intent + " " + newPin.requestCode);
        SetLockForPrivacyActivity set2 = Robolectric.buildActivity(SetLockForPrivacyActivity.class, newPin.intent).setup().visible().get();
        ((TextView) set2.findViewById(R.id.passwordEditText)).setText("5678");
        ((TextView) set2.findViewById(R.id.reEnterPasswordEditText)).setText("5678");
        set2.findViewById(R.id.save_card_view).performClick();
        Host.waitFor(set2::isFinishing, 2000);
        System.out.println("prefs2 " + prefs.getAll() + " result " + shadowOf(set2).getResultCode());
        shadowOf(reset).receiveResult(newPin.intent, shadowOf(set2).getResultCode(), shadowOf(set2).getResultIntent());
        System.out.println("reset finishing " + reset.isFinishing() + " " + shadowOf(reset).getResultCode() + " " + shadowOf(reset).getResultIntent().getExtras() + " launched " + started.requestCode + " " + started.intent.getComponent());
        shadowOf(main).receiveResult(started.intent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        Host.settle(700);
        System.out.println("msg " + fragment.errorText.getText() + " pending " + fragment.pendingAction);
        shadowOf(main).clearNextStartedActivities();
        type(root, "5678");
        Host.settle(700);
        System.out.println("new pin: started " + shadowOf(main).getNextStartedActivity() + " finishing " + main.isFinishing());
    }
}
