/*
 * Shows the items held in a trash database as full-screen pages, so images can be viewed and
 * videos played from the bin, and lets the user restore or permanently delete them. onCreate loads
 * the items from TrashDatabase into files and starts a BackgroundTask; each page is a
 * RecycleBinItemFragment in pagerAdapter, and page i is kept matched to files[i]. deleteCurrent
 * removes the current item from storage, the database, files and the adapter together, recording
 * its path in deletedList. When the last item goes, or on back after any change, updatedList,
 * deletedList and isRestored are returned as the activity result. Folder access for restoring
 * comes back through onActivityResult, while the video callbacks keep seekPosition and switch the
 * bottom bar and system bars on and off.
 */
package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.k_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.m_2;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.TouchImageView;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.universalvideoview.UniversalMediaController;
import com.velradex.gallery.smart.universalvideoview.UniversalVideoView;

import app.action.DeleteAction;

import app.button.DialogButton;

import callbacks.CancelAction;

import app.common.ClickListener;
import app.common.DialogOwner;

import dialogs.ConfirmDialogBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Objects;

import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;

import app.gallery.ui2.ClickActionListener;
import app.gallery.ui2.DialogDismissClickListener;
import app.gallery.ui2.RestoreFileTask;
import app.gallery.ui2.TabFragmentAdapter;
import app.gallery.ui2.BackgroundTask;

import app.privacy.TrashDatabase;

import mediacontrol.MediaPlayerControl;
import player.VideoCallback;

import app.privacy2.PageCallback;
import app.privacy2.RecycleBinItemFragment;

import androidx.documentfile.provider.DocumentFile;

