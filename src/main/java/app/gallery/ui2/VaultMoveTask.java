/*
 * Moves the selected pictures or videos of an ImageDisplayActivity into the vault as an AsyncTask.
 * onPreExecute sets up the activity's progress dialog on the UI thread. doInBackground then runs
 * collectMedia, which counts the items that can be moved and prepares the vault database for the
 * SDK level. It moves each selected internal-storage item and publishes a percentage, which
 * onProgressUpdate passes to the circular bar. onPostExecute hands the moved items to finishMove,
 * which removes them from the activity's lists, resets selection and toolbar, and schedules a
 * UiActionRunnable. Work is shared through activity fields such as moveCount, selectedPaths and
 * the media lists, and through MediaUtils.flagB, which is raised for the move and lowered
 * afterwards.
 */
package app.gallery.ui2;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.gallery.ui.MediaUtils;
import app.privacy.MediaDatabase;
import app.privacy.PrivacyDbHelper;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.main_dialog.progressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

// Mode 0 moves the selected pictures into the vault, any other mode moves the selected videos.
public final class VaultMoveTask extends AsyncTask {
    public final ImageDisplayActivity activity;
    /**
     * Set only by the constructors. The one-argument form gives 0, and the form taking an extra
     * Object gives 1.
     */
    public int mode;
    /**
     * These view fields are filled in onPreExecute and stay null until it runs, so updateProgress
     * depends on that step coming first.
     */
    public CircularProgressBar progressBar;
    /**
     * Kept as a float so that progress / moveCount divides as a fraction rather than as an
     * integer.
     */
    public float progress;
    public FrameLayout progressLayout;
    public LinearLayout dialogContent;

