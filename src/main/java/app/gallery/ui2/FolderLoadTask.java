/*
 * Loads media folders for the screen that asked for them and applies the result to that screen.
 * The kind value picks both the loading path in load and the handler in onResult, and target is
 * cast to the type that kind expects. Kind 0 finds one video folder for a FullScreenVideoActivity
 * and kind 1 one picture folder for a FullscreenActivity. openFolder then installs that folder's
 * items, shuts down the BackgroundExecutor executor and starts a follow-up task. Kind 2 loads the
 * sorted folder list for a GalleryFoldersActivity, and any other kind loads it for a
 * PictureFragment; showFolders fills the screen's list, shares it through ImageCache and switches
 * between list and empty views.
 */
package app.gallery.ui2;

import android.os.AsyncTask;
import android.view.View;

import app.adapter.FolderAdapter;
import app.gallery.MediaFolderLoader;
import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.fragments.PictureFragment;
import cache.PictureCache;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;
import cache.ImageCache;

import java.util.ArrayList;
import java.util.List;

public final class FolderLoadTask extends LoaderTask {
    /**
     * 0 means video folder, 1 picture folder, 2 folder list for the gallery activity, and any
     * other value folder list for the fragment; target's runtime type must match, or the casts
     * below throw.
     */
    public final int kind;
    public final Object target;

