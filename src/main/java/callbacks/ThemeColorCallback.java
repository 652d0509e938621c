package callbacks;

/** The screen the theme colour grid reports a picked colour to. */
public interface ThemeColorCallback {
    void setThemeColor(int colorPosition);
}
