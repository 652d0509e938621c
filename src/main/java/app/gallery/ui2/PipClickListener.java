/*
 * Routes each click to work on a PipActivity: deferred actions through PipActionRunnable, the
 * system folder picker, closing the activity's picker or progress dialog, or leaving the activity
 * after emptying its temp folder. Each listener is bound to one activity and one mode at
 * construction, and onClick only reads them. Most branches catch and print any Exception, so those
 * clicks don't throw past the listener.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.velradex.gallery.smart.activities.PipActivity;

import java.io.File;
import java.util.Objects;

/**
 * One listener for several buttons, chosen by mMode. Modes 0 to 2 post PipActionRunnable with the
 * same mode after 100 ms. 3 opens a folder picker, 4 and 5 close dialogs, and any other value
 * clears temp files and finishes.
 */
public final class PipClickListener implements View.OnClickListener {
    public final int mMode;
    public final PipActivity activity;

    public PipClickListener(PipActivity pipActivity, int i) {
        this.mMode = i;
        this.activity = pipActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cases 2 and 5 have no try block, so an exception there reaches the caller of onClick.
        switch (this.mMode) {
            case 0:
                int i = PipActivity.DEFAULT_INDEX;
                this.activity.getClass();
                try {
                    // new Handler() takes the calling thread's Looper; onClick runs on the UI
                    // thread, so PipActionRunnable runs there 100 ms later with the same mode.
                    new Handler().postDelayed(new PipActionRunnable(this.activity, 0), 100);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                int i2 = PipActivity.DEFAULT_INDEX;
                this.activity.getClass();
                try {
                    new Handler().postDelayed(new PipActionRunnable(this.activity, 1), 100);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                int i3 = PipActivity.DEFAULT_INDEX;
                this.activity.getClass();
                new Handler().postDelayed(new PipActionRunnable(this.activity, 2), 100);
                return;
            case 3:
                int i4 = PipActivity.DEFAULT_INDEX;
                this.activity.getClass();
                try {
                    // The picker dialog, when present and showing, is closed before the system
                    // folder picker is launched.
                    Dialog dialog = this.activity.pickerDialog;
                    if (dialog != null && dialog.isShowing()) {
                        this.activity.pickerDialog.dismiss();
                    }
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // 2 is the write-permission grant flag; 4010 tags the picker result for the
                    // activity.
                    intent.addFlags(2);
                    this.activity.startActivityForResult(intent, 4010);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 4:
                int i5 = PipActivity.DEFAULT_INDEX;
                this.activity.getClass();
                try {
                    Dialog dialog2 = this.activity.pickerDialog;
                    if (dialog2 != null && dialog2.isShowing()) {
                        this.activity.pickerDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 5:
                // Only the progress dialog is closed, and only when it exists and is showing;
                // nothing else changes.
                Dialog dialog3 = this.activity.progressDialog;
                if (dialog3 != null && dialog3.isShowing()) {
                    this.activity.progressDialog.dismiss();
                    return;
                }
                return;
            default:
                int i6 = PipActivity.DEFAULT_INDEX;
                this.activity.getClass();
                try {
                    // Above API 29 the temp folder is galleryTemp in the app's external files
                    // folder; otherwise it is the hidden .galleryTemp at the external storage
                    // root.
                    if (Build.VERSION.SDK_INT > 29) {
                        File file = new File(
                                this.activity.getExternalFilesDir(null).getAbsolutePath() + "/galleryTemp/");
                        if (file.isDirectory()) {
                            String[] list = file.list();
                            // list() returns null on an I/O error; requireNonNull then throws, the
                            // catch prints it and finish is skipped.
                            Objects.requireNonNull(list);
                            for (String file2 : list) {
                                // Only direct entries are deleted; delete fails on a non-empty
                                // subfolder and its result is ignored.
                                new File(file, file2).delete();
                            }
                        }
                    } else {
                        File file3 = new File(Environment.getExternalStorageDirectory() + "/.galleryTemp/");
                        if (file3.isDirectory()) {
                            String[] list2 = file3.list();
                            int i7 = 0;
                            while (true) {
                                Objects.requireNonNull(list2);
                                if (i7 >= list2.length) {
                                    break;
                                }
                                new File(file3, list2[i7]).delete();
                                i7++;
                            }
                        }
                    }
                    // finish runs only when clearing completed without an exception, or when the
                    // temp folder is missing.
                    this.activity.finish();
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
        }
    }
}
