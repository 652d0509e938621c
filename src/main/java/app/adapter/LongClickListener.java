/*
 * Handles long presses for two adapters, chosen by kind. Kind 0 expects a FolderAdapter with a
 * MediaViewHolder and reports only the position. Any other value expects a FolderAdapter2 with a
 * FolderSummaryViewHolder and reports the position, folder key and folder name. The casts are
 * unchecked, so a wrong pairing throws ClassCastException.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

public final class LongClickListener implements View.OnLongClickListener {

    public final RecyclerView.Adapter owner;
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public LongClickListener(RecyclerView.Adapter owner, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (kind) {
            case 0: {
                FolderAdapter adapter = (FolderAdapter) owner;
                MediaViewHolder holder = (MediaViewHolder) this.holder;

                try {
                    adapter.folderListener.onItemLongClick(holder.getAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Breaking out returns false, which leaves the long press unconsumed.
                break;
            }
            default: {
                FolderAdapter2 adapter = (FolderAdapter2) owner;
                FolderSummaryViewHolder holder = (FolderSummaryViewHolder) this.holder;

                // There is no try here, so a position of -1 from a detached holder makes
                // folderKeys.get throw to the caller. The key is treated as a path: for example,
                // /storage/emulated/0/DCIM yields the name DCIM.
                int position = holder.getAdapterPosition();
                // currentFolderKey stays set on the adapter after the callback returns.
                adapter.currentFolderKey = (String) adapter.folderKeys.get(position);
                File folder = new File(adapter.currentFolderKey);
                String key = adapter.currentFolderKey;
                String name = folder.getName();
                int holderPosition = holder.getAdapterPosition();
                adapter.listener.onFolderLongClick(holderPosition, key, name);
                return true;
            }
        }
        return false;
    }
}
