/*
 * Handles clicks on the folder screen's dialogs, one branch per constructor action. Actions 0 and
 * 3 dismiss the permission and info dialogs. Action 1 dismisses the permission dialog and adds a
 * PermissionVideoFragment over the root layout, and action 2 dismisses the confirm dialog if it is
 * showing and reveals the loading view. Any other action clears the can_request_ads flag and opens
 * the consent SDK's privacy options form, handing this listener and the preferences to
 * AdsConsentListener.
 */
package app.gallery.ui2;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.privacy2.PermissionVideoFragment;
import com.google.android.ump.UserMessagingPlatform;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.application.GallerySmartApplication;

public final class GalleryFoldersClickListener2 implements View.OnClickListener {
    public final int action;

    public final GalleryFoldersActivity activity;

    public GalleryFoldersClickListener2(GalleryFoldersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.permissionDialog.dismiss();
                break;
            case 1:
                activity.permissionDialog.dismiss();
                // The flag is raised before the transaction is committed, so it already reads true
                // while the fragment is being added.
                activity.isPermissionFragmentShown = true;
                PermissionVideoFragment fragment = PermissionVideoFragment.newInstance(activity.permissionVideoType);
                activity.fragmentTag = fragment.getClass().getName();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.root_layout, fragment);
                // The fragment's class name serves as both the stored tag and the back-stack entry
                // name, so popping the back stack by that name removes this fragment.
                fragmentTransaction.addToBackStack(activity.fragmentTag);
                fragmentTransaction.commit();
                break;
            case 2:
                if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
                    activity.confirmDialog.dismiss();
                }
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                activity.infoDialog.dismiss();
                break;
            default:
                SharedPreferences sharedPreferences;
                try {
                    sharedPreferences = com.bumptech.glide.f_2.o(activity.getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("can_request_ads", false);
                    // apply() changes the in-memory value at once and writes to disk in the
                    // background.
                    editor.apply();
                    GallerySmartApplication.instance.consentManager.getClass();
                    AdsConsentListener listener = new AdsConsentListener(this, sharedPreferences);
                    // Asks the consent SDK for fresh consent information
                    UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
                } catch (Exception e) {
                    // Any failure here is logged, and the click has no further effect.
                    e.printStackTrace();
                }
                break;
        }
    }
}
