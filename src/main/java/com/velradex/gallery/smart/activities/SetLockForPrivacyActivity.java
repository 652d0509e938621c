/*
 * Screen for setting a password with recovery details (country and phone number), or for entering
 * a new one when reached in change-password mode. onCreate applies the saved theme color, then may
 * swap in a dark layout when the "editActivity" extra is true. It decides whether an intro panel
 * or the details form shows first, and in change-password mode it hides the country and phone
 * fields. Input handling is delegated to listener objects, each given this activity and an integer
 * code, and they work through the public fields set here. A snackbar is built with the default
 * text hidden and a themed custom view added, and it is kept in fields for later messages.
 */
package com.velradex.gallery.smart.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velradex.gallery.smart.R;

import app.common.DialogOwner;
import androidx.core.content.ContextCompat;
import app.country.CountryData;
import handlers.FocusChangeHandler;
import app.gallery.ui2.PasswordTextWatcher;
import app.gallery.ui2.SetLockClickListener;
import app.gallery.ui2.SetLockItemClickListener;
import app.gallery.ui2.VisibilityToggleListener;
import app.gallery.ui.MediaUtils;

public class SetLockForPrivacyActivity extends DialogOwner {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Read from the "isForChangePassword" extra; when true, only the two password fields remain
     * visible.
     */
    public boolean isForChangePassword;

