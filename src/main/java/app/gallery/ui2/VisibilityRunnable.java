/*
 * Shows the progressView of the FolderMoveTask's activity in mode 0 and sets it to GONE in any
 * other mode, so a hidden view takes no layout space; the run touches a view, so it must run on
 * the UI thread.
 */
package app.gallery.ui2;

import android.view.View;

public final class VisibilityRunnable implements Runnable {
    public final int mode;
    public final FolderMoveTask task;

    public VisibilityRunnable(FolderMoveTask folderMoveTask, int i) {
        this.mode = i;
        this.task = folderMoveTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        FolderMoveTask folderMoveTask = this.task;
        switch (i) {
            case 0:
                folderMoveTask.activity.progressView.setVisibility(View.VISIBLE);
                return;
            default:
                folderMoveTask.activity.progressView.setVisibility(View.GONE);
                return;
        }
    }
}
