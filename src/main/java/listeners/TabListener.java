package listeners;

import com.google.android.material.tabs.TabLayout;
import com.velradex.gallery.smart.activities.FavouriteListClass;

import app.gallery.ui2.BackgroundTask;
import app.gallery.ui2.FolderMoveTask;
import app.gallery.ui2.PrivacyLoadTask;

/**
 * Follows the selected tab of a screen's TabLayout, chosen by mode and reached through the task
 * that set the tabs up: 1 the favourites (BackgroundTask), 2 the gallery (FolderMoveTask), 3 the
 * vault (PrivacyLoadTask). Each screen keeps the tab in tabPosition (the gallery through its
 * onTabSelected); the favourites also leave a selection started on the other tab.
 */
public final class TabListener implements TabLayout.OnTabSelectedListener {
    public final int mode;
    public final Object task;

    public TabListener(Object task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        switch (mode) {
            case 1: {
                FavouriteListClass activity = (FavouriteListClass) ((BackgroundTask) task).target;
                if (activity.tabPosition != position && (activity.picturesSelectMode || activity.videosSelectMode)) {
                    // The back press of a selection only ends that selection.
                    activity.onBackPressed();
                }
                activity.tabPosition = position;
                return;
            }
            case 2:
                ((FolderMoveTask) task).activity.onTabSelected(position);
                return;
            case 3:
                ((PrivacyLoadTask) task).activity.tabPosition = position;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
