/*
 * Lists the hidden video folders and decides how they can be loaded. onCreateView reads saved
 * state or preferences, hands the adapter and views to the activity, and on Android 11 and later
 * chooses among LoadVideosTask, BackgroundTask and a progress view from which old and new vault
 * files exist, the persisted tree grants and the stored move flag. The folder dialog and
 * onActivityResult share dialogPath and isReselectMode, and write static state on
 * PrivacyListActivity (treeUri, pickedFolderUri) and MediaUtils (flagE, flagF). onPause and
 * onResume hide and bring back a showing dialog without letting that dismissal close the screen.
 */
package com.velradex.gallery.smart.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;

import app.adapter.FolderAdapter2;
import app.folder.cache.GroupedPictureCache;
import app.gallery.ui.MarginDecoration;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BackgroundTask;
import app.privacy.PrivacyDbHelper;
import app.privacy2.PrivacyListener;
import app.privacy2.PrivacyVideosClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

/**
 * The Videos tab of PrivacyListActivity: the hidden video folders (GroupedPictureCache, FolderAdapter2
 * mode 1), the videos twin of PrivacyPicturesFragment. On Android 11 and later the vault folder
 * (Documents/Gallery Smart) is reached through a persisted tree grant: with the grant LoadVideosTask
 * runs, without it BackgroundTask (MODE_PRIVACY_VIDEOS) looks for the database and asks for the
 * folder through the permission dialog (request code 502).
 */
public class PrivacyVideosFragment extends Fragment {
    /**
     * Fallback index into MediaUtils.materialColors when "color_pos" has never been stored.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * dialogPath names the folder the permission dialog asks for, either oldGallerySmartFolder or
     * documentsAppDir; setupPermissionDialog and the cancel branch of onActivityResult compare
     * against both.
     */
    public String viewType, contentSortString, dialogPath;
    public PrivacyDbHelper videosDbHelper;
    public RecyclerView recyclerView;
    public FolderAdapter2 adapter;
    public TextView dialogTitleView, subTitle1, subTitle2, progressText;
    public TextView noDataView;
    public int spanCount, colorPos;
    // isReselectMode: the dialog asks for the vault folder (not the old one); isVideosRestoring: an
    // old-folder grant is waiting to be used for the migration.
    public boolean needsOldDataRestore, isFragPause, oldFolderSelected;
    /**
     * isDialogCancellable decides whether dismissing the permission dialog finishes the activity.
     */
    public boolean isDialogCancellable, isReselectMode, isVideosRestoring, moveOutVideos;
    /**
     * Set in onCreateView: the old vault at the storage root and, on Android 11 and later, the
     * video database inside the vault folder, whose existence steers which loader runs.
     */
    public File oldGallerySmartFolder, videosDbFile;
    /**
     * Rebuilt by each setupPermissionDialog call; onPause hides it and onResume shows it again.
     */
    public Dialog permissionDialog;
    public Dialog reselectDialog;
    public MaterialButton helpButton;
    public WrapContentLinearLayoutManager linearLayoutManager;
    public WrapContentGridLayoutManager gridLayoutManager;
    public Parcelable savedLayoutState;
    /**
     * The dialogs are built on it, and onResume reads its passwordScreenLayout.
     */
    public PrivacyListActivity privacyActivity;
    /**
     * The same activity seen as PrivacyListener; it is cast back to PrivacyListActivity where that
     * class's members are needed.
     */
    public PrivacyListener host;
    public LinearLayout progressBarLayout;
    public ConstraintLayout recyclerLayout;
    /**
     * Set in onAttach, which runs before onCreateView, so it is there for the first adapter.
     */
    public Activity hostActivity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Record that onPause hid a showing dialog and whether it was cancellable, so onResume can
     * show it again in the same state.
     */
    private boolean dialogDismissedOnPause, dialogCancellableOnPause;