public class FullScreenBinFilesActivity extends DialogOwner implements VideoCallback,
        PageCallback {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Last known playback position in milliseconds; written by onPause, onPlaybackPosition and
     * restored state, and read back by onResume's seekTo.
     */
    public int seekPosition;
    /**
     * Starting page from the intent extra "VideoPosition" (-1 when the extra is absent) or from
     * saved state.
     */
    public int position;
    /**
     * Fragment whose video onPause pauses and onResume resumes; when null, both look it up from
     * the pager's current page.
     */
    public RecycleBinItemFragment currentVideoItem;
    public boolean isFullscreen = false;
    /**
     * PicturePOJO items loaded from the trash database; the index of each entry is the index of
     * its pager page.
     */
    public ArrayList files = new ArrayList();
    /**
     * Output paths permanently deleted here, each added once, returned to the caller under
     * "deletedList".
     */
    public final ArrayList deletedList = new ArrayList();
    public final ArrayList pendingList = new ArrayList();
    public String currentPath;
    public PicturePOJO picture;
    public boolean isPaused = false;
    /**
     * Returned to the caller under "updatedList"; a non-empty list or deletedList makes
     * onBackPressed send a result.
     */
    public final ArrayList updatedList = new ArrayList();
    public ArrayList selectedList = new ArrayList();
    public final ArrayList copiedList = new ArrayList();
    public ArrayList failedList = new ArrayList();
    /**
     * The three public media folders below are only assigned on API 30 and above, and stay null on
     * older versions.
     */
    public File moviesDir;
    public File pictureDir;
    public File dcimDir;
    public TouchImageView touchImage;
    public ViewPager viewPager;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public View pagerLayout;
    public View screenView;
    public LinearLayout bottomLayout;
    public boolean isRestored;
    public ImageView restoreButton;
    public ImageView deleteButton;
    /**
     * Height that screenView gets in portrait; 0 makes onConfigurationChanged collapse and hide it
     * instead.
     */
    public int bottomHeight;
    /**
     * Folder the user must grant access to; onActivityResult accepts a picked folder only if its
     * path equals this exactly.
     */
    public String folderPath;
    public TrashDatabase mediaLoader;
    public int colorSelected;
    public SharedPreferences prefs;
    /**
     * Tree of the granted folder, set in onActivityResult once the picked folder matches
     * folderPath.
     */
    public DocumentFile documentFile;
    public Dialog dialog;
    /**
     * When true, a matching folder grant immediately starts RestoreFileTask.
     */
    public boolean needsCopy;
    public Uri treeUri;
    public TabFragmentAdapter pagerAdapter;
    /**
     * Second subtitle of the reselect dialog; only assigned by showReselectDialog, then filled
     * with the picked path.
     */
    public TextView subTitleView;
    /**
     * Navigation bar height plus the bottom bar's layout height, computed once in onCreate.
     */
    public int bottomOffset;
    /**
     * Index into MediaUtils.materialColors read from the "color_pos" preference (default 0), used
     * to tint every dialog and the task description.
     */
    public int colorPosition;
    // The video view of every page created so far, in creation order (RecycleBinItemFragment adds them).
    public ArrayList videoViews = new ArrayList();

    /**
     * Copies sourceFile into destDir under name through file channels, then has MediaScanner pick
     * up the new file. Failures are printed and swallowed, so the caller gets no signal that the
     * copy did not happen.
     */
    public static void copyFile(FullScreenBinFilesActivity full, File sourceFile, String name, File destDir) {
        try {
            File destFile = new File(destDir, name);
            // An existing destination is left untouched and nothing is scanned, so a name clash
            // never overwrites a file.
            if (destFile.exists()) return;
            try (FileChannel destination = new FileOutputStream(destFile).getChannel()) {
                try (FileChannel source = new FileInputStream(sourceFile).getChannel()) {
                    MediaUtils.transferAll(source, destination);
                }
                // Scanning starts only after the source channel's block has finished, so the copy
                // is complete when the scanner sees the path.
                new MediaScanner(full, destFile.getAbsolutePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before a permanent delete; only the positive button, through its
     * DeleteAction, carries the delete, while Cancel only closes.
     */
    public static void showDeleteDialog(FullScreenBinFilesActivity full) {
        try {
            DialogButton positiveBtn = new DialogButton("Delete", R.drawable.ic_delete,
                    new DeleteAction(full, 18));
            DialogButton negativeBtn = new DialogButton("Cancel", -111,
                    new CancelAction(27)
            );

            new ConfirmDialogBuilder(full, "Delete?", "Are you sure want to permanently delete this file?", true, positiveBtn, negativeBtn)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog that asks for access to folderPath, with the folder path shown in bold and
     * the colours taken from colorPosition. Cancel dismisses it and the positive button hands it
     * to ClickActionListener; this method never calls show itself but passes the dialog to a
     * runnable posted on the UI thread.
     */
    public static void showPermissionDialog(FullScreenBinFilesActivity full) {
        try {
            Dialog dialog = new Dialog(full);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.folder_permission_dialog_above29);
            int widthLcl = full.getResources().getDisplayMetrics().widthPixels;
            Objects.requireNonNull(dialog.getWindow()).setLayout(widthLcl, ViewGroup.LayoutParams.WRAP_CONTENT);
            MaterialButton buttonPositive = dialog.findViewById(R.id.button_positive);
            TextView titleFolder = dialog.findViewById(R.id.title_folder);
            FrameLayout mainTitleLayout = dialog.findViewById(R.id.main_title_layout);
            // colorPosition must be a valid index into materialColors, or this throws and the
            // catch below drops the whole dialog.
            mainTitleLayout.setBackgroundColor(full.getResources().getColor(MediaUtils.materialColors[full.colorPosition]));
            String message = "To move images/videos. We need access to this folder " + "(" + full.folderPath + ")" + "."
                    + "Please allow the permission on selecting this folder ";
            SpannableString ss = new SpannableString(message);
            String part = "(" + full.folderPath + ")";
            MediaUtils.applyBoldSpan(ss, part);
            titleFolder.setText(ss);
            buttonPositive.setBackgroundColor(full.getResources().getColor(MediaUtils.materialColors[full.colorPosition]));
            MaterialButton negativeButton = dialog.findViewById(R.id.button_negative);
            MaterialButton helpButton = dialog.findViewById(R.id.button_help);
            negativeButton.setTextColor(full.getResources().getColor(MediaUtils.materialColors[full.colorPosition]));
            // INVISIBLE rather than GONE keeps the help button's space in the layout.
            helpButton.setVisibility(View.INVISIBLE);
            negativeButton.setOnClickListener(new DialogDismissClickListener(dialog, 0));
            buttonPositive.setOnClickListener(new ClickActionListener(0, full, dialog));
            full.runOnUiThread(new k_2(15, full, dialog));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 500 with RESULT_OK is handled; a cancelled folder picker changes
        // nothing.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    treeUri = data.getData();
                    if (treeUri != null) {
                        // Persistable read and write permission lets the grant outlive this
                        // activity and a restart.
                        getContentResolver().takePersistableUriPermission(treeUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        String selectedFolderPath = com.bumptech.glide.d_2.X(this, treeUri);
                        // A tree whose path cannot be resolved throws here, and the catch below
                        // ignores the pick.
                        Objects.requireNonNull(selectedFolderPath);
                        if (selectedFolderPath.equals(folderPath)) {
                            documentFile = DocumentFile.fromTreeUri(getApplicationContext(), treeUri);
                            if (needsCopy) {
                                new RestoreFileTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else {
                            // The reselect dialog must be built first because it assigns
                            // subTitleView; swapping these two lines would write to a null or
                            // stale view.
                            showReselectDialog();
                            subTitleView.setText(selectedFolderPath);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the file at sourcePath into a new document called name inside destinationDocument, 1
     * KB at a time, after making sure the plain directory destinationPath exists. Any failure,
     * including a null document or output stream, is printed and rethrown as
     * IllegalStateException.
     */
    public final void copyToDocument(String sourcePath, String name, String destinationPath, DocumentFile destinationDocument) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File destination = new File(destinationPath);
            if (!destination.exists()) {
                destination.mkdirs();
            }
            in = new FileInputStream(sourcePath);
            // createFile returns null when the document cannot be made, which the next
            // requireNonNull turns into the thrown exception.
            DocumentFile sourceDoc = destinationDocument.createFile("*/*", name);
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            Objects.requireNonNull(sourceDoc);
            out = contentResolver.openOutputStream(sourceDoc.getUri());
            byte[] buf = new byte[1024];
            int len;
            // Reads until -1; an empty source still leaves a zero-length document behind.
            while ((len = in.read(buf)) != -1) {
                Objects.requireNonNull(out);
                out.write(buf, 0, len);
            }
            in.close();
            Objects.requireNonNull(out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The caller's catch then keeps the item in the bin.
            throw new IllegalStateException(e);
        } finally {
            // Runs on success and failure alike, so the streams are released even when a read or
            // write throws mid-copy.
            MediaUtils.closeQuietly(in);
            MediaUtils.closeQuietly(out);
        }
    }

    /**
     * Permanently deletes the item on the current page and keeps files, the adapter and the
     * database in step. If reading the current item fails, it returns with nothing changed.
     */
    public final void deleteCurrent() {
        PicturePOJO data;
        File file;
        try {
            data = (PicturePOJO) files.get(viewPager.getCurrentItem());
            currentPath = data.outputPath;
            file = new File(currentPath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Paths under the SD card root are deleted through the DocumentFile of the parent
            // folder, found by file name; any other path uses File.delete, skipped when the file
            // is already gone.
            if (GalleryFoldersActivity.sdCardPath != null && currentPath.contains(GalleryFoldersActivity.sdCardPath)) {
                File parentDirectory = new File(currentPath).getParentFile();
                DocumentFile document = com.bumptech.glide.c_2.r(getApplicationContext(), parentDirectory).findFile(file.getName());
                // No matching document throws here, and the outer catch leaves the item in the
                // list, the database and deletedList untouched.
                Objects.requireNonNull(document);
                document.delete();
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
            if (!deletedList.contains(currentPath)) {
                deletedList.add(currentPath);
            }
            new MediaScanner(this, currentPath);
            // The database row is removed only after the file itself is gone, so a failed storage
            // delete keeps the row.
            mediaLoader.remove(data);

            // Every page in the adapter is flagged, not only the current one.
            for (int j = 0; j < pagerAdapter.getCount(); j++)
                ((RecycleBinItemFragment) pagerAdapter.getItem(j)).isDeleted = true;
            // The item is removed from files before the pager's index is read again, but the pager
            // has not moved yet, so currentItem is the same index. Files, fragments and
            // titles all lose that same position, which keeps page i matched to files[i].
            files.remove(viewPager.getCurrentItem());
            int currentItem = viewPager.getCurrentItem();
            // Drop the removed page from the adapter and refresh the pager
            try {
                pagerAdapter.fragments.remove(currentItem);
                pagerAdapter.titles.remove(currentItem);
                pagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With items left, the page now at the same index is loaded. Example: with 3 items,
            // deleting index 1 moves the old item 2 to index 1, and that item plays as a video or
            // loads into touchImage according to its MIME type.
            if (files.size() != 0) {
                MediaUtils.flagB = false;
                currentPath = ((PicturePOJO) files.get(viewPager.getCurrentItem())).outputPath;
                RecycleBinItemFragment fragment = ((RecycleBinItemFragment) pagerAdapter.getItem(viewPager.getCurrentItem()));
                data = (PicturePOJO) files.get(viewPager.getCurrentItem());
                if (data.getMimeType().startsWith("video")) {
                    fragment.playVideoDelayed(currentPath);

                } else {
                    fragment.loadImage(currentPath,
                            this, touchImage);
                }
                showSystemUi();
            } else {
                // Removing the last item ends the activity with the same result extras
                // onBackPressed sends.
                Intent intent = new Intent();
                intent.putExtra("updatedList", updatedList);
                intent.putExtra("deletedList", deletedList);
                intent.putExtra("isRestored", isRestored);
                setResult(RESULT_OK, intent);
                finish();
            }

            MediaUtils.flagB = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the bottom bar (fading it only when it is currently visible, so repeated calls don't
     * replay the animation) and enters sticky immersive full screen with the navigation and status
     * bars hidden.
     */
    public final void showSystemUi() {
        try {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.startAnimation(fadeOutAnimation);
                bottomLayout.setVisibility(View.INVISIBLE);
            }

            try {
                View decorView = getWindow().getDecorView();
                // Hide the status bar.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user the picked folder was not the required one. subTitle1 shows folderPath, and
     * the caller fills subTitleView with the picked path. The dialog is kept in the field dialog;
     * a touch outside does not close it, but back does.
     */
    public final void showReselectDialog() {
        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.folder_reselect_permission_dialog_above29);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            int widthLcl = getResources().getDisplayMetrics().widthPixels;
            Objects.requireNonNull(dialog.getWindow()).setLayout(widthLcl, ViewGroup.LayoutParams.WRAP_CONTENT);
            MaterialButton reselectButton = dialog.findViewById(R.id.reselect_button);
            MaterialButton negativeButton = dialog.findViewById(R.id.button_negative);
            TextView subTitle1 = dialog.findViewById(R.id.sub_title1);
            subTitleView = dialog.findViewById(R.id.sub_title2);
            reselectButton.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));
            negativeButton.setTextColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));
            FrameLayout mainTitleLayout = dialog.findViewById(R.id.main_title_layout);
            mainTitleLayout.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));
            subTitle1.setText(folderPath);
            negativeButton.setOnClickListener(new ClickListener(this, 7));
            reselectButton.setOnClickListener(new m_2(this, 4));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setFullscreen(boolean value) {
        try {
            isFullscreen = value;
            // -1 is MATCH_PARENT: in full screen the pager layout fills both directions, otherwise
            // its height is set to 0.
            if (value) {
                ViewGroup.LayoutParams layoutParams = pagerLayout.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = -1;
                pagerLayout.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams2 = pagerLayout.getLayoutParams();
                layoutParams2.width = -1;
                layoutParams2.height = 0;
                pagerLayout.setLayoutParams(layoutParams2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onVideoStart() {
        try {
            Log.d("FullScreenVideoActivity", "onStart UniversalVideoView callback");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBufferingStart() {
        try {
            Log.d("FullScreenVideoActivity", "onBufferingStart UniversalVideoView callback");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBufferingEnd() {
        Log.d("FullScreenVideoActivity", "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public final void onPlaybackPosition(MediaPlayer mediaPlayer) {
        try {
            seekPosition = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visible brings back the bottom bar (fading it in only from INVISIBLE) and the system bars
     * with a stable layout, clearing FLAG_LAYOUT_IN_SCREEN; not visible hides both through
     * showSystemUi.
     */
    @Override
    public final void onControlsVisibilityChanged(boolean is_visible) {
        if (is_visible) {
            try {
                if (bottomLayout.getVisibility() == View.INVISIBLE) {
                    bottomLayout.startAnimation(fadeInAnimation);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                try {
                    View decorView = getWindow().getDecorView();
                    // Show the status bar.
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(uiOptions);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                try {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } else {
            try {
                showSystemUi();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override
    public final void onVideoCompletion() {
    }

    /**
     * A tap on a page: brings the bottom bar and the system bars back when they are hidden, and
     * hides them otherwise.
     */
    @Override
    public final void fragmentClicked() {
        onControlsVisibilityChanged(bottomLayout.getVisibility() != View.VISIBLE);
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Falls back to the fragment of the page shown now when no video item was recorded.
            if (currentVideoItem == null)
                currentVideoItem = (RecycleBinItemFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            UniversalVideoView videoView = currentVideoItem.videoView;
            if (videoView != null) {
                seekPosition = videoView.getCurrentPosition();
                if (videoView.isPlaying()) {
                    videoView.pause();
                    MediaPlayerControl mediaPlayer = currentVideoItem.mediaController.mediaPlayer;
                    if (mediaPlayer != null) {
                        // While playing, the controller's player position replaces the view's, and
                        // the play button is redrawn to the paused state.
                        seekPosition = mediaPlayer.getCurrentPosition();
                        currentVideoItem.mediaController.updatePlayButton();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            MediaUtils.applyTaskDescription(this, colorPosition);
            // The lookup only happens past page 0; on the first page a fragment is resumed only if
            // onPause or other code already set currentVideoItem.
            if (currentVideoItem == null && viewPager.getCurrentItem() > 0) {
                currentVideoItem = (RecycleBinItemFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            }
            if (currentVideoItem != null) {
                // A finished video only has its flag cleared and is not seeked; otherwise it seeks
                // to seekPosition, e.g. a pause at 42000 ms resumes at 42000 ms.
                if (currentVideoItem.isVideoCompleted) {
                    currentVideoItem.isVideoCompleted = false;
                } else {
                    currentVideoItem.videoView.seekTo(seekPosition);
                }
                UniversalMediaController mediaController = currentVideoItem.mediaController;
                if (mediaController != null) {
                    // The controller's play state is toggled and then scheduled to hide, after
                    // which the bars are hidden again.
                    mediaController.togglePlayPause();
                    currentVideoItem.mediaController.hideAfterDelay();
                }
                showSystemUi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // A result is set only when something was updated or deleted; otherwise the default
            // back handling runs and this code sets no result.
            if (updatedList.size() > 0 || deletedList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("updatedList", updatedList);
                intent.putExtra("deletedList", deletedList);
                intent.putExtra("isRestored", isRestored);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            int orientation = newConfig.orientation;
            switch (orientation) {
                // Landscape collapses screenView to height 0 and falls through to hiding it below.
                case Configuration.ORIENTATION_LANDSCAPE -> {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    screenView.setLayoutParams(params);
                }
                case Configuration.ORIENTATION_PORTRAIT -> {
                    // Portrait with a known bottomHeight shows screenView at that height and
                    // returns early, skipping the INVISIBLE call at the end.
                    if (bottomHeight != 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
                        screenView.setLayoutParams(params);
                        screenView.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        screenView.setLayoutParams(params);
                    }
                }
                // Orientations other than landscape and portrait leave screenView as it is.
                default -> {
                    return;
                }
            }
            screenView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_bin_files_video);
        try {
            viewPager = findViewById(R.id.video_view_pager);
            pagerLayout = findViewById(R.id.video_view_pager_layout);
            screenView = findViewById(R.id.screen_view);
            bottomLayout = findViewById(R.id.bottom_linear_layout);
            restoreButton = findViewById(R.id.restore);
            deleteButton = findViewById(R.id.delete);
            // Example: a 48 px navigation bar and a 56 px bottom bar give 104.
            bottomOffset = MediaUtils.getNavigationBarSize(this).y + bottomLayout.getLayoutParams().height;
            prefs = com.bumptech.glide.f_2.o(getApplicationContext());
            colorPosition = prefs.getInt("color_pos", 0);
            Intent intentIn = getIntent();
            // A recreated activity takes position, full-screen state, seek position and the static
            // SD card root from saved state; a fresh start reads the page from the intent.
            if (savedInstanceState != null) {
                position = savedInstanceState.getInt("position");
                isFullscreen = savedInstanceState.getBoolean("isFullscreen");
                seekPosition = savedInstanceState.getInt("mSeekPosition");
                GalleryFoldersActivity.sdCardPath = savedInstanceState.getString("sdCardPath");
                files = new ArrayList();
            } else {
                viewPager.setVisibility(View.VISIBLE);
                position = intentIn.getIntExtra("VideoPosition", -1);
                colorSelected = prefs.getInt("color", R.color.material0);
            }
            mediaLoader = new TrashDatabase(this);
            try {
                // A failure to prepare the database is printed and loading continues with
                // getAllPictures.
                mediaLoader.prepareDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Assigned on both paths, replacing the list set from saved state, so files always
            // comes from the database.
            files = mediaLoader.getAllPictures();
            new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The public Movies, Pictures and DCIM folders are built from the external storage
            // root.
            if (Build.VERSION.SDK_INT >= 30) {
                moviesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES);
                pictureDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                dcimDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
            }
            // The animations are loaded last, so an exception earlier in this block leaves them
            // null.
            fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        try {
            super.onPostCreate(savedInstanceState);
            showSystemUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {
            outState.putInt("position", position);
            outState.putInt("mSeekPosition", seekPosition);
            outState.putBoolean("isFullscreen", isFullscreen);
            outState.putInt("colorSelected", colorSelected);
            outState.putString("sdCardPath", GalleryFoldersActivity.sdCardPath);
            outState.putBoolean("isPause", this.isPaused);
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        isPaused = true;
    }


}
