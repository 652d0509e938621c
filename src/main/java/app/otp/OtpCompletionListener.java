package app.otp;

/**
 * Told by ValidationEditText when every box of the code holds a character. The default does
 * nothing: a screen may implement it only to be a listener and check the code on its own button.
 */
public interface OtpCompletionListener {
    default void onOtpCompleted(String otp) {
    }
}
