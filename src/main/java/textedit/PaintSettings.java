package textedit;

/**
 * The style of the text being written: colour, opacity, size, font and shadow, with the slider
 * positions they came from so the sliders can be put back.
 */
public final class PaintSettings {
    public int textColor = 0xFFFFFFFF;
    public int textColorProgress = 1791;
    /** The colour slider's place when the style was last taken (textColorProgress is the live one). */
    public int colorProgress = 1791;
    public int opacityProgress = 255;
    public float textSize = 3.0f;
    public int fontIndex;
    public int selectedFont;
    public int shadowColor = 0xFF000000;
    public int shadowColorProgress;
    public float shadowRadius;
    public float shadowDx;
    public float shadowDy;
    public float shadowSize;
}
