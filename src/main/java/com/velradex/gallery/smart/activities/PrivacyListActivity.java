/*
 * Shows a private vault of pictures and videos in two tabs behind a four-digit PIN keypad, and
 * moves items between the vault and normal storage. The static helpers put a vault file back at
 * its original path and delete its database row, adding the item to a caller's list and, in some
 * cases, to the JSON lists saved in preferences. copyDocumentTree and copyDocumentChildren walk a
 * folder tree the user picked and collect vault document URIs into MediaUtils.imagePaths or
 * videoPaths, which the restore helpers later search and shrink. The start*Move methods start
 * BackgroundService and show a progress dialog that onMoveFinished updates. tabPosition (0
 * pictures, 1 videos) chooses the branch almost everywhere, and onPause/onResume together decide
 * when the PIN screen comes back.
 */
package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.p0_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.velradex.gallery.smart.BackgroundService;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.fragments.LoadPicturesTask;
import com.velradex.gallery.smart.fragments.LoadVideosTask;
import com.velradex.gallery.smart.fragments.PrivacyPicturesFragment;
import com.velradex.gallery.smart.fragments.PrivacyVideosFragment;

import app.adapter.FolderAdapter2;
import app.common.DialogOwner;
import app.common.DispatchReceiver;
import androidx.core.content.ContextCompat;
import dialogs.ConfirmDialog;
import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import androidx.fragment.app.FragmentTransaction;
import app.gallery.ui.KeyboardListener;
import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BaseHost;
import app.gallery.ui2.PrivacyListClickListener;
import app.gallery.ui2.PrivacyListUiRunnable;
import app.gallery.ui2.PrivacyLoadTask;
import app.gallery.ui2.TabPagerAdapter;
import app.gallery.ui2.VaultMoveTask2;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import listeners.FolderListener;
import app.privacy.MediaDatabase;
import app.privacy.PrivacyDbHelper;
import app.privacy2.PermissionVideoFragment;
import app.privacy2.PrivacyActionListener;
import app.privacy2.PrivacyListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Gets folder clicks, keypad digits and backspace through the interfaces it implements;
 * onItemClick, onItemLongClick and onClear have empty bodies, so those events change nothing here.
 */
public class PrivacyListActivity extends DialogOwner implements FolderListener, PrivacyListener, PrivacyActionListener, KeyboardListener {
    public static boolean unusedStaticFlag = false;
    /**
     * Static, so its value is shared across instances. onFolderClick passes it on only when it is
     * non-null, and onActivityResult uses it on Android 11+ to choose between running
     * PrivacyLoadTask and rebuilding from the cached folder keys.
     */
    public static Uri treeUri = null;
    /**
     * Set from the folder-picker result (request 2001), with read and write access made
     * persistable. Each start*Move method calls toString on it, so it must be set before any of
     * them runs.
     */
    public static Uri pickedFolderUri = null;
        /**
         * Built in onCreate as the app-name child of the Documents directory name;
         * copyDocumentTree creates a folder under it for each top-level folder of the picked tree.
         */
        public static File documentsAppDir;
    public ConstraintLayout videosLockLayout;
    public ConstraintLayout picturesLockLayout;
    public TextView messageText;
    /**
     * Created in onCreate only on Android 11+; restorePicture and restoreVideo delete rows through
     * imagesDb and videosDb, while hidePicture and hideVideo open their own database handles
     * instead.
     */
    public PrivacyDbHelper imagesDb;
    public PrivacyDbHelper videosDb;
    /**
     * Assigned only on Android 11+. The restore helpers test whether a target path contains
     * picturesDir or dcimDir (pictures) or moviesDir (videos) to choose between two helper calls.
     */
    public File moviesDir;
    public File picturesDir;
    public File dcimDir;
    public File downloadsDir;
    public FloatingActionButton addFab;
    /**
     * On a fresh start these three come from preferences, with defaults 3, "Grid" and "DateDesc";
     * after recreation they come from the saved bundle. They are passed unchanged to the
     * fragments' adapter setup.
     */
    public int spanCount;
    public String viewType;
    public String contentSortOrder;
    /**
     * When fromContent or fromFolders is true, onCreate replaces tabPosition with foldersTab.
     * fromContent also marks that tab's content as changed.
     */
    public boolean fromContent;
    public boolean fromFolders;
    public int foldersTab;
    /**
     * Per-tab database locations set in onCreate on Android 11+: tab 0 fills the images fields and
     * tab 1 reuses imagesDbDocumentsFile and privateImagesDbFile for videos_db paths.
     */
    public File imagesDbDocumentsFile;
    public File privateImagesDbFile;
    public SharedPreferences.Editor prefsEditor;
    public File imagesDbTreeFile;
    public File videosDbTreeFile;
    public ConstraintLayout passwordScreenLayout;
    public TextView passwordText;
    /**
     * One dot per PIN digit: onDigitEntered fills them in order, onBackspace outlines the one for
     * the removed digit, and a relocking onResume outlines all four.
     */
    public ImageView digit1Dot, digit2Dot, digit3Dot, digit4Dot;
    /**
     * Marks that the vault content for that kind has changed. Leaving through back or home turns
     * these into MediaUtils change flags and result extras; an "isDeleted" result from request 101
     * clears both.
     */
    public boolean isImageEncrypted = false;
    public boolean isVideoEncrypted = false;
    /**
     * Recorded by onFolderLongClick. folderPath is later compared with the root path of the folder
     * the user picks for request 2001.
     */
    public int selectedFolderIndex;
    public TabLayout tabLayout;
    public String folderPath;
    public ViewPager viewPager;
    public PrivacyPicturesFragment picturesFragment;
    public TabPagerAdapter pagerAdapter;
    public PrivacyVideosFragment videosFragment;
    public String currentFragmentName;
    public LinearLayout progressBarLayout;
    /**
     * Set by onPause unless isGoingToNextActivity is true; the next onResume then shows the PIN
     * screen again and clears this flag.
     */
    public boolean isPaused;
    public LinearLayout videosTabBar;
    public boolean isFragmentOnStack;
    public PermissionVideoFragment passwordFragment;
    /**
     * 0 selects pictures and 1 selects videos, matching the page order built by setupPagerAdapter;
     * other values take no branch in most methods.
     */
    public int tabPosition;
    public SharedPreferences prefs;
    public int colorPos;
    /**
     * Non-null only between a restoring onCreate and the next onPause; while it is set,
     * onActivityResult ignores every result.
     */
    public Bundle savedState;
    public LinearLayout moveOptionsLayout;
    public SeekBar moveProgressBar;
    public FolderAdapter2 picturesAdapter;
    public FolderAdapter2 videosAdapter;
    public RecyclerView picturesRecyclerView;
    public RecyclerView videosRecyclerView;
    public TextView picturesEmptyText;
    public TextView videosEmptyText;
    /**
     * Persisted as JSON under "PIC" and "VIDEO" by savePictureList and saveVideoList and read back
     * by loadSavedLists. The hide/restore helpers append items whose exifOrientation is 1.
     */
    public ArrayList<PicturePOJO> pictureList = new ArrayList<>();
    public ArrayList<PicturePOJO> videoList = new ArrayList<>();
    /**
     * Listens for local "MOVE" broadcasts, registered in onStart and unregistered in onStop, so it
     * receives nothing while the activity is stopped.
     */
    public final DispatchReceiver mediaBroadcastReceiver = new DispatchReceiver(this, 9);
    public final ArrayList<PicturePOJO> pendingPictures = new ArrayList<>();
    public final ArrayList<PicturePOJO> pendingVideos = new ArrayList<>();
    public File privacyFolder;
    /**
     * The request 2001 result checks and uses the picked folder only while this is true; otherwise
     * it just keeps the URI and its permission.
     */
    public boolean waitingForFolderPick;
    public DocumentFile rootDocumentFile;
    /**
     * Set when a four-digit entry does not match; while it is true, onDigitEntered ignores further
     * digits.
     */
    public boolean isWrongPassword;
    public TextView totalProgressText;
    public Dialog progressDialog;
    /**
     * Displayed as "Total progress: movedCount/totalMoveCount" by onMoveFinished, and movedCount
     * also drives the seek bar. Each start*Move method resets totalMoveCount to 0.
     */
    public int totalMoveCount;
    public int movedCount;
    public TextView moveStatusText;
    /**
     * Shows status messages such as a wrong password or a finished move. It is anchored to the add
     * button while unlocked and unanchored while the PIN screen shows.
     */
    public Snackbar lockKeypadHelper;
    public ConfirmDialog moveOutDialog;
    /**
     * Remembered by startVideoMove so that onMoveFinished can pass the same value to the videos
     * fragment when it reloads.
     */
    public boolean moveOutVideos;
    public TextView encryptionStatusText;
    /**
     * Set before opening another screen or the picker so the next onPause does not mark the
     * activity as paused; the unlocked branch of onResume clears it.
     */
    public boolean isGoingToNextActivity;
    // The current tab's adapter and views, as LoadPicturesTask / LoadVideosTask last set them.
    public FolderAdapter2 privacyAdapter;
    public TextView noDataView;
    public RecyclerView recyclerView;
    public ConstraintLayout recyclerLayout;
    public TextView progressText;
    public LinearLayout picturesProgressLayout;
    public TextView picturesProgressText;
    // Set when the old vault data still has to be moved once the vault folder is granted.
    public static boolean oldDataPending;

