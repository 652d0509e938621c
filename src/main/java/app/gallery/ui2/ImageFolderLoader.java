/*
 * Loads one media folder for ImageDisplayActivity through the two LoaderTask hooks and puts it on
 * screen. Action 0 handles pictures; any other value handles videos, and every switch here follows
 * that split. load builds the folder from the activity's folderIndex, folderName and folderPath,
 * and the object it returns is what onResult passes to showFolder. showFolder stores the items,
 * appends them to the activity's full list, sorts them, hands them to the adapter and hides the
 * loading view. When the folder turns out to be empty, it puts the removed folder entries back in
 * the activity's lists and closes the activity with a result Intent listing the changes made.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.gallery.MediaFolderLoader;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;
import com.velradex.gallery.smart.entity.ImageFolder;

/**
 * action is fixed at construction and picks pictures (0) or videos (anything else) in load,
 * loadFolder, onResult and showFolder.
 */
public final class ImageFolderLoader extends LoaderTask {
    public final int action;
    public final ImageDisplayActivity activity;

    public ImageFolderLoader(ImageDisplayActivity imageDisplayActivity, int i) {
        this.action = i;
        this.activity = imageDisplayActivity;
    }

    @Override // tasks.LoaderTask
    public final Object load() {
        // Both branches are identical; loadFolder switches on the action itself.
        switch (action) {
            case 0:
                return loadFolder();
            default:
                return loadFolder();
        }
    }

    @Override // tasks.LoaderTask
    public final void onResult(Object obj) {
        switch (action) {
            case 0:
                showFolder((ImageFolder) obj);
                return;
            default:
                showFolder((ImageFolder) obj);
                return;
        }
    }

    /**
     * Returns null when anything throws, including a null folderName in the equals call; the
     * exception is printed and not rethrown.
     */
    public final ImageFolder loadFolder() {
        ImageFolder imageFolder = null;
        ImageDisplayActivity imageDisplayActivity = this.activity;
        switch (action) {
            case 0:
                try {
                    // The combined folder is used only when the index is 0 and the name is exactly
                    // "All Pictures". Any other case is looked up by path and name.
                    if (imageDisplayActivity.folderIndex == 0 && imageDisplayActivity.folderName.equals("All Pictures")) {
                        return new MediaFolderLoader(imageDisplayActivity).getAllPicturesFolder();
                    }
                    return new MediaFolderLoader(imageDisplayActivity).findPictureFolder(imageDisplayActivity.folderPath, imageDisplayActivity.folderName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return imageFolder;
                }
            default:
                try {
                    // Video counterpart of the picture branch, keyed on the exact name "All
                    // Videos".
                    if (imageDisplayActivity.folderIndex == 0 && imageDisplayActivity.folderName.equals("All Videos")) {
                        return new MediaFolderLoader(imageDisplayActivity).getAllVideosFolder();
                    }
                    return new MediaFolderLoader(imageDisplayActivity).findVideoFolder(imageDisplayActivity.folderPath, imageDisplayActivity.folderName);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return imageFolder;
                }
        }
    }

    /**
     * A null folder from loadFolder makes the first field access throw. The catch then only hides
     * the loading view and leaves the activity open.
     */
    public final void showFolder(ImageFolder imageFolder) {
        ImageDisplayActivity imageDisplayActivity = this.activity;
        switch (action) {
            case 0:
                try {
                    imageDisplayActivity.pictures = imageFolder.images;
                    // addAll appends, so each run of this method adds the loaded items to
                    // allPictures again.
                    imageDisplayActivity.allPictures.addAll(imageDisplayActivity.pictures);
                    BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
                    // The sort order is applied before the list reaches the adapter.
                    ImageDisplayActivity.applySort(imageDisplayActivity, imageDisplayActivity.pictures, imageDisplayActivity.sortOrder);
                    ImageDisplayActivity.updateAdapter(imageDisplayActivity, imageDisplayActivity.pictures);
                    imageDisplayActivity.loadingView.setVisibility(View.GONE);
                    // A folder with items stays on screen; only an empty folder falls through and
                    // closes the activity.
                    if (imageDisplayActivity.pictures.size() != 0) {
                        return;
                    }
                    // The order matters: allPicturesItem goes in at 0 first, so folderIndex counts
                    // positions in a list that already holds it. With folderIndex 2, folderEntry
                    // lands at position 2, after the all-pictures item and one other entry.
                    imageDisplayActivity.folderList.add(0, imageDisplayActivity.allPicturesItem);
                    imageDisplayActivity.folderList.add(imageDisplayActivity.folderIndex, imageDisplayActivity.folderEntry);
                    // The result Intent marks the folder as deleted and carries the change lists,
                    // so the caller can update its own data. It is sent as RESULT_OK just before
                    // finish.
                    Intent intent = new Intent();
                    intent.putExtra("isDataUpdated", imageDisplayActivity.dataUpdated);
                    intent.putExtra("targetFolderPathList", imageDisplayActivity.targetFolders);
                    intent.putExtra("newFolderList", imageDisplayActivity.newFolders);
                    intent.putExtra("ImageFolderDeleted", true);
                    intent.putExtra("folderPath", imageDisplayActivity.folderPath);
                    intent.putExtra("deletedList", imageDisplayActivity.deletedList);
                    intent.putExtra("copyList", imageDisplayActivity.copyList);
                    intent.putExtra("imagePathAddedPathsList", imageDisplayActivity.addedPaths);
                    imageDisplayActivity.setResult(Activity.RESULT_OK, intent);
                    imageDisplayActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    imageDisplayActivity.loadingView.setVisibility(View.GONE);
                }
                return;
            default:
                try {
                    BackgroundExecutor.shutdown(BackgroundExecutor.getExecutor());
                    imageDisplayActivity.videos = imageFolder.images;
                    imageDisplayActivity.allVideos.addAll(imageDisplayActivity.videos);
                    ImageDisplayActivity.applySort(imageDisplayActivity, imageDisplayActivity.videos, imageDisplayActivity.sortOrder);
                    ImageDisplayActivity.updateAdapter(imageDisplayActivity, imageDisplayActivity.videos);
                    imageDisplayActivity.loadingView.setVisibility(View.GONE);
                    if (imageDisplayActivity.videos.size() != 0) {
                        return;
                    }
                    // Unlike the picture branch, only allVideosItem is put back, and the Intent
                    // carries videoFolderDeleted with no added-paths list.
                    imageDisplayActivity.videoFolderList.add(0, imageDisplayActivity.allVideosItem);
                    Intent intent = new Intent();
                    intent.putExtra("isDataUpdated", imageDisplayActivity.dataUpdated);
                    intent.putExtra("targetFolderPathList", imageDisplayActivity.targetFolders);
                    intent.putExtra("newFolderList", imageDisplayActivity.newFolders);
                    intent.putExtra("videoFolderDeleted", true);
                    intent.putExtra("folderPath", imageDisplayActivity.folderPath);
                    intent.putExtra("deletedList", imageDisplayActivity.deletedList);
                    intent.putExtra("copyList", imageDisplayActivity.copyList);
                    imageDisplayActivity.setResult(Activity.RESULT_OK, intent);
                    imageDisplayActivity.finish();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    imageDisplayActivity.loadingView.setVisibility(View.GONE);
                }
                return;
        }
    }
}
