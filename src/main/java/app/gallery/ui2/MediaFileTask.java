/*
 * Runs one file or pager job for FullScreenVideoActivity as an AsyncTask, with the mode field
 * choosing the branch in each of onPreExecute, doInBackground and onPostExecute. For every mode
 * except 4, onPreExecute prepares the UI, runFileOperation does the restore, copy or move on a
 * worker thread, and finishFileOperation updates lists, pager and messages on the UI thread from
 * the flags that work left on the activity. Mode 4 instead builds a TabsPagerAdapter in the
 * background and attaches it to the ViewPager afterwards. State passes through the activity's
 * public fields, the static MediaUtils.flagB, and restoreFailed for the restore.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.UriPermission;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import app.gallery.ui.MediaUtils;
import app.adapter.TabsPagerAdapter;
import app.privacy2.PictureFragment2;
import app.common.ActionRunnable;
import cache.PictureCache;
import permissions.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Objects;

/**
 * Background file work whose behaviour is chosen by `mode`: the int argument, 1 for the Object
 * overload, 0 for none. Mode 0 restores the current picture, 1 to 3 and 5 copy or move into a folder, 4
 * builds the pager, and 6 falls into the default branch of every switch.
 */
public final class MediaFileTask extends AsyncTask {

    /**
     * All inputs and results go through this activity's fields: runFileOperation reads and writes
     * them on a worker thread, and finishFileOperation reads them on the UI thread afterwards.
     */
    public final FullScreenVideoActivity activity;
    public static final int MODE_DEFAULT = 0;
    /**
     * Each phase reads this value on its own, so it must not change after execute, or setup, work
     * and finish would take different branches.
     */
    public int mode;
    /**
     * Set only when the stream copy in mode 0 throws; finishFileOperation then skips reinserting
     * the picture and lowers flagB.
     */
    private boolean restoreFailed;

    public MediaFileTask(FullScreenVideoActivity activity, Object obj) {
        this(activity, 1);
    }

    public MediaFileTask(FullScreenVideoActivity activity) {
        this(activity, MODE_DEFAULT);
    }

