/*
 * Lets the user pick a gallery folder and move its images or videos into hidden app storage,
 * behind a four-digit PIN screen. onCreate reads the tab (0 images, 1 videos), starts a background
 * folder loader, loads previously saved paths and opens the database that matches the tab and API
 * level. A tap opens a multi-selection screen for the folder, while a long press records the
 * folder in fields and posts a delayed ActionRunnable; resolveStorageAccess later uses those
 * fields to find a persisted tree-URI grant covering the folder, then either asks for one or
 * starts VaultMoveTask3. The static move helpers fill a PicturePOJO and insert it into the images
 * or videos database. isPaused and isGoingToNextActivity, changed across onPause, onActivityResult
 * and onResume, decide whether the PIN screen shows when the activity comes back.
 */
package com.velradex.gallery.smart.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.State;
import androidx.recyclerview.widget.RecyclerView.Recycler;

import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.adapter.FolderAdapter;
import app.common.ActionRunnable;
import app.common.ClickListener;
import app.common.DialogOwner;
import app.gallery.ui.KeyboardListener;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BaseHost;
import app.gallery.ui2.DelayedDialogClickListener;
import app.gallery.ui2.DialogDismissClickListener;
import app.gallery.ui2.PasswordResetDialogListener;
import app.gallery.ui2.VaultMoveTask3;
import app.gallery.ui2.VaultUiRunnable;
import app.privacy.MediaDatabase;
import app.privacy.PrivacyDbHelper;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import helpers.SettingsHelper;
import helpers.StorageHelper;

import listeners.FolderListener;

import dialogs.ConfirmDialog;

import strings.StringHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;

import tasks.BackgroundExecutor;

import com.google.android.material.snackbar.Snackbar;

/**
 * FolderListener delivers the folder tap and long-press callbacks below, and KeyboardListener the
 * keypad digits, backspace and clear used by the PIN screen.
 */
public class ImagesVideosFoldersToVaultActivity extends DialogOwner implements FolderListener, KeyboardListener {
    /**
     * Given the value 0 in the static block at the end of the class.
     */
    public static final int DEFAULT_TAB;
    /**
     * Grid column count, restored from saved state or read from preferences with a default of 3,
     * and written back in onSaveInstanceState.
     */
    public int spanCount;
    /**
     * Layout style, "Grid" by default, carried through saved state and preferences in the same way
     * as spanCount.
     */
    public String viewType;
    public Toolbar toolbar;
    public FrameLayout noDataLayout;
    /**
     * 0 for images and 1 for videos; it picks the preference key, target folders, database and
     * VaultMoveTask3 constructor, and any other value matches none of those branches.
     */
    public int tabPosition;
    /**
     * onCreate starts the image folder loader only while this list is empty.
     */
    public List images = new ArrayList();
    /**
     * onCreate starts the video folder loader only while this list is empty.
     */
    public List videos = new ArrayList();
    /**
     * Folder names indexed by adapter position; moveToPrivateFolder reads the entry at
     * selectedFolderPosition, so it must hold that index before a move.
     */
    public ArrayList folderNames = new ArrayList();
    public LinearLayout progressBarLayout;
    public RecyclerView recyclerView;
    public ConstraintLayout recyclerLayout;
    public ConstraintLayout passwordScreenLayout;
    public TextView passwordText;
    public Snackbar keypadView;
    public TextView messageText;
    public TextView forgotPasswordText;
    public ImageView pinDot1;
    public ImageView pinDot2;
    public ImageView pinDot3;
    public ImageView pinDot4;
    /**
     * Set after a wrong four-digit entry; while true, appendPinDigit ignores every digit. This
     * class only ever sets it to true.
     */
    public boolean isPasswordWrong;
    public SharedPreferences preferences;
    public FolderAdapter adapterHolder;
    public int colorPosition;
    /**
     * Set before leaving for another screen or the folder picker so onPause does not mark the
     * activity as paused; onResume clears it again.
     */
    public boolean isGoingToNextActivity;
    public int selectedFolderPosition;
    /**
     * Set by onPause when no screen change is pending; onResume then shows the PIN screen. Saved
     * under the key "isPause".
     */
    public boolean isPaused;
    /**
     * When true, back and home finish with RESULT_OK carrying tabPosition and
     * activityFinished=false instead of the default back behaviour.
     */
    public boolean returnResultOnBack;
    /**
     * Target path of the latest moveToPrivateFolder call; shared between calls and copied into
     * each record's outputPath.
     */
    public String destinationPath;
    /**
     * Replaced by the list parsed from the "PIC" preference in loadSavedPaths.
     */
    public ArrayList savedImages = new ArrayList();
    /**
     * Holds picturePath values from the saved lists; every move helper sets exifOrientation to 1
     * for a path found here and -1 otherwise.
     */
    public final ArrayList selectedPaths = new ArrayList();
    /**
     * Replaced by the list parsed from the "VIDEO" preference in loadSavedPaths.
     */
    public ArrayList savedVideos = new ArrayList();
    /**
     * Opened only below API 30 and only for the current tab; moveToPrivateFolder writes image
     * records into it, and videosDb plays the same part for videos.
     */
    public MediaDatabase imagesDb;
    public MediaDatabase videosDb;
    /**
     * Tree URI whose persisted grant covers selectedFolder, or null when resolveStorageAccess
     * found none.
     */
    public Uri persistedTreeUri;
    /**
     * Set on long press; resolveStorageAccess matches grants against its absolute path.
     */
    public File selectedFolder;
    public String folderPath;
    public Dialog reselectDialog;
    public TextView reselectSubTitle1;
    public TextView reselectSubTitle2;
    /**
     * Only assigned on API 30 and above; onFolderClick compares against it only inside the same
     * version check.
     */
    public File downloadsDir;
    /**
     * Prepared in onCreate on API 30 and above for the current tab only, as is privateDbFile.
     */
    public File documentsDbFile;
    public File privateDbFile;
    /**
     * API 30+ database helpers opened in onCreate; hideImageInDocuments inserts into this one and
     * hideVideoInDocuments into videosDbNew.
     */
    public PrivacyDbHelper imagesDbNew;
    public PrivacyDbHelper videosDbNew;
    /**
     * Filled by collectDocumentUris; entries are only appended in this class, so repeated calls
     * add to the same list.
     */
    public final ArrayList documentUris = new ArrayList();
    public File oldImagesDbFile;
    public File oldVideosDbFile;
    /**
     * resolveStorageAccess dismisses it if it is showing, and a matching folder-picker result
     * shows it again.
     */
    public ConfirmDialog permissionDialog;

