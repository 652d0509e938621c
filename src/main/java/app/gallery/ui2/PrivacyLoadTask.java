/*
 * Refreshes the vault list screen in the AsyncTask order: onPreExecute shows the progress bar,
 * doInBackground calls loadPrivacyItems on a worker thread, and onPostExecute calls
 * updateListViews on the main thread. Mode 0 empties the static path list for the current tab and
 * copies the document tree, then rebuilds the image or video cache from the database and attaches
 * matching paths to its rows. Any other mode builds the pager adapter, then binds it to the tabs
 * and opens the starting tab. Each step prints its exception and stops.
 */
package app.gallery.ui2;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MediaUtils;

import com.velradex.gallery.smart.activities.PrivacyListActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import listeners.TabListener;

// Mode 0 reloads the list of the current tab; any other mode sets up the view pager.
public final class PrivacyLoadTask extends AsyncTask<Void, Void, Void> {
    /**
     * 0 reloads the current tab's list; any other value sets up the pager.
     */
    public int mode;

    /**
     * The Object argument is not used; this form only selects mode 1.
     */
    public PrivacyLoadTask(PrivacyListActivity activity, Object obj){
        this(activity, 1);
    }
    /**
     * The one-argument form selects mode 0.
     */
    public PrivacyLoadTask(PrivacyListActivity activity){
        this(activity, 0);
    }
    public PrivacyLoadTask(PrivacyListActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    public final PrivacyListActivity activity;

    /**
     * Called from doInBackground, so it runs off the main thread.
     */
    public final void loadPrivacyItems(){
        PrivacyListActivity privacyListActivity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    // Below API 29 mode 0 does nothing in this step. Only the list for the visible
                    // tab is emptied, images for tab 0 and videos for any other tab, before
                    // copyDocumentTree runs with the activity's static treeUri.
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (privacyListActivity.tabPosition == 0) {
                            ArrayList<String> list = MediaUtils.imagePaths;
                            if (list != null && list.size() > 0) {
                                MediaUtils.imagePaths.clear();
                            }
                        } else {
                            ArrayList<String> list2 = MediaUtils.videoPaths;
                            if (list2 != null && list2.size() > 0) {
                                MediaUtils.videoPaths.clear();
                            }
                        }
                        PrivacyListActivity.copyDocumentTree(privacyListActivity, PrivacyListActivity.treeUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // For any mode but 0, the pager adapter is built here and attached later in
            // updateListViews.
            default:
                try {
                    PrivacyListActivity.setupPagerAdapter(privacyListActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    /**
     * Called from onPostExecute on the main thread, after loadPrivacyItems has finished.
     */
    public final void updateListViews(){
        PrivacyListActivity privacyListActivity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    if (privacyListActivity.progressBarLayout.getVisibility() == View.VISIBLE) {
                        privacyListActivity.progressBarLayout.setVisibility(View.GONE);
                    }
                    int n = privacyListActivity.tabPosition;
                    if (n == 0) {
                        PictureFolderCache.folderKeys.clear();
                        // The database rows are reversed before caching; rows [a, b, c] are cached
                        // as [c, b, a].
                        ArrayList<PicturePOJO> list = privacyListActivity.imagesDb.getImages();
                        Collections.reverse(list);
                        // Both static image caches are emptied before addPictures refills them
                        // from this load's rows.
                        PictureFolderCache.folderPictures.clear();

                        ArrayList<String> list2 = MediaUtils.imagePaths;
                        if (list2 != null && list2.size() > 0) {
                            // Every path is checked against every row, so the cost is paths ×
                            // rows. A row takes any path whose file name equals its output file name,
                            // and when several match, the last one in the list wins. For example,
                            // output "/vault/a.jpg" matches "/DCIM/a.jpg".
                            for (int j = 0; j < MediaUtils.imagePaths.size(); j++) {
                                for (int k = 0; k < list.size(); k++) {
                                    PicturePOJO existingPojo = list.get(k);
                                    File file = new File(existingPojo.outputPath);
                                    String str = MediaUtils.imagePaths.get(j);
                                    // A content URI ending in document/primary%3ADCIM%2Fa.jpg has
                                    // the decoded last segment primary:DCIM/a.jpg, and getName
                                    // reduces that to a.jpg. A plain path /DCIM/a.jpg also gives
                                    // a.jpg. If getLastPathSegment returns null, the File
                                    // constructor throws and the outer catch ends the refresh.
                                    if (new File(Uri.parse(str).getLastPathSegment()).getName().equals(file.getName())) {
                                        existingPojo.originalPath = MediaUtils.imagePaths.get(j);
                                    }
                                }
                            }
                        }

                        // addPictures receives the rows after originalPath has been set on them.
                        // The adapter is then built over PictureFolderCache.folderKeys.
                        PictureFolderCache.addPictures(list);
                        privacyListActivity.picturesFragment.setupAdapterWithList(privacyListActivity.spanCount, privacyListActivity.picturesEmptyText, privacyListActivity.picturesRecyclerView, privacyListActivity, privacyListActivity.picturesAdapter, privacyListActivity.viewType, privacyListActivity.contentSortOrder, PictureFolderCache.folderKeys);
                    } else if (n == 1) {
                        // The video cache is always rebuilt from the database. Tab positions other
                        // than 0 and 1 only hide the progress bar.
                        ArrayList list3 = GroupedPictureCache.folderKeys;
                        {
                            list3.clear();
                            // Same flow as tab 0, using videosDb, the video paths and
                            // GroupedPictureCache.
                            ArrayList<PicturePOJO> vidList = privacyListActivity.videosDb.getVideos();
                            Collections.reverse(vidList);
                            GroupedPictureCache.folderPictures.clear();

                            ArrayList<String> list4 = MediaUtils.videoPaths;
                            if (list4 != null && list4.size() > 0) {
                                // Same file-name matching as for images, against the video paths.
                                for (int j2 = 0; j2 < MediaUtils.videoPaths.size(); j2++) {
                                    for (int k2 = 0; k2 < vidList.size(); k2++) {
                                        PicturePOJO existingPojo = vidList.get(k2);
                                        File file = new File(existingPojo.outputPath);
                                        String str = MediaUtils.videoPaths.get(j2);
                                        if (new File(Uri.parse(str).getLastPathSegment()).getName().equals(file.getName())) {
                                            existingPojo.originalPath = MediaUtils.videoPaths.get(j2);
                                        }
                                    }
                                }
                            }

                            // The adapter for the videos tab is built over
                            // GroupedPictureCache.folderKeys once the cache is refilled.
                            GroupedPictureCache.addPictures(vidList);
                            privacyListActivity.videosFragment.setupAdapterWithList(privacyListActivity.spanCount, privacyListActivity.videosEmptyText, privacyListActivity.videosRecyclerView, privacyListActivity, privacyListActivity.videosAdapter, privacyListActivity.viewType, privacyListActivity.contentSortOrder, GroupedPictureCache.folderKeys);
                        }
                    }
                } catch (Exception origExc){
                    origExc.printStackTrace();
                }
                return;
            // Binds the pager built in the background to the tab layout before choosing the page.
            default:
                try {
                    privacyListActivity.viewPager.setAdapter(privacyListActivity.pagerAdapter);
                    privacyListActivity.tabLayout.setupWithViewPager(privacyListActivity.viewPager);
                    // The starting page is foldersTab when fromContent or fromFolders is set, and
                    // tabPosition otherwise. For example, with both flags false and tabPosition 1,
                    // page 1 opens. Both branches add a TabListener and hide the progress bar.
                    int n = privacyListActivity.tabPosition;
                    if (!privacyListActivity.fromContent) {
                        int n2 = privacyListActivity.fromFolders ? privacyListActivity.foldersTab : n;
                        privacyListActivity.viewPager.setCurrentItem(n2);
                        privacyListActivity.tabLayout.addOnTabSelectedListener(new TabListener(this, 3));

                        if (privacyListActivity.progressBarLayout.getVisibility() == View.VISIBLE) {
                            privacyListActivity.progressBarLayout.setVisibility(View.GONE);
                        }
                    } else {
                        privacyListActivity.viewPager.setCurrentItem(privacyListActivity.foldersTab);
                        privacyListActivity.tabLayout.addOnTabSelectedListener(new TabListener(this, 3));

                        if (privacyListActivity.progressBarLayout.getVisibility() == View.VISIBLE) {
                            privacyListActivity.progressBarLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception origExc){
                    origExc.printStackTrace();
                }
                return;
        }
    }

    @Override
    public final Void doInBackground(Void... voids){
        switch (this.mode) {
            case 0:
                loadPrivacyItems();
                return null;
            default:
                loadPrivacyItems();
                return null;
        }
    }
    @Override
    public final void onPostExecute(Void result){
        switch (this.mode) {
            case 0:
                updateListViews();
                break;
            default:
                updateListViews();
                break;
        }
    }
    @Override
    public final void onPreExecute(){
        PrivacyListActivity privacyListActivity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    if (privacyListActivity.progressBarLayout.getVisibility() == View.GONE) {
                        privacyListActivity.progressBarLayout.setVisibility(View.VISIBLE);
                    }
                    super.onPreExecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    if (privacyListActivity.progressBarLayout.getVisibility() == View.GONE) {
                        privacyListActivity.progressBarLayout.setVisibility(View.VISIBLE);
                    }
                    super.onPreExecute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
