/*
 * Shows activity.loadingView, loads both folder lists on AsyncTask's worker thread into this
 * task's fields, then on the main thread hides the overlay, copies the lists into the activity,
 * refreshes its adapters and opens a folder. The load uses the activity's contentSortString and
 * folderSortOrder as they stand when the work runs.
 */
package app.gallery.ui2;

import android.os.AsyncTask;
import android.view.View;

import app.gallery.MediaFolderLoader;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;

import java.util.ArrayList;

/**
 * Reloads both tabs' albums behind the progress overlay, then opens the album at folderPath, or at
 * GalleryFoldersActivity.selectedFolderPath when folderPath is null (a folder whose access was
 * just granted, see GalleryFoldersCallback).
 */
public final class ProgressLoadTask extends AsyncTask<Void, Void, Void> {
    public final GalleryFoldersActivity activity;
    public final String folderPath;
    /**
     * Stays null when its load fails; a null leaves that tab's list in the activity untouched.
     */
    public ArrayList<ImageFolder> pictureFolders;
    public ArrayList<ImageFolder> videoFolders;

    public ProgressLoadTask(GalleryFoldersActivity activity, String folderPath) {
        this.activity = activity;
        this.folderPath = folderPath;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Picture folders load first: if that throws, the video load is skipped too, so both
        // fields stay null.
        try {
            MediaFolderLoader loader = new MediaFolderLoader(activity.getApplicationContext());
            pictureFolders = loader.loadSortedPictureFolders(activity.contentSortString, activity.folderSortOrder);
            videoFolders = loader.loadSortedVideoFolders(activity.contentSortString, activity.folderSortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Any exception here is only printed, and the steps after it are skipped.
        try {
            activity.loadingView.setVisibility(View.GONE);
            if (pictureFolders != null) {
                // The activity's list object is kept and only its contents are replaced.
                activity.imageFolders.clear();
                activity.imageFolders.addAll(pictureFolders);
                if (activity.imageFoldersAdapter != null) {
                    activity.imageFoldersAdapter.notifyDataSetChanged();
                }
            }
            if (videoFolders != null) {
                activity.videoFolders.clear();
                activity.videoFolders.addAll(videoFolders);
                if (activity.videoFoldersAdapter != null) {
                    activity.videoFoldersAdapter.notifyDataSetChanged();
                }
            }
            // Cleared even when one or both loads failed.
            activity.needsReload = false;
            GalleryFoldersActivity.prepareFolders(activity);
            activity.openFolder(folderPath != null ? folderPath : GalleryFoldersActivity.selectedFolderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
