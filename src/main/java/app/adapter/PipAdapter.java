/*
 * Supplies one row per icon resource in the icons array, drawn into pip_recycler_view_item. The
 * row at selectedPosition gets the selectedColor background and the rest stay white. Clicks go to
 * ClickDispatcher with kind 3 and the row position. This adapter only reads selectedPosition, so
 * whatever changes it must notify the affected rows for the highlight to move.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

import app.gallery.listeners.FilterListener;

public class PipAdapter extends RecyclerView.Adapter {
    public Context context;
    public Integer[] icons;
    public int selectedColor;
    public FilterListener listener = null;
    /**
     * Starts at 0, so the first icon is highlighted until another is chosen.
     */
    public int selectedPosition = 0;

    public PipAdapter(Context context, Integer[] icons, int selectedColor) {
      try
      {
        this.context = context;
        this.icons = icons;
        this.selectedColor = selectedColor;
        }catch (Exception e) {
        e.printStackTrace();
      }


    }

    @Override public int getItemCount() {
        return this.icons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
      View view = LayoutInflater.from(recyclerView.getContext())
              .inflate(R.layout.pip_recycler_view_item, recyclerView, false);
      return new PipViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        PipViewHolder holder = (PipViewHolder) viewHolder;
        try
        {
            // The Integer is unboxed here. A null entry throws NullPointerException, which is
            // caught below, and the row then gets no click listener or background.
            holder.image.setImageResource(this.icons[position]);
            holder.itemView.setOnClickListener(new app.gallery.ui.ClickDispatcher(position, 3,this));
            final int selected=this.selectedPosition;
              try {

                final View itemLayout = holder.itemLayout;
                final Context context = this.context;
                 // Both branches set a color, so a recycled row that was highlighted turns white
                 // again once it no longer matches. selectedColor goes through
                 // ContextCompat.getColor, so it must be a color resource id, not a color value.
                 itemLayout.setBackgroundColor((position == selected)
                       ? androidx.core.content.ContextCompat.getColor(context, selectedColor)
                       : androidx.core.content.ContextCompat.getColor(context, R.color.white));



              }
              catch (Exception e){
                  e.printStackTrace();

               }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
