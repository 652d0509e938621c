/*
 * A one-shot pre-draw callback. On the first pre-draw it unregisters itself from the dependency
 * view's tree observer. Then, if the behavior's field a still equals the state captured at
 * construction, it calls the behavior's method s with the target, the dependency and the value y.a
 * read from the target cast to FloatingActionButton.
 */
package app.animation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import app.widget.AnimatedView;

public final class ExpandableOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View dependency;
    public final int state;
    public final AnimatedView target;

    public ExpandableOnPreDrawListener(ExpandableBehavior expandableBehavior, View view, int i, AnimatedView animatedView) {
        this.behavior = expandableBehavior;
        this.dependency = view;
        this.state = i;
        this.target = animatedView;
    }

    @Override
    public final boolean onPreDraw() {
        // Removal comes first so the callback fires once, whatever the later call does.
        this.dependency.getViewTreeObserver().removeOnPreDrawListener(this);
        // Only notify when the behavior is still in the state this listener was registered for
        if (this.behavior.a == this.state) {
            ExpandableBehavior expandableBehavior = this.behavior;
            expandableBehavior.s((View) this.target, this.dependency, ((FloatingActionButton) this.target).y.a, false);
        }
        // Returning false cancels the current drawing pass.
        return false;
    }
}
