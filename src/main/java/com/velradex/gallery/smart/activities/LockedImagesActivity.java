/*
 * Shows the locked images or videos of one tab behind a four-digit PIN screen, lets the user
 * select, restore or delete them, and returns a result telling the caller what changed. On
 * recreation, onCreate rebuilds the shared picture caches from the locked-media database. On API
 * 30 and later it also rescans a granted document tree into MediaUtils.imagePaths and videoPaths,
 * so each locked item can be linked to the document uri of its hidden copy. Two flags drive the
 * PIN screen: onPause sets isPaused unless isGoingToNextActivity marks a deliberate launch, and
 * onResume shows the lock screen when isPaused is set. The restore methods move an item back,
 * delete its database row and hidden copy, and append it to the caller's list; items with
 * exifOrientation 1 are also kept in lists saved as JSON in preferences.
 */
package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.State;
import androidx.recyclerview.widget.RecyclerView.Recycler;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.adapter.FolderAdapter;
import app.folder.cache.GroupedPictureCache;
import app.folder.cache.PictureFolderCache;
import app.common.DialogOwner;
import androidx.core.content.ContextCompat;
import dialogs.ConfirmDialog;
import androidx.documentfile.provider.DocumentFile;
import selection.GalleryAdapter;
import selection.GridSpanConfig;
import app.gallery.ui2.BaseHost;
import app.gallery.ui2.DialogDismissClickListener;
import app.gallery.ui2.LockedImagesCallbacks;
import app.gallery.ui2.LockedImagesClickListener;
import app.gallery.ui2.LockedImagesDialogClickListener;
import app.gallery.ui2.LockedImagesTask;
import app.gallery.ui2.VaultMoveTask4;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import listeners.FolderListener;
import app.privacy.MediaDatabase;
import app.privacy.PrivacyDbHelper;
import com.google.android.material.snackbar.Snackbar;
import app.gallery.ui.KeyboardListener;
import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class LockedImagesActivity extends DialogOwner implements KeyboardListener, FolderListener {
    /**
     * Grid column count, read from the saved state on recreation or from the "spanCount"
     * preference on a fresh start, 3 when neither holds it, and written back in
     * onSaveInstanceState.
     */
    public int spanCount;
    /**
     * Set by onPause when the activity is left without isGoingToNextActivity; onResume then shows
     * the PIN screen and clears it. It is also saved and restored, so a recreated activity that
     * was paused opens on the PIN screen.
     */
    public boolean isPaused;
    /**
     * Sent to the caller as the "isDeleted" extra and read from the viewer's result in
     * onActivityResult. When true, like encryptOperation, it makes onBackPressed finish with
     * result data instead of a plain back.
     */
    public boolean isDeleted;
    public CheckBox selectAllCheckBox;
    /**
     * Shown in onActivityResult just before VaultMoveTask4 starts, and only when it exists and is
     * not already showing.
     */
    public ConfirmDialog progressDialog;
    /**
     * Sort key, "DateDesc" by default, from preferences on a fresh start or from the saved state
     * after recreation.
     */
    public String contentSortString;
    /**
     * Chooses the media kind everywhere in this class: 0 works on images and the images database,
     * 1 on videos and the videos database. Any other value skips every per-tab branch, so nothing
     * is loaded, restored or removed.
     */
    public int tabPosition;
    /**
     * Sent to the caller as "encrypt_operation". Together with isDeleted it decides whether
     * pressing back returns result data.
     */
    public boolean encryptOperation;
    /**
     * Items persisted as one JSON string under the "PIC" preference by saveLockedImages and read
     * back by loadSavedItems. Restored images whose exifOrientation is 1 are appended here before
     * the list is saved again.
     */
    public ArrayList lockedImages = new ArrayList();
    /**
     * Video counterpart of lockedImages, stored under the "VIDEO" preference and filled by the
     * video restore methods.
     */
    public ArrayList lockedVideos = new ArrayList();
    public RecyclerView recyclerView;
    /**
     * Built by showReselectPermissionDialog and shown from onActivityResult when the picked folder
     * does not resolve to folderPath.
     */
    public Dialog reselectDialog;
    /**
     * Both subtitles are looked up inside reselectDialog, so they stay null until
     * showReselectPermissionDialog has run; setting their text before that throws.
     */
    public TextView subTitle1;
    public TextView subTitle2;
    public ConstraintLayout recyclerLayout;
    public ConstraintLayout passwordScreenLayout;
    public TextView forgotPasswordText;
    /**
     * The four PIN dots are filled as digits are typed and set back to outlines by onBackspace or
     * onResume. onResume reaches them only through null checks.
     */
    public ImageView pinDot1;
    public ImageView pinDot2;
    public ImageView pinDot3;
    public ImageView pinDot4;
    /**
     * Receives the wrong-password text right before pinKeyboard is shown.
     */
    public TextView errorText;
    public Snackbar pinKeyboard;
    // The marker view of the message bar's layout (snackbar_layout), hidden when a message shows.
    public View viewText;
    /**
     * Holds the typed digits; its length after each change decides which PIN dot is filled or
     * cleared.
     */
    public TextView passwordText;
    /**
     * Set before starting a child activity, or when a folder-picker result arrives, so that the
     * next onPause does not lock the screen. onResume clears it again.
     */
    public boolean isGoingToNextActivity;
    public Toolbar toolbar;
    public SharedPreferences prefs;
    /**
     * Index into MediaUtils.materialColors used for the toolbar, the task description and the
     * dialog buttons; 0 when no color preference is stored.
     */
    public int colorPos;
    public String folderName;
    public String folderPath;
    /**
     * Layout style, "Grid" by default; saved and restored with the other display settings.
     */
    public String viewType;
    public View snackBarView;
    /**
     * Adapter-ordered PicturePOJO items. onItemClick and onBackPressed index it by adapter
     * position, so it must stay in the same order as the list the adapter passes to onItemClick.
     */
    public ArrayList items;
    /**
     * Holds the grid's selection state: clearSelection, onItemClick and onItemLongClick change the
     * selection through it, and onActivityResult commits it and reads its selected count.
     */
    public FolderAdapter selectionManager;
    public GalleryAdapter galleryAdapter;
    /**
     * picturePath of each selected item, added at most once because onItemClick checks contains
     * first. Its size drives the "N Selected" title and the select-all checkbox, and it is saved
     * as "hideList".
     */
    public ArrayList selectedPaths = new ArrayList();
    /**
     * Public media folders under external storage, set only on API 30 and later. The scoped
     * restore methods test an item's original path against them to choose how the file is copied
     * back.
     */
    public File picturesDir;
    public File dcimDir;
    public File moviesDir;
    public File downloadsDir;
    /**
     * Local paths of the hidden database copies. onCreate sets only the one for the current tab,
     * so the other stays null.
     */
    public File videosHiddenFile;
    public File imagesHiddenFile;
    /**
     * Copied into GridSpanConfig.mode when the grid touch handling is set up in onCreate.
     */
    public final int gridSpan = 1;
    public static final int ZERO_INDEX = 0;
    /**
     * True while items are being picked after a long press; saved as "isLongClicked". Back and
     * Home first leave this mode before they leave the activity.
     */
    public boolean isSelectionMode;
    /**
     * Height of the bottom navigation layout params plus 10 pixels, computed once in onCreate.
     */
    public int snackBarOffset;
    /**
     * Document tree of the folder chosen in the picker. A restored item whose original path is not
     * under the public media folders is copied into this tree.
     */
    public DocumentFile treeDocument;
    /**
     * Tree uri taken from the picker result in onActivityResult. It is separate from the static
     * PrivacyListActivity.treeUri that onCreate, onSaveInstanceState and collectDocuments read.
     */
    public Uri treeUri;
    public File privacyDir;
    /**
     * On tab 0 this names the images database and on tab 1 the videos database, as a path relative
     * to DIRECTORY_DOCUMENTS. The removal and restore methods pass it, with privacyDir, to d_2.r
     * while database rows remain.
     */
    public File imagesDbDocumentsFile;
    public Dialog loadingDialog;
    /**
     * Used directly by removeLockedFile and the scoped restore methods, which need the matching
     * helper to be set before they run.
     */
    public PrivacyDbHelper imagesDb;
    public PrivacyDbHelper videosDb;
    /**
     * Once a wrong PIN is entered, this stops appendPasswordDigit from taking more digits;
     * appendPasswordDigit only ever sets it to true.
     */
    public boolean isWrongPassword;

    /**
     * The whole setup runs inside one try block. Any exception, such as missing intent extras or a
     * null view, is only logged and leaves the rest undone, including the click listeners and the
     * grid touch handling.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.prefs = f_2.o(getApplicationContext());
        // Falls back to color 0 when no color was ever stored; the index is used later for the
        // toolbar and dialogs.
        this.colorPos = prefs.getInt("color_pos", 0);
        d_2.L0(this, this.colorPos);
        setContentView(R.layout.images_activity);
        try {
            this.recyclerView = findViewById(R.id.hide_images_recyclerView);
            this.selectAllCheckBox = findViewById(R.id.un_lock_all_images);
            this.snackBarView = findViewById(R.id.bottom_navigation_view_snack_bar);
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
            FrameLayout unLockSelectedImagesParentLayout = findViewById(R.id.un_lock_selected_images_parent);
            FrameLayout unLockAllImagesParentLayout = findViewById(R.id.un_lock_all_images_parent);
            FrameLayout deleteImagesParentLayout = findViewById(R.id.delete_images_parent);
            snackBarOffset = bottomNavigationView.getLayoutParams().height + 10;
            // A non-null bundle means the activity is being recreated: state comes from
            // onSaveInstanceState and the per-tab cache is rebuilt from the database. A fresh
            // start reads the intent extras and preferences instead.
            if (bundle != null) {
                this.folderName = bundle.getString("folderName");
                this.folderPath = bundle.getString("folderPath");
                this.tabPosition = bundle.getInt("tabPosition");
                this.spanCount = bundle.getInt("spanCount", 3);
                this.contentSortString = bundle.getString("contentSortString", "DateDesc");
                this.viewType = bundle.getString("viewType", "Grid");
                // Replaces the initial empty list; if the key is absent it becomes null.
                this.selectedPaths = bundle.getStringArrayList("hideList");
                this.isSelectionMode = bundle.getBoolean("isLongClicked");
                this.isPaused = bundle.getBoolean("isPause");
                this.isGoingToNextActivity = bundle.getBoolean("isGoingToNextActivity");
                String directoryUri = bundle.getString("directoryUri");
                // onSaveInstanceState writes String.valueOf of the static uri, so a null uri is
                // saved as the text "null". Both that text and a missing key give null here.
                PrivacyListActivity.treeUri = (directoryUri == null || directoryUri.equals("null")) ? null : Uri.parse(directoryUri);

                // Only tabs 0 and 1 reload data. The tab's shared cache is emptied first and then
                // refilled with whatever rows the database returns.
                switch (this.tabPosition) {
                    case 0:
                        if (PictureFolderCache.folderPictures != null) {
                            PictureFolderCache.folderPictures.clear();
                        }
                        if (PictureFolderCache.folderKeys != null && PictureFolderCache.folderKeys.size() > 0) {
                            PictureFolderCache.folderKeys.clear();
                        }
                        ArrayList lockedPicturesList;
                        // On API 30 and later the rows come from PrivacyDbHelper and, if a tree
                        // was granted, are linked to scanned document uris. Below API 30
                        // MediaDatabase is read and no document uris are linked.
                        if (Build.VERSION.SDK_INT >= 30) {
                            PrivacyDbHelper privacyDbHelper = new PrivacyDbHelper(this, 0, "images_db");
                            privacyDbHelper.copyAssetDatabase();
                            lockedPicturesList = privacyDbHelper.getImages();
                            if (PrivacyListActivity.treeUri != null) {
                                if (MediaUtils.imagePaths != null && MediaUtils.imagePaths.size() > 0) {
                                    MediaUtils.imagePaths.clear();
                                }
                                // scanTreeDocuments appends every matching image and video
                                // document uri it finds, so the list is emptied first to keep
                                // entries from an earlier scan out.
                                scanTreeDocuments(PrivacyListActivity.treeUri);
                            }

                            // Link each locked picture to the document uri that names its file
                            if (MediaUtils.imagePaths != null && MediaUtils.imagePaths.size() > 0) {
                                // Matching tests whether the document uri names the file
                                // of outputPath. When several uris match, the last one in
                                // imagePaths wins.
                                for (int i = 0; i < MediaUtils.imagePaths.size(); i++) {
                                    for (int j = 0; j < lockedPicturesList.size(); j++) {
                                        PicturePOJO picture = (PicturePOJO) lockedPicturesList.get(j);
                                        File f = new File(picture.outputPath);
                                        String imagePath = MediaUtils.imagePaths.get(i);
                                        // getLastPathSegment returns the decoded document id, for
                                        // example "primary:Documents/x/images/a.jpg". File.getName
                                        // keeps "a.jpg", which is compared with the file name of
                                        // outputPath.
                                        if (new File(Uri.parse(imagePath).getLastPathSegment()).getName().equals(f.getName())) {
                                            picture.originalPath = MediaUtils.imagePaths.get(i);
                                        }
                                    }
                                }
                            }

                            // An empty result adds nothing, leaving the cache empty after the
                            // clear above.
                            if (lockedPicturesList.size() > 0) {
                                PictureFolderCache.addPictures(lockedPicturesList);
                            }
                        } else {
                            MediaDatabase mediaDatabase = new MediaDatabase(this, 0, "images_db");
                            // A failed asset copy is ignored, and getImages runs anyway.
                            try {
                                mediaDatabase.copyDatabaseFromAssets();
                            } catch (Exception e3) {
                            }
                            lockedPicturesList = mediaDatabase.getImages();

                            if (lockedPicturesList.size() > 0) {
                                PictureFolderCache.addPictures(lockedPicturesList);
                            }
                        }
                        break;
                    case 1:
                        // Unlike tab 0, these lists are cleared without null checks, so both must
                        // exist here or the outer catch ends setup.
                        GroupedPictureCache.folderPictures.clear();
                        GroupedPictureCache.folderKeys.clear();
                        ArrayList lockedVideos;
                        if (Build.VERSION.SDK_INT >= 30) {
                            PrivacyDbHelper privacyDbHelper2 = new PrivacyDbHelper(this, 2, "videos_db");
                            privacyDbHelper2.copyAssetDatabase();
                            lockedVideos = privacyDbHelper2.getVideos();
                            if (PrivacyListActivity.treeUri != null) {
                                // Both path lists are emptied because a single scan refills both
                                // of them.
                                if (MediaUtils.imagePaths != null && MediaUtils.imagePaths.size() > 0) {
                                    MediaUtils.imagePaths.clear();
                                }
                                if (MediaUtils.videoPaths != null && MediaUtils.videoPaths.size() > 0) {
                                    MediaUtils.videoPaths.clear();
                                }
                                scanTreeDocuments(PrivacyListActivity.treeUri);
                            }

                            if (MediaUtils.videoPaths != null && MediaUtils.videoPaths.size() > 0) {
                                for (int i2 = 0; i2 < MediaUtils.videoPaths.size(); i2++) {
                                    for (int j2 = 0; j2 < lockedVideos.size(); j2++) {
                                        PicturePOJO video = (PicturePOJO) lockedVideos.get(j2);
                                        File f2 = new File(video.outputPath);
                                        String videoPath = MediaUtils.videoPaths.get(i2);
                                        // Same file-name match as for images; when several uris
                                        // name the file, the last one in videoPaths wins.
                                        if (new File(Uri.parse(videoPath).getLastPathSegment()).getName().equals(f2.getName())) {
                                            video.originalPath = MediaUtils.videoPaths.get(i2);
                                        }
                                    }
                                }
                            }

                            if (lockedVideos.size() > 0) {
                                GroupedPictureCache.addPictures(lockedVideos);
                            }

                        } else {
                            MediaDatabase mediaDatabase2 = new MediaDatabase(this, 1, "videos_db");
                            try {
                                mediaDatabase2.copyDatabaseFromAssets();
                            } catch (Exception e4) {
                            }
                            lockedVideos = mediaDatabase2.getVideos();
                            if (lockedVideos.size() > 0) {
                                GroupedPictureCache.addPictures(lockedVideos);
                            }
                        }
                        break;
                }
            } else {
                // Fresh start: getExtras must not be null, or the outer catch ends setup here.
                // Folder and tab come from the intent, and the display settings come from
                // preferences.
                this.folderPath = getIntent().getExtras().getString("folderPath");
                this.folderName = getIntent().getExtras().getString("folderName");
                this.tabPosition = getIntent().getIntExtra("tabPosition", 0);
                this.spanCount = this.prefs.getInt("spanCount", 3);
                this.contentSortString = this.prefs.getString("contentSortString", "DateDesc");
                this.viewType = this.prefs.getString("viewType", "Grid");
            }
            this.prefs = f_2.o(getApplicationContext());
            this.toolbar = findViewById(R.id.toolbar);

            this.toolbar.setTitle(this.folderName);
            setSupportActionBar(this.toolbar);

            // requireNonNull throws if there is no action bar, and the outer catch then skips the
            // rest of setup.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            this.toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            this.toolbar.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));

            // The public folders and hidden-database paths are set only on API 30 and later; on
            // older systems these fields stay null.
            if (Build.VERSION.SDK_INT >= 30) {
                this.moviesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES);
                this.picturesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                this.dcimDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
                this.downloadsDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);

                switch (this.tabPosition) {
                    case 0:
                        // new File with DIRECTORY_DOCUMENTS as the parent string gives a relative
                        // path starting "Documents/" followed by the app name resource. The
                        // hidden-file path just below is absolute, under external storage, with a
                        // fixed folder name.
                        this.imagesDbDocumentsFile = new File(Environment.DIRECTORY_DOCUMENTS,
                                "" + getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");
                        this.privacyDir = new File(getExternalFilesDir(null).getAbsolutePath() + "/privacy_images/images_db");
                        File file3 = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                        this.imagesHiddenFile = new File(file3.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");
                        break;
                    case 1:
                        this.imagesDbDocumentsFile = new File(Environment.DIRECTORY_DOCUMENTS,
                                "" + getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");
                        this.privacyDir = new File(getExternalFilesDir(null).getAbsolutePath() + "/privacy_videos/videos_db");
                        File file4 = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                        this.videosHiddenFile = new File(file4.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");
                        break;
                }
            }

            // The sort task runs on the shared thread pool at the same time as the rest of this
            // main-thread setup, including loadSavedItems.
            new LockedImagesSortTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            // Loads only the saved list of the current tab.
            loadSavedItems();

            this.passwordScreenLayout = findViewById(R.id.enter_password_screen_layout);
            this.recyclerLayout = findViewById(R.id.recycler_layout);
            this.passwordText = findViewById(R.id.password_text_view);

            // A recreated activity that was paused without launching a child opens on the PIN
            // screen; otherwise the grid is visible. onResume makes the same choice again from
            // isPaused.
            if (this.isPaused && !this.isGoingToNextActivity) {
                this.passwordScreenLayout.setVisibility(View.VISIBLE);
                this.recyclerLayout.setVisibility(View.INVISIBLE);
            } else {
                this.recyclerLayout.setVisibility(View.VISIBLE);
                this.passwordScreenLayout.setVisibility(View.INVISIBLE);
            }

            // The adapter is added as an item touch listener, so RecyclerView hands it grid touch
            // events before they reach the item views.
            GridSpanConfig gridSpanConfig = new GridSpanConfig(new LockedImagesCallbacks(this));
            gridSpanConfig.mode = this.gridSpan;
            this.galleryAdapter = new GalleryAdapter();
            this.galleryAdapter.spanConfig = gridSpanConfig;
            this.recyclerView.addOnItemTouchListener(this.galleryAdapter);

            // Posts LockedImagesTask with action 1 one second later on this thread's looper, after
            // the setup below has run.
            new Handler().postDelayed(new LockedImagesTask(this, 1), 1000);

            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setClipToPadding(false);
            // All three areas use one listener class, told apart by index: 0 unlock-all, 1
            // unlock-selected, 2 delete. Indices 3 and 4 are used in the reselect dialog.
            unLockAllImagesParentLayout.setOnClickListener(new LockedImagesClickListener(this, 0));
            unLockSelectedImagesParentLayout.setOnClickListener(new LockedImagesClickListener(this, 1));
            deleteImagesParentLayout.setOnClickListener(new LockedImagesClickListener(this, 2));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only key values 0 to 9 append a digit; any other value does nothing.
     */
    @Override
    public final void onKeyPressed(int i) {
        try {
            switch (i) {
                case 0:
                    appendPasswordDigit("0");
                    return;
                case 1:
                    appendPasswordDigit("1");
                    return;
                case 2:
                    appendPasswordDigit("2");
                    return;
                case 3:
                    appendPasswordDigit("3");
                    return;
                case 4:
                    appendPasswordDigit("4");
                    return;
                case 5:
                    appendPasswordDigit("5");
                    return;
                case 6:
                    appendPasswordDigit("6");
                    return;
                case 7:
                    appendPasswordDigit("7");
                    return;
                case 8:
                    appendPasswordDigit("8");
                    return;
                case 9:
                    appendPasswordDigit("9");
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; digits are removed one at a time by onBackspace.
     */
    @Override
    public final void onClear() {

    }

    @Override
    public final void onBackspace() {
        try {
            String string = this.passwordText.getText().toString();
            // An empty text stays empty, so the switch below still resets pinDot1.
            if (!(string == null || string.length() == 0)) {
                string = string.substring(0, string.length() - 1);
            }
            // The new length names the dot to clear. For example "123" becomes "12", length 2, and
            // pinDot3 goes back to an outline. A length above 3 changes no dot.
            switch (string.length()) {
                case 0:
                    this.pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    break;
                case 1:
                    this.pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    break;
                case 2:
                    this.pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    break;
                case 3:
                    this.pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    break;
            }

            this.passwordText.setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request 1045, the viewer started by onItemClick with request 1, and request 500,
     * which carries a picked document tree. Other request and result pairs are ignored.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        try {
            if (i == 1045 && i2 == -1) {
                // Posts LockedImagesTask with action 0 on the main looper half a second later.
                new Handler(Looper.getMainLooper()).postDelayed(new LockedImagesTask(this, 0), 500L);
            } else if (i == 1 && i2 == -1) {
                // Reads what the viewer reported, commits the selection, and marks the tab's media
                // as changed in MediaUtils.
                this.isDeleted = intent.getBooleanExtra("isDeleted", false);
                this.encryptOperation = intent.getBooleanExtra("isMoveOut", false);
                this.selectionManager.commitSelection();
                this.encryptOperation = true;

                if (this.tabPosition == 0) {
                    MediaUtils.imagesChanged = true;
                }
                if (this.tabPosition == 1) {
                    MediaUtils.videosChanged = true;
                }

                // Once nothing is selected, the activity ends and passes the three flags back, the
                // same way the Home button does.
                if (this.selectionManager.getSelectedCount() == 0) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("encrypt_operation", this.encryptOperation);
                    intent2.putExtra("isDeleted", this.isDeleted);
                    intent2.putExtra("tabPosition", this.tabPosition);

                    setResult(RESULT_OK, intent2);
                    finish();
                }

            } else if (i == 500 && i2 == -1) {
                // The flags are set here because onActivityResult runs before onResume, so the
                // resume that follows does not show the PIN screen.
                this.isGoingToNextActivity = true;
                this.isPaused = false;

                if (intent != null) {
                    this.treeUri = intent.getData();

                    if (this.treeUri != null) {
                        // Only read permission on the tree is persisted.
                        getContentResolver().takePersistableUriPermission(this.treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String str2 = d_2.X(this, this.treeUri);
                        // The picked tree must resolve to folderPath. If d_2.X returns null,
                        // requireNonNull throws and the catch below only logs it.
                        if (Objects.requireNonNull(str2).equals(this.folderPath)) {
                            this.treeDocument = DocumentFile.fromTreeUri(this, this.treeUri);
                            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                                this.progressDialog.show();
                            }
                            switch (this.tabPosition) {
                                case 0:
                                    // VaultMoveTask4 uses its one-argument constructor for images
                                    // and its two-argument constructor for videos.
                                    new VaultMoveTask4(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                    break;
                                case 1:
                                    new VaultMoveTask4(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                    break;
                            }
                        } else {
                            // Wrong folder: the dialog is built before its subtitles are set,
                            // because building it assigns subTitle1 and subTitle2. It then shows
                            // the chosen path beside the expected one.
                            Toast.makeText(this, "Select correct folder   " + this.folderPath, Toast.LENGTH_SHORT).show();
                            showReselectPermissionDialog();
                            this.subTitle2.setText(str2);
                            this.subTitle1.setText(this.folderPath);
                            this.reselectDialog.show();
                        }
                    }
                }
            } else if (i == 500 && i2 == 0) {
                // A cancelled picker is also treated as a deliberate departure, so returning from
                // it does not lock the screen.
                this.isGoingToNextActivity = true;
                this.isPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds no items to the menu; returning true still lets it be displayed.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            if (menuItem.getItemId() == android.R.id.home) {
                // Home first leaves selection mode. Otherwise it always finishes with the three
                // flags, even when nothing changed, unlike onBackPressed, and then requests
                // garbage collection.
                if (this.isSelectionMode) {
                    this.isSelectionMode = false;
                    this.toolbar.setTitle(this.folderName);
                    clearSelection();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("encrypt_operation", this.encryptOperation);
                    intent.putExtra("isDeleted", this.isDeleted);
                    intent.putExtra("tabPosition", this.tabPosition);

                    setResult(RESULT_OK, intent);
                    finish();
                    System.gc();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The super call also runs after finish, and its value is what is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Priority order: the PIN screen, then selection mode, then a result if anything changed, then
     * the default back.
     */
    @Override
    public final void onBackPressed() {
        try {
            // On the PIN screen, back opens GalleryFoldersActivity with two intent flags and ends
            // this activity, so the grid is never shown.
            if (this.passwordScreenLayout.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(getApplicationContext(), GalleryFoldersActivity.class);
                intent.addFlags(67108864).addFlags(536870912);
                startActivity(intent);
                finish();
            } else if (this.isSelectionMode) {
                this.isSelectionMode = false;
                this.toolbar.setTitle(this.folderName);

                // Items marked cropped are the ones onItemClick selected; both marks are cleared
                // before clearSelection resets the adapter.
                for (int i = 0; i < this.items.size(); i++) {

                    PicturePOJO pk = ((PicturePOJO) this.items.get(i));

                    if (pk.cropped) {
                        pk.cropped = false;
                        pk.selected = false;
                    }
                }

                clearSelection();
            } else if (this.encryptOperation || isDeleted) {
                // Reached only when something changed; otherwise the default back closes the
                // activity without result data.
                Intent intent2 = new Intent();
                intent2.putExtra("encrypt_operation", this.encryptOperation);
                intent2.putExtra("isDeleted", this.isDeleted);
                intent2.putExtra("tabPosition", this.tabPosition);
                setResult(RESULT_OK, intent2);
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Launches of the viewer or the picker set isGoingToNextActivity first, so only other
            // departures lock the screen.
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
            MediaUtils.applyTaskDescription(this, this.colorPos);
            // A locked resume resets the PIN screen to empty text and four outline dots. The null
            // checks cover a resume after onCreate stopped early.
            if (this.isPaused) {
                if (this.recyclerLayout != null) {
                    this.recyclerLayout.setVisibility(View.INVISIBLE);
                }

                if (this.passwordScreenLayout != null) {
                    this.passwordScreenLayout.setVisibility(View.VISIBLE);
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
            } else {
                if (this.recyclerLayout != null) {
                    this.recyclerLayout.setVisibility(View.VISIBLE);
                }
                if (this.passwordScreenLayout != null) {
                    this.passwordScreenLayout.setVisibility(View.INVISIBLE);
                }
            }
            // Both flags are cleared once the screen is chosen, so each pause is judged on its
            // own.
            this.isGoingToNextActivity = false;
            this.isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            // The keys must match the ones onCreate reads. "hideList" carries selectedPaths and
            // "directoryUri" carries the static tree uri as text.
            bundle.putInt("tabPosition", this.tabPosition);
            bundle.putString("viewType", this.viewType);
            bundle.putString("folderPath", this.folderPath);
            bundle.putString("contentSortString", this.contentSortString);
            bundle.putString("folderName", this.folderName);
            bundle.putInt("spanCount", this.spanCount);
            bundle.putStringArrayList("hideList", this.selectedPaths);
            bundle.putBoolean("isLongClicked", this.isSelectionMode);
            bundle.putBoolean("isPause", this.isPaused);
            bundle.putBoolean("isGoingToNextActivity", this.isGoingToNextActivity);
            bundle.putString("directoryUri", String.valueOf(PrivacyListActivity.treeUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the dialog on the activity so it can be dismissed later. Back and outside touches
     * cannot close it, and its message is the delete_files string.
     */
    public static void showLoadingDialog(LockedImagesActivity activity) {
        try {
            activity.loadingDialog = new Dialog(activity);
            activity.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflate = Objects.requireNonNull(layoutInflater).inflate(R.layout.loading_dialog, null);

            activity.loadingDialog.setContentView(inflate);
            activity.loadingDialog.setCancelable(false);
            ((TextView) inflate.findViewById(R.id.loading_text_view)).setText(R.string.delete_files);
            // The dialog is not shown on an activity that is already finishing, since its window
            // is about to go away.
            if (!activity.isFinishing()) {
                activity.loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the list for the current tab is loaded. A missing key leaves that list as it was. Only
     * JsonSyntaxException is caught here; anything else reaches the caller's catch.
     */
    public final void loadSavedItems() {
        try {
            switch (this.tabPosition) {
                case 0:
                    Gson jsonHelper = new Gson();
                    String json = this.prefs.getString("PIC", null);
                    if (json != null) {
                        // The parsed list replaces lockedImages instead of being merged into it,
                        // and its element type comes from BaseHost.getType.
                        this.lockedImages = (ArrayList) jsonHelper.fromJson(json, new BaseHost().getType());
                    }
                    break;
                case 1:
                    Gson jsonHelper2 = new Gson();
                    String json2 = this.prefs.getString("VIDEO", null);
                    if (json2 != null) {
                        this.lockedVideos = (ArrayList) jsonHelper2.fromJson(json2, new BaseHost().getType());
                    }
                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a dialog as wide as the screen asking for access to folderPath. The path
     * inside the message is bolded, the buttons and title bar take the chosen color, and the help
     * button is hidden. OK is handled by LockedImagesDialogClickListener with this dialog.
     */
    public static void showFolderPermissionDialog(LockedImagesActivity activity) {
        try {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.folder_permission_dialog_above29);

            int dialogWidth = activity.getResources().getDisplayMetrics().widthPixels;
            Objects.requireNonNull(dialog.getWindow()).setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            MaterialButton btnOk = dialog.findViewById(R.id.button_positive);
            TextView txtTitleFolder = dialog.findViewById(R.id.title_folder);
            String str_folder_name = "To copy images/videos. We need access to this folder (" + activity.folderPath + ").Please allow the permission on selecting this folder ";

            SpannableString ss2 = new SpannableString(str_folder_name);
            MediaUtils.applyBoldSpan(ss2, "(" + activity.folderPath + ")");
            txtTitleFolder.setText(ss2);
            btnOk.setBackgroundColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
            MaterialButton btnCancel = dialog.findViewById(R.id.button_negative);
            MaterialButton btnHelp = dialog.findViewById(R.id.button_help);
            btnCancel.setTextColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
            btnHelp.setVisibility(View.INVISIBLE);
            ((FrameLayout) dialog.findViewById(R.id.main_title_layout)).setBackgroundColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));

            btnCancel.setOnClickListener(new DialogDismissClickListener(dialog, 8));
            btnOk.setOnClickListener(new LockedImagesDialogClickListener(activity, dialog, 1));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the grid to normal mode: the adapter leaves selection and redraws, the checkbox is
     * unchecked, the paths are emptied and the back arrow comes back. Callers set the toolbar
     * title themselves.
     */
    public final void clearSelection() {
        try {
            this.selectionManager.setSelectionMode(false);
            this.selectionManager.refresh();
            this.selectAllCheckBox.setChecked(false);
            this.selectedPaths.clear();
            this.isSelectionMode = false;
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks one folder of a granted tree. uri is the tree, uri2 the children uri of the folder,
     * and file the local mirror folder. A subfolder is mirrored with mkdirs and descended into
     * only when its local path contains the images marker segment. Documents are sorted into
     * imagePaths or videoPaths by their id.
     */
    public final void collectDocuments(Uri uri, Uri uri2, File file) {
        Cursor query = getContentResolver().query(uri2, new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
        try {
            while (query.moveToNext()) {
                String documentId = query.getString(0);
                String name = query.getString(1);
                String mimeType = query.getString(2);
                // A directory becomes a new children uri under the same tree, with a mirror folder
                // named after its display name.
                if (PrivacyListActivity.isDirectoryMime(mimeType)) {
                    Uri buildChildDocumentsUriUsingTree = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
                    File file2 = new File(file, name);
                    if (file2.getAbsolutePath().contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS")) {
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        collectDocuments(uri, buildChildDocumentsUriUsingTree, file2);
                    }
                } else {
                    try {
                        if (PrivacyListActivity.treeUri != null) {
                            // Requires the static tree uri. An id under the images segment, other
                            // than nomedia or the empty placeholder, becomes a document uri in
                            // imagePaths. On API 30 and later, the images_db document is also kept
                            // in lastSelectedName.
                            if (!documentId.contains("nomedia") && !documentId.contains("empty_image") && documentId.contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images")) {
                                String docPath = String.valueOf(DocumentsContract.buildDocumentUriUsingTree(uri2, documentId));
                                MediaUtils.imagePaths.add(docPath);

                                if (documentId.contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db") && Build.VERSION.SDK_INT >= 30) {
                                    MediaUtils.lastSelectedName = docPath;
                                }
                            }

                            // The video test is separate from the image test, so every id is
                            // checked against both. On API 30 and later, the videos_db document is
                            // also kept in lastSelectedPath.
                            if (!documentId.contains("nomedia") && !documentId.contains("empty_video") && documentId.contains("DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos")) {
                                String videoDocPath = String.valueOf(DocumentsContract.buildDocumentUriUsingTree(uri2, documentId));
                                MediaUtils.videoPaths.add(videoDocPath);
                                if (documentId.contains("DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db") && Build.VERSION.SDK_INT >= 30) {
                                    MediaUtils.lastSelectedPath = videoDocPath;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // The cursor is closed even when a recursive call throws.
            PrivacyListActivity.closeQuietly(query);
        }
    }

    /**
     * Lists the top level of the tree. Each folder found gets a local mirror under
     * PrivacyListActivity.documentsAppDir and is handed to collectDocuments. Files at the top
     * level are not recorded. The queue only ever holds the root's children uri, so the outer loop
     * runs once.
     */
    public final void scanTreeDocuments(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        Uri buildChildDocumentsUriUsingTree = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
        LinkedList linkedList = new LinkedList();
        linkedList.add(buildChildDocumentsUriUsingTree);
        while (!linkedList.isEmpty()) {
            Cursor query = contentResolver.query((Uri) linkedList.remove(0), new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
            try {
                while (query.moveToNext()) {
                    String documentId = query.getString(0);
                    String name = query.getString(1);
                    String mimeType = query.getString(2);
                    if (PrivacyListActivity.isDirectoryMime(mimeType)) {
                        Uri buildChildDocumentsUriUsingTree2 = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
                        File file = new File(PrivacyListActivity.documentsAppDir, name);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        collectDocuments(uri, buildChildDocumentsUriUsingTree2, file);
                    }
                }
            } finally {
                PrivacyListActivity.closeQuietly(query);
            }
        }
    }

    /**
     * Builds the reselect dialog but does not show it; onActivityResult fills the subtitles and
     * shows it. Back cancels it but an outside touch does not. Cancel uses listener index 3 and
     * reselect uses index 4.
     */
    public final void showReselectPermissionDialog() {
        try {
            this.reselectDialog = new Dialog(this);
            this.reselectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.reselectDialog.setContentView(R.layout.folder_reselect_permission_dialog_above29);
            this.reselectDialog.setCanceledOnTouchOutside(false);
            this.reselectDialog.setCancelable(true);

            int dialogWidth = getResources().getDisplayMetrics().widthPixels;
            Window window = this.reselectDialog.getWindow();

            Objects.requireNonNull(window).setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            MaterialButton btnReselect = this.reselectDialog.findViewById(R.id.reselect_button);
            MaterialButton btnCancel = this.reselectDialog.findViewById(R.id.button_negative);
            this.subTitle1 = this.reselectDialog.findViewById(R.id.sub_title1);
            this.subTitle2 = this.reselectDialog.findViewById(R.id.sub_title2);


            btnReselect.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            btnCancel.setTextColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            ((FrameLayout) this.reselectDialog.findViewById(R.id.main_title_layout)).setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));

            btnCancel.setOnClickListener(new LockedImagesClickListener(this, 3));
            btnReselect.setOnClickListener(new LockedImagesClickListener(this, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores one video on the scoped path. arrayList collects each item whose row was deleted,
     * so the caller can update its lists. The hidden copy is found either by a MediaStore lookup
     * or among the scanned document uris.
     */
    public static void restoreVideoScoped(LockedImagesActivity activity, PicturePOJO picturePOJO, ArrayList arrayList) {
        try {
            File file = new File(picturePOJO.picturePath);
            File temp = new File(picturePOJO.outputPath);

            // With no scanned video uris, lastSelectedPath is looked up by the name "videos_db". A
            // null result becomes the text "null" through String.valueOf, fails the content check
            // below, and leads to the document-uri branch.
            if (MediaUtils.videoPaths.size() == 0) {
                Uri uri = MediaUtils.findVideoDocumentUri(activity, "videos_db");
                MediaUtils.lastSelectedPath = String.valueOf(uri);
            }

            File file2 = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
            File file3 = new File(file2.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/" + temp.getName());
            Uri sourceUri = null;
            // A MediaStore uri here means the hidden files are reached by name lookups; otherwise
            // they are matched against videoPaths.
            if (MediaUtils.lastSelectedPath != null && MediaUtils.lastSelectedPath.contains("content://" + "media/external_primary/")) {
                if (file3.exists()) {
                    // sourceUri stays null when the hidden copy is not on disk.
                    sourceUri = MediaUtils.findVideoDocumentUri(activity, temp.getName());
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    // Originals under Movies go through d_2.u into their parent folder. Others go
                    // through d_2.q into the tree document, which is rebuilt here from
                    // activity.treeUri.
                    if (file.getAbsolutePath().contains(activity.moviesDir.getAbsolutePath())) {
                        d_2.u(activity, sourceUri, file, file.getParentFile().getAbsolutePath());
                    } else {
                        activity.treeDocument = DocumentFile.fromTreeUri(activity.getApplicationContext(), activity.treeUri);
                        d_2.q(activity, sourceUri, file.getName(), activity.treeDocument, file);
                    }

                    // The restored file gets dateTaken back as its modification time and is then
                    // passed to MediaScanner.
                    file.setLastModified(picturePOJO.dateTaken);
                    new MediaScanner(activity, file.getAbsolutePath());
                }
                // The row is deleted and the item recorded even below API 30, where no copy step
                // runs.
                activity.videosDb.deleteVideo(picturePOJO);
                arrayList.add(picturePOJO);
                d_2.C(activity, sourceUri);
                d_2.C(activity, Uri.parse(MediaUtils.lastSelectedPath));
            } else {
                Uri sourceUri2 = null;
                int index = -1;
                // The last uri naming that file wins. index keeps its position so the
                // entry can be removed from videoPaths.
                for (int i = 0; i < MediaUtils.videoPaths.size(); i++) {
                    String path = MediaUtils.videoPaths.get(i);
                    if (new File(Uri.parse(path).getLastPathSegment()).getName().equals(temp.getName())) {
                        sourceUri2 = Uri.parse(MediaUtils.videoPaths.get(i));
                        index = i;
                    }
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    if (file.getAbsolutePath().contains(activity.moviesDir.getAbsolutePath())) {
                        d_2.u(activity, sourceUri2, file, file.getParentFile().getAbsolutePath());
                    } else {
                        activity.treeDocument = DocumentFile.fromTreeUri(activity.getApplicationContext(), activity.treeUri);
                        d_2.q(activity, sourceUri2, file.getName(), activity.treeDocument, file);
                    }

                    file.setLastModified(picturePOJO.dateTaken);
                    new MediaScanner(activity, file.getAbsolutePath());
                }
                activity.videosDb.deleteVideo(picturePOJO);
                arrayList.add(picturePOJO);
                // The hidden copy is deleted by its document uri, with the local file as fallback,
                // and its entry at index is removed from videoPaths.
                boolean flag = DocumentFile.fromSingleUri(activity, sourceUri2).delete();
                MediaUtils.videoPaths.remove(index);
                if (!flag) {
                    DocumentFile.fromFile(file3).delete();
                }
                new MediaScanner(activity, file3.getAbsolutePath());

                // The database copy named by lastSelectedPath is deleted the same way, with
                // videosHiddenFile as the fallback.
                boolean flag2 = DocumentFile.fromSingleUri(activity, Uri.parse(MediaUtils.lastSelectedPath)).delete();
                if (!flag2) {
                    DocumentFile.fromFile(activity.videosHiddenFile).delete();
                }
                new MediaScanner(activity, activity.videosHiddenFile.getAbsolutePath());
            }

            // While rows remain, d_2.r gets privacyDir and imagesDbDocumentsFile, which on tab 1
            // hold the videos database paths set in onCreate.
            if (activity.videosDb.getVideos().size() > 0) {
                d_2.r(activity, activity.privacyDir, activity.imagesDbDocumentsFile);
            }

            // Items with exifOrientation 1 are also kept in lockedVideos, and the whole list is
            // saved again.
            if (picturePOJO.exifOrientation == 1) {
                activity.lockedVideos.add(picturePOJO);
                activity.saveLockedVideos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends digits while no wrong PIN is pending and fills the dot for the new length. Typing 1,
     * 2, 3 and 4 fills dots one to four, and the fourth digit starts the check. Digits typed after
     * a correct entry make the text longer than four and change nothing else.
     */
    public final void appendPasswordDigit(String str) {
        try {
            if (!this.isWrongPassword) {
                this.passwordText.append(str);
                switch (this.passwordText.getText().toString().length()) {
                    case 1:
                        this.pinDot1.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                        return;
                    case 2:
                        this.pinDot2.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                        return;
                    case 3:
                        this.pinDot3.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                        return;
                    case 4:
                        this.pinDot4.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                        // With no stored password, requireNonNull throws and the catch only logs
                        // it, so the PIN screen stays up.
                        String string = this.prefs.getString("password", null);
                        // The trimmed text must equal the stored value exactly. On a match the PIN
                        // screen is removed from layout and the grid shown.
                        if (Objects.requireNonNull(string).equals(this.passwordText.getText().toString().trim())) {
                            this.passwordScreenLayout.setVisibility(View.GONE);
                            this.recyclerLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Wrong PIN: input is blocked, the text is cleared while the dots stay
                        // filled, and LockedImagesTask action 2 is posted half a second later. The
                        // message bar then shows the error with its marker view hidden.
                        this.isWrongPassword = true;
                        this.passwordText.setText("");
                        new Handler(Looper.getMainLooper()).postDelayed(new LockedImagesTask(this, 2), 500);
                        this.errorText.setText(getString(R.string.wrong_password));
                        this.viewText.setVisibility(View.GONE);
                        this.pinKeyboard.show();
                        return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both folder callbacks are empty; this screen reacts only to item clicks.
     */
    @Override
    public final void onFolderClick(int i, String str, String str2) {

    }

    @Override
    public final void onFolderLongClick(int i, String str, String str2) {

    }

    /**
     * In selection mode a tap toggles the item: its picturePath enters or leaves selectedPaths,
     * the adapter and the item's selected and cropped marks follow, and the title shows the count.
     * Outside selection mode it opens the full-screen viewer for that position with request code
     * 1.
     */
    @Override
    public final void onItemClick(int i, List list) {
        try {
            switch (this.tabPosition) {
                case 0:
                    PicturePOJO pictureModel = (PicturePOJO) list.get(i);
                    if (this.isSelectionMode) {
                        if (!this.selectedPaths.contains(pictureModel.picturePath)) {
                            this.selectedPaths.add(pictureModel.picturePath);
                            this.selectionManager.selectItem(i);
                            ((PicturePOJO) this.items.get(i)).selected = true;
                            ((PicturePOJO) this.items.get(i)).cropped = true;

                            // For example, with 12 items in list, selecting the twelfth distinct
                            // path makes the sizes equal and checks select-all. Any deselect
                            // unchecks it again.
                            if (this.selectedPaths.size() == list.size()) {
                                this.selectAllCheckBox.setChecked(true);
                            }

                            this.toolbar.setTitle(this.selectedPaths.size() + " Selected");
                            return;
                        }

                        ((PicturePOJO) this.items.get(i)).selected = false;
                        ((PicturePOJO) this.items.get(i)).cropped = false;
                        this.selectedPaths.remove(pictureModel.picturePath);
                        this.selectionManager.deselectItem(i);
                        this.selectAllCheckBox.setChecked(false);
                        this.toolbar.setTitle(this.selectedPaths.size() + " Selected");

                        if (this.selectedPaths.size() != 0) {
                            return;
                        }

                        // Deselecting the last item leaves selection mode and puts the folder name
                        // back as the title.
                        this.toolbar.setTitle("");
                        clearSelection();
                        toolbar.setTitle(this.folderName);
                        return;
                    }

                    // Set before startActivityForResult so the pause caused by the viewer does not
                    // lock this screen.
                    this.isGoingToNextActivity = true;
                    this.isPaused = false;
                    Intent intent = new Intent(this, FullscreenActivity.class);
                    intent.putExtra("position", i);
                    intent.putExtra("folderPath", this.folderPath);
                    intent.putExtra("isLockedImages", true);
                    startActivityForResult(intent, 1);
                    return;
                case 1:
                    PicturePOJO videoModel = (PicturePOJO) list.get(i);
                    if (this.isSelectionMode) {
                        if (!this.selectedPaths.contains(videoModel.picturePath)) {
                            this.selectedPaths.add(videoModel.picturePath);
                            this.selectionManager.selectItem(i);
                            ((PicturePOJO) this.items.get(i)).selected = true;
                            ((PicturePOJO) this.items.get(i)).cropped = true;
                            this.toolbar.setTitle(this.selectedPaths.size() + " Selected");

                            if (this.selectedPaths.size() == list.size()) {
                                this.selectAllCheckBox.setChecked(true);
                            }

                            return;
                        }

                        ((PicturePOJO) this.items.get(i)).selected = false;
                        ((PicturePOJO) this.items.get(i)).cropped = false;
                        this.selectedPaths.remove(videoModel.picturePath);
                        this.selectionManager.deselectItem(i);
                        this.selectAllCheckBox.setChecked(false);
                        this.toolbar.setTitle(this.selectedPaths.size() + " Selected");

                        if (this.selectedPaths.size() != 0) {
                            return;
                        }

                        clearSelection();
                        this.toolbar.setTitle("");
                        this.toolbar.setTitle(this.folderName);
                        return;
                    }

                    this.isGoingToNextActivity = true;
                    this.isPaused = false;
                    // The video viewer gets the position under "VideoPosition" rather than
                    // "position".
                    Intent intent2 = new Intent(this, FullScreenVideoActivity.class);
                    intent2.putExtra("VideoPosition", i);
                    intent2.putExtra("folderPath", this.folderPath);
                    intent2.putExtra("isLockedVideos", true);
                    startActivityForResult(intent2, 1);
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first long press enters selection mode: selectedPaths is cleared, the adapter switches
     * mode, and the back icon becomes a close icon. Only tab 0 sets the "0 Selected" title. Every
     * long press, including those already in selection mode, then passes its position to
     * galleryAdapter.startSelection.
     */
    @Override
    public final void onItemLongClick(int position) {
        try {
            switch (this.tabPosition) {
                case 0:
                    if (!this.isSelectionMode) {
                        this.isSelectionMode = true;
                        this.toolbar.setTitle("0 Selected");
                        setSupportActionBar(this.toolbar);
                        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                        this.selectionManager.setSelectionMode(this.isSelectionMode);
                        this.selectedPaths.clear();
                    }
                    this.galleryAdapter.startSelection(position);
                    break;
                case 1:
                    if (!this.isSelectionMode) {
                        this.selectedPaths.clear();
                        this.selectionManager.setSelectionMode(true);
                        this.isSelectionMode = true;
                        setSupportActionBar(this.toolbar);
                        Objects.requireNonNull(this.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                    }
                    this.galleryAdapter.startSelection(position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the item's row from the legacy database of the current tab, then passes the
     * outputPath file to removeFromMediaStore. The file itself is not touched here.
     */
    public static void deleteLockedItem(LockedImagesActivity activity, PicturePOJO center) {
        File file = new File(center.outputPath);
        if (activity.tabPosition == 0) {
            MediaDatabase mediaDatabase = new MediaDatabase(activity, 0, "images_db");
            try {
                // A failed asset copy is logged, and the row deletion is still attempted.
                mediaDatabase.copyDatabaseFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaDatabase.deleteImage(center);
        } else if (activity.tabPosition == 1) {
            MediaDatabase mediaDatabase2 = new MediaDatabase(activity, 1, "videos_db");
            try {
                mediaDatabase2.copyDatabaseFromAssets();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            mediaDatabase2.deleteVideo(center);
        }
        ImagesVideosFoldersToVaultActivity.removeFromMediaStore(activity.getContentResolver(), file);
    }

    /**
     * Scoped removal: the row leaves imagesDb or videosDb first, then the hidden copy and the
     * database copy are deleted, through MediaStore lookups or scanned document uris with local
     * paths as fallback. While rows remain, d_2.r runs. Tabs other than 0 and 1 do nothing.
     */
    public final void removeLockedFile(PicturePOJO center) {
        try {
            File inputFile = new File(center.outputPath);
            if (this.tabPosition == 0) {
                this.imagesDb.deleteImage(center);

                // As in the restore methods, an empty scan list triggers a lookup of "images_db";
                // a null result becomes "null" and leads to the document-uri branch.
                if (MediaUtils.imagePaths.size() == 0) {
                    Uri uri = MediaUtils.findImageDocumentUri(this, "images_db");
                    MediaUtils.lastSelectedName = String.valueOf(uri);
                }

                File file = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                File file2 = new File(file.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/" + inputFile.getName());
                Uri uri3 = null;
                // MediaStore branch: both uris go to d_2.C. uri3 stays null when the hidden file
                // is missing from disk.
                if (MediaUtils.lastSelectedName != null && MediaUtils.lastSelectedName.contains("content://" + "media/external_primary/")) {
                    if (file2.exists()) {
                        uri3 = MediaUtils.findImageDocumentUri(this, inputFile.getName());
                    }

                    d_2.C(this, uri3);
                    d_2.C(this, Uri.parse(MediaUtils.lastSelectedName));
                } else {
                    int index = -1;

                    // The last uri naming that file wins. index keeps its position so the
                    // entry can be removed.
                    for (int i = 0; i < MediaUtils.imagePaths.size(); i++) {
                        String path = MediaUtils.imagePaths.get(i);

                        if (new File(Uri.parse(path).getLastPathSegment()).getName().equals(inputFile.getName())) {
                            uri3 = Uri.parse(MediaUtils.imagePaths.get(i));
                            index = i;
                        }
                    }

                    // Only a matched uri is removed from imagePaths and deleted, with the local
                    // file as fallback. The database copy is then deleted the same way whether or
                    // not anything matched.
                    if (uri3 != null) {
                        DocumentFile deleteFile = DocumentFile.fromSingleUri(this, uri3);
                        MediaUtils.imagePaths.remove(index);
                        if (!deleteFile.delete()) {
                            DocumentFile.fromFile(file2).delete();
                        }
                    }

                    if (!DocumentFile.fromSingleUri(this, Uri.parse(MediaUtils.lastSelectedName)).delete()) {
                        DocumentFile.fromFile(imagesHiddenFile).delete();
                    }
                }

                // Returning here skips d_2.r once the database has no rows left.
                if (this.imagesDb.getImages().size() <= 0) {
                    return;
                }

                d_2.r(this, this.privacyDir, this.imagesDbDocumentsFile);
            } else if (this.tabPosition == 1) {
                this.videosDb.deleteVideo(center);

                if (MediaUtils.videoPaths.size() == 0) {
                    Uri uri4 = MediaUtils.findVideoDocumentUri(this, "videos_db");
                    MediaUtils.lastSelectedPath = String.valueOf(uri4);
                }

                File file3 = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                File file4 = new File(file3.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/" + inputFile.getName());
                Uri uri5 = null;
                if (MediaUtils.lastSelectedPath != null && MediaUtils.lastSelectedPath.contains("content://" + "media/external_primary/")) {
                    if (file4.exists()) {
                        uri5 = MediaUtils.findVideoDocumentUri(this, inputFile.getName());
                    }

                    d_2.C(this, uri5);
                    d_2.C(this, Uri.parse(MediaUtils.lastSelectedPath));
                } else {
                    int index2 = -1;

                    for (int j = 0; j < MediaUtils.videoPaths.size(); j++) {
                        String path2 = MediaUtils.videoPaths.get(j);

                        if (new File(Uri.parse(path2).getLastPathSegment()).getName().equals(inputFile.getName())) {
                            uri5 = Uri.parse(MediaUtils.videoPaths.get(j));
                            index2 = j;
                        }
                    }

                    if (uri5 != null) {
                        boolean flag2 = DocumentFile.fromSingleUri(this, uri5).delete();
                        MediaUtils.videoPaths.remove(index2);
                        if (!flag2) {
                            DocumentFile.fromFile(file4).delete();
                        }
                    }
                    // Unlike the image branch, the video branch passes both deleted paths to
                    // MediaScanner.
                    new MediaScanner(this, file4.getAbsolutePath());

                    // Delete the hidden database copy in the Documents folder
                    boolean flag3 = DocumentFile.fromSingleUri(this, Uri.parse(MediaUtils.lastSelectedPath)).delete();
                    if (!flag3) {
                        DocumentFile.fromFile(videosHiddenFile).delete();
                    }
                    new MediaScanner(this, videosHiddenFile.getAbsolutePath());
                }

                if (this.videosDb.getVideos().size() <= 0) {
                    return;
                }

                // On tab 1, imagesDbDocumentsFile holds the videos database path set in onCreate.
                d_2.r(this, this.privacyDir, this.imagesDbDocumentsFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image counterpart of restoreVideoScoped, with the same lookup branches, fallback deletions
     * and bookkeeping. The copy step differs in which folders it tests and which calls it uses.
     */
    public static void restoreImageScoped(LockedImagesActivity activity, PicturePOJO picturePOJO, ArrayList arrayList) {
        try {
            File file = new File(picturePOJO.picturePath);
            File hiddenFile = new File(picturePOJO.outputPath);

            // An empty scan list triggers a lookup of "images_db"; a null result becomes "null"
            // and sends the code to the scan branch.
            if (MediaUtils.imagePaths.size() == 0) {
                Uri uri = MediaUtils.findImageDocumentUri(activity, "images_db");
                MediaUtils.lastSelectedName = String.valueOf(uri);
            }

            File file2 = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
            File file3 = new File(file2.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/" + hiddenFile.getName());
            Uri sourceUri = null;
            if (MediaUtils.lastSelectedName != null && MediaUtils.lastSelectedName.contains("content://" + "media/external_primary/")) {
                if (file3.exists()) {
                    sourceUri = MediaUtils.findImageDocumentUri(activity, hiddenFile.getName());
                }

                if (Build.VERSION.SDK_INT >= 30) {
                    // Originals under Pictures or DCIM go through d_2.p into their parent folder.
                    // Others go through d_2.q with activity.treeDocument as it stands; the video
                    // path rebuilds it from treeUri instead.
                    if (file.getAbsolutePath().contains(activity.picturesDir.getAbsolutePath()) || file.getAbsolutePath().contains(activity.dcimDir.getAbsolutePath())) {
                        d_2.p(activity, sourceUri, file, file.getParentFile().getAbsolutePath());
                    } else {
                        d_2.q(activity, sourceUri, file.getName(), activity.treeDocument, file);
                    }

                    file.setLastModified(picturePOJO.dateTaken);
                    new MediaScanner(activity, file.getAbsolutePath());
                }
                activity.imagesDb.deleteImage(picturePOJO);
                arrayList.add(picturePOJO);
                d_2.C(activity, sourceUri);
                d_2.C(activity, Uri.parse(MediaUtils.lastSelectedName));
            } else {
                int index = -1;
                // The last uri naming that file wins.
                for (int i = 0; i < MediaUtils.imagePaths.size(); i++) {
                    String path = MediaUtils.imagePaths.get(i);
                    if (new File(Uri.parse(path).getLastPathSegment()).getName().equals(hiddenFile.getName())) {
                        sourceUri = Uri.parse(MediaUtils.imagePaths.get(i));
                        index = i;
                    }
                }

                if (Build.VERSION.SDK_INT >= 30) {
                    if (file.getAbsolutePath().contains(activity.picturesDir.getAbsolutePath()) || file.getAbsolutePath().contains(activity.dcimDir.getAbsolutePath())) {
                        d_2.p(activity, sourceUri, file, file.getParentFile().getAbsolutePath());
                    } else {
                        d_2.q(activity, sourceUri, file.getName(), activity.treeDocument, file);
                    }
                    file.setLastModified(picturePOJO.dateTaken);
                    new MediaScanner(activity, file.getAbsolutePath());
                }
                activity.imagesDb.deleteImage(picturePOJO);
                arrayList.add(picturePOJO);

                // Only a matched uri is removed from imagePaths, here before its delete is tried,
                // and then deleted with the local file as fallback.
                if (sourceUri != null) {
                    DocumentFile sourceFile = DocumentFile.fromSingleUri(activity, sourceUri);
                    MediaUtils.imagePaths.remove(index);
                    boolean flag = sourceFile.delete();
                    if (!flag) {
                        DocumentFile.fromFile(file3).delete();
                    }
                }

                if (!DocumentFile.fromSingleUri(activity, Uri.parse(MediaUtils.lastSelectedName)).delete()) {
                    DocumentFile.fromFile(activity.imagesHiddenFile).delete();
                }
            }

            // The database files are handed on only while image rows remain.
            if (activity.imagesDb.getImages().size() > 0) {
                d_2.r(activity, activity.privacyDir, activity.imagesDbDocumentsFile);
            }

            // Runs after either branch, so the hidden file's path always reaches MediaScanner
            // unless an earlier step threw.
            new MediaScanner(activity, hiddenFile.getAbsolutePath());
            // Items with exifOrientation 1 are also kept in lockedImages, and the whole list is
            // saved again.
            if (picturePOJO.exifOrientation == 1) {
                activity.lockedImages.add(picturePOJO);
                activity.saveLockedImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Legacy restore. The file is moved back by rename after its parent folders are created. If
     * renameTo fails, the item stays locked. folderPath is replaced by the item's folderPathAndroidQ.
     */
    public static void restoreImageLegacy(LockedImagesActivity activity, PicturePOJO pictureModel, ArrayList list) {
        try {
            File f2 = new File(pictureModel.picturePath);
            // Parent folders are created first because File.renameTo fails when the target folder
            // does not exist.
            f2.getParentFile().mkdirs();

            File file = new File(pictureModel.outputPath);
            if (!file.renameTo(f2)) {
                return;
            }
            // The restored file gets its dateTaken back as its modification time.
            f2.setLastModified(pictureModel.dateTaken);
            activity.folderPath = pictureModel.folderPathAndroidQ;
            // The row is deleted from the legacy images database only after the rename has
            // succeeded.
            MediaDatabase mediaDatabase = new MediaDatabase(activity, 0, "images_db");

            try {
                mediaDatabase.copyDatabaseFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaDatabase.deleteImage(pictureModel);
            list.add(pictureModel);

            if (pictureModel.exifOrientation == 1) {
                activity.lockedImages.add(pictureModel);
                activity.saveLockedImages();
            }

            // The scan broadcast lets the system media index pick up the restored file.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(f2));
            activity.sendBroadcast(intent);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Legacy video restore: the parent folders are created, the file is moved back by rename, and
     * a failed rename returns early with the row kept. Unlike the image version, the modification
     * time is not reset. folderPath again becomes the item's folderPathAndroidQ.
     */
    public static void restoreVideoLegacy(LockedImagesActivity activity, PicturePOJO pictureModel, ArrayList list) {
        try {
            File file = new File(pictureModel.picturePath);
            file.getParentFile().mkdirs();
            File file2 = new File(pictureModel.outputPath);
            if (!file2.renameTo(file)) {
                return;
            }
            activity.folderPath = pictureModel.folderPathAndroidQ;

            MediaDatabase mediaDatabase = new MediaDatabase(activity, 1, "videos_db");
            try {
                mediaDatabase.copyDatabaseFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mediaDatabase.deleteVideo(pictureModel);
            list.add(pictureModel);

            if (pictureModel.exifOrientation == 1) {
                activity.lockedVideos.add(pictureModel);
                activity.saveLockedVideos();
            }

            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file));
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the whole lockedImages list under "PIC" each time. apply writes it in the
     * background, loadSavedItems reads it back, and failures are only logged.
     */
    public final void saveLockedImages() {
        try {
            Gson jsonHelper = new Gson();
            String json = jsonHelper.toJson(this.lockedImages);
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString("PIC", json);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveLockedImages for lockedVideos, under the "VIDEO" key.
     */
    public final void saveLockedVideos() {
        try {
            Gson jsonHelper = new Gson();
            String json = jsonHelper.toJson(this.lockedVideos);
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString("VIDEO", json);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Layout manager that logs instead of crashing on inconsistent adapter data during layout
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        /**
         * Orientation 1, not reversed.
         */
        public WrapContentLinearLayoutManager(Context context) {
            super(context, 1, false);
        }

        /**
         * Only IndexOutOfBoundsException is caught; the layout pass is skipped and any other
         * exception still propagates.
         */
        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

        /**
         * Returning false turns off predictive item animations, so RecyclerView skips the
         * pre-layout pass they need.
         */
        @Override
        public final boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    // Grid variant of the layout manager above
    public static class WrapContentGridLayoutManager extends GridLayoutManager {
        /**
         * Same IndexOutOfBoundsException handling as the linear manager.
         */
        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

        /**
         * Same as the linear manager: predictive animations and their pre-layout pass are off.
         */
        @Override
        public final boolean supportsPredictiveItemAnimations() {
            return false;
        }

        /**
         * Protected, so it can be built only from this package or from a subclass.
         */
        protected WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }
}
