/*
 * Handles clicks on the buttons of the video-privacy dialogs, with type choosing the action. Types
 * 0 and 1 dismiss permissionDialog and undo the flag that PrivacyVideosOpener sets for the same
 * dialogPath: flagF for oldGallerySmartFolder, flagE for documentsAppDir. Type 1 also disables the
 * host's add button and pushes a PermissionVideoFragment. Type 2 posts a PrivacyVideosOpener for
 * the first request 250 ms later, and types above 3 post one for a reselect. Type 3 only dismisses
 * reselectDialog.
 */
package app.privacy2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.fragments.PrivacyVideosFragment;
import app.gallery.ui.MediaUtils;

public final class PrivacyVideosClickListener implements View.OnClickListener {
    public final int type;
    public final PrivacyVideosFragment fragment;


    public PrivacyVideosClickListener(PrivacyVideosFragment privacyVideosFragment, int i) {
        this.type = i;
        this.fragment = privacyVideosFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                this.dismissPermissionDialog(v);
                return;
            case 1:
                this.cancelPermissionDialog(v);
                return;
            case 2:
                this.openFolderPickerDelayed(v);
                return;
            case 3:
                this.dismissReselectDialog(v);
                return;
            default:
                this.reopenFolderPickerDelayed(v);
                return;
        }
    }

    private void dismissPermissionDialog(View view) {
        fragment.permissionDialog.dismiss();
        // Any other dialogPath leaves both flags unchanged.
        if (fragment.dialogPath.equals(fragment.oldGallerySmartFolder.getAbsolutePath())) {
            MediaUtils.flagF = false;
        } else if (fragment.dialogPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
            MediaUtils.flagE = false;
        }
    }

    private void cancelPermissionDialog(View view) {
        fragment.permissionDialog.dismiss();
        fragment.isDialogCancellable = false;
        if (fragment.dialogPath.equals(fragment.oldGallerySmartFolder.getAbsolutePath())) {
            MediaUtils.flagF = false;
        } else if (fragment.dialogPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
            MediaUtils.flagE = false;
        }
        ((PrivacyListActivity) fragment.host).toggleAddButton(false);
        // fragment.host must be a PrivacyListActivity; this cast and the one before it sit outside
        // the try, so a wrong host throws from onClick.
        PrivacyListActivity activity = (PrivacyListActivity) fragment.host;
        // The fragment's current oldFolderSelected value is read here and passed to newInstance,
        // so the new page starts with that choice.
        boolean oldFolderSelected = fragment.oldFolderSelected;
        try {
            // The tag is the class name, so both currentFragmentName and the back-stack entry use
            // it.
            activity.currentFragmentName = (activity.passwordFragment = PermissionVideoFragment.newInstance(oldFolderSelected)).getClass().getName();
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // adds the fragment into the root layout
            transaction.add(R.id.root_layout, activity.passwordFragment, null);
            // add keeps the current fragment beneath the new one, and this back-stack name lets a
            // back press remove it again.
            transaction.addToBackStack(activity.currentFragmentName);
            transaction.commit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void openFolderPickerDelayed(View view) {
        // The opener runs on the main thread at least 250 ms after this click returns, not during
        // it.
        new Handler(Looper.getMainLooper()).postDelayed(new PrivacyVideosOpener(fragment, 0), 250);
    }

    private void dismissReselectDialog(View view) {
        fragment.reselectDialog.dismiss();
    }

    private void reopenFolderPickerDelayed(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(new PrivacyVideosOpener(fragment, 1), 250);
    }
}
