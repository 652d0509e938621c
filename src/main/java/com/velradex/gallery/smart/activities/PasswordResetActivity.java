/*
 * Presents the PIN reset screen: a one-time-code input, a reset card, a validate card and a back
 * control. These are tinted from the color_pos theme, or drawn in the edit palette when the
 * editActivity extra is true. Clicks on the back frame, reset card and validate card go to
 * PasswordResetClickListener with modes 0, 1 and 2, and code entry reports to this activity as its
 * OtpCompletionListener. When a screen started with request 3459 returns RESULT_OK, this activity
 * finishes with change_password set to "change_password". LockScreenActivity's request 1045
 * handler turns that into opening PrivacyListActivity.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.DialogOwner;
import androidx.core.content.ContextCompat;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.PasswordResetClickListener;
import app.gallery.ui2.PhoneVerificationCallbacks;
import app.otp.OtpCompletionListener;

import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.validation.ValidationEditText;

public class PasswordResetActivity extends DialogOwner implements OtpCompletionListener {

    /**
     * Fallback for color_pos; the value indexes MediaUtils.materialColors in every tint below, so
     * a stored value must be in range or the catch ends setup.
     */
    public static final int DEFAULT_INDEX = 0;

    public ValidationEditText
            otpInput;
    public CardView
            pinResetCard,
            validateCard;
    public int
            attemptCount,
            colorPos;
    public TextView
            resetTitle,
            resetTextView,
            snackbarText;
    public SharedPreferences
            preferences;
    public FirebaseAuth
            firebaseAuth;
    public ProgressBar
            progressBar;
    public ConstraintLayout
            autoDetectLayout;
    public String phoneNumber;
    public PhoneAuthProvider.ForceResendingToken
            resendToken;
    public Snackbar
            snackbar;
    /**
     * Built when the activity object is constructed, so it exists before onCreate runs and can be
     * handed to other code at any point afterwards.
     */
    public final PhoneVerificationCallbacks
            verificationCallbacks = new PhoneVerificationCallbacks(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = f_2.o(getApplicationContext());
        colorPos = preferences.getInt("color_pos", DEFAULT_INDEX);
        d_2.L0(this, colorPos);
        setContentView(R.layout.activity_reset_password);
        try {
            firebaseAuth = FirebaseAuth.getInstance();
            otpInput = findViewById(R.id.validation_edit_text);
            progressBar = findViewById(R.id.resetProgressBar);
            ProgressBar autoDetectProgressBar = findViewById(R.id.auto_detect_progressBar);
            autoDetectLayout = findViewById(R.id.auto_detect_layout);
            TextView autoText = findViewById(R.id.auto_detect_text_view);
            resetTitle = findViewById(R.id.resetTitle);
            resetTextView = findViewById(R.id.resetTextView);
            validateCard = findViewById(R.id.validate_card_view);
            pinResetCard = findViewById(R.id.pin_reset_card_view);
            ConstraintLayout rootLayout = findViewById(R.id.root_layout);
            TextView mainTitle = findViewById(R.id.main_title);
            ImageView backButton = findViewById(R.id.back_btn);

            otpInput.setOtpCompletionListener(this);

            // The editActivity extra comes from LockScreenActivity's reset link. When true, the
            // navigation bar is also recoloured; otherwise only the status bar takes the theme
            // colour, and the background is grey_5.
            boolean flag = getIntent().getBooleanExtra("editActivity", false);

            if (flag) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.edit_background_color));
                getWindow().setStatusBarColor(getResources().getColor(R.color.edit_background_color));
                rootLayout.setBackgroundColor(getResources().getColor(R.color.edit_background_color));
                resetTitle.setTextColor(getResources().getColor(R.color.icons_color));
                autoText.setTextColor(getResources().getColor(R.color.icons_color));
                mainTitle.setTextColor(getResources().getColor(R.color.icons_color));
                backButton.setColorFilter(getResources().getColor(R.color.icons_color));
            } else {
                getWindow().setStatusBarColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
                rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_5));
                resetTitle.setTextColor(getResources().getColor(R.color.grey_60));
                autoText.setTextColor(getResources().getColor(R.color.grey_60));
                mainTitle.setTextColor(getResources().getColor(R.color.grey_80));
                backButton.setColorFilter(getResources().getColor(R.color.grey_80));
            }

            preferences = f_2.o(getApplicationContext());
            pinResetCard.setCardBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));

            validateCard.setCardBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));

            otpInput.setLineColor(getResources().getColor(MediaUtils.materialColors[colorPos]));

            // Both progress bars take the theme colour by tinting their indeterminate drawables.
            DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), ContextCompat.getColor(this, MediaUtils.materialColors[colorPos]));
            DrawableCompat.setTint(autoDetectProgressBar.getIndeterminateDrawable(), ContextCompat.getColor(this, MediaUtils.materialColors[colorPos]));

            otpInput.setItemBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));

            FrameLayout frameLayout = findViewById(R.id.back_frame_layout);

            // Each control gets its own listener instance with a distinct mode number;
            // PasswordResetActivity.this and this refer to the same activity here.
            frameLayout.setOnClickListener(new PasswordResetClickListener(PasswordResetActivity.this,0));

            pinResetCard.setOnClickListener(new PasswordResetClickListener(this,1));

            validateCard.setOnClickListener(new PasswordResetClickListener(this,2));

            // Uses the same snackbar customisation as the lock screen: a transparent default
            // background, hidden default text, and a theme-tinted card at index 0 whose text view
            // is kept in snackbarText.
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

        } catch (Exception e) {
            // An exception anywhere above stops the remaining setup and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 3459 is handled. The change_password extra tells
        // LockScreenActivity the reset finished, so it opens the private list without asking for
        // the PIN.
        if (resultCode == Activity.RESULT_OK && requestCode == 3459) {
            try {
                Intent intent = new Intent();
                intent.putExtra("change_password", "change_password");
                setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The task description is reapplied with the theme colour chosen in onCreate on every
        // resume.
        MediaUtils.applyTaskDescription(PasswordResetActivity.this, colorPos);
    }

}