    /**
     * Does nothing; folder taps arrive through onFolderClick.
     */
    @Override
    public final void onItemClick(int unusedPosition, List items) {
    }

    @Override
    public final void onFolderClick(int position, String folderPath, String folderName) {
        // Only folders under internalStoragePath are accepted. On API 30+ the Downloads folder is
        // refused with a toast; any other folder opens MultiSelectionImagesVideosToVaultActivity
        // with request code 200, whose result is handled in onActivityResult.
        try {
            if (folderPath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (folderPath.equals(this.downloadsDir.getAbsolutePath())) {
                        Toast.makeText(this, "Not possible for this folder", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Set before starting the screen so the coming onPause leaves isPaused
                        // false and the list shows on return without asking for the PIN.
                        this.isGoingToNextActivity = true;
                        Intent intent = new Intent(this, MultiSelectionImagesVideosToVaultActivity.class);
                        intent.putExtra("folderName", folderName);
                        intent.putExtra("folderPath", folderPath);
                        intent.putExtra("folderPosition", position);
                        intent.putExtra("tabPosition", this.tabPosition);
                        // Request code 200 is matched in onActivityResult, which may forward the
                        // child's result and finish this activity.
                        this.startActivityForResult(intent, 200);
                    }
                } else {
                    // Below API 30 no folder is excluded; the extras are the same as in the branch
                    // above.
                    this.isGoingToNextActivity = true;
                    Intent intent2 = new Intent(this, MultiSelectionImagesVideosToVaultActivity.class);
                    intent2.putExtra("folderName", folderName);
                    intent2.putExtra("folderPath", folderPath);
                    intent2.putExtra("folderPosition", position);
                    intent2.putExtra("tabPosition", this.tabPosition);
                    this.startActivityForResult(intent2, 200);
                    return;
                }
            } else {
                Toast.makeText(this, "Not possible for sd card files", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFolderLongClick(int position, String folderPath, String folderName) {
        // The position, File and path go into fields first because resolveStorageAccess,
        // showPermissionDialog and moveToPrivateFolder read them from there rather than from
        // arguments.
        this.selectedFolderPosition = position;
        this.selectedFolder = new File(folderPath);
        this.folderPath = folderPath;
        new File(Environment.DIRECTORY_PICTURES, StringHelper.concat("/", folderName));
        try {
            // Internal-storage folders get ActionRunnable code 17 with the path, posted after 250
            // ms; sd-card folders only get a toast.
            if (folderPath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                (new Handler()).postDelayed(new ActionRunnable(17, this, folderPath), 250L);
            } else {
                Toast.makeText(this, "Not possible for sd card files", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the persisted tree-URI grants for one covering selectedFolder. For each grant, W is
     * called with the grant's URI and the result is tested as a substring of the selected path;
     * the first hit is kept and the loop stops. With no hit, any showing permissionDialog is
     * dismissed and a new permission dialog is shown. With a hit on API 29+, the tree's document
     * URIs are collected and VaultMoveTask3 is started on the thread pool.
     */
    public static void resolveStorageAccess(ImagesVideosFoldersToVaultActivity me) {
        try {
            // Reset first so a grant found for an earlier folder cannot carry over to this one.
            me.persistedTreeUri = null;
            for (UriPermission held : me.getContentResolver().getPersistedUriPermissions()) {
                Uri held1 = held.getUri();
                String rootPath = com.bumptech.glide.d_2.W(me, held1);
                String selectedPath = me.selectedFolder.getAbsolutePath();
                // A null result throws here; the catch below prints it and the method ends with no
                // dialog and no move.
                Objects.requireNonNull(rootPath);
                if (selectedPath.contains(rootPath)) {
                    me.persistedTreeUri = held1;
                    break;
                }
            }
            if (me.persistedTreeUri == null) {
                if (me.permissionDialog != null && me.permissionDialog.isShowing()) {
                    me.permissionDialog.dismiss();
                }
                me.showPermissionDialog();
            } else if (Build.VERSION.SDK_INT >= 29) {
                me.collectDocumentUris(me.persistedTreeUri);
                // Tab 0 uses the one-argument constructor and tab 1 the two-argument one with
                // null; other tabs start no task.
                if (me.tabPosition == 0) {
                    (new VaultMoveTask3(me)).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (me.tabPosition == 1) {
                    (new VaultMoveTask3(me, null)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Moves the file into the hidden app folder and records it in the vault database.
    public static void moveToPrivateFolder(ImagesVideosFoldersToVaultActivity me, PicturePOJO pojo) {
        // Read before the rename, while the file is still at picturePath, and stored later as
        // dateTaken.
        long sourceModified = new File(pojo.picturePath).lastModified();
        try {
            File pathFile = null;
            if (me.tabPosition == 0) {
                pathFile = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images");
            } else if (me.tabPosition == 1) {
                pathFile = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos");
            }
            // Creates the per-tab folder up front, because renameTo fails when the target's parent
            // directory is missing.
            pathFile.mkdirs();
            String rootPath = Environment.getExternalStorageDirectory().toString();
            File oldSourceFile = new File(pojo.picturePath);
            String filename = oldSourceFile.getName();
            // Splits on a literal dot and joins every part but the last with no separator, so
            // IMG_1.jpg gives IMG_1 and a.b.mp4 gives ab; the extension is not part of the stored
            // name.
            String[] strArray = filename.split(Pattern.quote("."));
            StringBuilder joinedString = new StringBuilder();
            for (int i = 0; i < strArray.length - 1; ++i) {
                joinedString.append(strArray[i]);
            }

            if (me.tabPosition == 0) {
                me.destinationPath = rootPath + "/.gallerySmart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images/" + joinedString;
            } else if (me.tabPosition == 1) {
                me.destinationPath = rootPath + "/.gallerySmart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos/" + joinedString;
            }

            File destinationFile = new File(me.destinationPath);
            // The check uses the bare base name, so any existing file with the same base forces
            // the suffixed form below.
            if (destinationFile.exists()) {
                // Name already taken: append the time and a random number.
                Random random = new Random();
                // nextInt(100000) yields 0 to 99999; base IMG_1 with time value T and random 42
                // gives IMG_1 followed by the digits of T and then 42.
                int randomInt = random.nextInt(100000);
                long millis = System.currentTimeMillis();
                if (me.tabPosition == 0) {
                    me.destinationPath = rootPath + "/.gallerySmart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images/" + joinedString + millis + randomInt;
                } else if (me.tabPosition == 1) {
                    me.destinationPath = rootPath + "/.gallerySmart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos/" + joinedString + millis + randomInt;
                }

                File randomFile = new File(me.destinationPath);
                randomFile.getParentFile().mkdirs();

                // File.renameTo returns false instead of throwing, for example across volumes; the
                // method then returns with no MediaStore cleanup and no database record.
                if (!oldSourceFile.renameTo(randomFile)) {
                    return;
                }
            } else {
                destinationFile.getParentFile().mkdirs();

                if (!oldSourceFile.renameTo(destinationFile)) {
                    return;
                }
            }

            // After a successful rename, the MediaStore row for the old path is deleted so the old
            // location no longer stays in the media index.
            removeFromMediaStore(me.getContentResolver(), new File(pojo.picturePath));
        } catch (Exception e) {
            // An exception anywhere above is only printed; execution continues below and a record
            // is still built and inserted with whatever destinationPath holds.
            e.printStackTrace();
        }

        pojo.outputPath = me.destinationPath;
        String imagePath = pojo.picturePath;
        // The MIME type is guessed from the source path's extension, for example jpg to
        // image/jpeg; an unknown extension gives null.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(imagePath);
        if (fileExtension != null) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            pojo.mimeType = mimeType;
        } else {
            pojo.mimeType = null;
        }

        File imageFile = new File(imagePath);
        pojo.dateTaken = sourceModified;
        // cropSourcePath keeps the original file name, the part after the last slash, so the
        // extension removed from the target name is kept here.
        int lastSlashIndex = imagePath.lastIndexOf("/");
        String fileName = imagePath.substring(lastSlashIndex + 1);
        pojo.cropSourcePath = fileName;
        me.destinationPath.substring(me.destinationPath.lastIndexOf("/") + 1);
        // Throws IndexOutOfBoundsException, not caught in this method, if folderNames has no entry
        // at selectedFolderPosition.
        pojo.folderName = (String) me.folderNames.get(me.selectedFolderPosition);
        pojo.folderPathAndroidQ = imageFile.getParent();

        // exifOrientation carries the saved-path flag (1 or -1) and sampleSize the folder
        // position; code reading these records has to use the same meaning.
        pojo.exifOrientation = me.selectedPaths.contains(pojo.picturePath) ? 1 : -1;
        pojo.sampleSize = me.selectedFolderPosition;
        // Tab 0 records go to imagesDb and tab 1 records to videosDb; both are only opened below
        // API 30.
        if (me.tabPosition == 0) {
            me.imagesDb.insertImage(pojo);
        } else if (me.tabPosition == 1) {
            me.videosDb.insertVideo(pojo);
        }

    }

    /**
     * Builds a vault record for an image whose target lies under the app's documents folder,
     * passes source and target to r, and inserts the record into imagesDbNew. It does no rename of
     * its own and no MediaStore cleanup, and any exception is printed and skips the insert.
     */
    public static void hideImageInDocuments(ImagesVideosFoldersToVaultActivity me, PicturePOJO pojo) {
        try {
            // Built from the DIRECTORY_DOCUMENTS name plus the app name string with an images
            // subfolder, and created when missing.
            File imageFile = new File(Environment.DIRECTORY_DOCUMENTS, me.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images");
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }


            String filename = new File(pojo.picturePath).getName();
            String[] strArray = filename.split(Pattern.quote("."));
            StringBuilder joinedString = new StringBuilder();

            for (int i = 0; i < strArray.length - 1; ++i) {
                joinedString.append(strArray[i]);
            }

            // The target name is the current millis followed by the base name, so photo.jpg
            // written at time T is named with the digits of T then photo, differing per
            // millisecond for the same name.
            String timestamp = "" + System.currentTimeMillis() + joinedString;
            File outputFile = new File(imageFile, timestamp);
            String outputPath = outputFile.getAbsolutePath();
            pojo.outputPath = outputPath;
            String imagePath = pojo.picturePath;
            String extension = MimeTypeMap.getFileExtensionFromUrl(imagePath);
            String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
            pojo.mimeType = mimeType;
            File imageFile2 = new File(imagePath);
            // dateTaken is left as the caller set it.
            long lastModifiedInMilis = pojo.dateTaken;
            pojo.dateTaken = lastModifiedInMilis;
            int lastIndexOfSlash = imagePath.lastIndexOf("/");
            String oldImageName = imagePath.substring(lastIndexOfSlash + 1);
            pojo.cropSourcePath = oldImageName;
            outputPath.substring(outputPath.lastIndexOf("/") + 1);
            // folderName here is the source's parent folder name, not an entry from folderNames as
            // in moveToPrivateFolder.
            String folderName = imageFile2.getParentFile().getName();
            pojo.folderName = folderName;
            pojo.folderPathAndroidQ = imageFile2.getParent();

            if (me.selectedPaths.contains(imagePath)) {
                pojo.exifOrientation = 1;
            } else {
                pojo.exifOrientation = -1;
            }

            // The Uri returned by r for the source and target pair is stored as text in
            // originalPath; a null return becomes the string "null" through String.valueOf.
            Uri fileUri = com.bumptech.glide.d_2.r(me, new File(pojo.picturePath), outputFile);
            pojo.outputPath = outputPath;

            pojo.originalPath = String.valueOf(fileUri);
            pojo.sampleSize = me.selectedFolderPosition;
            // Only tab 0 inserts; for any other tab the record is built but not stored.
            if (me.tabPosition == 0) {
                me.imagesDbNew.insertRecord(pojo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Video counterpart of hideImageInDocuments, using the videos subfolder and videosDbNew. It
     * also sets size and dateTaken from the source file, both read after the call to r, and
     * inserts whatever the tab.
     */
    public static void hideVideoInDocuments(ImagesVideosFoldersToVaultActivity me, PicturePOJO pojo) {
        try {
            File imageFile = new File(Environment.DIRECTORY_DOCUMENTS, me.getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos");
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }


            String filename = new File(pojo.picturePath).getName();
            String[] strArray = filename.split(Pattern.quote("."));
            StringBuilder joinedString = new StringBuilder();

            for (int i = 0; i < strArray.length - 1; ++i) {
                joinedString.append(strArray[i]);
            }

            // Same naming rule as for images: millis digits first, then the base name without its
            // extension.
            String timestamp = "" + System.currentTimeMillis() + joinedString;
            File outputFile = new File(imageFile, timestamp);
            String outputPath = outputFile.getAbsolutePath();
            pojo.outputPath = outputPath;
            String imagePath = pojo.picturePath;
            String extension = MimeTypeMap.getFileExtensionFromUrl(imagePath);
            String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
            pojo.mimeType = mimeType;
            File imageFile2 = new File(imagePath);
            long lastModifiedInMilis = pojo.dateTaken;
            pojo.dateTaken = lastModifiedInMilis;
            int lastIndexOfSlash = imagePath.lastIndexOf("/");
            String oldImageName = imagePath.substring(lastIndexOfSlash + 1);
            pojo.cropSourcePath = oldImageName;
            outputPath.substring(outputPath.lastIndexOf("/") + 1);
            String folderName = imageFile2.getParentFile().getName();
            pojo.folderName = folderName;
            pojo.folderPathAndroidQ = imageFile2.getParent();
            pojo.picturePath = imagePath;

            if (me.selectedPaths.contains(imagePath)) {
                pojo.exifOrientation = 1;
            } else {
                pojo.exifOrientation = -1;
            }

            Uri fileUri = com.bumptech.glide.d_2.r(me, new File(pojo.picturePath), outputFile);
            pojo.outputPath = outputPath;

            // Read after r has run; File.lastModified and File.length return 0 for a file that
            // does not exist at that moment.
            long lastModified = imageFile2.lastModified();
            pojo.dateTaken = lastModified;
            long fileSize = imageFile2.length();
            pojo.size = fileSize;
            pojo.originalPath = String.valueOf(fileUri);
            me.videosDbNew.insertRecord(pojo);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the MediaStore Files row whose _data column equals the file's path. The canonical
     * path, with links and ".." segments resolved, is tried first; if no row is deleted and the
     * absolute path differs, that form is tried too. Any failure is printed and ignored.
     */
    public static void removeFromMediaStore(ContentResolver resolver, File file) {
        try {
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                // getCanonicalPath can throw IOException; the absolute path is used instead, and
                // the retry below is then skipped because both forms are equal.
                path = file.getAbsolutePath();
            }

            // "external" selects the Files table of the primary external volume, which covers
            // images, videos and other files.
            Uri external = MediaStore.Files.getContentUri("external");
            int count = resolver.delete(external, "_data=?", new String[]{path});
            if (count == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(path)) {
                    resolver.delete(external, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the saved list for the current tab from preferences ("PIC" for images, "VIDEO" for
     * videos) and adds each picturePath to selectedPaths. A missing key leaves the list as it was,
     * and duplicates are not filtered. Only JsonSyntaxException is caught here. Other failures, such as
     * a bad cast, reach the caller.
     */
    public final void loadSavedPaths() {
        try {
            if (this.tabPosition == 0) {
                Gson jsonHelper = new Gson();
                String savedUnhidePaths = this.preferences.getString("PIC", null);
                if (savedUnhidePaths != null) {
                    // On success the list is replaced by the parsed one; JSON text "null" parses
                    // to null, which the null check below handles.
                    this.savedImages = (ArrayList) jsonHelper.fromJson(savedUnhidePaths, new BaseHost().getType());
                }

                if (this.savedImages != null && this.savedImages.size() > 0) {
                    for (int i = 0; i < this.savedImages.size(); ++i) {
                        this.selectedPaths.add(((PicturePOJO) this.savedImages.get(i)).picturePath);
                    }
                }
            } else if (this.tabPosition == 1) {
                Gson jsonHelper = new Gson();
                String savedUnhidePaths = this.preferences.getString("VIDEO", null);
                if (savedUnhidePaths != null) {
                    this.savedVideos = (ArrayList) jsonHelper.fromJson(savedUnhidePaths, new BaseHost().getType());
                }


                if (this.savedVideos != null && this.savedVideos.size() > 0) {
                    for (int i = 0; i < this.savedVideos.size(); ++i) {
                        this.selectedPaths.add(((PicturePOJO) this.savedVideos.get(i)).picturePath);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one keypad digit to the PIN text and fills the dot for the new length. On the fourth
     * digit the text is compared with the "password" preference: a match hides the PIN screen and
     * shows the list; a miss clears the text, sets isPasswordWrong, shows the wrong-password
     * message and keypadView, and posts VaultUiRunnable code 2 after 500 ms.
     */
    public final void appendPinDigit(String digit) {
        try {
            if (!this.isPasswordWrong) {
                this.passwordText.append(digit);
                String pin = this.passwordText.getText().toString();
                int length = pin.length();
                if (length == 1) {
                    this.pinDot1.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (length == 2) {
                    this.pinDot2.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (length == 3) {
                    this.pinDot3.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (length == 4) {
                    this.pinDot4.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                    // A missing password preference throws here; the catch prints it and the PIN
                    // screen stays as it is.
                    String savedPin = this.preferences.getString("password", null);
                    Objects.requireNonNull(savedPin);
                    if (savedPin.equals(this.passwordText.getText().toString().trim())) {
                        this.passwordScreenLayout.setVisibility(View.GONE);
                        this.recyclerLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.isPasswordWrong = true;
                        this.passwordText.setText("");
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new VaultUiRunnable(this, 2), 500L);
                        this.messageText.setText(this.getString(R.string.wrong_password));
                        this.forgotPasswordText.setVisibility(View.GONE);
                        this.keypadView.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and shows a new full-width untitled dialog asking for access to folderPath, tinted
     * with the theme colour. Cancel uses DialogDismissClickListener code 5 and the allow button
     * DelayedDialogClickListener code 1. The dialog is kept in a local variable, not in
     * permissionDialog.
     */
    public final void showPermissionDialog() {
        try {
            Dialog dialog = new Dialog(this);
            // 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.folder_permission_dialog_above29);
            int width = this.getResources().getDisplayMetrics().widthPixels;
            Window win = dialog.getWindow();
            Objects.requireNonNull(win);
            // Full screen width and -2, WRAP_CONTENT, for the height.
            win.setLayout(width, -2);
            MaterialButton positiveBtn = dialog.findViewById(R.id.button_positive);
            TextView foldernameTv = dialog.findViewById(R.id.title_folder);
            String message = "To move images/videos. We need access to this folder (" + this.folderPath + ").Please allow the permission on selecting this folder ";
            SpannableString spannable = new SpannableString(message);
            // Bolds the parenthesised folder path inside the message, matching the exact text
            // built above.
            MediaUtils.applyBoldSpan(spannable, "(" + this.folderPath + ")");
            foldernameTv.setText(spannable);
            // colorPosition comes from the "color_pos" preference, default 0, and indexes
            // materialColors; an index outside the array throws and is printed, and the dialog is
            // not shown.
            positiveBtn.setBackgroundColor(this.getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            MaterialButton negativeBtn = dialog.findViewById(R.id.button_negative);
            MaterialButton helpBtn = dialog.findViewById(R.id.button_help);
            negativeBtn.setTextColor(this.getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            FrameLayout container = dialog.findViewById(R.id.main_title_layout);
            container.setBackgroundColor(this.getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            negativeBtn.setOnClickListener(new DialogDismissClickListener(dialog, 5));
            // INVISIBLE, so the help button keeps its space but is not shown.
            helpBtn.setVisibility(View.INVISIBLE);
            positiveBtn.setOnClickListener(new DelayedDialogClickListener(this, dialog, 1));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, but does not show, the dialog used when the picked tree differs from folderPath.
     * Callers must run this before touching reselectSubTitle1, reselectSubTitle2 or
     * reselectDialog, which are assigned here, and then call show. Back cancels it; a touch
     * outside does not.
     */
    public final void showReselectDialog() {
        try {
            this.reselectDialog = new Dialog(this);
            this.reselectDialog.requestWindowFeature(1);
            this.reselectDialog.setContentView(R.layout.folder_reselect_permission_dialog_above29);
            this.reselectDialog.setCanceledOnTouchOutside(false);
            this.reselectDialog.setCancelable(true);
            int width = this.getResources().getDisplayMetrics().widthPixels;
            Window win = this.reselectDialog.getWindow();
            Objects.requireNonNull(win);
            win.setLayout(width, -2);
            MaterialButton reselectButton = this.reselectDialog.findViewById(R.id.reselect_button);
            MaterialButton negetiveButton = this.reselectDialog.findViewById(R.id.button_negative);
            this.reselectSubTitle1 = this.reselectDialog.findViewById(R.id.sub_title1);
            this.reselectSubTitle2 = this.reselectDialog.findViewById(R.id.sub_title2);
            reselectButton.setBackgroundColor(this.getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            negetiveButton.setTextColor(this.getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            FrameLayout container = this.reselectDialog.findViewById(R.id.main_title_layout);
            container.setBackgroundColor(this.getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            // Subtitle 1 shows the wanted folder; onActivityResult sets it again and puts the
            // picked path in subtitle 2.
            this.reselectSubTitle1.setText(this.folderPath);
            negetiveButton.setOnClickListener(new ClickListener(this, 9));
            reselectButton.setOnClickListener(new PasswordResetDialogListener(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Lists the children of the granted tree and keeps their document URIs.
    public final void collectDocumentUris(Uri treeUri) {
        ContentResolver resolver = this.getContentResolver();
        String rootDocId = DocumentsContract.getTreeDocumentId(treeUri);
        Uri docsUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, rootDocId);
        // Only the root's child-listing URI is queued and nothing is added during the loop, so one
        // level is read: each direct child's document URI is appended to documentUris.
        LinkedList queue = new LinkedList();
        queue.add(docsUri);

        while (!queue.isEmpty()) {
            Uri node = (Uri) queue.remove(0);
            Cursor cursor = resolver.query(node, new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    String docId = cursor.getString(0);
                    cursor.getString(1);
                    cursor.getString(2);

                    try {
                        // A failure building one child's URI is printed and the remaining children
                        // are still processed.
                        Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(node, docId);
                        this.documentUris.add(documentUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                // Runtime exceptions from close are rethrown; checked ones are ignored.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Does nothing here.
     */
    @Override
    public final void onItemLongClick(int count) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Sets the theme colour, layout and toolbar, restores state or reads the intent, starts
        // the tab's folder loader, chooses PIN or list view, loads saved paths, opens the tab's
        // database by API level and posts VaultUiRunnable code 0 after one second. Any exception
        // after setContentView is printed and leaves the rest of this set-up undone.
        super.onCreate(savedInstanceState);
        this.preferences = com.bumptech.glide.f_2.o(this.getApplicationContext());
        // Read before the layout is set; L0 is called with it ahead of setContentView.
        this.colorPosition = this.preferences.getInt("color_pos", 0);
        com.bumptech.glide.d_2.L0(this, this.colorPosition);
        this.setContentView(R.layout.activity_folders_privacy);

        try {
            this.toolbar = this.findViewById(R.id.toolbar);
            this.progressBarLayout = this.findViewById(R.id.progress_bar_layout);
            ProgressBar progressBar = this.findViewById(R.id.progress_bar);
            this.recyclerView = this.findViewById(R.id.images_recyclerView);
            this.passwordScreenLayout = this.findViewById(R.id.enter_password_screen_layout);
            this.recyclerLayout = this.findViewById(R.id.recycler_layout);
            this.noDataLayout = this.findViewById(R.id.no_data_layout);
            this.passwordText = this.findViewById(R.id.password_text_view);
            this.setSupportActionBar(this.toolbar);
            Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            Objects.requireNonNull(this.getSupportActionBar()).setDisplayShowHomeEnabled(true);
            // The title text is made transparent and empty, so the toolbar shows only its
            // navigation icon and colour.
            this.toolbar.setTitleTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.transparent));
            this.toolbar.setTitle("");
            this.preferences = com.bumptech.glide.f_2.o(this.getApplicationContext());
            Drawable indeterminantProgressBar = progressBar.getIndeterminateDrawable();
            androidx.core.graphics.drawable.DrawableCompat.setTint(indeterminantProgressBar, this.getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            // Keys match onSaveInstanceState; spanCount defaults to 3 and viewType to Grid. A
            // recreated activity keeps its own tab rather than re-reading the intent.
            if (savedInstanceState != null) {
                this.folderNames = savedInstanceState.getStringArrayList("stringArrayList");
                this.tabPosition = savedInstanceState.getInt("tabPosition");
                this.spanCount = savedInstanceState.getInt("spanCount", 3);
                this.viewType = savedInstanceState.getString("viewType", "Grid");
                this.isPaused = savedInstanceState.getBoolean("isPause");
                this.isGoingToNextActivity = savedInstanceState.getBoolean("isGoingToNextActivity");
            } else {
                // Fresh start: the tab comes from the caller's intent, 0 if absent, and the layout
                // settings from preferences.
                Intent intent = this.getIntent();
                this.tabPosition = intent.getIntExtra("tabPosition", 0);
                this.spanCount = this.preferences.getInt("spanCount", 3);
                this.viewType = this.preferences.getString("viewType", "Grid");
            }

            this.toolbar.setBackgroundColor(this.getResources().getColor(MediaUtils.materialColors[this.colorPosition]));
            if (this.tabPosition == 0) {
                // images is allocated with the activity, so on creation this branch runs; U0 is
                // called with both helper singletons before the spinner shows and
                // VaultImagesFolderLoader runs on BackgroundExecutor.
                if (this.images.size() == 0) {
                    try {
                        StorageHelper storageHelper = StorageHelper.getInstance();
                        SettingsHelper set = SettingsHelper.getInstance();
                        com.bumptech.glide.d_2.U0(this, storageHelper, set);
                        this.progressBarLayout.setVisibility(View.VISIBLE);
                        BackgroundExecutor.execute(new VaultImagesFolderLoader(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.tabPosition == 1 && this.videos.size() == 0) {
                try {
                    StorageHelper storageHelper = StorageHelper.getInstance();
                    SettingsHelper set = SettingsHelper.getInstance();
                    com.bumptech.glide.d_2.V0(this, storageHelper, set);
                    this.progressBarLayout.setVisibility(View.VISIBLE);
                    BackgroundExecutor.execute(new VaultVideosFolderLoader(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // After recreation, a restored isPaused without a pending screen change reopens the
            // PIN screen.
            if (this.isPaused && !this.isGoingToNextActivity) {
                this.passwordScreenLayout.setVisibility(View.VISIBLE);
                this.recyclerLayout.setVisibility(View.GONE);
            } else {
                this.recyclerLayout.setVisibility(View.VISIBLE);
                this.passwordScreenLayout.setVisibility(View.GONE);
            }

            // Runs after tabPosition is known, because the preference key it reads depends on the
            // tab.
            this.loadSavedPaths();
            // API 30 and above use PrivacyDbHelper and documents-folder paths; older releases use
            // MediaDatabase. Only the current tab's database is opened, so the other tab's fields
            // stay null.
            if (Build.VERSION.SDK_INT >= 30) {
                this.downloadsDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                if (this.tabPosition == 0) {
                    this.imagesDbNew = new PrivacyDbHelper(this, 0, "images_db");
                    this.imagesDbNew.copyAssetDatabase();
                    this.documentsDbFile = new File(Environment.DIRECTORY_DOCUMENTS, this.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images/" + "images_db");
                    this.privateDbFile = new File(this.getExternalFilesDir((String) null).getAbsolutePath() + "/privacy_images/" + "images_db");
                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                    this.oldImagesDbFile = new File(file.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images" + "/images_db");
                } else if (this.tabPosition == 1) {
                    this.videosDbNew = new PrivacyDbHelper(this, 2, "videos_db");
                    this.videosDbNew.copyAssetDatabase();
                    this.documentsDbFile = new File(Environment.DIRECTORY_DOCUMENTS, this.getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos/" + "videos_db");
                    this.privateDbFile = new File(this.getExternalFilesDir((String) null).getAbsolutePath() + "/privacy_videos/" + "videos_db");
                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                    this.oldVideosDbFile = new File(file.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos" + "/videos_db");
                }
            } else if (this.tabPosition == 0) {
                // copyDatabaseFromAssets failures are printed so the rest of onCreate still runs.
                this.imagesDb = new MediaDatabase(this, 0, "images_db");

                try {
                    this.imagesDb.copyDatabaseFromAssets();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.tabPosition == 1) {
                this.videosDb = new MediaDatabase(this, 1, "videos_db");

                try {
                    this.videosDb.copyDatabaseFromAssets();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Handler handler = new Handler();
            // Posted after one second, once the loader has been started and the database opened.
            handler.postDelayed(new VaultUiRunnable(this, 0), 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onKeyPressed(int digit) {
        // Maps keypad codes 0 to 9 to their digit text; any other code is ignored and nothing is
        // appended.
        try {
            String digitText;
            switch (digit) {
                case 0:
                    digitText = "0";
                    break;
                case 1:
                    digitText = "1";
                    break;
                case 2:
                    digitText = "2";
                    break;
                case 3:
                    digitText = "3";
                    break;
                case 4:
                    digitText = "4";
                    break;
                case 5:
                    digitText = "5";
                    break;
                case 6:
                    digitText = "6";
                    break;
                case 7:
                    digitText = "7";
                    break;
                case 8:
                    digitText = "8";
                    break;
                case 9:
                    digitText = "9";
                    break;
                default:
                    return;
            }

            this.appendPinDigit(digitText);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onBackspace() {
        // Removes the last PIN character and outlines the dot at the new length's position: going
        // from 3 to 2 characters outlines pinDot3. With an empty PIN the length stays 0 and
        // pinDot1 is outlined again.
        try {
            String pin = this.passwordText.getText().toString();
            if (pin != null && pin.length() != 0) {
                pin = pin.substring(0, pin.length() - 1);
            }

            int length = pin.length();
            if (length == 0) {
                this.pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 1) {
                this.pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 2) {
                this.pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (length == 3) {
                this.pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            }

            this.passwordText.setText(pin);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing here.
     */
    @Override
    public final void onClear() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles three request codes. 1045 posts VaultUiRunnable code 1 after 500 ms. 200 is the
        // multi-selection screen: when it reports encrypt_operation, this activity passes
        // tabPosition and activityFinished to its own caller and finishes. 300 is the folder-tree
        // picker: a grant is persisted and, if the picked tree matches folderPath, document URIs
        // are collected and VaultMoveTask3 starts; otherwise the reselect dialog shows both paths.
        try {
            if (resultCode == Activity.RESULT_OK && requestCode == 1045) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new VaultUiRunnable(this, 1), 500L);
            } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
                boolean encryptOperation = data.getBooleanExtra("encrypt_operation", false);
                boolean activityFinished = data.getBooleanExtra("activityFinished", false);
                int resultTab = data.getIntExtra("tabPosition", 0);
                if (encryptOperation) {
                    Intent i = new Intent();
                    i.putExtra("tabPosition", resultTab);
                    i.putExtra("activityFinished", activityFinished);
                    this.setResult(Activity.RESULT_OK, i);
                    this.finish();
                }
            } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
                // onActivityResult runs before onResume, so clearing isPaused here keeps onResume
                // from showing the PIN screen after the picker closes.
                this.isGoingToNextActivity = true;
                this.isPaused = false;
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION;
                        // the persisted grant is what resolveStorageAccess later finds through
                        // getPersistedUriPermissions.
                        this.getContentResolver().takePersistableUriPermission(uri, 3);
                    }

                    String treePath = com.bumptech.glide.d_2.X(this, uri);
                    Objects.requireNonNull(treePath);
                    // Exact string match, so picking a parent or child of folderPath leads to the
                    // reselect branch.
                    if (treePath.equals(this.folderPath)) {
                        if (this.permissionDialog != null && !this.permissionDialog.isShowing()) {
                            this.permissionDialog.show();
                        }

                        if (Build.VERSION.SDK_INT >= 29) {
                            this.collectDocumentUris(uri);
                        }

                        // Stored as in resolveStorageAccess, so both routes leave the same state
                        // before the task starts.
                        this.persistedTreeUri = uri;
                        if (this.tabPosition == 0) {
                            (new VaultMoveTask3(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (this.tabPosition == 1) {
                            (new VaultMoveTask3(this, null)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        // showReselectDialog must run first because it assigns the subtitle fields
                        // set next.
                        this.showReselectDialog();
                        this.reselectSubTitle2.setText(treePath);
                        this.reselectSubTitle1.setText(this.folderPath);
                        this.reselectDialog.show();
                    }
                }
            } else if (requestCode == 300 && resultCode == 0) {
                this.isGoingToNextActivity = true;
                this.isPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onBackPressed() {
        try {
            // With the PIN screen up, back goes to GalleryFoldersActivity instead of the previous
            // screen.
            if (this.passwordScreenLayout.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(this.getApplicationContext(), GalleryFoldersActivity.class);
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP and 536870912 FLAG_ACTIVITY_SINGLE_TOP: an
                // existing GalleryFoldersActivity in the task is brought forward with the
                // activities above it removed, rather than a new copy being made.
                intent.addFlags(67108864);
                intent.addFlags(536870912);
                this.startActivity(intent);
                this.finish();
            } else if (this.returnResultOnBack) {
                Intent intent = new Intent();
                intent.putExtra("tabPosition", this.tabPosition);
                intent.putExtra("activityFinished", false);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Home mirrors back except for the PIN-screen case; super.onOptionsItemSelected is
            // still called afterwards for every item.
            if (item.getItemId() == android.R.id.home) {
                if (this.returnResultOnBack) {
                    Intent intent = new Intent();
                    intent.putExtra("tabPosition", this.tabPosition);
                    intent.putExtra("activityFinished", false);
                    this.setResult(Activity.RESULT_OK, intent);
                    this.finish();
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
        super.onPause();
        try {
            // A pause caused by opening another screen or the picker is not counted, so returning
            // from it skips the PIN.
            if (!this.isGoingToNextActivity) {
                this.isPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            MediaUtils.applyTaskDescription(this, this.colorPosition);
            // Paused without a screen change: the list is hidden, the PIN text cleared, all four
            // dots outlined and the PIN screen shown. Each view is null-checked before use.
            if (this.isPaused) {
                if (this.recyclerLayout != null) {
                    this.recyclerLayout.setVisibility(View.INVISIBLE);
                }

                if (this.passwordText != null) {
                    this.passwordText.setText("");
                }

                if (this.pinDot1 != null) {
                    this.pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }

                if (this.pinDot2 != null) {
                    this.pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }

                if (this.pinDot3 != null) {
                    this.pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }

                if (this.pinDot4 != null) {
                    this.pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }

                if (this.passwordScreenLayout != null) {
                    this.passwordScreenLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.recyclerLayout != null) {
                    this.recyclerLayout.setVisibility(View.VISIBLE);
                }

                if (this.passwordScreenLayout != null) {
                    this.passwordScreenLayout.setVisibility(View.INVISIBLE);
                }
            }

            // Both flags are reset on every resume, so each skip of the PIN screen covers a single
            // pause.
            this.isGoingToNextActivity = false;
            this.isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys must match those read in onCreate, including "isPause" and "stringArrayList" for
        // folderNames.
        try {
            outState.putInt("tabPosition", this.tabPosition);
            outState.putStringArrayList("stringArrayList", this.folderNames);
            outState.putString("viewType", this.viewType);
            outState.putInt("spanCount", this.spanCount);
            outState.putBoolean("isPause", this.isPaused);
            outState.putBoolean("isGoingToNextActivity", this.isGoingToNextActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static {
        DEFAULT_TAB = 0;
    }

    // Swallows the RecyclerView inconsistency crash during layout.
    public static class WrapContentGridLayoutManager extends GridLayoutManager {
        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            try {
                // The exception is logged and that layout pass is abandoned; later passes call
                // super again.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }

        }

        /**
         * Passes spanCount straight to GridLayoutManager; being protected, it can be called from
         * this package or from subclasses.
         */
        protected WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

    }

    // Swallows the RecyclerView inconsistency crash during layout.
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            // 1 is RecyclerView.VERTICAL, and false keeps items in normal, not reversed, order.
            super(context, 1, false);
        }

        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }

        }

        @Override
        public final boolean supportsPredictiveItemAnimations() {
            // Predictive item animations are disabled for lists using this manager.
            return false;
        }
    }
}
