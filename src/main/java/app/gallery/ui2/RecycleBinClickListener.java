/*
 * Handles clicks on the recycle bin screen, with the action code given at construction picking the
 * behavior. Action 0 toggles select-all over the activity's pictures, keeping each item's cropped
 * and selected flags, selectedPaths, the adapter and the toolbar in step. Actions 1, 2 and any
 * other code post a RecycleBinTask after 250 ms, and action 3 closes reselectDialog.
 */
package app.gallery.ui2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.RecycleBinActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.Objects;

public final class RecycleBinClickListener implements View.OnClickListener {
    public final int action;
    public final RecycleBinActivity activity;

     public RecycleBinClickListener(RecycleBinActivity activity, int action) {
        this.action = action;
        this.activity = activity;
     }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        RecycleBinActivity activity = this.activity;
         switch (action) {
            case 0:
                try {
                    // Branches on the checkbox's checked state at click time: checked clears every
                    // selection, unchecked selects everything.
                    if (activity.selectAllCheckBox.isChecked()) {
                        for (int i = 0; i < activity.pictures.size(); i++) {
                            // cropped serves as the selection mark here; only marked items are
                            // cleared, so each path is removed once.
                            if (activity.pictures.get(i).cropped) {
                                activity.pictures.get(i).cropped = false;
                                activity.pictures.get(i).selected = false;
                                activity.selectedPaths.remove(activity.pictures.get(i).outputPath);
                                activity.binAdapter.deselectItem(i);
                             }
                         }
                        activity.toolbar.setTitle("RecycleBin");
                        activity.selectAllCheckBox.setChecked(false);
                        ActionBar supportActionBar = activity.getSupportActionBar();
                        // requireNonNull throws when there is no action bar; the catch below
                        // prints it, after the deselection steps above have already run.
                        Objects.requireNonNull(supportActionBar);
                        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        activity.clearSelection();
                    } else {
                        // Entering selection mode starts from an empty selectedPaths, and
                        // already-marked items are skipped below, so each path is added once.
                        if (!activity.selectionMode) {
                            activity.selectionMode = true;
                            activity.binAdapter.setSelectionMode(true);
                            activity.selectedPaths.clear();
                        }
                        for (int i = 0; i < activity.pictures.size(); i++) {
                            if (!activity.pictures.get(i).cropped) {
                                activity.pictures.get(i).cropped = true;
                                activity.pictures.get(i).selected = true;
                                activity.selectedPaths.add(activity.pictures.get(i).outputPath);
                                activity.binAdapter.selectItem(i);
                             }
                         }
                        activity.selectAllCheckBox.setChecked(true);
                        ActionBar supportActionBar2 = activity.getSupportActionBar();
                        Objects.requireNonNull(supportActionBar2);
                        supportActionBar2.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                        // The title shows the count after the loop; for example, 3 pictures give
                        // "3 Selected".
                        activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
            case 1:
                try {
                     // Codes 1, 2 and the default post RecycleBinTask with 1, 0 and 2 respectively
                     // after 250 ms. new Handler() binds to the calling thread's looper, while the
                     // default branch names the main looper explicitly.
                     new Handler().postDelayed(new RecycleBinTask(activity, 1), 250);
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
            case 2:
                 new Handler().postDelayed(new RecycleBinTask(activity, 0), 250);
                 break;
            case 3:
                 activity.reselectDialog.dismiss();
                 break;
            default:
                 new Handler(Looper.getMainLooper()).postDelayed(new RecycleBinTask(activity, 2), 250);
         }
    }
}
