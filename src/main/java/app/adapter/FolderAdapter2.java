/*
 * Shows one tile per picture folder, read from one of two shared static caches chosen by
 * sourceMode (0 for PictureFolderCache, 1 for GroupedPictureCache). For each position, binding
 * finds the folder key in folderKeys, sorts that folder's picture list by sortOrder, and sizes the
 * tile from the screen width and layoutType. It then fills the name, count and first-picture
 * thumbnail. getItemCount reads the map size while binding indexes folderKeys, so the two must
 * stay the same length. The cache classes keep them in step when pictures are added or removed.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;

import app.gallery.ui2.ClickActionListener;

import listeners.FolderListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class FolderAdapter2 extends RecyclerView.Adapter {
    public LinearLayout.LayoutParams itemLayoutParams;
    public String layoutType, sortOrder;
    /**
     * pictures and currentFolderKey are overwritten on every bind, so after a bind they describe
     * the folder bound last, not any fixed position.
     */
    public ArrayList folderKeys, pictures = new ArrayList();
    public String currentFolderKey;
    /**
     * sourceMode selects the cache, spanCount selects the grid divisor, and itemWidth keeps its
     * last value when no case in the bind switch sets it.
     */
    public int sourceMode, spanCount, itemWidth;
    public FolderListener listener;

    public Context context;

    public FolderAdapter2(Activity activity) {
        context = activity;
    }

    @Override
    public final int getItemCount() {
        HashMap folderMap;
        int mode = sourceMode;
        // Any mode other than 0 or 1 reports zero items, so nothing is bound.
        if (mode == 0) {
            folderMap = PictureFolderCache.folderPictures;
        } else if (mode == 1) {
            folderMap = GroupedPictureCache.folderPictures;
        } else {
            return 0;
        }
        return folderMap.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderSummaryViewHolder viewHolder = (FolderSummaryViewHolder) holder;
        String sort = sortOrder;
        ArrayList<?> keys = folderKeys;
        int mode = sourceMode;
        try {
            if (mode == 0 || mode == 1) {
                // The key is looked up by position in folderKeys, so that list must list keys in
                // the order the tiles should appear.
                currentFolderKey = (String) keys.get(position);
                ArrayList list = (ArrayList) (mode == 0
                        ? PictureFolderCache.folderPictures
                        : GroupedPictureCache.folderPictures).get(currentFolderKey);
                // pictures is the cache's own list, so the sort below reorders the shared cache in
                // place for every other reader too.
                pictures = list;
                try {
                    // An unrecognised sort value leaves the order unchanged, and a null value
                    // throws here and is caught by the inner handler, so binding still goes on.
                    switch (sort) {
                        case "NameAsc": {
                            Collections.sort(list, PicturePOJO.BY_NAME);
                            break;
                        }
                        case "NameDesc": {
                            Collections.sort(list, PicturePOJO.BY_NAME_DESC);
                            break;
                        }
                        case "SizeAsc": {
                            Collections.sort(list, PicturePOJO.SIZE_ASC);
                            break;
                        }
                        case "SizeDesc": {
                            Collections.sort(list, PicturePOJO.SIZE_DESC);
                            break;
                        }
                        case "DateAsc": {
                            Collections.sort(list, PicturePOJO.DATE_ASC);
                            break;
                        }
                        case "DateDesc": {
                            Collections.sort(list, PicturePOJO.DATE_DESC);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // A null layoutType throws here and is caught by the outer handler, which skips the
            // rest of the bind. Other unknown values keep the previous itemLayoutParams.
            switch (layoutType) {
                case "List":
                    // The tile is square, for example 1080 px / 4.3 = 251.16, truncated to 251 px,
                    // with a 15 px bottom margin between rows.
                    itemWidth = (int) ((float) context.getResources().getDisplayMetrics().widthPixels / 4.3f);
                    itemLayoutParams =
                            new LinearLayout.LayoutParams(
                                    itemWidth, itemWidth);

                    itemLayoutParams.setMargins(0, 0, 0, 15);
                    break;
                case "Grid":
                    // Divisors slightly above the span count leave spare width for spacing, for
                    // example 1080 / 2.1 = 514 px for two columns. Any other span keeps the
                    // earlier itemWidth, which starts at 0.
                    switch (spanCount) {
                        case 2: {
                            itemWidth =
                                    (int)
                                            ((float) context.getResources().getDisplayMetrics().widthPixels
                                                    / 2.1f);
                            break;
                        }
                        case 3: {
                            itemWidth =
                                    (int)
                                            ((float) context.getResources().getDisplayMetrics().widthPixels
                                                    / 3.2f);
                            break;
                        }
                        case 4: {
                            itemWidth =
                                    (int)
                                            ((float) context.getResources().getDisplayMetrics().widthPixels
                                                    / 4.3f);
                            break;
                        }
                    }
                    itemLayoutParams =
                            new LinearLayout.LayoutParams(
                                    itemWidth, itemWidth);

                    itemLayoutParams.setMargins(0, 0, 0, 0);

                    break;
                default:
                    break;
            }
            viewHolder.card.setLayoutParams(
                    itemLayoutParams);
            viewHolder.itemView.setOnClickListener(
                    new ClickActionListener(7, this, viewHolder));
            viewHolder.itemView.setOnLongClickListener(
                    new LongClickListener(this, viewHolder, 1));

            // An empty folder list skips the thumbnail, name and count, so the recycled views keep
            // whatever they showed before.
            if (pictures.size() > 0) {
                // The first picture after sorting becomes the cover, so changing sortOrder changes
                // which image is shown.
                loadThumbnail((PicturePOJO) pictures.get(0), viewHolder.folderPic);

                // The label is the last path segment of the key, for example
                // "/storage/DCIM/Camera" shows "Camera".
                File folder = new File(currentFolderKey);
                viewHolder.nameText.setText(folder.getName());
                // The count is read from the selected cache again rather than from pictures, but
                // both name the same list.
                switch (mode) {
                    case 0 ->
                            viewHolder.countText.setText(
                                    String.valueOf(
                                            ((ArrayList<?>) PictureFolderCache.folderPictures.get(currentFolderKey))
                                                    .size()));
                    case 1 ->
                            viewHolder.countText.setText(
                                    String.valueOf(
                                            ((ArrayList<?>)
                                                    GroupedPictureCache.folderPictures.get(currentFolderKey))
                                                    .size()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout must match the one used for sizing in onBindViewHolder. Any value other than "List" or
        // "Grid" leaves view null.
        String layout = this.layoutType;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        try {
            if (layout.equals("List")) {
                view = inflater.inflate(R.layout.picture_folder_item_list, parent, false);
            } else if (layout.equals("Grid")) {
                view = inflater.inflate(R.layout.picture_folder_item, parent, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new FolderSummaryViewHolder(view);
    }

    /**
     * On Android 11 (API 30) and above, a picture with originalPath is loaded as a parsed Uri, and
     * otherwise outputPath is loaded. Below API 30, outputPath is always used. Load failures are
     * printed and ignored.
     */
    public final void loadThumbnail(PicturePOJO picture, ImageView imageView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (picture.originalPath != null) {
                    RequestManager requestManager = Glide.with(context);
                    Uri uri = Uri.parse(picture.originalPath);
                    requestManager.as(Drawable.class).load(uri).into(imageView);
                } else {
                    Glide.with(context).load(picture.outputPath).into(imageView);
                }
            } else {
                Glide.with(context).load(picture.outputPath).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the arguments; the caller must pass folderKeys matching the chosen cache's keys.
     */
    public FolderAdapter2(
            Context context,
            ArrayList folderKeys,
            FolderListener listener,
            int mode,
            int spanCount,
            String type,
            String sort) {
        try {
            this.context = context;
            this.folderKeys = folderKeys;
            this.listener = listener;
            this.sourceMode = mode;
            this.spanCount = spanCount;
            this.layoutType = type;
            this.sortOrder = sort;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
