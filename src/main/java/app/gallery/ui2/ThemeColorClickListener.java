package app.gallery.ui2;

import android.app.Dialog;
import android.view.View;

import com.velradex.gallery.smart.activities.SelectThemeColorActivity;

/**
 * One listener class serves the buttons of two dialogs. Type 0 confirms the columns choice, 1
 * cancels it, 2 confirms the theme choice, and any other value cancels the theme.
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
                    // Confirming copies the current radio id into spareInt. That makes it the
                    // value a later cancel restores.
                    activity.spareInt = activity.columnsRadioButtonId;
                    if (activity.columnsDialog.isShowing()) {
                        activity.columnsDialog.dismiss();
                    }
                    // Only the confirm paths set selectionChanged; cancelling never touches it.
                    activity.selectionChanged = true;
                    activity.applyColumns();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                // cancel the first dialog and restore the previous choice
                try {
                    activity.columnsRadioButtonId = activity.spareInt;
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
                    activity.savedThemeId = activity.themeRadioButtonId;
                    if (activity.themeDialog.isShowing()) {
                        activity.themeDialog.dismiss();
                    }
                    activity.selectionChanged = true;
                    activity.applyTheme();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                // cancel the second dialog and restore the previous choice
                try {
                    activity.themeRadioButtonId = activity.savedThemeId;
                    Dialog dialog = activity.themeDialog;
                    if (dialog != null && dialog.isShowing()) {
                        activity.themeDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
