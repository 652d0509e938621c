/*
 * Runs one of several fixed actions against an image display screen, chosen by the integer given
 * to the constructor. Type 0 sets up the screen: it builds two dialogs, initialises views, loads
 * images or videos, wires drag selection and prepares the trash database. It also resolves storage
 * folders on API 30 and later, may start a background folder scan, and builds a custom snackbar.
 * Types 1, 3 and 4 only show a toast. Type 2 and every other value open the system folder picker
 * for the activity's selectedFolderPath. All state it works on lives in the activity's fields.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.ImageDisplayActivity;

import app.gallery.listener.CheckedChangeDispatcher;
import app.gallery.ui.MediaUtils;
import app.privacy.PrivacyDbHelper;
import app.privacy.TrashDatabase;
import permissions.PermissionHelper;
import selection.GalleryAdapter;
import selection.GridSpanConfig;

import java.io.File;

public final class ImageDisplayTask implements Runnable {

    /**
     * Selects the branch in run(); any value other than 0 to 4 takes the same folder-picker path
     * as 2.
     */
    public final int type;

    public final ImageDisplayActivity activity;

    public ImageDisplayTask(ImageDisplayActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mediaType;
        switch (this.type) {
            case 0:
                final ImageDisplayActivity imageDisplayActivity = this.activity;
                try {
                    // Builds the SD card permission dialog but does not show it; its buttons
                    // forward to ImageDisplayClickListener codes 12 and 13. Failures are only
                    // logged, so setup goes on.
                    imageDisplayActivity.sdCardPermissionDialog = new Dialog(imageDisplayActivity);
                    imageDisplayActivity.sdCardPermissionDialog.requestWindowFeature(1);
                    View inflate = ((LayoutInflater) imageDisplayActivity.getSystemService("layout_inflater")).inflate(R.layout.sd_card_permission_dialog, null);
                    imageDisplayActivity.sdCardPermissionDialog.setContentView(inflate);
                    imageDisplayActivity.sdCardPermissionDialog.setCancelable(true);
                    imageDisplayActivity.sdCardPermissionDialog.getWindow().setLayout(imageDisplayActivity.getResources().getDisplayMetrics().widthPixels, -2);
                    MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.button_positive);
                    MaterialButton materialButton2 = (MaterialButton) inflate.findViewById(R.id.button_negative);
                    materialButton.setOnClickListener(new ImageDisplayClickListener(imageDisplayActivity, 12));
                    materialButton2.setOnClickListener(new ImageDisplayClickListener(imageDisplayActivity, 13));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These three calls sit outside any try, so an exception from them propagates out
                // of run() and the rest of setup is skipped.
                imageDisplayActivity.initViews();
                imageDisplayActivity.initToolbar();
                imageDisplayActivity.initRecyclerView();
                try {
                    // dialog explaining drag selection with an animated preview
                    imageDisplayActivity.dragSelectionDialog = new Dialog(imageDisplayActivity);
                    imageDisplayActivity.dragSelectionDialog.requestWindowFeature(1);
                    View inflate2 = ((LayoutInflater) imageDisplayActivity.getSystemService("layout_inflater")).inflate(R.layout.layout_gif_drag_selection_dialog, null);
                    imageDisplayActivity.dragSelectionDialog.setContentView(inflate2);
                    imageDisplayActivity.dragSelectionDialog.setCancelable(true);
                    // The dialog width is the screen width divided by 1.1 and truncated: 1080 px
                    // gives 981 px.
                    imageDisplayActivity.dragSelectionDialog.getWindow().setLayout((int) (imageDisplayActivity.getResources().getDisplayMetrics().widthPixels / 1.1f), -2);
                    // The preview takes half the screen width and a third of its height, for
                    // example 540 by 780 px on a 1080 by 2340 screen.
                    final int gifWidth = (int) (imageDisplayActivity.getResources().getDisplayMetrics().widthPixels / 2.0f);
                    final int gifHeight = (int) (imageDisplayActivity.getResources().getDisplayMetrics().heightPixels / 3.0f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gifWidth, gifHeight);
                    layoutParams.gravity = 17;
                    RadioButton radioButton = (RadioButton) inflate2.findViewById(R.id.radio_show_message);
                    MaterialButton materialButton3 = (MaterialButton) inflate2.findViewById(R.id.button_positive);
                    // The colour is looked up by themeColorIndex in MediaUtils.materialColors. An
                    // index outside that array throws, the catch below takes it, and the rest of
                    // this dialog is left unwired.
                    materialButton3.setBackgroundColor(imageDisplayActivity.getResources().getColor(MediaUtils.materialColors[imageDisplayActivity.themeColorIndex]));
                    radioButton.setOnCheckedChangeListener(new CheckedChangeDispatcher(imageDisplayActivity, 2));
                    ImageView imageView = (ImageView) inflate2.findViewById(R.id.gifView);
                    imageView.setLayoutParams(layoutParams);
                    // run() is called directly on the current thread, not posted. It receives the
                    // eighteen frame ids, the preview view and 0.
                    new SlideshowRunnable(new int[]{R.drawable.selection1, R.drawable.selection2, R.drawable.selection3, R.drawable.selection4, R.drawable.selection5, R.drawable.selection6, R.drawable.selection7, R.drawable.selection9, R.drawable.selection10, R.drawable.selectionrow1, R.drawable.selectionrow2, R.drawable.selectionrow3, R.drawable.selectionrow4, R.drawable.selectionrow5, R.drawable.selectionrow6, R.drawable.selectionrow7, R.drawable.selectionrow8, R.drawable.selectionrow9}, imageView, 0).run();
                    materialButton3.setOnClickListener(new ImageDisplayClickListener(imageDisplayActivity, 14));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Only mediaType 0 loads images and only 1 loads videos; any other value loads
                // nothing.
                mediaType = imageDisplayActivity.mediaType;
                if (mediaType == 0) {
                    imageDisplayActivity.loadImages();
                } else if (mediaType == 1) {
                    imageDisplayActivity.loadVideos();
                }
                // The span config starts in mode 1 when the activity is already in selection mode,
                // and in mode 0 otherwise. The adapter is then registered as an item touch
                // listener, so recyclerView must be non-null at this point.
                GridSpanConfig gridSpanConfig = new GridSpanConfig(new ImageDisplayCallback(imageDisplayActivity, 6));
                gridSpanConfig.mode = imageDisplayActivity.selectionMode ? 1 : 0;
                GalleryAdapter galleryAdapter = new GalleryAdapter();
                galleryAdapter.spanConfig = gridSpanConfig;
                imageDisplayActivity.galleryAdapter = galleryAdapter;
                imageDisplayActivity.recyclerView.addOnItemTouchListener(galleryAdapter);
                // The field is assigned before preparation, so it stays set even when
                // prepareDatabase fails and the error is only logged.
                imageDisplayActivity.trashDatabase = new TrashDatabase(imageDisplayActivity);
                try {
                    imageDisplayActivity.trashDatabase.prepareDatabase();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // Access is checked once, here. The same result later decides whether the
                // background folder scan starts.
                boolean hasStorageAccess = PermissionHelper.hasStorageAccess(imageDisplayActivity);
                if (Build.VERSION.SDK_INT >= 30) {
                    // The documents folder is <external storage>/Documents/<app name>, and the
                    // hidden folder is .gallerySmart at the storage root. Type 2 and the default
                    // branch compare selectedFolderPath against both.
                    imageDisplayActivity.documentsFolder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS, imageDisplayActivity.getString(R.string.app_name));
                    File hiddenFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + ".gallerySmart");
                    imageDisplayActivity.hiddenFolder = hiddenFolder;
                    // Each helper is created and copyAssetDatabase is then called on it, images
                    // first and then videos. Neither call is guarded, so a failure here ends
                    // setup.
                    imageDisplayActivity.imagesDbHelper = new PrivacyDbHelper(imageDisplayActivity, 0, "images_db");
                    imageDisplayActivity.imagesDbHelper.copyAssetDatabase();
                    imageDisplayActivity.videosDbHelper = new PrivacyDbHelper(imageDisplayActivity, 2, "videos_db");
                    imageDisplayActivity.videosDbHelper.copyAssetDatabase();
                    imageDisplayActivity.picturesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                    imageDisplayActivity.moviesDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES);
                    imageDisplayActivity.dcimDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
                    imageDisplayActivity.downloadsDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                    // The values stored under the keys images_db and videos_db go into static
                    // MediaUtils fields; each is null when its key is absent.
                    MediaUtils.lastSelectedName = imageDisplayActivity.preferences.getString("images_db", null);
                    MediaUtils.lastSelectedPath = imageDisplayActivity.preferences.getString("videos_db", null);
                    File privateFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder");
                    imageDisplayActivity.videosDbFile = new File(privateFolder.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");
                    imageDisplayActivity.imagesDbFile = new File(privateFolder.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");
                    // Called only after every folder, helper and file field above has been
                    // assigned.
                    imageDisplayActivity.setupPrivateStorage();
                }
                // The scan starts only when GalleryFoldersActivity has not loaded its folders and
                // storage access was granted. It runs on the shared AsyncTask thread pool rather
                // than the serial executor.
                if (!GalleryFoldersActivity.foldersLoaded && hasStorageAccess) {
                    imageDisplayActivity.folderSetupTask = new FolderSetupTask(imageDisplayActivity, imageDisplayActivity, 4);
                    imageDisplayActivity.folderSetupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                // snackbar with a custom, theme coloured content view
                Snackbar snackbar = Snackbar.make(imageDisplayActivity.findViewById(android.R.id.content), "message", 0);
                imageDisplayActivity.snackbar = snackbar;
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                // The stock background is made transparent and the stock text is hidden with
                // INVISIBLE, which still keeps its space. Only the custom layout added below stays
                // visible.
                snackbarLayout.setBackgroundColor(ContextCompat.getColor(imageDisplayActivity, R.color.transparent));
                ((TextView) snackbarLayout.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
                View inflate3 = LayoutInflater.from(imageDisplayActivity).inflate(R.layout.snackbar_layout, null);
                imageDisplayActivity.snackBarText = (TextView) inflate3.findViewById(R.id.snack_bar_textview);
                imageDisplayActivity.viewText = (TextView) inflate3.findViewById(R.id.view_text);
                ((CardView) inflate3.findViewById(R.id.snack_bar_textview_layout)).setCardBackgroundColor(imageDisplayActivity.getResources().getColor(MediaUtils.materialColors[imageDisplayActivity.themeColorIndex]));
                snackbarLayout.setPadding(10, 10, 10, 10);
                // Index 0 puts the custom view before the snackbar layout's existing children.
                snackbarLayout.addView(inflate3, 0);
                imageDisplayActivity.viewText.setOnClickListener(new ImageDisplayClickListener(imageDisplayActivity, 11));
                return;
            case 1:
                ImageDisplayActivity imageDisplayActivity2 = this.activity;
                // Types 1, 3 and 4 show the same long toast and change no state.
                Toast.makeText(imageDisplayActivity2, "File already exists..", Toast.LENGTH_LONG).show();
                return;
            case 2:
                ImageDisplayActivity imageDisplayActivity3 = this.activity;
                try {
                    // A path equal to the hidden folder sets flagF; failing that, a path equal to
                    // the documents folder sets flagE. Neither flag is cleared here. A null path
                    // or folder field throws, and the catch then skips the picker entirely.
                    if (imageDisplayActivity3.selectedFolderPath.equals(imageDisplayActivity3.hiddenFolder.getAbsolutePath())) {
                        MediaUtils.flagF = true;
                    } else if (imageDisplayActivity3.selectedFolderPath.equals(imageDisplayActivity3.documentsFolder.getAbsolutePath())) {
                        MediaUtils.flagE = true;
                    }
                    // Access is marked as not granted before the picker is launched.
                    imageDisplayActivity3.folderAccessGranted = false;
                    // ask for tree access starting at the selected folder
                    DocumentFile documentFile = DocumentFile.fromFile(new File(imageDisplayActivity3.selectedFolderPath));
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // The picker opens at the selected folder's file URI. Its result comes back
                    // under request code 1005, the same code the default branch uses.
                    intent.addFlags(65);
                    intent.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                    imageDisplayActivity3.startActivityForResult(intent, 1005);
                    // The permission dialog is closed only after the picker launch succeeds; if
                    // startActivityForResult throws, the dialog stays open.
                    if (imageDisplayActivity3.folderPermissionDialog.isShowing()) {
                        imageDisplayActivity3.folderPermissionDialog.dismiss();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return;
            case 3:
                ImageDisplayActivity imageDisplayActivity4 = this.activity;
                Toast.makeText(imageDisplayActivity4, "File already exists..", Toast.LENGTH_LONG).show();
                return;
            case 4:
                ImageDisplayActivity imageDisplayActivity5 = this.activity;
                Toast.makeText(imageDisplayActivity5, "File already exists..", Toast.LENGTH_LONG).show();
                return;
            default:
                ImageDisplayActivity imageDisplayActivity6 = this.activity;
                try {
                    // Same flow as type 2, except that storagePermissionDialog rather than
                    // folderPermissionDialog is closed after the launch.
                    if (imageDisplayActivity6.selectedFolderPath.equals(imageDisplayActivity6.hiddenFolder.getAbsolutePath())) {
                        MediaUtils.flagF = true;
                    } else if (imageDisplayActivity6.selectedFolderPath.equals(imageDisplayActivity6.documentsFolder.getAbsolutePath())) {
                        MediaUtils.flagE = true;
                    }
                    imageDisplayActivity6.folderAccessGranted = false;
                    // ask for tree access starting at the selected folder
                    DocumentFile documentFile2 = DocumentFile.fromFile(new File(imageDisplayActivity6.selectedFolderPath));
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent2.addFlags(65);
                    intent2.putExtra("android.provider.extra.INITIAL_URI", documentFile2.getUri());
                    imageDisplayActivity6.startActivityForResult(intent2, 1005);
                    if (imageDisplayActivity6.storagePermissionDialog.isShowing()) {
                        imageDisplayActivity6.storagePermissionDialog.dismiss();
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                return;
        }
    }
}
