/*
 * Opens the system folder picker, chosen by type, so the user can grant access to the folder in
 * the fragment's currentPath. Both steps first set MediaUtils.flagF when currentPath is
 * oldGalleryDir, or flagE when it is documentsAppDir; any other path leaves both flags unchanged.
 * This lets later code tell which folder was requested. The picker starts at that folder, asks for
 * read and persistable grants, and returns its result to the fragment under request code 501,
 * after which the dialog that led here is dismissed. Type 0 also updates the host
 * PrivacyListActivity's pause flags.
 */
package app.privacy2;

import android.content.Intent;
import android.provider.DocumentsContract;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.fragments.PrivacyPicturesFragment;

import java.io.File;

public final class PrivacyPicturesOpener implements Runnable {
    public final int type;
    public final PrivacyPicturesFragment fragment;


    public PrivacyPicturesOpener(PrivacyPicturesFragment privacyPicturesFragment, int i) {
        this.type = i;
        this.fragment = privacyPicturesFragment;
    }

    @Override
    public final void run() {
        // Type 0 closes permissionDialog after launching; any other type closes reselectDialog.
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
            if (this.fragment.currentPath.equals(this.fragment.oldGalleryDir.getAbsolutePath())) {
                MediaUtils.flagF = true;
            } else if (this.fragment.currentPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                MediaUtils.flagE = true;
            }
            Intent i= new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // This literal key equals DocumentsContract.EXTRA_INITIAL_URI, which openFolderPicker
            // uses; DocumentFile.fromFile gives a file-scheme Uri for the starting folder.
            i.putExtra("android.provider.extra.INITIAL_URI", androidx.documentfile.provider.DocumentFile.fromFile(new File(this.fragment.currentPath)).getUri());
            this.fragment.startActivityForResult(i, 501);
            if (this.fragment.reselectDialog.isShowing()) {
                this.fragment.reselectDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFolderPicker() {
        try {
            // permissionRequested is reset before the picker starts and is not set back here.
            this.fragment.permissionRequested = false;
            if (this.fragment.currentPath.equals(this.fragment.oldGalleryDir.getAbsolutePath())) {
                MediaUtils.flagF = true;
            } else if (this.fragment.currentPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                MediaUtils.flagE = true;
            }
            File f = new File(this.fragment.currentPath);

            PrivacyListActivity currentPrivacyActivity = (PrivacyListActivity) this.fragment.listener;
            // These are set before startActivityForResult, so they are already in place when the
            // picker covers the activity.
            currentPrivacyActivity.isGoingToNextActivity = true;
            currentPrivacyActivity.isPaused = false;
            Intent i= new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, androidx.documentfile.provider.DocumentFile.fromFile(f).getUri());
            this.fragment.startActivityForResult(i, 501);
            // permissionDialog must be non-null here; otherwise the exception is printed after the
            // picker has already started.
            if (this.fragment.permissionDialog.isShowing()) {
                this.fragment.permissionDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