    /**
     * Returns one picture to picturePath by renaming the outputPath file onto it, creating parent
     * folders first. If that worked, it deletes the row through a new images_db handle and records the item
     * in list. Exceptions are only printed, so the steps already run are kept.
     */
    public static void hidePicture(PrivacyListActivity activity, PicturePOJO pojo, ArrayList list) {
        try {

            File f = new File(pojo.picturePath);
            // Creates the original parent folders first, because renameTo fails when the target
            // directory is missing.
            f.getParentFile().mkdirs();
            // If the rename fails, the method returns before the database is touched, so the row
            // stays and the caller's list does not get the item.
            if (!new File(pojo.outputPath).renameTo(f)) {
                return;
            }
            // A new handle is opened here because imagesDb is only assigned on Android 11+. If
            // copying from assets throws, the error is printed and the row delete still runs.
            MediaDatabase db = new MediaDatabase(activity, 0, "images_db");
            try {
                db.copyDatabaseFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.deleteImage(pojo);
            list.add(pojo);
            // Only while the pictures tab is active are items whose exifOrientation is 1 appended
            // to pictureList and saved at once under "PIC".
            if (pojo.exifOrientation == 1 && activity.tabPosition == 0) {
                activity.pictureList.add(pojo);
                activity.savePictureList();
            }
            // Asks the media scanner to index the restored file so that other gallery views see it
            // again.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a vault picture. It finds the vault document's URI in one of two ways, depending on
     * whether MediaUtils.lastSelectedName is a MediaStore URI. On Android 11+ it copies the file
     * back through a helper chosen by the target folder and restores its timestamp. On every
     * version it deletes the row through imagesDb and adds the item to list. Exceptions are
     * printed, and the steps already done are kept.
     */
    public static void restorePicture(PrivacyListActivity activity, PicturePOJO pojo, ArrayList list) {
        try {

            File recoveredFileName = new File(pojo.picturePath);
            File imagesFile = new File(pojo.outputPath);

                // With no tree-walk results, the images_db URI is looked up instead.
                // String.valueOf turns a null URI into the text "null", which passes the null
                // check below and does not contain the MediaStore prefix, so the else branch then
                // runs over an empty imagePaths.
                if (MediaUtils.imagePaths.size() == 0) {
                    String uriName = String.valueOf(MediaUtils.findImageDocumentUri(activity, "images_db"));
                    MediaUtils.lastSelectedName = uriName;
                }
                // The vault copy is expected under the app's Documents folder, in the fixed images
                // folder, with the same file name as outputPath.
                File outputTreeFile = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                File imagesFoldersFile = new File(outputTreeFile.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/" + imagesFile.getName());
                if (MediaUtils.lastSelectedName != null) {
                    // A MediaStore URI here means the database was found through the media store,
                    // so the picture's document URI is looked up by file name, and only if the
                    // vault file exists; otherwise documentUri stays null.
                    if (MediaUtils.lastSelectedName.contains("content://media/external_primary/")) {

                        Uri documentUri = null;
                        if (imagesFoldersFile.exists()) {
                            documentUri = MediaUtils.findImageDocumentUri(activity, imagesFile.getName());
                        }
                        // The copy back happens only on Android 11+. Targets whose path contains
                        // the Pictures or DCIM path go to p, and all others go to q with
                        // rootDocumentFile. For example, ".../DCIM/Camera/a.jpg" takes the p call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (recoveredFileName.getAbsolutePath().contains(activity.picturesDir.getAbsolutePath()) || recoveredFileName.getAbsolutePath().contains(activity.dcimDir.getAbsolutePath())) {
                                com.bumptech.glide.d_2.p(activity, documentUri, recoveredFileName, recoveredFileName.getParentFile().getAbsolutePath());
                            } else {
                                com.bumptech.glide.d_2.q(activity, documentUri, recoveredFileName.getName(), activity.rootDocumentFile, recoveredFileName);
                            }
                            // Gives the restored file its original dateTaken as modification time,
                            // then scans it so the media store shows the right date.
                            recoveredFileName.setLastModified(pojo.dateTaken);
                            new MediaScanner(activity, recoveredFileName.getAbsolutePath());
                        }

                        activity.imagesDb.deleteImage(pojo);
                        list.add(pojo);

                        com.bumptech.glide.d_2.C(activity, documentUri);
                    }else {
                        Uri documentUri = null;
                        int position = -1;
                        // There is no break, so the last imagePaths entry containing
                        // pojo.folderPath wins, and position keeps its index for removal below;
                        // with no match both stay null and -1.
                        for (int i = 0; i < MediaUtils.imagePaths.size(); i++) {
                            if (MediaUtils.imagePaths.get(i).contains(pojo.folderPath)) {
                                documentUri = Uri.parse(MediaUtils.imagePaths.get(i));
                                position = i;
                            }
                        }
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (recoveredFileName.getAbsolutePath().contains(activity.picturesDir.getAbsolutePath()) || recoveredFileName.getAbsolutePath().contains(activity.dcimDir.getAbsolutePath())) {
                                com.bumptech.glide.d_2.p(activity, documentUri, recoveredFileName, recoveredFileName.getParentFile().getAbsolutePath());
                            }else {
                                com.bumptech.glide.d_2.q(activity, documentUri, recoveredFileName.getName(), activity.rootDocumentFile, recoveredFileName);
                            }
                            recoveredFileName.setLastModified(pojo.dateTaken);
                            new MediaScanner(activity, recoveredFileName.getAbsolutePath());
                        }
                        activity.imagesDb.deleteImage(pojo);
                        list.add(pojo);
                        // Only with a matched URI is the entry removed from imagePaths and the
                        // document deleted. If that delete fails, the vault file path is deleted
                        // through a file-based DocumentFile, and then rescanned so the media store
                        // drops it.
                        if (documentUri != null) {
                            DocumentFile documentFileResult = DocumentFile.fromSingleUri(activity, documentUri);
                            MediaUtils.imagePaths.remove(position);
                            if (!documentFileResult.delete()) {
                                DocumentFile fileF = DocumentFile.fromFile(imagesFoldersFile);
                                fileF.delete();
                            }
                            new MediaScanner(activity, imagesFoldersFile.getAbsolutePath());
                        }
                    }
                }
                // Unlike hidePicture, this does not check tabPosition: any restored item whose
                // exifOrientation is 1 is appended to pictureList and saved.
                if (pojo.exifOrientation == 1) {
                    activity.pictureList.add(pojo);
                    activity.savePictureList();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video counterpart of hidePicture. It renames outputPath back to picturePath, opens its own
     * videos_db handle to delete the row, adds the item to list and rescans the file. It appends
     * to videoList without checking tabPosition.
     */
    public static void hideVideo(PrivacyListActivity activity, PicturePOJO pojo, ArrayList list) {
        try {

            File videoFile = new File(pojo.picturePath);
            videoFile.getParentFile().mkdirs();
            File encryptedFile = new File(pojo.outputPath);
            if (!encryptedFile.renameTo(videoFile)) {
                return;
            }
            MediaDatabase db = new MediaDatabase(activity, 1, "videos_db");
            try {
                db.copyDatabaseFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
            }


            db.deleteVideo(pojo);
            list.add(pojo);
            if (pojo.exifOrientation == 1) {
                activity.videoList.add(pojo);
                activity.saveVideoList();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(videoFile);
            intent.setData(contentUri);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video counterpart of restorePicture, working with videoPaths, lastSelectedPath and videosDb.
     * In the tree branch it matches stored URIs by file name instead of by folder substring, and
     * it always attempts the document delete and the list removal.
     */
    public static void restoreVideo(PrivacyListActivity activity, PicturePOJO pojo, ArrayList list) {
        try {

            File videoFile = new File(pojo.picturePath);
            File encryptedFile = new File(pojo.outputPath);
                // If no vault URIs were collected, the stored videos_db URI is looked up, and its
                // text form (possibly "null") becomes lastSelectedPath.
                if (MediaUtils.videoPaths.size() == 0) {
                    Uri uri = MediaUtils.findVideoDocumentUri(activity, "videos_db");
                    MediaUtils.lastSelectedPath = String.valueOf(uri);
                }
                File outputTreeFile = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                // Expected vault copy of this video, in the fixed videos folder under the app's
                // Documents folder, named like outputPath.
                File videosFolderFile = new File(outputTreeFile.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/" + encryptedFile.getName());
                if (MediaUtils.lastSelectedPath != null) {
                    if (MediaUtils.lastSelectedPath.contains("content://media/external_primary/")) {
                        Uri files = null;
                        if (videosFolderFile.exists()) {
                            files = MediaUtils.findVideoDocumentUri(activity, encryptedFile.getName());
                        }
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On Android 11+, targets whose path contains the Movies path use u;
                            // every other target uses q with rootDocumentFile.
                            if (videoFile.getAbsolutePath().contains(activity.moviesDir.getAbsolutePath())) {


                                com.bumptech.glide.d_2.u(activity, files, videoFile, videoFile.getParentFile().getAbsolutePath());
                            } else {

                                com.bumptech.glide.d_2.q(activity, files, videoFile.getName(), activity.rootDocumentFile, videoFile);
                            }
                            videoFile.setLastModified(pojo.dateTaken);
                            new MediaScanner(activity, videoFile.getAbsolutePath());
                        }


                        activity.videosDb.deleteVideo(pojo);
                        list.add(pojo);
                        com.bumptech.glide.d_2.C(activity, files);
                    } else {
                        Uri documentUri = null;
                        int position = -1;
                        for (int i = 0; i < MediaUtils.videoPaths.size(); i++) {
                            // Compares only file names. A tree URI whose last segment decodes to
                            // "primary:Documents/.../videos/abc.mp4" gives "abc.mp4", which
                            // matches an outputPath ending in abc.mp4. The last match wins.
                            if (new File(Uri.parse(MediaUtils.videoPaths.get(i)).getLastPathSegment()).getName().equals(encryptedFile.getName())) {
                                documentUri = Uri.parse(MediaUtils.videoPaths.get(i));
                                position = i;
                            }
                        }
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (videoFile.getAbsolutePath().contains(activity.moviesDir.getAbsolutePath())) {
                                com.bumptech.glide.d_2.u(activity, documentUri, videoFile, videoFile.getParentFile().getAbsolutePath());
                            }else {
                                com.bumptech.glide.d_2.q(activity, documentUri, videoFile.getName(), activity.rootDocumentFile, videoFile);
                            }
                            videoFile.setLastModified(pojo.dateTaken);
                            new MediaScanner(activity, videoFile.getAbsolutePath());
                        }
                        activity.videosDb.deleteVideo(pojo);
                        list.add(pojo);
                        DocumentFile document = DocumentFile.fromSingleUri(activity, documentUri);
                        boolean delete = document.delete();
                        MediaUtils.videoPaths.remove(position);
                        if (!delete) {
                            DocumentFile fileDoc = DocumentFile.fromFile(videosFolderFile);
                            fileDoc.delete();
                        }
                        new MediaScanner(activity, videosFolderFile.getAbsolutePath());
                    }
                }
                if (pojo.exifOrientation == 1) {
                    activity.videoList.add(pojo);
                    activity.saveVideoList();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the two-page adapter with Pictures at index 0 and Videos at index 1, the same order
     * that tabPosition uses. Both fragments are stored on the activity so that other methods can
     * reach them directly.
     */
    public static void setupPagerAdapter(PrivacyListActivity activity) {
        try {

            activity.pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), 2);
            activity.picturesFragment = new PrivacyPicturesFragment();
            activity.videosFragment = new PrivacyVideosFragment();
            activity.pagerAdapter.addFragment(activity.picturesFragment, "Pictures");
            activity.pagerAdapter.addFragment(activity.videosFragment, "Videos");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Document providers mark folders with this MIME type; both tree walks use it to tell folders
     * from files.
     */
    public static boolean isDirectoryMime(String mime) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mime);
    }

    /**
     * Lists the direct children of the picked tree's root. For each folder it creates a same-named
     * folder under documentsAppDir and passes that folder to copyDocumentChildren. Files at the
     * root level are skipped. Nothing is ever added to pending after the root, so the outer loop
     * runs once, and deeper levels are reached through copyDocumentChildren's recursion.
     */
    public static void copyDocumentTree(PrivacyListActivity activity, Uri directoryUri) {
        ContentResolver resolver = activity.getContentResolver();
        Uri sourceUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                directoryUri,
                DocumentsContract.getTreeDocumentId(directoryUri));

        LinkedList<Uri> pending = new LinkedList<>();
        pending.add(sourceUri);

        while (!pending.isEmpty()) {
            Uri current = pending.remove(0);
            // The projection order fixes the column indexes read below: 0 is the id, 1 the display
            // name and 2 the MIME type.
            Cursor cursor = resolver.query(
                    current,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_MIME_TYPE},
                    null, null, null);
            try {
                while (cursor.moveToNext()) {
                    String documentId = cursor.getString(0);
                    String name = cursor.getString(1);
                    String mime = cursor.getString(2);
                    if (isDirectoryMime(mime)) {
                        Uri treeUri = DocumentsContract.buildChildDocumentsUriUsingTree(directoryUri, documentId);
                        File documentsAppFolder = new File(documentsAppDir, name);
                        if (!documentsAppFolder.exists()) {
                            documentsAppFolder.mkdirs();
                        }
                        activity.copyDocumentChildren(directoryUri, treeUri,
                                documentsAppFolder);
                    }
                }
            } finally {
                // Runs even if the loop throws, so the cursor is always closed.
                closeQuietly(cursor);
            }
        }
    }

    /**
     * Updates the dialog's counters. When restartRequired is true it also dismisses the dialog,
     * marks the old vault data as completed both statically and in preferences, saves the two
     * moving-done flags, and reloads the fragment list for each kind whose move is done.
     */
    public static void onMoveFinished(PrivacyListActivity activity, boolean restartRequired) {
        try {

            activity.totalProgressText.setText("Total progress: " + activity.movedCount + "/" + activity.totalMoveCount);
            activity.moveProgressBar.setProgress(activity.movedCount);
            if (restartRequired) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, "Files moved Successfully", Toast.LENGTH_LONG).show();
                GalleryFoldersActivity.oldPrivacyDataCompleted = true;
                // Each putBoolean goes to the shared prefsEditor and is followed by apply, so
                // every flag is queued for writing as soon as it is set.
                activity.prefsEditor.putBoolean("oldPrivacyDataCompleted", true);
                activity.prefsEditor.apply();
                activity.prefsEditor.putBoolean("imagesMovingDone", GalleryFoldersActivity.imagesMovingDone);
                activity.prefsEditor.apply();
                activity.prefsEditor.putBoolean("videosMovingDone", GalleryFoldersActivity.videosMovingDone);
                activity.prefsEditor.apply();
                if (GalleryFoldersActivity.imagesMovingDone) {
                    PrivacyPicturesFragment picturesFragment = activity.picturesFragment;
                    try {
                        new LoadPicturesTask(picturesFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (GalleryFoldersActivity.videosMovingDone) {
                    PrivacyVideosFragment videosFragment = activity.videosFragment;
                    // The video reload uses the moveOutVideos value that startVideoMove recorded,
                    // not a fixed one.
                    boolean moveOut = activity.moveOutVideos;
                    try {
                        videosFragment.moveOutVideos = moveOut;
                        new LoadVideosTask(videosFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null cursors are ignored. Runtime exceptions from close are rethrown to the caller, and any
     * other exception is swallowed.
     */
    public static void closeQuietly(Cursor cursor) {
        try {

            if (cursor != null) {
                cursor.close();
            }
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception ignored) {
        }
    }

    /**
     * Reloads the videos list, starts BackgroundService to move files from privacyFolder's path
     * with pickedFolderUri as the target, shows the progress dialog and resets the progress. If
     * pickedFolderUri is null, toString throws, the outer catch prints it and no service starts,
     * although the reload task has already been launched.
     */
    public final void startVideoMove(boolean moveOut) {
        try {

            try {
                videosFragment.moveOutVideos = moveOut;
                new LoadVideosTask(videosFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent serviceIntent = new Intent(this, BackgroundService.class);
            serviceIntent.putExtra("destinationPath", privacyFolder.getAbsolutePath());
            serviceIntent.putExtra("targetDirectoryUri", pickedFolderUri.toString());
            startService(serviceIntent);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            moveProgressBar.setProgress(0);
            totalMoveCount = 0;
            // Saved for onMoveFinished, which hands it to the videos fragment on its final reload.
            moveOutVideos = moveOut;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like startVideoMove with moveOut fixed to true, but moveOutVideos is not stored and only the
     * reload is wrapped in try, so a null pickedFolderUri throws to the caller.
     */
    public final void startVideoMoveAll() {
        try {
            videosFragment.moveOutVideos = true;
            new LoadVideosTask(videosFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent serviceIntent = new Intent(this, BackgroundService.class);
        serviceIntent.putExtra("destinationPath", privacyFolder.getAbsolutePath());
        serviceIntent.putExtra("targetDirectoryUri", pickedFolderUri.toString());
        startService(serviceIntent);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        moveProgressBar.setProgress(0);
        totalMoveCount = 0;
    }

    /**
     * Picture counterpart of startVideoMove. Here the service starts and the progress resets
     * before the pictures reload, and any failure is printed.
     */
    public final void startPictureMove() {
        try {

            Intent serviceIntent = new Intent(this, BackgroundService.class);
            serviceIntent.putExtra("destinationPath", privacyFolder.getAbsolutePath());
            serviceIntent.putExtra("targetDirectoryUri", pickedFolderUri.toString());
            startService(serviceIntent);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            moveProgressBar.setProgress(0);
            totalMoveCount = 0;
            try {
                new LoadPicturesTask(picturesFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Walks the picked document tree, collecting vault file URIs and copying the vault database on Android 11+.
    public final void copyDocumentChildren(Uri treeUri, Uri parentDocumentUri, File destinationFolder) {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(
                parentDocumentUri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                        DocumentsContract.Document.COLUMN_MIME_TYPE},
                null, null, null);
        try {
            // Depth-first: each matching subfolder is fully processed by a recursive call before
            // the next row of this cursor is read.
            while (cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                String name = cursor.getString(1);
                String mime = cursor.getString(2);
                if (isDirectoryMime(mime)) {
                    Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
                            documentId);
                    File childFolder = new File(destinationFolder, name);

                    // The check uses the whole destination path, so once the walk is inside the
                    // tab's fixed vault folder, every nested folder also matches; folders outside
                    // it are skipped with no folder created.
                    if (tabPosition == 0 && childFolder.getAbsolutePath().contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS")) {
                        if (!childFolder.exists()) {
                            childFolder.mkdirs();
                        }
                    } else if (tabPosition == 1 && childFolder.getAbsolutePath().contains("DNJ78659BKB4EKB87BJHBJB78VJHVJ")) {
                        if (!childFolder.exists()) {
                            childFolder.mkdirs();
                        }
                    } else {
                        continue;
                    }
                    copyDocumentChildren(treeUri, childUri, childFolder);
                } else {
                    try {
                        // Marker files whose id contains nomedia, empty_image or empty_video are
                        // neither collected nor copied.
                        if (documentId.contains("nomedia") || documentId.contains("empty_image") || documentId.contains("empty_video")) {
                            continue;
                        }
                        Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(parentDocumentUri, documentId);
                        if (tabPosition == 0) {
                            // Every remaining file URI goes into imagePaths before the database
                            // check, which is how restorePicture later finds vault documents by
                            // folder.
                            MediaUtils.imagePaths.add(String.valueOf(documentUri));


                           // Only the images_db document gets more work. Below Android 11,
                           // continue skips the copy and the apply. On 11+ it is copied to
                           // privacy_images/images_db in app storage, and its URI is recorded both
                           // in MediaUtils.lastSelectedName and under the "images_db" preference.
                           if (documentId.contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db")) {
                                File file = new File(getExternalFilesDir(null).getAbsolutePath() + "/privacy_images/images_db");
                               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                   continue;
                               }
                                com.bumptech.glide.d_2.s(this, documentUri, file);
                                MediaUtils.lastSelectedName = documentUri.toString();
                                prefsEditor.putString("images_db", MediaUtils.lastSelectedName);

                            } else {
                                continue;
                            }
                        } else if (tabPosition == 1) {
                            // Tab 1 collects video URIs the same way, and only videos_db is copied
                            // and recorded, as lastSelectedPath and the "videos_db" preference.
                            MediaUtils.videoPaths.add(String.valueOf(documentUri));


                            if (documentId.contains("DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db")) {
                                File file = new File(getExternalFilesDir(null).getAbsolutePath() + "/privacy_videos/videos_db");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                    continue;
                                }
                                com.bumptech.glide.d_2.s(this, documentUri, file);
                                MediaUtils.lastSelectedPath = documentUri.toString();
                                prefsEditor.putString("videos_db", MediaUtils.lastSelectedPath);

                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                        // Reached only after a database document was handled on Android 11+,
                        // because every other file ends with continue; an exception for one file
                        // is printed and the walk goes on.
                        prefsEditor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Replaces pictureList and videoList with the JSON saved under "PIC" and "VIDEO", using the
     * list type from BaseHost. A missing key keeps the current list. Bad JSON stops the method, so
     * pictures may be loaded while videos keep their earlier value.
     */
    public final void loadSavedLists() {
        try {

            Gson jsonHelper = new Gson();
            String jsonPictures = prefs.getString("PIC", null);
            if (jsonPictures != null) {
                pictureList = (ArrayList<PicturePOJO>) jsonHelper.fromJson(jsonPictures, new BaseHost().getType());
            }
            String jsonVideos = prefs.getString("VIDEO", null);
            if (jsonVideos != null) {
                videoList = (ArrayList<PicturePOJO>) jsonHelper.fromJson(jsonVideos, new BaseHost().getType());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a digit and fills the dot for the new length. At four digits it compares the trimmed
     * text with the "password" preference: for example, 1,2,3,4 against a saved "1234" unlocks,
     * and 1,2,3,5 does not. With no saved password, requireNonNull throws and the exception is
     * only printed.
     */
    public final void onDigitEntered(String digit) {
        try {

            if (!isWrongPassword) {
                passwordText.append(digit);
                int length = passwordText.getText().toString().length();
                if (length == 1) {
                    digit1Dot.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (length == 2) {
                    digit2Dot.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (length == 3) {
                    digit3Dot.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (length == 4) {
                    digit4Dot.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                    String savedPassword = prefs.getString("password", null);
                    Objects.requireNonNull(savedPassword);
                    if (savedPassword.equals(passwordText.getText().toString().trim())) {
                        passwordScreenLayout.setVisibility(View.GONE);
                        PrivacyPicturesFragment pictures = picturesFragment;
                        try {
                            // When a fragment has no recyclerLayout yet, the activity's lock
                            // layout for that tab is used instead, so both tabs' lists become
                            // visible on unlock.
                            if (pictures.recyclerLayout == null) {
                                pictures.recyclerLayout = picturesLockLayout;
                            }
                            View picturesLayout = pictures.recyclerLayout;
                            if (picturesLayout != null) {
                                picturesLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PrivacyVideosFragment videos = videosFragment;
                        try {
                            if (videos.recyclerLayout == null) {
                                videos.recyclerLayout = videosLockLayout;
                            }
                            View videosLayout = videos.recyclerLayout;
                            if (videosLayout != null) {
                                videosLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lockKeypadHelper.setAnchorView(addFab);
                        addFab.setVisibility(View.VISIBLE);
                    } else {
                        // A mismatch blocks further input through isWrongPassword, clears the
                        // text, posts a UI task after 500 ms, hides the add button and shows the
                        // wrong-password message unanchored.
                        isWrongPassword = true;
                        passwordText.setText("");
                        new Handler(Looper.getMainLooper()).postDelayed(new PrivacyListUiRunnable(this, 2), 500);
                        lockKeypadHelper.setAnchorView(null);
                        addFab.setVisibility(View.GONE);
                        messageText.setText(getString(R.string.wrong_password));
                        lockKeypadHelper.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFabVisibility(boolean visible) {
        addFab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same effect as setFabVisibility, except that an exception, for example while addFab is still
     * null, is printed instead of thrown.
     */
    public final void toggleAddButton(boolean show) {
        try {
            if (show) {
                addFab.setVisibility(View.VISIBLE);
            } else {
                addFab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-width, non-cancelable dialog holding the move seek bar and the total-progress
     * text that onMoveFinished updates. The start*Move methods show it only when it is not null,
     * so it must be built in onCreate before any move starts.
     */
    public final void initProgressDialog() {
        try {

            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progress_dialog_layout);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.grey_60)));
            moveProgressBar = progressDialog.findViewById(R.id.seek_bar_for_moving_files);
            totalProgressText = progressDialog.findViewById(R.id.total_progress);

            Button background = progressDialog.findViewById(R.id.background);
            int width = getResources().getDisplayMetrics().widthPixels;
            progressDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            background.setOnClickListener(new PrivacyListClickListener(this, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the lock fragment over root_layout and puts it on the back stack under its class name.
     * currentFragmentName and isFragmentOnStack let onBackPressed pop it and reopen the right
     * tab's permission dialog.
     */
    public final void showLockFragment(boolean replaceExisting) {
        passwordFragment = PermissionVideoFragment.newInstance(replaceExisting);
        currentFragmentName = passwordFragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.root_layout, passwordFragment, null);
        transaction.addToBackStack(currentFragmentName);
        transaction.commit();
        isFragmentOnStack = replaceExisting;
    }

    /**
     * Writes the whole pictureList as JSON under "PIC", the key loadSavedLists reads;
     * saveVideoList does the same for videoList under "VIDEO".
     */
    public final void savePictureList() {
        try {
            Gson jsonHelper = new Gson();
            String json = jsonHelper.toJson(pictureList);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PIC", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveVideoList() {
        try {
            Gson jsonHelper = new Gson();
            String json = jsonHelper.toJson(videoList);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VIDEO", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFolderClick(int position, String folderPath, String folderHeading) {
        try {


            // Both flags are set so that the pause caused by opening LockedImagesActivity does not
            // bring the PIN screen back when this activity resumes with result 101.
            isGoingToNextActivity = true;
            isPaused = false;
            Intent intent = new Intent(this, LockedImagesActivity.class);
            intent.putExtra("folderName", folderHeading);
            intent.putExtra("folderPath", folderPath);
            if (treeUri != null)
                intent.putExtra("directoryUri", String.valueOf(treeUri));
            intent.putExtra("tabPosition", tabPosition);
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFolderLongClick(int position, String folderPath, String folderHeading) {
        try {

            // Stores the folder for the confirm dialog's callback and for the later picker check,
            // which needs folderPath to match the picked folder.
            selectedFolderIndex = position;
            this.folderPath = folderPath;
            moveOutDialog = new ConfirmDialog(this, getString(R.string.move_out_of_vault), getString(R.string.move_out), getString(R.string.vault_folder_confirmation_message_out));
            moveOutDialog.setCanceledOnTouchOutside(false);
            moveOutDialog.setCancelable(true);
            moveOutDialog.callback = new p0_2(this, 2);
            moveOutDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onItemClick(int tab, List folders) {
    }

    /**
     * Digits 0 to 9 are passed on as their one-character strings; any other value is ignored.
     */
    @Override
    public final void onKeyPressed(int digit) {
        try {
            switch (digit) {
                case 0:
                    onDigitEntered("0");
                    return;
                case 1:
                    onDigitEntered("1");
                    return;
                case 2:
                    onDigitEntered("2");
                    return;
                case 3:
                    onDigitEntered("3");
                    return;
                case 4:
                    onDigitEntered("4");
                    return;
                case 5:
                    onDigitEntered("5");
                    return;
                case 6:
                    onDigitEntered("6");
                    return;
                case 7:
                    onDigitEntered("7");
                    return;
                case 8:
                    onDigitEntered("8");
                    return;
                case 9:
                    onDigitEntered("9");
                    return;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the last character and outlines the dot that no longer has a digit: "123" becomes
     * "12" and digit3Dot is outlined. On empty text it stays empty and digit1Dot is outlined
     * again. It does not check isWrongPassword.
     */
    @Override
    public final void onBackspace() {
        try {
            String text = passwordText.getText().toString();
            if (text != null && text.length() != 0) {
                text = text.substring(0, text.length() - 1);
            }
            int length = text.length();
            if (length == 0) {
                digit1Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 1) {
                digit2Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 2) {
                digit3Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 3) {
                digit4Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            }
            passwordText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onItemLongClick(int index) {
    }

    @Override
    public final void onClear() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // savedState is assigned only when onCreate restores from a bundle, and onPause clears
            // it. After a recreation, results below are ignored until this instance first pauses.
            if (savedState == null) {
                // Request 1045 only posts a UI task after 500 ms. The other branches handle
                // requests 100, 101 and 2001.
                if (resultCode == RESULT_OK && requestCode == 1045) {
                    new Handler(Looper.getMainLooper()).postDelayed(new PrivacyListUiRunnable(this, 0), 500);
                } else if (requestCode == 100 && resultCode == RESULT_OK) {
                    isPaused = false;
                    Objects.requireNonNull(data);
                    boolean isFinished = data.getBooleanExtra("activityFinished", false);
                    // Result 100 selects the tab that was returned and marks that tab's content as
                    // changed before reloading its list.
                    tabPosition = data.getIntExtra("tabPosition", 0);
                    if (isFinished) {
                        lockKeypadHelper.show();
                        messageText.setText(getString(R.string.moved_out));
                    }
                    viewPager.setCurrentItem(tabPosition);
                    if (tabPosition == 0) {
                        isImageEncrypted = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (treeUri != null) {
                                new PrivacyLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            } else {
                                picturesFragment.setupAdapterWithList(spanCount, picturesEmptyText, picturesRecyclerView, this, picturesAdapter, viewType, contentSortOrder, PictureFolderCache.folderKeys);
                            }
                        } else {
                            picturesFragment.setupAdapterWithList(spanCount, picturesEmptyText, picturesRecyclerView, this, picturesAdapter, viewType, contentSortOrder, PictureFolderCache.folderKeys);
                        }
                        // After the version-dependent reload, the pictures list is built again
                        // from the cached folder keys whenever the cache is not empty.
                        ArrayList folders = PictureFolderCache.folderKeys;
                        if (folders.size() > 0) {
                            picturesFragment.setupAdapterWithList(spanCount, picturesEmptyText, picturesRecyclerView, this, picturesAdapter, viewType, contentSortOrder, folders);
                        }
                    } else if (tabPosition == 1) {
                        isVideoEncrypted = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (treeUri != null) {
                                new PrivacyLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            } else {
                                videosFragment.setupAdapterWithList(spanCount, videosEmptyText, videosRecyclerView, this, videosAdapter, viewType, contentSortOrder, GroupedPictureCache.folderKeys);
                            }
                        } else {
                            videosFragment.setupAdapterWithList(spanCount, videosEmptyText, videosRecyclerView, this, videosAdapter, viewType, contentSortOrder, GroupedPictureCache.folderKeys);
                        }
                    }
                } else if (requestCode == 101 && resultCode == RESULT_OK) {
                    // Result 101 comes back from LockedImagesActivity. "isDeleted" clears both
                    // change flags first, then an encrypt result sets the flag for the returned
                    // tab, so the encrypt case wins for that tab.
                    Objects.requireNonNull(data);
                    boolean isDelete = data.getBooleanExtra("isDeleted", false);
                    boolean isFinished = data.getBooleanExtra("activityFinished", false);
                    boolean isEncrypt = data.getBooleanExtra("encrypt_operation", false);
                    tabPosition = data.getIntExtra("tabPosition", 0);
                    viewPager.setCurrentItem(tabPosition);
                    if (isDelete) {
                        isImageEncrypted = false;
                        isVideoEncrypted = false;
                    }
                    if (isEncrypt) {
                        if (isFinished) {
                            lockKeypadHelper.show();

                            messageText.setText(getString(R.string.files_moved_out_success));
                        }
                        if (tabPosition == 0) {
                            isImageEncrypted = true;
                        }
                        if (tabPosition == 1) {
                            isVideoEncrypted = true;
                        }
                    }
                    if (tabPosition == 0) {
                        picturesFragment.setupAdapter(picturesAdapter, picturesEmptyText, picturesRecyclerView, spanCount, viewType, contentSortOrder, this);
                    } else if (tabPosition == 1) {
                        videosFragment.setupAdapter(videosAdapter, videosEmptyText, videosRecyclerView, spanCount, viewType, contentSortOrder, this);
                    }
                } else if (requestCode == 2001 && resultCode == RESULT_OK) {
                    isGoingToNextActivity = true;
                    isPaused = false;
                    if (data != null) {
                        pickedFolderUri = data.getData();
                        // Makes read and write access to the picked tree persistable, so
                        // pickedFolderUri still works after this activity is recreated.
                        getContentResolver().takePersistableUriPermission(pickedFolderUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (waitingForFolderPick) {
                            String rootPath = com.bumptech.glide.d_2.X(this, pickedFolderUri);
                            Objects.requireNonNull(rootPath);
                            // The picked folder is accepted only when its resolved path equals the
                            // folderPath recorded by onFolderLongClick. Otherwise the picker is
                            // reopened with the same request code, so this repeats until the right
                            // folder is chosen or the user cancels, and cancelling finishes the
                            // activity.
                            if (rootPath.equals(folderPath)) {
                                rootDocumentFile = DocumentFile.fromTreeUri(this, pickedFolderUri);
                                if (moveOutDialog != null && !moveOutDialog.isShowing()) {
                                    moveOutDialog.show();
                                }
                                // The videos move uses the VaultMoveTask2 constructor that takes a
                                // second, null argument; tab 0 uses the one-argument form.
                                if (tabPosition == 0) {
                                    new VaultMoveTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                } else if (tabPosition == 1) {
                                    new VaultMoveTask2(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                }
                            } else {
                                Toast.makeText(this, "Select correct folder  " + folderPath, Toast.LENGTH_SHORT).show();
                                // The reopened picker starts at the expected folder on Android
                                // 8.0+, the first version with EXTRA_INITIAL_URI.
                                DocumentFile fileC = DocumentFile.fromFile(new File(folderPath));
                                int sdkVersion = Build.VERSION.SDK_INT;
                                Intent pickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                pickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                                if (sdkVersion >= Build.VERSION_CODES.O) {
                                    pickerIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, fileC.getUri());
                                }
                                startActivityForResult(pickerIntent, 2001);
                            }
                        }
                    }
                } else if (requestCode == 2001 && resultCode == RESULT_CANCELED) {
                    isGoingToNextActivity = true;

                    isPaused = false;
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the PIN screen visible, it sets the MediaUtils change flags and returns to the existing
     * GalleryFoldersActivity. When unlocked with changes, it sets a result holding both flags.
     * Both of these end in finish. Without changes, an open lock fragment is popped and the tab's
     * permission dialog reopened; otherwise default back runs, and a tab other than 0 or 1 does
     * nothing.
     */
    @Override
    public final void onBackPressed() {
        try {

            if (passwordScreenLayout.getVisibility() == View.VISIBLE) {
                if (isImageEncrypted) {
                    MediaUtils.imagesChanged = true;
                }
                if (isVideoEncrypted) {
                    MediaUtils.videosChanged = true;
                }
                Intent homeIntent = new Intent(getApplicationContext(), GalleryFoldersActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(homeIntent);
            } else {
                if (isImageEncrypted || isVideoEncrypted) {
                    if (isImageEncrypted) {
                        MediaUtils.imagesChanged = true;
                    }
                    if (isVideoEncrypted) {
                        MediaUtils.videosChanged = true;
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isEncryptionImages", isImageEncrypted);
                    resultIntent.putExtra("isEncryptionVideos", isVideoEncrypted);
                    setResult(RESULT_OK, resultIntent);
                } else {
                    if (tabPosition == 0) {
                        if (currentFragmentName != null) {
                            super.onBackPressed();
                            currentFragmentName = null;
                            picturesFragment.showPermissionDialog(isFragmentOnStack);
                            return;
                        }
                    } else if (tabPosition == 1) {
                        if (currentFragmentName != null) {
                            super.onBackPressed();
                            currentFragmentName = null;
                            videosFragment.showPermissionDialog(isFragmentOnStack);
                            return;
                        }
                    } else {
                        return;
                    }
                    super.onBackPressed();
                    return;
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Preferences and the color index are read before setContentView, and L0 is applied with
        // colorPos at this point, before the layout is inflated.
        prefs = com.bumptech.glide.f_2.o(getApplicationContext());
        colorPos = prefs.getInt("color_pos", 0);
        com.bumptech.glide.d_2.L0(this, colorPos);
        setContentView(R.layout.activity_favourite_list_class);
        try {
            documentsAppDir = new File(Environment.DIRECTORY_DOCUMENTS, getString(R.string.app_name));
            prefs = com.bumptech.glide.f_2.o(getApplicationContext());
            prefsEditor = prefs.edit();

            Toolbar toolbar= findViewById(R.id.toolbar);
            progressBarLayout = findViewById(R.id.progress_bar_layout);
            viewPager = findViewById(R.id.favourite_view_pager);
            tabLayout = findViewById(R.id.gallery_tab_layout);
            addFab = findViewById(R.id.add_images_floating_action_button);
            setSupportActionBar(toolbar);
            androidx.appcompat.app.ActionBar bar = getSupportActionBar();
            Objects.requireNonNull(bar);

            bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle("Private");
            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            ProgressBar indeterminateBar = findViewById(R.id.progress_bar);
            Drawable drawable = indeterminateBar.getIndeterminateDrawable();
            // The theme color at colorPos is applied to the spinner, the add button, the toolbar
            // and the tabs; for the button it is read as a string and parsed into a color state
            // list.
            int color = getResources().getColor(MediaUtils.materialColors[colorPos]);
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
            String materialColor = getResources().getString(MediaUtils.materialColors[colorPos]);
            int parsedColor = Color.parseColor(materialColor);
            ColorStateList colorStateList = ColorStateList.valueOf(parsedColor);
            addFab.setBackgroundTintList(colorStateList);
            addFab.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
            tabLayout.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
            // Empties the shared URI lists so that this screen's tree walk and restores do not
            // work with entries from an earlier instance.
            MediaUtils.imagePaths.clear();
            MediaUtils.videoPaths.clear();
            privacyFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart");
            // Restoration uses the same keys as onSaveInstanceState (viewType under "type",
            // isPaused under "isPause"). Keeping the bundle in savedState makes onActivityResult
            // ignore results until the next onPause.
            if (savedState != null) {
                folderPath = savedState.getString("folderPath");
                tabPosition = savedState.getInt("tabPosition", 0);
                spanCount = savedState.getInt("spanCount");
                viewType = savedState.getString("type");
                contentSortOrder = savedState.getString("contentSortString");
                fromContent = savedState.getBoolean("fromContent");
                fromFolders = savedState.getBoolean("fromFolders");
                isVideoEncrypted = savedState.getBoolean("isEncryptionVideos");
                isImageEncrypted = savedState.getBoolean("isEncryptionImages");
                foldersTab = savedState.getInt("foldersTab");
                this.savedState = savedState;
                isPaused = savedState.getBoolean("isPause");
                isGoingToNextActivity = savedState.getBoolean("isGoingToNextActivity");
            } else {
                tabPosition = getIntent().getIntExtra("tabPosition", 0);
                spanCount = prefs.getInt("spanCount", 3);
                viewType = prefs.getString("viewType", "Grid");
                contentSortOrder = prefs.getString("contentSortString", "DateDesc");
                fromContent = getIntent().getBooleanExtra("fromContent", false);
                fromFolders = getIntent().getBooleanExtra("fromFolders", false);
                foldersTab = getIntent().getIntExtra("foldersTab", 0);
            }

            GalleryFoldersActivity.hasStoragePermission = prefs.getBoolean("permissionForExternalStorage", false);
            // The folder paths, database file paths and both database helpers exist only on
            // Android 11+, and the restore helpers depend on them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                moviesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES);
                picturesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                dcimDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
                downloadsDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);

                if (tabPosition == 0) {
                    imagesDbDocumentsFile = new File(Environment.DIRECTORY_DOCUMENTS, getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");
                    privateImagesDbFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/privacy_images/images_db");
                    File outputTreeFile = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                    imagesDbTreeFile = new File(outputTreeFile.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");
                } else if (tabPosition == 1) {
                    imagesDbDocumentsFile = new File(Environment.DIRECTORY_DOCUMENTS, getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");
                    privateImagesDbFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/privacy_videos/videos_db");
                    File outputTreeFile = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                    videosDbTreeFile = new File(outputTreeFile.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");
                }


                imagesDb = new PrivacyDbHelper(this, 0, "images_db");
                imagesDb.copyAssetDatabase();
                videosDb = new PrivacyDbHelper(this, 2, "videos_db");
                videosDb.copyAssetDatabase();
            }

            // The load task starts before the tab override below and before the password views are
            // found, so it runs with tabPosition as restored or passed in.
            new PrivacyLoadTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            addFab.setOnClickListener(new PrivacyListClickListener(this, 0));
            if (fromContent || fromFolders) {
                tabPosition = foldersTab;
            }
            if (fromContent) {
                if (tabPosition == 0) {
                    isImageEncrypted = true;
                } else if (tabPosition == 1) {
                    isVideoEncrypted = true;
                }
            }
            passwordScreenLayout = findViewById(R.id.enter_password_screen_layout);
            passwordText = findViewById(R.id.password_text_view);
            loadSavedLists();
            initProgressDialog();
            // The PIN views and the saved lists are ready before this UI task runs one second
            // later.
            new Handler().postDelayed(new PrivacyListUiRunnable(this, 1), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        try {

            // Clears the static folder caches and dismisses any dialog still showing, since a
            // dialog left open when the activity is destroyed leaks its window.
            super.onDestroy();
            PictureFolderCache.clearAll();
            GroupedPictureCache.clearAll();
            if (moveOutDialog != null && moveOutDialog.isShowing()) {
                moveOutDialog.dismiss();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {

            // Home returns a result holding both change flags when either is set; otherwise it
            // calls the superclass back handling directly, bypassing this class's onBackPressed.
            // The superclass still handles the item afterwards.
            if (android.R.id.home == item.getItemId()) {
                if (isImageEncrypted || isVideoEncrypted) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isEncryptionImages", isImageEncrypted);
                    resultIntent.putExtra("isEncryptionVideos", isVideoEncrypted);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        try {

            super.onPause();
            // Clearing savedState lets onActivityResult handle results again. An ordinary pause
            // marks the screen for relock, but navigating to another screen does not.
            savedState = null;
            if (!isGoingToNextActivity)
                isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        try {

            super.onResume();
            MediaUtils.applyTaskDescription(this, colorPos);
            // Relock: show the PIN screen, hide the add button, clear the text and outline all
            // four dots. Otherwise the PIN screen is hidden and isGoingToNextActivity is reset, so
            // the next ordinary pause relocks. For example, opening a folder sets the flag,
            // onPause skips isPaused, and onResume takes this else branch.
            if (isPaused) {
                if (passwordScreenLayout != null) {
                    passwordScreenLayout.setVisibility(View.VISIBLE);
                }
                addFab.setVisibility(View.GONE);
                lockKeypadHelper.setAnchorView(null);
                if (passwordText != null) {
                    passwordText.setText("");
                }
                if (digit1Dot != null) {
                    digit1Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }
                if (digit2Dot != null) {
                    digit2Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }
                if (digit3Dot != null) {
                    digit3Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }
                if (digit4Dot != null) {
                    digit4Dot.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }
                isPaused = false;
            } else {
                if (passwordScreenLayout != null) {
                    passwordScreenLayout.setVisibility(View.INVISIBLE);
                }
                addFab.setVisibility(View.VISIBLE);
                isGoingToNextActivity=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {

            // Each value is saved under the key that onCreate reads back, so the tab, the view
            // settings, the change flags and the lock state survive recreation.
            outState.putInt("tabPosition", tabPosition);
            outState.putString("type", viewType);
            outState.putString("contentSortString", contentSortOrder);
            outState.putString("folderPath", folderPath);
            outState.putInt("spanCount", spanCount);
            outState.putInt("foldersTab", foldersTab);
            outState.putBoolean("isEncryptionVideos", isVideoEncrypted);
            outState.putBoolean("isEncryptionImages", isImageEncrypted);
            outState.putBoolean("fromFolders", fromFolders);
            outState.putBoolean("fromContent", fromContent);
            outState.putBoolean("isPause", isPaused);
            outState.putBoolean("isGoingToNextActivity", isGoingToNextActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Unregister first so the receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaBroadcastReceiver);
        IntentFilter intentFilter = new IntentFilter("MOVE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mediaBroadcastReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so MOVE broadcasts reach this activity only
        // while it is started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaBroadcastReceiver);
    }
}
