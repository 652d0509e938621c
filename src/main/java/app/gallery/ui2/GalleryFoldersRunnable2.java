/*
 * Updates the folder screen's loading overlay: action 0 shows it with text such as "Progress:
 * 3/10" and a matching bar, and any other action hides it.
 */
package app.gallery.ui2;

import android.view.View;

import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

public final class GalleryFoldersRunnable2 implements java.lang.Runnable {
    public final int action;

    public final GalleryFoldersActivity activity;

    public GalleryFoldersRunnable2(GalleryFoldersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.progressText.setText("Progress: " + activity.progressCount + "/" + activity.progressTotal);
                // The maximum is set before the progress so the value is not clamped against an
                // older, smaller maximum.
                activity.progressBar.setMax(activity.progressTotal);
                activity.progressBar.setProgress(activity.progressCount);
                break;
            default:
                activity.loadingView.setVisibility(View.GONE);
                break;
        }
    }
}
