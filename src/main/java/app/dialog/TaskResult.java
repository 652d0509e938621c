package app.dialog;

/** The dialog a button action was fired from; the action closes it when done with it. */
public interface TaskResult {
    void dismiss();
}
