package progress;

/** Follows a slider: the start of a drag, each value, and the end. */
public interface ProgressListener {
    void onSliderStart();

    void onSliderChanged(int value);

    void onSliderStop();
}
