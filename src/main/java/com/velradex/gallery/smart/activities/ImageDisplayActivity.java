/*
 * Runs the album screen for one folder's pictures or videos, or for all of them. It shows them in
 * a RecyclerView grid or list, and sorts, searches, selects, shares, copies, moves, bins, vaults
 * or renames them on the user's command. onCreate reads the extras and preferences and copies the
 * main screen's folder lists from ImageCache, then hands view setup and the first load to
 * ImageDisplayTask(0). The loaders finish in onMediaLoaded, which installs the new list under all
 * its alias names through setMediaList. File work is handed to FileTask, RenameTask and the vault
 * dialog's callback, and the static helpers here take the activity as their first argument and
 * work on its fields. The change lists that build up along the way go back to the main screen in
 * finishWithResult when Back leaves the screen.
 */
package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.adapter.FolderAdapter;
import app.button.DialogButton;
import app.common.DialogOwner;
import app.common.DispatchReceiver;
import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BaseHost;
import app.gallery.ui2.DialogCancelListener;
import app.gallery.ui2.DismissHandler;
import app.gallery.ui2.FileTask;
import app.gallery.ui2.FolderSetupTask;
import app.gallery.ui2.ImageDisplayCallback;
import app.gallery.ui2.ImageDisplayCheckListener;
import app.gallery.ui2.ImageDisplayClickListener;
import app.gallery.ui2.ImageDisplayDialogClickListener;
import app.gallery.ui2.ImageDisplayDialogListener;
import app.gallery.ui2.ImageDisplayTask;
import app.gallery.ui2.ImageFolderLoader;
import app.gallery.ui2.KeyboardHideListener;
import app.gallery.ui2.RenameFolderClickListener;
import app.gallery.ui2.RenameTask;
import app.privacy.MediaDatabase;
import app.privacy.PrivacyDbHelper;
import app.privacy.TrashDatabase;
import app.privacy2.FolderListFragment;
import cache.ImageCache;
import cache.PictureCache;
import dialogs.ConfirmDialog;
import dialogs.ConfirmDialogBuilder;
import listeners.FolderListener;
import selection.GalleryAdapter;
import tasks.BackgroundExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The album screen: the pictures (mediaType 0) or videos (mediaType 1) of one folder, or of "All
 * Pictures" / "All Videos", in a grid or a list. Items are opened in the viewers, selected by tap,
 * long-press, drag or select-all, copied or moved to another folder or a new one (FileTask), moved
 * to the recycle bin with Undo (FileTask modes 4 and 1), moved into the vault (VaultMoveTask), and the
 * album folder itself can be renamed (RenameTask).
 *
 * <p>The helpers that drive this screen were written against it one by one and name the same state
 * differently. Where they name one list differently, the fields below hold the same list object:
 * the album's list is pictures = imageList = images = videos = videoList = pictureList = mediaList =
 * vaultMediaList (set together by {@link #setMediaList}), the full list is allPictures = allImages =
 * allImageList = allVideos = displayedPictures = displayedVideos, the search result is
 * filteredPictures = filteredList, and the bin selection is binSelection = pendingItems. Scalar
 * settings read under several names are set together too (see onCreate).
 *
 * <p>Started by the main screen with the extras "folderPath" (null for the "All" albums),
 * "folderName", "folderPosition" (the folder's index in the folder list), "isVideos" and
 * "tabPosition".
 * Its result (RESULT_OK) carries the change lists the main screen applies: isDataUpdated,
 * targetFolderPathList, newFolderList, deletedList, copyList, imagePathAddedPathsList,
 * isFolderRenamed, renameFolderPath, selectedFolderPath, renamedPathsList, oldPathsList,
 * isFileRenamed, isEncryptionImages, isEncryptionVideos.
 */
public class ImageDisplayActivity extends DialogOwner implements FolderListener {

    /** Request codes of this screen. */
    public static final int REQUEST_ID = 200;
    /**
     * 104 and 105 take the same branch in onActivityResult: on RESULT_OK the returned encryption
     * flags are OR-ed into this screen's, and the album is reloaded whatever the result.
     */
    public static final int REQUEST_LOCK_SCREEN = 104;
    public static final int REQUEST_SET_LOCK = 105;
    /**
     * 106 and 107 are the two ways into a vault move from startVaultMove, entering the existing
     * PIN or creating one; on RESULT_OK both open showVaultDialog.
     */
    public static final int REQUEST_VAULT_PIN = 106;
    public static final int REQUEST_VAULT_SET_PIN = 107;
    /**
     * 1005 and 4010 both end in onTreeGranted when the picker returns RESULT_OK with a tree Uri;
     * what waited for the grant is chosen there by the path the tree resolves to.
     */
    public static final int REQUEST_FOLDER_ACCESS = 1005;
    /**
     * The answer to requestWriteAccess; on RESULT_OK pendingUris is emptied and the user is asked
     * to repeat the action, since nothing is retried here.
     */
    public static final int REQUEST_WRITE_ACCESS = 1001;
    public static final int REQUEST_TREE_ACCESS = 4010;

    /** Position the album was opened at; the radio listeners read it. */
    public static int initialPosition = 0;
    /** 0 while the album shows a grid, 1 for a list. */
    public static int viewMode = 0;

    /**
     * Obtained through f_2.o in onCreate; the keys read here are "color_pos", "spanCount",
     * "viewType", "contentSortString", "dragDialog", "password" and the favourites lists "PIC" and
     * "VIDEO".
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;

    // ---- what the album shows ----
    public String folderName;
    /**
     * Null for the "All" albums; applyRename replaces it with the renamed folder's path, and
     * finishWithResult reports the current value.
     */
    public String folderPath;
    /** The album's folder, null for "All Pictures" / "All Videos" (read by the name dialog). */
    public String currentPath;
    /** The album's folder path, reported back and used as the start of the folder picker. */
    public String selectedFolderPath;
    /**
     * Null whenever folderPath is; after a rename it is the renamed directory.
     */
    public File currentFolder;
    public String title;
    public String albumName;
    public String currentAlbum;
    /** 0 pictures, 1 videos. mode and moveMode hold the same value. */
    public int mediaType;
    public int mode;
    public int moveMode;
    /** Tab of the main screen the album came from (0 albums, 1 videos). */
    public int tabPosition;
    /** Index of the album in the main screen's folder list. */
    public int folderPosition;
    /**
     * Starts equal to folderPosition; prepareFolderLists overwrites it when it finds a picture
     * album in the cached list.
     */
    public int folderIndex;
    /** Theme colour index ("color_pos"); colorPosition and colorIndex hold the same value. */
    public int themeColorIndex;
    public int colorPosition;
    public int colorIndex;
    /** "Grid" or "List". */
    public String viewType;
    /**
     * Grid columns, 2, 3 or 4 from the columns dialog, read from "spanCount" with 3 as default and
     * handed to each new FolderAdapter and grid manager.
     */
    public int spanCount;
    /** Sort of the items ("contentSortString"): NameAsc, NameDesc, DateAsc, DateDesc, SizeAsc, SizeDesc. */
    public String sortOrder;
    public String sortType;
    /** 0 while the album's list is shown, 1 while the search result is shown. */
    public int listMode;

    /**
     * Before the first setMediaList all eight aliases share this one empty list; setMediaList then
     * points every alias at the loader's list, so a reference kept from before stays on the old
     * list.
     */
    public List pictures = new ArrayList();
    public List imageList = pictures;
    public List images = pictures;
    public List videos = pictures;
    public List videoList = pictures;
    public List pictureList = pictures;
    public List mediaList = pictures;
    public List vaultMediaList = pictures;

    /**
     * A list object separate from pictures; each load clears it, clearSelection and
     * removeMovedItems walk it as well, and applyRename rewrites the paths of its items.
     */
    public final ArrayList allPictures = new ArrayList();
    public final ArrayList allImages = allPictures;
    public final ArrayList allImageList = allPictures;
    public final ArrayList allVideos = allPictures;
    public final ArrayList displayedPictures = allPictures;
    public final ArrayList displayedVideos = allPictures;

    /**
     * Rebuilt by filterItems from pictures and shown only while listMode is 1; closeSearch empties
     * it.
     */
    public final ArrayList filteredPictures = new ArrayList();
    public final ArrayList filteredList = filteredPictures;

    // ---- folder lists (copies of the main screen's lists, without "All" and this album) ----
    /** The main screen's picture and video folder lists, updated in place after copies. */
    public List imageFolders = new ArrayList();
    /**
     * Together with imageFolders these are the lists held in ImageCache itself, so recordTransfer
     * checks destinations against what the main screen holds.
     */
    public List videoFolders = new ArrayList();
    /** Folders offered as destinations; ImageFolderLoader puts the removed entries back. */
    public List folderList = new ArrayList();
    /**
     * Copy of videoFolders without a leading "All Videos"; unlike folderList, the album itself is
     * not taken out.
     */
    public List videoFolderList = new ArrayList();
    /**
     * The "All Pictures" entry taken off the front of folderList, kept here and not offered as a
     * destination.
     */
    public ImageFolder allPicturesItem;
    public ImageFolder allVideosItem;
    /**
     * The picture album's own entry, taken out of folderList so the chooser does not offer the
     * album as its own destination.
     */
    public ImageFolder folderEntry;
    /**
     * Placed first in each chooser list by showFolderChooser; onFolderClick recognises it by the
     * name "Create New Folder" and opens the name dialog instead of starting a transfer.
     */
    public ImageFolder createFolderItem;
    /** Folders of the items of an "All" album. */
    public final ArrayList<String> folderPaths = new ArrayList<>();

    // ---- selection ----
    public boolean selectionMode;
    /** 0 nothing selected, 1 some items, 2 all items. */
    public int selectionState;
    /**
     * Forces the select-all icon on the next onCreateOptionsMenu, which then resets it, so it acts
     * once.
     */
    public boolean allSelectedPending;
    /**
     * The selection by path; selectedSizes and selectedPositions run parallel to it after
     * selectAll, and collectSelection reorders it into shown-list order and drops paths the shown
     * list does not hold.
     */
    public final ArrayList selectedPaths = new ArrayList();
    public final ArrayList selectedSizes = new ArrayList();
    public final ArrayList selectedPositions = new ArrayList();
    /**
     * Filled by collectSelection; takeOutOfAlbum reads it in step with selectedPositions.
     */
    public final ArrayList selectedItems = new ArrayList();
    /**
     * Read from "dragDialog"; when true, a long-press no longer shows the drag selection hint.
     */
    public boolean dragDialogDisabled;

    // ---- copy / move ----
    public boolean isMove;
    /**
     * Set together with isMove in showFolderChooser and holds the same value.
     */
    public boolean isNewFolder;
    /**
     * Set by onFolderClick or, for a new folder, by onNameEntered; startTransfer compares its
     * prefix with the internal storage path to pick the FileTask mode.
     */
    public String destinationPath;
    public Uri destinationUri;
    public boolean useDestinationUri;
    public DocumentFile destinationDocument;
    /**
     * Reset by showProgress and set by recordTransfer or by a successful bin step, so it tells
     * whether at least one item of the current operation went through.
     */
    public boolean operationSucceeded;
    public boolean retryPrevious;
    public String lastCopiedPath;
    /**
     * Paths that left the album in the current operation: showProgress empties it, recordTransfer
     * adds moved sources, takeOutOfAlbum adds binned items, and removeMovedItems takes exactly
     * these out of the lists.
     */
    public final ArrayList movedPaths = new ArrayList();
    public boolean filesChanged;
    public Object mediaSnapshot;
    public String fragmentTag;
    public boolean isLoading;

    // ---- recycle bin ----
    public TrashDatabase trashDatabase;
    /**
     * Chooses between binning and a plain move in takeOutOfAlbum and keeps selectedPositions in
     * removeMovedItems, which then clears it.
     */
    public boolean deleteMode;
    /**
     * Items of the last delete in the order they were binned, parallel to binSelectionPaths,
     * binSelectionUris and selectedPositions; clearBinSelection ends the Undo offer.
     */
    public final ArrayList binSelection = new ArrayList();
    public final ArrayList pendingItems = binSelection;
    public final ArrayList binSelectionPaths = new ArrayList();
    public final ArrayList binSelectionUris = new ArrayList();
    public boolean binSelectionMode;
    /**
     * Each path moved to the bin since the screen opened; the backup list receives the same paths.
     */
    public final ArrayList recycledPaths = new ArrayList();
    public final ArrayList recycledPathsBackup = new ArrayList();
    public boolean awaitingPermission;
    public Uri treeUri;
    public DocumentFile treeDocument;
    /**
     * Folder an Undo needs access to; onTreeGranted resumes the Undo with FileTask mode 1 only
     * when the picked tree resolves to this path, and names it in the toast otherwise.
     */
    public String pendingFolderPath;
    public File pendingFolder;
    /**
     * Media store Uris whose deletion threw SecurityException in deleteScoped; requestWriteAccess
     * asks consent for them and a granted answer clears the list.
     */
    public final ArrayList<Uri> pendingUris = new ArrayList<>();
    /**
     * Restored favourites waiting for the reload; onMediaLoaded writes orientedImages and
     * orientedVideos back to the favourites list and empties all three.
     */
    public final ArrayList orientedPaths = new ArrayList();
    public final ArrayList orientedImages = new ArrayList();
    public final ArrayList orientedVideos = new ArrayList();
    /**
     * Both flags are OR-ed into the "isDataUpdated" extra by finishWithResult.
     */
    public boolean imagesChanged;
    public boolean videosChanged;

    // ---- rename / new folder ----
    public String enteredName;
    public String newFolderName;
    public String oldFolderName;
    public String newFolderPath;
    public String pendingPath;
    /**
     * Tree Uri of the album folder, set by onTreeGranted just before onPermissionGranted builds
     * folderDocument from it.
     */
    public Uri grantedUri;
    public DocumentFile folderDocument;
    /**
     * True while the name dialog renames the album, false while it names a new destination folder;
     * onNameEntered and onTreeGranted branch on it.
     */
    public boolean isCreatingFolder;
    public boolean canCreateFolder;
    /** Set once the SD card root is granted; the name dialog then may use the document routes. */
    public boolean useRenameTask;
    /**
     * Set by each grant in onTreeGranted whose Uri resolves to a path.
     */
    public boolean folderAccessGranted;

    // ---- vault ----
    public PrivacyDbHelper imagesDbHelper;
    public PrivacyDbHelper videosDbHelper;
    public MediaDatabase imagesDatabase;
    public MediaDatabase videosDatabase;
    public File imagesDbFile;
    public File videosDbFile;
    /**
     * documentsDbFile is set by setupPrivateStorage as a path relative to the Documents directory
     * name and is the target of the database copy after each scoped vault move; privateDbFile is
     * its source.
     */
    public File documentsDbFile;
    public File privateDbFile;
    public File documentsFolder;
    public File hiddenFolder;
    public File picturesDir;
    public File moviesDir;
    public File dcimDir;
    public File downloadsDir;
    public int moveCount;
    public boolean vaultUpdated;
    public boolean imagesMoved;
    public boolean videosMoved;
    public boolean pendingVaultMove;
    /**
     * Filled by loadFavouritePaths; takeOutOfAlbum and describeVaultItem check it to store a
     * favourite mark with each binned or vaulted item.
     */
    public final ArrayList<String> favouritePaths = new ArrayList<>();
    public FolderSetupTask folderSetupTask;

    // ---- result for the main screen ----
    public boolean dataUpdated;
    /**
     * Each destination folder of a finished copy or move, listed once.
     */
    public final ArrayList targetFolderPathList = new ArrayList();
    public final ArrayList targetFolders = targetFolderPathList;
    /**
     * Destinations that are not in the main screen's folder lists, so the main screen can add them
     * as new folders.
     */
    public final ArrayList newFolderList = new ArrayList();
    public final ArrayList newFolders = newFolderList;
    /**
     * Paths that left their folder by move, bin or vault; restores take paths out again, and
     * finishWithResult drops any path that exists once more.
     */
    public final ArrayList deletedList = new ArrayList();
    /**
     * Target path of each recorded copy or move, plus those merged from the viewers' results.
     */
    public final ArrayList copyList = new ArrayList();
    public final ArrayList imagePathAddedPathsList = new ArrayList();
    public final ArrayList addedPaths = imagePathAddedPathsList;
    public final ArrayList renamedPathsList = new ArrayList();
    public final ArrayList oldPathsList = new ArrayList();
    public boolean isFolderRenamed;
    public String renameFolderPath;
    public boolean isFileRenamed;
    public boolean isEncryptionImages;
    public boolean isEncryptionVideos;

    // ---- views ----
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public View loadingView;
    public View progressBarLayout;
    public TextView noDataText;
    public EditText searchField;
    public EditText renameEditText;
    public MenuItem selectAllItem;
    public FolderAdapter adapter;
    public GalleryAdapter galleryAdapter;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    public LinearLayoutManager listLayoutManager;
    public Snackbar snackbar;
    public Snackbar messageBar;
    public TextView snackBarText;
    public TextView snackbarText;
    public TextView messageText;
    public TextView viewText;
    public TextView snackbarAction;
    public TextView actionButton;
    public View progressView;
    public ProgressBar progressBar;
    public TextView progressText;
    public int doneCount;
    public int totalCount;
    /**
     * Registered for local "MOVE" broadcasts in onStart and unregistered in onStop, so it only
     * receives while the screen is started.
     */
    public final DispatchReceiver moveReceiver = new DispatchReceiver(this, 8);

    // ---- dialogs ----
    public Dialog sdCardPermissionDialog;
    public Dialog dragSelectionDialog;
    public Dialog confirmDialog;
    public Dialog folderAccessDialog;
    /**
     * Normally the same dialog as folderAccessDialog; refreshFolder points it at the SD card
     * dialog, whose dismiss listener points it back.
     */
    public Dialog permissionDialog;
    public TextView messageView;
    public Dialog folderPermissionDialog;
    public Dialog permissionRequestDialog;
    public TextView permissionText;
    public View permissionLayout;
    public Dialog storagePermissionDialog;
    public boolean permissionType;
    public boolean isPermissionFragmentOpened;
    /**
     * Built anew on each showNameDialog call.
     */
    public Dialog nameDialog;
    public boolean isDialogOpen;
    public Dialog optionsDialog;
    public Dialog infoDialog;
    /**
     * After showVaultDialog the vault confirm dialog also sits here and in the four fields after
     * it.
     */
    public ConfirmDialog progressDialog;
    public ConfirmDialog actionDialog;
    public ConfirmDialog selectedAction;
    public ConfirmDialog vaultDialog;
    public ConfirmDialog moveToVaultDialog;

    // sort dialog
    public Dialog sortDialog;
    public View sortDialogView;
    public RadioGroup sortRadioGroup;
    public RadioButton sortByNameButton;
    public RadioButton sortByDateButton;
    public RadioButton ascendingButton;
    public RadioButton descendingButton;
    /**
     * Both hold the checked field button's id; applySort sets them from the radio group.
     */
    public int selectedSortId;
    public int savedSortId;
    /**
     * These flags follow the direction buttons: nameSortChecked and its copies track ascending,
     * dateSortChecked and its copies track descending.
     */
    public boolean nameSortChecked;
    public boolean dateSortChecked;
    public boolean prevNameSortChecked;
    public boolean prevDateSortChecked;
    public boolean ascendingChecked;
    public boolean descendingChecked;
    public boolean savedAscending;
    public boolean savedDescending;
    public boolean sortChanged;
    // view type and columns dialogs
    public Dialog viewTypeDialog;
    public RadioGroup viewTypeRadioGroup;
    /**
     * Both hold the checked radio id, R.id.list or R.id.grid, not the "List" or "Grid" string.
     */
    public int pendingViewType;
    public int savedViewType;
    public Dialog sortFieldDialog;
    public RadioGroup columnsRadioGroup;
    /**
     * Both hold the checked columns id, grid_2, grid_3 or grid_4.
     */
    public int pendingSortField;
    public int savedSortField;
    // current and previous checked ids of the sort, view-type and columns radio groups
    public int firstCheckedId;
    public int firstPreviousId;
    public int secondCheckedId;
    public int secondPreviousId;
    public int thirdCheckedId;
    public int thirdPreviousId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The preferences come first because the theme index read next decides the colours of
        // everything built below.
        this.preferences = f_2.o(getApplicationContext());
        this.prefsEditor = this.preferences.edit();
        // "color_pos" defaults to 0; the index later picks from MediaUtils.materialColors, so it
        // has to be a valid index into that array.
        this.themeColorIndex = this.colorPosition = this.colorIndex = this.preferences.getInt("color_pos", 0);
        // Called with the theme index before setContentView, so it runs before any view of the
        // layout exists.
        d_2.L0(this, this.themeColorIndex);
        setContentView(R.layout.activity_image_display);
        // One try covers all setup: an exception is printed and the remaining steps are skipped,
        // leaving the screen as far as it got.
        try {
            Intent intent = getIntent();
            this.folderPath = intent.getStringExtra("folderPath");
            this.folderName = intent.getStringExtra("folderName");
            // The same position also goes to the static initialPosition, which outlives this
            // instance.
            this.folderPosition = this.folderIndex = initialPosition = intent.getIntExtra("folderPosition", 0);
            // A missing or false "isVideos" gives 0, pictures.
            this.mediaType = this.mode = this.moveMode = intent.getBooleanExtra("isVideos", false) ? 1 : 0;
            // Without "tabPosition" the tab follows the media type: 0 for pictures, 1 for videos.
            this.tabPosition = intent.getIntExtra("tabPosition", this.mediaType);
            // Only a missing name selects an "All" title; folderPath is taken as given either way.
            if (this.folderName == null) {
                this.folderName = this.mediaType == 0 ? "All Pictures" : "All Videos";
            }
            this.title = this.albumName = this.currentAlbum = this.oldFolderName = this.folderName;
            this.currentPath = this.folderPath;
            this.currentFolder = this.folderPath != null ? new File(this.folderPath) : null;
            // An empty string replaces null for the "All" albums, so this field is not null where
            // it is read.
            this.selectedFolderPath = this.folderPath != null ? this.folderPath : "";
            // Defaults: 3 columns, a grid, and "DateDesc", newest first.
            this.spanCount = this.preferences.getInt("spanCount", 3);
            this.viewType = this.preferences.getString("viewType", "Grid");
            // viewMode is static, so it holds the value last set by any instance.
            viewMode = this.viewType.equals("List") ? 1 : 0;
            this.sortOrder = this.sortType = this.preferences.getString("contentSortString", "DateDesc");
            // false means a long-press still shows the drag selection hint.
            this.dragDialogDisabled = this.preferences.getBoolean("dragDialog", false);
            // True only when a persisted grant resolves to exactly ROOT_PATH; below API 30
            // startTransfer then may use FileTask mode 3.
            this.useRenameTask = hasTreeAccess(GalleryFoldersActivity.ROOT_PATH);
            // Runs before the task so the destination lists and createFolderItem exist;
            // loadFavouritePaths then fills favouritePaths for the bin and vault steps.
            prepareFolderLists();
            loadFavouritePaths();

            // ImageDisplayTask(0) builds the dialogs it owns, the views, the list and the snackbar,
            // and starts the first load.
            new ImageDisplayTask(this, 0).run();
            // The snackbar's parts are read under several names.
            this.messageBar = this.snackbar;
            this.snackbarText = this.messageText = this.snackBarText;
            this.snackbarAction = this.actionButton = this.viewText;
            // confirmDialog and dragSelectionDialog hold the same dialog from here on.
            this.confirmDialog = this.dragSelectionDialog;

            // The settings and permission dialogs come last: createSortDialog reads sortOrder, and
            // createPermissionDialogs sets a listener on sdCardPermissionDialog, which has to
            // exist by then.
            createSortDialog();
            createViewTypeDialog();
            createColumnsDialog();
            createPermissionDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Each onStart registers the receiver again after the previous onStop removed it, so
            // it is registered once at a time.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.moveReceiver, new IntentFilter("MOVE"));
            // The vault migration of the old app version reports its progress here while it runs.
            if (MediaUtils.isBackgroundServiceRunning(this) && this.progressView != null) {
                this.progressView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.moveReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Applied on each resume with the theme index read in onCreate.
            MediaUtils.applyTaskDescription(this, this.themeColorIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the main screen's folder lists from ImageCache. The destination lists are copies without
     * the "All" entry and, for pictures, without this album.
     */
    public final void prepareFolderLists() {
        try {
            // ImageCache is a singleton; either list may be null, and an empty list then takes its
            // place.
            List cachedPictures = ImageCache.getInstance().pictureFolders;
            List cachedVideos = ImageCache.getInstance().videoFolders;
            this.imageFolders = cachedPictures != null ? cachedPictures : new ArrayList();
            this.videoFolders = cachedVideos != null ? cachedVideos : new ArrayList();
            // The destination lists are new ArrayLists, so removing "All" and the album below
            // leaves the cached lists untouched.
            this.folderList = new ArrayList(this.imageFolders);
            this.videoFolderList = new ArrayList(this.videoFolders);
            // Only an entry named "All Pictures" at index 0 is removed; the size check keeps an
            // empty list from throwing.
            if (this.folderList.size() > 0 && ((ImageFolder) this.folderList.get(0)).folderName.equals("All Pictures")) {
                this.allPicturesItem = (ImageFolder) this.folderList.remove(0);
            }
            if (this.videoFolderList.size() > 0 && ((ImageFolder) this.videoFolderList.get(0)).folderName.equals("All Videos")) {
                this.allVideosItem = (ImageFolder) this.videoFolderList.remove(0);
            }
            // The album itself is no destination. folderIndex counts from the list with "All" first.
            if (this.mediaType == 0 && this.folderPath != null) {
                for (int i = 0; i < this.folderList.size(); i++) {
                    ImageFolder folder = (ImageFolder) this.folderList.get(i);
                    // Null entries are skipped, and only the first entry with the album's path is
                    // removed.
                    if (folder != null && this.folderPath.equals(folder.folderPath)) {
                        this.folderEntry = (ImageFolder) this.folderList.remove(i);
                        this.folderIndex = i + 1;
                        break;
                    }
                }
            }
            // A fresh ImageFolder with only its name set; it has no folder path.
            this.createFolderItem = new ImageFolder();
            this.createFolderItem.folderName = "Create New Folder";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Paths of the favourites ("PIC" or "VIDEO"), so moved items keep their favourite mark. */
    public final void loadFavouritePaths() {
        try {
            // Cleared first, so each call rebuilds the list rather than appending to it.
            this.favouritePaths.clear();
            // Pictures read "PIC", videos "VIDEO"; a missing key leaves the list empty.
            String json = this.preferences.getString(this.mediaType == 0 ? "PIC" : "VIDEO", null);
            if (json != null) {
                // Gson parses with the Type from BaseHost; each element is cast to PicturePOJO and
                // only its picturePath kept.
                ArrayList favourites = new Gson().fromJson(json, new BaseHost().getType());
                if (favourites != null) {
                    for (Object item : favourites) {
                        this.favouritePaths.add(((PicturePOJO) item).picturePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Rewrites the favourites list without the paths that left the album, and with the restored ones. */
    public final void saveFavourites(ArrayList removedPaths, ArrayList restored) {
        try {
            String key = this.mediaType == 0 ? "PIC" : "VIDEO";
            String json = this.preferences.getString(key, null);
            // A missing key, or JSON that parses to null, starts from an empty list.
            ArrayList favourites = json != null ? new Gson().fromJson(json, new BaseHost().getType()) : null;
            if (favourites == null) {
                favourites = new ArrayList();
            }
            // Walks backwards so removing index i does not shift entries not yet checked. Example:
            // favourites [a, b, c] with removedPaths [b, c] remove index 2, then 1, leaving [a].
            for (int i = favourites.size() - 1; i >= 0; i--) {
                if (removedPaths.contains(((PicturePOJO) favourites.get(i)).picturePath)) {
                    favourites.remove(i);
                }
            }
            // Restored items are appended after the removals, without a duplicate check.
            favourites.addAll(restored);
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so loadFavouritePaths right after already reads the new list.
            this.preferences.edit().putString(key, new Gson().toJson(favourites)).apply();
            loadFavouritePaths();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ views

    public final void initViews() {
        this.recyclerView = findViewById(R.id.images_recycler_view);
        // One view under two names; its visibility also decides whether showCurrentList may show
        // the no-data text.
        this.loadingView = this.progressBarLayout = findViewById(R.id.loading_layout);
        this.noDataText = findViewById(R.id.no_data_text);
        this.searchField = findViewById(R.id.search_field);
        this.progressView = findViewById(R.id.move_progress_layout);
        this.progressBar = findViewById(R.id.move_progress_bar);
        this.progressText = findViewById(R.id.move_progress_text);
        // A tap on the field goes to ImageDisplayClickListener mode 6.
        this.searchField.setOnClickListener(new ImageDisplayClickListener(this, 6));
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters; filterItems ignores the call unless the search is open
                // (listMode 1).
                filterItems(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.title);
        this.toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // The colour is MediaUtils.materialColors at themeColorIndex; the same lookup colours the
        // dialogs' buttons and headers.
        this.toolbar.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.themeColorIndex]));
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // startSelection swaps this arrow for a close icon, and the code that ends a selection
            // puts it back.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
    }

    public final void initRecyclerView() {
        // Only the manager for the current view type is replaced; the other field keeps whatever
        // instance it held.
        if (this.viewType.equals("List")) {
            this.linearLayoutManager = this.listLayoutManager = new WrapContentLinearLayoutManager();
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
        } else {
            this.gridLayoutManager = new WrapContentGridLayoutManager(this.spanCount);
            this.recyclerView.setLayoutManager(this.gridLayoutManager);
        }
        // Tells RecyclerView that adapter changes do not alter its own size, so item updates do
        // not relayout the RecyclerView itself.
        this.recyclerView.setHasFixedSize(true);
    }

    /** Makes the given list the album's list under all its names, and shows it. */
    public final void setMediaList(List list) {
        // All eight names now point at the given list object.
        this.pictures = this.imageList = this.images = this.videos = this.videoList = this.pictureList = this.mediaList = this.vaultMediaList = list;
        // PictureCache is static and now holds the album's full list; onItemClick overwrites it
        // with the list that was clicked in.
        PictureCache.instance.pictures = list;
        showCurrentList();
    }

    /** Gives the adapter the list that is shown now: the album's list or the search result. */
    public final void showCurrentList() {
        try {
            // The adapter is built lazily on the first show and again after rebuildList sets it to
            // null, each time with the current spanCount, viewType and theme colour.
            if (this.adapter == null) {
                this.adapter = new FolderAdapter(this, this, this.spanCount, this.viewType, MediaUtils.materialColors[this.colorIndex]);
                this.recyclerView.setAdapter(this.adapter);
            }
            // Only the adapter's item list is switched; notifyDataSetChanged then redraws all
            // items.
            this.adapter.folderItems = this.listMode == 1 ? this.filteredPictures : this.pictures;
            this.adapter.notifyDataSetChanged();
            // The no-data text appears only for an empty list once loading is hidden, so an empty
            // list during a load shows no message.
            this.noDataText.setVisibility(this.adapter.folderItems.size() == 0 && this.loadingView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            // Rebuilt from the album's list, not the search result: distinct parent folders in
            // first-seen order. Example: /a/x.jpg, /b/y.jpg, /a/z.jpg give [/a, /b].
            this.folderPaths.clear();
            for (Object item : this.pictures) {
                String parent = new File(((PicturePOJO) item).picturePath).getParent();
                if (parent != null && !this.folderPaths.contains(parent)) {
                    this.folderPaths.add(parent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The list the adapter shows now. */
    public final List shownList() {
        // The same choice showCurrentList makes, so selection and menu checks count the list the
        // user sees.
        return this.listMode == 1 ? this.filteredPictures : this.pictures;
    }

    // ------------------------------------------------------------------ loading

    public final void loadImages() {
        // allPictures is emptied before the background load; the loading view shown next is hidden
        // again in onMediaLoaded.
        this.allPictures.clear();
        this.loadingView.setVisibility(View.VISIBLE);
        // The first load, while no adapter exists, runs ImageFolderLoadTask; later loads run
        // ImageFolderLoader mode 0 and keep the adapter.
        if (this.adapter == null) {
            BackgroundExecutor.execute(new ImageFolderLoadTask(this));
        } else {
            BackgroundExecutor.execute(new ImageFolderLoader(this, 0));
        }
    }

    public final void loadVideos() {
        this.allPictures.clear();
        this.loadingView.setVisibility(View.VISIBLE);
        // Videos follow the same split: ImageDisplayFolderLoader first, then ImageFolderLoader
        // mode 1.
        if (this.adapter == null) {
            BackgroundExecutor.execute(new ImageDisplayFolderLoader(this));
        } else {
            BackgroundExecutor.execute(new ImageFolderLoader(this, 1));
        }
    }

    /** Reloads the album from the media store, keeping the adapter. */
    public final void reloadAlbum() {
        // mediaType 0 reloads pictures; any other value reloads videos.
        if (this.mediaType == 0) {
            loadImages();
        } else {
            loadVideos();
        }
    }

    /** Called by ImageFolderLoadTask once the pictures are loaded. */
    public static void updateImages(ImageDisplayActivity activity, List list) {
        // This and the next two static entry points pass straight to onMediaLoaded, so first loads
        // and reloads finish the same way.
        activity.onMediaLoaded(list);
    }

    /** Called by ImageDisplayFolderLoader once the videos are loaded. */
    public static void refreshDisplay(ImageDisplayActivity activity, List list) {
        activity.onMediaLoaded(list);
    }

    /** Called by ImageFolderLoader after a reload. */
    public static void updateAdapter(ImageDisplayActivity activity, List list) {
        activity.onMediaLoaded(list);
    }

    public final void onMediaLoaded(List list) {
        // The loading view is hidden before setMediaList runs, so showCurrentList's no-data check
        // already sees it gone.
        this.loadingView.setVisibility(View.GONE);
        this.isLoading = false;
        // The restored favourites of an Undo are written back once the album is reloaded.
        if (this.orientedImages.size() > 0 || this.orientedVideos.size() > 0) {
            ArrayList restored = new ArrayList(this.orientedImages);
            restored.addAll(this.orientedVideos);
            this.orientedImages.clear();
            this.orientedVideos.clear();
            this.orientedPaths.clear();
            saveFavourites(new ArrayList(), restored);
        }
        // During a search the new list is filtered first, so filteredPictures holds items of the
        // fresh list when setMediaList shows it; the list is then drawn twice, by filterItems and
        // by setMediaList.
        if (this.listMode == 1) {
            this.pictures = list;
            filterItems(this.searchField.getText().toString());
        }
        setMediaList(list);
    }

    // ------------------------------------------------------------------ sorting

    public static void sortImages(ImageDisplayActivity activity, List list, String sort) {
        // This and the next two static methods hand their arguments to sortMedia unchanged.
        sortMedia(activity, list, sort);
    }

    public static void applyFolderSort(ImageDisplayActivity activity, List list, String sort) {
        sortMedia(activity, list, sort);
    }

    public static void applySort(ImageDisplayActivity activity, List list, String sort) {
        sortMedia(activity, list, sort);
    }

    /** Sorts the list in place by one of the "contentSortString" values; other values keep the order. */
    public static void sortMedia(ImageDisplayActivity activity, List list, String sort) {
        try {
            // A null list or sort value leaves the list as it is.
            if (list == null || sort == null) {
                return;
            }
            Comparator<Object> comparator;
            // The field comes from the prefix and the direction from the suffix; a value with any
            // other prefix returns before sorting.
            if (sort.startsWith("Name")) {
                // Only the file name is compared, not its folder, so items of an "All" album mix
                // across folders.
                comparator = (a, b) -> new File(((PicturePOJO) a).picturePath).getName().compareToIgnoreCase(new File(((PicturePOJO) b).picturePath).getName());
            } else if (sort.startsWith("Size")) {
                comparator = (a, b) -> Long.compare(((PicturePOJO) a).size, ((PicturePOJO) b).size);
            } else if (sort.startsWith("Date")) {
                // Date sorts use the items' dateTaken, not the files' modification time.
                comparator = (a, b) -> Long.compare(((PicturePOJO) a).dateTaken, ((PicturePOJO) b).dateTaken);
            } else {
                return;
            }
            // Any value not ending in "Desc" sorts ascending. Example: "NameDesc" compares names
            // ignoring case and then reverses, so "b.jpg" comes before "A.jpg".
            if (sort.endsWith("Desc")) {
                comparator = comparator.reversed();
            }
            // Collections.sort is stable: items with equal keys, such as two files of the same
            // size, keep their previous relative order.
            Collections.sort(list, comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createSortDialog() {
        try {
            this.sortDialog = new Dialog(this);
            this.sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.sortDialogView = LayoutInflater.from(this).inflate(R.layout.album_sort_dialog, null);
            this.sortDialog.setContentView(this.sortDialogView);
            // Width is the screen width divided by 1.1 and truncated: a 1080 px wide screen gives
            // 981 px.
            this.sortDialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels / 1.1f), ViewGroup.LayoutParams.WRAP_CONTENT);
            this.sortRadioGroup = this.sortDialogView.findViewById(R.id.sort_radio_group);
            // sortByNameButton and sortByDateButton are the same views as ascendingButton and
            // descendingButton.
            this.sortByNameButton = this.ascendingButton = this.sortDialogView.findViewById(R.id.ascending);
            this.sortByDateButton = this.descendingButton = this.sortDialogView.findViewById(R.id.descending);
            MaterialButton positive = this.sortDialogView.findViewById(R.id.button_positive);
            MaterialButton negative = this.sortDialogView.findViewById(R.id.button_negative);
            positive.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.themeColorIndex]));
            // Checks the buttons that match the current sort.
            this.savedSortId = this.selectedSortId = this.firstCheckedId = sortFieldButton(this.sortOrder);
            this.sortRadioGroup.check(this.savedSortId);
            this.savedAscending = this.prevNameSortChecked = this.nameSortChecked = this.ascendingChecked = this.sortOrder.endsWith("Asc");
            this.savedDescending = this.prevDateSortChecked = this.dateSortChecked = this.descendingChecked = !this.savedAscending;
            this.ascendingButton.setChecked(this.savedAscending);
            this.descendingButton.setChecked(this.savedDescending);
            // The group reports to ImageDisplayCheckListener mode 0, the direction buttons to
            // ImageDisplayClickListener modes 0 and 1, OK and Cancel to modes 2 and 3.
            this.sortRadioGroup.setOnCheckedChangeListener(new ImageDisplayCheckListener(this, 0));
            this.ascendingButton.setOnClickListener(new ImageDisplayClickListener(this, 0));
            this.descendingButton.setOnClickListener(new ImageDisplayClickListener(this, 1));
            positive.setOnClickListener(new ImageDisplayClickListener(this, 2));
            negative.setOnClickListener(new ImageDisplayClickListener(this, 3));
            // DismissHandler mode 0 runs on each dismiss, including those by OK and Cancel.
            this.sortDialog.setOnDismissListener(new DismissHandler(this, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int sortFieldButton(String sort) {
        // Matches prefixes as sortMedia does; anything not starting with Name or Size falls back
        // to the date button.
        if (sort.startsWith("Name")) {
            return R.id.sort_by_name;
        }
        return sort.startsWith("Size") ? R.id.sort_by_size : R.id.sort_by_date;
    }

    /** Applies the sort dialog's choice: saves "contentSortString" and sorts the album. */
    public final void applySort() {
        try {
            // The checked field and direction are read straight from the views, so the result is
            // the dialog's current state whatever the flags say.
            this.selectedSortId = this.savedSortId = this.sortRadioGroup.getCheckedRadioButtonId();
            boolean ascending = this.ascendingButton.isChecked();
            this.savedAscending = this.prevNameSortChecked = this.nameSortChecked = this.ascendingChecked = ascending;
            this.savedDescending = this.prevDateSortChecked = this.dateSortChecked = this.descendingChecked = !ascending;
            // Any id other than name or size counts as Date. Example: size checked with ascending
            // unchecked gives "SizeDesc".
            String field = this.selectedSortId == R.id.sort_by_name ? "Name" : this.selectedSortId == R.id.sort_by_size ? "Size" : "Date";
            this.sortOrder = this.sortType = field + (ascending ? "Asc" : "Desc");
            // Saved before sorting, so the next onCreate starts with this sort even if a sort
            // below throws.
            this.preferences.edit().putString("contentSortString", this.sortOrder).apply();
            // All three lists are sorted because pictures and allPictures are separate objects and
            // the search result keeps its own order.
            sortMedia(this, this.pictures, this.sortOrder);
            sortMedia(this, this.allPictures, this.sortOrder);
            sortMedia(this, this.filteredPictures, this.sortOrder);
            // A new sort counts as a change in the "isDataUpdated" extra.
            this.dataUpdated = true;
            showCurrentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showSortDialog() {
        // The working flags start from the buttons, which DismissHandler left at the saved sort.
        this.nameSortChecked = this.ascendingButton.isChecked();
        this.dateSortChecked = this.descendingButton.isChecked();
        this.sortDialog.show();
    }

    public final void createViewTypeDialog() {
        try {
            this.viewTypeDialog = new Dialog(this);
            this.viewTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.view_types_dialog, null);
            this.viewTypeDialog.setContentView(view);
            this.viewTypeDialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels / 1.1f), ViewGroup.LayoutParams.WRAP_CONTENT);
            this.viewTypeRadioGroup = view.findViewById(R.id.view_types_radio_group);
            // The group starts at the saved view type: "List" checks R.id.list, any other value
            // R.id.grid.
            this.savedViewType = this.pendingViewType = this.secondCheckedId = this.viewType.equals("List") ? R.id.list : R.id.grid;
            this.viewTypeRadioGroup.check(this.secondCheckedId);
            // Changes go to ImageDisplayCheckListener mode 1; OK and Cancel go to
            // ImageDisplayClickListener modes 4 and 5.
            this.viewTypeRadioGroup.setOnCheckedChangeListener(new ImageDisplayCheckListener(this, 1));
            ((MaterialButton) view.findViewById(R.id.button_positive)).setOnClickListener(new ImageDisplayClickListener(this, 4));
            ((MaterialButton) view.findViewById(R.id.button_negative)).setOnClickListener(new ImageDisplayClickListener(this, 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Applies the view-type dialog's choice and saves "viewType". */
    public final void applyViewType() {
        try {
            int checkedId = this.viewTypeRadioGroup.getCheckedRadioButtonId();
            this.savedViewType = this.pendingViewType = checkedId;
            // Any checked id other than R.id.list gives "Grid".
            this.viewType = checkedId == R.id.list ? "List" : "Grid";
            viewMode = this.viewType.equals("List") ? 1 : 0;
            this.preferences.edit().putString("viewType", this.viewType).apply();
            // rebuildList swaps the layout manager and the adapter, since FolderAdapter takes the
            // view type only in its constructor.
            rebuildList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createColumnsDialog() {
        try {
            this.sortFieldDialog = new Dialog(this);
            this.sortFieldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_columns_dialog, null);
            this.sortFieldDialog.setContentView(view);
            this.sortFieldDialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels / 1.1f), ViewGroup.LayoutParams.WRAP_CONTENT);
            this.columnsRadioGroup = view.findViewById(R.id.columns_radio_group);
            // spanCount 2 and 4 map to their buttons; every other value, 3 included, checks
            // grid_3.
            this.savedSortField = this.pendingSortField = this.thirdCheckedId = this.spanCount == 2 ? R.id.grid_2 : this.spanCount == 4 ? R.id.grid_4 : R.id.grid_3;
            this.columnsRadioGroup.check(this.thirdCheckedId);
            // Changes go to ImageDisplayCheckListener mode 2; OK and Cancel go to
            // ImageDisplayClickListener modes 7 and 8.
            this.columnsRadioGroup.setOnCheckedChangeListener(new ImageDisplayCheckListener(this, 2));
            ((MaterialButton) view.findViewById(R.id.button_positive)).setOnClickListener(new ImageDisplayClickListener(this, 7));
            ((MaterialButton) view.findViewById(R.id.button_negative)).setOnClickListener(new ImageDisplayClickListener(this, 8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Applies the columns dialog's choice and saves "spanCount". */
    public final void applySortField() {
        try {
            int checkedId = this.columnsRadioGroup.getCheckedRadioButtonId();
            this.savedSortField = this.pendingSortField = checkedId;
            // Maps back the same way: grid_2 gives 2, grid_4 gives 4, any other id 3.
            this.spanCount = checkedId == R.id.grid_2 ? 2 : checkedId == R.id.grid_4 ? 4 : 3;
            this.preferences.edit().putInt("spanCount", this.spanCount).apply();
            rebuildList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A new layout manager and adapter after the view type or the columns changed. */
    public final void rebuildList() {
        // The new layout manager is set first, then the adapter is dropped, so showCurrentList
        // constructs one with the new spanCount and viewType; keeping the old adapter would keep
        // its old settings.
        initRecyclerView();
        this.adapter = null;
        showCurrentList();
        // A selection in progress survives the rebuild: the new adapter is switched into selection
        // mode, and the items keep their own selected flags.
        if (this.selectionMode) {
            this.adapter.setSelectionMode(true);
        }
    }

    // ------------------------------------------------------------------ search

    public final void openSearch() {
        this.searchField.setVisibility(View.VISIBLE);
        this.toolbar.setTitle("");
        // Clearing the text fires the watcher while listMode is still 0, so that call is ignored;
        // the filterItems("") after the mode switch fills the result with every item.
        this.searchField.setText("");
        this.searchField.setFocusableInTouchMode(true);
        this.searchField.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this.searchField, 0);
        }
        this.listMode = 1;
        filterItems("");
    }

    public final void closeSearch() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
        }
        this.searchField.setVisibility(View.GONE);
        this.toolbar.setTitle(this.title);
        this.listMode = 0;
        // The result is emptied and listMode reset before showCurrentList, which then hands the
        // adapter the album list again.
        this.filteredPictures.clear();
        showCurrentList();
    }

    /** Keeps the items whose file name contains the text, ignoring case. */
    public final void filterItems(String text) {
        // Outside search mode the call does nothing, so text changes while the field is hidden
        // leave the lists alone.
        if (this.listMode != 1) {
            return;
        }
        // An empty query matches every name, since every string contains "". Example: "IMG "
        // becomes "img" and keeps "IMG_01.jpg" and "old_img.png".
        String query = text.trim().toLowerCase(Locale.ROOT);
        this.filteredPictures.clear();
        // Always filters the full album list, not the previous result, so deleting characters
        // widens the match again.
        for (Object item : this.pictures) {
            if (new File(((PicturePOJO) item).picturePath).getName().toLowerCase(Locale.ROOT).contains(query)) {
                this.filteredPictures.add(item);
            }
        }
        showCurrentList();
    }

    // ------------------------------------------------------------------ menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu is called whenever selection mode starts or ends, which rebuilds
        // the menu and swaps these two layouts.
        if (this.selectionMode) {
            getMenuInflater().inflate(R.menu.menu_image_display_selection, menu);
            this.selectAllItem = menu.findItem(R.id.album_select_all);
            // The all-selected icon appears when requested once or when every shown item is
            // selected; with nothing selected it is not shown, even for an empty list.
            if (this.allSelectedPending || (this.selectedPaths.size() > 0 && this.selectedPaths.size() == shownList().size())) {
                this.selectAllItem.setIcon(R.drawable.ic_check_all);
                this.allSelectedPending = false;
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_image_display, menu);
            this.selectAllItem = null;
            // The "All" albums are no folder that could be renamed.
            menu.findItem(R.id.album_rename).setVisible(this.folderPath != null);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // Home returns true at once; the other items fall through to super after handling, and
            // an exception in handling is printed and still reaches super.
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (id == R.id.album_search) {
                openSearch();
            } else if (id == R.id.album_sort) {
                showSortDialog();
            } else if (id == R.id.album_view_type) {
                this.viewTypeDialog.show();
            } else if (id == R.id.album_columns) {
                this.sortFieldDialog.show();
            } else if (id == R.id.album_select) {
                // During a selection this does nothing, since startSelection returns early.
                startSelection();
            } else if (id == R.id.album_rename) {
                showNameDialog(true);
            } else if (id == R.id.album_select_all) {
                selectAll();
            } else if (id == R.id.album_copy) {
                showFolderChooser(false);
            } else if (id == R.id.album_move) {
                showFolderChooser(true);
            } else if (id == R.id.album_delete) {
                confirmDelete();
            } else if (id == R.id.album_lock) {
                startVaultMove();
            } else if (id == R.id.album_share) {
                shareSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------------ items and selection

    @Override
    public void onItemClick(int position, List items) {
        try {
            // In selection mode a tap only toggles the item; no viewer opens.
            if (this.selectionMode) {
                toggleItem(position);
                return;
            }
            // The viewers page through the list that is shown now.
            PictureCache.instance.pictures = items;
            Intent intent;
            // Pictures open FullscreenActivity with "position", videos FullScreenVideoActivity
            // with "VideoPosition"; both return under REQUEST_ID, where their change lists are
            // merged and the album reloaded.
            if (this.mediaType == 0) {
                intent = new Intent(this, FullscreenActivity.class);
                intent.putExtra("position", position);
            } else {
                intent = new Intent(this, FullScreenVideoActivity.class);
                intent.putExtra("VideoPosition", position);
            }
            // The viewer gets the album folder, null for the "All" albums.
            intent.putExtra("folderPath", this.folderPath);
            intent.putExtra("SlideShow", false);
            intent.putExtra("favourite", false);
            startActivityForResult(intent, REQUEST_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClick(int position) {
        try {
            // The first long-press starts selection mode; later ones only hand the position to the
            // drag helper.
            if (!this.selectionMode) {
                startSelection();
                // The hint about drag selection is shown the first time, until "don't show again".
                if (!this.dragDialogDisabled && this.dragSelectionDialog != null && !this.dragSelectionDialog.isShowing()) {
                    this.dragSelectionDialog.show();
                }
            }
            // The drag helper selects the pressed item and every item the finger then moves over.
            this.galleryAdapter.startSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFolderClick(int position, String path, String name) {
        try {
            if ("Create New Folder".equals(name)) {
                showNameDialog(false);
                return;
            }
            // newFolderPath and destinationPath both take the chosen folder; isMove was set by
            // showFolderChooser before the chooser opened.
            this.newFolderPath = this.destinationPath = path;
            startTransfer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long-pressing a destination does nothing.
     */
    @Override
    public void onFolderLongClick(int position, String path, String name) {
    }

    public final void startSelection() {
        // A second call during a selection keeps the current selection.
        if (this.selectionMode) {
            return;
        }
        // Starting a new selection ends the Undo offer of the last delete: the bin keeps its items
        // and binSelection is emptied.
        clearBinSelection();
        this.selectionMode = true;
        this.selectionState = 0;
        this.selectedPaths.clear();
        this.selectedSizes.clear();
        this.selectedPositions.clear();
        this.adapter.setSelectionMode(true);
        // The title counts selected items; selectAll rewrites it with the count.
        this.toolbar.setTitle("0 Selected");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
        }
        // Rebuilding the menu brings in the selection menu.
        invalidateOptionsMenu();
    }

    /** A tap in selection mode selects or deselects one item, as a drag over it does. */
    public final void toggleItem(int position) {
        // The tapped position is both start and end of the range, so one item changes.
        new ImageDisplayCallback(this, 6).updateSelection(position, position, true);
        // Deselecting the last item leaves selection mode entirely.
        if (this.selectedPaths.size() == 0) {
            clearSelection();
        } else if (this.selectAllItem != null && this.selectedPaths.size() < shownList().size()) {
            this.selectAllItem.setIcon(R.drawable.ic_check_box);
        }
    }

    public final void selectAll() {
        List list = shownList();
        // Works as a toggle: a full selection, by state or by count, is cleared instead. An empty
        // list never counts as full by count, since its size must be above 0.
        if (this.selectionState == 2 || (list.size() > 0 && this.selectedPaths.size() == list.size())) {
            clearSelection();
            return;
        }
        // The three lists are rebuilt from scratch so they stay parallel: index i holds the path,
        // size and position of list item i.
        this.selectedPaths.clear();
        this.selectedSizes.clear();
        this.selectedPositions.clear();
        for (int i = 0; i < list.size(); i++) {
            PicturePOJO item = (PicturePOJO) list.get(i);
            // Both selected and cropped are set; clearSelection and refreshAfterCopy clear both.
            item.selected = true;
            item.cropped = true;
            this.selectedPaths.add(item.picturePath);
            this.selectedSizes.add(item.size);
            this.selectedPositions.add(i);
        }
        // selectRange covers positions 0 to size - 1: for 5 items that is 0 to 4, and the title
        // reads "5 Selected". An empty list skips the range but still sets state 2 and "0
        // Selected".
        if (list.size() > 0) {
            this.adapter.selectRange(0, list.size() - 1, true);
        }
        this.selectionState = 2;
        this.toolbar.setTitle(this.selectedPaths.size() + " Selected");
        if (this.selectAllItem != null) {
            this.selectAllItem.setIcon(R.drawable.ic_check_all);
        }
    }

    /** Leaves selection mode and unmarks every item. */
    public final void clearSelection() {
        try {
            // Both lists are walked because allPictures and pictures are separate objects that may
            // hold different items.
            for (Object item : this.allPictures) {
                ((PicturePOJO) item).selected = false;
                ((PicturePOJO) item).cropped = false;
            }
            for (Object item : this.pictures) {
                ((PicturePOJO) item).selected = false;
                ((PicturePOJO) item).cropped = false;
            }
            this.selectedPaths.clear();
            this.selectedSizes.clear();
            this.selectedPositions.clear();
            this.selectedItems.clear();
            this.selectionMode = false;
            this.selectionState = 0;
            if (this.adapter != null) {
                this.adapter.clearSelection();
                this.adapter.setSelectionMode(false);
            }
            // During a search the title stays empty, as the search field takes its place.
            this.toolbar.setTitle(this.listMode == 1 ? "" : this.title);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The selected items of the shown list, in list order, with their positions. */
    public final void collectSelection() {
        // Rebuilt from the shown list, so the result follows list order and positions index that
        // list. Example: selectedPaths [c, a] over shown [a, b, c] give selectedItems [a, c],
        // selectedPositions [0, 2] and selectedPaths [a, c].
        List list = shownList();
        this.selectedItems.clear();
        this.selectedPositions.clear();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PicturePOJO item = (PicturePOJO) list.get(i);
            if (this.selectedPaths.contains(item.picturePath)) {
                this.selectedItems.add(item);
                this.selectedPositions.add(i);
                paths.add(item.picturePath);
            }
        }
        // Paths missing from the shown list, such as items outside the current search result, are
        // dropped here.
        this.selectedPaths.clear();
        this.selectedPaths.addAll(paths);
    }

    public final boolean checkSelection() {
        // With nothing selected the user is told so and the caller stops; otherwise the selection
        // is put into list order before the caller reads it.
        if (this.selectedPaths.size() == 0) {
            Toast.makeText(this, "Please select at least one item", Toast.LENGTH_SHORT).show();
            return false;
        }
        collectSelection();
        return true;
    }

    public final void shareSelected() {
        if (!checkSelection()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (Object path : this.selectedPaths) {
            // The media store Uri is preferred; a path it does not know falls back to a file Uri.
            Uri uri = this.mediaType == 0 ? MediaUtils.getImageUriByPath(this, (String) path) : MediaUtils.getVideoUriByPath(this, (String) path);
            uris.add(uri != null ? uri : Uri.fromFile(new File((String) path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // One MIME wildcard for all items, by the album's media type.
        intent.setType(this.mediaType == 0 ? "image/*" : "video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    // ------------------------------------------------------------------ copy and move

    /** Opens the folder chooser; the chosen folder arrives in onFolderClick. */
    public final void showFolderChooser(boolean move) {
        if (!checkSelection()) {
            return;
        }
        // isNewFolder is read by the name dialog as the move flag.
        this.isMove = this.isNewFolder = move;
        // The chooser lists "Create New Folder" first, then the picture or video destinations
        // matching mediaType.
        ArrayList items = new ArrayList();
        items.add(this.createFolderItem);
        items.addAll(this.mediaType == 0 ? this.folderList : this.videoFolderList);
        // The same list is also left in ImageCache.data.
        ImageCache.getInstance().data = items;
        FolderListFragment fragment = FolderListFragment.newInstance(items, move ? "Move to" : "Copy to", false, this.viewType, this.spanCount);
        this.fragmentTag = fragment.getClass().getName();
        // Added into R.id.root_layout with a back-stack entry, so Back pops the chooser before
        // onBackPressed turns to search or selection.
        getSupportFragmentManager().beginTransaction().add(R.id.root_layout, fragment).addToBackStack(this.fragmentTag).commit();
    }

    /**
     * Starts the FileTask mode that fits the destination: "All" albums copy with mode 0 and move
     * with mode 5 (both route each item by where it lies); inside internal storage mode 2 copies or
     * moves; a destination on the SD card needs its grant and then takes mode 3.
     */
    public final void startTransfer() {
        // Example: with internal storage at /storage/emulated/0, a destination
        // /storage/emulated/0/Pictures/Trip counts as internal, a folder on a removable card does
        // not.
        String internal = internalStoragePath();
        boolean targetInternal = this.destinationPath.startsWith(internal);
        if (this.currentPath == null) {
            new FileTask(this, this.isMove ? 5 : 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (targetInternal || Build.VERSION.SDK_INT >= 30) {
            new FileTask(this, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (this.useRenameTask) {
            new FileTask(this, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Without the SD grant no task starts; the dialog asks for it, and onTreeGranted then
            // asks the user to try again.
            refreshFolder(GalleryFoldersActivity.ROOT_PATH);
        }
    }

    public static String internalStoragePath() {
        // GalleryFoldersActivity.internalStoragePath is static; while it is null the primary
        // external storage directory stands in.
        String path = GalleryFoldersActivity.internalStoragePath;
        return path != null ? path : Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Shown by FileTask before each operation: resets the operation state and shows the progress. */
    public final void showProgress() {
        // Resetting here makes movedPaths, operationSucceeded and lastCopiedPath describe only the
        // operation about to start.
        this.movedPaths.clear();
        this.operationSucceeded = false;
        this.lastCopiedPath = null;
        showProgressDialog();
    }

    public final void showProgressDialog() {
        try {
            this.progressDialog = new ConfirmDialog(this, this.title, "", "");
            // Not cancelable, so Back does not close it while the operation runs.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setDialogTitle("Please wait…");
            this.progressDialog.show();
            View progressLayout = this.progressDialog.findViewById(R.id.progress_layout);
            View content = this.progressDialog.findViewById(R.id.dialog_content_Linear_layout);
            // The progress section replaces the message content; INVISIBLE keeps the content's
            // layout space.
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            if (content != null) {
                content.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Notes one finished copy: the result lists, and the source when it was moved. */
    public final void recordTransfer(File source, String copiedPath, String destinationFolder) {
        // Runs once for each file that reached its destination; the callers return before it on a
        // duplicate, a failed copy, or a move whose source could not be deleted.
        this.operationSucceeded = true;
        this.lastCopiedPath = copiedPath;
        this.copyList.add(copiedPath);
        this.dataUpdated = true;
        // Each destination folder is listed once, however many files went into it.
        if (!this.targetFolderPathList.contains(destinationFolder)) {
            this.targetFolderPathList.add(destinationFolder);
        }
        boolean known = false;
        // Checked against the main screen's lists; a folder missing there is reported as new.
        // Example: copying ten files into a just-created folder adds it to newFolderList on the
        // first file only.
        for (Object folder : this.mediaType == 0 ? this.imageFolders : this.videoFolders) {
            if (folder != null && destinationFolder.equals(((ImageFolder) folder).folderPath)) {
                known = true;
                break;
            }
        }
        if (!known && !this.newFolderList.contains(destinationFolder)) {
            this.newFolderList.add(destinationFolder);
        }
        // Only moves take the source out of the album; removeMovedItems later drops these paths
        // from the lists.
        if (this.isMove) {
            this.movedPaths.add(source.getAbsolutePath());
            this.deletedList.add(source.getAbsolutePath());
        }
        // The new file's path is handed to MediaScanner.
        new MediaScanner(getApplicationContext(), copiedPath);
    }

    /** Copy (and for a move, delete) with plain file access, below API 30. */
    public static void transferFile(ImageDisplayActivity activity, File source, File destinationFolder, int index) {
        try {
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }
            File target = new File(destinationFolder, source.getName());
            // An existing name is not overwritten: ImageDisplayTask mode 1 is posted to the UI
            // thread and this file is skipped.
            if (target.exists()) {
                activity.runOnUiThread(new ImageDisplayTask(activity, 1));
                return;
            }
            try {
                // A failed copy removes the partial target and rethrows, so the outer catch prints
                // it and nothing is recorded.
                copyFileToFile(source, target);
            } catch (Exception e) {
                target.delete();
                throw e;
            }
            // The copy keeps the source's modification time.
            target.setLastModified(source.lastModified());
            if (activity.isMove && !deleteLegacy(activity, source)) {
                // The copy stays; the source could not be removed, so this is no move.
                target.delete();
                return;
            }
            // Reached only after the copy and, for a move, the delete went through.
            activity.recordTransfer(source, target.getAbsolutePath(), destinationFolder.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Copy (and for a move, delete) from API 30 on: a file copy into shared storage, else the media store. */
    public static void transferFileScoped(ImageDisplayActivity activity, File source, File destinationFolder, int index) {
        try {
            // The duplicate check runs before the folder is created; a duplicate reports through
            // ImageDisplayTask mode 3.
            File target = new File(destinationFolder, source.getName());
            if (target.exists()) {
                activity.runOnUiThread(new ImageDisplayTask(activity, 3));
                return;
            }
            boolean copied;
            try {
                if (!destinationFolder.exists()) {
                    destinationFolder.mkdirs();
                }
                copyFileToFile(source, target);
                target.setLastModified(source.lastModified());
                copied = true;
            } catch (Exception e) {
                // Without file access the copy goes through the media store, by relative path.
                target.delete();
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Example: root /storage/emulated/0 and target
                // /storage/emulated/0/Pictures/Trip/a.jpg give Pictures/Trip/a.jpg; a target
                // outside the root stays absolute.
                String relative = target.getAbsolutePath().startsWith(root) ? target.getAbsolutePath().substring(root.length() + 1) : target.getAbsolutePath();
                // copied is true when d_2.r returns non-null.
                copied = d_2.r(activity, source, new File(relative)) != null;
            }
            if (!copied) {
                return;
            }
            // Moves delete through deleteScoped; if the source stays, the file at the target path
            // is deleted and the move is not recorded.
            if (activity.isMove && !deleteScoped(activity, source)) {
                target.delete();
                return;
            }
            activity.recordTransfer(source, target.getAbsolutePath(), destinationFolder.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Copy (and for a move, delete) into a folder granted as a document tree. */
    public static void transferFileToUri(ImageDisplayActivity activity, File source, Uri treeUri) {
        try {
            // The folder is the root of the granted tree; null ends the call with nothing
            // recorded.
            DocumentFile folder = DocumentFile.fromTreeUri(activity, treeUri);
            if (folder == null) {
                return;
            }
            // Duplicate names report through ImageDisplayTask mode 4.
            if (folder.findFile(source.getName()) != null) {
                activity.runOnUiThread(new ImageDisplayTask(activity, 4));
                return;
            }
            DocumentFile created = folder.createFile(mimeType(source.getName()), source.getName());
            if (created == null) {
                return;
            }
            // copyFile closes both streams, also when the copy throws.
            copyFile(new FileInputStream(source), activity.getContentResolver().openOutputStream(created.getUri()));
            if (activity.isMove && !deleteScoped(activity, source)) {
                created.delete();
                return;
            }
            // The recorded paths are the path d_2.X gives for the tree, joined with the file name.
            String folderPath = d_2.X(activity, treeUri);
            activity.recordTransfer(source, new File(folderPath, source.getName()).getAbsolutePath(), folderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Copy (and for a move, delete) into a folder on removable storage through its DocumentFile. */
    public final void copyToDocument(String sourceFolder, String name, String destinationFolder, DocumentFile destination, int index) {
        try {
            if (destination == null) {
                return;
            }
            File source = new File(sourceFolder, name);
            // Duplicates report through ImageDisplayTask mode 1, as in transferFile.
            if (destination.findFile(name) != null) {
                runOnUiThread(new ImageDisplayTask(this, 1));
                return;
            }
            DocumentFile created = destination.createFile(mimeType(name), name);
            if (created == null) {
                return;
            }
            copyFile(new FileInputStream(source), getContentResolver().openOutputStream(created.getUri()));
            // Moves delete the source with deleteLegacy; if that fails the created document is
            // deleted again and nothing is recorded.
            if (this.isMove && !deleteLegacy(this, source)) {
                created.delete();
                return;
            }
            recordTransfer(source, new File(destinationFolder, name).getAbsolutePath(), destinationFolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** After a copy: the items are unmarked and selection mode ends. */
    public final void refreshAfterCopy() {
        // A copy leaves the items in place, so only their marks are cleared and the lists keep
        // their items.
        for (Object item : this.pictures) {
            ((PicturePOJO) item).selected = false;
            ((PicturePOJO) item).cropped = false;
        }
        this.selectionMode = false;
        this.selectionState = 0;
        if (this.adapter != null) {
            this.adapter.clearSelection();
            this.adapter.setSelectionMode(false);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
        invalidateOptionsMenu();
    }

    /**
     * Takes the items that left the album (movedPaths) out of its lists, on the UI thread after a move
     * or a delete. After a delete the positions stay for Undo.
     */
    public static void removeMovedItems(ImageDisplayActivity activity) {
        try {
            // The live movedPaths list, not a copy.
            ArrayList moved = activity.movedPaths;
            removePaths(activity.pictures, moved);
            // allPictures is walked separately only when it is a different object from pictures.
            if (activity.allPictures != activity.pictures) {
                removePaths(activity.allPictures, moved);
            }
            removePaths(activity.filteredPictures, moved);
            activity.selectedPaths.clear();
            activity.selectedSizes.clear();
            // deleteMode is read here before the reset below; takeOutOfAlbum left in
            // selectedPositions just the positions of the binned items.
            if (!activity.deleteMode) {
                activity.selectedPositions.clear();
            }
            activity.deleteMode = false;
            activity.dataUpdated = true;
            activity.selectionMode = false;
            activity.selectionState = 0;
            if (activity.adapter != null) {
                activity.adapter.clearSelection();
                activity.adapter.setSelectionMode(false);
            }
            activity.toolbar.setTitle(activity.title);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }
            activity.invalidateOptionsMenu();
            // showCurrentList both redraws and recomputes folderPaths and the no-data text.
            activity.showCurrentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removePaths(List list, List paths) {
        // Walks from the end so a removal does not shift items not yet checked. Example: [a, b, c]
        // with paths [a, b] removes index 1, then 0, leaving [c].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (paths.contains(((PicturePOJO) list.get(i)).picturePath)) {
                list.remove(i);
            }
        }
    }

    // ------------------------------------------------------------------ recycle bin and album refresh

    public final void confirmDelete() {
        if (!checkSelection()) {
            return;
        }
        // Delete goes to ImageDisplayDialogListener mode 0, Cancel to mode 1.
        DialogButton deleteButton = new DialogButton("Delete", R.drawable.ic_delete, new ImageDisplayDialogListener(this, 0));
        DialogButton cancelButton = new DialogButton("Cancel", -111, new ImageDisplayDialogListener(this, 1));
        new ConfirmDialogBuilder(this, "Delete?", "Move the selected files to the recycle bin?", true, deleteButton, cancelButton).show();
    }

    /** After a move: nothing more to do on disk. In delete mode: the selected items go to the bin. */
    public static void refreshAlbum(ImageDisplayActivity activity) {
        // The four entry points differ only in the flag: the Scoped ones delete through
        // deleteScoped, the others through deleteLegacy.
        activity.takeOutOfAlbum(false);
    }

    public static void refreshAlbumScoped(ImageDisplayActivity activity) {
        activity.takeOutOfAlbum(true);
    }

    public static void refreshAllAlbums(ImageDisplayActivity activity) {
        activity.takeOutOfAlbum(false);
    }

    public static void refreshAllAlbumsScoped(ImageDisplayActivity activity) {
        activity.takeOutOfAlbum(true);
    }

    /**
     * Runs on FileTask's worker thread. In delete mode every selected item is copied to
     * bin/files/&lt;millis&gt;&lt;name&gt;, recorded in the trash table and deleted; binSelection
     * keeps them, parallel to selectedPositions, for Undo. Moved items only need a rescan of
     * their old paths, which transfer already asked for.
     */
    public final void takeOutOfAlbum(boolean scoped) {
        if (!this.deleteMode) {
            // A move has nothing to bin; each moved source path goes to MediaScanner.
            for (Object path : this.movedPaths) {
                new MediaScanner(getApplicationContext(), (String) path);
            }
            return;
        }
        // A new delete replaces the previous Undo set.
        clearBinSelection();
        // The bin lies in the app's external files directory under bin/files.
        File binDirectory = new File(getExternalFilesDir(null).getAbsolutePath() + "/bin/files/");
        if (!binDirectory.exists()) {
            binDirectory.mkdirs();
        }
        // Copies are taken because selectedPositions is emptied and refilled only for binned
        // items, keeping it parallel to binSelection. Example: three items where the second cannot
        // be deleted leave binSelection [first, third] and selectedPositions [p0, p2].
        ArrayList positions = new ArrayList(this.selectedPositions);
        ArrayList items = new ArrayList(this.selectedItems);
        this.selectedPositions.clear();
        ArrayList favouritesRemoved = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            PicturePOJO item = (PicturePOJO) items.get(i);
            try {
                File original = new File(item.picturePath);
                // The current milliseconds prefix the name, as in <millis>photo.jpg, so two
                // deletions of the same name do not collide in the bin.
                File binFile = new File(binDirectory, System.currentTimeMillis() + original.getName());
                copyFileToFile(original, binFile);
                // The item records its bin copy and its origin: original name, parent folder name,
                // modification time and MIME type.
                item.outputPath = binFile.getAbsolutePath();
                item.cropSourcePath = original.getName();
                item.folderName = original.getParentFile().getName();
                item.dateTaken = original.lastModified();
                item.mimeType = item.mimeType != null ? item.mimeType : mimeType(original.getName());
                // exifOrientation carries the favourite mark into the trash row: 1 for a
                // favourite, -1 otherwise.
                item.exifOrientation = this.favouritePaths.contains(item.picturePath) ? 1 : -1;
                // The bin copy is made before the delete; if the delete fails, the copy is removed
                // and the item stays in the album.
                if (!(scoped ? deleteScoped(this, original) : deleteLegacy(this, original))) {
                    binFile.delete();
                    continue;
                }
                // The trash row is written only after the original is gone.
                this.trashDatabase.insert(item);
                if (item.exifOrientation == 1) {
                    favouritesRemoved.add(item.picturePath);
                }
                item.selected = false;
                item.cropped = false;
                this.binSelection.add(item);
                this.binSelectionPaths.add(item.picturePath);
                this.binSelectionUris.add(Uri.fromFile(binFile));
                // The item's position in the shown list, taken from the snapshot made before the
                // loop.
                this.selectedPositions.add(positions.get(i));
                this.recycledPaths.add(item.picturePath);
                this.recycledPathsBackup.add(item.picturePath);
                // Adding to movedPaths lets removeMovedItems take the binned items off the lists.
                this.movedPaths.add(item.picturePath);
                this.deletedList.add(item.picturePath);
                this.operationSucceeded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // True while there is something to undo.
        this.binSelectionMode = this.binSelection.size() > 0;
        if (favouritesRemoved.size() > 0) {
            // Binned favourites are taken off the favourites list.
            saveFavourites(favouritesRemoved, new ArrayList());
        }
    }

    /** Once Undo is no longer offered, the bin keeps the items. */
    public final void clearBinSelection() {
        // selectedPositions is left as it is.
        this.binSelection.clear();
        this.binSelectionPaths.clear();
        this.binSelectionUris.clear();
        this.binSelectionMode = false;
    }

    /** Undo below API 30: copies the bin file back to its folder and removes nothing else. */
    public static void restoreFile(ImageDisplayActivity activity, File binFile, String name, File folder, long dateTaken) {
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The file returns under its original name into its original folder; FileOutputStream
            // overwrites a file of that name there.
            File restored = new File(folder, name);
            // The bin copy itself is left in place.
            copyFileToFile(binFile, restored);
            restored.setLastModified(dateTaken);
            // Taking the path off deletedList keeps the restored file from being reported as
            // deleted.
            activity.deletedList.remove(restored.getAbsolutePath());
            new MediaScanner(activity.getApplicationContext(), restored.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Undo into a folder reached through its DocumentFile. */
    public final void restoreToDocument(String binPath, String name, String folderPath, DocumentFile folder, long dateTaken) {
        try {
            if (folder == null) {
                return;
            }
            // A null document from createFile ends the restore without a copy.
            DocumentFile created = folder.createFile(mimeType(name), name);
            if (created == null) {
                return;
            }
            copyFile(new FileInputStream(binPath), getContentResolver().openOutputStream(created.getUri()));
            String restored = new File(folderPath, name).getAbsolutePath();
            // The modification time is set through the plain file path.
            new File(restored).setLastModified(dateTaken);
            this.deletedList.remove(restored);
            new MediaScanner(getApplicationContext(), restored);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ file helpers

    public static void copyFile(InputStream in, OutputStream out) throws Exception {
        try {
            // 8 KiB buffer; the loop ends when read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // The finally closes both streams whether the copy succeeds or throws, so callers hand
            // over both and must not reuse them.
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    private static void copyFileToFile(File source, File target) throws Exception {
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out;
        try {
            // If the output cannot be opened, the input is closed here, since copyFile, which
            // would close it, is never reached.
            out = new FileOutputStream(target);
        } catch (Exception e) {
            in.close();
            throw e;
        }
        copyFile(in, out);
    }

    public static String mimeType(String name) {
        // getFileExtensionFromUrl returns an empty string for names with characters outside its
        // allowed set, such as spaces, so spaces become underscores first. Example: "My Photo.JPG"
        // gives "JPG", lowercased to "jpg", mapped to "image/jpeg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(name.replace(' ', '_'));
        String type = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT)) : null;
        return type != null ? type : "*/*";
    }

    /** Deletes a file with file access, or through the SD card's DocumentFile. */
    public static boolean deleteLegacy(ImageDisplayActivity activity, File file) {
        // A plain delete first; when it fails, the DocumentFile that c_2.r returns for the file is
        // deleted instead.
        boolean deleted = file.delete();
        if (!deleted) {
            DocumentFile document = com.bumptech.glide.c_2.r(activity.getApplicationContext(), file);
            deleted = document != null && document.delete();
        }
        // The path goes to MediaScanner whether or not the delete worked.
        new MediaScanner(activity.getApplicationContext(), file.getAbsolutePath());
        // A file that is already gone counts as deleted.
        return deleted || !file.exists();
    }

    /**
     * Deletes a file from API 30 on: with file access where the app has it, else through the media
     * store. Items the system asks consent for wait in pendingUris (requestWriteAccess).
     */
    public static boolean deleteScoped(ImageDisplayActivity activity, File file) {
        // Deleted, or already gone: the media store row is removed by path and the call succeeds.
        if (file.delete() || !file.exists()) {
            activity.removeFromMediaStore(file);
            return true;
        }
        // Otherwise the media store Uri is looked up by path and media type; without one the
        // delete fails.
        Uri uri = activity.mediaType == 0 ? MediaUtils.getImageUriByPath(activity, file.getAbsolutePath()) : MediaUtils.getVideoUriByPath(activity, file.getAbsolutePath());
        if (uri == null) {
            return false;
        }
        try {
            activity.getContentResolver().delete(uri, null, null);
        } catch (SecurityException e) {
            activity.pendingUris.add(uri);
            return false;
        }
        // Success is judged by the file being gone, not by the row count delete returns.
        return !file.exists();
    }

    public final void removeFromMediaStore(File file) {
        try {
            // Removes rows of the external Files collection whose DATA column equals the absolute
            // path exactly.
            getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Asks the system for write consent to the items in uris (API 30 on); the answer comes as 1001. */
    public final void requestWriteAccess(ArrayList<Uri> uris) {
        try {
            if (uris.size() == 0) {
                return;
            }
            // The IntentSender comes from d_2.I0; null means no request is started.
            IntentSender sender = d_2.I0(this, uris);
            if (sender != null) {
                startIntentSenderForResult(sender, REQUEST_WRITE_ACCESS, null, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Recursive delete; used for the vault folder tree. */
    public final void deleteRecursively(File file) {
        try {
            // Children go first because File.delete does not remove a directory that still has
            // entries.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // If listFiles returns null, requireNonNull throws, the catch prints it and this
                // directory itself is not deleted.
                Objects.requireNonNull(children);
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ permissions

    /** Whether a persisted tree grant covers exactly this folder. */
    public final boolean hasTreeAccess(String path) {
        if (path == null) {
            return false;
        }
        // The path d_2.X gives for each persisted grant is compared as a whole string. Example: a
        // grant for a card root counts for that root only, not for a folder inside it.
        for (UriPermission permission : getContentResolver().getPersistedUriPermissions()) {
            if (path.equals(d_2.X(this, permission.getUri()))) {
                return true;
            }
        }
        return false;
    }

    public final void createPermissionDialogs() {
        try {
            // The folder access dialog: FileTask's restore fills its message (UiRunnable).
            this.folderAccessDialog = this.permissionDialog = createFolderDialog();
            this.messageView = this.permissionDialog.findViewById(R.id.title_folder);
            ((MaterialButton) this.permissionDialog.findViewById(R.id.button_positive)).setOnClickListener(new ImageDisplayClickListener(this, 12));
            ((MaterialButton) this.permissionDialog.findViewById(R.id.button_negative)).setOnClickListener(new ImageDisplayClickListener(this, 13));
            ((MaterialButton) this.permissionDialog.findViewById(R.id.button_help)).setOnClickListener(new ImageDisplayDialogClickListener(this, 0));
            // The album folder dialog (rename from API 30 on): the picker opens at the album.
            this.folderPermissionDialog = this.permissionRequestDialog = createFolderDialog();
            // The message view and the help view are kept for the code that shows this dialog.
            this.permissionText = this.folderPermissionDialog.findViewById(R.id.title_folder);
            this.permissionLayout = this.folderPermissionDialog.findViewById(R.id.button_help);
            ((MaterialButton) this.folderPermissionDialog.findViewById(R.id.button_positive)).setOnClickListener(new ImageDisplayClickListener(this, 9));
            ((MaterialButton) this.folderPermissionDialog.findViewById(R.id.button_negative)).setOnClickListener(v -> this.folderPermissionDialog.dismiss());
            // The vault folder dialog (moving into the vault from API 30 on).
            this.storagePermissionDialog = createFolderDialog();
            ((TextView) this.storagePermissionDialog.findViewById(R.id.title_folder)).setText("To move files into the vault. We need access to the vault folder. Please allow the permission on selecting this folder ");
            // INVISIBLE hides the help button but keeps its space in the layout.
            this.storagePermissionDialog.findViewById(R.id.button_help).setVisibility(View.INVISIBLE);
            ((MaterialButton) this.storagePermissionDialog.findViewById(R.id.button_positive)).setOnClickListener(new ImageDisplayClickListener(this, 10));
            ((MaterialButton) this.storagePermissionDialog.findViewById(R.id.button_negative)).setOnClickListener(v -> this.storagePermissionDialog.dismiss());
            // The SD card dialog's buttons close permissionDialog, so it stands in as that while shown.
            this.sdCardPermissionDialog.setOnDismissListener(dialog -> this.permissionDialog = this.folderAccessDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Dialog createFolderDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.folder_permission_dialog_above29);
        // Full screen width, unlike the settings dialogs at width / 1.1.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        // One theme colour fills the OK button and the header and tints the Cancel text.
        int color = getResources().getColor(MediaUtils.materialColors[this.themeColorIndex]);
        ((MaterialButton) dialog.findViewById(R.id.button_positive)).setBackgroundColor(color);
        ((MaterialButton) dialog.findViewById(R.id.button_negative)).setTextColor(color);
        ((FrameLayout) dialog.findViewById(R.id.main_title_layout)).setBackgroundColor(color);
        return dialog;
    }

    /** Asks for the SD card root (request 4010) before the document routes can run. */
    public final void refreshFolder(String path) {
        // Shown only when not already up, so repeated failures do not stack dialogs; a null dialog
        // skips the request.
        if (this.sdCardPermissionDialog != null && !this.sdCardPermissionDialog.isShowing()) {
            // permissionDialog is switched first so the buttons that close permissionDialog close
            // this dialog; its dismiss listener switches it back.
            this.permissionDialog = this.sdCardPermissionDialog;
            this.sdCardPermissionDialog.show();
        }
    }

    /** Called from FileTask's worker thread when the SD card's document is missing. */
    public final void requestSdCardAccess(String path) {
        // Called from a worker thread, while dialogs have to be shown from the main thread, hence
        // runOnUiThread; requestFolderAccess below works the same way.
        runOnUiThread(() -> refreshFolder(path));
    }

    /** Called from RenameTask's worker thread when the folder's document is missing. */
    public final void requestFolderAccess(String path) {
        runOnUiThread(() -> refreshFolder(path));
    }

    /** The persisted grant of the album folder is there (API 30 on): rename through its document. */
    public final void onPermissionGranted() {
        this.newFolderName = this.enteredName;
        this.folderDocument = DocumentFile.fromTreeUri(this, this.grantedUri);
        // RenameTask mode 1 gets the current album path and the last name typed in the dialog.
        new RenameTask(this, this.currentPath, this.enteredName, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ------------------------------------------------------------------ rename and new folder

    /** The name dialog: renames the album (rename) or names a new destination folder. */
    public final void showNameDialog(boolean rename) {
        try {
            // isCreatingFolder is true for a rename; canCreateFolder holds the opposite.
            this.isCreatingFolder = rename;
            this.canCreateFolder = !rename;
            this.nameDialog = new Dialog(this);
            this.nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.nameDialog.setContentView(R.layout.album_name_dialog);
            this.nameDialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels / 1.1f), ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout) this.nameDialog.findViewById(R.id.main_title_layout)).setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.themeColorIndex]));
            ((TextView) this.nameDialog.findViewById(R.id.title)).setText(rename ? "Rename album" : "Create New Folder");
            this.renameEditText = this.nameDialog.findViewById(R.id.name_edit_text);
            // Reset before the text is set, so a name left from an earlier dialog is not used.
            this.enteredName = null;
            // The watcher is attached before setText, so the prefilled text below already passes
            // through onNameEntered: a rename starts with the current name as enteredName, a new
            // folder with null.
            this.renameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onNameEntered(s.toString());
                }
            });
            this.renameEditText.setText(rename ? this.folderName : "");
            // Editor actions go to KeyboardHideListener mode 3.
            this.renameEditText.setOnEditorActionListener(new KeyboardHideListener(this, 3));
            MaterialButton positive = this.nameDialog.findViewById(R.id.button_positive);
            positive.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.themeColorIndex]));
            // OK and Cancel go to RenameFolderClickListener modes 0 and 1 with this dialog;
            // cancelling by Back goes to DialogCancelListener mode 2.
            positive.setOnClickListener(new RenameFolderClickListener(this, this.nameDialog, 0));
            ((MaterialButton) this.nameDialog.findViewById(R.id.button_negative)).setOnClickListener(new RenameFolderClickListener(this, this.nameDialog, 1));
            this.nameDialog.setOnCancelListener(new DialogCancelListener(this, 2));
            this.isDialogOpen = true;
            this.nameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The name the user typed; a new folder lies at the root of the internal storage. */
    public final void onNameEntered(String name) {
        // Blank or all-space text gives null; other text is trimmed. Example: "  Trip " gives
        // "Trip".
        this.enteredName = name.trim().length() > 0 ? name.trim() : null;
        this.newFolderName = this.enteredName;
        // For a new folder each keystroke recomputes the destination directly under the external
        // storage root: "Trip" gives <root>/Trip.
        if (!this.isCreatingFolder && this.enteredName != null) {
            this.newFolderPath = this.destinationPath = new File(Environment.getExternalStorageDirectory(), this.enteredName).getPath();
        }
    }

    /** After RenameTask renamed the album's folder with file access. */
    public static void onFolderRenamed(ImageDisplayActivity activity, String oldPath, String newName) {
        // Both rename routes end in applyRename.
        activity.applyRename(oldPath, newName);
    }

    /** After RenameTask renamed the album's folder through its document. */
    public static void onDocumentFolderRenamed(ImageDisplayActivity activity, String oldPath, String newName) {
        activity.applyRename(oldPath, newName);
    }

    public final void applyRename(String oldPath, String newName) {
        try {
            // The new folder sits beside the old one; if it is not a directory the rename is
            // reported as failed and nothing changes.
            File renamed = new File(new File(oldPath).getParentFile(), newName);
            if (!renamed.isDirectory()) {
                Toast.makeText(this, "Folder not renamed", Toast.LENGTH_SHORT).show();
                return;
            }
            String newPath = renamed.getAbsolutePath();
            for (Object item : this.allPictures) {
                PicturePOJO picture = (PicturePOJO) item;
                // The trailing slash keeps a sibling such as /x/Cam2 from matching when /x/Cam is
                // renamed. Example: old /x/Cam and new name Trip turn /x/Cam/1.jpg into
                // /x/Trip/1.jpg.
                if (picture.picturePath.startsWith(oldPath + "/")) {
                    picture.picturePath = newPath + picture.picturePath.substring(oldPath.length());
                }
            }
            this.isFolderRenamed = true;
            this.dataUpdated = true;
            // renameFolderPath and isFolderRenamed go to the main screen with the result.
            this.renameFolderPath = newPath;
            // selectedFolderPath keeps the path the album was opened with, the main screen's key.
            this.folderPath = this.currentPath = newPath;
            this.currentFolder = renamed;
            this.folderName = this.title = this.albumName = this.currentAlbum = this.oldFolderName = newName;
            this.isCreatingFolder = false;
            this.toolbar.setTitle(this.title);
            Toast.makeText(this, "Folder renamed", Toast.LENGTH_SHORT).show();
            // The reload reads the renamed folder, since folderPath now points at it.
            reloadAlbum();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ vault

    /** Moving into the vault needs the PIN: it is created first, or entered. */
    public final void startVaultMove() {
        if (!checkSelection()) {
            return;
        }
        Intent intent;
        // Without a saved "password", SetLockForPrivacyActivity creates a PIN and returns under
        // 107; otherwise LockScreenActivity checks it and returns under 106.
        if (this.preferences.getString("password", null) == null) {
            intent = new Intent(this, SetLockForPrivacyActivity.class);
            intent.putExtra("isForChangePassword", false);
            intent.putExtra("fromContent", true);
            startActivityForResult(intent, REQUEST_VAULT_SET_PIN);
        } else {
            intent = new Intent(this, LockScreenActivity.class);
            intent.putExtra("foldersTab", this.tabPosition);
            intent.putExtra("fromContent", true);
            // As for the editor, the lock screen only checks the PIN and returns.
            intent.putExtra("editActivity", true);
            startActivityForResult(intent, REQUEST_VAULT_PIN);
        }
    }

    /**
     * The confirm dialog of the vault move; it also shows the move's progress (VaultMoveTask) and is
     * closed when the move is done (UiActionRunnable).
     */
    public final void showVaultDialog() {
        try {
            // From API 30 the helpers and database files are prepared before the dialog, since
            // moveToVaultScoped uses them.
            if (Build.VERSION.SDK_INT >= 30) {
                setupPrivateStorage();
            }
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.move_to_vault), getString(R.string.move),
                    getString(this.mediaType == 0 ? R.string.vault_images_confirmation_message_in : R.string.vault_videos_confirmation_message_in));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            // The dialog's callback is ImageDisplayCallback mode 0 for pictures, mode 3 for
            // videos.
            dialog.callback = new ImageDisplayCallback(this, this.mediaType == 0 ? 0 : 3);
            // Stored under five names; this replaces whatever progress dialog was held before.
            this.progressDialog = this.actionDialog = this.selectedAction = this.vaultDialog = this.moveToVaultDialog = dialog;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The database copies and the favourite marks the vault move writes (API 30 on). */
    public final void setupPrivateStorage() {
        try {
            // Each helper is created, and its asset database copied, once per screen instance.
            if (this.imagesDbHelper == null) {
                this.imagesDbHelper = new PrivacyDbHelper(this, 0, "images_db");
                this.imagesDbHelper.copyAssetDatabase();
            }
            if (this.videosDbHelper == null) {
                this.videosDbHelper = new PrivacyDbHelper(this, 2, "videos_db");
                this.videosDbHelper.copyAssetDatabase();
            }
            // The key path depends on mediaType and is the folder key moveToVaultScoped uses for
            // that type.
            String key = this.mediaType == 0 ? "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db" : "DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db";
            // Environment.DIRECTORY_DOCUMENTS is a directory name, not a path, so this is a
            // relative path below Documents.
            this.documentsDbFile = new File(Environment.DIRECTORY_DOCUMENTS, getString(R.string.app_name) + "/DoNotRemoveFolder/" + key);
            this.privateDbFile = new File(getExternalFilesDir(null).getAbsolutePath() + (this.mediaType == 0 ? "/privacy_images/images_db" : "/privacy_videos/videos_db"));
            // Favourites are reread so the vault rows get current favourite marks.
            loadFavouritePaths();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The vault file name: the current milliseconds and the file name without its dots. */
    public static String vaultName(String path) {
        // Split on literal dots; Pattern.quote keeps "." from meaning any character.
        String[] parts = new File(path).getName().split(Pattern.quote("."));
        StringBuilder builder = new StringBuilder();
        // All parts but the last are joined without dots, so the extension is dropped. Example:
        // "a.b.jpg" gives "<millis>ab"; a name without a dot gives just "<millis>".
        for (int i = 0; i < parts.length - 1; i++) {
            builder.append(parts[i]);
        }
        return System.currentTimeMillis() + "" + builder;
    }

    /** Fills the vault row of one item: its vault file, type, name, folder and favourite mark. */
    public final void describeVaultItem(PicturePOJO item, String outputPath) {
        File source = new File(item.picturePath);
        item.outputPath = outputPath;
        // The type comes from the extension of the full path; an unknown extension leaves mimeType
        // null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(item.picturePath);
        item.mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
        item.cropSourcePath = source.getName();
        item.folderName = source.getParentFile().getName();
        item.folderPathAndroidQ = source.getParent();
        // Time and size are read from the source, so this has to run while the source still
        // exists.
        item.dateTaken = source.lastModified();
        item.size = source.length();
        item.exifOrientation = this.favouritePaths.contains(item.picturePath) ? 1 : -1;
    }

    /** Moves one picture into the Documents vault (API 30 on) and removes it from the album's folder. */
    public final void moveImageToVault(ImageDisplayActivity activity, PicturePOJO item) {
        // Each media type passes its own folder key and database helper to moveToVaultScoped.
        moveToVaultScoped(item, "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images", this.imagesDbHelper);
    }

    /** Moves one video into the Documents vault (API 30 on). */
    public final void moveVideoToVault(ImageDisplayActivity activity, PicturePOJO item) {
        moveToVaultScoped(item, "DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos", this.videosDbHelper);
    }

    public final void moveToVaultScoped(PicturePOJO item, String folder, PrivacyDbHelper database) {
        try {
            // A relative path: Documents/<app name>/DoNotRemoveFolder/<folder key>.
            File relativeFolder = new File(Environment.DIRECTORY_DOCUMENTS + "/" + getString(R.string.app_name) + "/DoNotRemoveFolder/" + folder);
            File outputFile = new File(relativeFolder, vaultName(item.picturePath));
            // The same place as an absolute path under the external storage root; this is what the
            // item records as outputPath.
            File vaultFile = new File(Environment.getExternalStorageDirectory(), outputFile.getPath());
            File source = new File(item.picturePath);
            // Described before the copy and delete, while the source's time and size are still
            // readable.
            describeVaultItem(item, vaultFile.getAbsolutePath());
            // The copy goes through the media store, so the vault file is the app's own.
            Uri vaultUri = d_2.r(this, source, outputFile);
            // When d_2.r returns null, the vault file is written directly with file access.
            if (vaultUri == null) {
                vaultFile.getParentFile().mkdirs();
                copyFileToFile(source, vaultFile);
            }
            // Stores the Uri as text; after a direct copy String.valueOf gives the string "null".
            item.originalPath = String.valueOf(vaultUri);
            // If the source cannot be deleted, the vault copy is removed again, by Uri or by file,
            // and no row is written.
            if (!deleteScoped(this, source)) {
                if (vaultUri != null) {
                    getContentResolver().delete(vaultUri, null, null);
                } else {
                    vaultFile.delete();
                }
                return;
            }
            // The row is written only after the source is gone.
            database.insertRecord(item);
            // The database copy in Documents follows every change.
            d_2.r(this, this.privateDbFile, this.documentsDbFile);
            // The flags tell the main screen that this media type's vault changed.
            this.deletedList.add(item.picturePath);
            if (this.mediaType == 0) {
                this.isEncryptionImages = true;
            } else {
                this.isEncryptionVideos = true;
            }
            this.dataUpdated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Moves one picture or video into the hidden vault below API 30. */
    public final void moveToVaultLegacy(ImageDisplayActivity activity, PicturePOJO item) {
        try {
            // The vault lies in a dot folder under the external storage root, with a folder key
            // per media type.
            String vault = Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/DoNotRemoveFolder"
                    + (this.mediaType == 0 ? "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images" : "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos");
            File source = new File(item.picturePath);
            File target = new File(vault + "/" + vaultName(item.picturePath));
            target.getParentFile().mkdirs();
            // Described before renameTo, since after a move the source path no longer yields its
            // time and size.
            describeVaultItem(item, target.getAbsolutePath());
            // renameTo can fail, for example across filesystems; then the file is copied and the
            // source deleted, and a failed delete removes the copy and ends the move.
            if (!source.renameTo(target)) {
                copyFileToFile(source, target);
                if (!deleteLegacy(this, source)) {
                    target.delete();
                    return;
                }
            }
            // The media store row of the old path is removed on both routes.
            removeFromMediaStore(source);
            if (this.mediaType == 0) {
                this.imagesDatabase.insertImage(item);
                this.isEncryptionImages = true;
            } else {
                this.videosDatabase.insertVideo(item);
                this.isEncryptionVideos = true;
            }
            this.deletedList.add(item.picturePath);
            this.dataUpdated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ results

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_ID) {
                // Back from a viewer: take over its changes and reload.
                if (resultCode == RESULT_OK && data != null) {
                    addAll(this.deletedList, data, "deletedList");
                    addAll(this.copyList, data, "copyList");
                    addAll(this.targetFolderPathList, data, "targetFolderPathList");
                    addAll(this.newFolderList, data, "newFolderList");
                    this.isEncryptionImages |= data.getBooleanExtra("isEncryptionImages", false);
                    this.isEncryptionVideos |= data.getBooleanExtra("isEncryptionVideos", false);
                    this.dataUpdated = true;
                }
                // The album is reloaded on each return from a viewer, also when it was cancelled.
                reloadAlbum();
            } else if (requestCode == REQUEST_VAULT_PIN || requestCode == REQUEST_VAULT_SET_PIN) {
                if (resultCode == RESULT_OK) {
                    showVaultDialog();
                }
            } else if (requestCode == REQUEST_LOCK_SCREEN || requestCode == REQUEST_SET_LOCK) {
                if (resultCode == RESULT_OK && data != null) {
                    this.isEncryptionImages |= data.getBooleanExtra("isEncryptionImages", false);
                    this.isEncryptionVideos |= data.getBooleanExtra("isEncryptionVideos", false);
                }
                reloadAlbum();
            } else if (requestCode == REQUEST_TREE_ACCESS || requestCode == REQUEST_FOLDER_ACCESS) {
                // A tree pick counts only with RESULT_OK and a Uri.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    onTreeGranted(data.getData());
                }
            } else if (requestCode == REQUEST_WRITE_ACCESS) {
                if (resultCode == RESULT_OK) {
                    // Consent covers the waiting Uris, so the list is cleared; the user repeats
                    // the action.
                    this.pendingUris.clear();
                    Toast.makeText(this, "Access granted, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addAll(ArrayList list, Intent data, String key) {
        // A missing extra, or one that is not a List, adds nothing; items already in the list are
        // skipped. Example: list [a] and extra [a, b] give [a, b].
        Object extra = data.getSerializableExtra(key);
        if (extra instanceof List) {
            for (Object item : (List) extra) {
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
        }
    }

    /** A folder tree was picked: keep the grant and go on with what waited for it. */
    public final void onTreeGranted(Uri uri) {
        // The grant is persisted for read and write, so it outlives this process and hasTreeAccess
        // finds it in a later onCreate.
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String path = d_2.X(this, uri);
        // A Uri for which d_2.X gives no path stops here; the grant is kept.
        if (path == null) {
            return;
        }
        this.folderAccessGranted = true;
        // A grant of ROOT_PATH or the SD card path enables the document routes; the user repeats
        // the action.
        if (path.equals(GalleryFoldersActivity.ROOT_PATH) || path.equals(GalleryFoldersActivity.sdCardPath)) {
            this.useRenameTask = true;
            Toast.makeText(this, "Access granted, please try again", Toast.LENGTH_SHORT).show();
        } else if (this.isCreatingFolder && path.equals(this.currentPath)) {
            this.grantedUri = uri;
            onPermissionGranted();
        } else if (this.binSelection.size() > 0 && path.equals(this.pendingFolderPath)) {
            // The Undo that waited for this folder goes on.
            new FileTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Any other folder is rejected, naming the folder that was expected.
            Toast.makeText(this, "Select correct folder   " + (this.pendingFolderPath != null ? this.pendingFolderPath : this.selectedFolderPath), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // A chooser fragment on the back stack closes first, then the search, then the
            // selection; only after those does the screen finish with its result.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
                return;
            }
            if (this.listMode == 1) {
                closeSearch();
                return;
            }
            if (this.selectionMode) {
                clearSelection();
                return;
            }
            finishWithResult();
        } catch (Exception e) {
            // If a step throws, the default Back still runs.
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /** Hands the change lists to the main screen and closes. */
    public final void finishWithResult() {
        // A path deleted and then restored by Undo is no deletion.
        for (int i = this.deletedList.size() - 1; i >= 0; i--) {
            // Example: a path binned and then restored by Undo exists again and is dropped from
            // deletedList.
            if (new File((String) this.deletedList.get(i)).exists()) {
                this.deletedList.remove(i);
            }
        }
        Intent intent = new Intent();
        // Any of the four change flags marks the data as updated.
        intent.putExtra("isDataUpdated", this.dataUpdated || this.filesChanged || this.imagesChanged || this.videosChanged);
        intent.putExtra("activityFinished", false);
        // The current path, after any rename; selectedFolderPath stays the path the album was
        // opened with.
        intent.putExtra("folderPath", this.folderPath);
        intent.putExtra("targetFolderPathList", this.targetFolderPathList);
        intent.putExtra("newFolderList", this.newFolderList);
        intent.putExtra("deletedList", this.deletedList);
        intent.putExtra("copyList", this.copyList);
        intent.putExtra("imagePathAddedPathsList", this.imagePathAddedPathsList);
        intent.putExtra("isFolderRenamed", this.isFolderRenamed);
        intent.putExtra("renameFolderPath", this.renameFolderPath);
        intent.putExtra("selectedFolderPath", this.selectedFolderPath);
        intent.putExtra("renamedPathsList", this.renamedPathsList);
        intent.putExtra("oldPathsList", this.oldPathsList);
        intent.putExtra("isFileRenamed", this.isFileRenamed);
        intent.putExtra("isEncryptionImages", this.isEncryptionImages);
        intent.putExtra("isEncryptionVideos", this.isEncryptionVideos);
        // Always RESULT_OK, also when nothing changed; isDataUpdated is then false.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same keys as the intent extras.
        bundle.putString("folderPath", this.folderPath);
        bundle.putString("folderName", this.folderName);
    }

    // ------------------------------------------------------------------ layout managers

    /** Vertical list that logs, instead of crashing on, an inconsistent adapter during layout. */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager() {
            super(ImageDisplayActivity.this, RecyclerView.VERTICAL, false);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // An IndexOutOfBoundsException during layout is logged and that layout pass is
                // skipped.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /** Grid variant of the layout manager above. */
    public class WrapContentGridLayoutManager extends GridLayoutManager {
        public WrapContentGridLayoutManager(int spanCount) {
            super(ImageDisplayActivity.this, spanCount);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // Same guard as the list variant: the exception is logged and the pass skipped.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }
}
