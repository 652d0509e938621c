/*
 * A ViewPager page listener that copies the newly shown page's state into one of three screens,
 * chosen by the integer mode given at construction. Mode 0 reaches a FullScreenBinFilesActivity
 * through a BackgroundTask, mode 1 reaches a MediaFileTask's activity for video paging, and any
 * other value reaches a FileOperationTask's activity for picture paging. The stored AsyncTask is
 * cast to the class its mode expects on every callback, so the two arguments must be paired. Only
 * onPageSelected and, in the last mode, onPageScrolled change any state.
 */
package app.gallery.ui2;

import android.os.AsyncTask;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import app.privacy2.PictureFragment2;
import app.privacy2.RecycleBinItemFragment;

public final class PageChangeHandler implements ViewPager.OnPageChangeListener
{
    /**
     * Mode switch read by every callback: 0, 1, or any other value. It is final, so one handler
     * serves one screen for its whole life.
     */
    public final int type;
    /**
     * Kept as a raw AsyncTask and cast on each use to BackgroundTask, MediaFileTask or
     * FileOperationTask, matching type. A mismatched pairing throws ClassCastException at the
     * first cast.
     */
    public final AsyncTask target;

    public PageChangeHandler(AsyncTask asyncTask, int type) {
        this.type = type;
        this.target = asyncTask;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Modes 0 and 1 ignore scrolling. Other modes write the position of the leftmost visible
        // page into currentIndex on every scroll frame, before onPageSelected runs. This branch
        // has no try block, so an exception from the cast leaves this callback.
        switch (this.type)
        {
            case 0:
            case 1:
                break;
            default:
                ((FileOperationTask) this.target).activity.currentIndex = position;
                break;
        }
    }

