/*
 * Handles taps on the password reset screen, with the action code fixed at construction choosing
 * the branch: 0 closes the activity, 1 sends or resends a phone verification code, and any other
 * value checks the typed code. Sending and checking go through Firebase phone authentication.
 * Results arrive through the activity's verification callbacks and a completion listener rather
 * than here. The current label of the reset text picks first send or resend, and the activity's
 * attemptCount, resendToken and phoneNumber fields carry state between taps.
 */
package app.gallery.ui2;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.PasswordResetActivity;

import java.util.concurrent.TimeUnit;

public final class PasswordResetClickListener implements View.OnClickListener {
   public final int action;
   public final PasswordResetActivity activity;

   public PasswordResetClickListener(PasswordResetActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      PasswordResetActivity activity = this.activity;
      switch (this.action) {
      case 0: {
         int defaultIndex = PasswordResetActivity.DEFAULT_INDEX;
         activity.finish();
         return;
      }
      case 1: {
         int defaultIndex = PasswordResetActivity.DEFAULT_INDEX;
         // Only an active network whose capabilities report transport 1, 0 or 3 counts as
         // connected. No active network, or null capabilities, counts as offline and only shows
         // the snackbar.
         ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
         Network activeNetwork = connectivityManager.getActiveNetwork();
         Boolean isConnected;
         if (activeNetwork == null) {
            isConnected = Boolean.FALSE;
         } else {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            isConnected = capabilities != null && (capabilities.hasTransport(1)
                  || capabilities.hasTransport(0) || capabilities.hasTransport(3));
         }
         if (isConnected) {
            try {
               // The button label acts as the state. "Send Reset Code" starts a first request,
               // "ReSend" repeats it with the saved token, and any other label does nothing.
               boolean isSendCode = activity.resetTextView.getText().toString().equals("Send Reset Code");
               PhoneVerificationCallbacks callbacks = activity.verificationCallbacks;
               if (isSendCode) {
                  // The card is disabled and dimmed to 0.4 alpha so it can't be tapped again while
                  // the request runs. This listener never re-enables it.
                  activity.progressBar.setVisibility(View.VISIBLE);
                  activity.pinResetCard.setEnabled(false);
                  activity.pinResetCard.setAlpha(0.4F);
                  String phoneNumber = activity.preferences.getString("total_phone_no", null);
                  if (phoneNumber != null) {
                     PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(activity.firebaseAuth)
                           .setPhoneNumber(phoneNumber)
                           .setTimeout(60L, TimeUnit.SECONDS).setActivity(activity)
                           .setCallbacks(callbacks).build());
                  }
                  // Only the first send, while attemptCount is 0, raises it to 1 and schedules
                  // UiActionRunnable action 10 on the main looper 5000 ms later. Later sends
                  // schedule nothing.
                  int attemptCount = activity.attemptCount;
                  if (attemptCount == 0) {
                     activity.attemptCount = attemptCount + 1;
                     new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(activity, 10), 5000L);
                  }
               } else if (activity.resetTextView.getText().toString().equals("ReSend")) {
                  activity.pinResetCard.setEnabled(false);
                  activity.pinResetCard.setAlpha(0.4F);
                  String phoneNumber = activity.preferences.getString("total_phone_no", null);
                  if (phoneNumber != null) {
                     // The resend differs from the first send only by setForceResendingToken with
                     // the token kept from the earlier request, and it shows no progress bar.
                     PhoneAuthProvider.ForceResendingToken resendToken = activity.resendToken;
                     PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(activity.firebaseAuth)
                           .setPhoneNumber(phoneNumber)
                           .setTimeout(60L, TimeUnit.SECONDS).setActivity(activity)
                           .setCallbacks(callbacks).setForceResendingToken(resendToken).build());
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            activity.snackbarText.setText(activity.getString(R.string.internet_not_connected));
            activity.snackbar.show();
         }
         return;
      }
      default: {
         int defaultIndex = PasswordResetActivity.DEFAULT_INDEX;
         activity.getClass();
         try {
            // Emptiness is tested on the untrimmed text, so an entry of only spaces passes this
            // check and then becomes an empty code after trim.
            if (activity.otpInput.getText() != null && !activity.otpInput.getText().toString().equals("")) {
               String code = activity.otpInput.getText().toString().trim();
               // The credential pairs the activity's phoneNumber field with the typed code. The
               // completion listener is registered against the activity, so the Tasks API drops it
               // when the activity stops.
               PhoneAuthCredential credential = PhoneAuthProvider.getCredential(activity.phoneNumber, code);
               activity.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, new PasswordResetCompleteListener(activity));
            } else {
               activity.snackbarText.setText(activity.getString(R.string.please_enter_code));
               activity.snackbar.show();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }
      }
   }
}
