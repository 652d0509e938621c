/*
 * Clears the isDialogOpen flag on the screen whose dialog was cancelled, with mode choosing which
 * activity class the owner is cast to.
 */
package app.gallery.ui2;

import android.content.DialogInterface;

import app.common.DialogOwner;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final DialogOwner target;
	public final int mode;

	public DialogCancelListener(DialogOwner owner, int mode) {
		this.mode = mode;
		target = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		switch (mode) {
			case 0: {
				try {
					((FullscreenActivity) target).isDialogOpen = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case 1: {
				((GalleryFoldersActivity) target).isDialogOpen = false;
				break;
			}

			// Any mode other than 0 and 1 casts to ImageDisplayActivity; only mode 0 catches a
			// failed cast.
			default: {
				((ImageDisplayActivity) target).isDialogOpen = false;
				break;
			}
		}
	}
}