    @Override
    public final void onPageSelected(final int position) {
        switch (this.type)
        {
            case 0:
                // Mode 0 sets the position field first because the files lookup and the
                // pagerAdapter lookup read it back from the activity. The picture must likewise be
                // set before currentPath is taken from its output path.
                try {
                    ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).position  = position ;
                    ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).picture = (PicturePOJO) ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).files.get(((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).position);
                    ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentPath = ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).picture.getOutputPath();
                    ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentVideoItem = ((RecycleBinItemFragment) ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).pagerAdapter.getItem(((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).position));
                    // A mime type beginning with "video" starts playback. Anything else, including
                    // a type such as "image/png", is drawn through loadImage into touchImage.
                    if (((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).picture.getMimeType().startsWith("video")) {
                        // The fragment plays at once if it already holds a video view. Otherwise
                        // it first takes the element of videoViews at the same position, so that
                        // list must be indexed like files.
                        if (((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentVideoItem.videoView != null) {
                            ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentVideoItem.playVideoDelayed(((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentPath);
                        } else {
                            ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentVideoItem.videoView = (UniversalVideoView) ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).videoViews.get(position);
                            ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentVideoItem.playVideoDelayed(((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentPath);
                        }
                    } else {
                        ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentVideoItem.loadImage(((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentPath, ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target), ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).touchImage);
                    }
                    // A value of 2 is Configuration.ORIENTATION_LANDSCAPE. The landscape layout is
                    // applied only then, and nothing here restores a portrait layout.
                    if (((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).getResources().getConfiguration().orientation == 2) {
                        ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).currentVideoItem.mediaController.applyLandscapeLayout();
                    }
                    ((FullScreenBinFilesActivity) ((BackgroundTask) this.target).target).showSystemUi();
                } catch (Exception e) {
                    // Any failure, such as a bad cast, an index out of range or a null field, is
                    // printed, and the steps after it are skipped. For example, showSystemUi is
                    // not reached if loadImage throws.
                    e.printStackTrace();
                }
                // Returning here keeps mode 0 from falling through into the mode 1 steps.
                return;
            // Mode 1 fills currentIndex, then currentPicture2, then currentFragment, in that
            // order, because each lookup reads the field set just before it.
            case 1:
                try {
                    ((MediaFileTask) this.target).activity.currentIndex = position;
                    ((MediaFileTask) this.target).activity.currentPicture2 = ((MediaFileTask) this.target).activity.videoList.get(((MediaFileTask) this.target).activity.currentIndex);
                    ((MediaFileTask) this.target).activity.currentFragment = ((PictureFragment2) ((MediaFileTask) this.target).activity.pagerAdapter.getItem(((MediaFileTask) this.target).activity.currentIndex));
                    PictureFragment2 fragment = ((MediaFileTask) this.target).activity.currentFragment;
                    boolean fullscreen = ((MediaFileTask) this.target).activity.isFullscreen;
                    // switch the controller's full-screen button to match the activity's mode
                    UniversalMediaController controller = fragment.controller;
                    // The inner try blocks let a failure while syncing the controller's flag or
                    // icon be printed without abandoning the rest of the page change.
                    try {
                        controller.isFullscreen = fullscreen;
                        try {
                            if (fullscreen) {
                                controller.scaleButton.setImageResource(R.drawable.ic_exit_full);
                            } else {
                                controller.scaleButton.setImageResource(R.drawable.ic_full_screen);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Locked videos play from the original path, and other videos play from the
                    // picture path.
                    if (((MediaFileTask) this.target).activity.isLockedVideos) {
                        ((MediaFileTask) this.target).activity.currentPath = ((MediaFileTask) this.target).activity.currentPicture2.getOriginalPath();
                    } else {
                        ((MediaFileTask) this.target).activity.currentPath = ((MediaFileTask) this.target).activity.currentPicture2.getPicturePath();
                    }
                    ((MediaFileTask) this.target).activity.currentFragment.isFullscreen = false;
                    // When the fragment already has a video view and isDragging is set, only the
                    // play button is refreshed and the flag is cleared, with no call to playPath.
                    // Without a view, the historyPaths element at this position is taken as the
                    // view, and playback then starts.
                    if (((MediaFileTask) this.target).activity.currentFragment.videoView != null) {
                        if (((MediaFileTask) this.target).activity.isDragging) {
                            ((MediaFileTask) this.target).activity.currentFragment.videoView.updatePlayButton();
                            ((MediaFileTask) this.target).activity.isDragging = false;
                        } else {
                            ((MediaFileTask) this.target).activity.currentFragment.playPath(((MediaFileTask) this.target).activity.currentPath);
                        }
                    } else {
                        ((MediaFileTask) this.target).activity.currentFragment.videoView = (UniversalVideoView) ((MediaFileTask) this.target).activity.historyPaths.get(position);
                        ((MediaFileTask) this.target).activity.currentFragment.playPath(((MediaFileTask) this.target).activity.currentPath);
                    }
                    if (((MediaFileTask) this.target).activity.getResources().getConfiguration().orientation == 2) {
                        ((MediaFileTask) this.target).activity.currentFragment.controller.applyLandscapeLayout();
                    }
                    ((MediaFileTask) this.target).activity.isFileOpenWith = false;
                    ((MediaFileTask) this.target).activity.toolbar.setTitle((CharSequence) "");
                    ((MediaFileTask) this.target).activity.isFileOpenWith = false;
                    // The favourite icon is touched only when the menu item exists and
                    // favouriteIndexes is non-empty. Membership is checked with the video's
                    // picture path, even when currentPath holds the original path for locked
                    // videos.
                    if (((MediaFileTask) this.target).activity.favouriteMenuItem != null && ((MediaFileTask) this.target).activity.favouriteIndexes != null && ((MediaFileTask) this.target).activity.favouriteIndexes.size() > 0) {
                        if (!((MediaFileTask) this.target).activity.favouritePaths.contains((Object) ((MediaFileTask) this.target).activity.videoList.get(((MediaFileTask) this.target).activity.currentIndex).getPicturePath())) {
                            ((MediaFileTask) this.target).activity.favouriteMenuItem.setIcon(R.mipmap.un_fav_item);
                        } else {
                            ((MediaFileTask) this.target).activity.favouriteMenuItem.setIcon(R.mipmap.fav_item);
                        }
                    }
                    // Both the success path and the catch end with break, so mode 1 never runs the
                    // default steps.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            // Reached for every type other than 0 and 1, which means the target must be a
            // FileOperationTask.
            default:
                // The title counts from one: at position 2 of 5 pictures it reads "(3/5)". An
                // index outside pictures throws before currentIndex or the title change, and the
                // exception is printed below.
                try {
                    // With isLockedImages set, lockedOriginalPath is read at the new position.
                    if (((FileOperationTask) this.target).activity.isLockedImages) {
                        ((FileOperationTask) this.target).activity.currentPath = ((FileOperationTask) this.target).activity.pictures.get(position).getOutputPath();
                        ((FileOperationTask) this.target).activity.lockedOriginalPath = ((FileOperationTask) this.target).activity.pictures.get(position).getPicturePath();
                    } else {
                        ((FileOperationTask) this.target).activity.currentPath = ((FileOperationTask) this.target).activity.pictures.get(position).getPicturePath();
                    }
                    ((FileOperationTask) this.target).activity.currentIndex = position;
                    ((FileOperationTask) this.target).activity.toolbar.setTitle((CharSequence) ("(" + (((FileOperationTask) this.target).activity.currentIndex + 1) + "/" + ((FileOperationTask) this.target).activity.pictures.size() + ")"));
                    // This is a case-sensitive suffix test on the path. Matching files hide the
                    // edit view and move item, and any other file shows them again.
                    if (((FileOperationTask) this.target).activity.currentPath.endsWith("gif")) {
                        ((FileOperationTask) this.target).activity.editView.setVisibility(View.GONE);
                        ((FileOperationTask) this.target).activity.moveMenuItem.setVisible(false);
                    } else {
                        ((FileOperationTask) this.target).activity.moveMenuItem.setVisible(true);
                        ((FileOperationTask) this.target).activity.editView.setVisibility(View.VISIBLE);
                    }
                    // The icon is updated only when favorites is non-empty. Membership is
                    // tested against favoritePaths, using the picture path of the new position.
                    if (((FileOperationTask) this.target).activity.favorites != null && ((FileOperationTask) this.target).activity.favorites.size() > 0) {
                        // The picture path is used here even for locked images, whose currentPath
                        // holds the output path instead.
                        if (!((FileOperationTask) this.target).activity.favoritePaths.contains(((FileOperationTask) this.target).activity.pictures.get(((FileOperationTask) this.target).activity.currentIndex).getPicturePath())) {
                            ((FileOperationTask) this.target).activity.favoriteMenuItem.setIcon(R.mipmap.un_fav_item);
                        } else {
                            ((FileOperationTask) this.target).activity.favoriteMenuItem.setIcon(R.mipmap.fav_item);
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after the catch, because the success path already broke out at the
                // end of the try.
                break;
        }
    }

    /**
     * No mode reacts to scroll-state changes, so mode 1's isDragging flag is never set by this
     * listener.
     */
    @Override
    public final void onPageScrollStateChanged(final int state) {
    }
}
