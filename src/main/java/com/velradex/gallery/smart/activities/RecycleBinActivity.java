/*
 * Runs the recycle-bin screen: it lists trashed pictures and videos, lets the user pick items, and
 * then deletes them or restores them. A long press starts selection mode. After that, each tap
 * toggles an item in `selectedPaths` together with its `selected` and `cropped` flags in
 * `pictures`, and a tap outside selection mode opens the full-screen viewer. Deleting goes through
 * `deleteSelected`, which removes files from disk or through the document tree, drops their
 * records from `storageHelper` and takes them out of `pictures`. Restoring first needs the user to
 * pick the folder tree for `folderPath` (request 300), then runs `RecycleBinRestoreTask` on the
 * selected items. `onCreate` must run first, because it sets up the preferences, database, views
 * and adapters that every other method reads.
 */
package com.velradex.gallery.smart.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.State;
import androidx.recyclerview.widget.p0_2;
import androidx.recyclerview.widget.RecyclerView.Recycler;

import com.bumptech.glide.c_2;
import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import app.common.DialogOwner;
import listeners.FolderListener;

import listeners.LayoutListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.privacy.TrashDatabase;

import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;

import app.gallery.ui2.BaseHost;
import app.gallery.ui2.ClickActionListener;
import app.gallery.ui2.DialogDismissClickListener;
import app.gallery.ui2.DialogRunnable;
import app.gallery.ui2.RecycleBinClickListener;
import app.gallery.ui2.RecycleBinRestoreTask;

import app.adapter.FolderAdapter;

import selection.GalleryAdapter;
import selection.GridSpanConfig;

import androidx.documentfile.provider.DocumentFile;

/**
 * Receives item and folder callbacks through `FolderListener`; of these, only the item callbacks
 * do anything on this screen.
 */
