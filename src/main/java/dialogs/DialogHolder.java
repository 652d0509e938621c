package dialogs;

/** The ConfirmDialog a button action works on; its button actions run through ViewTaskRunner. */
public final class DialogHolder {
    public final ConfirmDialog confirmDialog;

    public DialogHolder(ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }
}
