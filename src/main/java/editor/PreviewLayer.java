package editor;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.TextView;

import textedit.TextLayer;

/**
 * The text layer being written in the text tool. Its font comes from textView (the measuring copy
 * of the text), its box from layerWidth/layerHeight, and shadowPaint is the paint its shadow is
 * set on (the text paint itself).
 */
public final class PreviewLayer extends TextLayer {
    public final TextView textView;
    public int layerWidth;
    public int layerHeight;
    public final Rect bounds = new Rect();
    public final Rect drawBounds = new Rect();
    public final Paint shadowPaint;

    public PreviewLayer(TextView textView) {
        this.textView = textView;
        this.shadowPaint = textPaint;
    }

    /** Takes the font of textView and lays the text out again. */
    public void refresh() {
        Typeface typeface = textView == null ? null : textView.getTypeface();
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        update();
    }

    /** Lays the text out again and redraws the view showing it. */
    public void update() {
        relayout();
        invalidateHost();
    }

    @Override
    public int getWidth() {
        return Math.max(layerWidth, textWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(layerHeight, textHeight());
    }
}
