/*
 * Opens the system folder picker for the video fragment's dialogPath; type 0 answers the
 * permission dialog and any other type answers the reselect dialog. Before launching, dialogPath
 * decides the flag: oldGallerySmartFolder sets MediaUtils.flagF, documentsAppDir sets flagE, and
 * any other path sets neither. PrivacyVideosClickListener clears the same flag when the dialog is
 * dismissed instead. The picker starts at dialogPath, asks for read and persistable grants, and
 * returns to the fragment under request code 502, after which the originating dialog is dismissed.
 */
package app.privacy2;

import android.content.Intent;
import android.provider.DocumentsContract;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.fragments.PrivacyVideosFragment;

import java.io.File;

public final class PrivacyVideosOpener implements Runnable {
    public final int type;
    public final PrivacyVideosFragment fragment;


    public PrivacyVideosOpener(PrivacyVideosFragment privacyVideosFragment, int i) {
        this.type = i;
        this.fragment = privacyVideosFragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.openFolderPicker();
                return;
            default:
                this.reopenFolderPicker();
                return;
        }
    }

    private void reopenFolderPicker() {
        try {
            if (this.fragment.dialogPath.equals(this.fragment.oldGallerySmartFolder.getAbsolutePath())) {
                MediaUtils.flagF = true;
            } else if (this.fragment.dialogPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                MediaUtils.flagE = true;
            }
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // This literal key equals DocumentsContract.EXTRA_INITIAL_URI, which openFolderPicker
            // uses.
            i.putExtra("android.provider.extra.INITIAL_URI", androidx.documentfile.provider.DocumentFile.fromFile(new File(this.fragment.dialogPath)).getUri());
            this.fragment.startActivityForResult(i, 502);
            // reselectDialog must be non-null; otherwise the exception is printed after the picker
            // has already started.
            if (this.fragment.reselectDialog.isShowing()) {
                this.fragment.reselectDialog.dismiss();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void openFolderPicker() {
        try {
            if (this.fragment.dialogPath.equals(this.fragment.oldGallerySmartFolder.getAbsolutePath())) {
                MediaUtils.flagF = true;
            } else if (this.fragment.dialogPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                MediaUtils.flagE = true;
            }
            PrivacyListActivity host = (PrivacyListActivity) this.fragment.host;
            // This inner try keeps a failure here from stopping the picker launch below; the cast
            // above it is covered only by the outer try.
            try {
                host.isGoingToNextActivity = true;
                host.isPaused = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isDialogCancellable is cleared here, as cancelPermissionDialog also does.
            this.fragment.isDialogCancellable = false;
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, androidx.documentfile.provider.DocumentFile.fromFile(new File(this.fragment.dialogPath)).getUri());
            this.fragment.startActivityForResult(i, 502);
            if (this.fragment.permissionDialog.isShowing()) {
                this.fragment.permissionDialog.dismiss();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
