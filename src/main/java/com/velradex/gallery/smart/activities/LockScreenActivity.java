/*
 * Guards a private area behind a four-digit PIN typed on a NumberKeyboard, with four dot images
 * showing how many digits are entered. The caller's mode comes from intent extras, or from saved
 * instance state after recreation. That mode picks the palette and what a correct PIN does: return
 * RESULT_OK to an edit screen, open PrivacyListActivity for result 101, clear the password_set
 * flag, or report a change_password check. A wrong PIN locks input and shows a custom snackbar.
 * The reset link goes through PasswordResetActivity under request 1045, and its result can open
 * PrivacyListActivity directly.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.DialogOwner;
import androidx.core.content.ContextCompat;
import app.gallery.ui.KeyboardListener;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.LockScreenTask;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;

import java.util.Objects;

public class LockScreenActivity extends DialogOwner implements KeyboardListener {

    /**
     * Fallback for the color_pos preference and the foldersTab extra; colorPos indexes
     * MediaUtils.materialColors in several places, so any stored value must be a valid index into
     * that array.
     */
    public static final int DEFAULT_INDEX = 0;

    public TextView
            passwordTextView,
            wrongPasswordText,
            snackbarText;
    public ImageView
            dot1,
            dot2,
            dot3,
            dot4;
    /**
     * Mode flags read in onCreate and written back in onSaveInstanceState; when the PIN matches,
     * isEditActivity is checked before every other mode.
     */
    public boolean
            fromFolders,
            fromContent,
            isFullScreen,
            isEditActivity;
    /**
     * Null means the plain unlock flow; "remove_password" and "change_password" select the other
     * outcomes in appendDigit, and onActivityResult overwrites it from the reset screen's result.
     */
    public String
            isFrom;
    public Snackbar
            snackbar;
    /**
     * tabPosition comes from the foldersTab extra; only the values 0 and 1 change anything, in
     * onBackPressed.
     */
    public int
            colorPos,
            tabPosition;
    /**
     * Set when a wrong PIN is entered; while it is true, appendDigit ignores every key press.
     */
    public boolean inputLocked;
    public SharedPreferences
            preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = f_2.o(this);
        colorPos = preferences.getInt("color_pos", DEFAULT_INDEX);
        d_2.L0(this, colorPos);
        setContentView(R.layout.activity_lock_screeen);
        try {
            preferences = f_2.o(getApplicationContext());
            colorPos = preferences.getInt("color_pos", DEFAULT_INDEX);
            // Saved state is read before the intent so a recreated screen keeps its mode. The
            // saved keys is_from and tabPosition differ from the intent keys isFrom and
            // foldersTab, so both sets must stay in step with onSaveInstanceState.
            if (savedInstanceState != null) {
                isFrom = savedInstanceState.getString("is_from");
                tabPosition = savedInstanceState.getInt("tabPosition");
                fromFolders = savedInstanceState.getBoolean("fromFolders");
                fromContent = savedInstanceState.getBoolean("fromContent");
                isEditActivity = savedInstanceState.getBoolean("editActivity");
                isFullScreen = savedInstanceState.getBoolean("fullScreenActivity");
            } else if (getIntent().getExtras() != null) {
                // With no saved state and no extras, every flag stays false and isFrom stays null,
                // which gives the plain unlock flow.
                isFrom = getIntent().getExtras().getString("isFrom");
                tabPosition = getIntent().getIntExtra("foldersTab", DEFAULT_INDEX);
                fromFolders = getIntent().getBooleanExtra("fromFolders", false);
                fromContent= getIntent().getBooleanExtra("fromContent", false);
                isEditActivity = getIntent().getBooleanExtra("editActivity", false);
                isFullScreen = getIntent().getBooleanExtra("fullScreenActivity", false);
            }
            passwordTextView = findViewById(R.id.password_text_view);
            wrongPasswordText = findViewById(R.id.wrong_password_text);

            TextView title = findViewById(R.id.enter_password_text_view);
            ConstraintLayout rootLayout = findViewById(R.id.enter_password_screen_layout);

            // The title is shown only when isFrom is set, that is in the remove and change flows,
            // where the current PIN is being confirmed.
            if (isFrom != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(getString(R.string.enter_current_password));
            }

            dot1 = findViewById(R.id.im1);
            dot2 = findViewById(R.id.im2);
            dot3 = findViewById(R.id.im3);
            dot4 = findViewById(R.id.im4);

            NumberKeyboard numberKeyboard = findViewById(R.id.numberKeyboard);
            numberKeyboard.setListener(this);


            // Edit and full-screen callers get the edit background with icons_color for keys,
            // title and dots, and the navigation bar is recoloured too. Other callers get a white
            // layout with grey_60, and only the status bar takes the theme colour.
            if (isEditActivity || isFullScreen) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.edit_background_color));
                getWindow().setStatusBarColor(getResources().getColor(R.color.edit_background_color));

                numberKeyboard.setRightAuxButtonIcon(R.drawable.back_space_lock);
                numberKeyboard.setNumberKeyBackground(R.drawable.numberkeyboard_key_bg_normal_white);
                numberKeyboard.setNumberKeyTextColor(R.color.icons_color);

                rootLayout.setBackgroundColor(getResources().getColor(R.color.edit_background_color));
                title.setTextColor(getResources().getColor(R.color.icons_color));

                dot1.setColorFilter(getResources().getColor(R.color.icons_color));
                dot2.setColorFilter(getResources().getColor(R.color.icons_color));
                dot3.setColorFilter(getResources().getColor(R.color.icons_color));
                dot4.setColorFilter(getResources().getColor(R.color.icons_color));

            } else {

                getWindow().setStatusBarColor(getResources().getColor(MediaUtils.materialColors[colorPos]));

                numberKeyboard.setRightAuxButtonIcon(R.drawable.numberkeyboard_ic_backspace_normal);
                numberKeyboard.setNumberKeyBackground(R.drawable.numberkeyboard_key_bg_normal);
                numberKeyboard.setNumberKeyTextColor(R.color.grey_60);

                rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                title.setTextColor(getResources().getColor(R.color.grey_60));

                dot1.setColorFilter(getResources().getColor(R.color.grey_60));
                dot2.setColorFilter(getResources().getColor(R.color.grey_60));
                dot3.setColorFilter(getResources().getColor(R.color.grey_60));
                dot4.setColorFilter(getResources().getColor(R.color.grey_60));
            }

            // The snackbar's own background is made transparent and its text hidden. A custom card
            // layout tinted with the theme colour is inserted at index 0, and snackbarText points
            // into that layout; appendDigit fills it on a wrong PIN.
            snackbar = Snackbar.make(findViewById(android.R.id.content)
                    , "message", 0);
            View snackView = snackbar.getView();
            Snackbar.SnackbarLayout snackbar_warning = (Snackbar.SnackbarLayout) snackView;
            snackView.setBackgroundColor(ContextCompat.getColor(this, R.color.Transparent));
            TextView text_warning = snackView.findViewById(R.id.snackbar_text);
            text_warning.setVisibility(View.INVISIBLE);
            View view_warning = LayoutInflater.from(this).inflate(R.layout.snackbar_layout, null);
            snackbarText = view_warning.findViewById(R.id.snack_bar_textview);
            CardView cardSnackBar = view_warning.findViewById(R.id.snack_bar_textview_layout);
            cardSnackBar.setCardBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
            snackbar_warning.setPadding(10, 10, 10, 10);
            snackbar_warning.addView(view_warning, 0);

            // reset password
            TextView resetTextView = findViewById(R.id.reset_text_view);
            // The background is cast to GradientDrawable, so a different drawable type throws here
            // and the catch ends the rest of setup.
            GradientDrawable resetTextBg = (GradientDrawable) resetTextView.getBackground();
            resetTextBg.setColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
            // Either branch launches PasswordResetActivity under request 1045 and passes
            // editActivity so that screen uses the same palette; the result is handled in
            // onActivityResult.
            resetTextView.setOnClickListener(view -> {
                if (isEditActivity) {
                    Intent intent = new Intent(LockScreenActivity.this, PasswordResetActivity.class);
                    intent.putExtra("editActivity", isEditActivity);
                    startActivityForResult(intent,1045);
                } else {
                    Intent intent = new Intent(LockScreenActivity.this, PasswordResetActivity.class);
                    intent.putExtra("editActivity", isEditActivity);
                    startActivityForResult(intent,1045);
                }
            });

        } catch (Exception e) {
            // An exception anywhere above stops the remaining setup and is only printed.
            e.printStackTrace();
        }
    }


    @Override
    public final void onKeyPressed(int keyCode) {

        try {
            // Key codes 0 to 9 become the matching digit string; any other code falls through and
            // is ignored.
            switch (keyCode) {
                case 0:
                    appendDigit("0");
                    break;
                case 1:
                    appendDigit("1");
                    break;
                case 2:
                    appendDigit("2");
                    break;
                case 3:
                    appendDigit("3");
                    break;
                case 4:
                    appendDigit("4");
                    break;
                case 5:
                    appendDigit("5");
                    break;
                case 6:
                    appendDigit("6");
                    break;
                case 7:
                    appendDigit("7");
                    break;
                case 8:
                    appendDigit("8");
                    break;
                case 9:
                    appendDigit("9");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one digit, fills the dot for the new length, and checks the PIN once the fourth
     * digit lands. Example: with 123 typed, pressing 4 gives length 4, fills dot4 and compares
     * "1234" with the stored password.
     */
    public final void appendDigit(String digit) {
        try {
        if (inputLocked) {
            return;
        }
            wrongPasswordText.setVisibility(View.GONE);
            passwordTextView.append(digit);
            int length = passwordTextView.getText().toString().length();

            if (length == 1) {
                dot1.setImageResource(R.drawable.ic_lockscreen_fill_circle);
            } else if (length == 2) {
                dot2.setImageResource(R.drawable.ic_lockscreen_fill_circle);
            } else if (length == 3) {
                dot3.setImageResource(R.drawable.ic_lockscreen_fill_circle);
            } else if (length == 4) {
                dot4.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                // If no password is stored, requireNonNull throws, the catch below prints it, and
                // the screen stays as it is.
                String mPassword = preferences.getString("password", null);
                String mPassword1 = passwordTextView.getText().toString().trim();
                if (Objects.requireNonNull(mPassword).equals(mPassword1)) {
                    // Outcomes are tried in order. Edit callers get a bare RESULT_OK first. Then
                    // the unlock flow (no isFrom, or full screen even with isFrom set) opens the
                    // private list, followed by the remove and change flows. Any other isFrom
                    // value leaves the screen unchanged.
                    if (isEditActivity) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (isFrom == null || isFullScreen){
                        Intent intent = new Intent(LockScreenActivity.this, PrivacyListActivity.class);
                        intent.putExtra("fromFolders", fromFolders);
                        intent.putExtra("foldersTab", tabPosition);
                        intent.putExtra("fromContent",fromContent);
                        startActivityForResult(intent, 101);
                        // The text and all four dots are reset because this screen stays open
                        // beneath PrivacyListActivity and is seen again on return.
                        passwordTextView.setText("");
                        dot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                        dot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                        dot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                        dot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    } else if (isFrom.equals("remove_password")) {
                        // Removing the lock clears the password_set flag before returning
                        // RESULT_OK to the caller.
                        preferences.edit().putBoolean("password_set", false).apply();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (isFrom.equals("change_password")) {
                        Intent intent = new Intent();
                        intent.putExtra("is_reset_done", false);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // Input is locked before the text is cleared, and LockScreenTask with mode 1
                    // is posted to run 500 ms later on the main looper.
                    inputLocked = true;
                    passwordTextView.setText("");
                    new Handler(Looper.getMainLooper()).postDelayed (new LockScreenTask(this, 1),500);
                    snackbarText.setText(getString(R.string.wrong_password));
                    wrongPasswordText.setVisibility(View.VISIBLE);
                    snackbar.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onBackspace() {

        try {
            // Drops the last character and clears the dot just past the new length. Example: 123
            // becomes 12, length 2, so dot3 goes back to outline. On empty text newText stays
            // empty and dot1 is set to outline again.
            String oldText = passwordTextView.getText().toString();
            String newText = "";
            if (oldText != null && oldText.length() != 0) {
                newText = oldText.substring(0, oldText.length() - 1);
            }
            int length = newText.length();
            if (length == 0) {
                dot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 1) {
                dot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 2) {
                dot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 3) {
                dot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            }
            passwordTextView.setText(newText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClear() {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1045 is the reset screen. If its change_password extra equals "change_password",
        // the PIN is skipped, PrivacyListActivity opens and this screen finishes. Without that
        // extra, LockScreenTask mode 0 is posted after 500 ms.
        if (resultCode == Activity.RESULT_OK && requestCode == 1045) {
            isFrom = data.getStringExtra("change_password");
            if (isFrom == null) {
                new Handler(Looper.getMainLooper()).postDelayed (new LockScreenTask(this, 0),500);
            } else if (isFrom.equals("change_password")) {
                Intent intent = new Intent(LockScreenActivity.this, PrivacyListActivity.class);
                intent.putExtra("fromFolders", fromFolders);
                intent.putExtra("foldersTab", tabPosition);
                intent.putExtra("fromContent",fromContent);
                startActivity(intent);
                finish();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // Request 101 is the private list started by appendDigit; its two encryption flags,
            // false when absent, are passed on unchanged to this screen's caller.
            boolean images = data.getBooleanExtra("isEncryptionImages", false);
            boolean videos = data.getBooleanExtra("isEncryptionVideos", false);
            Intent intent = new Intent();
            intent.putExtra("isEncryptionImages", images);
            intent.putExtra("isEncryptionVideos", videos);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public final void onBackPressed() {
        try {
            // Back does not call super: it marks images (tab 0) or videos (tab 1) as changed, then
            // starts GalleryFoldersActivity with the combined flags and finishes.
            if (tabPosition == 0) {
                MediaUtils.imagesChanged = true;
            }
            if (tabPosition == 1) {
                MediaUtils.videosChanged = true;
            }
            Intent intent = new Intent(getApplicationContext(), GalleryFoldersActivity.class);
            intent.addFlags(67108864 | 536870912);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The task description is reapplied with the theme colour on every resume.
        MediaUtils.applyTaskDescription(LockScreenActivity.this, colorPos);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromContent", fromContent);
        outState.putBoolean("fromFolders", fromFolders);
        outState.putBoolean("editActivity", isEditActivity);
        outState.putBoolean("fullScreenActivity", isFullScreen);
        outState.putString("is_from", isFrom);
        outState.putInt("tabPosition", tabPosition);
    }
}
