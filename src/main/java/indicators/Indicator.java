package indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** The bubble above a DiscreteSeekBar's thumb that shows the value while it is dragged. */
public final class Indicator extends TextView {
    public Indicator(Context context, int color) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setPadding(0, 0, 0, (int) (4 * context.getResources().getDisplayMetrics().density));
        setAlpha(0f);
    }

    /** Shows the bubble with a short fade. */
    public void reveal() {
        animate().cancel();
        animate().alpha(1f).setDuration(150L).start();
    }
}
