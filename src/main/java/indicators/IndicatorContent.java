package indicators;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The popup window's content: a full-width strip holding the Indicator at the thumb's x. */
public final class IndicatorContent extends FrameLayout {
    public final Indicator indicator;

    public IndicatorContent(Context context, int color) {
        super(context);
        indicator = new Indicator(context, color);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Centres the indicator on x, kept inside the strip. */
    public void moveIndicator(int x) {
        int width = indicator.getMeasuredWidth();
        int left = Math.max(0, Math.min(getMeasuredWidth() - width, x - width / 2));
        indicator.setTranslationX(left);
    }
}
