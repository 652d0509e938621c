/*
 * Wraps another Preconditions2 so that a loaded font is first applied to one TextPaint through
 * TextAppearance.applyTypefaceToPaint and then passed on; failures are forwarded unchanged.
 */
package text.appearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import font.Preconditions2;

public final class PaintFontCallback extends Preconditions2 {
  public final TextPaint paint;
  public final Preconditions2 callback;
  public final TextAppearance appearance;
  public final Context context;

  public PaintFontCallback(
      TextAppearance appearance,
      Context context,
      TextPaint paint,
      Preconditions2 callback) {
    this.appearance = appearance;
    this.context = context;
    this.paint = paint;
    this.callback = callback;
  }

  @Override
  public final void onFontFailed(int i) {
    this.callback.onFontFailed(i);
  }

  @Override
  public final void onFontLoaded(Typeface typeface, boolean z) {
    // The paint is updated before the wrapped callback runs, so that callback already sees the new
    // typeface, size and fake style on the paint.
    this.appearance.applyTypefaceToPaint(this.context, this.paint, typeface);
    this.callback.onFontLoaded(typeface, z);
  }
}
