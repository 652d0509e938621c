/*
 * Moves every item of one vault folder out, as an AsyncTask working on a PrivacyListActivity.
 * onPreExecute turns the activity's move-out dialog into a progress view. doInBackground walks the
 * folder's cached items on a worker thread, hands each one to the activity's restore or hide
 * method and publishes a percentage. onPostExecute removes the moved items from the cache,
 * refreshes the list and schedules a delayed UI action. mode 0 takes the pictures path
 * (PictureFolderCache, first tab), and any other value takes the videos path (GroupedPictureCache,
 * second tab); MediaUtils.flagB is set while items move and cleared afterwards.
 */
package app.gallery.ui2;

import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.d_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.fragments.PrivacyPicturesFragment;
import com.velradex.gallery.smart.fragments.PrivacyVideosFragment;
import com.velradex.gallery.smart.main_dialog.progressbar.CircularProgressBar;

import app.adapter.FolderAdapter2;
import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import app.privacy.PrivacyDbHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VaultMoveTask2 extends AsyncTask {
    public final PrivacyListActivity activity;
    /**
     * Set by the constructors and read by every callback; 0 selects pictures and every other value
     * selects videos.
     */
    public int mode;
    /**
     * Size of the folder's item list. buildMediaList writes it on the worker thread, and
     * onMediaLoaded later reads it on the UI thread to pick the close delay.
     */
    public int totalCount;

    // Dialog progress UI
    public FrameLayout progressLayout;
    /**
     * Set in onPreExecute and used by updateProgress, which relies on it being present.
     */
    public CircularProgressBar progressBar;

    /**
     * Defaults to the pictures mode.
     */
    public VaultMoveTask2(PrivacyListActivity activity) {
        this(activity, 0);
    }

    /**
     * Swaps the move-out dialog's content for the progress layout; the hidden content is
     * INVISIBLE, so it keeps its space. Cancelling is turned off so the
     * dialog stays up until the delayed close. A missing resource is caught here and leaves later
     * views unset.
     */
    private void onPreExecute(PrivacyListActivity activity) {
        try {
            activity.moveOutDialog.setCancelable(false);
            activity.moveOutDialog.setDialogTitle("Moving out of Vault");
            this.progressLayout = (FrameLayout) activity.moveOutDialog.findViewById(R.id.progress_layout);
            this.progressLayout.setVisibility(View.VISIBLE);
            LinearLayout mainDialogContent = (LinearLayout) activity.moveOutDialog.findViewById(R.id.dialog_content_Linear_layout);
            mainDialogContent.setVisibility(View.INVISIBLE);
            this.progressBar = (CircularProgressBar) activity.moveOutDialog.findViewById(R.id.circularProgress);
            this.progressBar.setProgress(0);
            // colorPos indexes MediaUtils.materialColors to tint the bar; only
            // Resources.NotFoundException is caught here, so any other exception reaches the
            // caller.
            this.progressBar.setProgressColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread from doInBackground. It sets MediaUtils.flagB, which
     * onMediaLoaded clears. An exception stops the loop but still returns the list built so far,
     * so items already moved are still removed from the cache afterwards.
     */
    public final ArrayList buildMediaList() {
        int mode = this.mode;
        ArrayList list = null;
        switch (mode) {
            case 0:
                try {
                    // count is a float, so count / totalCount does not truncate: with 3 items the
                    // published values are 33, 66 and 100.
                    float count = 0.0f;
                    PrivacyListActivity activity = this.activity;
                    MediaUtils.flagB = true;
                    // The list is created before the cache lookup, so a missing folder entry
                    // throws on size(), is caught, and an empty list is still returned.
                    list = new ArrayList<>();
                    String path = activity.folderPath;
                    List files = (List) PictureFolderCache.folderPictures.get(path);
                    // For an empty folder the loop never runs, no progress is published and an
                    // empty list is returned.
                    this.totalCount = files.size();

                    Iterator iterator = files.iterator();

                    while (iterator.hasNext()) {
                        PicturePOJO picture = (PicturePOJO) iterator.next();
                        if (Build.VERSION.SDK_INT >= 30) {
                            // On API 30 and above, a new helper is built and copyAssetDatabase is
                            // called for every item, so after the loop activity.imagesDb holds the
                            // helper from the last item, which onMediaLoaded then queries.
                            activity.imagesDb = new PrivacyDbHelper(activity, 0, "images_db");
                            PrivacyDbHelper imagesDb = activity.imagesDb;
                            imagesDb.copyAssetDatabase();
                            // The list is passed into the activity's per-item call; this method
                            // never adds to it itself, so its contents come only from
                            // restorePicture or hidePicture.
                            PrivacyListActivity.restorePicture(activity, picture, list);
                        } else {
                            activity.waitingForFolderPick = false;
                            PrivacyListActivity.hidePicture(activity, picture, list);
                        }

                        ++count;
                        // publishProgress hands the value to onProgressUpdate on the UI thread
                        // after each item, including one that failed inside the activity call
                        // without throwing.
                        publishProgress(new Integer[]{(int) ((count / this.totalCount) * 100)});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            default:
                try {
                    float count = 0.0f;
                    PrivacyListActivity activity = this.activity;

                    list = new ArrayList<>();
                    MediaUtils.flagB = true;
                    // Same loop as mode 0, but it reads GroupedPictureCache and uses videos_db
                    // with restoreVideo or hideVideo.
                    List files = (List) GroupedPictureCache.folderPictures.get(activity.folderPath);
                    this.totalCount = files.size();
                    Iterator<PicturePOJO> iterator = files.iterator();

                    while (iterator.hasNext()) {
                        PicturePOJO next = iterator.next();
                        if (Build.VERSION.SDK_INT >= 30) {
                            activity.videosDb = new PrivacyDbHelper(activity, 2, "videos_db");
                            activity.videosDb.copyAssetDatabase();
                            PrivacyListActivity.restoreVideo(activity, next, list);
                        } else {
                            activity.waitingForFolderPick = false;
                            PrivacyListActivity.hideVideo(activity, next, list);
                        }

                        ++count;
                        publishProgress(new Integer[]{(int) (count / this.totalCount * 100)});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
        }
    }

    public final void onMediaLoaded(ArrayList arrayList) {
        int mode = this.mode;
        // The close is delayed 5000 ms by default and lowered to 1000 ms below when fewer than 50
        // items were counted: 30 items wait 1 s, 120 items wait 5 s.
        int delay = 5000;
        PrivacyListActivity activity = this.activity;
        switch (mode) {
            case 0:
                // A null list skips everything here, so flagB stays set and no close is posted.
                if (arrayList != null) {
                    try {
                        // The moved items are dropped from the cache before the UI updates, so the
                        // adapter and the folderKeys check below see the state after the move.
                        PictureFolderCache.removePictures(activity.folderPath, arrayList);
                        activity.isImageEncrypted = true;
                        MediaUtils.flagB = false;
                        PrivacyPicturesFragment picturesFragment = activity.picturesFragment;
                        int folderIndex = activity.selectedFolderIndex;
                        FolderAdapter2 picturesAdapter = activity.picturesAdapter;
                        // The adapter update has its own try, so a failure there still lets the
                        // tab switch and the cleanup below run.
                        try {
                            // A fragment without an adapter takes the activity's picturesAdapter,
                            // and the row at selectedFolderIndex is then removed from it.
                            if (picturesFragment.adapter == null) {
                                picturesFragment.adapter = picturesAdapter;
                            }
                            picturesFragment.adapter.notifyItemRemoved(folderIndex);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        activity.viewPager.setCurrentItem(0);
                        // When no folder keys remain, the pictures tab shows its empty view.
                        if (PictureFolderCache.folderKeys.size() == 0) {
                            activity.picturesFragment.showEmptyView(activity.picturesEmptyText);
                        }

                        if (Build.VERSION.SDK_INT >= 30) {
                            String selectedName = MediaUtils.lastSelectedName;
                            if (selectedName != null) {
                                // A lastSelectedName holding a media-store content URI is replaced
                                // by the document URI found for images_db, stored back and passed
                                // to d_2.C. Any other value is deleted as a single document,
                                // falling back to deleting imagesDbTreeFile, and that path is then
                                // given to MediaScanner.
                                if (selectedName.contains("content://media/external_primary/")) {
                                    Uri documentUri = Uri.parse(MediaUtils.lastSelectedName = String.valueOf(MediaUtils.findImageDocumentUri(activity, "images_db")));
                                    d_2.C(activity, documentUri);
                                } else {
                                    Uri treeUri = Uri.parse(MediaUtils.lastSelectedName);
                                    if (!DocumentFile.fromSingleUri(activity, treeUri).delete()) {
                                        DocumentFile.fromFile(activity.imagesDbTreeFile).delete();
                                    }

                                    new MediaScanner(activity, activity.imagesDbTreeFile.getAbsolutePath());
                                }

                                // d_2.r is called with the private and documents database files
                                // only if the last images helper still lists images.
                                if (activity.imagesDb.getImages().size() > 0) {
                                    d_2.r(activity, activity.privateImagesDbFile, activity.imagesDbDocumentsFile);
                                }
                            }
                        }

                        // Small batches close the progress dialog sooner
                        if (this.totalCount < 50) {
                            delay = 1000;
                        }

                        (new Handler()).postDelayed(new UiActionRunnable(this, 11), (long) delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            default:
                if (arrayList != null) {
                    try {
                        // Mirrors the pictures branch with the video cache, videosFragment, the
                        // second tab and showNoData.
                        GroupedPictureCache.removePictures(activity.folderPath, arrayList);
                        activity.isVideoEncrypted = true;
                        MediaUtils.flagB = false;
                        PrivacyVideosFragment videosFragment = activity.videosFragment;
                        int folderIndex = activity.selectedFolderIndex;
                        FolderAdapter2 videosAdapter = activity.videosAdapter;
                        try {
                            if (videosFragment.adapter == null) {
                                videosFragment.adapter = videosAdapter;
                            }
                            videosFragment.adapter.notifyItemRemoved(folderIndex);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        activity.viewPager.setCurrentItem(1);
                        if (GroupedPictureCache.folderKeys.size() == 0) {
                            activity.videosFragment.showNoData(activity.picturesEmptyText);
                        }

                        if (Build.VERSION.SDK_INT >= 30) {
                            String selectedPath = MediaUtils.lastSelectedPath;
                            if (selectedPath != null) {
                                if (selectedPath.contains("content://media/external_primary/")) {
                                    Uri documentUri = Uri.parse(MediaUtils.lastSelectedPath = String.valueOf(MediaUtils.findVideoDocumentUri(activity, "videos_db")));
                                    d_2.C(activity, documentUri);
                                } else {
                                    Uri treeUri = Uri.parse(MediaUtils.lastSelectedPath);
                                    if (!DocumentFile.fromSingleUri(activity, treeUri).delete()) {
                                        DocumentFile.fromFile(activity.videosDbTreeFile).delete();
                                    }
                                }
                            }

                            // Unlike the pictures branch, this check sits outside the
                            // lastSelectedPath null check, so it runs on every API 30+ completion.
                            if (activity.videosDb.getVideos().size() > 0) {
                                d_2.r(activity, activity.privateImagesDbFile, activity.imagesDbDocumentsFile);
                            }
                        }

                        if (this.totalCount < 50) {
                            delay = 1000;
                        }

                        (new Handler()).postDelayed(new UiActionRunnable(this, 12), (long) delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            case 0:
                // Mode 0 has no outer try, so an exception other than NotFoundException propagates
                // to the caller of execute; other modes print it and continue.
                onPreExecute(this.activity);
                return;
            default:
                try {
                    onPreExecute(this.activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        ArrayList returnValue;
        switch (this.mode) {
            case 0:
                // Both modes call buildMediaList, which switches on mode itself.
                returnValue = buildMediaList();
                return returnValue;
            default:
                returnValue = buildMediaList();
                return returnValue;
        }
    }

    @Override
    public final void onProgressUpdate(Object[] objArr) {
        switch (this.mode) {
            case 0: {
                // The values are the Integer[] built in buildMediaList, whose first element is the
                // percentage.
                Integer[] values = (Integer[]) objArr;
                updateProgress(values);
                return;
            }
            default: {
                Integer[] values = (Integer[]) objArr;
                updateProgress(values);
            }
        }
    }

    @Override
    public final void onPostExecute(Object arrayList) {
        switch (this.mode) {
            case 0:
                // The result of buildMediaList arrives here on the UI thread.
                onMediaLoaded((ArrayList) arrayList);
                return;
            default:
                onMediaLoaded((ArrayList) arrayList);
        }
    }

    public final void updateProgress(Integer... numbers) {
        int mode = this.mode;
        switch (mode) {
            case 0:
            default:
                // Both modes share one bar, and numbers[0] ranges from 0 to 100.
                this.progressBar.setProgress(numbers[0]);
                return;
        }
    }

    public VaultMoveTask2(PrivacyListActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * paramContext is not used; this constructor selects mode 1, the videos path.
     */
    public VaultMoveTask2(PrivacyListActivity activity, Object paramContext) {
        this(activity, 1);
    }
}
