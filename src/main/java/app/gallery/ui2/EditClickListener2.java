/*
 * Handles the buttons of an edit screen. Each button gets its own listener, and the int action
 * chosen at construction picks the branch in onClick. Depending on that value, a tap posts a
 * delayed runnable, closes the tool panel and goes back, dismisses a dialog, clears a temporary
 * folder and finishes, or opens the system folder picker. Each branch catches its own exceptions
 * and only prints them, so a failing tap leaves the screen as it was.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.velradex.gallery.smart.activities.EditActivity;

import java.io.File;
import java.util.Objects;

public final class EditClickListener2 implements View.OnClickListener {
    /**
     * Selects the onClick branch: values 0 to 6 have their own handling, and any other value only
     * dismisses the storage dialog.
     */
    public final int action;
    public final EditActivity activity;

    public EditClickListener2(EditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        EditActivity activity = this.activity;
        switch (action) {
            case 0:
                // new Handler() binds to the looper of the thread running onClick, which for click
                // callbacks is the main thread, so the updater runs there about 100 ms later;
                // actions 0 and 1 differ only in the code passed to EditViewUpdater.
                try {
                    (new Handler()).postDelayed(new EditViewUpdater(activity, 14), 100L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                try {
                    (new Handler()).postDelayed(new EditViewUpdater(activity, 11), 100L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                try {
                    // The tool panel is closed in its own try, so a failure there still lets
                    // handleBack run.
                    try {
                        // The visibility check means closeToolPanel is called only while the panel
                        // is on screen.
                        if (activity.toolPanel.getVisibility() == View.VISIBLE) {
                            activity.closeToolPanel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.handleBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 3:
                // Uses a shorter 50 ms delay than actions 0 and 1, and a different runnable type.
                try {
                    (new Handler()).postDelayed(new EditActionRunnable(activity, 0), 50L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 4: {
                Dialog dialog = activity.actionDialog;
                // The null check covers a dialog that was never created, and an already hidden
                // dialog is left alone.
                if (dialog != null && dialog.isShowing()) {
                    activity.actionDialog.dismiss();
                }
                return;
            }
            case 5:
                // Clear the temporary edit folder before leaving
                try {
                    // On API 30 and above the folder is galleryTemp inside the app's external
                    // files directory; below that it is the hidden .galleryTemp at the root of
                    // shared external storage.
                    if (Build.VERSION.SDK_INT >= 30) {
                        File file = new File(activity.getExternalFilesDir((String) null).getAbsolutePath() + "/galleryTemp/");
                        if (file.isDirectory()) {
                            String[] names = file.list();
                            // If list() returns null, this throws, the outer catch takes the
                            // exception and finish below is never reached.
                            Objects.requireNonNull(names);
                            int length = names.length;

                            for (int index = 0; index < length; ++index) {
                                String name = names[index];
                                // Only direct entries are removed; File.delete returns false for a
                                // non-empty subdirectory, and that result is ignored here.
                                new File(file, name).delete();
                            }
                        }
                    } else {
                        File tempDir = new File(Environment.getExternalStorageDirectory() + "/.galleryTemp/");
                        if (tempDir.isDirectory()) {
                            String[] names = tempDir.list();
                            int index = 0;

                            while (true) {
                                Objects.requireNonNull(names);
                                if (index >= names.length) {
                                    break;
                                }

                                new File(tempDir, names[index]).delete();
                                ++index;
                            }
                        }
                    }

                    // The activity closes only if the cleanup above finished without an exception.
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 6:
                try {
                    Dialog dialog = activity.storageAccessDialog;
                    if (dialog != null && dialog.isShowing()) {
                        activity.storageAccessDialog.dismiss();
                    }

                    // The storage dialog is closed before the system document-tree picker opens;
                    // the chosen folder comes back to the activity's onActivityResult with request
                    // code 4010.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.addFlags(2);
                    activity.startActivityForResult(intent, 4010);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                try {
                    Dialog dialog = activity.storageAccessDialog;
                    if (dialog != null && dialog.isShowing()) {
                        activity.storageAccessDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
