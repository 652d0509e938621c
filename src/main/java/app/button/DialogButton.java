package app.button;

import app.dialog.TaskCallback;

/** One button of a ConfirmDialogBuilder dialog: its label, an icon (NO_ICON for none) and its action. */
public final class DialogButton {
    public static final int NO_ICON = -111;

    public final String label;
    public final int icon;
    public final TaskCallback action;

    public DialogButton(String label, int icon, TaskCallback action) {
        this.label = label;
        this.icon = icon;
        this.action = action;
    }
}
