package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.gallery.ui2.ClickActionListener;
import app.gallery.ui2.EditClickListener;
import listeners.FolderListener;

/**
 * The grid/list adapter of the app's folder and media screens. Built with a folder list it shows
 * ImageFolder cards (FolderViewHolder; picture_folder_item or picture_folder_item_list); built for
 * media it shows PicturePOJO tiles (MediaViewHolder; media_item_layout or media_item_layout_list)
 * with a selection mark. Taps and long presses go to folderListener. viewType "List" picks the list
 * layouts, anything else the grid ones.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GRID = 0;
    private static final int TYPE_LIST = 1;

    /** ImageFolder entries in folder mode, PicturePOJO entries in media mode. */
    public List folderItems;
    /** True when this adapter shows folders, false when it shows media items. */
    public final boolean folderMode;
    public final Context context;
    public FolderListener folderListener;
    public String viewType;
    public int spanCount;
    public boolean showFolderSize;
    /** Colour resource of the theme, used for the selection marks. */
    public int colorRes;
    public boolean selectionMode;
    /** Adapter positions of the selected media items. */
    public HashSet selectedItems = new HashSet();

    /** Folder cards of the main screen's tabs. */
    public FolderAdapter(List folders, Activity activity, FolderListener listener, String viewType, int spanCount, boolean showFolderSize, int colorRes) {
        this.folderMode = true;
        this.folderItems = folders != null ? folders : new ArrayList();
        this.context = activity;
        this.folderListener = listener;
        this.viewType = viewType;
        this.spanCount = spanCount;
        this.showFolderSize = showFolderSize;
        this.colorRes = colorRes;
    }

    /** Folder cards of the folder pickers (copy/move destination, folders to the vault). */
    public FolderAdapter(List folders, Activity activity, FolderListener listener, int spanCount, String viewType, boolean showFolderSize) {
        this(folders, activity, listener, viewType, spanCount, showFolderSize, R.color.material0);
    }

    /** Media tiles whose list is given later through setFolders. */
    public FolderAdapter(Activity activity, FolderListener listener, int spanCount, String viewType, int colorRes) {
        this(new ArrayList(), activity, listener, spanCount, viewType, colorRes);
    }

    /** Media tiles of an album, the vault, the recycle bin or the favourites. */
    public FolderAdapter(List items, Activity activity, FolderListener listener, int spanCount, String viewType, int colorRes) {
        this.folderMode = false;
        this.folderItems = items != null ? items : new ArrayList();
        this.context = activity;
        this.folderListener = listener;
        this.viewType = viewType;
        this.spanCount = spanCount;
        this.colorRes = colorRes;
    }

    @Override
    public int getItemCount() {
        return folderItems == null ? 0 : folderItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return "List".equals(viewType) ? TYPE_LIST : TYPE_GRID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (folderMode) {
            int layout = type == TYPE_LIST ? R.layout.picture_folder_item_list : R.layout.picture_folder_item;
            return new FolderViewHolder(inflater.inflate(layout, parent, false));
        }
        int layout = type == TYPE_LIST ? R.layout.media_item_layout_list : R.layout.media_item_layout;
        return new MediaViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (folderMode) {
                bindFolder((FolderViewHolder) holder, (ImageFolder) folderItems.get(position));
            } else {
                bindItem((MediaViewHolder) holder, (PicturePOJO) folderItems.get(position), position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindFolder(FolderViewHolder holder, ImageFolder folder) {
        // Grid cards share the row width between spanCount columns; list rows use a fixed thumbnail.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int size = "List".equals(viewType) ? (int) (width / 4.3f) : (int) (width / (Math.max(spanCount, 1) + 0.2f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        holder.card.setLayoutParams(params);
        // A folder without a cover (the "Create New Folder" entry of the pickers) shows the add icon.
        if (folder.coverPath != null) {
            loadImage(folder.coverPath, null, holder.folderPic);
        } else {
            holder.folderPic.setImageResource(R.drawable.ic_add);
        }
        holder.nameText.setText(folder.folderName);
        if (folder.folderPath != null || folder.coverPath != null) {
            holder.countText.setVisibility(View.VISIBLE);
            // The media list, once loaded, is the count; a folder not filled yet shows its stored count.
            holder.countText.setText(String.valueOf(folder.images.isEmpty() ? folder.pictureCount : folder.images.size()));
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        if (holder.sizeText != null) {
            if (showFolderSize && folder.displayName != null) {
                holder.sizeText.setText(folder.displayName);
                holder.sizeText.setVisibility(View.VISIBLE);
            } else {
                holder.sizeText.setVisibility(View.GONE);
            }
        }
        // hidden marks a selected folder; selected marks one outside internal storage.
        if (holder.selectedIcon != null) {
            holder.selectedIcon.setVisibility(folder.hidden ? View.VISIBLE : View.GONE);
        }
        if (holder.sdCardIcon != null) {
            holder.sdCardIcon.setVisibility(folder.selected ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(new EditClickListener(8, this, folder, holder));
        holder.itemView.setOnLongClickListener(new FolderLongClickListener(this, folder, holder));
    }

    private void bindItem(MediaViewHolder holder, PicturePOJO item, int position) {
        loadImage(item.picturePath, item, holder.image);
        boolean video = item.isVideo || (item.mimeType != null && item.mimeType.startsWith("video"));
        if (holder.videoPlayIcon != null) {
            holder.videoPlayIcon.setVisibility(video ? View.VISIBLE : View.GONE);
        }
        if (holder.nameText != null && item.picturePath != null) {
            holder.nameText.setText(new File(item.picturePath).getName());
        }
        if (holder.selectionButton != null) {
            if (selectionMode) {
                boolean selected = selectedItems.contains(position);
                holder.selectionButton.setVisibility(View.VISIBLE);
                holder.selectionButton.setImageResource(selected ? R.drawable.ic_check_all : R.drawable.ic_check_box);
            } else {
                holder.selectionButton.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new ClickActionListener(6, this, holder));
        holder.itemView.setOnLongClickListener(new LongClickListener(this, holder, 0));
    }

    /**
     * Vault items on Android 11 and later load from their MediaStore uri (originalPath), bin and
     * vault copies from outputPath when that file exists, everything else from its own path.
     */
    private void loadImage(String path, PicturePOJO item, ImageView imageView) {
        try {
            if (item != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && item.originalPath != null && item.originalPath.startsWith("content:")) {
                Glide.with(context).load(Uri.parse(item.originalPath)).into(imageView);
            } else if (item != null && item.outputPath != null && new File(item.outputPath).exists()) {
                Glide.with(context).load(item.outputPath).into(imageView);
            } else {
                Glide.with(context).load(path).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows another list (after a rename or a search) and redraws. */
    public void setFolders(List folders) {
        folderItems = folders;
        notifyDataSetChanged();
    }

    /**
     * Applies the layout and the folder-size setting. Both tab adapters get the same call, so the
     * list argument does not replace this adapter's own list.
     */
    public void updateFolderValue(List folders, String viewType, boolean showFolderSize) {
        this.viewType = viewType;
        this.showFolderSize = showFolderSize;
        notifyDataSetChanged();
    }

    /** Redraws every item after the list changed in place. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    /** Clears the selection marks and redraws. */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /** Ends the selection and redraws. */
    public void resetAdapter() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /** Forgets the selection after the items were handled, and redraws the changed list. */
    public void commitSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /** Clears the selection marks. */
    public void j() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /** The number of items still shown. */
    public int getSelectedCount() {
        return getItemCount();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        setSelectionMode(selectMode);
    }

    public void selectItem(int position) {
        selectedItems.add(position);
        notifyItemChanged(position);
    }

    public void selectPosition(int position) {
        selectItem(position);
    }

    public void markSelected(int position) {
        selectItem(position);
    }

    public void deselectItem(int position) {
        selectedItems.remove(position);
        notifyItemChanged(position);
    }

    public void deselect(int position) {
        deselectItem(position);
    }

    public void deselectPosition(int position) {
        deselectItem(position);
    }

    public void markUnselected(int position) {
        deselectItem(position);
    }

    /** Selects (or unselects) every position from start to end, both included. */
    public void selectRange(int start, int end, boolean selected) {
        for (int position = start; position <= end; position++) {
            if (selected) {
                selectedItems.add(position);
            } else {
                selectedItems.remove(position);
            }
        }
        notifyItemRangeChanged(start, end - start + 1);
    }
}
