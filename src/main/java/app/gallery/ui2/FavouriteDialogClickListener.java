/*
 * Handles button clicks in the favourite list's dialogs, and the action given to the constructor
 * chooses the branch. Action 0 closes the drag-selection dialog, 1 and 3 confirm the column or
 * view-type dialog, and 2 or any other value cancels it. The radio listener writes columnId and
 * viewTypeId live as the user picks and keeps the earlier value in pendingColumnId and
 * previousViewTypeId, so confirm and cancel only decide which value of each pair survives. Every
 * branch logs exceptions and returns normally.
 */
package app.gallery.ui2;

import android.view.View;

import com.velradex.gallery.smart.activities.FavouriteListClass;

public final class FavouriteDialogClickListener implements View.OnClickListener {
    public final int action;

    public final FavouriteListClass activity;

    public FavouriteDialogClickListener(FavouriteListClass activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The action is fixed at construction, so one instance always runs the same branch.
        switch (action) {
            case 0:
                int defaultZero = FavouriteListClass.defaultZero;
                activity.getClass();
                try {
                    if (activity.dragSelectionDialog != null && activity.dragSelectionDialog.isShowing()) {
                        activity.dragSelectionDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                int defaultZero1 = FavouriteListClass.defaultZero;
                activity.getClass();
                try {
                    // Confirm copies the live pick into the saved slot, so a later cancel returns
                    // to this choice and not the one before it; selectionChanged is set before
                    // applyColumns runs.
                    activity.pendingColumnId = activity.columnId;
                    activity.selectionChanged = true;
                    if (activity.columnsDialog.isShowing()) {
                        activity.columnsDialog.dismiss();
                    }
                    activity.applyColumns();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                int defaultZero2 = FavouriteListClass.defaultZero;
                activity.getClass();
                try {
                    // Cancel restores the previously chosen option
                    activity.columnId = activity.pendingColumnId;
                    if (activity.columnsDialog != null && activity.columnsDialog.isShowing()) {
                        activity.columnsDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                int defaultZero3 = FavouriteListClass.defaultZero;
                activity.getClass();
                try {
                    // Same confirm pattern as the column dialog: saving first means a cancel after
                    // reopening restores the value confirmed here.
                    activity.previousViewTypeId = activity.viewTypeId;
                    activity.selectionChanged = true;
                    if (activity.viewTypesDialog.isShowing()) {
                        activity.viewTypesDialog.dismiss();
                    }
                    activity.applyViewType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                int defaultZero4 = FavouriteListClass.defaultZero;
                activity.getClass();
                try {
                    // Cancel puts back the view type held in previousViewTypeId and drops whatever
                    // the radio group set meanwhile.
                    activity.viewTypeId = activity.previousViewTypeId;
                    if (activity.viewTypesDialog != null && activity.viewTypesDialog.isShowing()) {
                        activity.viewTypesDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
