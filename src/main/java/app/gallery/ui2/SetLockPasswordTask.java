/*
 * Runs one step of the lock setup screen, with mode choosing which. Mode 0 checks the form and
 * saves it. On first setup it checks the country against CountryData and the phone number; on
 * every run it checks that the PIN and its repeat are four characters and equal. It then writes
 * them to the activity's SharedPreferences and finishes with RESULT_OK. Mode 1 sets the country
 * hint, and any other mode just closes the screen.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.material.textfield.TextInputLayout;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;

import app.country.CountryData;

public final class SetLockPasswordTask implements Runnable {
    public final int mode;
    public final SetLockForPrivacyActivity activity;

    public SetLockPasswordTask(SetLockForPrivacyActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int defaultFlag;
        TextInputLayout fromNotificationActivity;
        String charSequence;
        int mode = this.mode;
        SetLockForPrivacyActivity fromNotificationActivity2 = this.activity;
        switch (mode) {
            case 0:
                defaultFlag = SetLockForPrivacyActivity.DEFAULT_VALUE;
                try {
                    // Country and phone number are only asked for when the password is set for the first time
                    if (!fromNotificationActivity2.isForChangePassword) {
                        // An empty country field stops here with both a snackbar message and a
                        // field error.
                        if (fromNotificationActivity2.countryTextView.getText() == null || fromNotificationActivity2.countryTextView.getText().toString().equals("")) {
                            fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.please_enter_country));
                            fromNotificationActivity2.snackbar.show();
                            fromNotificationActivity2.countryLayout.setError(fromNotificationActivity2.getString(R.string.please_enter_country));
                            return;
                        }
                        String countryName = fromNotificationActivity2.countryTextView.getText().toString();
                        // Reset to -1 before the search, so an index from an earlier attempt
                        // cannot pass the check below.
                        fromNotificationActivity2.selectedIndex = -1;
                        int index = 0;
                        while (true) {
                            String[] countryNames = CountryData.countryNames;
                            // Scans the first 205 names, ignoring case; the first match wins, and
                            // its index later picks the country code.
                            if (index >= 205) {
                                break;
                            } else if (countryNames[index].equalsIgnoreCase(countryName)) {
                                fromNotificationActivity2.selectedIndex = index;
                                break;
                            } else {
                                index++;
                            }
                        }
                        // Text that matches no listed name is treated like a missing country.
                        if (fromNotificationActivity2.selectedIndex == -1) {
                            fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.please_select_country));
                            fromNotificationActivity2.snackbar.show();
                            fromNotificationActivity2.countryLayout.setError(fromNotificationActivity2.getString(R.string.please_select_country));
                            return;
                        }
                        // The phone number must be non-empty and at least 10 characters after
                        // trimming; no upper limit or digit check is applied. For example, " 12345
                        // " trims to 5 characters and is rejected.
                        if (fromNotificationActivity2.phoneNumberEditText.getText() == null || fromNotificationActivity2.phoneNumberEditText.getText().toString().equals("")) {
                            fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.please_enter_phone_number));
                            fromNotificationActivity2.snackbar.show();
                            fromNotificationActivity2.phoneNumberLayout.setError(fromNotificationActivity2.getString(R.string.please_enter_phone_number));
                            return;
                        } else if (fromNotificationActivity2.phoneNumberEditText.getText().toString().trim().length() < 10) {
                            fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.please_enter_valid_phone_no));
                            fromNotificationActivity2.snackbar.show();
                            fromNotificationActivity2.phoneNumberLayout.setError(fromNotificationActivity2.getString(R.string.please_enter_valid_phone_no));
                            return;
                        }
                    }
                    try {
                        // Checks run in this order: PIN present, PIN four characters, repeat
                        // present, repeat four characters, both equal. The first failing step
                        // reports its own message and returns. Emptiness is tested before
                        // trimming, so "    " passes that test and then fails the length test with
                        // 0 characters.
                        if (fromNotificationActivity2.passwordEditText.getText() != null) {
                            if (!fromNotificationActivity2.passwordEditText.getText().toString().equals("")) {
                                if (fromNotificationActivity2.passwordEditText.getText().toString().trim().length() == 4) {
                                    if (fromNotificationActivity2.reEnterPasswordEditText.getText() != null) {
                                        if (!fromNotificationActivity2.reEnterPasswordEditText.getText().toString().equals("")) {
                                            if (fromNotificationActivity2.reEnterPasswordEditText.getText().toString().trim().length() == 4) {
                                                // Both sides are trimmed, so "1234 " and "1234"
                                                // count as equal.
                                                if (fromNotificationActivity2.passwordEditText.getText().toString().trim().equals(fromNotificationActivity2.reEnterPasswordEditText.getText().toString().trim())) {
                                                    SharedPreferences.Editor edit = fromNotificationActivity2.prefs.edit();
                                                    // The stored PIN is the trimmed string.
                                                    edit.putString("password", fromNotificationActivity2.passwordEditText.getText().toString().trim());
                                                    if (!fromNotificationActivity2.isForChangePassword) {
                                                        // For example, with code "44" at the selected index
                                                        // and phone "7700900123", total_phone_no becomes
                                                        // "+447700900123" while phone_no holds
                                                        // "+7700900123".
                                                        String countryCode = CountryData.countryCodes[fromNotificationActivity2.selectedIndex];
                                                        String phoneNumber = fromNotificationActivity2.phoneNumberEditText.getText().toString().trim();
                                                        StringBuilder sb = new StringBuilder();
                                                        sb.append("+");
                                                        sb.append(countryCode);
                                                        sb.append(phoneNumber);
                                                        edit.putString("total_phone_no", sb.toString());
                                                        edit.putString("phone_no", "+" + phoneNumber);
                                                        // The country's list position is saved as well.
                                                        edit.putInt("country_position", fromNotificationActivity2.selectedIndex);
                                                    }
                                                    // password_set is written on both first setup and a
                                                    // change, and apply saves the edits without blocking
                                                    // before the screen closes.
                                                    edit.putBoolean("password_set", true);
                                                    edit.apply();
                                                    Intent intent = new Intent();
                                                    // The extra tells the caller whether this run
                                                    // changed the PIN or set it for the first time.
                                                    intent.putExtra("isForChangePassword", fromNotificationActivity2.isForChangePassword);
                                                    fromNotificationActivity2.setResult(Activity.RESULT_OK, intent);
                                                    fromNotificationActivity2.finish();
                                                    return;
                                                }
                                                // Four-character entries that differ only show the
                                                // snackbar; no field error is set.
                                                fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.passwords_not_matched));
                                                fromNotificationActivity2.snackbar.show();
                                                return;
                                            }
                                            fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.password_should_have_four_numbers));
                                            fromNotificationActivity2.snackbar.show();
                                            fromNotificationActivity = fromNotificationActivity2.reEnterPasswordLayout;
                                            charSequence = fromNotificationActivity2.getString(R.string.password_should_have_four_numbers);
                                            fromNotificationActivity.setError(charSequence);
                                            return;
                                        }
                                    }
                                    // Reached when the repeat field is null or empty.
                                    fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.please_re_enter_password));
                                    fromNotificationActivity2.snackbar.show();
                                    fromNotificationActivity = fromNotificationActivity2.reEnterPasswordLayout;
                                    charSequence = fromNotificationActivity2.getString(R.string.please_re_enter_password);
                                } else {
                                    fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.password_should_have_four_numbers));
                                    fromNotificationActivity2.snackbar.show();
                                    fromNotificationActivity = fromNotificationActivity2.passwordLayout;
                                    charSequence = fromNotificationActivity2.getString(R.string.password_should_have_four_numbers);
                                }
                                fromNotificationActivity.setError(charSequence);
                                return;
                            }
                        }
                        // Reached when the PIN field is null or empty.
                        fromNotificationActivity2.snackBarTextView.setText(fromNotificationActivity2.getString(R.string.please_enter_password));
                        fromNotificationActivity2.snackbar.show();
                        fromNotificationActivity = fromNotificationActivity2.passwordLayout;
                        charSequence = fromNotificationActivity2.getString(R.string.please_enter_password);
                        fromNotificationActivity.setError(charSequence);
                        return;
                    } catch (Exception e) {
                        // Any exception is only logged, so the screen stays open with no message.
                        e.printStackTrace();
                        return;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 1:
                // Mode 1 only resets the country field's hint text.
                fromNotificationActivity2.countryTextView.setHint(fromNotificationActivity2.getString(R.string.select_country));
                return;
            default:
                // Any other mode closes the activity without setting a result.
                fromNotificationActivity2.finish();
                return;
        }
    }
}
