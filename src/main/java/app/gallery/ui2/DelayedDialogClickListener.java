/*
 * Delays a dialog button's work by 250 ms. Each click creates a main-looper Handler and posts a
 * new VaultDialogAction, built from the stored activity and dialog, to run after the delay.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;

public final class DelayedDialogClickListener implements View.OnClickListener {
    /**
     * Selects which code onClick hands to VaultDialogAction. It is fixed when the listener is
     * built.
     */
    public final int action;
    public final ImagesVideosFoldersToVaultActivity activity;
    public final Dialog dialog;

    public DelayedDialogClickListener(ImagesVideosFoldersToVaultActivity imagesVideosFoldersToVaultActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = imagesVideosFoldersToVaultActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Dialog dialog = this.dialog;
        ImagesVideosFoldersToVaultActivity imagesVideosFoldersToVaultActivity = this.activity;
        // Action 0 passes 0 to VaultDialogAction. Every other value, negatives included, passes 1.
        switch (i) {
            case 0:
                new Handler(Looper.getMainLooper()).postDelayed(new VaultDialogAction(imagesVideosFoldersToVaultActivity, dialog, 0), 250L);
                return;
            default:
                new Handler(Looper.getMainLooper()).postDelayed(new VaultDialogAction(imagesVideosFoldersToVaultActivity, dialog, 1), 250L);
                return;
        }
    }
}
