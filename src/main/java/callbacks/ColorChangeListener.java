package callbacks;

/**
 * The listener a ColorPickerSeekBar reports its colour to. The seek bar reads the target and mode
 * from the EditColorListener it is given.
 */
public interface ColorChangeListener {
}
