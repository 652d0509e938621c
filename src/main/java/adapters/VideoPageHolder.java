/*
 * Builds one swatch per entry of colors, each entry a colour resource id resolved through context.
 * The entry at selectedPosition shows its selection button, and names show only in list view. Taps
 * are handled by SelectionClickListener, which gets this adapter, the position and the holder.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

import app.adapter.ColorViewHolder;
import app.adapter.SelectionClickListener;
import callbacks.ThemeColorCallback;

/**
 * The theme colour list of SelectThemeColorActivity: one swatch a colour, the picked one marked; a tap reports the
 * colour's position through SelectionClickListener to the screen's setThemeColor.
 */
public final class VideoPageHolder extends RecyclerView.Adapter<ColorViewHolder> {
    public final int[] colors;
    public final Context context;
    public int spanCount;
    public final String viewType;
    public final ThemeColorCallback listener;
    /**
     * Index into colors whose swatch shows the selection button; any value outside 0 to
     * colors.length - 1 marks no swatch.
     */
    public int selectedPosition;

    public VideoPageHolder(int[] colors, Context context, int spanCount, String viewType, ThemeColorCallback listener, int selectedPosition) {
        this.colors = colors;
        this.context = context;
        this.spanCount = spanCount;
        this.viewType = viewType;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    /** Grid swatches share the width: a new column count rebinds them. */
    public void updateSpanCount(int spanCount) {
        this.spanCount = spanCount;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.theme_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        // colors holds resource ids, not ARGB values, so each one is resolved through the app
        // resources before it is painted.
        holder.image.setBackgroundColor(context.getResources().getColor(colors[position]));
        // Names are one-based: position 0 fills the string with 1.
        holder.name.setText(context.getString(R.string.theme_color_name, position + 1));
        // Only a viewType exactly equal to "List" shows names. Grid or null hides them with GONE,
        // so the swatch takes the space.
        holder.name.setVisibility("List".equals(viewType) ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps every item the same size whether it is marked or not.
        holder.selectionButton.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.card.setOnClickListener(new SelectionClickListener(this, position, holder, 1));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