    public MediaFileTask(FullScreenVideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        // Modes 1, 2, 3 and 5 pop the top fragment and show the progress dialog that
        // finishFileOperation dismisses for them, while modes 0 and 4 show nothing. Exceptions are
        // printed and end only the setup, so the background work still runs.
        switch (this.mode) {
            case 0:
                try {
                    super.onPreExecute();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    this.activity.getSupportFragmentManager().popBackStack();
                    this.activity.showProgressDialog();
                    super.onPreExecute();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                try {
                    this.activity.getSupportFragmentManager().popBackStack();
                    this.activity.showProgressDialog();
                    // Mode 2 raises flagB before its copy starts, and finishFileOperation case 2
                    // lowers it again.
                    app.gallery.ui.MediaUtils.flagB = true;
                    super.onPreExecute();
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 3:
                try {
                    this.activity.getSupportFragmentManager().popBackStack();
                    this.activity.showProgressDialog();
                    super.onPreExecute();
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 4:
                try {
                    super.onPreExecute();
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case 5:
                try {
                    this.activity.getSupportFragmentManager().popBackStack();
                    this.activity.showProgressDialog();
                    super.onPreExecute();
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            default:
                try {
                    // Only the default mode uses the inline progressBarLayout, which may be null;
                    // finishFileOperation's default branch hides it again.
                    View progressView = this.activity.progressBarLayout;
                    if (progressView != null && progressView.getVisibility() != View.VISIBLE) {
                        this.activity.progressBarLayout.setVisibility(View.VISIBLE);
                    }
                    super.onPreExecute();
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Every mode but 4 hands off to runFileOperation, which switches on mode a second time;
        // params are ignored and the result is always null.
        switch (this.mode) {
            case 0:
                runFileOperation();
                break;
            case 1:
                runFileOperation();
                break;
            case 2:
                runFileOperation();
                break;
            case 3:
                runFileOperation();
                break;
            case 4:
                FullScreenVideoActivity activity = this.activity;
                try {
                    // The adapter is kept on the activity so onPostExecute can attach it on the UI
                    // thread; FullScreenRunnable2 with 0 is queued to the UI thread right after it
                    // is built.
                    activity.pagerAdapter = new TabsPagerAdapter(activity.getSupportFragmentManager());
                    activity.runOnUiThread(new FullScreenRunnable2(this, 0));
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 5:
                runFileOperation();
                break;
            default:
                runFileOperation();
                break;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0:
                finishFileOperation();
                return;
            case 1:
                finishFileOperation();
                return;
            case 2:
                finishFileOperation();
                return;
            case 3:
                finishFileOperation();
                return;
            case 4:
                FullScreenVideoActivity activity = this.activity;
                try {
                    // The adapter must be set before setCurrentItem, or there are no pages to move
                    // to; the limit of 3 keeps three pages on each side of the current one alive.
                    activity.viewPager.setAdapter(activity.pagerAdapter);
                    activity.viewPager.setCurrentItem(activity.currentIndex);
                    activity.viewPager.setOffscreenPageLimit(3);
                    // The same handler instance is registered as the page listener and is also
                    // passed, with this task, to an ActionRunnable posted on the pager, which runs
                    // on the UI thread after the current message.
                    PageChangeHandler pageChangeHandler = new PageChangeHandler(this, 1);
                    activity.viewPager.addOnPageChangeListener(pageChangeHandler);
                    activity.viewPager.post(new ActionRunnable(15, this, pageChangeHandler));
                    // bannerHeight takes the y of the navigation bar size and currentPosition the
                    // status bar height; a zero height collapses bannerView to an invisible,
                    // full-width (-1 is MATCH_PARENT), zero-height strip, while a 126 px bar gives
                    // a visible 126 px banner.
                    activity.bannerHeight = app.gallery.ui.MediaUtils.getNavigationBarSize(activity).y;
                    activity.currentPosition = app.gallery.ui.MediaUtils.getStatusBarHeight(activity);
                    if (activity.bannerHeight == 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0);
                        activity.bannerView.setLayoutParams(layoutParams);
                        activity.bannerView.setVisibility(View.INVISIBLE);
                    } else {
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, activity.bannerHeight);
                        activity.bannerView.setLayoutParams(layoutParams2);
                        activity.bannerView.setVisibility(View.VISIBLE);
                    }
                    // Folder loading starts here only when GalleryFoldersActivity has not set
                    // foldersLoaded and storage access is granted; the task is kept in
                    // sessionHelper and runs on the thread pool, in parallel with other AsyncTasks
                    // rather than queued behind them.
                    boolean hasStorageAccess = PermissionHelper.hasStorageAccess(activity);
                    if (!GalleryFoldersActivity.foldersLoaded && hasStorageAccess) {
                        FolderSetupTask sessionHelper = new FolderSetupTask(activity, activity, 0);
                        activity.sessionHelper = sessionHelper;
                        sessionHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                    // new Handler() binds to the UI thread's looper because onPostExecute runs
                    // there; FullScreenRunnable2 with 1 runs 1200 ms later.
                    new Handler().postDelayed(new FullScreenRunnable2(this, 1), 1200L);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                finishFileOperation();
                return;
            default:
                finishFileOperation();
                return;
        }
    }

    private void runFileOperation() {
        FullScreenVideoActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    // The restore copies the file at outputPath back to its original picturePath;
                    // flagB is raised first and is lowered in finishFileOperation after a finished
                    // or failed copy, but not while the restore waits for folder access.
                    app.gallery.ui.MediaUtils.flagB = true;
                    File file = new File(activity.currentPicture.outputPath);
                    File file2 = new File(activity.currentPicture.picturePath);
                    String parent = file2.getParent();
                    try {
                        file2.setLastModified(activity.currentPicture.dateTaken);
                        restore:
                        {
                            DocumentFile documentFile;
                            String absolutePath;
                            String name;
                            long l;
                            // The route depends on the original folder: outside internal storage a
                            // DocumentFile from c_2.r feeds the stream copy below; on internal
                            // storage before API 30 copyVideoFile is used; on API 30+ under
                            // externalRootDir d_2.t is called with the folder, both files and the
                            // date; otherwise a persisted tree permission for the folder is
                            // needed. Each writing route clears isLoopEnabled, so the removal step
                            // treats the restore as done.
                            if (!parent.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                activity.isLoopEnabled = false;
                                File file3 = new File(parent);
                                documentFile = com.bumptech.glide.c_2.r(activity.getApplicationContext(), file3);
                                absolutePath = file.getAbsolutePath();
                                name = file2.getName();
                                l = activity.currentPicture.dateTaken;
                            } else if (Build.VERSION.SDK_INT < 30) {
                                activity.isLoopEnabled = false;
                                // break restore skips the stream copy; an exception from
                                // copyVideoFile or d_2.t goes to the outer catch instead, which
                                // skips the removal step and leaves restoreFailed false.
                                FullScreenVideoActivity.copyVideoFile(activity, file, file2.getName(), new File(parent), activity.currentPicture.dateTaken);
                                break restore;
                            } else if (file2.getParent().contains(activity.externalRootDir.getAbsolutePath())) {
                                File parentFile = file2.getParentFile();
                                com.bumptech.glide.d_2.t(activity, parentFile.getAbsolutePath(), file2, file, activity.currentPicture.dateTaken);
                                activity.isLoopEnabled = false;
                                break restore;
                            } else {
                                // pendingUri is cleared first so a value from an earlier run is
                                // not used; the loop stops at the first persisted permission whose
                                // d_2.X result equals the original folder path.
                                activity.pendingUri = null;
                                Iterator<UriPermission> it = activity.getContentResolver().getPersistedUriPermissions().iterator();
                                boolean z = false;
                                // Look for a persisted tree permission that covers the original folder
                                while (it.hasNext()) {
                                    UriPermission next = it.next();
                                    if (com.bumptech.glide.d_2.X(activity, next.getUri()).equals(file2.getParent())) {
                                        activity.pendingUri = next.getUri();
                                        z = true;
                                        break;
                                    }
                                }
                                // With no matching permission the restore is deferred: dialogPath
                                // records the folder, isLoopEnabled is set so that neither the
                                // removal below nor finishFileOperation acts, and d_2 with 15 is
                                // posted to the UI thread.
                                if (!z && activity.pendingUri == null) {
                                    activity.dialogPath = file2.getParent();
                                    activity.isLoopEnabled = true;
                                    activity.runOnUiThread(new androidx.activity.d_2(this, 15));
                                    break restore;
                                }
                                activity.isLoopEnabled = false;
                                activity.targetDocument = DocumentFile.fromTreeUri(activity, activity.pendingUri);
                                absolutePath = file.getAbsolutePath();
                                name = file2.getName();
                                documentFile = activity.targetDocument;
                                l = activity.currentPicture.dateTaken;
                            }
                            FileInputStream fileInputStream = null;
                            OutputStream openOutputStream = null;
                            try {
                                // The local parent folder is created if missing; the same File is
                                // later used to set the restored file's modification time.
                                File file4 = new File(parent);
                                if (!file4.exists()) {
                                    file4.mkdirs();
                                }
                                fileInputStream = new FileInputStream(absolutePath);
                                // createFile may return null; requireNonNull turns that into an
                                // exception, which the catch records in restoreFailed like any
                                // other copy error.
                                DocumentFile createFile = documentFile.createFile("*/*", name);
                                Objects.requireNonNull(createFile);
                                openOutputStream = activity.getApplicationContext().getContentResolver().openOutputStream(createFile.getUri());
                                // The copy moves 1 KB at a time until read returns -1, so a
                                // 2500-byte file is read as 1024, 1024 and 452 bytes.
                                byte[] bArr = new byte[1024];
                                while (true) {
                                    int read = fileInputStream.read(bArr);
                                    if (read == -1) {
                                        break;
                                    }
                                    Objects.requireNonNull(openOutputStream);
                                    openOutputStream.write(bArr, 0, read);
                                }
                                fileInputStream.close();
                                Objects.requireNonNull(openOutputStream);
                                openOutputStream.flush();
                                openOutputStream.close();
                                // The original dateTaken is set as the modification time of
                                // parent/name through java.io.File.
                                new File(file4, name).setLastModified(l);
                            } catch (Exception e) {
                                e.printStackTrace();
                                restoreFailed = true;
                            } finally {
                                // The finally block closes both streams again, so an exception
                                // part-way through still releases them.
                                MediaUtils.closeQuietly(fileInputStream);
                                MediaUtils.closeQuietly(openOutputStream);
                            }
                        }
                        // Only for a completed restore: drop the entry from the
                        // recycle bin and remove the file at outputPath.
                        if (!activity.isLoopEnabled && !restoreFailed) {
                            activity.folderAdapter.remove(activity.currentPicture);
                            if (file.exists()) {
                                file.delete();
                                break;
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
                break;
            case 1:
                try {
                    File file5 = new File(activity.currentPath);
                    try {
                        // Move and copy run the same copy here, using copyPictureUriToAlbum on API
                        // 30+ and copyFileToAlbum below; isFilesMoved stays set for a move, so
                        // finishFileOperation can decide whether to remove the original.
                        if (!activity.isFilesMoved) {
                            if (Build.VERSION.SDK_INT >= 30) {
                                FullScreenVideoActivity.copyPictureUriToAlbum(activity, file5, new File(activity.currentFolderPath));
                            } else {
                                FullScreenVideoActivity.copyFileToAlbum(activity, file5, new File(activity.currentFolderPath));
                            }
                            activity.isFilesMoved = false;
                        } else if (Build.VERSION.SDK_INT >= 30) {
                            FullScreenVideoActivity.copyPictureUriToAlbum(activity, file5, new File(activity.currentFolderPath));
                        } else {
                            FullScreenVideoActivity.copyFileToAlbum(activity, file5, new File(activity.currentFolderPath));
                        }
                        break;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        break;
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                    break;
                }
            case 2:
                try {
                    File file6 = new File(activity.currentPath);
                    try {
                        if (activity.isFilesMoved) {
                            // copyToMoviesFolder is used on every API level and takes its target
                            // from folderName rather than currentFolderPath.
                            FullScreenVideoActivity.copyToMoviesFolder(activity, activity.folderName, file6);
                        } else {
                            FullScreenVideoActivity.copyToMoviesFolder(activity, activity.folderName, file6);
                            activity.isFilesMoved = false;
                        }
                        break;
                    } catch (Exception e6) {
                        e6.printStackTrace();
                        break;
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                    break;
                }
            case 3:
                try {
                    File file7 = new File(activity.currentPath);
                    // Before API 30 the destination DocumentFile comes from c_2.r; when that is
                    // null and a dialog exists but is hidden, requestStorageAccess is called with
                    // sdCardPath. The copy below runs either way, with whatever
                    // destinationDocument holds.
                    if (Build.VERSION.SDK_INT < 30) {
                        activity.destinationDocument = com.bumptech.glide.c_2.r(activity.getApplicationContext(), new File(activity.currentFolderPath));
                        if (activity.destinationDocument == null && activity.dialog != null && !activity.dialog.isShowing()) {
                            activity.requestStorageAccess(GalleryFoldersActivity.sdCardPath);
                        }
                    }
                    try {
                        if (activity.isFilesMoved) {
                            // The source folder is passed with a trailing slash and the file name
                            // separately, so /sdcard/DCIM/a.jpg becomes /sdcard/DCIM/ and a.jpg.
                            activity.copyFileToDocumentTree(file7.getParent() + "/", file7.getName(), activity.currentFolderPath, activity.destinationDocument);
                            break;
                        } else {
                            activity.copyFileToDocumentTree(file7.getParent() + "/", file7.getName(), activity.currentFolderPath, activity.destinationDocument);
                            activity.isFilesMoved = false;
                            break;
                        }
                    } catch (Exception e8) {
                        e8.printStackTrace();
                        break;
                    }
                } catch (Exception e9) {
                    e9.printStackTrace();
                    break;
                }
            case 5:
                try {
                    File file8 = new File(activity.currentPath);
                    try {
                        // Mode 5 copies only when isFilesMoved is set; otherwise no work runs, and
                        // finishFileOperation only resets state.
                        if (activity.isFilesMoved) {
                            if (Build.VERSION.SDK_INT >= 30) {
                                FullScreenVideoActivity.copyPictureUriToAlbum(activity, file8, new File(activity.currentFolderPath));
                            } else {
                                FullScreenVideoActivity.copyFileToAlbum(activity, file8, new File(activity.currentFolderPath));
                            }
                        }
                        break;
                    } catch (Exception e10) {
                        e10.printStackTrace();
                        break;
                    }
                } catch (Exception e11) {
                    e11.printStackTrace();
                    break;
                }
            default:
                try {
                    // The default branch mirrors contentUri only on API 29 and above; below that
                    // it does nothing.
                    if (Build.VERSION.SDK_INT >= 29) {
                        activity.mirrorDocumentTree(activity.contentUri);
                        break;
                    }
                } catch (Exception e12) {
                    e12.printStackTrace();
                    break;
                }
                break;
        }
    }

    private void finishFileOperation() {
        String str2;
        String str3 = "Trouble copying a file";
        String str4 = "File moved successfully.";
        String str5 = "File copied successfully.";
        FullScreenVideoActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    // Skipped when the restore was deferred or failed. The picture goes back into videoList
                    // and a new fragment goes into the adapter at the same index, so list and
                    // pages stay aligned.
                    if (restoreFailed) {
                        app.gallery.ui.MediaUtils.flagB = false;
                    }
                    if (!activity.isLoopEnabled && !restoreFailed) {
                        // currentIndex is read again from the pager so the picture goes back at
                        // the page being shown: on page 3 it goes into videoList at index 3, and
                        // the new fragment and its title also go to index 3, moving later pages
                        // one step along.
                        activity.currentIndex = activity.viewPager.getCurrentItem();
                        activity.videoList.add(activity.currentIndex, activity.currentPicture);
                        PicturePOJO picturePOJO = activity.currentPicture;
                        // An exifOrientation of 1 puts the path back into both favourite lists,
                        // saves them and sets the favourite menu icon to fav_item.
                        if (picturePOJO.exifOrientation == 1) {
                            activity.favouritePaths.add(picturePOJO.picturePath);
                            activity.favouriteIndexes.add(activity.currentPicture);
                            activity.saveFavourites();
                            activity.favouriteMenuItem.setIcon(R.mipmap.fav_item);
                        }
                        app.gallery.ui.MediaUtils.flagB = false;
                        activity.videoFlag = true;
                        activity.currentFragment = new PictureFragment2();
                        Bundle bundle = new Bundle();
                        bundle.putString("picture_path", activity.currentPicture.picturePath);
                        activity.currentFragment.setArguments(bundle);
                        TabsPagerAdapter pagerAdapter = activity.pagerAdapter;
                        int index = activity.currentIndex;
                        PictureFragment2 fragment = activity.currentFragment;
                        try {
                            pagerAdapter.fragments.add(index, fragment);
                            pagerAdapter.titles.add(index, "page_new");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After notifyDataSetChanged the fragment is fetched back through getItem,
                        // so the picture loads into the instance the adapter holds.
                        activity.pagerAdapter.notifyDataSetChanged();
                        activity.viewPager.setCurrentItem(activity.currentIndex);
                        activity.currentFragment = (PictureFragment2) activity.pagerAdapter.getItem(activity.currentIndex);
                        activity.currentFragment.loadPicture(activity.currentPicture.picturePath);
                        // PictureCache now refers to the same videoList instance, and the path is
                        // removed from deletedPaths; gravity 80 is Gravity.BOTTOM, raised by 100
                        // px.
                        PictureCache.instance.pictures = activity.videoList;
                        activity.deletedPaths.remove(activity.currentPicture.picturePath);
                        Toast makeText = Toast.makeText(activity, "File restore successfully. ", Toast.LENGTH_SHORT);
                        makeText.setGravity(80, 0, 100);
                        makeText.show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    // A move that copied and found no existing file removes the original
                    // (moveCurrentToRecycleBin on API 30+, deleteCurrentVideo below) and reports
                    // success; a failed move reports trouble, and a copy reports success or
                    // trouble. When alreadyExists is set, no message is written and nothing is
                    // removed. Each message path calls mediaAdapter.show() and hides lockHint
                    // first.
                    if (activity.isFilesMoved) {
                        if (activity.copySucceeded) {
                            if (!activity.alreadyExists) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    activity.moveCurrentToRecycleBin();
                                } else {
                                    activity.deleteCurrentVideo();
                                }
                                activity.isFilesMoved = false;
                                activity.mediaAdapter.show();
                                activity.lockHint.setVisibility(View.GONE);
                                activity.messageText.setText(str4);
                            }
                        } else if (!activity.alreadyExists) {
                            activity.mediaAdapter.show();
                            activity.lockHint.setVisibility(View.GONE);
                            TextView textView = activity.messageText;
                            textView.setText("Trouble moving a file");
                        }
                    } else if (activity.copySucceeded) {
                        if (!activity.alreadyExists) {
                            activity.mediaAdapter.show();
                            activity.lockHint.setVisibility(View.GONE);
                            TextView textView2 = activity.messageText;
                            textView2.setText(str5);
                        }
                    } else if (!activity.alreadyExists) {
                        activity.mediaAdapter.show();
                        activity.lockHint.setVisibility(View.GONE);
                        TextView textView3 = activity.messageText;
                        textView3.setText("Trouble copy a file");
                    }
                    // Whatever the outcome, alreadyExists and flagB are cleared and the progress
                    // dialog from onPreExecute is dismissed if it is still showing.
                    activity.videoFlag = true;
                    activity.alreadyExists = false;
                    app.gallery.ui.MediaUtils.flagB = false;
                    Dialog dialog = activity.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                try {
                    // Unlike mode 1, this branch ignores alreadyExists, uses
                    // moveCurrentToRecycleBin for a successful move at every API level, clears
                    // isDeleted on any move, and also makes messageText visible on failure.
                    if (activity.isFilesMoved) {
                        activity.isDeleted = false;
                        if (activity.copySucceeded) {
                            activity.moveCurrentToRecycleBin();
                            activity.mediaAdapter.show();
                            activity.lockHint.setVisibility(View.GONE);
                            activity.messageText.setText(str4);
                        } else {
                            activity.mediaAdapter.show();
                            activity.lockHint.setVisibility(View.GONE);
                            activity.messageText.setVisibility(View.VISIBLE);
                            TextView textView4 = activity.messageText;
                            textView4.setText("Trouble moving a file");
                        }
                    } else if (activity.copySucceeded) {
                        activity.mediaAdapter.show();
                        activity.lockHint.setVisibility(View.GONE);
                        activity.messageText.setText(str5);
                    } else {
                        activity.mediaAdapter.show();
                        activity.lockHint.setVisibility(View.GONE);
                        activity.messageText.setVisibility(View.VISIBLE);
                        TextView textView5 = activity.messageText;
                        textView5.setText(str3);
                    }
                    activity.videoFlag = true;
                    activity.alreadyExists = false;
                    app.gallery.ui.MediaUtils.flagB = false;
                    Dialog dialog2 = activity.progressDialog;
                    if (dialog2 != null && dialog2.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 3:
                try {
                    // A move with no existing file removes the original on success and confirms
                    // with a Toast, or shows the moving-trouble text on failure; otherwise a
                    // failed copy of a new file shows the copy-trouble text, and a successful copy
                    // shows the copied Toast.
                    if (activity.isFilesMoved && !activity.alreadyExists) {
                        if (activity.copySucceeded) {
                            if (Build.VERSION.SDK_INT >= 30) {
                                activity.moveCurrentToRecycleBin();
                            } else {
                                activity.deleteCurrentVideo();
                            }
                            Toast.makeText(activity, str4, Toast.LENGTH_SHORT).show();
                        } else if (!activity.alreadyExists) {
                            activity.mediaAdapter.show();
                            activity.lockHint.setVisibility(View.GONE);
                            activity.messageText.setText("Trouble moving a file");
                        }
                    } else if (!activity.copySucceeded) {
                        if (!activity.alreadyExists) {
                            activity.mediaAdapter.show();
                            activity.lockHint.setVisibility(View.GONE);
                            activity.messageText.setText(str3);
                        }
                    } else {
                        Toast.makeText(activity, str5, Toast.LENGTH_SHORT).show();
                    }
                    // After a successful copy, each folder whose folderPath equals
                    // currentFolderPath is updated: pictureCount goes up by one (4 becomes 5),
                    // coverPath takes destinationPath, dateModified takes the current time,
                    // dateAdded takes MediaUtils.getVideosSize of the folder, and displayName
                    // takes that value formatted. Null entries and null paths are skipped.
                    if (activity.copySucceeded) {
                        activity.videoFlag = true;
                        for (int i = 0; i < activity.folders.size(); i++) {
                            ImageFolder imageFolder = (ImageFolder) activity.folders.get(i);
                            if (imageFolder != null && (str2 = imageFolder.folderPath) != null && str2.equals(activity.currentFolderPath)) {
                                imageFolder.pictureCount++;
                                imageFolder.coverPath = activity.destinationPath;
                                imageFolder.dateModified = System.currentTimeMillis();
                                imageFolder.dateAdded = MediaUtils.getVideosSize(new File(activity.currentFolderPath));
                                imageFolder.displayName = MediaUtils.formatFileSize(imageFolder.dateAdded);
                            }
                        }
                    }
                    activity.alreadyExists = false;
                    app.gallery.ui.MediaUtils.flagB = false;
                    Dialog dialog3 = activity.progressDialog;
                    if (dialog3 != null && dialog3.isShowing()) {
                        activity.progressDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 5:
                try {
                    // Mode 5 reports only moves, with the same outcomes as mode 1, and a copy
                    // shows nothing; isFilesMoved is cleared afterwards in every case.
                    if (activity.isFilesMoved) {
                        if (activity.copySucceeded) {
                            if (!activity.alreadyExists) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    activity.moveCurrentToRecycleBin();
                                } else {
                                    activity.deleteCurrentVideo();
                                }
                                activity.isFilesMoved = false;
                                activity.mediaAdapter.show();
                                activity.lockHint.setVisibility(View.GONE);
                                activity.messageText.setText(str4);
                            }
                        } else if (!activity.alreadyExists) {
                            activity.mediaAdapter.show();
                            activity.lockHint.setVisibility(View.GONE);
                            activity.messageText.setText("Trouble moving a file");
                        }
                    }
                    activity.isFilesMoved = false;
                    activity.videoFlag = true;
                    activity.alreadyExists = false;
                    app.gallery.ui.MediaUtils.flagB = false;
                    Dialog dialog4 = activity.progressDialog;
                    if (dialog4 != null && dialog4.isShowing()) {
                        activity.progressDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            default:
                try {
                    // The default mode hides the spinner it showed in onPreExecute, sets flagB to
                    // true rather than false, and clears currentPicture.
                    View progressView = activity.progressBarLayout;
                    if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
                        activity.progressBarLayout.setVisibility(View.GONE);
                    }
                    activity.videoFlag = true;
                    app.gallery.ui.MediaUtils.flagB = true;
                    activity.currentPicture = null;
                    // When isReady is false, the picture at currentIndex is refreshed on API 30+;
                    // an out-of-range index throws, and the catch prints it.
                    if (!activity.isReady) {
                        PicturePOJO picturePOJO2 = activity.videoList.get(activity.currentIndex);
                        if (Build.VERSION.SDK_INT >= 30) {
                            activity.refreshPicture(picturePOJO2);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
        }
    }
}
