/*
 * Binds one row per entry in the edit activity's fontNames array. Each row's label is drawn in the
 * font loaded from assets/fonts/<name>, and the row whose index equals selectedFontIndex gets the
 * filled radio icon. Rows are inflated through the second constructor argument, while font names,
 * assets and selection state come from the first.
 */
package app.gallery.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ui.ClickDispatcher;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.EditActivity;

public final class FontListAdapter extends RecyclerView.Adapter {

    public final Context context;

    public final EditActivity activity;

    public FontListAdapter(EditActivity activity, EditActivity editActivity) {
        this.activity = activity;
        this.context = editActivity;
    }

    @Override
    public final int getItemCount() {
        // The row count follows fontNames directly, so that array must be non-null before the list
        // is laid out.
        return this.activity.fontNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        final EditActivity activity = this.activity;
        try {
            // If the font file is missing or unreadable, createFromAsset throws and the catch
            // skips both the click listener and the radio icon for that row.
            fontViewHolder.fontNameView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.fontNames[i]));
            fontViewHolder.touchView.setOnClickListener(new ClickDispatcher(i, 1, this));
            if (activity.selectedFontIndex == i) {
                fontViewHolder.selectedImageView.setImageResource(R.drawable.ic_radiobutton1);
            } else {
                fontViewHolder.selectedImageView.setImageResource(R.drawable.ic_radiobutton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(this.context).inflate(R.layout.font_item_layout, parent, false));
    }
}
