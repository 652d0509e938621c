/*
 * Forwards a long press on a folder row to the owning FolderAdapter's folderListener. It passes
 * the row's current adapter position together with the folder's path and name.
 */
package app.adapter;

import android.view.View;

import com.velradex.gallery.smart.entity.ImageFolder;

public final class FolderLongClickListener implements View.OnLongClickListener{
    public final FolderAdapter owner;
    public final ImageFolder folder;
    public final FolderViewHolder holder;

    public FolderLongClickListener(FolderAdapter owner, ImageFolder folder, FolderViewHolder holder) {
        this.owner = owner;
        this.folder = folder;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view){
        ImageFolder thisFolder = this.folder;
        FolderViewHolder folderViewHolder = this.holder;
        FolderAdapter adapter = this.owner;

        try
        {
            adapter.folderListener.onFolderLongClick(folderViewHolder.getAdapterPosition(), thisFolder.folderPath, thisFolder.folderName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Always returns true, so the press counts as consumed even when the callback threw. The
        // position passed can be -1 if the row has left the adapter.
        return true;
    }
}
