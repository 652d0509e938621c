package app.common;

import android.view.View;

import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;
import com.velradex.gallery.smart.fragments.PictureFragment;
import com.velradex.gallery.smart.fragments.VideoFragment;

import androidx.recyclerview.widget.p0_2;
import app.gallery.ui2.MediaFileTask;
import permissions.PermissionHelper;

/**
 * Button clicks, chosen by mode: 7 and 9 close the wrong-folder dialog of the bin viewer and of
 * the folder-to-vault screen, 8 shows the video viewer's info, 10 and 11 ask again for storage
 * access from the pictures and videos tabs and load the folders once it is there.
 */
public final class ClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 7: {
                FullScreenBinFilesActivity activity = (FullScreenBinFilesActivity) target;
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                return;
            }
            case 8:
                ((MediaFileTask) target).activity.showInfoDialog();
                return;
            case 9: {
                ImagesVideosFoldersToVaultActivity activity = (ImagesVideosFoldersToVaultActivity) target;
                if (activity.reselectDialog != null && activity.reselectDialog.isShowing()) {
                    activity.reselectDialog.dismiss();
                }
                return;
            }
            case 10: {
                PictureFragment fragment = (PictureFragment) target;
                PermissionHelper.requestStoragePermission(fragment.requireActivity(), new p0_2(fragment, 5));
                return;
            }
            case 11: {
                VideoFragment fragment = (VideoFragment) target;
                PermissionHelper.requestStoragePermission(fragment.requireActivity(), new p0_2(fragment, 6));
                return;
            }
            default:
                return;
        }
    }
}
