/*
 * Shows the privacy pictures list and, on Android 11 and later, gets the folder access it needs to
 * reach hidden media and their databases. onCreateView builds the RecyclerView and hands its views
 * to the hosting PrivacyListActivity. It then checks old-data folders, the database files and the
 * persisted URI permissions to choose between LoadPicturesTask, BackgroundTask, a progress view or
 * a permission dialog. The folder chosen for request 501 comes back in onActivityResult, where it
 * is matched against currentPath or documentsAppDir and stored in static fields of
 * PrivacyListActivity before loading or moving starts. scanTree and scanDocumentFolder walk a
 * granted tree and fill static URI lists in GalleryFoldersActivity and MediaUtils, so much of the
 * state here is shared through statics.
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
import android.provider.DocumentsContract;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.State;
import androidx.recyclerview.widget.RecyclerView.Recycler;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.PrivacyListActivity;

import app.adapter.FolderAdapter2;
import app.folder.cache.PictureFolderCache;
import app.gallery.ui.MarginDecoration;
import app.gallery.ui.MediaUtils;
import app.privacy.PrivacyDbHelper;
import androidx.documentfile.provider.DocumentFile;
import app.privacy2.PrivacyListener;
import app.privacy2.PrivacyPicturesClickListener;
import app.gallery.ui2.BackgroundTask;
import app.gallery.ui2.DismissHandler;
import app.gallery.ui2.VaultMoveTask2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class PrivacyPicturesFragment extends Fragment {
    /**
     * Fallback index into MediaUtils.materialColors when no "color_pos" preference is stored.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * viewType is "List" or "Grid" and picks the layout manager, contentSortString is passed to
     * FolderAdapter2, and currentPath is the folder the permission dialog is asking for.
     */
    public String viewType, contentSortString, currentPath;
    public PrivacyDbHelper imagesDbHelper;
    public RecyclerView recyclerView;
    public FolderAdapter2 adapter;
    public TextView titleText, subTitle1, subTitle2, progressText;
    public TextView noDataView;
    /**
     * colorPos indexes MediaUtils.materialColors to tint dialogs, buttons and the progress bar;
     * spanCount is the grid column count, 3 by default.
     */
    public int spanCount, colorPos;
    /**
     * needsOldDataRestore is set when old data exists without a grant, and it makes a later
     * successful pick start the video move. isFragPause hides the list behind the activity's
     * password screen.
     */
    public boolean needsOldDataRestore, isFragPause, isOldFolderSelected;
    /**
     * isPrivacyDataPresent decides which branch of onActivityResult handles a pick: true means the
     * pick must resolve to documentsAppDir, false means it must resolve to currentPath.
     */
    public boolean permissionRequested, isPrivacyDataPresent, hasPendingUri;
    /**
     * Written in onPause when it dismisses a showing permission dialog, and read in onResume to
     * show that dialog again with the same permissionRequested value.
     */
    private boolean dialogDismissedOnPause, requestedOnPause;
    /**
     * Set in onCreateView on API 30 and later; oldGalleryDir can also come back from the saved
     * bundle. The two database files are checked to tell whether hidden media was stored before.
     */
    public File oldGalleryDir, imagesDbFile, videosDbFile;
    public Dialog permissionDialog;
    public Dialog reselectDialog;
    public MaterialButton helpButton;
    public WrapContentLinearLayoutManager listLayoutManager;
    public WrapContentGridLayoutManager gridLayoutManager;
    /**
     * Filled in onSaveInstanceState from whichever of the two layout managers is attached.
     */
    public LinearLayoutManager.SavedState savedLayoutState;
    public PrivacyListActivity privacyActivity;
    public PrivacyListener listener;
    public LinearLayout progressBarLayout;
    public ConstraintLayout recyclerLayout;
    public Activity attachedActivity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public PrivacyPicturesFragment() {
        new ArrayList();
    }

    // Recreates each top-level folder of the granted tree inside the app folder and scans it.
    public static void scanTree(PrivacyPicturesFragment fragment, Uri treeUri) {
        // Uses the fragment's activity, so this must run while the fragment is attached.
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        String rootDocId = DocumentsContract.getTreeDocumentId(treeUri);
        // Only the direct children of the tree root are listed here; deeper levels are handled by
        // the recursive scanDocumentFolder.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, rootDocId);
        LinkedList<Uri> queue = new LinkedList<>();
        // The queue only ever gets this one URI, so the outer loop runs once.
        queue.add(childrenUri);
        while (!queue.isEmpty()) {
            // The projection order fixes the column indexes read below: 0 is the document id, 1
            // the display name, 2 the MIME type.
            Cursor c = resolver.query(queue.remove(0), new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
            try {
                while (c.moveToNext()) {
                    String mime = c.getString(2);
                    String name = c.getString(1);
                    String docId = c.getString(0);
                    // Plain files at the root level are ignored; only folders are mirrored and
                    // scanned.
                    if (PrivacyListActivity.isDirectoryMime(mime)) {
                        // Each root folder gets a local twin of the same name under
                        // documentsAppDir, and an existing one is reused.
                        File f = new File(PrivacyListActivity.documentsAppDir, name);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        fragment.scanDocumentFolder(treeUri, DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId), f);
                    }
                }
            } finally {
                // Closing in finally frees the cursor even when the recursive scan throws.
                PrivacyListActivity.closeQuietly(c);
            }
        }
    }

    // Walks the granted tree and collects the document URIs of the hidden media files.
    public final void scanDocumentFolder(Uri treeUri, Uri parentUri, File destDir) {
        // Same three-column projection as scanTree, so indexes 0 to 2 keep the same meaning.
        Cursor c = getActivity().getContentResolver().query(parentUri, new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
        try {
            while (c.moveToNext()) {
                String mime = c.getString(2);
                String name = c.getString(1);
                String docId = c.getString(0);
                // Subfolders are followed depth-first, but only when the mirrored local path
                // contains the marker segment. For example, destDir "/a" with child "b" gives
                // "/a/b", which is skipped unless the segment appears somewhere in that path.
                if (PrivacyListActivity.isDirectoryMime(mime)) {
                    Uri subUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId);
                    File dir = new File(destDir, name);
                    // Because the check is on the full local path, once a folder inside the marker
                    // segment is entered, every folder below it passes too.
                    if (dir.getAbsolutePath().contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS")) {
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        scanDocumentFolder(treeUri, subUri, dir);
                    }
                } else {
                    try {
                        // Two modes. With no treeUri, URIs are collected into
                        // GalleryFoldersActivity.privacyMediaUris, and only when pickedFolderUri
                        // is set. With a treeUri, they go into MediaUtils.imagePaths.
                        if (PrivacyListActivity.treeUri == null) {
                            if (PrivacyListActivity.pickedFolderUri != null) {
                                // parentUri is already tree-based, so building from it keeps the
                                // document under the same granted tree.
                                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(parentUri, docId);
                                // Image entries are matched by either image path segment in the
                                // document id.
                                if (docId.contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS") || docId.contains("SIBFISBFISBSBISBIUSBI/images")) {
                                    // contains() on the list keeps each URI string once, so
                                    // repeated scans don't add duplicates.
                                    if (!GalleryFoldersActivity.privacyMediaUris.contains(String.valueOf(documentUri))) {
                                        GalleryFoldersActivity.privacyMediaUris.add(documentUri.toString());
                                    }
                                }
                                // Video entries use their own segments. A document id that matched
                                // the image check is not added twice, because the same contains()
                                // guard runs again.
                                if ((docId.contains("DNJ78659BKB4EKB87BJHBJB78VJHVJ") || docId.contains("HDGHKK47KHJHK894JHKJKJH/videos")) && !GalleryFoldersActivity.privacyMediaUris.contains(String.valueOf(documentUri))) {
                                    GalleryFoldersActivity.privacyMediaUris.add(documentUri.toString());
                                }
                            }
                        } else if (!docId.contains("nomedia") && !docId.contains("empty_image")) {
                            Uri imageUri = DocumentsContract.buildDocumentUriUsingTree(parentUri, docId);
                            // Unlike privacyMediaUris, imagePaths gets no duplicate check, so
                            // scanning the same tree twice adds each URI again.
                            MediaUtils.imagePaths.add(String.valueOf(imageUri));
                            // The images database document also gets special handling on API 30
                            // and later, besides being listed above.
                            if (docId.contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db")) {
                                // Local target is <app external files
                                // dir>/privacy_images/images_db; getExternalFilesDir can return
                                // null, and that throw is caught below.
                                File dbFile = new File(getActivity().getExternalFilesDir(null).getAbsolutePath() + "/privacy_images/images_db");
                                if (Build.VERSION.SDK_INT >= 30) {
                                    d_2.s(getActivity(), imageUri, dbFile);
                                    String uriString = imageUri.toString();
                                    MediaUtils.lastSelectedName = uriString;
                                    // The URI string is stored under "images_db" and in
                                    // MediaUtils.lastSelectedName so it can be read back; apply()
                                    // writes asynchronously.
                                    this.prefsEditor.putString("images_db", uriString);
                                    this.prefsEditor.apply();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // The cursor of each recursion level is closed in its own finally.
            PrivacyListActivity.closeQuietly(c);
        }
    }

    /**
     * Adopts the passed adapter and views only where the fragment has none. The rebuild is gated
     * on the static PictureFolderCache.folderKeys being non-empty, while the items come from the
     * folderKeys argument.
     */
    public final void setupAdapterWithList(int spanCount2, TextView noDataView2, RecyclerView recyclerView2, PrivacyListActivity privacyListActivity, FolderAdapter2 adapter2, String viewType2, String contentSortString2, ArrayList folderKeys) {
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
            // These three settings are always overwritten, even when no new adapter is built.
            this.spanCount = spanCount2;
            this.viewType = viewType2;
            this.contentSortString = contentSortString2;
            if (PictureFolderCache.folderKeys.size() > 0) {
                // The activity is passed both as context and as a second argument, with position 0
                // and the current grid and sort settings.
                FolderAdapter2 folderAdapter = new FolderAdapter2(privacyListActivity, folderKeys, privacyListActivity, 0, this.spanCount, this.viewType, this.contentSortString);
                this.adapter = folderAdapter;
                this.recyclerView.setAdapter(folderAdapter);
                // The no-data text and a visible progress bar are hidden once
                // there is an adapter with content.
                this.noDataView.setVisibility(View.GONE);
                LinearLayout linearLayout = this.progressBarLayout;
                // Only a visible progress layout is touched, and a null one is skipped.
                if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
                    this.progressBarLayout.setVisibility(View.GONE);
                }
            }
            // Runs after either branch. With no adapter, or one whose getItemCount() returns 0, the
            // empty text is shown instead of the list.
            if (this.adapter == null || this.adapter.getItemCount() == 0) {
                showEmptyView(this.noDataView);
            }
        } catch (Exception e) {
            // Any failure, such as a null recyclerView, is logged and leaves the fields that were
            // already assigned.
            e.printStackTrace();
        }
    }

    /**
     * The passed adapter and views are adopted only if the fragment has none. An existing adapter
     * is kept and has notifyDataSetChanged() called on it. A new adapter built from PictureFolderCache.folderKeys is
     * attached only when there is none.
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
            FolderAdapter2 currentAdapter = this.adapter;
            if (currentAdapter != null) {
                // The existing adapter only gets notifyDataSetChanged(); its span, view type and
                // sort are not changed even though the fields were updated.
                currentAdapter.notifyDataSetChanged();
            } else {
                // Built from the static cache, so it shows whatever PictureFolderCache.folderKeys
                // holds at this moment.
                FolderAdapter2 folderAdapter = new FolderAdapter2(privacyListActivity, PictureFolderCache.folderKeys, privacyListActivity, 0, spanCount2, viewType2, contentSortString2);
                this.adapter = folderAdapter;
                this.recyclerView.setAdapter(folderAdapter);
            }
            // A null adapter with a null recyclerView throws earlier and ends in the catch, so the
            // empty view is not shown in that case.
            if (this.adapter.getItemCount() == 0) {
                showEmptyView(this.noDataView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty-state text on the fragment's own view. The passed TextView is used only if
     * the fragment has none yet.
     */
    public final void showEmptyView(TextView textView) {
        try {
            if (this.noDataView == null) {
                this.noDataView = textView;
            }
            this.noDataView.setVisibility(View.VISIBLE);
            // The text is always R.string.privacy_images, whatever the cause of the empty list.
            this.noDataView.setText(R.string.privacy_images);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentPath must be set before createPermissionDialog, because that method compares it with
     * the two folders to set MediaUtils.flagF or flagE. helpButton and titleText exist only after
     * that call.
     */
    public final void showPermissionDialog(boolean isOldData) {
        try {
            if (isOldData) {
                this.currentPath = this.oldGalleryDir.getAbsolutePath();
                // false sends the later pick into the branch of onActivityResult that matches
                // against currentPath, here the old folder.
                this.isPrivacyDataPresent = false;
                createPermissionDialog();
                ((PrivacyListActivity) this.listener).setFabVisibility(true);
                this.helpButton.setVisibility(View.VISIBLE);
                String string = "Old privacy data present. To restore old data , we need access to this folder (" + this.currentPath + ").Please allow the permission on selecting this folder ";
                SpannableString spannableString = new SpannableString(string);
                // Only the bracketed path is made bold, and it must match the text in the message
                // exactly.
                MediaUtils.applyBoldSpan(spannableString, "(" + this.currentPath + ")");
                this.titleText.setText(spannableString);
            } else {
                this.currentPath = PrivacyListActivity.documentsAppDir.getAbsolutePath();
                // true makes onActivityResult require the picked tree to resolve to
                // documentsAppDir.
                this.isPrivacyDataPresent = true;
                createPermissionDialog();
                ((PrivacyListActivity) this.listener).setFabVisibility(true);
                this.helpButton.setVisibility(View.VISIBLE);
                // The "storage/emulated/0" prefix is placed before currentPath only in the
                // displayed text; currentPath itself is not changed.
                String string2 = "Privacy data present.  To show the data , we need access to this folder (storage/emulated/0" + this.currentPath + ").Please allow the permission on selecting this folder ";
                SpannableString spannableString2 = new SpannableString(string2);
                MediaUtils.applyBoldSpan(spannableString2, "(storage/emulated/0" + this.currentPath + ")");
                this.titleText.setText(spannableString2);
            }
            Dialog dialog = this.permissionDialog;
            // Showing is skipped if the dialog is already on screen. createPermissionDialog always
            // builds a new one, so this check only covers a failed build leaving null.
            if (dialog != null && !dialog.isShowing()) {
                this.permissionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new permission dialog each call and replaces the old reference without dismissing
     * it. Needs currentPath and oldGalleryDir to be non-null; otherwise the comparison throws and
     * the catch leaves the dialog half set up.
     */
    public final void createPermissionDialog() {
        try {
            this.permissionDialog = new Dialog(this.privacyActivity);
            // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
            this.permissionDialog.requestWindowFeature(1);
            this.permissionDialog.setContentView(R.layout.folder_permission_dialog_above29);
            int width = this.privacyActivity.getResources().getDisplayMetrics().widthPixels;
            // Full screen width with -2 (WRAP_CONTENT) height.
            Objects.requireNonNull(this.permissionDialog.getWindow()).setLayout(width, -2);
            MaterialButton positiveButton = (MaterialButton) this.permissionDialog.findViewById(R.id.button_positive);
            this.titleText = (TextView) this.permissionDialog.findViewById(R.id.title_folder);
            ((FrameLayout) this.permissionDialog.findViewById(R.id.main_title_layout)).setBackgroundColor(this.privacyActivity.getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            positiveButton.setBackgroundColor(this.privacyActivity.getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            // Marks which folder is being requested: flagF for the old folder, flagE for
            // documentsAppDir. Any other path leaves permissionRequested false.
            if (this.currentPath.equals(this.oldGalleryDir.getAbsolutePath())) {
                MediaUtils.flagF = true;
                this.isOldFolderSelected = true;
                this.permissionRequested = true;
            } else if (this.currentPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                MediaUtils.flagE = true;
                this.isOldFolderSelected = false;
                this.permissionRequested = true;
            } else {
                this.permissionRequested = false;
            }
            // A new dialog starts with the list not treated as paused.
            this.isFragPause = false;
            MaterialButton negativeButton = (MaterialButton) this.permissionDialog.findViewById(R.id.button_negative);
            this.helpButton = (MaterialButton) this.permissionDialog.findViewById(R.id.button_help);
            negativeButton.setTextColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            this.helpButton.setTextColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            // Hidden by default; the callers that need it make it visible after this method
            // returns.
            this.helpButton.setVisibility(View.INVISIBLE);
            // PrivacyPicturesClickListener gets this fragment and an action code: 0 for the
            // negative button, 1 for help, 2 for positive. The reselect dialog uses 3 and 4.
            negativeButton.setOnClickListener(new PrivacyPicturesClickListener(this, 0));
            // DismissHandler is given code 1 for this dialog.
            this.permissionDialog.setOnDismissListener(new DismissHandler(this, 1));
            this.helpButton.setOnClickListener(new PrivacyPicturesClickListener(this, 1));
            positiveButton.setOnClickListener(new PrivacyPicturesClickListener(this, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 501 is handled. A null intent with RESULT_OK returns before the cancel
        // check.
        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                try {
                    boolean found = false;
                    this.isFragPause = false;
                    // Which branch runs depends on the flag that showPermissionDialog or an
                    // earlier pass set.
                    if (this.isPrivacyDataPresent) {
                        // The static treeUri is stored before the path check, so a wrong pick
                        // stays stored too.
                        PrivacyListActivity.treeUri = intent.getData();
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so read access is persisted
                        // for the tree.
                        getActivity().getContentResolver().takePersistableUriPermission(PrivacyListActivity.treeUri, 1);
                        Uri uri = PrivacyListActivity.treeUri;
                        if (uri != null) {
                            String treeUriPath = d_2.W(getActivity(), uri);
                            Objects.requireNonNull(treeUriPath);
                            // The picked tree must resolve to documentsAppDir itself. Anything
                            // else opens the reselect dialog showing the expected path next to the
                            // chosen one.
                            if (treeUriPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                                // Clearing the flag sends any later result into the other branch.
                                this.isPrivacyDataPresent = false;
                                PrivacyListActivity privacyListActivity = (PrivacyListActivity) this.listener;
                                // These activity flags are set before any task starts.
                                privacyListActivity.isGoingToNextActivity = true;
                                privacyListActivity.isPaused = false;
                                new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                // A pending old-data restore is recorded in the static
                                // oldDataPending, and startVideoMove gets true. An already pending
                                // one from an earlier pass gets false.
                                if (this.needsOldDataRestore) {
                                    PrivacyListActivity.oldDataPending = true;
                                    ((PrivacyListActivity) this.listener).startVideoMove(true);
                                } else if (PrivacyListActivity.oldDataPending) {
                                    ((PrivacyListActivity) this.listener).startVideoMove(false);
                                }
                            } else {
                                createReselectDialog();
                                this.subTitle1.setText("storage/emulated/0" + PrivacyListActivity.documentsAppDir.getAbsolutePath());
                                this.subTitle2.setText("storage/emulated/0" + treeUriPath);
                                this.reselectDialog.show();
                            }
                        } else {
                            // A null data URI ends handling without showing any dialog.
                            return;
                        }
                    } else {
                        // This URI is stored statically and its read grant persisted before the
                        // path check, the same as in the other branch.
                        PrivacyListActivity.pickedFolderUri = intent.getData();
                        getActivity().getContentResolver().takePersistableUriPermission(PrivacyListActivity.pickedFolderUri, 1);
                        Uri uri2 = PrivacyListActivity.pickedFolderUri;
                        String treeUriPathStrict = d_2.X(getActivity(), uri2);
                        Objects.requireNonNull(treeUriPathStrict);
                        String selectedPath = treeUriPathStrict;
                        String expectedPath = this.currentPath;
                        // Exact string match: the result of d_2.X for the pick must equal
                        // currentPath, which holds the old folder or documentsAppDir.
                        if (selectedPath.equals(expectedPath)) {
                            PrivacyListener privacyListener = this.listener;
                            PrivacyListActivity privacyListActivity2 = (PrivacyListActivity) privacyListener;
                            privacyListActivity2.isGoingToNextActivity = true;
                            privacyListActivity2.isPaused = false;
                            if (this.needsOldDataRestore) {
                                // With an images database present, the persisted grants are
                                // searched for one that resolves to documentsAppDir. treeUri is
                                // reset first so a stale value can't satisfy the check.
                                if (this.imagesDbFile.exists()) {
                                    List<UriPermission> persistedUriPermissions = getActivity().getContentResolver().getPersistedUriPermissions();
                                    PrivacyListActivity.treeUri = null;
                                    Iterator<UriPermission> it = persistedUriPermissions.iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        UriPermission next = it.next();
                                        Uri permissionUri = next.getUri();
                                        String treeUriPath2 = d_2.W(getActivity(), permissionUri);
                                        Objects.requireNonNull(treeUriPath2);
                                        if (treeUriPath2.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                                            PrivacyListActivity.treeUri = next.getUri();
                                            found = true;
                                            break;
                                        }
                                    }
                                    // Without such a grant, BackgroundTask runs and the method
                                    // returns, so startVideoMoveAll is skipped for this pick.
                                    if (!found || PrivacyListActivity.treeUri == null) {
                                        new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                        return;
                                    }
                                    new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                    // Reassigning to the listener keeps the cast below on the same
                                    // activity object.
                                    privacyListener = this.listener;
                                }
                                ((PrivacyListActivity) privacyListener).startVideoMoveAll();
                            } else if (this.hasPendingUri) {
                                try {
                                    PrivacyListActivity.pickedFolderUri = uri2;
                                    // The move task works from a DocumentFile rooted at the picked
                                    // tree, and the progress dialog is shown before it starts.
                                    privacyListActivity2.rootDocumentFile = DocumentFile.fromTreeUri(privacyListActivity2, uri2);
                                    Dialog progressDialog = privacyListActivity2.progressDialog;
                                    if (progressDialog != null && !progressDialog.isShowing()) {
                                        privacyListActivity2.progressDialog.show();
                                    }
                                    new VaultMoveTask2(privacyListActivity2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A mismatch shows the reselect dialog with the expected and chosen
                            // paths, without the "storage/emulated/0" prefix used in the other
                            // branch.
                            this.isFragPause = false;
                            createReselectDialog();
                            // subTitle1 and subTitle2 only exist after createReselectDialog, so
                            // that call must come first.
                            this.subTitle1.setText(expectedPath);
                            this.subTitle2.setText(treeUriPathStrict);
                            this.reselectDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
        // 0 is RESULT_CANCELED. The RESULT_OK block above never reaches here with the same result.
        if (requestCode == 501 && resultCode == 0) {
            try {
                this.isFragPause = false;
                // The flag matching the folder that was asked for is cleared, so the next
                // onCreateView can show the dialog again.
                if (this.currentPath.equals(this.oldGalleryDir.getAbsolutePath())) {
                    MediaUtils.flagF = false;
                } else if (this.currentPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                    MediaUtils.flagE = false;
                }
                this.permissionRequested = true;
                // Cancelling the request closes the whole hosting activity.
                getActivity().finish();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Stays null if inflation throws, and the caller then gets null as the view.
        View inflate = null;
        // Folder name shared by the new and old data roots below.
        String keepFolderName = "DoNotRemoveFolder";
        try {
            inflate = layoutInflater.inflate(R.layout.privacy_fragment_layout, viewGroup, false);
            this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
            this.noDataView = (TextView) inflate.findViewById(R.id.no_data);
            this.progressBarLayout = (LinearLayout) inflate.findViewById(R.id.progress_bar_layout);
            this.recyclerLayout = (ConstraintLayout) inflate.findViewById(R.id.recycler_layout);
            ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progress_bar);
            this.progressText = (TextView) inflate.findViewById(R.id.progress_text);
            this.recyclerView.addItemDecoration(new MarginDecoration(requireActivity()));
            this.recyclerView.setHasFixedSize(true);
            // Keeps 20 off-screen item views, and setHasFixedSize skips re-measuring the list when
            // items change.
            this.recyclerView.setItemViewCacheSize(20);
            // The returned preferences back both this fragment's settings and the editor used by
            // scanDocumentFolder.
            SharedPreferences preferences = f_2.o(getContext());
            this.prefs = preferences;
            this.prefsEditor = preferences.edit();
            this.colorPos = this.prefs.getInt("color_pos", DEFAULT_VALUE);
            // The host must be a PrivacyListActivity; other hosts throw a ClassCastException that
            // the outer catch logs.
            this.privacyActivity = (PrivacyListActivity) getActivity();
            // Saved state wins over preferences. The defaults are 3 columns, "Grid" and
            // "DateDesc". documentsAppDir is static and is restored here as well.
            if (bundle != null) {
                this.spanCount = bundle.getInt("spanCount", 3);
                this.viewType = bundle.getString("viewType", "Grid");
                this.contentSortString = bundle.getString("contentSortString", "DateDesc");
                this.isFragPause = bundle.getBoolean("isFragPause");
                String oldPath = bundle.getString("oldGallerySmartFilePath");
                if (oldPath != null) {
                    this.oldGalleryDir = new File(oldPath);
                }
                String appPath = bundle.getString("dirAppDestinationPath");
                if (appPath != null) {
                    PrivacyListActivity.documentsAppDir = new File(appPath);
                }
            } else {
                // Without saved state, the last choices stored in preferences are used.
                this.spanCount = this.prefs.getInt("spanCount", 3);
                this.viewType = this.prefs.getString("viewType", "Grid");
                this.contentSortString = this.prefs.getString("contentSortString", "DateDesc");
            }
            // A viewType other than "List" or "Grid" leaves the RecyclerView with no layout
            // manager.
            String type = this.viewType;
            if (type.equals("List")) {
                WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager();
                this.listLayoutManager = wrapContentLinearLayoutManager;
                this.recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
            } else if (type.equals("Grid")) {
                WrapContentGridLayoutManager wrapContentGridLayoutManager = new WrapContentGridLayoutManager(this.spanCount);
                this.gridLayoutManager = wrapContentGridLayoutManager;
                this.recyclerView.setLayoutManager(wrapContentGridLayoutManager);
            }
            // The same activity object as privacyActivity, reached through the PrivacyListener
            // interface.
            this.listener = (PrivacyListener) getActivity();
            androidx.core.graphics.drawable.DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            // attachedActivity is set in onAttach, which runs before onCreateView.
            FolderAdapter2 folderAdapter = new FolderAdapter2(this.attachedActivity);
            this.adapter = folderAdapter;
            PrivacyListActivity privacyListActivity = (PrivacyListActivity) this.listener;
            try {
                // The activity keeps references to these views and the adapter so it can update
                // the pictures list itself.
                privacyListActivity.picturesAdapter = folderAdapter;
                privacyListActivity.picturesEmptyText = this.noDataView;
                privacyListActivity.picturesRecyclerView = this.recyclerView;
                privacyListActivity.picturesProgressLayout = this.progressBarLayout;
                privacyListActivity.picturesLockLayout = this.recyclerLayout;
                privacyListActivity.picturesProgressText = this.progressText;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // From Android 11 on, the hidden data is reached through persisted folder permissions.
            if (Build.VERSION.SDK_INT >= 30) {
                // Root of the new data location: <external storage>/Documents/<app
                // folder>/DoNotRemoveFolder.
                File privacyRootDir = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/" + keepFolderName);
                this.imagesDbFile = new File(privacyRootDir.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");
                this.videosDbFile = new File(privacyRootDir.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");
                // The images and videos database helpers copy their asset databases before any
                // permission check.
                this.imagesDbHelper = new PrivacyDbHelper(getActivity(), 0, "images_db");
                this.imagesDbHelper.copyAssetDatabase();
                new PrivacyDbHelper(getActivity(), 2, "videos_db").copyAssetDatabase();
                // Old data lives under <external storage>/.gallerySmart/DoNotRemoveFolder, one
                // subfolder each for images and videos.
                this.oldGalleryDir = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart");
                File imagesOldDataFile = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/" + keepFolderName + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS");
                File videosOldDataFile = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart/" + keepFolderName + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ");
                // && binds tighter than ||, so this is (old dir and old images exist) or old
                // videos exist. Old videos alone are enough to take this branch.
                if (this.oldGalleryDir.exists() && imagesOldDataFile.exists() || videosOldDataFile.exists()) {
                    // oldPrivacyDataCompleted is a static in GalleryFoldersActivity; while it is
                    // false the old folder still has to be restored.
                    if (!GalleryFoldersActivity.oldPrivacyDataCompleted) {
                        this.currentPath = this.oldGalleryDir.getAbsolutePath();
                        // Cleared first so only a grant found in this scan counts.
                        PrivacyListActivity.pickedFolderUri = null;
                        // Looks for a persisted grant whose d_2.X path equals the old folder; the
                        // first match is kept.
                        Iterator<UriPermission> it = getActivity().getContentResolver().getPersistedUriPermissions().iterator();
                        boolean oldFolderFound;
                        while (true) {
                            if (!it.hasNext()) {
                                oldFolderFound = false;
                                break;
                            }
                            UriPermission next = it.next();
                            String treeUriPathStrict = d_2.X(getActivity(), next.getUri());
                            if (treeUriPathStrict.equals(this.currentPath)) {
                                PrivacyListActivity.pickedFolderUri = next.getUri();
                                oldFolderFound = true;
                                break;
                            }
                        }
                        if (oldFolderFound || PrivacyListActivity.pickedFolderUri != null) {
                            // With neither database file present, pictures load at once.
                            if (!this.imagesDbFile.exists() && !this.videosDbFile.exists()) {
                                new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            } else {
                                // Otherwise a grant for documentsAppDir is also needed; without
                                // one BackgroundTask runs instead of the loader.
                                Iterator<UriPermission> it2 = getActivity().getContentResolver().getPersistedUriPermissions().iterator();
                                boolean found;
                                while (true) {
                                    if (it2.hasNext()) {
                                        UriPermission next2 = it2.next();
                                        Uri permissionUri = next2.getUri();
                                        String treeUriPath = d_2.W(getActivity(), permissionUri);
                                        Objects.requireNonNull(treeUriPath);
                                        if (treeUriPath.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                                            PrivacyListActivity.treeUri = next2.getUri();
                                            found = true;
                                            break;
                                        }
                                    } else {
                                        found = false;
                                        break;
                                    }
                                }
                                if (!found || PrivacyListActivity.treeUri == null) {
                                    new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                } else {
                                    new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                }
                            }
                        } else {
                            // No grant for the old folder. This flag makes a later matching pick
                            // in onActivityResult start the video move.
                            this.needsOldDataRestore = true;
                            // flagF is static and set by createPermissionDialog for the old
                            // folder, so the dialog is not rebuilt while a request for it is
                            // already open. Cancelling clears it again.
                            if (!MediaUtils.flagF) {
                                createPermissionDialog();
                                // The help button is made visible only after
                                // createPermissionDialog has created it.
                                this.helpButton.setVisibility(View.VISIBLE);
                                SpannableString spannableString = new SpannableString("Old privacy data present.To restore old data ,We need access to this folder (storage/emulated/0/.gallerySmart) .Please allow the permission on selecting this folder ");
                                MediaUtils.applyBoldSpan(spannableString, "(storage/emulated/0/.gallerySmart)");
                                this.titleText.setText(spannableString);
                                Dialog dialog = this.permissionDialog;
                                if (dialog != null && !dialog.isShowing()) {
                                    this.permissionDialog.show();
                                }
                            }
                        }
                    } else if (this.imagesDbFile.exists()) {
                        List<UriPermission> persistedUriPermissions = getActivity().getContentResolver().getPersistedUriPermissions();
                        // Reset so a treeUri from an earlier screen can't pass the null check
                        // below.
                        PrivacyListActivity.treeUri = null;
                        Iterator<UriPermission> it3 = persistedUriPermissions.iterator();
                        boolean found;
                        while (true) {
                            if (it3.hasNext()) {
                                UriPermission next3 = it3.next();
                                Uri permissionUri = next3.getUri();
                                String treeUriPath2 = d_2.W(getActivity(), permissionUri);
                                Objects.requireNonNull(treeUriPath2);
                                if (treeUriPath2.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                                    PrivacyListActivity.treeUri = next3.getUri();
                                    found = true;
                                    break;
                                }
                            } else {
                                found = false;
                                break;
                            }
                        }
                        if (!found || PrivacyListActivity.treeUri == null) {
                            new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } else {
                            new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                    } else if (!(GalleryFoldersActivity.imagesMovingDone = this.prefs.getBoolean("imagesMovingDone", GalleryFoldersActivity.imagesMovingDone))) {
                        this.progressBarLayout.setVisibility(View.VISIBLE);
                        this.progressText.setVisibility(View.VISIBLE);
                    } else {
                        new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                } else if (this.imagesDbFile.exists()) {
                    Iterator<UriPermission> it4 = getActivity().getContentResolver().getPersistedUriPermissions().iterator();
                    boolean found;
                    while (true) {
                        if (it4.hasNext()) {
                            UriPermission next4 = it4.next();
                            Uri permissionUri = next4.getUri();
                            String treeUriPath3 = d_2.W(getActivity(), permissionUri);
                            Objects.requireNonNull(treeUriPath3);
                            if (treeUriPath3.equals(PrivacyListActivity.documentsAppDir.getAbsolutePath())) {
                                PrivacyListActivity.treeUri = next4.getUri();
                                found = true;
                                break;
                            }
                        } else {
                            found = false;
                            break;
                        }
                    }
                    if (!found || PrivacyListActivity.treeUri == null) {
                        new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                } else {
                    // No database yet, so there is nothing hidden behind a grant and the list
                    // loads at once.
                    new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            } else {
                // Below API 30 no grant is needed and pictures load directly.
                new LoadPicturesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
            // isFragPause comes only from saved state here, so after a recreate the list stays
            // hidden behind the activity's password screen.
            if (this.isFragPause) {
                this.recyclerLayout.setVisibility(View.GONE);
                PrivacyListActivity privacyListener = (PrivacyListActivity) this.listener;
                try {
                    View view = privacyListener.passwordScreenLayout;
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.recyclerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return inflate;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the context is an Activity; a later onCreateView builds the adapter from it.
        this.attachedActivity = (Activity) context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onPause() {
        // A showing permission dialog is dismissed and noted so onResume can bring it back.
        super.onPause();
        Dialog dialog = this.permissionDialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialogDismissedOnPause = true;
            // permissionRequested is saved and then cleared before dismiss(), so the dismiss
            // listener runs with it false.
            this.requestedOnPause = this.permissionRequested;
            this.permissionRequested = false;
            this.permissionDialog.dismiss();
        }
    }

    @Override
    public final void onDestroy() {
        // Only the reselect dialog is dismissed here; the permission dialog is handled in onPause.
        Dialog dialog = this.reselectDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        try {
            // These keys are read back by onCreateView when the bundle is not null.
            bundle.putInt("spanCount", this.spanCount);
            bundle.putString("viewType", this.viewType);
            bundle.putString("contentSortString", this.contentSortString);
            bundle.putString("oldGallerySmartFilePath", this.oldGalleryDir != null ? this.oldGalleryDir.getAbsolutePath() : null);
            // documentsAppDir is static and must be non-null; a null throws, and the catch skips
            // the remaining keys.
            bundle.putString("dirAppDestinationPath", PrivacyListActivity.documentsAppDir.getAbsolutePath());
            // The pause state is taken from the activity at save time, so a recreated fragment
            // starts hidden if the activity was paused.
            this.isFragPause = ((PrivacyListActivity) getActivity()).isPaused;
            bundle.putBoolean("isFragPause", this.isFragPause);
            // The layout state is kept in a field, not in the bundle. The cast works because
            // GridLayoutManager extends LinearLayoutManager.
            if (this.recyclerView.getLayoutManager() == this.gridLayoutManager || this.recyclerView.getLayoutManager() == this.listLayoutManager) {
                this.savedLayoutState = (LinearLayoutManager.SavedState) (this.recyclerView.getLayoutManager() == this.gridLayoutManager ? this.gridLayoutManager : this.listLayoutManager).onSaveInstanceState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        View view;
        super.onResume();
        try {
            // Visibility follows isFragPause, which onSaveInstanceState, onActivityResult and
            // createPermissionDialog update.
            if (this.isFragPause) {
                view = this.recyclerLayout;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            } else {
                view = this.recyclerLayout;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            // Not over the PIN keypad, which a pause brings back.
            if (this.dialogDismissedOnPause && this.privacyActivity.passwordScreenLayout.getVisibility() != View.VISIBLE) {
                this.dialogDismissedOnPause = false;
                // Restores the value saved in onPause before showing the same dialog object again.
                this.permissionRequested = this.requestedOnPause;
                this.permissionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new reselect dialog each call. Callers fill subTitle1 and subTitle2 afterward and
     * then show it.
     */
    public final void createReselectDialog() {
        try {
            this.reselectDialog = new Dialog(getActivity());
            this.reselectDialog.requestWindowFeature(1);
            this.reselectDialog.setContentView(R.layout.folder_reselect_permission_dialog_above29);
            // Touches outside don't close it, but back still cancels it because setCancelable is
            // true.
            this.reselectDialog.setCanceledOnTouchOutside(false);
            this.reselectDialog.setCancelable(true);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Same full-width, wrap-content sizing as the permission dialog.
            Objects.requireNonNull(this.reselectDialog.getWindow()).setLayout(width, -2);
            MaterialButton reselectButton = (MaterialButton) this.reselectDialog.findViewById(R.id.reselect_button);
            MaterialButton negativeButton = (MaterialButton) this.reselectDialog.findViewById(R.id.button_negative);
            this.subTitle1 = (TextView) this.reselectDialog.findViewById(R.id.sub_title1);
            this.subTitle2 = (TextView) this.reselectDialog.findViewById(R.id.sub_title2);
            reselectButton.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            negativeButton.setTextColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            ((FrameLayout) this.reselectDialog.findViewById(R.id.main_title_layout)).setBackgroundColor(getResources().getColor(MediaUtils.materialColors[this.colorPos]));
            // Action codes 3 and 4 pick the reselect handling in PrivacyPicturesClickListener.
            negativeButton.setOnClickListener(new PrivacyPicturesClickListener(this, 3));
            reselectButton.setOnClickListener(new PrivacyPicturesClickListener(this, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid manager whose onLayoutChildren logs an IndexOutOfBoundsException from the superclass instead of
     * letting it escape.
     */
    public class WrapContentGridLayoutManager extends GridLayoutManager {
        /**
         * Uses the outer fragment's context, so it is only built while the fragment is attached.
         */
        protected WrapContentGridLayoutManager(int spanCount) {
            super(PrivacyPicturesFragment.this.getContext(), spanCount);
        }

        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            try {
                // Any other exception from layout still propagates.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException unused) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }

    /**
     * Vertical list manager that logs an IndexOutOfBoundsException from layout instead of letting
     * it escape.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager() {
            // 1 is VERTICAL, and false keeps items in normal, not reversed, order.
            super(PrivacyPicturesFragment.this.getContext(), 1, false);
        }

        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException unused) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

        @Override
        public final boolean supportsPredictiveItemAnimations() {
            // With predictive item animations off, RecyclerView does not run the pre-layout pass
            // for appearing and disappearing items.
            return false;
        }
    }

}
