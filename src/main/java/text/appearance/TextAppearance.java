/*
 * Reads a text-appearance style once into fields and applies them to a TextPaint, resolving the
 * typeface from a font resource, a family name or a generic family. applyToPaint is the full entry
 * point: it sets the typeface through applyWithFallback, then the color and shadow. When the font
 * resource does not resolve at once, a fallback typeface is applied first and loadFontAsync later
 * delivers the result through PaintFontCallback, which reapplies it to the same paint. The
 * typeface and fontLoaded fields are mutable state shared by these paths; once fontLoaded is true,
 * the cached typeface is reused.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import config.CountryData;

import font.Preconditions2;

import resources.FontResourcesLoader;

import styleable.StyleableAttrs;

public final class TextAppearance {
  public final String fontFamily;
  public final int textStyle;
  public ColorStateList textColor;
  public final ColorStateList shadowColor;
  public final float shadowDy;
  public final float shadowRadius;
  public final float shadowDx;
  public final boolean hasLetterSpacing;
  public final float letterSpacing;
  public Typeface typeface;
  /**
   * Set to true after any load attempt, whether it succeeded or failed, and never reset.
   */
  public boolean fontLoaded = false;
  public final int fontResId;
  public float textSize;
  public final int typefaceIndex;

  public TextAppearance(Context context, int styleResId) {
    TypedArray typedArray = context.obtainStyledAttributes(styleResId, StyleableAttrs.TEXT_APPEARANCE_ATTRS);
    // getDimension returns pixels; a style without a size leaves 0.
    this.textSize = typedArray.getDimension(0, 0.0f);
    this.textColor = com.bumptech.glide.d_2.O(context, typedArray, 3);
    com.bumptech.glide.d_2.O(context, typedArray, 4);
    com.bumptech.glide.d_2.O(context, typedArray, 5);
    this.textStyle = typedArray.getInt(2, 0);
    // typefaceIndex defaults to 1, which ensureTypeface maps to SANS_SERIF.
    this.typefaceIndex = typedArray.getInt(1, 1);
    // Index 12 wins over 10 when both are set; the resource id and the name come from the same
    // index, so fontResId stays 0 when the value is not a resource.
    int fontFamilyIndex = typedArray.hasValue(12) ? 12 : 10;
    this.fontResId = typedArray.getResourceId(fontFamilyIndex, 0);
    this.fontFamily = typedArray.getString(fontFamilyIndex);
    typedArray.getBoolean(14, false);
    this.shadowColor = com.bumptech.glide.d_2.O(context, typedArray, 6);
    this.shadowDx = typedArray.getFloat(7, 0.0f);
    this.shadowDy = typedArray.getFloat(8, 0.0f);
    this.shadowRadius = typedArray.getFloat(9, 0.0f);
    typedArray.recycle();
    TypedArray typedArray2 = context.obtainStyledAttributes(styleResId, StyleableAttrs.SHADOW_ATTRS);
    // hasLetterSpacing records whether the attribute was set at all, so an explicit 0 is still
    // applied while an absent one leaves the paint's spacing unchanged.
    this.hasLetterSpacing = typedArray2.hasValue(0);
    this.letterSpacing = typedArray2.getFloat(0, 0.0f);
    typedArray2.recycle();
  }

  public final void ensureTypeface() {
    int style = this.textStyle;
    // Only fills a typeface that is still null: the family name first, then the generic family
    // from typefaceIndex (for example, 3 gives MONOSPACE), with textStyle applied in both cases.
    if (this.typeface == null && this.fontFamily != null) {
      this.typeface = Typeface.create(this.fontFamily, style);
    }
    if (this.typeface == null) {
      switch (this.typefaceIndex) {
        case 1:
          this.typeface = Typeface.SANS_SERIF;
          break;
        case 2:
          this.typeface = Typeface.SERIF;
          break;
        case 3:
          this.typeface = Typeface.MONOSPACE;
          break;
        default:
          this.typeface = Typeface.DEFAULT;
          break;
      }
      this.typeface = Typeface.create(this.typeface, style);
    }
  }

  public final Typeface loadTypeface(Context context) {
    // Returns the cached typeface without loading again once an earlier attempt has finished.
    if (this.fontLoaded) {
      return this.typeface;
    }
    if (!context.isRestricted()) {
      try {
        Typeface typeface = FontResourcesLoader.loadSync(context, this.fontResId);
        this.typeface = typeface;
        if (typeface != null) {
          this.typeface = Typeface.create(typeface, this.textStyle);
        }
      } catch (UnsupportedOperationException | Resources.NotFoundException notFoundException) {
        // empty catch block
      } catch (Exception exception) {
        Log.d("TextAppearance", "Error loading font " + this.fontFamily, exception);
      }
    }
    this.ensureTypeface();
    // Set even when loading failed, so the fallback typeface is kept for this instance from then
    // on.
    this.fontLoaded = true;
    return this.typeface;
  }

  public final void loadFontAsync(Context context, Preconditions2 preconditions2) {
    // When the font resolves now, loadTypeface caches it and sets fontLoaded, so the callback
    // below fires immediately with true.
    if (this.fontExists(context)) {
      this.loadTypeface(context);
    } else {
      this.ensureTypeface();
    }
    int resId = this.fontResId;
    // With no font resource there is nothing to load, so the fallback from ensureTypeface is
    // reported as the result.
    if (resId == 0) {
      this.fontLoaded = true;
    }
    if (this.fontLoaded) {
      preconditions2.onFontLoaded(this.typeface, true);
      return;
    }
    try {
      FontLoadCallback fontLoadCallback = new FontLoadCallback(this, preconditions2);
      if (context.isRestricted()) {
        fontLoadCallback.g(-4);
      } else {
        FontResourcesLoader.loadFont(context, resId, new TypedValue(), 0, fontLoadCallback, false, false);
      }
    } catch (Resources.NotFoundException notFoundException) {
      // Errors also set fontLoaded so later calls stop retrying, and the caller gets onFontFailed
      // with a different code for a missing resource than for other failures.
      this.fontLoaded = true;
      preconditions2.onFontFailed(1);
    } catch (Exception exception) {
      Log.d("TextAppearance", "Error loading font " + this.fontFamily, exception);
      this.fontLoaded = true;
      preconditions2.onFontFailed(-3);
    }
  }

  public final boolean fontExists(Context context) {
    Typeface typeface = null;
    int resId = this.fontResId;
    if (resId != 0) {
      if (!context.isRestricted()) {
        // No callback is passed here; the result is true only when this call returns a typeface,
        // and a zero id or a restricted context gives false.
        typeface = FontResourcesLoader.loadFont(context, resId, new TypedValue(), 0, null, false, true);
      }
    }
    return typeface != null;
  }

  public final void applyToPaint(Context context, TextPaint paint, Preconditions2 preconditions2) {
    this.applyWithFallback(context, paint, preconditions2);
    int defaultColor = -16777216;
    if (this.textColor != null) {
      // The color is chosen for the paint's drawableState, with the list's default color used when
      // no state matches.
      paint.setColor(this.textColor.getColorForState(paint.drawableState, this.textColor.getDefaultColor()));
    } else {
      paint.setColor(defaultColor);
    }
    // Without a shadow color the layer is set with color 0, still using the style's radius and
    // offsets.
    int shadowColorValue = 0;
    if (this.shadowColor != null) {
      shadowColorValue = this.shadowColor.getColorForState(paint.drawableState, this.shadowColor.getDefaultColor());
    }
    paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColorValue);
  }

  public final void applyWithFallback(Context context, TextPaint paint, Preconditions2 preconditions2) {
    if (this.fontExists(context)) {
      Typeface typeface = this.loadTypeface(context);
      this.applyTypefaceToPaint(context, paint, typeface);
    } else {
      this.ensureTypeface();
      // The paint gets the fallback typeface at once and is updated again by PaintFontCallback if
      // the load delivers a font.
      this.applyTypefaceToPaint(context, paint, this.typeface);
      PaintFontCallback paintFontCallback = new PaintFontCallback(this, context, paint, preconditions2);
      this.loadFontAsync(context, paintFontCallback);
    }
  }

  public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
    Configuration configuration = context.getResources().getConfiguration();
    // A configuration-specific typeface from CountryData replaces the given one when it is
    // non-null.
    Typeface typeface2 = CountryData.resolveForConfiguration(configuration, typeface);
    if (typeface2 != null) {
      typeface = typeface2;
    }
    textPaint.setTypeface(typeface);
    // Style bits that are requested but missing from the typeface are faked. For example,
    // textStyle 3 (bold and italic) with a bold typeface (style 1) gives 3 & ~1 = 2: no fake bold,
    // but a -0.25 skew for italic.
    int fakeStyle = this.textStyle & (typeface.getStyle() ^ 0xFFFFFFFF);
    textPaint.setFakeBoldText((fakeStyle & 1) != 0);
    textPaint.setTextSkewX((fakeStyle & 2) != 0 ? -0.25f : 0.0f);
    textPaint.setTextSize(this.textSize);
    if (this.hasLetterSpacing) {
      textPaint.setLetterSpacing(this.letterSpacing);
    }
  }
}
