/*
 * Animates a view's layout height against the animation's interpolated time. It either grows the
 * view from zero toward a given pixel height or shrinks it from that height to zero. The
 * constructor fixes the target, the full height and the direction. applyTransformation then
 * rewrites the view's layout params on every frame and asks for a new layout.
 */
package app.gallery.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public final class ExpandCollapseAnimation extends Animation {
    public final View target;
    public final int height;
    /**
     * Direction selector read in applyTransformation: 0 grows the view, and any other value
     * shrinks it.
     */
    public final int mode;

    public ExpandCollapseAnimation(TextView textView, int height, int mode) {
        this.mode = mode;
        this.target = textView;
        this.height = height;
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }

    // Mode 0 expands the view up to wrap_content, any other mode collapses it and hides it at the end
    @Override
    public final void applyTransformation(float f, Transformation transformation) {
        int mode = this.mode;
        int height = this.height;
        View view = this.target;
        ViewGroup.LayoutParams layoutParams;
        switch (mode) {
            case 0:
                int newHeight;
                try {
                    layoutParams = view.getLayoutParams();
                    // On the last frame the height becomes -2 (wrap content) instead of the stored
                    // height, so the view ends at its natural size. Before that, height 300 at f
                    // 0.5 gives 150.
                    if (f == 1.0f) {
                        newHeight = -2;
                    } else {
                        newHeight = (int) (((float) height) * f);
                    }
                    layoutParams.height = newHeight;
                    view.requestLayout();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    // The shrinking view is hidden on the last frame instead of being given height
                    // zero.
                    if (f == 1.0f) {
                        view.setVisibility(View.GONE);
                        return;
                    } else {
                        layoutParams = view.getLayoutParams();
                        // The height counts down as f rises: with height 300 and f 0.25 the view
                        // gets 300 - 75 = 225.
                        layoutParams.height = height - ((int) (((float) height) * f));
                        view.requestLayout();
                        return;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
