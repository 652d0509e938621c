/*
 * Dispatches broadcasts according to the type fixed at construction, which also decides what class
 * the target object is cast to. Type 4 sorts the actions "stop", "app_exist" and "pause". Types 5
 * to 8 and every other value handle the "MOVE" action for one activity each. That handling copies
 * the image and video moving flags into static fields of GalleryFoldersActivity and updates the
 * activity's progress bar and text. It then either sets up the progress maximum or marks moving
 * done and passes the completed flag to the activity's finishing routine.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener;

import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;

public final class DispatchReceiver extends BroadcastReceiver{

	/**
	 * The values used here are 4 for control actions, 5 for FullScreenVideoActivity, 6 for
	 * FullscreenActivity, 7 for GalleryFoldersActivity and 8 for ImageDisplayActivity; any other
	 * value, including 0, uses PrivacyListActivity.
	 */
	public final int type;
	public final Object target;

	public DispatchReceiver(Object target, int type){
		this.type = type;
		this.target = target;
	}

	@Override
	public final void onReceive(Context context, Intent intent){
		switch (type){
			case 4: String action = intent.getAction();
				byte c = -1;
				// This is the expanded form of a switch on a string: it matches on the hash first
				// and then confirms with equals, because different strings can share a hash. For
				// any other action, c stays -1.
				switch (action.hashCode()){
					case 3540994: if (action.equals("stop")) c = 0;
						break;
					case 1829727065: if (action.equals("app_exist")) c = 1;
						break;
					case 106440182: if (action.equals("pause")) c = 2;
						break;
				}

				switch (c){
					case 0:
					case 1:
					case 2:
				}

				break;

			// The try makes any exception, such as a ClassCastException when target is not the
			// expected activity, print a stack trace instead of leaving onReceive.
			case 5: try{ if (intent.getAction().equals("MOVE")){
				boolean completed = intent.getBooleanExtra("Completed", false);
				// These static flags are overwritten on every MOVE broadcast, and an extra that is
				// missing resets a flag to false.
				GalleryFoldersActivity.imagesMovingDone = intent.getBooleanExtra("imagesMovingDone", false);
				GalleryFoldersActivity.videosMovingDone = intent.getBooleanExtra("videosMovingDone", false);
				// When the extra is absent, the count defaults to -1.
				int totalFilesCount = intent.getIntExtra("totalFilesCount", -1);
				((FullScreenVideoActivity)target).movedCount = intent.getIntExtra("doneFilesCount", -1);
				// When setMaxProgress is true, only the bar maximum and the text are set. For
				// example, a total of 12 with 0 done shows "Total progress: 0/12". Otherwise the
				// update is treated as a finishing step.
				boolean setVideosCount = intent.getBooleanExtra("setMaxProgress", false);
				if (setVideosCount){
					((FullScreenVideoActivity)target).lastPosition = totalFilesCount;
					((FullScreenVideoActivity)target).progressBar.setMax(((FullScreenVideoActivity)target).lastPosition);
					((FullScreenVideoActivity)target).progressText.setText("Total progress: " + ((FullScreenVideoActivity)target).
						movedCount + "/" + ((FullScreenVideoActivity)target).lastPosition);
				}else {
					// movingDone is set even when completed is false, and the completed flag is
					// left for updateMoveProgress to act on.
					GalleryFoldersActivity.movingDone = true;
					FullScreenVideoActivity.updateMoveProgress((FullScreenVideoActivity)target, completed);

				}
			}
			}catch(Exception e) {
				e.printStackTrace();
			}
				break;
			// Same flow as type 5, except the total is stored in the activity's totalCount field.
			case 6: try{ if (intent.getAction().equals("MOVE")){
				boolean completed = intent.getBooleanExtra("Completed", false);
				GalleryFoldersActivity.imagesMovingDone = intent.getBooleanExtra("imagesMovingDone", false);
				GalleryFoldersActivity.videosMovingDone = intent.getBooleanExtra("videosMovingDone", false);
				int totalFilesCount = intent.getIntExtra("totalFilesCount", -1);
				((FullscreenActivity)target).movedCount = intent.getIntExtra("doneFilesCount", -1);
				boolean setVideosCount = intent.getBooleanExtra("setMaxProgress", false);
				if (setVideosCount){
					((FullscreenActivity)target).totalCount = (totalFilesCount);
					((FullscreenActivity)target).progressBar.setMax(((FullscreenActivity)target).totalCount);
					((FullscreenActivity)target).progressText.setText("Total progress: " + ((FullscreenActivity)target).
						movedCount + "/" + ((FullscreenActivity)target).totalCount);
				}else {
					GalleryFoldersActivity.movingDone = true;
					FullscreenActivity.updateMoveProgress((FullscreenActivity)target, completed);

				}
			}
			}catch(Exception e) {
				e.printStackTrace();
			}
				break;
			// Unlike the other branches, both counts default to 0 and are stored directly on the
			// activity, and the maximum is applied to two progress bars.
			case 7: try{ if (intent.getAction().equals("MOVE")){
				boolean completed = intent.getBooleanExtra("Completed", false);
				GalleryFoldersActivity.imagesMovingDone = intent.getBooleanExtra("imagesMovingDone", false);
				GalleryFoldersActivity.videosMovingDone = intent.getBooleanExtra("videosMovingDone", false);
				((GalleryFoldersActivity)target).totalFilesCount = intent.getIntExtra("totalFilesCount", 0);
				((GalleryFoldersActivity)target).doneFilesCount = intent.getIntExtra("doneFilesCount", 0);
				boolean setVideosCount = intent.getBooleanExtra("setMaxProgress", false);
				if (setVideosCount){
					((GalleryFoldersActivity)target).progressBar.setMax(((GalleryFoldersActivity)target).totalFilesCount);
					((GalleryFoldersActivity)target).overallProgressBar.setMax(((GalleryFoldersActivity)target).totalFilesCount);
					((GalleryFoldersActivity)target).progressText.setText("Total progress: " + ((GalleryFoldersActivity)target).
						doneFilesCount + "/" + ((GalleryFoldersActivity)target).totalFilesCount);
				}else {
				GalleryFoldersActivity.movingDone = true;
					GalleryFoldersActivity.onMoveFinished((GalleryFoldersActivity)target, completed);
				}
			}
			}catch(Exception e) {
				e.printStackTrace();
			}
				break;
			// This branch has no outer try, so an exception from getAction or the casts leaves
			// onReceive. The finishing work is done inline here instead of in a static helper.
			case 8: if (intent.getAction().equals("MOVE")){
				boolean completed = intent.getBooleanExtra("Completed", false);
				GalleryFoldersActivity.imagesMovingDone = intent.getBooleanExtra("imagesMovingDone", false);
				GalleryFoldersActivity.videosMovingDone = intent.getBooleanExtra("videosMovingDone", false);
				int totalFilesCount = intent.getIntExtra("totalFilesCount", -1);
				((ImageDisplayActivity)target).doneCount = intent.getIntExtra("doneFilesCount", -1);
				boolean setVideosCount = intent.getBooleanExtra("setMaxProgress", false);
				if (setVideosCount){
					((ImageDisplayActivity)target).totalCount = (totalFilesCount);
					((ImageDisplayActivity)target).progressBar.setMax(totalFilesCount);
					((ImageDisplayActivity)target).progressText.setText("Total progress: " + ((ImageDisplayActivity)target).
						doneCount + "/" + ((ImageDisplayActivity)target).totalCount);
				}else {
					GalleryFoldersActivity.movingDone = true;
					try{
						((ImageDisplayActivity)target).progressText.setText("Total progress: " + ((ImageDisplayActivity)target).
							doneCount + "/" + ((ImageDisplayActivity)target).totalCount);
						((ImageDisplayActivity)target).progressBar.setProgress(((ImageDisplayActivity)target).doneCount);
						// On completion, the dialog is dismissed only if it exists and is showing,
						// a toast is shown, and three flags are written to preferences, with apply
						// after each put.
						if (completed){
							if (((ImageDisplayActivity)target).progressDialog != null && ((ImageDisplayActivity)target).progressDialog.isShowing())
								((ImageDisplayActivity)target).progressDialog.dismiss();
							Toast.makeText(((ImageDisplayActivity)target), "Files moved Successfully",
								Toast.LENGTH_LONG)
								.
									show();
							GalleryFoldersActivity.movingDone = true;
							((ImageDisplayActivity)target).prefsEditor.putBoolean("oldPrivacyDataCompleted", true);
							((ImageDisplayActivity)target).prefsEditor.apply();
							((ImageDisplayActivity)target).prefsEditor.putBoolean("imagesMovingDone", GalleryFoldersActivity.imagesMovingDone);
							((ImageDisplayActivity)target).prefsEditor.apply();
							((ImageDisplayActivity)target).prefsEditor.putBoolean("videosMovingDone", GalleryFoldersActivity.videosMovingDone);
							((ImageDisplayActivity)target).prefsEditor.apply();
						}
					} catch (Exception e){
						e.printStackTrace();
					}

				}
			}
				break;
			// Covers every type not matched above, using the PrivacyListActivity fields and its
			// onMoveFinished routine.
			default: try{ if (intent.getAction().equals("MOVE")){
				boolean completed = intent.getBooleanExtra("Completed", false);
				GalleryFoldersActivity.imagesMovingDone = intent.getBooleanExtra("imagesMovingDone", false);
				GalleryFoldersActivity.videosMovingDone = intent.getBooleanExtra("videosMovingDone", false);
				int totalFilesCount = intent.getIntExtra("totalFilesCount", -1);
				((PrivacyListActivity)target).movedCount = intent.getIntExtra("doneFilesCount", -1);
				boolean setVideosCount = intent.getBooleanExtra("setMaxProgress", false);
				if (setVideosCount){
					((PrivacyListActivity)target).totalMoveCount = (totalFilesCount);
					((PrivacyListActivity)target).moveProgressBar
						.setMax(((PrivacyListActivity)target).totalMoveCount);
					((PrivacyListActivity)target).totalProgressText.setText("Total progress: " + ((PrivacyListActivity)target).
						movedCount + "/" + ((PrivacyListActivity)target).totalMoveCount);
				}else {
					GalleryFoldersActivity.movingDone = true;
					PrivacyListActivity.onMoveFinished((PrivacyListActivity)target, completed);
				}
			}
			}catch(Exception e) {
				e.printStackTrace();
			}
				break;
		}
	}

}
