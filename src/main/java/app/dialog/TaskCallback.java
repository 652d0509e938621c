package app.dialog;

/** The action of one ConfirmDialogBuilder button. */
public interface TaskCallback {
    void onConfirm(TaskResult taskResult);
}
