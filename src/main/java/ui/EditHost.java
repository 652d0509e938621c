package ui;

/** The screen an EditTextBackEvent sits in; told when Back closes the keyboard. */
public interface EditHost {
    void onEditTextBackPressed();
}
