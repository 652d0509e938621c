/*
 * Handles the buttons of the activity's permission dialog for moving a folder into the vault. The
 * activity arrives as secondary and the folder path as primary, and both are cast on every use, so
 * a wrong type fails with ClassCastException. Confirm branches on tab position and API level.
 * Below API 30 it starts a VaultMoveTask3 on AsyncTask's thread pool. On API 30 and above it
 * either refuses the downloads folder with a toast or asks for storage access.
 */
package app.auth;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;

import dialogs.DialogCallback;

import app.gallery.ui2.VaultMoveTask3;

/**
 * The vault's move-folder confirm (kind 29): secondary is the ImagesVideosFoldersToVaultActivity and primary the
 * folder path. The class's library roles (FirebaseUI sign-in, datatransport discovery and others) are out of the
 * build: see the README.
 */
public final class AuthCallbackDispatcher
        implements DialogCallback {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * The parameters come in the order kind, secondary, primary, which differs from the field
     * order; swapping the two objects would break the casts in both callbacks.
     */
    public AuthCallbackDispatcher(int kind, Object secondary, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    @Override
    public final void onCancel() {
        ((ImagesVideosFoldersToVaultActivity) this.secondary).permissionDialog.dismiss();
    }

    @Override
    public final void onConfirm() {
        // Acts only when the dialog label matches the localized move string, ignoring case; for
        // any other label, confirm does nothing and leaves the dialog open.
        if (((ImagesVideosFoldersToVaultActivity) this.secondary).permissionDialog.getLabel().equalsIgnoreCase(((ImagesVideosFoldersToVaultActivity) this.secondary).getString(R.string.move))) {
            ImagesVideosFoldersToVaultActivity activity = (ImagesVideosFoldersToVaultActivity) this.secondary;
            int i = activity.tabPosition;
            boolean z = false;
            if (i != 0) {
                // Only tabs 0 and 1 are handled; any other position returns with no effect.
                if (i != 1) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    // If primary equals the downloads directory's absolute path, z becomes true
                    // and a toast is shown; any other path goes to resolveStorageAccess.
                    if (((String) this.primary).equals(activity.downloadsDir.getAbsolutePath())) {
                        z = true;
                    }
                    if (!z) {
                        ImagesVideosFoldersToVaultActivity.resolveStorageAccess((ImagesVideosFoldersToVaultActivity) this.secondary);
                        return;
                    } else {
                        Toast.makeText((ImagesVideosFoldersToVaultActivity) this.secondary, "Not possible for this folder", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Tab 1 uses the two-argument constructor with null; tab 0 uses the one-argument
                // form.
                new VaultMoveTask3((ImagesVideosFoldersToVaultActivity) this.secondary, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                return;
            } else if (Build.VERSION.SDK_INT >= 30) {
                if (((String) this.primary).equals(activity.downloadsDir.getAbsolutePath())) {
                    z = true;
                }
                if (!z) {
                    ImagesVideosFoldersToVaultActivity.resolveStorageAccess((ImagesVideosFoldersToVaultActivity) this.secondary);
                    return;
                } else {
                    Toast.makeText((ImagesVideosFoldersToVaultActivity) this.secondary, "Not possible for this folder", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                new VaultMoveTask3((ImagesVideosFoldersToVaultActivity) this.secondary).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                return;
            }
        }
    }
}
