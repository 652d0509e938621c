/*
 * Listens for the end of an animation on EditActivity. In mode 0 it hides the options, seek bar
 * and title layouts once the animation finishes, and in any other mode it makes the menu layout
 * visible; start and repeat events do nothing.
 */
package app.gallery.ui2;

import android.view.View;
import android.view.animation.Animation;

import com.velradex.gallery.smart.activities.EditActivity;

public final class EditAnimationListener implements Animation.AnimationListener {
    public final int mode;
    public final EditActivity activity;

    public EditAnimationListener(EditActivity editActivity, int i) {
        this.mode = i;
        this.activity = editActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        EditActivity editActivity = this.activity;
        // The visibility changes wait until onAnimationEnd, so the views stay in their current
        // state while the animation is still playing.
        switch (this.mode) {
            case 0:
                editActivity.optionsLayout.setVisibility(View.GONE);
                editActivity.seekBarLayout.setVisibility(View.GONE);
                editActivity.titleLayout.setVisibility(View.GONE);
                break;
            default:
                editActivity.menuLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
