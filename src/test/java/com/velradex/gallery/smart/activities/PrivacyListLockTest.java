package com.velradex.gallery.smart.activities;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PrivacyListLockTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void explore() throws Exception {
        Host.setUp(temp.newFolder());
        Host.grantMedia();
        f_2.o(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("password", "1234").putBoolean("password_set", true).commit();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PrivacyListActivity.class)
                .putExtra("fromFolders", false).putExtra("foldersTab", 0).putExtra("fromContent", false);
        ActivityController<PrivacyListActivity> c = Robolectric.buildActivity(PrivacyListActivity.class, intent).setup().visible();
        PrivacyListActivity a = c.get();
        Host.settle(1500);
        View lock = a.findViewById(R.id.enter_password_screen_layout);
        System.out.println("lock at start " + lock.getVisibility() + " fab " + a.addFab.getVisibility());
        c.pause().stop();
        c.restart().start().resume();
        Host.settle(300);
        System.out.println("lock after bg " + lock.getVisibility() + " fab " + a.addFab.getVisibility());
        NumberKeyboard k = a.findViewById(R.id.numberKeyboard);
        for (char ch : "1111".toCharArray()) k.numberKeys.get(ch - '0').performClick();
        Host.settle(700);
        System.out.println("after 1111 " + lock.getVisibility() + " msg " + a.messageText.getText() + " wrong " + a.isWrongPassword + " text '" + a.passwordText.getText() + "'");
        for (char ch : "1234".toCharArray()) k.numberKeys.get(ch - '0').performClick();
        Host.settle(300);
        System.out.println("after 1234 " + lock.getVisibility() + " fab " + a.addFab.getVisibility());
    }
}
