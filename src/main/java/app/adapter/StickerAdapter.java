/*
 * Shows a fixed set of twenty popup drawables as square tiles, each one sixth of the screen width.
 * The item count comes straight from the array length, so each bound position indexes a valid
 * drawable. Each tile gets a ClickDispatcher built with its position, a code and this adapter, and
 * a FilterListener can be stored through setSelectionListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import android.view.ViewGroup;

import app.gallery.ui.ClickDispatcher;

import app.gallery.listeners.FilterListener;

import com.velradex.gallery.smart.R;

public final class StickerAdapter extends RecyclerView.Adapter {

    public FrameLayout.LayoutParams itemLayoutParams;
    /**
     * The order of this array gives each sticker's position, which is what the click handler
     * receives.
     */
    public final int[] popupImages = {
            R.drawable.popup1, R.drawable.popup2, R.drawable.popup3, R.drawable.popup4,
            R.drawable.popup5, R.drawable.popup6, R.drawable.popup7, R.drawable.popup8,
            R.drawable.popup9, R.drawable.popup10, R.drawable.popup11, R.drawable.popup12,
            R.drawable.popup13, R.drawable.popup14, R.drawable.popup15, R.drawable.popup16,
            R.drawable.popup17, R.drawable.popup18, R.drawable.popup19, R.drawable.popup20
    };

    public FilterListener listener = null;

    public StickerAdapter(Context context) {
        try {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Integer division, for example 1080 / 6 = 180 px per side. The one shared
            // LayoutParams object is applied to every tile.
            int itemSize = screenWidth / 6;
            itemLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stickers_recycler_view_item, viewGroup, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        ImageView imageView = holder.thumbnail;

        try {
            imageView.setLayoutParams(itemLayoutParams);
            // The position stays inside the array because getItemCount returns its length.
            imageView.setImageResource(popupImages[position]);
            holder.itemView.setOnClickListener(new ClickDispatcher(position, 4, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return popupImages.length;
    }

    public void setSelectionListener(FilterListener listener) {
        this.listener = listener;
    }
}