    /**
     * Runs on the worker thread and returns the items actually moved. If an exception is thrown
     * before the list is created, it returns null, and finishMove then does nothing.
     */
    public final ArrayList collectMedia() {
        int mode = this.mode;
        ImageDisplayActivity activity = this.activity;
        ArrayList arrayList = null;
        switch (mode) {
            case 0: {
                try {
                    progress = 0;
                    activity.moveCount = 0;
                    // In the "All Pictures" album only selected paths under /storage/emulated/ are
                    // counted, matching the items the loop below will really move, so the
                    // percentage can reach 100. For example, 5 selected with 2 on a card gives
                    // moveCount 3 and progress 33, 66, 100. In other albums the whole selection is
                    // counted.
                    if (activity.albumName.equals("All Pictures")) {
                        // only files on internal storage can be moved
                        for (int i = 0; i < activity.selectedPaths.size(); i++) {
                            if (((String) activity.selectedPaths.get(i)).contains("/storage/emulated/")) {
                                activity.moveCount++;
                            }
                        }
                    } else
                        activity.moveCount = activity.selectedPaths.size();

                    // On API 30 and up the PrivacyDbHelper copy is used, and documentsDbFile and
                    // privateDbFile are recorded on the activity for the per-item move. Older
                    // versions copy a MediaDatabase from assets instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.imagesDbHelper = new PrivacyDbHelper(activity, 0, "images_db");
                        activity.imagesDbHelper.copyAssetDatabase();
                        String key_images = "/images";
                        String key = "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS";
                        String destinationDbName = "images_db";
                        String key1 = key + key_images + "/" + destinationDbName;
                        activity.documentsDbFile = new File(Environment.DIRECTORY_DOCUMENTS, activity.getString(R.string.app_name) + "/DoNotRemoveFolder/"
                                + key1);
                        activity.privateDbFile = new File(activity.getExternalFilesDir(null).getAbsolutePath()
                                 + "/privacy_images/" + destinationDbName);
                    } else {
                        activity.imagesDatabase = new MediaDatabase(activity, 0, "images_db");
                        try {
                            activity.imagesDatabase.copyDatabaseFromAssets();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // These flags are raised before any file is touched. flagB is lowered again
                    // only in finishMove, and only when the result is non-null.
                    MediaUtils.flagB = true;
                    activity.vaultUpdated = true;
                    activity.imagesMoved = true;
                    arrayList = new ArrayList<>();
                    // Selection is read from each item's selected flag, not from selectedPaths,
                    // which served only for the count above.
                    for (int i = 0; i < activity.pictures.size(); i++) {
                        if (((PicturePOJO) activity.pictures.get(i)).selected) {
                            try {
                                if (((PicturePOJO) activity.pictures.get(i)).picturePath.contains("/storage/emulated/")) {
                                    // The API 30 path and the legacy path receive the same
                                    // activity and item. Only the method called differs.
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        activity.moveImageToVault(activity,
                                                ((PicturePOJO) activity.pictures.get(i)));
                                    } else {
                                        activity.moveToVaultLegacy(activity,
                                                ((PicturePOJO) activity.pictures.get(i)));
                                    }
                                    arrayList.add(((PicturePOJO) activity.pictures.get(i)));
                                    progress++;
                                    // The percentage is truncated to an int. For example, 2 of 3
                                    // gives (2/3)*100 = 66.
                                    publishProgress(new Integer[]{(int) ((progress / activity.moveCount) * 100)});
                                } else {
                                    // The toast is posted to the UI thread because this loop runs
                                    // in the background. One toast is shown for each selected item
                                    // outside internal storage.
                                    activity.runOnUiThread(() -> Toast.makeText(activity, "Not possible for sd card files..", Toast.LENGTH_SHORT).show());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return arrayList;
            }
            // This branch mirrors the picture branch for activity.videos, using "All Videos", the
            // videos database names, and type 2 for PrivacyDbHelper and type 1 for MediaDatabase.
            default: {
                String key, destinationDbName, key1;
                try {
                    progress = 0;
                    MediaUtils.flagB = true;
                    activity.vaultUpdated = true;
                    activity.videosMoved = true;
                    activity.moveCount = 0;
                    if (activity.albumName.equals("All Videos")) {
                        // only files on internal storage can be moved
                        for (int i = 0; i < activity.selectedPaths.size(); i++) {
                            if (((String) activity.selectedPaths.get(i)).contains("/storage/emulated/")) {
                                activity.moveCount++;
                            }
                        }
                    } else {
                        activity.moveCount = activity.selectedPaths.size();
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.videosDbHelper = new PrivacyDbHelper(activity, 2, "videos_db");
                        activity.videosDbHelper.copyAssetDatabase();
                        String key_videos = "/videos";
                        key = "DNJ78659BKB4EKB87BJHBJB78VJHVJ";
                        destinationDbName = "videos_db";
                        key1 = key + key_videos + "/" + destinationDbName;
                        activity.documentsDbFile = new File(Environment.DIRECTORY_DOCUMENTS, activity.getString(R.string.app_name)
                                + "/DoNotRemoveFolder/" + key1);
                        activity.privateDbFile = new File(activity.getExternalFilesDir(null).getAbsolutePath()
                                + "/privacy_videos/" + destinationDbName);
                    } else {
                        activity.videosDatabase = new MediaDatabase(activity, 1, "videos_db");
                        try {
                            activity.videosDatabase.copyDatabaseFromAssets();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    arrayList = new ArrayList<>();
                    for (int i = 0; i < activity.videos.size(); i++) {
                        if (((PicturePOJO) activity.videos.get(i)).selected) {
                            try {
                                if (((PicturePOJO) activity.videos.get(i)).picturePath.contains("/storage/emulated/")) {
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        activity.moveVideoToVault(activity,
                                                ((PicturePOJO) activity.videos.get(i)));
                                    } else {
                                        activity.moveToVaultLegacy(activity,
                                                ((PicturePOJO) activity.videos.get(i)));
                                    }
                                    arrayList.add(((PicturePOJO) activity.videos.get(i)));
                                    progress++;
                                    publishProgress(new Integer[]{(int) ((progress / activity.moveCount) * 100)});
                                } else {
                                    activity.runOnUiThread(() -> Toast.makeText(activity, "Not possible for sd card files..", Toast.LENGTH_SHORT).show());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return arrayList;
            }
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. A null result leaves the lists, selection and
     * flagB unchanged.
     */
    public final void finishMove(ArrayList result) {
        int mode = this.mode;
        ImageDisplayActivity activity = this.activity;
        switch (mode) {
            case 0: {
                if (result != null) {
                    try {
                        activity.vaultUpdated = true;
                        MediaUtils.flagB = false;
                        // moveCount is reset to the whole selection size here and then used only
                        // to pick the delay. For example, 30 selected gives 1000 ms and 120 gives
                        // 5000 ms.
                        activity.moveCount = activity.selectedPaths.size();
                        int index = 0;
                        // drop the moved items from the picture lists
                        for (int i = 0; i < result.size(); i++) {
                            // This search is repeated for each moved item, so positions shifted
                            // by an earlier removal are found again.
                            for (int j = 0; j < activity.pictures.size(); j++) {
                                if (((PicturePOJO) activity.pictures.get(j)).picturePath.equals(((PicturePOJO) result.get(i)).picturePath)) {
                                    index = j;
                                }
                            }
                            // The item is removed from pictures at the last matching index found.
                            // From displayedPictures only the first match is removed.
                            activity.pictures.remove(index);
                            activity.selectionMode = false;
                            ArrayList displayed = activity.displayedPictures;
                            for (int j = 0; j < displayed.size(); j++) {
                                if (((PicturePOJO) displayed.get(j)).picturePath.equals(((PicturePOJO) result.get(i)).picturePath)) {
                                    displayed.remove(j);
                                    break;
                                }
                            }
                        }
                        activity.selectionMode = false;
                        int delay = activity.moveCount < 50 ? 1000 : 5000;
                        activity.moveCount = 0;
                        // Handler() binds to the current thread's looper, which is the main thread
                        // in onPostExecute. UiActionRunnable receives this task and code 0.
                        new Handler().postDelayed(new UiActionRunnable(this, 0), delay);
                        // The adapter is told to leave selection mode and redraw, with the moved
                        // items already gone from the lists.
                        activity.adapter.setSelectionMode(activity.selectionMode);
                        activity.adapter.refresh();
                        activity.setSupportActionBar(activity.toolbar);
                        activity.toolbar.setTitle(activity.albumName);
                        activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
                        ActionBar actionBar = activity.getSupportActionBar();
                        Objects.requireNonNull(actionBar);
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        // The selections are cleared last, after every step above has read
                        // selectedPaths.
                        activity.selectedPaths.clear();
                        activity.selectedItems.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Unlike the picture branch, moveCount is not reset to the selection size here, so the
            // delay uses the count made in collectMedia.
            default: {
                if (result != null) {
                    MediaUtils.flagB = false;
                    try {
                        activity.toolbar.setTitle(activity.albumName);
                        ActionBar actionBar = activity.getSupportActionBar();
                        Objects.requireNonNull(actionBar);
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        int index = 0;
                        // drop the moved items from the video lists
                        for (int i = 0; i < result.size(); i++) {
                            for (int j = 0; j < activity.videos.size(); j++) {
                                if (((PicturePOJO) activity.videos.get(j)).picturePath.equals(((PicturePOJO) result.get(i)).picturePath)) {
                                    index = j;
                                }
                            }
                            // Same removal as for pictures: the last matching index in videos and
                            // the first match in displayedVideos.
                            activity.videos.remove(index);
                            ArrayList displayed = activity.displayedVideos;
                            for (int j = 0; j < displayed.size(); j++) {
                                if (((PicturePOJO) displayed.get(j)).picturePath.equals(((PicturePOJO) result.get(i)).picturePath)) {
                                    displayed.remove(j);
                                    break;
                                }
                            }
                            activity.selectionMode = false;
                        }
                        ActionBar homeActionBar = activity.getSupportActionBar();
                        Objects.requireNonNull(homeActionBar);
                        homeActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        int delay = activity.moveCount < 50 ? 1000 : 5000;
                        activity.moveCount = 0;
                        // Code 1 passes the video case to UiActionRunnable.
                        new Handler().postDelayed(new UiActionRunnable(this, 1), delay);
                        activity.adapter.setSelectionMode(activity.selectionMode);
                        activity.adapter.refresh();
                        activity.setSupportActionBar(activity.toolbar);
                        activity.toolbar.setTitle(activity.albumName);
                        activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
                        ActionBar toolbarActionBar = activity.getSupportActionBar();
                        Objects.requireNonNull(toolbarActionBar);
                        toolbarActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        activity.selectedPaths.clear();
                        activity.selectedItems.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Both modes set the bar to the first value published.
     */
    public final void updateProgress(Integer... integerArr) {
        switch (this.mode) {
            case 0: {
                progressBar.setProgress(integerArr[0]);
                break;
            }
            default: {
                progressBar.setProgress(integerArr[0]);
                break;
            }
        }
    }

    /**
     * Defaults to mode 0, the picture move.
     */
    public VaultMoveTask(ImageDisplayActivity imageDisplayActivity) {
        this(imageDisplayActivity, 0);
    }

    public VaultMoveTask(ImageDisplayActivity imageDisplayActivity, int mode) {
        super();
        this.mode = mode;
        this.activity = imageDisplayActivity;
    }

    /**
     * The extra argument is ignored and only selects mode 1, the video move.
     */
    public VaultMoveTask(ImageDisplayActivity imageDisplayActivity, Object o) {
        this(imageDisplayActivity, 1);
    }

    /**
     * The parameters are cast but not read. collectMedia itself branches on mode.
     */
    @Override
    public final Object doInBackground(Object[] arrObj) {
        String[] param = (String[]) arrObj;
        switch (this.mode) {
            case 0:
                return collectMedia();
            default:
                return collectMedia();
        }
    }

    /**
     * The result from doInBackground arrives here on the UI thread, either the moved items or
     * null.
     */
    @Override
    public final void onPostExecute(Object o) {
        ArrayList result = (ArrayList) o;
        switch (this.mode) {
            case 0:
                finishMove(result);
                break;
            default:
                finishMove(result);
                break;
        }
    }

    /**
     * Both modes prepare the dialog the same way. They show the progress layout, hide the dialog
     * content, reset the bar to 0 and colour it from materialColors at themeColorIndex. Only a
     * missing resource is caught.
     */
    @Override
    public final void onPreExecute() {
        int mode = this.mode;
        ImageDisplayActivity activity = this.activity;
        switch (mode) {
            case 0: {
                try {
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.setDialogTitle("Moving into Vault");
                    progressLayout = activity
                            .progressDialog.findViewById(R.id.progress_layout);
                    progressLayout.setVisibility(View.VISIBLE);
                    dialogContent = activity
                            .progressDialog.findViewById(R.id.dialog_content_Linear_layout);
                    dialogContent.setVisibility(View.INVISIBLE);
                    progressBar = activity
                            .progressDialog.findViewById(R.id.circularProgress);
                    progressBar.setProgress(0);
                    progressBar.setProgressColor(activity.getResources().getColor(MediaUtils.materialColors[activity.themeColorIndex]));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                try {
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.setDialogTitle("Moving into Vault");
                    progressLayout = activity
                            .progressDialog.findViewById(R.id.progress_layout);
                    progressLayout.setVisibility(View.VISIBLE);
                    dialogContent = activity
                            .progressDialog.findViewById(R.id.dialog_content_Linear_layout);
                    dialogContent.setVisibility(View.INVISIBLE);
                    progressBar = activity
                            .progressDialog.findViewById(R.id.circularProgress);
                    progressBar.setProgress(0);
                    progressBar.setProgressColor(activity.getResources().getColor(MediaUtils.materialColors[activity.themeColorIndex]));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * publishProgress in collectMedia always passes an Integer[], so the cast holds.
     */
    @Override
    public final void onProgressUpdate(Object[] arrObj) {
        Integer[] param = (Integer[]) arrObj;
        switch (this.mode) {
            case 0:
                updateProgress(param);
                break;
            default:
                updateProgress(param);
                break;
        }
    }
}
