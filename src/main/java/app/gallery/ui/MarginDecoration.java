/*
 * Gives every RecyclerView item the same pixel margin on all four sides, read once from the
 * item_margin dimension. Neighbouring items therefore sit two margins apart, for example 16 px for
 * an 8 px margin.
 */
package app.gallery.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public final class MarginDecoration extends RecyclerView.ItemDecoration {
    public final int margin;

    public MarginDecoration(Context context) {
        this.margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int i = this.margin;
        outRect.set(i, i, i, i);
    }
}
