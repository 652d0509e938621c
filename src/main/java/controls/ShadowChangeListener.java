package controls;

/** Told the new value of the text tool's shadow slider. */
public interface ShadowChangeListener {
    void onSliderChanged(int value);
}
