/*
 * Reports a finished VaultMoveTask4 back to its activity. Type 0 shows the success state and, when
 * the activity's item list is empty, schedules type 1 after 500 ms. Any other type returns
 * RESULT_OK with the operation details and finishes the activity.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.velradex.gallery.smart.R;

public final class MoveOutResultTask implements Runnable {

    public final int type;

    public final VaultMoveTask4 task;

    public MoveOutResultTask(VaultMoveTask4 moveOutTask, int i) {
        this.type = i;
        this.task = moveOutTask;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.task.progressLayout.setVisibility(View.GONE);
                // everything was moved out: close the screen shortly after
                if (this.task.activity.items.size() == 0) {
                    // new Handler() binds to the calling thread's looper, so this must run on a
                    // thread that has one, such as the UI thread that owns the views touched
                    // below.
                    new Handler().postDelayed(new MoveOutResultTask(this.task, 1), 500L);
                }
                if (this.task.activity.progressDialog.isShowing()) {
                    this.task.activity.progressDialog.dismiss();
                }
                this.task.activity.pinKeyboard.show();
                this.task.activity.viewText.setVisibility(View.GONE);
                this.task.activity.errorText.setText(this.task.activity.getString(R.string.files_moved_out_success));
                return;
            default:
                Intent intent = new Intent();
                // The extras are read from the activity at the moment it finishes, not when the
                // move ended.
                intent.putExtra("encrypt_operation", this.task.activity.encryptOperation);
                intent.putExtra("isDeleted", this.task.activity.isDeleted);
                intent.putExtra("tabPosition", this.task.activity.tabPosition);
                intent.putExtra("activityFinished", true);
                this.task.activity.setResult(Activity.RESULT_OK, intent);
                this.task.activity.finish();
                return;
        }
    }
}
