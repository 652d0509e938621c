/*
 * Handles clicks in FullScreenVideoActivity, with the constructor's mode choosing the action. The
 * actions are opening the permission fragment, posting a delayed FullScreenRunnable, asking for SD
 * card access for the current video, focusing the name field, or opening the system folder picker.
 * Most branches first dismiss one of the activity's dialogs.
 */
package app.gallery.ui2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;

import app.privacy2.PermissionVideoFragment;

public final class FullScreenClickListener2 implements
        View.OnClickListener {

    public final FullScreenVideoActivity activity;
    public final int mode;

    public FullScreenClickListener2(FullScreenVideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                activity.dialog2.dismiss();
                PermissionVideoFragment videoFragment;
                // The fragment receives the activity's isSeeking value as it is at click time.
                videoFragment = PermissionVideoFragment.newInstance(activity.isSeeking);
                activity.isPermissionDialog = true;
                // The back stack entry is named after the fragment class. That name is kept in
                // backStackName so the same entry can later be found or popped by name.
                activity.backStackName = videoFragment.getClass().getName();
                FragmentManager manager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.root_layout, videoFragment);
                transaction.addToBackStack(activity.backStackName);
                transaction.commit();
                break;
            case 1:
                // Modes 1 and 3 both wait 250 ms on the main looper before running
                // FullScreenRunnable, with mode 5 here and mode 8 for case 3.
                new Handler(Looper.getMainLooper()).postDelayed(new FullScreenRunnable(activity, 5), 250);
                break;
            case 2:
                if (activity.deleteDialog != null && activity.deleteDialog.isShowing()) {
                    activity.deleteDialog.dismiss();
                }
                // The video passed is the one at the ViewPager's current index in videoList, so
                // the list and the pager pages must stay in the same order.
                activity.grantSdCard(activity.videoList.get(activity.viewPager.getCurrentItem()));
                break;
            case 3:
                new Handler(Looper.getMainLooper()).postDelayed(new FullScreenRunnable(activity, 8), 250);
                break;
            case 4:
                try {
                    // Making the field focusable in touch mode first lets requestFocus succeed
                    // when the click comes from a touch.
                    activity.nameInput.setFocusableInTouchMode(true);
                    activity.nameInput.setFocusable(true);
                    activity.nameInput.requestFocus();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 5:
                try {
                    if (activity.dialog != null && activity.dialog.isShowing()) {
                        activity.dialog.dismiss();
                    }
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The picker's result comes back to the activity's onActivityResult with
                    // request code 4010.
                    activity.startActivityForResult(intent, 4010);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                // Any mode other than 0 to 5 only dismisses the dialog, and only if it is showing.
                try {
                    if (activity.dialog != null && activity.dialog.isShowing()) {
                        activity.dialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
