package app.gallery.ui2;

import android.app.Dialog;
import android.view.View;

import com.velradex.gallery.smart.activities.SelectThemeColorActivity;

/**
 * One listener class serves the buttons of two dialogs. Type 0 confirms the columns choice, 1
 * cancels it, 2 confirms the view-type choice, and any other value cancels it.
 */
public final class ThemeColorClickListener implements View.OnClickListener {

    public final int type;

    public final SelectThemeColorActivity activity;

    public ThemeColorClickListener(SelectThemeColorActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SelectThemeColorActivity activity = this.activity;
        switch (this.type) {
            case 0:
                // confirm the choice made in the first dialog
                try {
                    // Confirming copies the current radio id into previousColumnsRadioButtonId. That makes it the
                    // value a later cancel restores.
                    activity.previousColumnsRadioButtonId = activity.columnsRadioButtonId;
                    if (activity.columnsDialog.isShowing()) {
                        activity.columnsDialog.dismiss();
                    }
                    // Only the confirm paths set isSelectionChanged; cancelling never touches it.
                    activity.isSelectionChanged = true;
                    activity.applyColumnsSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                // cancel the first dialog and restore the previous choice
                try {
                    activity.columnsRadioButtonId = activity.previousColumnsRadioButtonId;
                    Dialog dialog = activity.columnsDialog;
                    if (dialog != null && dialog.isShowing()) {
                        activity.columnsDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                // confirm the choice made in the second dialog
                try {
                    activity.previousViewTypeId = activity.viewTypeId;
                    if (activity.viewTypesDialog.isShowing()) {
                        activity.viewTypesDialog.dismiss();
                    }
                    activity.isSelectionChanged = true;
                    activity.applyViewTypeSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                // cancel the second dialog and restore the previous choice
                try {
                    activity.viewTypeId = activity.previousViewTypeId;
                    Dialog dialog = activity.viewTypesDialog;
                    if (dialog != null && dialog.isShowing()) {
                        activity.viewTypesDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
