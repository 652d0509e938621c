package app.privacy2;

/** The vault activity as host of the move-in and move-out actions its fragments start. */
public interface PrivacyActionListener {
}
