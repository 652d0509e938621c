/*
 * A frame layout that measures itself as a square, choosing a side from the incoming width and
 * height specs.
 */
package com.velradex.gallery.smart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size1 = MeasureSpec.getSize(widthMeasureSpec);
        int size2 = MeasureSpec.getSize(heightMeasureSpec);
        // When neither axis has a size, for example because both are unspecified, the layout
        // measures as usual and then trims to the smaller side.
        if ((size1 == 0) && (size2 == 0)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(side, side);
            return;
        }
        int side;
        // With both sizes known, 300 by 500 gives 300; with one of them zero, 0 by 400 gives 400.
        if ((size1 != 0) && (size2 != 0)) {
            side = Math.min(size1, size2);
        } else {
            side = Math.max(size1, size2);
        }
        // Passing the same EXACTLY spec for both axes measures the children inside the square.
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
