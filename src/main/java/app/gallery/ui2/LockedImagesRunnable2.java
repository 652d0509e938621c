/*
 * Runs work for LockedImagesActivity, reached through a VaultMoveTask4 holder, by mode. Mode 0
 * hides the progress layout and dialog, then shows the PIN keyboard and the moved-out message.
 * When no items remain, it also schedules mode 1 after 500 ms. Any other mode returns RESULT_OK
 * with the operation, deletion and tab extras and finishes the activity.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.LockedImagesActivity;

public final class LockedImagesRunnable2 implements Runnable {
    public final int mode;
    public final VaultMoveTask4 holder;

    public LockedImagesRunnable2(VaultMoveTask4 lockedImagesHolder, int i) {
        this.mode = i;
        this.holder = lockedImagesHolder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                holder.progressLayout.setVisibility(View.GONE);
                LockedImagesActivity lockedActivity = holder.activity;
                if (lockedActivity.items.size() == 0) {
                    // A Handler built without arguments uses the calling thread's looper, so mode
                    // 0 must run on a looper thread; the rest of this branch still runs before the
                    // delayed finish.
                    new Handler().postDelayed(new LockedImagesRunnable2(holder, 1), 500);
                }
                if (lockedActivity.progressDialog.isShowing()) {
                    lockedActivity.progressDialog.dismiss();
                }
                lockedActivity.pinKeyboard.show();
                lockedActivity.viewText.setVisibility(View.GONE);
                lockedActivity.errorText.setText(lockedActivity.getString(R.string.files_moved_out_success));
                return;
            }
            default: {
                int requestCode = VaultMoveTask4.DEFAULT_MODE;
                Intent intent = new Intent();
                LockedImagesActivity lockedActivity = holder.activity;
                intent.putExtra("encrypt_operation", lockedActivity.encryptOperation);
                intent.putExtra("isDeleted", lockedActivity.isDeleted);
                intent.putExtra("tabPosition", lockedActivity.tabPosition);
                intent.putExtra("activityFinished", true);
                lockedActivity.setResult(Activity.RESULT_OK, intent);
                lockedActivity.finish();
                return;
            }
        }
    }
}