public class RecycleBinActivity extends DialogOwner implements FolderListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Built by `showLoadingDialog` and kept in this field so the dialog can still be reached after
     * that method returns.
     */
    public Dialog progressDialog;
    /**
     * Document for the parent folder of the SD card path being deleted; `deleteSelected` reassigns
     * it for each such path.
     */
    public DocumentFile targetFolder;
    public int currentPosition;
    /**
     * Set from the viewer's result; when true, leaving the screen finishes with RESULT_OK instead
     * of a plain back.
     */
    public boolean restored;
    public TextView noFilesText;
    public BottomNavigationView bottomNavigation;
    /**
     * Public Pictures, DCIM and Movies folders under external storage; they are only assigned on
     * API 30 and above and stay null below that.
     */
    public File picturesDir;
    public File dcimDir;
    /**
     * Tree document for the folder the user picked; it is only built when that folder's path
     * equals `folderPath`.
     */
    public DocumentFile pickedDocument;
    public Uri pickedUri;
    /**
     * Folder the restore needs access to; it is shown in both permission dialogs and compared with
     * the path of the picked tree.
     */
    public String folderPath;
    public File moviesDir;
    /**
     * Restore task for the selected items; it starts once the matching folder tree has been
     * picked.
     */
    public RecycleBinRestoreTask moveTask;
    public Dialog reselectDialog;
    public TextView subTitle2;
    public LinearLayout progressBarLayout;
    public RecyclerView recyclerView;
    public SharedPreferences prefs;
    /**
     * Index into `MediaUtils.materialColors`, read from the `color_pos` preference; it colors the
     * toolbar, progress bar, dialogs and task description.
     */
    public int colorPos;
    public Toolbar toolbar;
    public FolderAdapter binAdapter;
    /**
     * Grid column count, taken from saved state or from the `spanCount` preference (default 3),
     * and saved again in `onSaveInstanceState`.
     */
    public int spanCount;
    /**
     * Layout type, taken from saved state or from the `viewType` preference (default "Grid").
     */
    public String viewType;
    public TrashDatabase storageHelper;
    public GalleryAdapter selectionAdapter;
    public CheckBox selectAllCheckBox;
    /**
     * True while items are being picked; it turns taps into selection toggles and the home icon
     * into a close icon.
     */
    public boolean selectionMode;
    /**
     * Chooses the loading dialog text: the delete message when true, the restoring message when
     * false.
     */
    public boolean deleteMode;
    /**
     * Bin items on screen; the code matches and removes entries by their `outputPath`.
     */
    public List<PicturePOJO> pictures = new ArrayList<>();
    /**
     * Fixed at 1 by the constructor and passed on as the mode of the grid span config.
     */
    public final int layoutType;
    /**
     * `outputPath` values of the selected items, kept in step with the `selected` and `cropped`
     * flags on entries in `pictures`.
     */
    public ArrayList<String> selectedPaths;
    public ArrayList<PicturePOJO> imagePaths;
    /**
     * Distinct `picturePath` values from both saved lists; this list is final and never cleared
     * here, so each later load only adds paths it does not already hold.
     */
    public final ArrayList<String> pathList;
    public ArrayList<PicturePOJO> videoPaths;
    // Lift of this screen's toasts above the bottom bar, in pixels (its height, set by LayoutListener 9).
    public int selectedCount;

    /**
     * Starts every list empty so none of them is null before `onCreate` runs.
     */
    public RecycleBinActivity() {
        selectedPaths = new ArrayList<>();
        imagePaths = new ArrayList<>();
        pathList = new ArrayList<>();
        videoPaths = new ArrayList<>();
        layoutType = 1;
    }

    // Copies the file into the folder unless a file with that name is already there.
    public static void copyFileToFolder(RecycleBinActivity activity, File sourceFile, String fileName, File destFolder) {
        try {
            // Missing parent folders are created first; if that fails, opening the output stream
            // throws and the catch prints it.
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            File destFile = new File(destFolder, fileName);
            // A file that already has this name is never overwritten, so copying the same name
            // twice keeps the first file.
            if (destFile.exists()) {
                return;
            }
            // Try-with-resources closes both channels; the new path is then passed to
            // `MediaScanner`.
            try (FileChannel destination = new FileOutputStream(destFile).getChannel();
                 FileChannel source = new FileInputStream(sourceFile).getChannel()) {
                MediaUtils.transferAll(source, destination);
                source.close();
                new MediaScanner(activity, destFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each path in `selectedPaths`, drops its record from `storageHelper` and removes it
     * from `pictures`. For each path, `file` ends up as the index of the last matching entry, or
     * -1 if none matched, and only that one entry is removed from the list.
     */
    public static void deleteSelected(RecycleBinActivity activity) {
        try {
            if (activity.selectedPaths.size() > 0) {
                int file = -1;
                for (int i = 0; i < activity.selectedPaths.size(); i++) {
                    file = -1;
                    // Files below this path are deleted through the document tree
                    if (GalleryFoldersActivity.sdCardPath != null && activity.selectedPaths.get(i).startsWith(GalleryFoldersActivity.sdCardPath)) {
                        // The parent folder is turned into a `DocumentFile` so the file can be
                        // looked up by name inside it.
                        File path = new File(activity.selectedPaths.get(i)).getParentFile();
                        activity.targetFolder = c_2.r(activity.getApplicationContext(), path);
                        for (int j = 0; j < activity.pictures.size(); j++) {
                            PicturePOJO media = activity.pictures.get(j);
                            if (media.outputPath.equals(activity.selectedPaths.get(i))) {
                                activity.storageHelper.remove(media);
                                file = j;
                            }
                        }
                        File spOrgFolder = new File(activity.selectedPaths.get(i));
                        DocumentFile docFile = activity.targetFolder.findFile(spOrgFolder.getName());
                        // If the name is not found, this throws and the outer catch ends the whole
                        // loop, so later selected paths are not processed.
                        Objects.requireNonNull(docFile);
                        docFile.delete();
                    } else {
                        for (int j = 0; j < activity.pictures.size(); j++) {
                            PicturePOJO media = activity.pictures.get(j);
                            if (media.outputPath.equals(activity.selectedPaths.get(i))) {
                                activity.storageHelper.remove(media);
                                file = j;
                            }
                        }
                        File spOrgFile = new File(activity.selectedPaths.get(i));
                        // The delete only runs if the file exists; its record and list entry are
                        // dropped either way.
                        if (spOrgFile.exists()) {
                            spOrgFile.delete();
                        }
                    }
                    // Each path is passed to `MediaScanner` whether or not a file was deleted.
                    new MediaScanner(activity, activity.selectedPaths.get(i));
                    // Removing by index only after the inner loop keeps the indexes it compared
                    // stable. For example, with a match at index 2, entry 2 is removed once, after
                    // the scan.
                    if (file >= 0) {
                        activity.pictures.remove(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog that the user cannot cancel; it is skipped while the activity is
     * finishing.
     */
    public static void showLoadingDialog(RecycleBinActivity activity) {
        try {
            activity.progressDialog = new Dialog(activity);
            activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = Objects.requireNonNull(layoutInflater).inflate(R.layout.loading_dialog, null);
            activity.progressDialog.setContentView(dialogLayout);
            activity.progressDialog.setCancelable(false);
            TextView progressStatus = dialogLayout.findViewById(R.id.loading_text_view);
            if (activity.deleteMode) {
                progressStatus.setText(R.string.delete_files);
            } else {
                progressStatus.setText(R.string.restoring);
            }
            if (!activity.isFinishing()) {
                activity.progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for access to `folderPath` in a full-width dialog tinted by `colorPos`, with the folder
     * in bold and the help button hidden. The positive button goes to `ClickActionListener` 5 and
     * the negative one to `DialogDismissClickListener` 11, and the dialog is passed to
     * `runOnUiThread` wrapped in `DialogRunnable` 14.
     */
    public static void showPermissionDialog(RecycleBinActivity activity) {
        try {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.folder_permission_dialog_above29);
            // Screen width in pixels, so the dialog spans the display.
            int dimension = activity.getResources().getDisplayMetrics().widthPixels;
            Objects.requireNonNull(dialog.getWindow()).setLayout(dimension, WindowManager.LayoutParams.WRAP_CONTENT);
            MaterialButton reSelectInfo = dialog.findViewById(R.id.button_positive);
            TextView subTitle1 = dialog.findViewById(R.id.title_folder);
            String permission = "To move images/videos. We need access to this folder (" + activity.folderPath
                    + ").Please allow the permission on selecting this folder ";
            SpannableString title = new SpannableString(permission);
            MediaUtils.applyBoldSpan(title, "(" + activity.folderPath + ")");
            subTitle1.setText(title);
            reSelectInfo.setBackgroundColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
            ((FrameLayout) dialog.findViewById(R.id.main_title_layout)).setBackgroundColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
            MaterialButton negativeButton = dialog.findViewById(R.id.button_negative);
            MaterialButton helpButton = dialog.findViewById(R.id.button_help);
            negativeButton.setTextColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPos]));
            helpButton.setVisibility(View.INVISIBLE);
            negativeButton.setOnClickListener(new DialogDismissClickListener(dialog, 11));
            reSelectInfo.setOnClickListener(new ClickActionListener(5, activity, dialog));
            activity.runOnUiThread(new DialogRunnable(dialog, 14));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies `primaryPath` into a new document named `title` inside `targetFolder`, writing
     * through the content resolver. `targetPath` is only created as a filesystem folder; the bytes
     * go to the document, not to a File under it.
     */
    public final void copyToDocument(String primaryPath, String title, String targetPath, DocumentFile targetFolder) {
        try {
            File newPath = new File(targetPath);
            if (!newPath.exists()) {
                newPath.mkdirs();
            }
            try (InputStream in = new FileInputStream(primaryPath)) {
                // `createFile` returns null when it fails, and `requireNonNull` below turns that
                // into an exception, which is rethrown.
                DocumentFile newFile = targetFolder.createFile("*/*", title);
                ContentResolver resolver = this.getApplicationContext().getContentResolver();
                Objects.requireNonNull(newFile);
                try (OutputStream outputStream = resolver.openOutputStream(newFile.getUri())) {
                    // Reads in 1024-byte chunks until `read` returns -1, writing only `len` bytes
                    // each time, so a short last chunk adds no padding.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        Objects.requireNonNull(outputStream).write(buf, 0, len);
                    }
                    in.close();
                    Objects.requireNonNull(outputStream).flush();
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The caller's catch then keeps the item in the bin.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clears each item flagged `cropped` and notifies the adapter for each changed row. It then
     * leaves selection mode, unchecks select-all and brings back the back arrow.
     */
    public final void clearSelection() {
        try {
            for (int i = 0; i < this.pictures.size(); i++) {
                if (this.pictures.get(i).cropped) {
                    this.pictures.get(i).cropped = false;
                    this.pictures.get(i).selected = false;
                    this.binAdapter.notifyItemChanged(i);
                }
            }
            this.binAdapter.setSelectionMode(false);
            this.binAdapter.j();
            this.selectAllCheckBox.setChecked(false);
            // The path list is emptied after the flags are cleared, so the list and the item flags
            // agree again.
            this.selectedPaths.clear();
            this.selectionMode = false;
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds `imagePaths` and `videoPaths` from JSON stored under the PIC and VIDEO preference
     * keys, using the list type from `BaseHost`. Each distinct `picturePath` is appended to
     * `pathList`: if PIC holds two items with path a and VIDEO holds one with path a, `pathList`
     * gains a only once.
     */
    public final void loadBinItems() {
        try {
            this.imagePaths.clear();
            Gson jsonUtil = new Gson();
            String imagesList = this.prefs.getString("PIC", null);

            // If the key is missing, the list just cleared stays empty.
            if (imagesList != null) {
                // JSON null gives a null list, which the check below allows. Malformed JSON throws
                // `JsonSyntaxException`, which skips the rest, video list included.
                this.imagePaths = (ArrayList<PicturePOJO>) jsonUtil.fromJson(imagesList, new BaseHost().getType());
            }
            if (this.imagePaths != null && this.imagePaths.size() > 0) {
                for (int i = 0; i < this.imagePaths.size(); i++) {
                    PicturePOJO pictures = this.imagePaths.get(i);
                    if (!this.pathList.contains(pictures.picturePath)) {
                        this.pathList.add(pictures.picturePath);
                    }
                }
            }
            this.videoPaths.clear();
            jsonUtil = new Gson();
            String videosList = this.prefs.getString("VIDEO", null);
            if (videosList != null) {
                this.videoPaths = (ArrayList<PicturePOJO>) jsonUtil.fromJson(videosList, new BaseHost().getType());
            }
            if (this.videoPaths != null && this.videoPaths.size() > 0) {
                for (int i = 0; i < this.videoPaths.size(); i++) {
                    PicturePOJO pictures = this.videoPaths.get(i);
                    if (!this.pathList.contains(pictures.picturePath)) {
                        this.pathList.add(pictures.picturePath);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onItemLongClick(int position) {
        try {
            if (!selectionMode) {
                this.selectionMode = true;
                this.toolbar.setTitle("0 Selected");
                setSupportActionBar(this.toolbar);
                ActionBar actionBar = getSupportActionBar();
                Objects.requireNonNull(actionBar);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                this.binAdapter.setSelectionMode(this.selectionMode);
                this.selectedPaths.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the setup above failed, passing the pressed position to the drag-selection
        // adapter.
        this.selectionAdapter.startSelection(position);
    }

    @Override
    public final void onItemClick(int position, List<PicturePOJO> pictureList) {
        try {
            PicturePOJO pictures = pictureList.get(position);
            if (this.selectionMode) {
                if (this.selectedPaths.contains(pictures.outputPath)) {
                    this.pictures.get(position).selected = false;
                    this.pictures.get(position).cropped = false;
                    this.selectedPaths.remove(pictures.outputPath);
                    this.binAdapter.deselectItem(position);
                    this.selectAllCheckBox.setChecked(false);
                    this.toolbar.setTitle(this.selectedPaths.size() + " Selected");
                    // Deselecting the last item leaves selection mode; the empty title set first
                    // is replaced by RecycleBin after `clearSelection`.
                    if (this.selectedPaths.size() == 0) {
                        this.toolbar.setTitle("");
                        clearSelection();
                        this.toolbar.setTitle("RecycleBin");
                    }
                } else {
                    this.selectedPaths.add(pictures.outputPath);
                    this.binAdapter.selectItem(position);
                    this.pictures.get(position).selected = true;
                    this.pictures.get(position).cropped = true;
                    // With 3 items listed, selecting the third makes the title "3 Selected" and
                    // checks the select-all box.
                    if (this.selectedPaths.size() == pictureList.size()) {
                        this.selectAllCheckBox.setChecked(true);
                    }
                    this.toolbar.setTitle(this.selectedPaths.size() + " Selected");
                }
            } else {
                Intent i = new Intent(this, FullScreenBinFilesActivity.class);
                i.putExtra("VideoPosition", position);
                // Request code 200 sends the viewer's lists of restored and deleted paths back to
                // `onActivityResult`.
                startActivityForResult(i, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both folder callbacks are required by `FolderListener` but do nothing on this screen.
     */
    @Override
    public final void onFolderClick(int position, String srcPath, String dstPath) {
    }

    @Override
    public final void onFolderLongClick(int position, String srcPath, String dstPath) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The restored list is only read when `isRestored` is true; `deletedList` is checked
            // for null before use.
            this.restored = data.getBooleanExtra("isRestored", false);
            ArrayList<String> restoredList = data.getStringArrayListExtra("updatedList");
            ArrayList<String> deletedList = data.getStringArrayListExtra("deletedList");
            if (this.restored) {
                for (int i = 0; i < restoredList.size(); i++) {
                    for (int j = 0; j < this.pictures.size(); j++) {
                        if (this.pictures.get(j).outputPath.equals(restoredList.get(i))) {
                            this.pictures.remove(j);
                            this.binAdapter.notifyItemRemoved(j);
                        }
                    }
                }
            }

            if (deletedList != null && deletedList.size() > 0) {
                for (int i = 0; i < deletedList.size(); i++) {
                    for (int j = 0; j < this.pictures.size(); j++) {
                        if (this.pictures.get(j).outputPath.equals(deletedList.get(i))) {
                            this.pictures.remove(j);
                            this.binAdapter.notifyItemRemoved(j);
                        }
                    }
                }
            }
            // An empty bin hides the grid and the bottom bar and shows the no-files text;
            // otherwise the reverse.
            if (this.pictures.size() > 0) {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.noFilesText.setVisibility(View.GONE);
                this.bottomNavigation.setVisibility(View.VISIBLE);
            } else {
                this.recyclerView.setVisibility(View.GONE);
                this.noFilesText.setVisibility(View.VISIBLE);
                this.bottomNavigation.setVisibility(View.GONE);
            }
        } else if (requestCode == 300 && resultCode == RESULT_OK && data != null) {
            pickedUri = data.getData();
            if (pickedUri == null) return;

            // Taking persistable read and write permission keeps access to the tree after this
            // result is handled, including later runs of the app.
            getContentResolver().takePersistableUriPermission(pickedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            String pickedPath = d_2.X(this, pickedUri);
            // Only an exact match with `folderPath` starts the restore; a null path throws here.
            if (Objects.requireNonNull(pickedPath).equals(folderPath)) {
                pickedDocument = DocumentFile.fromTreeUri(getApplicationContext(), pickedUri);
                // Only items whose `selected` flag is set are passed to the restore task.
                ArrayList<PicturePOJO> filteredMedia = new ArrayList<>();
                for (int i = 0; i < pictures.size(); i++) {
                    PicturePOJO pictures = this.pictures.get(i);
                    if (pictures.selected) {
                        filteredMedia.add(pictures);
                    }
                }
                moveTask = new RecycleBinRestoreTask(this, filteredMedia);
                moveTask.execute();
            } else {
                // A different folder opens the reselect dialog, with the expected folder in the
                // first subtitle and the picked path in the second. Its buttons go to
                // `RecycleBinClickListener` 3 and 4.
                try {
                    this.reselectDialog = new Dialog(this);
                    this.reselectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.reselectDialog.setContentView(R.layout.folder_reselect_permission_dialog_above29);
                    this.reselectDialog.setCanceledOnTouchOutside(false);
                    this.reselectDialog.setCancelable(true);
                    int dimension = getResources().getDisplayMetrics().widthPixels;
                    Objects.requireNonNull(this.reselectDialog.getWindow()).setLayout(dimension, WindowManager.LayoutParams.WRAP_CONTENT);
                    MaterialButton reSelectInfo = reselectDialog.findViewById(R.id.reselect_button);
                    MaterialButton negativeButton = reselectDialog.findViewById(R.id.button_negative);
                    TextView subTitle1 = reselectDialog.findViewById(R.id.sub_title1);
                    this.subTitle2 = reselectDialog.findViewById(R.id.sub_title2);
                    reSelectInfo.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
                    negativeButton.setTextColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
                    ((FrameLayout) reselectDialog.findViewById(R.id.main_title_layout)).setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
                    subTitle1.setText(folderPath);
                    negativeButton.setOnClickListener(new RecycleBinClickListener(this, 3));
                    reSelectInfo.setOnClickListener(new RecycleBinClickListener(this, 4));
                    this.reselectDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                subTitle2.setText(pickedPath);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = f_2.o(this);
        int i = prefs.getInt("color_pos", 0);
        this.colorPos = i;
        d_2.L0(this, i);
        setContentView(R.layout.activity_recycle_bin);
        try {
            this.toolbar = findViewById(R.id.toolbar);
            this.recyclerView = findViewById(R.id.bin_recyclerView);
            this.progressBarLayout = findViewById(R.id.progress_bar_layout);
            ProgressBar progressBar = findViewById(R.id.progress_bar);
            this.noFilesText = findViewById(R.id.no_files);
            this.bottomNavigation = findViewById(R.id.bottom_navigation);
            selectAllCheckBox = findViewById(R.id.checkbox_all);
            FrameLayout selectAllButton = findViewById(R.id.select_all_bin_layout);
            FrameLayout restoreButton = findViewById(R.id.restore_selected_images_layout);
            FrameLayout deleteButton = findViewById(R.id.delete_images_layout);
            this.prefs = f_2.o(this);
            this.prefs.edit().apply();
            // Tints the spinner with the same theme color as the toolbar.
            DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), getResources().getColor(MediaUtils.materialColors[colorPos]));
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setItemViewCacheSize(20);
            this.toolbar.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
            this.toolbar.setTitle("");
            setSupportActionBar(this.toolbar);
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Transparent title text hides the toolbar title while the bar keeps its color.
            this.toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.transparent));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.prefs = f_2.o(RecycleBinActivity.this);
            this.storageHelper = new TrashDatabase(this);
            try {
                // If preparing the database fails, the error is printed and setup carries on.
                this.storageHelper.prepareDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The keys match `onSaveInstanceState`, so a recreated screen comes back in the same
            // selection mode with the same selected paths.
            if (savedInstanceState != null) {
                this.selectedPaths = savedInstanceState.getStringArrayList("selectedPicturesArrayList");
                this.viewType = savedInstanceState.getString("type");
                this.spanCount = savedInstanceState.getInt("spanCount");
                this.selectionMode = savedInstanceState.getBoolean("isLongClicked");
            } else {
                this.spanCount = this.prefs.getInt("spanCount", 3);
                this.viewType = this.prefs.getString("viewType", "Grid");
            }
            // `THREAD_POOL_EXECUTOR` runs the load task in parallel with other AsyncTasks instead
            // of in the default serial queue.
            new RecycleBinLoadTask(RecycleBinActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            this.bottomNavigation.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 9));
            this.progressBarLayout.setVisibility(View.GONE);

            loadBinItems();
            // The drag-selection adapter gets a span config built with 3, with its mode set to
            // `layoutType`, and then receives touches on the grid.
            GridSpanConfig gridSpanConfig = new GridSpanConfig(new p0_2(this, 3));
            gridSpanConfig.mode = this.layoutType;
            GalleryAdapter selectionAdapter = new GalleryAdapter();
            selectionAdapter.spanConfig = gridSpanConfig;
            this.selectionAdapter = selectionAdapter;
            this.recyclerView.addOnItemTouchListener(selectionAdapter);
            // `VERSION_CODES.R` is API 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                picturesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                dcimDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
                moviesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES);
            }
            selectAllButton.setOnClickListener(new RecycleBinClickListener(this, 0));
            restoreButton.setOnClickListener(new RecycleBinClickListener(this, 1));
            deleteButton.setOnClickListener(new RecycleBinClickListener(this, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                if (selectionMode) {
                    selectionMode = false;
                    this.toolbar.setTitle("RecycleBin");
                    for (int i = 0; i < this.pictures.size(); i++) {
                        if (this.pictures.get(i).cropped) {
                            this.pictures.get(i).cropped = false;
                            this.pictures.get(i).selected = false;
                            this.binAdapter.notifyItemChanged(i);
                        }
                    }
                    clearSelection();
                } else if (restored) {
                    // RESULT_OK with an empty intent is the only thing returned to the caller.
                    Intent resultIntent = new Intent();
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
    public final void onBackPressed() {
        if (selectionMode) {
            clearSelection();
            this.toolbar.setTitle("RecycleBin");
        } else if (restored) {
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reapplies the task description color each time the screen comes back to the front.
        MediaUtils.applyTaskDescription(RecycleBinActivity.this, colorPos);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putStringArrayList("selectedPicturesArrayList", this.selectedPaths);
            outState.putString("type", this.viewType);
            outState.putInt("spanCount", this.spanCount);
            outState.putBoolean("isLongClicked", this.selectionMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Layout manager that logs instead of crashing on inconsistent adapter updates.
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        /**
         * Lays items out vertically, in normal order.
         */
        public WrapContentLinearLayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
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
            return false;
        }
    }

    // Grid variant of the layout manager that logs instead of crashing on inconsistent adapter updates.
    public static class WrapContentGridLayoutManager extends GridLayoutManager {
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
            return false;
        }

        /**
         * `spanCount` sets the number of grid columns.
         */
        protected WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }
}
