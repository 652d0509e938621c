package dialogs;

/** What a ConfirmDialog does with its two buttons: confirm, or cancel. */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
