package app.gallery.ui2;

import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;

public final class BinFilesRunnable implements Runnable {
    public final int action;
    public final RestoreFileTask host;

    public BinFilesRunnable(RestoreFileTask host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        int i = this.action;
        RestoreFileTask restoreFileTask = this.host;
        // Every action value, 0 or any other, shows the folder permission dialog of the task's
        // activity, so the code never changes the result.
        switch (i) {
            case 0:
                FullScreenBinFilesActivity.showPermissionDialog(restoreFileTask.bdHelper);
                return;
            default:
                FullScreenBinFilesActivity.showPermissionDialog(restoreFileTask.bdHelper);
                return;
        }
    }

}
