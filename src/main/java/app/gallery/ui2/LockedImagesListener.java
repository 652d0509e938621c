package app.gallery.ui2;

import app.gallery.ui.MediaUtils;

public final class LockedImagesListener implements androidx.appcompat.widget.h3_2, v6.b_2 {
    /**
     * Clears the shared file-operation flag after handling the task result.
     */
    @Override
    public final void c(v6.c_2 taskResult) {
        taskResult.a();
        MediaUtils.fileOperationInProgress = false;
    }
}
