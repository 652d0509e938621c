package controls;

/** Told the new value of a colour or opacity slider of the text tool. */
public interface ColorChangeListener {
    void onSliderChanged(int value);
}
