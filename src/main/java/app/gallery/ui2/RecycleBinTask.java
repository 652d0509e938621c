/*
 * Runs one of three recycle bin actions in RecycleBinActivity. Mode 0 asks for confirmation before
 * a permanent delete. Mode 1 restores the chosen pictures with RecycleBinRestoreTask. Any other
 * mode opens the system folder picker at folderPath. Modes 0 and 1 first require at least one
 * picture with its cropped flag set; otherwise they only show a toast.
 */
package app.gallery.ui2;

import android.content.Intent;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.RecycleBinActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.button.DialogButton;
import dialogs.ConfirmDialogBuilder;

import java.io.File;
import java.util.ArrayList;

public final class RecycleBinTask implements Runnable {

    public final int mode;
    public final RecycleBinActivity activity;

    public RecycleBinTask(RecycleBinActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                boolean isChecked = false;
                // The scan stops at the first picture whose cropped flag is set. An empty list
                // counts as nothing chosen.
                for (PicturePOJO picture : this.activity.pictures) {
                    if (picture.cropped) {
                        isChecked = true;
                        break;
                    }
                }
                if (!isChecked) {
                    Toast.makeText(this.activity, "Please Select Atleast One Image..", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Listener mode 0 dismisses the dialog and starts the delete task. Mode 1
                        // dismisses it and clears deleteMode and MediaUtils.flagB.
                        RecycleBinDialogListener listener = new RecycleBinDialogListener(this.activity, 0);
                        DialogButton someDialogButton = new DialogButton("Delete", R.drawable.ic_delete, listener);
                        RecycleBinDialogListener listener2 = new RecycleBinDialogListener(this.activity, 1);
                        DialogButton someDialogButton2 = new DialogButton("Cancel", -111, listener2);
                        (new ConfirmDialogBuilder(this.activity, "Delete?", "Are you sure want to permanently delete files?", true, someDialogButton, someDialogButton2)).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // This break and the one below both leave the switch, so the two paths end the
                    // same way.
                    break;
                }
                break;
            case 1:
                boolean isChecked1 = false;
                for (PicturePOJO picture : this.activity.pictures) {
                    if (picture.cropped) {
                        isChecked1 = true;
                        break;
                    }
                }
                if (!isChecked1) {
                    Toast.makeText(this.activity, "Please Select At least One Image..", Toast.LENGTH_SHORT).show();
                } else {
                    // The restore list holds the pictures whose selected flag is set, in list
                    // order. With pictures A, B and C and only B selected, it holds just B.
                    ArrayList<PicturePOJO> selected = new ArrayList<>();
                    for (int i = 0; i < this.activity.pictures.size(); i++) {
                        PicturePOJO picture = this.activity.pictures.get(i);
                        if (picture.selected) {
                            selected.add(picture);
                        }
                    }
                    // The task is kept in the activity's moveTask and started with execute, which
                    // uses the default serial executor.
                    this.activity.moveTask = new RecycleBinRestoreTask(this.activity, selected);
                    this.activity.moveTask.execute();
                }
                break;
            default:
                try {
                    File file = new File(this.activity.folderPath);
                    // The picker opens at folderPath through the initial URI extra and returns its
                    // result to the activity with request code 300.
                    DocumentFile df = DocumentFile.fromFile(file);
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // The persistable read grant lets the returned tree permission be kept beyond
                    // this session.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.putExtra("android.provider.extra.INITIAL_URI", df.getUri());
                    this.activity.startActivityForResult(intent, 300);
                    // reselectDialog must exist here. It is closed only after the picker has been
                    // started.
                    if (this.activity.reselectDialog.isShowing()) {
                        this.activity.reselectDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
