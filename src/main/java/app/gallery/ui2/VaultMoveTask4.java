/*
 * Moves selected media out of the locked area for LockedImagesActivity as an AsyncTask. Mode 0
 * handles images, and any other mode handles videos. onPreExecute turns the activity's
 * progressDialog into a progress view and keeps its bar in a field. doInBackground calls
 * restoreSelected, which restores each flagged item, collects it and publishes a percentage.
 * onProgressUpdate feeds that percentage to the bar. onPostExecute calls finishMove, which removes
 * the moved items from the activity's list, resets selection and the toolbar, and drops them from
 * the folder cache. It then posts a follow-up runnable after a delay. MediaUtils.flagB is set
 * while restoring and cleared when finishMove succeeds.
 */
package app.gallery.ui2;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MediaUtils;
import app.privacy.PrivacyDbHelper;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.LockedImagesActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.main_dialog.progressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Raw AsyncTask: the result is the ArrayList of PicturePOJO items that were restored, and the
 * progress values are Integer percentages.
 */
public final class VaultMoveTask4 extends AsyncTask {
    public static final int DEFAULT_MODE;
    /**
     * Not final, because the constructors assign it again after chaining; 0 means images, and any
     * other value means videos.
     */
    public int mode;
    public final LockedImagesActivity activity;
    /**
     * Assigned only in onPreExecute, which AsyncTask runs before any progress update, so
     * showProgress can rely on it.
     */
    public CircularProgressBar progressBar;
    public FrameLayout progressLayout;

    static {
        DEFAULT_MODE = 0;
    }

    public VaultMoveTask4(LockedImagesActivity lockedImagesActivity) {
        this(lockedImagesActivity, DEFAULT_MODE);
        this.mode = DEFAULT_MODE;
    }

    public VaultMoveTask4(LockedImagesActivity lockedImagesActivity, int i) {
        this.mode = i;
        this.activity = lockedImagesActivity;
    }

    /**
     * The Object argument is not used; this overload only selects mode 1, the video path.
     */
    public VaultMoveTask4(LockedImagesActivity lockedImagesActivity, Object obj) {
        this(lockedImagesActivity, 1);
        this.mode = 1;
    }

