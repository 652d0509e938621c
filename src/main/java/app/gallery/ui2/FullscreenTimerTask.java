/*
 * Fires on a java.util.Timer thread and posts the activity's slideshowRunnable to its handler, so
 * each slideshow step runs on the handler's thread.
 */
package app.gallery.ui2;

import com.velradex.gallery.smart.activities.FullscreenActivity;

import java.util.TimerTask;

public final class FullscreenTimerTask extends TimerTask {
    public final FullscreenActivity activity;

    public FullscreenTimerTask(FullscreenActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void run() {
        try {
            this.activity.handler.post(this.activity.slideshowRunnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
