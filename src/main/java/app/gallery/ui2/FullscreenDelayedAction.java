/*
 * Runs one deferred UI step for FullscreenActivity, chosen by the action id given at construction.
 * Apart from that id, the runnable keeps no state; it reads and writes the activity's fields
 * directly. The steps are: show a password-reset snackbar, clear the PIN dots, toggle the
 * controls, do the one-time screen setup, advance a slideshow, show "file already exists" toasts,
 * or open the document tree picker for a selected folder. Case 0 uses snackbar views that only
 * case 3 creates, and only when sourceUri is null, so that setup must have run first.
 */
package app.gallery.ui2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.io.File;
import java.util.Objects;

import app.privacy.PrivacyDbHelper;
import app.privacy.TrashDatabase;
import app.gallery.ui.MediaUtils;

/**
 * Deferred actions posted by FullscreenActivity, selected by the action id.
 */
public final class FullscreenDelayedAction implements Runnable {

    /**
     * Values 0 to 8 have their own case in run; any other value falls through to the default
     * branch.
     */
    private final int actionId;
    private final FullscreenActivity activity;

    public FullscreenDelayedAction(FullscreenActivity activity, int actionId) {
        this.actionId = actionId; this.activity = activity;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0: {
                // snackBarTextView and snackBarViewText come from the custom snackbar view that
                // case 3 builds when sourceUri is null.
                activity.snackBarTextView.setText(activity.getString(R.string.password_reset_successful));
                // The action label is hidden right after the snackbar is shown, so this message
                // has no clickable part.
                activity.snackbar.show();
                activity.snackBarViewText.setVisibility(View.GONE);
                break;
            }
            // Resets all four PIN dots to the outline image and marks them inactive. Any
            // exception, for example from a dot view that is not bound, is printed and swallowed
            // so the posted task cannot crash.
            case 1: {
                try {
                    activity.pinDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.pinDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.pinDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.pinDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                    activity.pinDotsActive = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Flips control visibility from controlsVisible alone; unlike the default branch it
            // does not look at sourceUri.
            case 2: {
                try {
                    if (activity.controlsVisible) {
                        activity.hideControls();
                    } else {
                        activity.showControls();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                // The full toolbar, snackbar and privacy storage setup runs only when sourceUri
                // is null; otherwise only the removable card path is cached.
                if (activity.sourceUri == null) {
                    // The toolbar has to be installed as the support action bar before
                    // getSupportActionBar returns it; requireNonNull turns a missing bar into an
                    // immediate exception.
                    activity.setSupportActionBar(activity.toolbar);
                    activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
                    Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.mipmap.back);
                    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                    activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

                    // Both bar sizes are measured here and used below: the status bar height
                    // becomes the toolbar's top margin, and the navigation bar height pads the
                    // bottom bar.
                    activity.navigationBarHeight = MediaUtils.getNavigationBarSize(activity).y;

                    activity.statusBarHeight = MediaUtils.getStatusBarHeight(activity);

                    FrameLayout.LayoutParams toolBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    toolBarParams.setMargins(0, activity.statusBarHeight, 0, 0);

                    activity.toolbar.setLayoutParams(toolBarParams);
                    LinearLayout.LayoutParams params;
                    // With no navigation bar (height 0), the spacer collapses to zero height,
                    // turns invisible, and the bottom bar keeps its current height. Otherwise the
                    // spacer takes the navigation bar height, and that height is added to the
                    // bottom bar; for example, a 48 px navigation bar and a 126 px bottom bar give
                    // 174 px.
                    if (activity.navigationBarHeight == 0) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        activity.navigationBarSpacer.setLayoutParams(params);
                        activity.navigationBarSpacer.setVisibility(View.INVISIBLE);
                        ViewGroup.LayoutParams layoutParams = activity.bottomBar.getLayoutParams();
                        layoutParams.height = activity.bottomBar.getLayoutParams().height;
                        activity.bottomBar.setLayoutParams(layoutParams);
                    } else {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.navigationBarHeight);
                        activity.navigationBarSpacer.setLayoutParams(params);
                        activity.navigationBarSpacer.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = activity.bottomBar.getLayoutParams();
                        layoutParams.height = activity.navigationBarHeight + activity.bottomBar.getLayoutParams().height;
                        activity.bottomBar.setLayoutParams(layoutParams);
                    }
                    // Cases 5 and 7 use this offset to lift their toasts above the bottom menu and
                    // navigation bar. bottomMenu.getHeight() is 0 if the menu has not been laid
                    // out yet.
                    activity.toastYOffset = activity.bottomMenu.getHeight() + activity.navigationBarHeight;
                    View v = activity.findViewById(android.R.id.content);
                    // The placeholder message is never seen. The default text view is hidden, the
                    // layout background is made transparent, and a custom inflated view is
                    // inserted at index 0, so only its card shows.
                    activity.snackbar = Snackbar.make(v, "message", Snackbar.LENGTH_LONG);

                    Snackbar.SnackbarLayout layout1 = (Snackbar.SnackbarLayout) activity.snackbar.getView();
                    layout1.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                    TextView textView = layout1.findViewById(R.id.snackbar_text);
                    textView.setVisibility(View.INVISIBLE);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    @SuppressLint("InflateParams") View snackView = inflater.inflate(R.layout.snackbar_layout, null);

                    // These two views are stored on the activity so that case 0 can later set the
                    // text and hide the action label.
                    activity.snackBarTextView = snackView.findViewById(R.id.snack_bar_textview);
                    activity.snackBarViewText = snackView.findViewById(R.id.view_text);

                    layout1.addView(snackView, 0);
                    // Anchoring to the bottom bar places the snackbar just above it rather than at
                    // the screen edge.
                    activity.snackbar.setAnchorView(activity.bottomBar);
                    CardView cardView = snackView.findViewById(R.id.snack_bar_textview_layout);
                    cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.snack_bar_background_color));

                    TextView pinView = activity.findViewById(R.id.reset_text_view);
                    GradientDrawable gradientDrawable = (GradientDrawable) pinView.getBackground();
                    // colorIndex must be a valid index into MediaUtils.materialColors, or
                    // this throws.
                    gradientDrawable.setColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorIndex]));

                    // The integer passed to each click listener selects its behaviour inside that
                    // listener. The reset text, snackbar action and SD card allow button each get
                    // their own id.
                    pinView.setOnClickListener(new FullscreenClickListener2(activity, 5));

                    activity.snackBarViewText.setOnClickListener(new FullscreenClickListener(activity, 3));

                    activity.initializeViews();

                    // On API 30 and above, the folder paths and privacy database files are set up,
                    // the image and video asset databases are copied, and privacy storage is
                    // initialised. Below API 30, none of these activity fields is assigned here.
                    if (Build.VERSION.SDK_INT >= 30) {
                        activity.picturesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                        activity.dcimDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
                        activity.downloadsDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                        activity.hiddenAppDir = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart");
                        // The stored images_db preference, or null if it is absent, goes into the
                        // shared MediaUtils.lastSelectedName.
                        MediaUtils.lastSelectedName = activity.preferences.getString("images_db", null);
                        activity.documentsImagesDb = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS, activity.getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");
                        activity.privateImagesDb = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/privacy_images/images_db");
                        activity.documentsAppDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS, activity.getString(R.string.app_name));
                        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                        activity.imagesDbFile = new File(file.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");
                        activity.videosDbFile = new File(file.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");
                        // Both helpers copy their asset database before initPrivacyStorage runs;
                        // only the images helper is kept on the activity.
                        activity.imagesDbHelper = new PrivacyDbHelper(activity, 0, "images_db");
                        activity.imagesDbHelper.copyAssetDatabase();
                        PrivacyDbHelper videoDbHelper = new PrivacyDbHelper(activity, 2, "videos_db");
                        videoDbHelper.copyAssetDatabase();
                        activity.initPrivacyStorage();
                    }

                    // The trash database is created on every API level. A failure in
                    // prepareDatabase is printed and does not stop the rest of the setup.
                    activity.trashDatabase = new TrashDatabase(activity);
                    try {
                        activity.trashDatabase.prepareDatabase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Free space is snapshotted once here and is not refreshed by this code.
                    activity.internalFreeSpace = MediaUtils.getInternalFreeSpace();
                    activity.externalFreeSpace = MediaUtils.getExternalFreeSpace();
                    activity.sdCardAllowButton.setOnClickListener(new FullscreenClickListener2(activity, 6));

                } else {
                    // more than one external cache dir means a removable card is present
                    if (activity.getExternalCacheDirs().length > 1) {
                        GalleryFoldersActivity.sdCardPath = MediaUtils.getCachedStoragePath(activity);
                    }
                }


                // This runs for both sourceUri branches. The bin directory under the app's
                // external files directory is created, with its parents, only if it does not
                // already exist.
                activity.binFilesDir = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/bin/files/");
                if (!activity.binFilesDir.exists()) {
                    activity.binFilesDir.mkdirs();
                }

                try {

                    // The SD card permission dialog is built here: no title, cancelable, full
                    // display width, with its two buttons wired to listener ids 10 and 11. If
                    // building it fails, the error is printed and the listeners below are still
                    // set.
                    activity.sdCardPermissionDialog = new Dialog(activity);
                    activity.sdCardPermissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    @SuppressLint("InflateParams") View v1 = ((LayoutInflater) activity.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sd_card_permission_dialog, null);
                    activity.sdCardPermissionDialog.setContentView(v1);

                    activity.sdCardPermissionDialog.setCancelable(true);

                    int dialogWidth = (activity.getResources().getDisplayMetrics().widthPixels);

                    Objects.requireNonNull(activity.sdCardPermissionDialog.getWindow()).setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                    MaterialButton positive = v1.findViewById(R.id.button_positive);
                    MaterialButton negative = v1.findViewById(R.id.button_negative);

                    positive.setOnClickListener(new FullscreenClickListener2(activity, 10));

                    negative.setOnClickListener(new FullscreenClickListener2(activity, 11));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These listeners are set whatever sourceUri is, so the edit, copy, folder allow,
                // skip and move buttons must be bound in both setups.
                activity.editView.setOnClickListener(new FullscreenClickListener2(activity, 7));

                activity.copyHereButton.setOnClickListener(new FullscreenClickListener2(activity, 8));

                activity.folderAllowButton.setOnClickListener(new FullscreenClickListener2(activity, 9));

                activity.skipButton.setOnClickListener(new FullscreenClickListener(activity, 4));

                activity.moveHereButton.setOnClickListener(new FullscreenClickListener(activity, 5));

                break;
            }
            case 4: {
                try {
                    // the slideshow reached the last item
                    if (activity.currentIndex == activity.pictures.size()) {
                        // Stopping clears fullscreen, cancels and drops the timer, and notifies
                        // the activity before slideshowRunning is cleared.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        activity.currentIndex = activity.pictures.size();
                        activity.slideshowTimer.cancel();
                        activity.slideshowTimer = null;
                        activity.onSlideshowFinished();
                        activity.slideshowRunning = false;
                    }
                    // The index is post-incremented, so the pager moves to the current value first
                    // and the index advances after. With 5 pictures and currentIndex 3, item 3 is
                    // shown and the index becomes 4; two ticks later currentIndex equals 5 and the
                    // stop branch runs.
                    activity.viewPager.setCurrentItem(activity.currentIndex++, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // The toast sits at the bottom, raised by the toastYOffset computed in case 3 so that
            // it clears the bottom menu.
            case 5: {
                Toast toast = Toast.makeText(activity, "File already exists.. ", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, activity.toastYOffset);
                toast.show();
                break;
            }
            // Sets a MediaUtils flag when selectedPath is the hidden app folder or the documents
            // app folder, then opens the document tree picker at that path and closes
            // sdCardDialog. A null selectedPath skips the flag checks but then fails in new File;
            // that exception is printed and no picker opens.
            case 6: {
                try {
                    if (activity.selectedPath != null) {
                        if (activity.selectedPath.equals(activity.hiddenAppDir.getAbsolutePath())) {
                            MediaUtils.flagF = true;
                        } else if (activity.selectedPath.equals(activity.documentsAppDir.getAbsolutePath())) {
                            MediaUtils.flagE = true;
                        }
                    }
                    // ask for persistent access to the folder through the document tree picker
                    DocumentFile baseDocumentTreeUri = DocumentFile.fromFile(new File(activity.selectedPath));
                    // The intent requests read access plus a persistable grant. The result returns
                    // to the activity under request code 2004.
                    Intent dataIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    flags |= Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
                    dataIntent.addFlags(flags);
                    // DocumentFile.fromFile yields a file-scheme Uri, passed to the picker as its
                    // suggested starting location.
                    Uri uri = baseDocumentTreeUri.getUri();
                    dataIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    activity.startActivityForResult(dataIntent, 2004);
                    if (activity.sdCardDialog.isShowing()) {
                        activity.sdCardDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Shows the same toast as case 5, with the same offset.
            case 7: {
                Toast toast = Toast.makeText(activity, "File already exists.. ", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, activity.toastYOffset);
                toast.show();
                break;
            }
            // Works like case 6, but also clears otherFolderSelected and dismisses storageDialog
            // instead of sdCardDialog. Here a null selectedPath throws at the first equals, so the
            // error is printed and the picker is skipped.
            case 8: {
                try {
                    if (activity.selectedPath.equals(activity.hiddenAppDir.getAbsolutePath())) {
                        MediaUtils.flagF = true;
                    } else if (activity.selectedPath.equals(activity.documentsAppDir.getAbsolutePath())) {
                        MediaUtils.flagE = true;
                    }
                    activity.otherFolderSelected = false;
                    DocumentFile baseDocumentTreeUri = DocumentFile.fromFile(new File(activity.selectedPath));
                    Intent dataIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    flags |= Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
                    dataIntent.addFlags(flags);
                    Uri uri = baseDocumentTreeUri.getUri();
                    dataIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    activity.startActivityForResult(dataIntent, 2004);
                    if (activity.storageDialog.isShowing()) {
                        activity.storageDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // For any other id: with no sourceUri the controls toggle as in case 2; with a
            // sourceUri they are only shown.
            default: {
                try {
                    if (activity.sourceUri == null) {
                        if (activity.controlsVisible) {
                            activity.hideControls();
                        } else {
                            activity.showControls();
                        }
                    } else {
                        activity.showControls();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
