/*
 * A single click listener serves two screens. The mode chosen at construction decides how target
 * is cast and what a click does, so each mode must be paired with a target of the matching type or
 * the cast fails with a ClassCastException. Any other mode ignores the click.
 */
package com.google.android.material.datepicker;

import android.content.Intent;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;

import java.io.File;

import app.privacy2.FolderListFragment;

/**
 * Button clicks, chosen by mode: 4 is "Select again" in the bin viewer's wrong-folder dialog
 * (the folder picker opens again at folderPath, request 500), 7 is the back button of the
 * copy/move folder list.
 */
public final class m_2 implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public m_2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 4: {
                FullScreenBinFilesActivity activity = (FullScreenBinFilesActivity) target;
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // The flags ask for read access that can be kept after a restart. The picker's
                    // answer comes back to the activity's onActivityResult under request code 500.
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentFile.fromFile(new File(activity.folderPath)).getUri());
                    activity.startActivityForResult(intent, 500);
                    // The dialog is closed only after the picker has started. If any step throws,
                    // the exception is printed and the dialog stays open.
                    if (activity.dialog != null && activity.dialog.isShowing()) {
                        activity.dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 7: {
                FolderListFragment fragment = (FolderListFragment) target;
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
                return;
            }
            default:
                return;
        }
    }
}
