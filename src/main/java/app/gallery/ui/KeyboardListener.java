/*
 * Number keyboard callbacks: backspace, clear, and a pressed key's index.
 */
package app.gallery.ui;

public interface KeyboardListener {
    void onBackspace();

    void onClear();

    void onKeyPressed(int i);
}
