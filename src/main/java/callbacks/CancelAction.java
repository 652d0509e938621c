package callbacks;

import app.dialog.TaskCallback;
import app.dialog.TaskResult;

/** The "Cancel" button of a delete question: it only closes the question. */
public final class CancelAction implements TaskCallback {
    public final int mode;

    public CancelAction(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onConfirm(TaskResult taskResult) {
        switch (mode) {
            default:
                taskResult.dismiss();
                return;
        }
    }
}
