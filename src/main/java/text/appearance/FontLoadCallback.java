/*
 * Passes font-loader results into a TextAppearance and then on to a Preconditions2 callback, so
 * the appearance's cached typeface and fontLoaded flag are updated before the callback runs.
 * Success forwards false, whereas loadFontAsync's immediate path passes true.
 */
package text.appearance;

import android.graphics.Typeface;

import font.Preconditions2;

public final class FontLoadCallback extends com.bumptech.glide.d_2 {
  public final TextAppearance appearance;
  public final Preconditions2 callback;

  public FontLoadCallback(TextAppearance textAppearance, Preconditions2 preconditions2) {
    this.appearance = textAppearance;
    this.callback = preconditions2;
  }

  @Override
  public final void P0(int i) {
    this.appearance.fontLoaded = true;
    this.callback.onFontFailed(i);
  }

  @Override
  public final void Q0(Typeface typeface) {
    this.appearance.typeface = Typeface.create(typeface, this.appearance.textStyle);
    this.appearance.fontLoaded = true;
    this.callback.onFontLoaded(this.appearance.typeface, false);
  }
}