    /**
     * Runs on the background thread through doInBackground. If an exception stops the loop, it is
     * printed and the list returned holds only the items added before it.
     */
    public final ArrayList restoreSelected() {
        float f = 0.0f;
        ArrayList arrayList = null;
        LockedImagesActivity lockedImagesActivity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    MediaUtils.flagB = true;
                    arrayList = new ArrayList();
                    for (PicturePOJO picturePOJO : (ArrayList<PicturePOJO>) lockedImagesActivity.items) {
                        // Only items whose cropped flag is set are restored and counted toward
                        // progress.
                        if (picturePOJO.cropped) {
                            // On API 30 and above, a new images_db helper is created and its asset
                            // database copied for every restored item before the scoped restore;
                            // older versions use the legacy restore.
                            if (Build.VERSION.SDK_INT >= 30) {
                                lockedImagesActivity.imagesDb = new PrivacyDbHelper(lockedImagesActivity, 0, "images_db");
                                lockedImagesActivity.imagesDb.copyAssetDatabase();
                                LockedImagesActivity.restoreImageScoped(lockedImagesActivity, picturePOJO, arrayList);
                            } else {
                                LockedImagesActivity.restoreImageLegacy(lockedImagesActivity, picturePOJO, arrayList);
                            }
                            // f counts restored items and is divided by the number of selected
                            // paths in float arithmetic before the int cast. For example, 3 of 4
                            // gives (3/4)*100 = 75.
                            f += 1.0f;
                            publishProgress(new Integer[]{(int) ((f / lockedImagesActivity.selectedPaths.size()) * 100.0f)});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return arrayList;
            default:
                try {
                    arrayList = new ArrayList();
                    MediaUtils.flagB = true;
                    // The video branch has the same shape, using a videos_db helper built with
                    // code 2 and the video restore methods.
                    for (PicturePOJO picturePOJO2 : (ArrayList<PicturePOJO>) lockedImagesActivity.items) {
                        if (picturePOJO2.cropped) {
                            if (Build.VERSION.SDK_INT >= 30) {
                                lockedImagesActivity.videosDb = new PrivacyDbHelper(lockedImagesActivity, 2, "videos_db");
                                lockedImagesActivity.videosDb.copyAssetDatabase();
                                LockedImagesActivity.restoreVideoScoped(lockedImagesActivity, picturePOJO2, arrayList);
                            } else {
                                LockedImagesActivity.restoreVideoLegacy(lockedImagesActivity, picturePOJO2, arrayList);
                            }
                            f += 1.0f;
                            publishProgress(new Integer[]{(int) ((f / lockedImagesActivity.selectedPaths.size()) * 100.0f)});
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return arrayList;
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. A null list skips every step, including clearing
     * MediaUtils.flagB.
     */
    public final void finishMove(ArrayList arrayList) {
        int i;
        LockedImagesActivity lockedImagesActivity = this.activity;
        switch (mode) {
            case 0:
                if (arrayList != null) {
                    try {
                        int i2 = 0;
                        // Removes one entry from items for each item moved out. Each removal shifts
                        // the indexes of the items after it.
                        for (i = 0; i < arrayList.size(); i++) {
                            // The inner loop keeps the last index whose picturePath equals the
                            // moved item's path. With items [a, b, c] and moved [b], the index is
                            // 1 and the list becomes [a, c].
                            for (int i3 = 0; i3 < lockedImagesActivity.items.size(); i3++) {
                                if (((PicturePOJO) lockedImagesActivity.items.get(i3)).picturePath.equals(((PicturePOJO) arrayList.get(i)).picturePath)) {
                                    i2 = i3;
                                }
                            }
                            lockedImagesActivity.items.remove(i2);
                        }
                        // This clears the flag that restoreSelected set and raises the shared
                        // imagesChanged flag for images.
                        MediaUtils.flagB = false;
                        lockedImagesActivity.isSelectionMode = false;
                        MediaUtils.imagesChanged = true;
                        lockedImagesActivity.toolbar.setTitle(lockedImagesActivity.folderName);
                        lockedImagesActivity.encryptOperation = true;
                        ActionBar actionBarCompat = lockedImagesActivity.getSupportActionBar();
                        // With no support action bar this throws. The catch below then skips
                        // clearSelection, the cache update and the delayed runnable.
                        Objects.requireNonNull(actionBarCompat);
                        actionBarCompat.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        lockedImagesActivity.clearSelection();
                        // Images are removed through PictureFolderCache, while the video branch
                        // uses GroupedPictureCache.
                        PictureFolderCache.removePictures(lockedImagesActivity.folderPath, arrayList);
                        // The delay is 1000 ms for fewer than 50 selected paths and 5000 ms
                        // otherwise. For example, 49 gives 1000 and 50 gives 5000.
                        int i4 = lockedImagesActivity.selectedPaths.size() < 50 ? 1000 : 5000;
                        lockedImagesActivity.encryptOperation = true;
                        // A Handler built without a looper binds to the current thread's looper,
                        // which is the main thread because onPostExecute runs there.
                        new Handler().postDelayed(new MoveOutResultTask(this, 0), i4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            default:
                if (arrayList != null) {
                    try {
                        int i5 = 0;
                        for (int i6 = 0; i6 < arrayList.size(); i6++) {
                            for (int i7 = 0; i7 < lockedImagesActivity.items.size(); i7++) {
                                if (((PicturePOJO) lockedImagesActivity.items.get(i7)).picturePath.equals(((PicturePOJO) arrayList.get(i6)).picturePath)) {
                                    i5 = i7;
                                }
                            }
                            lockedImagesActivity.items.remove(i5);
                        }
                        MediaUtils.flagB = false;
                        lockedImagesActivity.isSelectionMode = false;
                        MediaUtils.videosChanged = true;
                        lockedImagesActivity.toolbar.setTitle(lockedImagesActivity.folderName);
                        lockedImagesActivity.encryptOperation = true;
                        ActionBar actionBarCompat2 = lockedImagesActivity.getSupportActionBar();
                        Objects.requireNonNull(actionBarCompat2);
                        actionBarCompat2.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        lockedImagesActivity.clearSelection();
                        GroupedPictureCache.removePictures(lockedImagesActivity.folderPath, arrayList);
                        int i8 = lockedImagesActivity.selectedPaths.size() < 50 ? 1000 : 5000;
                        // The video branch posts LockedImagesRunnable2 instead of
                        // MoveOutResultTask, with the same delay rule.
                        new Handler().postDelayed(new LockedImagesRunnable2(this, 0), i8);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return;
        }
    }

    /**
     * values[0] is the percentage computed in restoreSelected.
     */
    public final void showProgress(Integer... values) {
        switch (mode) {
            case 0:
                this.progressBar.setProgress(values[0]);
                return;
            default:
                this.progressBar.setProgress(values[0]);
                return;
        }
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        // Both branches are identical; restoreSelected switches on the mode itself.
        switch (mode) {
            case 0:
                return restoreSelected();
            default:
                return restoreSelected();
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        switch (mode) {
            case 0:
                finishMove((ArrayList) obj);
                return;
            default:
                finishMove((ArrayList) obj);
                return;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        // Makes the dialog non-cancelable, shows the progress layout and hides the content layout.
        // INVISIBLE keeps the hidden layout's space. It then resets the bar to 0 and colors it
        // from materialColors at colorPos.
        LockedImagesActivity lockedImagesActivity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    lockedImagesActivity.progressDialog.setCancelable(false);
                    lockedImagesActivity.progressDialog.setDialogTitle("Moving out of Vault");
                    this.progressLayout = (FrameLayout) lockedImagesActivity.progressDialog.findViewById(R.id.progress_layout);
                    this.progressLayout.setVisibility(View.VISIBLE);
                    ((LinearLayout) lockedImagesActivity.progressDialog.findViewById(R.id.dialog_content_Linear_layout)).setVisibility(View.INVISIBLE);
                    this.progressBar = (CircularProgressBar) lockedImagesActivity.progressDialog.findViewById(R.id.circularProgress);
                    this.progressBar.setProgress(0);
                    this.progressBar.setProgressColor(lockedImagesActivity.getResources().getColor(MediaUtils.materialColors[lockedImagesActivity.colorPos]));
                    return;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    lockedImagesActivity.progressDialog.setCancelable(false);
                    lockedImagesActivity.progressDialog.setDialogTitle("Moving out of Vault");
                    this.progressLayout = (FrameLayout) lockedImagesActivity.progressDialog.findViewById(R.id.progress_layout);
                    this.progressLayout.setVisibility(View.VISIBLE);
                    ((LinearLayout) lockedImagesActivity.progressDialog.findViewById(R.id.dialog_content_Linear_layout)).setVisibility(View.INVISIBLE);
                    this.progressBar = (CircularProgressBar) lockedImagesActivity.progressDialog.findViewById(R.id.circularProgress);
                    this.progressBar.setProgress(0);
                    this.progressBar.setProgressColor(lockedImagesActivity.getResources().getColor(MediaUtils.materialColors[lockedImagesActivity.colorPos]));
                    return;
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }

    @Override // android.os.AsyncTask
    public final void onProgressUpdate(Object[] objArr) {
        switch (mode) {
            case 0:
                showProgress((Integer[]) objArr);
                return;
            default:
                showProgress((Integer[]) objArr);
                return;
        }
    }
}
