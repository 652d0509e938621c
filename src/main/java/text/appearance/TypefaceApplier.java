/*
 * Handles font-load results for the TypefaceTarget held by an AuthUiHelper, turning off the
 * target's loading state only when the target matches the typeface concerned. Setting cancelled
 * makes both callbacks do nothing.
 */
package text.appearance;

import android.graphics.Typeface;

import app.auth.flow.AuthUiHelper;

import font.Preconditions2;

import widget.TypefaceTarget;

public final class TypefaceApplier extends Preconditions2 {
  public final Typeface typeface;
  public final AuthUiHelper holder;
  public boolean cancelled;

  public TypefaceApplier(AuthUiHelper typefaceHolder, Typeface typeface) {
    this.typeface = typeface;
    this.holder = typefaceHolder;
  }

  @Override
  public final void onFontFailed(int i) {
    // On failure, the match is checked against the typeface given at construction, since no loaded
    // typeface is passed in.
    if (!this.cancelled) {
      TypefaceTarget target = (TypefaceTarget) this.holder.target;
      if (target.matchesTypeface(this.typeface)) {
        target.setLoading(false);
      }
    }
  }

  @Override
  public final void onFontLoaded(Typeface typeface, boolean z) {
    if (!this.cancelled) {
      TypefaceTarget target = (TypefaceTarget) this.holder.target;
      if (target.matchesTypeface(typeface)) {
        target.setLoading(false);
      }
    }
  }
}