    // Recreates each top-level folder of the granted tree inside the app folder and collects the
    // document URIs of the hidden videos below it into MediaUtils.videoPaths.
    public static void collectVideoUris(PrivacyVideosFragment fragment, Uri treeUri) {
        // Uses the fragment's activity, so it must be called while the fragment is attached.
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        String rootDocId = DocumentsContract.getTreeDocumentId(treeUri);
        LinkedList<Uri> queue = new LinkedList<>();
        // Only the root's child listing is queued; each directory in it becomes a folder of the
        // same name under documentsAppDir whose content collectFolderUris walks, and files
        // directly under the root are not recorded.
        queue.add(DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, rootDocId));
        while (!queue.isEmpty()) {
            Cursor c = resolver.query(queue.remove(0), new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
            try {
                while (c.moveToNext()) {
                    String mime = c.getString(2);
                    String name = c.getString(1);
                    String docId = c.getString(0);
                    if (PrivacyListActivity.isDirectoryMime(mime)) {
                        File f = new File(PrivacyListActivity.documentsAppDir, name);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        fragment.collectFolderUris(treeUri, DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId), f);
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even if a nested walk throws.
                PrivacyListActivity.closeQuietly(c);
            }
        }
    }

    // Walks one folder of the granted tree: only subfolders under the videos marker are entered;
    // every file but the placeholders is recorded, and the database file is copied to the app's
    // files dir (Android 11 and later) with its URI kept in MediaUtils.lastSelectedPath and in the
    // "videos_db" preference.
    public final void collectFolderUris(Uri treeUri, Uri parentUri, File destDir) {
        // Columns are read by index below: 0 the document id, 1 the display name, 2 the MIME type.
        Cursor c = getActivity().getContentResolver().query(parentUri, new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
        try {
            while (c.moveToNext()) {
                String mime = c.getString(2);
                String name = c.getString(1);
                String docId = c.getString(0);
                if (PrivacyListActivity.isDirectoryMime(mime)) {
                    File dir = new File(destDir, name);
                    // The test is on the whole local path, so once the walk is inside a folder of
                    // that name every deeper folder passes too; other folders are neither created
                    // nor entered.
                    if (dir.getAbsolutePath().contains("DNJ78659BKB4EKB87BJHBJB78VJHVJ")) {
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        collectFolderUris(treeUri, DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId), dir);
                    }
                } else {
                    try {
                        // Placeholder documents are recognised by a substring of their id and left
                        // out of the list.
                        if (!docId.contains("nomedia") && !docId.contains("empty_video")) {
                            Uri videoUri = DocumentsContract.buildDocumentUriUsingTree(parentUri, docId);
                            MediaUtils.videoPaths.add(String.valueOf(videoUri));
                            // The database is matched by a substring of its id inside the tree;
                            // the stored preference lets a later start find the same document URI.
                            if (docId.contains("DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db") && Build.VERSION.SDK_INT >= 30) {
                                File dbFile = new File(getActivity().getExternalFilesDir(null).getAbsolutePath() + "/privacy_videos/videos_db");
                                d_2.s(getActivity(), videoUri, dbFile);
                                MediaUtils.lastSelectedPath = videoUri.toString();
                                this.prefsEditor.putString("videos_db", MediaUtils.lastSelectedPath);
                                this.prefsEditor.apply();
                            }
                        }
                    } catch (Exception e) {
                        // Failures are caught per file, so one bad entry does not end the listing.
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            PrivacyListActivity.closeQuietly(c);
        }
    }

    /**
     * Adopts the passed views only where the fragment has none yet, and binds a new adapter built
     * from folderKeys when GroupedPictureCache holds folders. An empty adapter shows the no-data text.
     */
    public final void setupAdapterWithList(int spanCount2, TextView noDataView2, RecyclerView recyclerView2, PrivacyListActivity privacyListActivity, FolderAdapter2 adapter2, String viewType2, String contentSortString2, ArrayList folderKeys) {
        try {
            // The passed objects only fill fields that are still null, so the views from
            // onCreateView are kept.
            if (this.adapter == null) {
                this.adapter = adapter2;
            }
            if (this.noDataView == null) {
                this.noDataView = noDataView2;
            }
            if (this.recyclerView == null) {
                this.recyclerView = recyclerView2;
            }
            this.spanCount = spanCount2;
            this.viewType = viewType2;
            this.contentSortString = contentSortString2;
            // The size check is on the shared cache while the adapter is built from the folderKeys
            // argument, in FolderAdapter2 mode 1 with the new span, view type and sort; the
            // progress layout is hidden once folders show.
            if (GroupedPictureCache.folderKeys.size() > 0) {
                FolderAdapter2 folderAdapter = new FolderAdapter2(privacyListActivity, folderKeys, privacyListActivity, 1, this.spanCount, this.viewType, this.contentSortString);
                this.adapter = folderAdapter;
                this.recyclerView.setAdapter(folderAdapter);
                this.recyclerView.setVisibility(View.VISIBLE);
                this.noDataView.setVisibility(View.GONE);
                if (this.progressBarLayout != null && this.progressBarLayout.getVisibility() == View.VISIBLE) {
                    this.progressBarLayout.setVisibility(View.GONE);
                }
            }
            // Also covers an empty cache where no adapter was ever built; only the text is shown,
            // the list is not hidden here.
            if (this.adapter == null || this.adapter.getItemCount() == 0) {
                showNoData(this.noDataView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing adapter is refreshed; otherwise one is built from GroupedPictureCache.folderKeys.
     */
    public final void setupAdapter(FolderAdapter2 adapter2, TextView noDataView2, RecyclerView recyclerView2, int spanCount2, String viewType2, String contentSortString2, PrivacyListActivity privacyListActivity) {
        try {
            if (this.adapter == null) {
                this.adapter = adapter2;
            }
            if (this.noDataView == null) {
                this.noDataView = noDataView2;
            }
            if (this.recyclerView == null) {
                this.recyclerView = recyclerView2;
            }
            this.spanCount = spanCount2;
            this.viewType = viewType2;
            this.contentSortString = contentSortString2;
            // An existing adapter is only notified, so it must already hold the changed data; the
            // given span, view type and sort reach only a newly built adapter.
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            } else {
                FolderAdapter2 folderAdapter = new FolderAdapter2(privacyListActivity, GroupedPictureCache.folderKeys, privacyListActivity, 1, spanCount2, viewType2, contentSortString2);
                this.adapter = folderAdapter;
                this.recyclerView.setAdapter(folderAdapter);
            }
            if (this.adapter.getItemCount() == 0) {
                showNoData(this.noDataView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The given view is used only when the fragment has no noDataView yet.
     */
    public final void showNoData(TextView textView) {
        try {
            if (this.noDataView == null) {
                this.noDataView = textView;
            }
            // Only the text is made visible; the RecyclerView keeps its visibility.
            this.noDataView.setVisibility(View.VISIBLE);
            this.noDataView.setText(R.string.privacy_videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isOldData asks for the old vault folder (/.gallerySmart), otherwise for the vault folder.
     */
    public final void showPermissionDialog(boolean isOldData) {
        try {
            if (isOldData) {
                this.dialogPath = this.oldGallerySmartFolder.getAbsolutePath();
                // isReselectMode tells onActivityResult which folder the returning pick must
                // match.
                this.isReselectMode = false;
                // Must run before the lines below: it creates the dialog, dialogTitleView and
                // helpButton, and sets isDialogCancellable from dialogPath.
                setupPermissionDialog();
                ((PrivacyListActivity) this.host).setFabVisibility(true);
                this.helpButton.setVisibility(View.VISIBLE);
                SpannableString message = new SpannableString("Old privacy data present. To restore old data , we need access to this folder (" + this.dialogPath + ").Please allow the permission on selecting this folder ");
                // The bracketed path passed here must match the text in the message exactly for
                // the bold span to find it.
                MediaUtils.applyBoldSpan(message, "(" + this.dialogPath + ")");
                this.dialogTitleView.setText(message);
            } else {
                this.dialogPath = PrivacyListActivity.documentsAppDir.getAbsolutePath();
                this.isReselectMode = true;
                setupPermissionDialog();
                ((PrivacyListActivity) this.host).setFabVisibility(true);
                this.helpButton.setVisibility(View.VISIBLE);
                // The vault message shows documentsAppDir's path with storage/emulated/0 placed in
                // front.
                SpannableString message = new SpannableString("Privacy data present.  To show the data , we need access to this folder (storage/emulated/0" + this.dialogPath + ").Please allow the permission on selecting this folder ");
                MediaUtils.applyBoldSpan(message, "(storage/emulated/0" + this.dialogPath + ")");
                this.dialogTitleView.setText(message);
            }
            if (this.permissionDialog != null && !this.permissionDialog.isShowing()) {
                this.permissionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the folder permission dialog for dialogPath. While isDialogCancellable is set, closing
     * the dialog (back, or the negative button) closes the vault screen.
     */
    public final void setupPermissionDialog() {
        try {
            // Each call builds a new dialog and overwrites the field; a previous one is not
            // dismissed here.
            this.permissionDialog = new Dialog(this.privacyActivity);
            this.permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.permissionDialog.setContentView(R.layout.folder_permission_dialog_above29);
            int width = this.privacyActivity.getResources().getDisplayMetrics().widthPixels;
            // Full screen width, height from the content.
            Objects.requireNonNull(this.permissionDialog.getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            MaterialButton positiveButton = this.permissionDialog.findViewById(R.id.button_positive);
            this.dialogTitleView = this.permissionDialog.findViewById(R.id.title_folder);
            ((FrameLayout) this.permissionDialog.findViewById(R.id.main_title_layout)).setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            positiveButton.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            // Only the two known folders make the dialog cancellable; for any other path,
            // dismissing it leaves the screen open.
            if (this.dialogPath.equals(this.oldGallerySmartFolder.getAbsolutePath())) {
                this.oldFolderSelected = true;
                this.isDialogCancellable = true;
            } else if (this.dialogPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                this.oldFolderSelected = false;
                this.isDialogCancellable = true;
            } else {
                this.isDialogCancellable = false;
            }
            this.isFragPause = false;
            MaterialButton negativeButton = this.permissionDialog.findViewById(R.id.button_negative);
            this.helpButton = this.permissionDialog.findViewById(R.id.button_help);
            negativeButton.setTextColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            this.helpButton.setTextColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            // Starts hidden; showPermissionDialog makes it visible after this method returns.
            this.helpButton.setVisibility(View.INVISIBLE);
            // The same numbering as the pictures tab: 0 negative, 1 help, 2 positive.
            negativeButton.setOnClickListener(new PrivacyVideosClickListener(this, 0));
            this.helpButton.setOnClickListener(new PrivacyVideosClickListener(this, 1));
            positiveButton.setOnClickListener(new PrivacyVideosClickListener(this, 2));
            // Runs on every dismissal, including the one onPause causes, which is why onPause
            // clears isDialogCancellable first; both asked flags are cleared before the screen
            // closes.
            this.permissionDialog.setOnDismissListener(dialog -> {
                if (this.isDialogCancellable && getActivity() != null) {
                    MediaUtils.flagE = false;
                    MediaUtils.flagF = false;
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createReselectDialog() {
        try {
            this.reselectDialog = new Dialog(getActivity());
            this.reselectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.reselectDialog.setContentView(R.layout.folder_reselect_permission_dialog_above29);
            // Touches outside do not close it, but the back key does.
            this.reselectDialog.setCanceledOnTouchOutside(false);
            this.reselectDialog.setCancelable(true);
            int width = getResources().getDisplayMetrics().widthPixels;
            Objects.requireNonNull(this.reselectDialog.getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            MaterialButton reselectButton = this.reselectDialog.findViewById(R.id.reselect_button);
            MaterialButton negativeButton = this.reselectDialog.findViewById(R.id.button_negative);
            this.subTitle1 = this.reselectDialog.findViewById(R.id.sub_title1);
            this.subTitle2 = this.reselectDialog.findViewById(R.id.sub_title2);
            reselectButton.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            negativeButton.setTextColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            ((FrameLayout) this.reselectDialog.findViewById(R.id.main_title_layout)).setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            // Codes 3 and 4 continue the numbering used by the permission dialog's buttons.
            negativeButton.setOnClickListener(new PrivacyVideosClickListener(this, 3));
            reselectButton.setOnClickListener(new PrivacyVideosClickListener(this, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Looks among the persisted grants for one whose tree is the vault folder and keeps it in
    // PrivacyListActivity.treeUri.
    private boolean findVaultFolderGrant() {
        // The first grant whose d_2.W value equals documentsAppDir's path wins; treeUri is written
        // only on a match.
        for (UriPermission permission : getActivity().getContentResolver().getPersistedUriPermissions()) {
            String treePath = d_2.W(getActivity(), permission.getUri());
            if (treePath != null && treePath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                PrivacyListActivity.treeUri = permission.getUri();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 502 is the folder pick's request code; other codes, and results other than OK or
        // CANCELED, are ignored.
        if (requestCode == 502 && resultCode == Activity.RESULT_OK && intent != null) {
            try {
                this.isFragPause = false;
                PrivacyListActivity privacyListActivity = (PrivacyListActivity) this.host;
                if (this.isReselectMode) {
                    // The vault folder was asked for. Its grant is kept even when another folder
                    // was picked; the reselect dialog then shows both paths.
                    Uri picked = intent.getData();
                    getActivity().getContentResolver().takePersistableUriPermission(picked, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String treePath = d_2.W(getActivity(), picked);
                    // A match means the vault is reachable: the list loads, and a restore that
                    // onCreateView marked as pending is started now.
                    if (treePath != null && treePath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                        PrivacyListActivity.treeUri = picked;
                        this.isReselectMode = false;
                        privacyListActivity.isGoingToNextActivity = true;
                        privacyListActivity.isPaused = false;
                        new LoadVideosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        if (this.needsOldDataRestore) {
                            privacyListActivity.startVideoMove(true);
                        }
                    } else {
                        createReselectDialog();
                        this.subTitle1.setText("storage/emulated/0" + PrivacyListActivity.documentsAppDir.getAbsolutePath());
                        // Shows the wanted path above the picked one so the user can see the
                        // difference.
                        this.subTitle2.setText("storage/emulated/0" + treePath);
                        this.reselectDialog.show();
                    }
                } else {
                    // The old vault folder was asked for: with its grant the old videos are moved
                    // into the vault folder by BackgroundService.
                    Uri picked = intent.getData();
                    getActivity().getContentResolver().takePersistableUriPermission(picked, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The picked tree is compared with dialogPath through d_2.X, the same call
                    // onCreateView uses to find an old-folder grant.
                    String treePath = d_2.X(getActivity(), picked);
                    if (treePath != null && treePath.equals(this.dialogPath)) {
                        PrivacyListActivity.pickedFolderUri = picked;
                        privacyListActivity.isGoingToNextActivity = true;
                        privacyListActivity.isPaused = false;
                        // Marks the migration as running before the move is started.
                        this.isVideosRestoring = true;
                        privacyListActivity.startVideoMove(true);
                    } else {
                        createReselectDialog();
                        this.subTitle1.setText(this.dialogPath);
                        this.subTitle2.setText(treePath);
                        this.reselectDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 502 && resultCode == Activity.RESULT_CANCELED) {
            // A cancelled pick clears the asked flag for the folder, then closes the screen.
            try {
                this.isFragPause = false;
                // Only the flag of the folder asked for is cleared; for any other dialogPath the
                // screen still closes.
                if (this.dialogPath.equals(this.oldGallerySmartFolder.getAbsolutePath())) {
                    MediaUtils.flagF = false;
                } else if (this.dialogPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                    MediaUtils.flagE = false;
                }
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Stays null if inflation throws, and the catch then lets null be returned as the view.
        View inflate = null;
        String keepFolderName = "DoNotRemoveFolder";
        try {
            inflate = layoutInflater.inflate(R.layout.privacy_fragment_layout, viewGroup, false);
            this.recyclerView = inflate.findViewById(R.id.recyclerView);
            this.noDataView = inflate.findViewById(R.id.no_data);
            this.progressBarLayout = inflate.findViewById(R.id.progress_bar_layout);
            this.recyclerLayout = inflate.findViewById(R.id.recycler_layout);
            ProgressBar progressBar = inflate.findViewById(R.id.progress_bar);
            this.progressText = inflate.findViewById(R.id.progress_text);
            this.recyclerView.addItemDecoration(new MarginDecoration(requireActivity()));
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setItemViewCacheSize(20);
            this.prefs = f_2.o(getContext());
            this.prefsEditor = this.prefs.edit();
            this.colorPos = this.prefs.getInt("color_pos", DEFAULT_VALUE);
            this.privacyActivity = (PrivacyListActivity) getActivity();
            // Saved state wins over preferences, and the static documentsAppDir is restored from
            // it as well.
            if (bundle != null) {
                // Missing keys fall back to 3 columns, Grid and DateDesc, the same defaults as the
                // preferences.
                this.spanCount = bundle.getInt("spanCount", 3);
                this.viewType = bundle.getString("viewType", "Grid");
                this.contentSortString = bundle.getString("contentSortString", "DateDesc");
                this.isFragPause = bundle.getBoolean("isFragPause");
                this.oldGallerySmartFolder = new File(bundle.getString("oldGallerySmartFilePath"));
                PrivacyListActivity.documentsAppDir = new File(bundle.getString("dirAppDestinationPath"));
            } else {
                this.spanCount = this.prefs.getInt("spanCount", 3);
                this.viewType = this.prefs.getString("viewType", "Grid");
                this.contentSortString = this.prefs.getString("contentSortString", "DateDesc");
            }
            // The wrap-content managers keep an IndexOutOfBoundsException during layout from
            // escaping.
            if (this.viewType.equals("List")) {
                this.linearLayoutManager = new WrapContentLinearLayoutManager();
                this.recyclerView.setLayoutManager(this.linearLayoutManager);
            } else if (this.viewType.equals("Grid")) {
                this.gridLayoutManager = new WrapContentGridLayoutManager(this.spanCount);
                this.recyclerView.setLayoutManager(this.gridLayoutManager);
            }
            // The activity must implement PrivacyListener and be a PrivacyListActivity, or the
            // casts throw and the outer catch skips the rest of the set-up.
            this.host = (PrivacyListener) getActivity();
            DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            // The activity gets this fragment's adapter and views so it can update the list itself.
            this.adapter = new FolderAdapter2(this.hostActivity);
            PrivacyListActivity privacyListActivity = (PrivacyListActivity) this.host;
            try {
                privacyListActivity.videosAdapter = this.adapter;
                privacyListActivity.videosEmptyText = this.noDataView;
                privacyListActivity.videosRecyclerView = this.recyclerView;
                privacyListActivity.videosLockLayout = this.recyclerLayout;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recomputed on every creation, so it replaces the path restored from the bundle
            // above.
            this.oldGallerySmartFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart");
            if (Build.VERSION.SDK_INT >= 30) {
                File privacyRootDir = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/" + keepFolderName);
                this.videosDbFile = new File(privacyRootDir.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");
                // The database helper and its asset copy are ready before any loader runs.
                this.videosDbHelper = new PrivacyDbHelper(getActivity(), 2, "videos_db");
                this.videosDbHelper.copyAssetDatabase();
                File imagesOldDataFile = new File(this.oldGallerySmartFolder.getAbsolutePath() + "/" + keepFolderName + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS");
                File videosOldDataFile = new File(this.oldGallerySmartFolder.getAbsolutePath() + "/" + keepFolderName + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ");
                // The same checks as the pictures tab, which is the one that asks for the old
                // folder: here a missing old-folder grant only marks the restore as pending.
                if (this.oldGallerySmartFolder.exists() && imagesOldDataFile.exists() || videosOldDataFile.exists()) {
                    // While the old data is not migrated, an old-folder grant is looked for among
                    // the persisted ones by matching d_2.X against dialogPath.
                    if (!GalleryFoldersActivity.oldPrivacyDataCompleted) {
                        this.dialogPath = this.oldGallerySmartFolder.getAbsolutePath();
                        boolean oldFolderFound = false;
                        for (UriPermission permission : getActivity().getContentResolver().getPersistedUriPermissions()) {
                            String treePath = d_2.X(getActivity(), permission.getUri());
                            if (treePath != null && treePath.equals(this.dialogPath)) {
                                PrivacyListActivity.pickedFolderUri = permission.getUri();
                                oldFolderFound = true;
                                break;
                            }
                        }
                        // No task starts here; needsOldDataRestore is read in onActivityResult
                        // after a vault pick, which then starts the move.
                        if (!oldFolderFound) {
                            this.needsOldDataRestore = true;
                        } else if (this.videosDbFile.exists() && !findVaultFolderGrant()) {
                            new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new LoadVideosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                    } else if (this.videosDbFile.exists()) {
                        if (findVaultFolderGrant()) {
                            new LoadVideosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else if (!(GalleryFoldersActivity.videosMovingDone = this.prefs.getBoolean("videosMovingDone", GalleryFoldersActivity.videosMovingDone))) {
                        this.progressBarLayout.setVisibility(View.VISIBLE);
                        this.progressText.setVisibility(View.VISIBLE);
                    } else {
                        new LoadVideosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                } else if (this.videosDbFile.exists()) {
                    if (findVaultFolderGrant()) {
                        new LoadVideosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    // No database file yet, so no grant is needed and the list loads directly.
                    new LoadVideosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            } else {
                // Below Android 11 no tree grants are involved.
                new LoadVideosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
            // A paused screen hides the list behind the activity's PIN screen.
            if (this.isFragPause) {
                this.recyclerLayout.setVisibility(View.GONE);
                View view = privacyListActivity.passwordScreenLayout;
                // The PIN screen comes from the activity and may be null.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                this.recyclerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = (Activity) context;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            this.dialogDismissedOnPause = true;
            this.dialogCancellableOnPause = this.isDialogCancellable;
            // Cleared before dismiss so the dismiss listener does not finish the activity.
            this.isDialogCancellable = false;
            this.permissionDialog.dismiss();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        try {
            bundle.putInt("spanCount", this.spanCount);
            bundle.putString("viewType", this.viewType);
            bundle.putString("contentSortString", this.contentSortString);
            // Both folder paths are saved because onCreateView reads them back from any restored
            // bundle.
            bundle.putString("oldGallerySmartFilePath", this.oldGallerySmartFolder.getAbsolutePath());
            bundle.putString("dirAppDestinationPath", PrivacyListActivity.documentsAppDir.getAbsolutePath());
            // Taken from the activity now, so a restored fragment opens behind the PIN screen if
            // the activity was paused.
            this.isFragPause = ((PrivacyListActivity) getActivity()).isPaused;
            bundle.putBoolean("isFragPause", this.isFragPause);
            RecyclerView.LayoutManager manager = this.recyclerView.getLayoutManager();
            // Only this fragment's own managers are saved.
            if (manager != null && (manager == this.gridLayoutManager || manager == this.linearLayoutManager)) {
                this.savedLayoutState = manager.onSaveInstanceState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (this.recyclerLayout != null) {
                // Keeps the list hidden while the screen counts as paused.
                this.recyclerLayout.setVisibility(this.isFragPause ? View.GONE : View.VISIBLE);
            }
            // Not over the PIN keypad, which a pause brings back.
            if (this.dialogDismissedOnPause && this.privacyActivity.passwordScreenLayout.getVisibility() != View.VISIBLE) {
                this.dialogDismissedOnPause = false;
                // The saved cancellable flag comes back before showing, so dismissing the reshown
                // dialog acts as it did before the pause.
                this.isDialogCancellable = this.dialogCancellableOnPause;
                if (this.permissionDialog != null && !this.permissionDialog.isShowing()) {
                    this.permissionDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid manager whose onLayoutChildren logs an IndexOutOfBoundsException instead of letting it
     * escape.
     */
    public class WrapContentGridLayoutManager extends GridLayoutManager {
        protected WrapContentGridLayoutManager(int spanCount) {
            // Takes its context from the fragment, so it must be built while the fragment is
            // attached.
            super(PrivacyVideosFragment.this.getContext(), spanCount);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException unused) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }

    /**
     * The list counterpart of WrapContentGridLayoutManager, which also logs an
     * IndexOutOfBoundsException from layout instead of throwing.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager() {
            super(PrivacyVideosFragment.this.getContext(), RecyclerView.VERTICAL, false);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException unused) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

        @Override
        public final boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }
}
