/*
 * Holds the three child views of one font row in a RecyclerView list. They are looked up once,
 * when the holder is built, so binding code can read them from public fields instead of searching
 * the row's view tree again.
 */
package app.gallery.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

public final class FontViewHolder extends RecyclerView.ViewHolder {
    public TextView fontNameView;
    public ImageView selectedImageView;
    public View touchView;

    public FontViewHolder(View view) {
        super(view);
        try {
            this.touchView = view.findViewById(R.id.font_touch);
            this.fontNameView = (TextView) view.findViewById(R.id.tv_font);
            this.selectedImageView = (ImageView) view.findViewById(R.id.font_selected_image_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