    public TextInputLayout countryLayout, passwordLayout, reEnterPasswordLayout, phoneNumberLayout;
    /**
     * selectedIndex starts at -1 before any country pick, and colorPosition indexes
     * MediaUtils.materialColors.
     */
    public int selectedIndex = -1, colorPosition;
    public TextInputEditText passwordEditText, reEnterPasswordEditText, phoneNumberEditText;
    public AutoCompleteTextView countryTextView;
    public Snackbar snackbar;
    /**
     * Text view inside the custom snackbar view, kept so later messages can be set on it.
     */
    public TextView snackBarTextView;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = f_2.o(getApplicationContext());
        colorPosition = prefs.getInt("color_pos", 0);
        d_2.L0(this, colorPosition);
        // The default layout is set outside the try, so a screen exists even if the setup below
        // fails.
        setContentView(R.layout.activity_set_lock_new_for_app);
        try {
            prefs = f_2.o(getApplicationContext());
            boolean isBlackTheme;
            boolean fromContent = false;
            // Without extras, both the dark theme and fromContent stay false and
            // isForChangePassword keeps its default false.
            if (getIntent().getExtras() != null) {
                isForChangePassword = getIntent().getExtras().getBoolean("isForChangePassword");
                isBlackTheme = getIntent().getBooleanExtra("editActivity", false);
                fromContent = getIntent().getExtras().getBoolean("fromContent");
            }
            else {
                isBlackTheme = false;
            }
            // Replacing the content view here comes before every findViewById below, so all views
            // bind to whichever layout ends up current.
            if (isBlackTheme) {
                setContentView(R.layout.activity_set_lock_new_for_app_black_theme);
                getWindow().setNavigationBarColor(getResources().getColor(R.color.edit_background_color));
                getWindow().setStatusBarColor(getResources().getColor(R.color.edit_background_color));
            }

            ConstraintLayout setPasswordLayout = findViewById(R.id.set_password_layout);
            CardView addLockCard = findViewById(R.id.add_lock_card);
            ConstraintLayout enterDetailsLayout = findViewById(R.id.enter_details_layout);

            // The intro panel shows only when no "password" is stored and the screen was opened
            // with fromContent. For example, with a stored password the details form shows
            // directly.
            if ((prefs.getString("password", null) == null) && fromContent) {
                setPasswordLayout.setVisibility(View.VISIBLE);
                enterDetailsLayout.setVisibility(View.GONE);
            }
            else {
                setPasswordLayout.setVisibility(View.GONE);
                enterDetailsLayout.setVisibility(View.VISIBLE);
            }
            // The add-lock card switches between the intro panel and the details form, using
            // toggle code 2.
            addLockCard.setOnClickListener(new VisibilityToggleListener(setPasswordLayout, enterDetailsLayout, 2));
            countryLayout = findViewById(R.id.countryField);
            phoneNumberLayout = findViewById(R.id.phoneNumberField);
            passwordLayout = findViewById(R.id.passwordField);
            reEnterPasswordLayout = findViewById(R.id.reEnterPasswordField);
            countryTextView = findViewById(R.id.country_text_view);
            countryTextView.setHint("");
            phoneNumberEditText = findViewById(R.id.phoneNumberEditText);
            passwordEditText = findViewById(R.id.passwordEditText);
            reEnterPasswordEditText = findViewById(R.id.reEnterPasswordEditText);
            TextView subTitleTextview = findViewById(R.id.sub_title_text_view);
            TextView titleTextView = findViewById(R.id.title_text_view);
            TextView mainTitleTextView = findViewById(R.id.main_title);
            // The country dropdown lists CountryData.countryNames through the popup item layout.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.dropdown_menu_popup_item, CountryData.countryNames);
            countryTextView.setOnClickListener(new SetLockClickListener(this, 0));
            countryTextView.setAdapter(adapter);
            countryTextView.setOnItemClickListener(new SetLockItemClickListener(this));
            countryTextView.setOnFocusChangeListener(new FocusChangeHandler(this, 5));

            // Change-password mode retitles the screen and hides the subtitle, both country views
            // and both phone views.
            if (isForChangePassword) {
                if (isBlackTheme) {
                    passwordLayout.setDefaultHintTextColor(ContextCompat.getColorStateList(SetLockForPrivacyActivity.this, R.color.icons_color));
                    reEnterPasswordLayout.setDefaultHintTextColor(ContextCompat.getColorStateList(SetLockForPrivacyActivity.this, R.color.icons_color));
                }
                titleTextView.setText(getString(R.string.enter_new_password));
                mainTitleTextView.setText(getString(R.string.password_reset));
                subTitleTextview.setVisibility(View.GONE);
                countryLayout.setVisibility(View.GONE);
                countryTextView.setVisibility(View.GONE);
                phoneNumberLayout.setVisibility(View.GONE);
                phoneNumberEditText.setVisibility(View.GONE);
            }
            CardView saveCardView = findViewById(R.id.save_card_view);
            // The save card takes the theme color.
            saveCardView.setCardBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));
            saveCardView.setOnClickListener(new SetLockClickListener(this, 1));
            FrameLayout backFl = findViewById(R.id.back_frame_layout);
            backFl.setOnClickListener(new SetLockClickListener(this, 2));
            passwordEditText.addTextChangedListener(new PasswordTextWatcher(this, 0));
            reEnterPasswordEditText.addTextChangedListener(new PasswordTextWatcher(this, 1));
            phoneNumberEditText.addTextChangedListener(new PasswordTextWatcher(this, 2));
            // Create the snack bar
            snackbar = Snackbar.make(findViewById(android.R.id.content), "messsage", 0);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            // The snackbar background is made transparent, so only the themed card added below is
            // visible.
            snackbarLayout.setBackgroundColor(ContextCompat.getColor(SetLockForPrivacyActivity.this, R.color.Transparent));
            //Hide original text in snackbar
            TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
            textView.setVisibility(View.INVISIBLE);
            //show our text in snack bar
            View snackView = LayoutInflater.from(this).inflate(R.layout.snackbar_layout, null);
            snackBarTextView = snackView.findViewById(R.id.snack_bar_textview);
            CardView cardView = snackView.findViewById(R.id.snack_bar_textview_layout);
            cardView.setCardBackgroundColor(this.getResources().getColor(MediaUtils.materialColors[colorPosition]));
            snackbarLayout.setPadding(10, 10, 10, 10);
            // The custom view is inserted at index 0 inside the padded snackbar layout, next to
            // the hidden default text.
            snackbarLayout.addView(snackView, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Reapplies the theme color to the task description each time the screen returns.
        MediaUtils.applyTaskDescription(this, colorPosition);
    }
}
