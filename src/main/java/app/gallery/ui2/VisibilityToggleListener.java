/*
 * Switches between two ConstraintLayouts so that after any click at most one of them is VISIBLE.
 * Type 0 toggles the first and hides the second, type 1 hides the first and toggles the second,
 * and any other type shows the second and hides the first.
 */
package app.gallery.ui2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final int type;
    public final ConstraintLayout firstLayout;
    public final ConstraintLayout secondLayout;

    public VisibilityToggleListener(ConstraintLayout firstLayout, ConstraintLayout secondLayout, int type) {
        this.type = type;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                try {
                    // A layout that is GONE or INVISIBLE becomes VISIBLE; for example, two taps
                    // starting from GONE end at GONE again.
                    if (firstLayout.getVisibility() == View.VISIBLE)
                        firstLayout.setVisibility(View.GONE);
                    else
                        firstLayout.setVisibility(View.VISIBLE);
                    if (secondLayout.getVisibility() == View.VISIBLE)
                        secondLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    if (firstLayout.getVisibility() == View.VISIBLE)
                        firstLayout.setVisibility(View.GONE);
                    // Hiding the first before toggling the second keeps the two from showing at
                    // once.
                    if (secondLayout.getVisibility() == View.VISIBLE)
                        secondLayout.setVisibility(View.GONE);
                    else
                        secondLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                try {
                    // Set unconditionally, so repeated clicks leave the same state, unlike the
                    // toggles above.
                    firstLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
