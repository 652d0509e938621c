package listeners;

import callbacks.ColorChangeListener;
import com.velradex.gallery.smart.activities.EditActivity;

/**
 * What a ColorPickerSeekBar of the editor colours: mode 1 the text, 2 the text's shadow, any other
 * value the colour kept in selectedColor.
 */
public final class EditColorListener implements ColorChangeListener {
    public final EditActivity activity;
    public final int mode;

    public EditColorListener(EditActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
}
