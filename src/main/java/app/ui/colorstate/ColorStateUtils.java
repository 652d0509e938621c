/*
 * Derives and checks ripple colors from ColorStateList values. adjustRippleColor builds a
 * three-state list whose colors come from getColorForStateWithAlpha, which doubles each color's
 * alpha. sanitize turns null into a transparent list and logs a warning about a transparent
 * default on older releases. isEnabledAndActive tests a state array for enabled plus an
 * interaction state.
 */
package app.ui.colorstate;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public abstract class ColorStateUtils {

  public static final int[] PRESSED_STATE = new int[] {android.R.attr.state_pressed};
  public static final int[] FOCUSED_STATE = new int[] {android.R.attr.state_focused};
  public static final int[] SELECTED_PRESSED_STATE =
          new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};
  public static final int[] SELECTED_STATE = new int[] {android.R.attr.state_selected};
  public static final int[] ENABLED_PRESSED_STATE =
          new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};
  public static final String TAG = ColorStateUtils.class.getSimpleName();

  public static ColorStateList adjustRippleColor(ColorStateList colorStateList) {
    // Order matters here. ColorStateList picks the first spec that matches, and StateSet.NOTHING
    // matches every state, so it must stay last or it would hide the selected and focused entries.
    // Selected rows take the selected-and-pressed color, focused rows take the focused color, and
    // all others take the pressed color.
    int[][] stateSets = new int[3][];
    int[] colors = new int[3];

    stateSets[0] = SELECTED_STATE;
    colors[0] = getColorForStateWithAlpha(colorStateList, SELECTED_PRESSED_STATE);

    stateSets[1] = FOCUSED_STATE;
    colors[1] = getColorForStateWithAlpha(colorStateList, FOCUSED_STATE);

    stateSets[2] = StateSet.NOTHING;
    colors[2] = getColorForStateWithAlpha(colorStateList, PRESSED_STATE);

    return new ColorStateList(stateSets, colors);
  }

  public static int getColorForStateWithAlpha(
          ColorStateList colorStateList, int[] stateSet) {
    // A null list yields transparent, which stays transparent because zero alpha doubled is still
    // zero.
    int defaultColor = colorStateList != null ? colorStateList.getColorForState(stateSet,
            colorStateList.getDefaultColor()) : Color.TRANSPARENT;

    int alpha = Color.alpha(defaultColor);
    // For example, alpha 64 becomes 128, while alpha 200 is capped at 255 instead of overflowing
    // the 8-bit channel.
    int actualAlpha = Math.min(alpha * 2, 255);
    return ColorUtils.setAlphaComponent(defaultColor, actualAlpha);
  }

  // On API 27 and below, warns when the default color is transparent while the
  // enabled-pressed color is not.
  public static ColorStateList sanitize(ColorStateList colorStateList) {
    // Null becomes a fully transparent list. Any other input is returned as the same instance and
    // is at most logged.
    if (colorStateList == null) {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }
    boolean needsSanitize =
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                    && Color.alpha(colorStateList.getDefaultColor()) == Color.TRANSPARENT
                    && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, Color.TRANSPARENT))
                    != Color.TRANSPARENT;
    if (needsSanitize) {
      Log.w(
              TAG,
              "Use a non-transparent color for the default color as it will be used"
                      + " to finish ripple animations."
      );
    }
    return colorStateList;
  }

  public static boolean isEnabledAndActive(int[] states) {
    boolean hasEnabled = false;
    boolean hasActive = false;
    // For example, {enabled, pressed} gives true, {pressed} alone gives false, and an empty array
    // gives false. The order of entries in the array does not matter.
    for (int state : states) {
      if (state == android.R.attr.state_enabled) { hasEnabled = true; }
      else if (state == android.R.attr.state_focused
              || state == android.R.attr.state_pressed
              || state == android.R.attr.state_hovered) { hasActive = true; }
    }

    return hasEnabled && hasActive;
  }
}
