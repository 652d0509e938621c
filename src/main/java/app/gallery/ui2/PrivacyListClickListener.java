/*
 * Handles clicks on the privacy list screen, with the action fixed by the type given at
 * construction. Type 0 opens ImagesVideosFoldersToVaultActivity for a result when the picture or
 * video tab is selected. Type 1 shows the same reset-password prompt as the vault screen, with its
 * own helper type codes. Any other type dismisses a showing progress dialog and, for each media
 * kind whose database tree file is missing, gives the activity's progress views to the matching
 * fragment and makes them visible. All state lives on the activity, which this listener reads and
 * changes in place.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.fragments.PrivacyPicturesFragment;
import com.velradex.gallery.smart.fragments.PrivacyVideosFragment;

public final class PrivacyListClickListener implements View.OnClickListener {
    public final int type;
    public final PrivacyListActivity activity;

    public PrivacyListClickListener(PrivacyListActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                try {
                    Intent intent;
                    // Tabs 0 and 1 open the same screen and differ only in the tabPosition extra
                    // passed below.
                    if (activity.tabPosition == 0) {
                        // The flags are set before startActivityForResult, so they already hold
                        // when this activity's lifecycle callbacks run for the switch.
                        activity.isPaused = false;
                        activity.isGoingToNextActivity = true;
                        intent = new Intent(activity, ImagesVideosFoldersToVaultActivity.class);
                    } else if (activity.tabPosition == 1) {
                        activity.isPaused = false;
                        activity.isGoingToNextActivity = true;
                        intent = new Intent(activity, ImagesVideosFoldersToVaultActivity.class);
                    } else {
                        // Any other tab index leaves without launching anything.
                        return;
                    }
                    intent.putExtra("tabPosition", activity.tabPosition);
                    // Request code 100 identifies this launch when its result comes back.
                    activity.startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                // Ask the user whether the forgotten password should be reset
                try {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                    }
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view1 = inflater.inflate(R.layout.layout_password_change_dialog, null);
                    TextView dialogTextTxt = view1.findViewById(R.id.dialog_text);
                    TextView changeTxt = view1.findViewById(R.id.change_password_text);
                    TextView cancelTxt = view1.findViewById(R.id.remove_password_text);
                    changeTxt.setText(activity.getString(R.string.reset_small_case));
                    cancelTxt.setText(activity.getString(R.string.cancel));
                    dialogTextTxt.setText(activity.getString(R.string.forgot_password_want_to_reset));
                    changeTxt.setTextColor(activity.getResources().getColor(R.color.white));
                    // This screen uses colorPos; it must index MediaUtils.materialColors, or the
                    // catch swallows the error and the prompt is never scheduled.
                    cancelTxt.setTextColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
                    dialog.setContentView(view1);
                    final Handler h11 = new Handler(Looper.getMainLooper());
                    // Same 250 ms main-thread post as in the vault screen, but with runnable type
                    // 12, dismiss type 10 and ClickActionListener type 4 passed to the shared
                    // helpers.
                    h11.postDelayed(new DialogRunnable(dialog, 12), 250);
                    cancelTxt.setOnClickListener(new DialogDismissClickListener(dialog, 10));
                    changeTxt.setOnClickListener(new ClickActionListener(4, activity, dialog));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                // isShowing is checked so dismiss is only called on a dialog that is on screen.
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                // Pictures and videos are checked separately: with the image tree file missing and
                // the video one present, only the pictures progress views are shown.
                if (!activity.imagesDbTreeFile.exists()) {
                    PrivacyPicturesFragment picturesFragment = activity.picturesFragment;
                    LinearLayout tabBar = activity.moveOptionsLayout;
                    TextView textProgress = activity.moveStatusText;
                    try {
                        // The fragment's views are filled only while still null, so views it
                        // already holds are kept; the activity's own views are then made visible
                        // either way.
                        if (picturesFragment.progressBarLayout == null) {
                            picturesFragment.progressBarLayout = tabBar;
                        }
                        if (tabBar != null) {
                            tabBar.setVisibility(View.VISIBLE);
                        }
                        if (picturesFragment.progressText == null) {
                            picturesFragment.progressText = textProgress;
                        }
                        if (textProgress != null) {
                            textProgress.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // A null picturesFragment lands here and is only logged, so the video
                        // check below still runs.
                        e.printStackTrace();
                    }
                }
                if (!activity.videosDbTreeFile.exists()) {
                    PrivacyVideosFragment videosFragment = activity.videosFragment;
                    LinearLayout moveOptionsLayout = activity.videosTabBar;
                    TextView statusText = activity.encryptionStatusText;
                    try {
                        if (videosFragment.progressText == null) {
                            videosFragment.progressText = statusText;
                        }
                        if (videosFragment.progressBarLayout == null) {
                            videosFragment.progressBarLayout = moveOptionsLayout;
                        }
                        // Unlike the pictures branch, visibility is set through the fragment's
                        // fields, so it reaches whichever views the fragment already held.
                        if (videosFragment.progressBarLayout != null) {
                            videosFragment.progressBarLayout.setVisibility(View.VISIBLE);
                        }
                        if (videosFragment.progressText != null) {
                            videosFragment.progressText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
