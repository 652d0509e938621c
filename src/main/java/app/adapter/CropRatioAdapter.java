/*
 * Feeds a RecyclerView a list of crop-ratio choices from three parallel arrays of labels, main
 * icons and overlay symbols, all indexed by adapter position. Each bind sizes the icon container
 * to the icon's intrinsic size, then sets the images and label and wires a click dispatcher. The
 * row at selectedPosition gets its icon tinted with colorRes and its symbol tinted with the icons
 * color. Selection lives in the public selectedPosition field, and the highlight is applied only
 * during bind.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.gallery.smart.R;

import java.util.Objects;

import app.gallery.listeners.FilterListener;

public class CropRatioAdapter extends RecyclerView.Adapter
{
  public final Context context;
  public final int colorRes;
  public FilterListener listener = null;
  /**
   * Starts at 0, so the first entry is highlighted before any click.
   */
  public int selectedPosition = 0;
  public int previousPosition = -1;
  public CropRatioAdapter(Context context, int colorRes) {
    this.context = context;
    this.colorRes = colorRes;
  }

  /**
   * The three arrays are read with the same position and need one entry per item. getItemCount
   * uses ratioIcons, so a shorter labels or symbols array throws ArrayIndexOutOfBoundsException
   * inside bind, and the outer catch only prints it.
   */
  public final String[] ratioLabels = {"Free", "1:1", "4:5", "Story", "Post", "Cover", "Post", "Cover", " Post", "Header", "5:4", "3:4", "4:3", "2:3", "3:2", "9:16", "16:9", "1:2"};
  public final int[] ratioIcons = {R.drawable.ic_free_crop, R.drawable.rectangle, R.drawable.ins_4_5, R.drawable.ins_story, R.drawable.facebook_post, R.drawable.facebook_cover, R.drawable.pinterest, R.drawable.youtube, R.drawable.twitterpost, R.drawable.twitterheader, R.drawable.d5_4, R.drawable.d3_4, R.drawable.d4_3, R.drawable.d2_3, R.drawable.d3_2, R.drawable.d9_16, R.drawable.d16_9, R.drawable.d1_2};
  /**
   * Entries 10 to 17 share the same trans drawable.
   */
  public final int[] ratioIconsOff = {R.drawable.trans, R.drawable.ic_insta, R.drawable.ic_insta_1, R.drawable.ic_insta_4, R.drawable.ic_fb, R.drawable.ic_fb1, R.drawable.ic_pinterest, R.drawable.ic_youtube, R.drawable.ic_twitter, R.drawable.ic_twitter1, R.drawable.trans,R.drawable.trans,R.drawable.trans,R.drawable.trans,R.drawable.trans,R.drawable.trans,R.drawable.trans, R.drawable.trans};

  @Override
  public int getItemCount() {
    return this.ratioIcons.length;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_recycler_view_item, parent, false);
    return new RatioViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
    RatioViewHolder holder = (RatioViewHolder) viewHolder;
    final ImageView symbol = holder.symbol;

    try {
      try {
        // The bitmap is drawn only to learn the icon's pixel size. The container gets exactly that
        // width and height, pinned to the bottom and centered. If drawing throws, the method
        // returns before any image, label or click listener is set, so a recycled row keeps what
        // it showed before.
        Bitmap bitmap = this.createBitmapFromResource(ratioIcons[position]);
        if (bitmap != null) {
          RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
          r.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          r.addRule(RelativeLayout.CENTER_HORIZONTAL);
          holder.imageLayout.setLayoutParams(r);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
      String text = "";

      symbol.setImageResource(ratioIconsOff[position]);


      holder.image.setImageResource(ratioIcons[position]);
      holder.ratioText.setText(text+ratioLabels[position]);
      // Click handling is delegated to ClickDispatcher with kind 2, this adapter and the bind-time
      // position.
      holder.itemView.setOnClickListener(new app.gallery.ui.ClickDispatcher(position, 2, this));




       // Only the selected row gets the SRC_ATOP tint, which paints the icon's visible pixels in
       // the colorRes color and keeps its transparency. Other rows have the filter cleared, so a
       // recycled view that was highlighted does not stay tinted.
       if (selectedPosition== position) {

          holder.image.setColorFilter(context.getResources().getColor(colorRes), PorterDuff.Mode.SRC_ATOP);

         Drawable drawableColor = symbol.getDrawable();
          androidx.core.graphics.drawable.DrawableCompat.setTint(drawableColor, context.getResources().getColor(R.color.icons_color));
       } else {
          holder.image.clearColorFilter();

        }
      Drawable drawable = com.bumptech.glide.d_2.T(context, ratioIconsOff[position]);
      // A null drawable throws NullPointerException here. The outer catch prints it, and the
      // binding done above is kept.
      Objects.requireNonNull(drawable);
      androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, context.getResources().getColor(R.color.icons_color));

    }
    catch (Exception e){
      e.printStackTrace();
    }
  }


  /**
   * Renders a drawable resource into a new ARGB_8888 bitmap of its intrinsic size. For example, a
   * 48 by 48 icon gives a 48 by 48 bitmap of 9216 bytes. The method returns null only when the
   * resource is missing. A drawable with no intrinsic size (-1) makes Bitmap.createBitmap throw
   * IllegalArgumentException, which is not caught here and reaches the caller.
   */
  public final Bitmap createBitmapFromResource(int res) {
    Bitmap bitmap = null;
    try {
      Drawable drawable = context.getResources().getDrawable(res);
      Canvas canvas = new Canvas();
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
    return bitmap;
  }




}
