package app.privacy2;

/** A viewer page tells its host activity that the user tapped it. */
public interface PageCallback {
    void fragmentClicked();
}
