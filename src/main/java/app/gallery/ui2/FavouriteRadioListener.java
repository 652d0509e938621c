package app.gallery.ui2;

import android.widget.RadioGroup;

import com.velradex.gallery.smart.activities.FavouriteListClass;

/**
 * action 0 tracks the column radio group; any other value tracks the view-type group.
 */
public final class FavouriteRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int action;

    public final FavouriteListClass activity;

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
                    // The old value is saved before being overwritten, so Cancel can restore it.
                    // Each change replaces the saved value: starting at 2, picking 3 and then 4
                    // makes Cancel restore 3.
                    activity.pendingColumnId = activity.columnId;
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