    public FolderLoadTask(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object load() {
        // Kinds 0 and 1 both go to loadFolder, and all other kinds go to loadFolders; the finer
        // split by kind happens inside those two methods.
        switch (kind) {
            case 0:
                return loadFolder();
            case 1:
                return loadFolder();
            case 2:
                return loadFolders();
            default:
                return loadFolders();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResult(Object result) {
        // The casts mirror load: kinds 0 and 1 expect the single ImageFolder from loadFolder, and
        // other kinds the list from loadFolders, so a null result reaches the handlers unchanged.
        switch (kind) {
            case 0:
                openFolder((ImageFolder) result);
                break;
            case 1:
                openFolder((ImageFolder) result);
                break;
            case 2:
                showFolders((List<ImageFolder>) result);
                break;
            default:
                showFolders((List<ImageFolder>) result);
        }
    }

    public final ImageFolder loadFolder() {
        switch (kind) {
            case 0:
                ImageFolder folder = null;
                try {
                    // A folderName2 of "All Videos" uses getAllVideosFolder; any other name is
                    // looked up by folderPath and folderName2.
                    if (((FullScreenVideoActivity) target).folderName2.equals("All Videos")) {
                        folder = new MediaFolderLoader(((FullScreenVideoActivity) target))
                                .getAllVideosFolder();
                    } else {
                        folder = new MediaFolderLoader(((FullScreenVideoActivity) target))
                                .findVideoFolder(((FullScreenVideoActivity) target).folderPath,((FullScreenVideoActivity) target).folderName2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception during the lookup is printed, and null is returned in its place.
                return folder;
            default:
                ImageFolder imageFolder = null;
                try {
                    // The picture lookup is built on the application context and matches by
                    // folderPath and folderName.
                    imageFolder = new MediaFolderLoader(((FullscreenActivity) target).getApplicationContext()).
                            findPictureFolder(((FullscreenActivity) target).folderPath,((FullscreenActivity) target).folderName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return imageFolder;
        }
    }

    public final List<ImageFolder> loadFolders() {
        switch (kind) {
            case 2:
                ArrayList<ImageFolder> folders = null;
                try {
                    // The gallery activity sorts by contentSortString and folderSortOrder, while
                    // the fragment branch below uses contentSortString and sortString.
                    folders = new MediaFolderLoader(((GalleryFoldersActivity) target).getApplicationContext()).
                            loadSortedPictureFolders(((GalleryFoldersActivity) target).contentSortString, ((GalleryFoldersActivity) target).folderSortOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return folders;
            default:
                ArrayList<ImageFolder> imageFolders = null;
                try {
                    imageFolders = new MediaFolderLoader(((PictureFragment) target).getContext()).
                            loadSortedPictureFolders(((PictureFragment) target).contentSortString, ((PictureFragment) target).sortString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return imageFolders;
        }
    }

    public final void openFolder(ImageFolder folder) {
        switch (kind) {
            case 0:
                try {
                    // The shared executor is shut down before the video list is replaced.
                    BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
                    ((FullScreenVideoActivity) target).videoList = folder.images;
                    ((FullScreenVideoActivity) target).currentPicture2 = ((FullScreenVideoActivity) target).videoList.get(((FullScreenVideoActivity) target).currentIndex);
                    // currentIndex must fall inside the loaded list. A null folder or an
                    // out-of-range index throws before MediaFileTask starts, and the catch only
                    // prints it.
                    new MediaFileTask((FullScreenVideoActivity) target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    ((FullscreenActivity) target).pictures = folder.images;
                    BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
                    // PictureCache shares the same list object as pictures, not a copy.
                    PictureCache.instance.pictures = ((FullscreenActivity) target).pictures;
                    // FileOperationTask with code 4 starts only after both the activity and
                    // PictureCache hold the new list.
                    new FileOperationTask((FullscreenActivity) target, 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public final void showFolders(final List<ImageFolder> folderList) {
        switch (kind) {
            case 2:
                try {
                    // The activity's list is emptied first, so a reload replaces its contents
                    // rather than appending to them.
                    if (((GalleryFoldersActivity) target).folderList.size() > 0) {
                        ((GalleryFoldersActivity) target).folderList.clear();
                    }
                    if (folderList != null && folderList.size() > 0) {
                        ((GalleryFoldersActivity) target).folderList.addAll(folderList);
                        ((GalleryFoldersActivity) target).firstFolder = folderList.get(0);
                        ((GalleryFoldersActivity) target).firstFolderCount = ((GalleryFoldersActivity) target).firstFolder.pictureCount;
                        // The cache receives the activity's own list object, so later changes to
                        // folderList show through ImageCache as well.
                        ImageCache.getInstance().folders = ((GalleryFoldersActivity) target).folderList;
                        // The count shown is the first folder's pictureCount; a first folder with
                        // 42 pictures shows "42".
                        if (((GalleryFoldersActivity) target).mediaCountText != null)
                            ((GalleryFoldersActivity) target).mediaCountText.setText(String.valueOf(((GalleryFoldersActivity) target).firstFolderCount));
                        BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
                        // Saved scroll state is restored only when present, through the linear
                        // manager when it exists and otherwise through the grid manager.
                        if (((GalleryFoldersActivity) target).listState != null) {
                            if (((GalleryFoldersActivity) target).linearLayoutManager != null) {
                                ((GalleryFoldersActivity) target).linearLayoutManager.onRestoreInstanceState(((GalleryFoldersActivity) target).listState);
                            } else {
                                ((GalleryFoldersActivity) target).gridLayoutManager.onRestoreInstanceState(((GalleryFoldersActivity) target).listState);
                            }
                        }
                        // A visible empty layout leads to a new adapter tinted with
                        // materialColors[themeIndex] and a swap back to the recycler; otherwise
                        // the existing adapter is told its data changed.
                        if (((GalleryFoldersActivity) target).emptyLayout.getVisibility() == View.VISIBLE) {
                            ((GalleryFoldersActivity) target).emptyLayout.setVisibility(View.GONE);
                            ((GalleryFoldersActivity) target).folderRecyclerView.setVisibility(View.VISIBLE);
                            ((GalleryFoldersActivity) target).folderAdapter = new FolderAdapter(folderList, ((GalleryFoldersActivity) target), ((GalleryFoldersActivity) target), ((GalleryFoldersActivity) target).viewType, ((GalleryFoldersActivity) target).spanCount, ((GalleryFoldersActivity) target).showFolderValue, MediaUtils.materialColors[((GalleryFoldersActivity) target).themeIndex]);
                            ((GalleryFoldersActivity) target).folderRecyclerView.setAdapter(((GalleryFoldersActivity) target).folderAdapter);
                        } else {
                            ((GalleryFoldersActivity) target).folderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //Reset the Media Count to '0'
                        ((GalleryFoldersActivity) target).mediaCountText.setText(String.valueOf(0));
                        // Only an empty list goes on to clear the activity's list, refresh the
                        // adapter and show the empty layout in place of the recycler.
                        if (folderList.size() == 0) {
                            ((GalleryFoldersActivity) target).folderList.clear();
                            ((GalleryFoldersActivity) target).folderAdapter.notifyDataSetChanged();
                            ((GalleryFoldersActivity) target).emptyLayout.setVisibility(View.VISIBLE);
                            ((GalleryFoldersActivity) target).folderRecyclerView.setVisibility(View.GONE);
                        }
                    }
                    ((GalleryFoldersActivity) target).loadingView.setVisibility(View.GONE);
                    // The loading view is hidden and isRefreshing is cleared after either outcome,
                    // unless an exception skipped them.
                    if (((GalleryFoldersActivity) target).isRefreshing)
                        ((GalleryFoldersActivity) target).isRefreshing = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    // Clearing the old list before replacing it also empties it for anything still
                    // holding that object, such as ImageCache.folders from an earlier load.
                    if (((PictureFragment) target).folders != null && ((PictureFragment) target).folders.size() > 0) {
                        ((PictureFragment) target).folders.clear();
                    }
                    ((PictureFragment) target).folders = folderList != null ? folderList : new ArrayList<ImageFolder>();
                    // After the assignment above, folders is never null, because a null result is
                    // replaced by a new empty list.
                    if (((PictureFragment) target).folders.size() == 0) {
                        ((PictureFragment) target).noDataText.setVisibility(View.VISIBLE);
                        ((PictureFragment) target).foldersRecyclerView.setVisibility(View.GONE);
                        ((PictureFragment) target).progressLayout.setVisibility(View.GONE);
                        ((PictureFragment) target).noDataText.setText(((PictureFragment) target).getString(R.string.no_images1));
                    } else {
                        ((PictureFragment) target).noDataText.setVisibility(View.GONE);
                        ((PictureFragment) target).foldersRecyclerView.setVisibility(View.VISIBLE);
                        // As in the activity branch, the cache shares the fragment's list object.
                        ImageCache.getInstance().folders = ((PictureFragment) target).folders;
                        ((PictureFragment) target).progressLayout.setVisibility(View.GONE);
                        BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
                        BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
                        // Each selected path is compared with each folder's path, skipping null
                        // paths, and matches get hidden set to true. Example: selectedFolders
                        // ["/a"] against folders "/a" and "/b" hides only the first.
                        if (((PictureFragment) target).selectedFolders.size() > 0) {
                            for (int i = 0; i < ((PictureFragment) target).selectedFolders.size(); i++) {
                                for (int j = 0; j < ((PictureFragment) target).folders.size(); j++) {
                                    ImageFolder folder = (ImageFolder) ((PictureFragment) target).folders.get(j);
                                    if (folder.folderPath != null && folder.folderPath.equals(((PictureFragment) target).selectedFolders.get(i))) {
                                        folder.hidden = true;
                                    }
                                }
                            }
                        }
                        // The adapter is built after the hidden flags are set. In both outcomes
                        // the galleryListener, cast to GalleryFoldersActivity, then gets the
                        // folders and the fragment's views.
                        PictureFragment.setupAdapter((PictureFragment) target, ((PictureFragment) target).folders);
                    }
                    ((GalleryFoldersActivity) ((PictureFragment) target).galleryListener).onFoldersLoaded(((PictureFragment) target).folders);
                    ((GalleryFoldersActivity) ((PictureFragment) target).galleryListener).setFolderViews(((PictureFragment) target).adapter, ((PictureFragment) target).foldersRecyclerView, ((PictureFragment) target).searchRecyclerView, ((PictureFragment) target).gridLayoutManager, ((PictureFragment) target).linearLayoutManager, ((PictureFragment) target).noSearchLayout, ((PictureFragment) target).noDataText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
