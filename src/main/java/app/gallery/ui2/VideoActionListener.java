/*
 * Dispatches taps from the full-screen video screen by the action code given at construction. 0
 * deletes or trashes the current video, 1 pauses and passes control to the activity's locked or
 * normal video handler, and 2 either starts a new MediaFileTask or sends the user to set or enter
 * a lock. Any other value offers a password reset. Every branch works on the
 * FullScreenVideoActivity held by the MediaFileTask passed in, setting its fields before calling
 * its methods. Answers from system delete requests and started activities return to that activity
 * under request codes 3002, 110 and 111.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import app.privacy.TrashDatabase;
import app.privacy2.PictureFragment2;
import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.LockScreenActivity;
import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public final class VideoActionListener implements View.OnClickListener {
    public final int action;

    public final MediaFileTask task;

    public VideoActionListener(MediaFileTask mediaFileTask, int action) {
        this.action = action;
        this.task = mediaFileTask;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IntentSender intentSender2 = null;
        switch (this.action) {
            case 0:
                // Playback is paused first if the current page's player is playing. The path is
                // then taken from the video at the pager's current position.
                FullScreenVideoActivity fullScreenVideoActivity = this.task.activity;
                ComponentActivity componentActivity = fullScreenVideoActivity;
                try {
                    PictureFragment2 pictureFragment2 = (PictureFragment2) fullScreenVideoActivity.pagerAdapter.getItem(fullScreenVideoActivity.viewPager.getCurrentItem());
                    UniversalMediaController universalMediaController = pictureFragment2.mediaController;
                    if (universalMediaController != null && universalMediaController.mediaPlayer != null && ((UniversalVideoView) universalMediaController.mediaPlayer).isPlaying()) {
                        pictureFragment2.mediaController.togglePlayPause();
                    }
                    fullScreenVideoActivity.currentPath = fullScreenVideoActivity.videoList.get(fullScreenVideoActivity.viewPager.getCurrentItem()).picturePath;
                    String parent = new File(fullScreenVideoActivity.currentPath).getParent();
                    // When videoUri is set, the file is handled here without the trash. Before API
                    // 30, a file under internal storage gets the confirm dialog and any other asks
                    // for access to the SD card path. From API 30, a file whose folder equals
                    // folderPath is refused with a toast, and others go through a MediaStore
                    // delete request the user must approve.
                    if (fullScreenVideoActivity.videoUri != null) {
                        if (Build.VERSION.SDK_INT < 30) {
                            Objects.requireNonNull(parent);
                            if (parent.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                                fullScreenVideoActivity.isDeleted = true;
                                fullScreenVideoActivity.showDeleteConfirmDialog();
                                return;
                            }
                            fullScreenVideoActivity.isDeleted = true;
                            fullScreenVideoActivity.requestStorageAccess(GalleryFoldersActivity.sdCardPath);
                            return;
                        } else if (fullScreenVideoActivity.currentFolder.getAbsolutePath().equals(fullScreenVideoActivity.folderPath)) {
                            Toast.makeText(fullScreenVideoActivity, "Not possible for this file", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            Uri uri = MediaUtils.getVideoUriByPath(fullScreenVideoActivity, fullScreenVideoActivity.currentPath);
                            try {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    ArrayList<Uri> arrayList = new ArrayList<>();
                                    arrayList.add(uri);
                                    intentSender2 = MediaStore.createDeleteRequest(fullScreenVideoActivity.getContentResolver(), arrayList).getIntentSender();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (intentSender2 != null) {
                                // startIntentSenderForResult returns the user's answer to the
                                // activity's onActivityResult under request code 3002.
                                componentActivity.startIntentSenderForResult(intentSender2, 3002, null, 0, 0, 0, null);
                            }
                            return;
                        }
                    }
                    // Otherwise a new TrashDatabase is created on every tap. A failing
                    // prepareDatabase is only logged, and the flow continues.
                    fullScreenVideoActivity.folderAdapter = new TrashDatabase(fullScreenVideoActivity);
                    try {
                        fullScreenVideoActivity.folderAdapter.prepareDatabase();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Before API 30 the path is read again, this time from currentIndex rather
                    // than the pager position.
                    if (Build.VERSION.SDK_INT < 30) {
                        fullScreenVideoActivity.currentPath = fullScreenVideoActivity.videoList.get(fullScreenVideoActivity.currentIndex).picturePath;
                        // When deleteDialogShown is false the file is deleted at once; when true
                        // the confirm dialog is shown instead. Either happens only when there is
                        // no SD card path, the folder is not under it, or SD card access was
                        // granted.
                        if (!fullScreenVideoActivity.deleteDialogShown) {
                            if (GalleryFoldersActivity.sdCardPath == null) {
                                fullScreenVideoActivity.isDeleted = true;
                                fullScreenVideoActivity.deleteVideoFromStorage();
                                return;
                            }
                            Objects.requireNonNull(parent);
                            if (!parent.contains(GalleryFoldersActivity.sdCardPath) || fullScreenVideoActivity.grantSdCard) {
                                fullScreenVideoActivity.isDeleted = true;
                                fullScreenVideoActivity.deleteVideoFromStorage();
                                return;
                            }
                        } else {
                            if (GalleryFoldersActivity.sdCardPath == null) {
                                fullScreenVideoActivity.isDeleted = true;
                                fullScreenVideoActivity.showDeleteConfirmDialog();
                                return;
                            }
                            Objects.requireNonNull(parent);
                            if (!parent.contains(GalleryFoldersActivity.sdCardPath) || fullScreenVideoActivity.grantSdCard) {
                                fullScreenVideoActivity.isDeleted = true;
                                fullScreenVideoActivity.showDeleteConfirmDialog();
                                return;
                            }
                        }
                        // Reached only for a file under the SD card path without granted access.
                        // Access is requested, with isDeleted set as in the other branches.
                        fullScreenVideoActivity.isDeleted = true;
                        fullScreenVideoActivity.requestStorageAccess(GalleryFoldersActivity.sdCardPath);
                        return;
                    } else if (fullScreenVideoActivity.isLockedVideos) {
                        fullScreenVideoActivity.currentPath = fullScreenVideoActivity.videoList.get(fullScreenVideoActivity.currentIndex).originalPath;
                        fullScreenVideoActivity.removeVideoFromVault();
                        return;
                    } else {
                        fullScreenVideoActivity.currentPath = fullScreenVideoActivity.videoList.get(fullScreenVideoActivity.currentIndex).picturePath;
                        fullScreenVideoActivity.currentPicture = fullScreenVideoActivity.videoList.get(fullScreenVideoActivity.viewPager.getCurrentItem());
                        File file = new File(fullScreenVideoActivity.currentPicture.picturePath);
                        // The copy is named by the current time in milliseconds followed by the
                        // file name. For example, 12345 and clip.mp4 give 12345clip.mp4 in
                        // appFilesDirectory, so same-named files trashed at different moments get
                        // distinct names.
                        File newFile = new File(fullScreenVideoActivity.appFilesDirectory, System.currentTimeMillis() + file.getName());
                        // The three lists are cleared and refilled with one entry each for this
                        // video: the original path, the new path, and the original's last-modified
                        // time as text.
                        fullScreenVideoActivity.recycleBinOriginalPaths.clear();
                        fullScreenVideoActivity.favoritePaths.clear();
                        fullScreenVideoActivity.hiddenPaths.clear();
                        fullScreenVideoActivity.currentPicture.outputPath = newFile.getAbsolutePath();
                        fullScreenVideoActivity.recycleBinOriginalPaths.add(fullScreenVideoActivity.currentPicture.picturePath);
                        fullScreenVideoActivity.favoritePaths.add(newFile.getAbsolutePath());
                        fullScreenVideoActivity.hiddenPaths.add(String.valueOf(file.lastModified()));
                        fullScreenVideoActivity.currentPicture.mimeType = "video/*";
                        // exifOrientation is set to 1 when the path is in favouriteList and to -1
                        // otherwise, before the record is stored.
                        if (fullScreenVideoActivity.favouriteList.contains(fullScreenVideoActivity.currentPicture.picturePath)) {
                            fullScreenVideoActivity.currentPicture.exifOrientation = 1;
                        } else {
                            fullScreenVideoActivity.currentPicture.exifOrientation = -1;
                        }
                        TrashDatabase trashDatabase = fullScreenVideoActivity.folderAdapter;
                        Uri uri2 = MediaUtils.getVideoUriByPath(fullScreenVideoActivity, fullScreenVideoActivity.videoList.get(fullScreenVideoActivity.currentIndex).picturePath);
                        // A null result from d_2.s ends the tap with no trash row and no delete
                        // request.
                        if (com.bumptech.glide.d_2.s(fullScreenVideoActivity, uri2, newFile) == null) {
                            return;
                        }
                        if (trashDatabase != null) {
                            // The row is written only after d_2.s has copied the file. A null
                            // result returns before any row or delete request.
                            trashDatabase.insert(fullScreenVideoActivity.currentPicture);
                        }
                        // The delete request needs the user's approval, and its answer returns
                        // under request code 3002, as in the videoUri branch.
                        try {
                            if (Build.VERSION.SDK_INT >= 30) {
                                ArrayList<Uri> arrayList2 = new ArrayList<>();
                                arrayList2.add(uri2);
                                intentSender2 = MediaStore.createDeleteRequest(fullScreenVideoActivity.getContentResolver(), arrayList2).getIntentSender();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        if (intentSender2 != null) {
                            componentActivity.startIntentSenderForResult(intentSender2, 3002, null, 0, 0, 0, null);
                        }
                        return;
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 1:
                FullScreenVideoActivity fullScreenVideoActivity2 = this.task.activity;
                try {
                    PictureFragment2 pictureFragment22 = (PictureFragment2) fullScreenVideoActivity2.pagerAdapter.getItem(fullScreenVideoActivity2.viewPager.getCurrentItem());
                    UniversalMediaController universalMediaController2 = pictureFragment22.mediaController;
                    // As in action 0, a null player skips the pause and the action still runs.
                    if (universalMediaController2 != null && universalMediaController2.mediaPlayer != null && ((UniversalVideoView) universalMediaController2.mediaPlayer).isPlaying()) {
                        pictureFragment22.mediaController.togglePlayPause();
                    }
                    // Locked videos go to handleLockedVideoAction and all others to
                    // handleVideoAction, both static methods of FullScreenVideoActivity.
                    if (fullScreenVideoActivity2.isLockedVideos) {
                        FullScreenVideoActivity.handleLockedVideoAction(fullScreenVideoActivity2);
                        return;
                    } else {
                        FullScreenVideoActivity.handleVideoAction(fullScreenVideoActivity2);
                        return;
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case 2:
                FullScreenVideoActivity fullScreenVideoActivity3 = this.task.activity;
                try {
                    // mediaAdapter is dismissed first. If currentPicture is set, a new
                    // MediaFileTask runs on AsyncTask's shared thread pool and nothing else
                    // happens.
                    fullScreenVideoActivity3.mediaAdapter.dismiss();
                    if (fullScreenVideoActivity3.currentPicture != null) {
                        new MediaFileTask(fullScreenVideoActivity3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        return;
                    }
                    // Without currentPicture, the flags are set before leaving the screen, and the
                    // stored "password" decides where to go. No password opens
                    // SetLockForPrivacyActivity with request code 111, while an existing one opens
                    // LockScreenActivity with code 110. Both intents carry the fromContent and
                    // FullScreenVideoActivity extras.
                    fullScreenVideoActivity3.isGoingToNextActivity = true;
                    fullScreenVideoActivity3.isPause = false;
                    fullScreenVideoActivity3.controllerShown = false;
                    String string = fullScreenVideoActivity3.preferences.getString("password", null);
                    if (string == null) {
                        Intent intent = new Intent(fullScreenVideoActivity3, SetLockForPrivacyActivity.class);
                        intent.putExtra("isForChangePassword", false);
                        intent.putExtra("fromContent", true);
                        intent.putExtra("FullScreenVideoActivity", true);
                        fullScreenVideoActivity3.startActivityForResult(intent, 111);
                        return;
                    }
                    Intent intent2 = new Intent(fullScreenVideoActivity3, LockScreenActivity.class);
                    intent2.putExtra("foldersTab", 1);
                    intent2.putExtra("fromContent", true);
                    intent2.putExtra("editActivity", false);
                    intent2.putExtra("FullScreenVideoActivity", true);
                    fullScreenVideoActivity3.startActivityForResult(intent2, 110);
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            default:
                int i2 = MediaFileTask.MODE_DEFAULT;
                FullScreenVideoActivity fullScreenVideoActivity4 = this.task.activity;
                fullScreenVideoActivity4.getClass();
                try {
                    // Builds a dialog with window feature 1 and a white background. It reuses the
                    // password change layout, with its texts changed to a reset question, a reset
                    // action and a cancel action tinted with the material color at colorPosition.
                    Dialog dialog = new Dialog(fullScreenVideoActivity4);
                    dialog.requestWindowFeature(1);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                    }
                    View inflate = ((LayoutInflater) fullScreenVideoActivity4.getSystemService("layout_inflater")).inflate(R.layout.layout_password_change_dialog, null);
                    TextView textView = (TextView) inflate.findViewById(R.id.dialog_text);
                    TextView textView2 = (TextView) inflate.findViewById(R.id.change_password_text);
                    TextView textView3 = (TextView) inflate.findViewById(R.id.remove_password_text);
                    textView2.setText(fullScreenVideoActivity4.getString(R.string.reset_small_case));
                    textView3.setText(fullScreenVideoActivity4.getString(R.string.cancel));
                    textView.setText(fullScreenVideoActivity4.getString(R.string.forgot_password_want_to_reset));
                    textView2.setTextColor(fullScreenVideoActivity4.getResources().getColor(R.color.white));
                    textView3.setTextColor(fullScreenVideoActivity4.getResources().getColor(MediaUtils.materialColors[fullScreenVideoActivity4.colorPosition]));
                    dialog.setContentView(inflate);
                    // The dialog goes to DialogRunnable with code 0 after 250 ms. Both click
                    // listeners are attached later in this same main-thread call, so they are in
                    // place before that runnable runs.
                    new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 0), 250L);
                    textView3.setOnClickListener(new DialogDismissClickListener(dialog, 2));
                    textView2.setOnClickListener(new DialogClickHandler(fullScreenVideoActivity4, dialog, 2));
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
        }
    }
}
