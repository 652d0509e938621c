/*
 * Draws text as a layer whose box is its StaticLayout plus PADDING on each side. The layout is
 * built lazily, the first time a size or a drawing is needed, and is then kept. relayout must
 * therefore be called after text or textPaint changes, or else the old size and text remain.
 */
package textedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import stickers.Layer;

/** A text over the photo, drawn with textPaint (colour, size, font, shadow) at the opacity given. */
public class TextLayer extends Layer {
    public static final int PADDING = 16;
    public CharSequence text = "";
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public int opacity = 255;
    public StaticLayout layout;

    public TextLayer() {
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(60f);
    }

    /** Lays the text out again after its text or paint changed. */
    public void relayout() {
        CharSequence value = text == null ? "" : text;
        int width = 1;
        // The limit of -1 keeps trailing empty lines, and the width starts at 1 so that empty text
        // still gives a valid layout.
        for (String line : value.toString().split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(textPaint.measureText(line)));
        }
        layout = new StaticLayout(value, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    public int textWidth() {
        if (layout == null) {
            relayout();
        }
        return layout.getWidth() + 2 * PADDING;
    }

    public int textHeight() {
        if (layout == null) {
            relayout();
        }
        return layout.getHeight() + 2 * PADDING;
    }

    @Override
    public int getWidth() {
        return textWidth();
    }

    @Override
    public int getHeight() {
        return textHeight();
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (layout == null) {
            relayout();
        }
        // Drawing into an alpha layer applies the opacity once to the whole text and its shadow,
        // and then the text is centred inside the padded box.
        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), opacity);
        canvas.translate((getWidth() - layout.getWidth()) / 2f, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
