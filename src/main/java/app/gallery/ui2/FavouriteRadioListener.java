package app.gallery.ui2;

import android.widget.RadioGroup;

import com.velradex.gallery.smart.activities.FavouriteListClass;

/**
 * action 0 tracks the column radio group; any other value tracks the view-type group.
 */
public final class FavouriteRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int action;

    public final FavouriteListClass activity;

    private boolean columnSaved;

    private boolean viewTypeSaved;

    public FavouriteRadioListener(FavouriteListClass activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
        switch (action) {
            case 0:
                int defaultZero = FavouriteListClass.defaultZero;
                activity.getClass();
                try {
                    // The column count is saved only on the first change, so Cancel restores the
                    // original: starting at 2, picking 3 and then 4 makes Cancel restore 2.
                    if (!columnSaved) {
                        activity.pendingColumnId = activity.columnId;
                        columnSaved = true;
                    }
                    activity.columnId = radioGroup.getCheckedRadioButtonId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                int defaultZero1 = FavouriteListClass.defaultZero;
                activity.getClass();
                try {
                    // The view type is saved only on the first change, so Cancel restores the original.
                    if (!viewTypeSaved) {
                        activity.previousViewTypeId = activity.viewTypeId;
                        viewTypeSaved = true;
                    }
                    activity.viewTypeId = radioGroup.getCheckedRadioButtonId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
