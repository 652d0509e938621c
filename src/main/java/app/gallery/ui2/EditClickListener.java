/*
 * Routes clicks for two screens through one listener chosen by mode. Modes 0 to 2 switch which of
 * two constraint layouts or the edit screen's extra panel is visible. Any other mode reports a
 * folder tap to the adapter's folder listener. The three Object fields are cast per mode, so
 * callers must pass an edit activity and two layouts for modes 0 to 2, or a folder adapter, folder
 * and view holder otherwise; a mismatch throws ClassCastException before any try block is reached.
 */
package app.gallery.ui2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velradex.gallery.smart.activities.EditActivity;
import com.velradex.gallery.smart.entity.ImageFolder;

import app.adapter.FolderAdapter;
import app.adapter.FolderViewHolder;
import listeners.FolderListener;

public final class EditClickListener implements View.OnClickListener {

    /**
     * Holds the activity in modes 0 to 2 and the folder adapter otherwise; second and third follow
     * the same per-mode roles as layouts or as folder and holder.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Selects the branch in onClick; every value other than 0, 1 and 2 takes the folder branch.
     */
    public final int mode;

    public EditClickListener(int mode, Object i, Object i2, Object i3) {
        this.mode = mode;
        this.first = i;
        this.second = i2;
        this.third = i3;
    }

    @Override
    public final void onClick(View view) {
        int i = mode;
        Object i2 = third;
        Object i3 = second;
        Object i4 = first;
        switch (i) {
            // Shows the second argument's layout and hides the third and the extra panel, but
            // leaves the tool views' clickability as it is, so tools made unclickable by mode 1 or
            // 2 are not re-enabled here.
            case 0:
                EditActivity editActivity = (EditActivity) i4;
                ConstraintLayout constraintLayout = (ConstraintLayout) i3;
                ConstraintLayout constraintLayout2 = (ConstraintLayout) i2;
                int i5 = EditActivity.editMode;
                editActivity.getClass();
                try {
                    constraintLayout.setVisibility(View.VISIBLE);
                    constraintLayout2.setVisibility(View.GONE);
                    editActivity.extraPanel.setVisibility(View.GONE);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                EditActivity editActivity2 = (EditActivity) i4;
                ConstraintLayout constraintLayout3 = (ConstraintLayout) i3;
                ConstraintLayout constraintLayout4 = (ConstraintLayout) i2;
                int i6 = EditActivity.editMode;
                editActivity2.getClass();
                // Each of modes 0 to 2 shows exactly one of the three panels, and modes 1 and 2
                // also make all three tool views unclickable while their panel is up.
                try {
                    constraintLayout3.setVisibility(View.GONE);
                    constraintLayout4.setVisibility(View.VISIBLE);
                    editActivity2.extraPanel.setVisibility(View.GONE);
                    editActivity2.firstToolView.setClickable(false);
                    editActivity2.secondToolView.setClickable(false);
                    editActivity2.thirdToolView.setClickable(false);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                EditActivity editActivity3 = (EditActivity) i4;
                ConstraintLayout constraintLayout5 = (ConstraintLayout) i3;
                ConstraintLayout constraintLayout6 = (ConstraintLayout) i2;
                int i7 = EditActivity.editMode;
                editActivity3.getClass();
                try {
                    constraintLayout5.setVisibility(View.GONE);
                    constraintLayout6.setVisibility(View.GONE);
                    editActivity3.extraPanel.setVisibility(View.VISIBLE);
                    editActivity3.firstToolView.setClickable(false);
                    editActivity3.secondToolView.setClickable(false);
                    editActivity3.thirdToolView.setClickable(false);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            // Failures inside the try, such as a null listener or folder, are printed and
            // swallowed, so the click then has no effect.
            default:
                FolderAdapter folderAdapter = (FolderAdapter) i4;
                ImageFolder imageFolder = (ImageFolder) i3;
                FolderViewHolder folderViewHolder = (FolderViewHolder) i2;
                folderAdapter.getClass();
                try {
                    FolderListener folderListener = folderAdapter.folderListener;
                    String str = imageFolder.folderPath;
                    String folderName = imageFolder.folderName;
                    // The position is read at click time, so it follows the holder's current place
                    // in the list, and it is RecyclerView.NO_POSITION (-1) when the holder is no
                    // longer bound.
                    folderListener.onFolderClick(folderViewHolder.getAdapterPosition(), str, folderName);
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
        }
    }
}
