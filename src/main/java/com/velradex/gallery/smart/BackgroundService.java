/*
 * Moves the app's private image and video files from a folder tree picked through the storage
 * access framework into a Documents folder. It reports progress through an ongoing notification
 * and local MOVE broadcasts. As an IntentService it handles each intent on one worker thread:
 * onHandleIntent reads the tree URI and destination path, opens the two target databases, puts the
 * service in the foreground and, on API 30 and above, calls moveFilesToPrivacyFolder. That method
 * fills the static GalleryFoldersActivity.documentUriList by a tree walk, copies each file named
 * by an old database record, relocates the database files and deletes the picked tree.
 */
package com.velradex.gallery.smart;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import common.ChannelHelper;
import app.common.DispatchReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.privacy.MediaDatabase;
import app.privacy.PrivacyDbHelper;

import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;
import gallery.ServiceBinder;

import androidx.documentfile.provider.DocumentFile;

public class BackgroundService extends IntentService {
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notifyMgr;
    public DispatchReceiver receiver;
    /**
     * Set per intent; collectMatchingDocuments only collects files while it is non-null.
     */
    public Uri targetUri;
    /**
     * Root under which local folders mirroring the picked tree's directories are created.
     */
    public String destinationPath;
    public PrivacyDbHelper imagesDb;
    public PrivacyDbHelper videosDb;
    /**
     * Sent in MOVE broadcasts; each turns true only when the last old record of its kind matched a
     * document.
     */
    public boolean imagesMovingDone = false;
    public boolean videosMovingDone = false;
    /**
     * Obtained in onHandleIntent; the media store lookups save found database URIs through it.
     */
    public SharedPreferences.Editor editor;
    /**
     * This is a field and is reset to zero when a move starts, so progress counts from zero.
     */
    public int doneFilesCount = 0;
    public final String mChannelId = "Taylor"; // Notification channel id
    public final ServiceBinder binder = new ServiceBinder();

    public BackgroundService() {
        // The name labels the IntentService worker thread.
        super("MyService");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            IntentFilter mIntentFilter2 = new IntentFilter("stop");
            mIntentFilter2.addCategory(Intent.CATEGORY_DEFAULT);
            // One receiver serves all four actions; only the stop filter also carries the default
            // category.
            receiver = new DispatchReceiver(this, 4);
            registerReceiver(receiver, mIntentFilter2);

            registerReceiver(receiver, new IntentFilter("pause"));
            registerReceiver(receiver, new IntentFilter("exist"));
            registerReceiver(receiver, new IntentFilter("app_exist"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // unregisterReceiver drops every filter registered for this receiver, so one call undoes
        // all four registrations.
        unregisterReceiver(receiver);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
       try {

            // Both extras are read without checks; any exception from here on is caught and
            // printed below, and the move is then not done.
            targetUri = Uri.parse(intent.getStringExtra("targetDirectoryUri"));
            destinationPath = intent.getStringExtra("destinationPath");

            imagesDb = new PrivacyDbHelper(getApplicationContext(), 0, "images_db");
            imagesDb.copyAssetDatabase();
            videosDb = new PrivacyDbHelper(getApplicationContext(), 2, "videos_db");
            videosDb.copyAssetDatabase();

            editor = f_2.o(getApplicationContext()).edit();
            editor.apply();

            // Start the service in the foreground with a notification
            startService();

            // Only move files to the privacy folder on Android 11 and above.
            if (Build.VERSION.SDK_INT >= 30) {

                moveFilesToPrivacyFolder(targetUri);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Lists the direct children of the tree root. Only the root URI is ever put in pending, so the
     * outer loop runs once. Files at this level are skipped. For each directory, a folder of the
     * same name is made under destinationPath and collectMatchingDocuments walks it.
     */
    public final void collectDocumentsFromTree(Uri documentTreeUri) {

        ContentResolver resolver = getContentResolver();
        final Uri treeUri = documentTreeUri;
        String docId = DocumentsContract.getTreeDocumentId(documentTreeUri);

        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(documentTreeUri, docId);
        final LinkedList<Uri> pending = new LinkedList<>();
        pending.add(childrenUri);

        while (!pending.isEmpty() ) {
            final Uri uri = pending.remove(0);
            // Only id, display name and MIME type are requested, read back by positions 0, 1 and
            // 2.
            Cursor c = resolver.query(uri, new String[] { Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                    Document.COLUMN_MIME_TYPE }, null, null, null);
            try {
                while (c.moveToNext()) {
                    docId = c.getString(0);
                    final String child = c.getString(1);
                    final String mime = c.getString(2);

                    if (Document.MIME_TYPE_DIR.equals(mime)) {
                        final Uri newUri = DocumentsContract.buildChildDocumentsUriUsingTree(documentTreeUri, docId);
                        final File newFile = new File(destinationPath, child);
                        if (!newFile.exists())
                            newFile.mkdirs();
                        collectMatchingDocuments(treeUri, newUri, newFile);

                    }
                }
            } finally {
                // The cursor is closed even when reading fails; runtime errors from close
                // propagate.
                if (c != null) {
                    try {
                        c.close();
                    } catch (RuntimeException rethrown) {
                        throw rethrown;
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Progress counts toward the collected list size. With 12 documents, each database copy and
     * each record matched to a document adds one, and completed turns true when doneFilesCount
     * reaches 12. Any exception ends the whole move and is only printed. It needs startService to
     * have run, since only that sets notificationBuilder and notifyMgr.
     */
    public final void moveFilesToPrivacyFolder(final Uri mDirectoryTreeUri) {

        try {
            boolean completed = false;
            doneFilesCount = 0;
            imagesMovingDone = false;
            videosMovingDone = false;
            // Temporary folder in app-specific external storage that receives the two copied
            // database files.
            File tempPrivacy = new File(getExternalFilesDir(null).getAbsolutePath() + "/old_privacy");

            if (!tempPrivacy.exists()) {
                tempPrivacy.mkdirs();
            }

            File tempImagesDB = new File(tempPrivacy, "images_db");
            File tempVideosDB = new File(tempPrivacy, "videos_db");

            // The list is static and shared with GalleryFoldersActivity, so entries left by an
            // earlier run are cleared before the walk refills it.
            if (GalleryFoldersActivity.documentUriList.size() > 0)
                GalleryFoldersActivity.documentUriList.clear();

            collectDocumentsFromTree(mDirectoryTreeUri);
            // Captured once for the notification text; the broadcasts read the list size again
            // each time.
            int totalFilesCount = GalleryFoldersActivity.documentUriList.size();

            Intent intent = new Intent();
            // This first broadcast carries setMaxProgress true so a receiver can size its progress
            // bar before any counting starts.
            intent.putExtra("Completed", false);
            intent.putExtra("setMaxProgress", true);
            intent.putExtra("totalFilesCount", totalFilesCount);
            intent.putExtra("doneFilesCount", doneFilesCount);
            intent.setAction("MOVE");

            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
            manager.sendBroadcast(intent);

            // Absolute location under the external storage root; the two database files declared
            // below live inside it.
            File doNotRemoveFolder = new File(
                    (Environment.getExternalStorageDirectory().toString() + "/Documents/Gallery Smart/DoNotRemoveFolder"));

            File DoNotRemoveFolderImages = new File(
                    doNotRemoveFolder.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");

            File DoNotRemoveFolderVideos = new File(
                    doNotRemoveFolder.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");

            // First pass: every collected document is named, and only those called images_db or
            // videos_db are copied to the temporary folder.
            for (int i = 0; i < GalleryFoldersActivity.documentUriList.size(); i++) {
                DocumentFile sourceFileDocFile = DocumentFile
                        .fromSingleUri(getApplicationContext(), Uri.parse(GalleryFoldersActivity.documentUriList.get(i)));

                // Copy the old images database to the temporary folder
                if (sourceFileDocFile.getName().equals("images_db")) {
                    d_2.s(getApplicationContext(),
                            Uri.parse(GalleryFoldersActivity.documentUriList.get(i)), tempImagesDB);
                    // A database copy counts as one done file, the same as a moved media file.
                    doneFilesCount++;
                    notificationBuilder.setContentText("Total progress: " + doneFilesCount + "/" + totalFilesCount);
                    notifyMgr.notify(1, notificationBuilder.build());

                    // completed is only ever set to true here, so it stays false until the count
                    // equals the list size and stays true after.
                    if (doneFilesCount == GalleryFoldersActivity.documentUriList.size())
                        completed = true;
                    Intent intent1 = new Intent();
                    intent1.putExtra("Completed", completed);
                    intent1.putExtra("setMaxProgress", false);
                    intent1.putExtra("totalFilesCount", GalleryFoldersActivity.documentUriList.size());
                    intent1.putExtra("doneFilesCount", doneFilesCount);
                    intent1.setAction("MOVE");

                    LocalBroadcastManager manager1 = LocalBroadcastManager.getInstance(getApplicationContext());
                    manager1.sendBroadcast(intent1);

                }

                if (sourceFileDocFile.getName().equals("videos_db")) {
                    d_2.s(getApplicationContext(),
                            Uri.parse(GalleryFoldersActivity.documentUriList.get(i)), tempVideosDB);
                    doneFilesCount++;
                    notificationBuilder.setContentText("Total progress: " + doneFilesCount + "/" + totalFilesCount);
                    notifyMgr.notify(1, notificationBuilder.build());

                    if (doneFilesCount == GalleryFoldersActivity.documentUriList.size())
                        completed = true;

                    Intent intent1 = new Intent();
                    intent1.putExtra("Completed", completed);
                    intent1.putExtra("setMaxProgress", false);
                    intent1.putExtra("totalFilesCount", GalleryFoldersActivity.documentUriList.size());
                    intent1.putExtra("doneFilesCount", doneFilesCount);
                    intent1.setAction("MOVE");

                    LocalBroadcastManager manager1 = LocalBroadcastManager.getInstance(getApplicationContext());
                    manager1.sendBroadcast(intent1);

                }

            }

            // Environment.DIRECTORY_DOCUMENTS is a bare folder name, so sourcePath and sourcePath2
            // are relative paths, unlike doNotRemoveFolder; each is passed to d_2.n together with
            // the file name.
            File sourcePath = new File(Environment.DIRECTORY_DOCUMENTS,
                    getString(R.string.app_name) + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images");
            File sourcePath2 = new File(Environment.DIRECTORY_DOCUMENTS,
                    getString(R.string.app_name) + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos");

            PrivacyDbHelper oldImagesDb = new PrivacyDbHelper(getApplicationContext(), 1, "images_db");
            oldImagesDb.copyAssetDatabase();

            // Records come from the old images database, and each one names the file's old
            // location in its output path.
            ArrayList<PicturePOJO> imagesArrayList = oldImagesDb.getImages();

            // Moving the images to the new privacy folder.
            for (int i = 0; i < imagesArrayList.size(); i++) {
                PicturePOJO imageData = imagesArrayList.get(i);
                // Used for name matching and later for date and size; if no file exists at that
                // path, File.lastModified and File.length both return 0.
                File imageFile = new File(imageData.getOutputPath());
                // Every record scans every collected document, so the work grows as records ×
                // documents, and each step resolves a DocumentFile name.
                for (int j = 0; j < GalleryFoldersActivity.documentUriList.size(); j++) {
                    DocumentFile sourceFileDocFile = DocumentFile
                            .fromSingleUri(getApplicationContext(), Uri.parse(GalleryFoldersActivity.documentUriList.get(j)));
                    // Matching is by bare file name only, so a record matches each document of
                    // that name in any collected folder, and every match counts toward progress.
                    if (sourceFileDocFile.getName().equals(imageFile.getName())) {

                        File destinationImage = new File(doNotRemoveFolder.getAbsolutePath()
                                + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/" + sourceFileDocFile.getName());
                        // An existing destination skips both the copy and the database insert, so
                        // a rerun adds no duplicate record, yet the file still counts toward
                        // progress.
                        if (!destinationImage.exists()) {
                            // Copying file to DoNotRemoveFolder
                            imageData.setOriginalPath(String.valueOf(d_2.n(getApplicationContext(),
                                    Uri.parse(GalleryFoldersActivity.documentUriList.get(j)), sourcePath, sourceFileDocFile.getName())));
                            // The record is pointed at the new location before it is inserted into
                            // imagesDb, the database opened in onHandleIntent.
                            imageData.setOutputPath(destinationImage.getAbsolutePath());
                            imageData.setDateTaken(imageFile.lastModified());
                            imageData.setSize(imageFile.length());
                            imagesDb.insertRecord(imageData);

                        }

                        doneFilesCount++;
                        notificationBuilder.setContentText("Total progress: " + doneFilesCount + "/" + totalFilesCount);
                        notifyMgr.notify(1, notificationBuilder.build());

                        // With 5 records, imagesMovingDone becomes true only when record index 4
                        // matches a document; if the last record has no match, the flag stays
                        // false.
                        if (i == imagesArrayList.size() - 1)
                            imagesMovingDone = true;
                        if (doneFilesCount == GalleryFoldersActivity.documentUriList.size())
                            completed = true;

                        Intent intent1 = new Intent();
                        intent1.putExtra("Completed", completed);
                        intent1.putExtra("imagesMovingDone", imagesMovingDone);
                        intent1.putExtra("setMaxProgress", false);
                        intent1.putExtra("totalFilesCount", GalleryFoldersActivity.documentUriList.size());
                        intent1.putExtra("doneFilesCount", doneFilesCount);
                        intent1.setAction("MOVE");

                        LocalBroadcastManager manager1 = LocalBroadcastManager.getInstance(getApplicationContext());
                        manager1.sendBroadcast(intent1);

                    }

                }
            }

            // Move images_db file from old privacy to the new one.
            // Get the images Database file from old Images Db folder location and move it
            // to the new one
            File oldImagesDbFile = new File(
                    getExternalFilesDir(null).getAbsolutePath() + "/privacy_images/images_db");
            File newImagesDbFile = new File(Environment.DIRECTORY_DOCUMENTS,
                    getString(R.string.app_name)
                            + "/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/images_db");

                // MediaUtils.lastSelectedName is static and shared. A value already there is acted
                // on directly, while a null sends the code to search the media store for the file.
                if (MediaUtils.lastSelectedName != null) {

                    // A media store URI is looked up again by name before d_2.C gets it. Any other
                    // URI is deleted as a single document, and only if that delete fails is the
                    // file in DoNotRemoveFolder deleted directly.
                    if (MediaUtils.lastSelectedName.contains("content://media/external_primary/")) {
                        // In this case the file was found in the media store
                        MediaUtils.lastSelectedName = String
                                .valueOf(MediaUtils.findImageDocumentUri(getApplicationContext(), "images_db"));
                        d_2.C(getApplicationContext(), Uri.parse(MediaUtils.lastSelectedName));
                    } else if (!DocumentFile
                            .fromSingleUri(getApplicationContext(), Uri.parse(MediaUtils.lastSelectedName)).delete()) {
                        // delete images db
                        DocumentFile.fromFile(DoNotRemoveFolderImages).delete();
                    }
                } else {

                    if (DoNotRemoveFolderImages.exists()) {
                        // Check if file exist in the DoNotRemoveFolder
                        String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=? ";
                        // RELATIVE_PATH is compared for equality, so the value must match exactly,
                        // trailing slash included.
                        String[] args = { Environment.DIRECTORY_DOCUMENTS
                                + "/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images/" };

                        // The external_primary volume exists from API 29, and this method only
                        // runs under the API 30 guard.
                        Cursor cursor = getContentResolver()
                                .query(MediaStore.Files.getContentUri("external_primary"), new String[] {
                                        MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME },
                                        selection, args, null);

                        if (cursor != null) {
                            // If several rows are named images_db, each overwrites the one before,
                            // so the last row's URI is what stays in memory and in preferences.
                            for (int i = 0; i < cursor.getCount(); i++) {
                                cursor.moveToPosition(i);
                                String fileTitle = cursor.getString(
                                        cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                                if (fileTitle.equals("images_db")) {
                                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                    Uri newUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"),
                                            id);
                                    MediaUtils.lastSelectedName = String.valueOf(newUri);
                                    // Stored under the key images_db; the video branch uses
                                    // privacy_video_db.
                                    editor.putString("images_db", MediaUtils.lastSelectedName);
                                    editor.apply();

                                }
                            }

                            cursor.close();
                        }

                        // Non-null here only when a row matched, since this branch was entered
                        // with the value null.
                        if (MediaUtils.lastSelectedName != null) {

                            MediaUtils.lastSelectedName = String
                                    .valueOf(MediaUtils.findImageDocumentUri(getApplicationContext(), "images_db"));
                            d_2.C(getApplicationContext(), Uri.parse(MediaUtils.lastSelectedName));
                        }
                    }
            }

            // Reached on every path through the branches above; d_2.r gets the old app-specific
            // database file and the relative Documents path.
            d_2.r(getApplicationContext(), oldImagesDbFile, newImagesDbFile);

            // The video side reads its old records through MediaDatabase rather than
            // PrivacyDbHelper.
            MediaDatabase oldVideosDb = new MediaDatabase(getApplicationContext(), 2, "videos_db");
            oldVideosDb.copyDatabaseFromAssets();
            ArrayList<PicturePOJO> videosArrayList = oldVideosDb.getVideos();

            // Moving the videos to the new privacy folder.
            for (int i = 0; i < videosArrayList.size(); i++) {
                PicturePOJO videoData = videosArrayList.get(i);
                File videoFile = new File(videoData.getOutputPath());

                for (int j = 0; j < GalleryFoldersActivity.documentUriList.size(); j++) {
                    DocumentFile sourceFileDocFile = DocumentFile
                            .fromSingleUri(getApplicationContext(), Uri.parse(GalleryFoldersActivity.documentUriList.get(j)));

                    if (sourceFileDocFile.getName().equals(videoFile.getName())) {

                        File destinationVideo = new File(doNotRemoveFolder.getAbsolutePath()
                                + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/" + sourceFileDocFile.getName());
                        // Same rule as for images: an existing destination skips the copy and the
                        // insert but still counts toward progress.
                        if (!destinationVideo.exists()) {
                            // Copying file to DoNotRemoveFolder

                            videoData.setOriginalPath(String.valueOf(d_2.n(getApplicationContext(),
                                    Uri.parse(GalleryFoldersActivity.documentUriList.get(j)), sourcePath2, sourceFileDocFile.getName())));
                            videoData.setOutputPath(destinationVideo.getAbsolutePath());
                            videoData.setDateTaken(videoFile.lastModified());
                            videoData.setSize(videoFile.length());
                            videosDb.insertRecord(videoData);

                        }

                        doneFilesCount++;
                        notificationBuilder.setContentText("Total progress: " + doneFilesCount + "/" + totalFilesCount);
                        notifyMgr.notify(1, notificationBuilder.build());


                        // Mirrors the image flag; each video broadcast also repeats
                        // imagesMovingDone from the finished image pass.
                        if (i == videosArrayList.size() - 1)
                            videosMovingDone = true;
                        if (doneFilesCount == GalleryFoldersActivity.documentUriList.size())
                            completed = true;

                        Intent intent1 = new Intent();
                        intent1.putExtra("Completed", completed);
                        intent1.putExtra("imagesMovingDone", imagesMovingDone);
                        intent1.putExtra("videosMovingDone", videosMovingDone);
                        intent1.putExtra("setMaxProgress", false);
                        intent1.putExtra("totalFilesCount", GalleryFoldersActivity.documentUriList.size());
                        intent1.putExtra("doneFilesCount", doneFilesCount);
                        intent1.setAction("MOVE");

                        LocalBroadcastManager manager1 = LocalBroadcastManager.getInstance(getApplicationContext());
                        manager1.sendBroadcast(intent1);

                    }

                }
            }

            // Move videos_db file from old privacy to the new one.
            // Get the videos Database file from old videos Db folder location and move it
            // to the new one
            File oldVideosDbFile = new File(
                    getExternalFilesDir(null).getAbsolutePath() + "/privacy_videos/videos_db");
            File newVideosDbFile = new File(Environment.DIRECTORY_DOCUMENTS,
                    getString(R.string.app_name)
                            + "/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/videos_db");

            // Same handling as for the images database, using lastSelectedPath and
            // findVideoDocumentUri.
            if (MediaUtils.lastSelectedPath != null) {
                if (MediaUtils.lastSelectedPath.contains("content://media/external_primary/")) {
                    // In this case the file was found in the media store
                    MediaUtils.lastSelectedPath = String
                            .valueOf(MediaUtils.findVideoDocumentUri(getApplicationContext(), "videos_db"));
                    d_2.C(getApplicationContext(), Uri.parse(MediaUtils.lastSelectedPath));
                } else if (!DocumentFile
                        .fromSingleUri(getApplicationContext(), Uri.parse(MediaUtils.lastSelectedPath)).delete()) {
                    // delete videos db
                    DocumentFile.fromFile(DoNotRemoveFolderVideos).delete();
                }

            } else {

                if (DoNotRemoveFolderVideos.exists()) {
                    // Check if file exist in the DoNotRemoveFolder
                    String selection1 = MediaStore.MediaColumns.RELATIVE_PATH + "=? ";
                    String[] args1 = { Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ/videos/" };
                    Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external_primary"),
                            new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME },
                            selection1, args1, null);

                    if (cursor != null) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            String fileTitle1 = cursor.getString(
                                    cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));

                            // The last matching row wins, and its URI goes to preferences under
                            // privacy_video_db.
                            if (fileTitle1.equals("videos_db")) {
                                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                Uri newUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"),
                                        id);
                                MediaUtils.lastSelectedPath = String.valueOf(newUri);
                                editor.putString("privacy_video_db", MediaUtils.lastSelectedPath);
                                editor.apply();
                            }
                        }

                        cursor.close();
                    }

                    // Non-null here only when a row matched above.
                    if (MediaUtils.lastSelectedPath != null) {

                        MediaUtils.lastSelectedPath = String
                                .valueOf(MediaUtils.findVideoDocumentUri(getApplicationContext(), "videos_db"));
                        d_2.C(getApplicationContext(), Uri.parse(MediaUtils.lastSelectedPath));
                    }

                }
            }

            d_2.r(getApplicationContext(), oldVideosDbFile, newVideosDbFile);

            // Delete the picked directory, then run the media scanner on it
            if (DocumentFile.fromTreeUri(getApplicationContext(), mDirectoryTreeUri).delete()) {
                // The scanner only runs when the tree delete reports success, and it gets the
                // value d_2.W derives from the tree URI.
                new MediaScanner(getApplicationContext(), d_2.W(getApplicationContext(), mDirectoryTreeUri));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A no-argument method, separate from Context.startService(Intent). It sets notifyMgr and
     * notificationBuilder, which every progress update needs, and promotes the service to the
     * foreground.
     */
    public final void startService() {
        try {
            notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id ties this builder to the channel created below on API 26 and above.
            notificationBuilder = new NotificationCompat.Builder(this, mChannelId);
            notificationBuilder.setSmallIcon(R.mipmap.project_icon);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setShowWhen(false);

            notificationBuilder.setCategory("service");
            notificationBuilder.setPriority(2);
            notificationBuilder.setVisibility(1);

            notificationBuilder.setColor(Color.parseColor("#6170ff"));

            // Channel the notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                ChannelHelper.prepareChannels();
                NotificationChannel notificationChannel = ChannelHelper.createChannel(mChannelId);
                ChannelHelper.enableLights(notificationChannel);
                ChannelHelper.setLightColor(notificationChannel);
                ChannelHelper.enableVibration(notificationChannel);
                ChannelHelper.setLockscreenVisibility(notificationChannel);

                // From API 26 a notification posted to a channel that was never created is not
                // shown, so the channel is registered before startForeground.
                notifyMgr.createNotificationChannel(notificationChannel);
            }

            Notification notification = notificationBuilder.build();
            // Clearing defaults removes the default sound, vibration and lights from this
            // notification.
            notification.defaults = 0;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Id 1 is also used by every notify call during the move, so progress text replaces
            // this notification rather than adding another.
            startForeground(1, notification);

        } catch (Exception e) {
            // A failure is only shown in a toast, and onHandleIntent carries on with the move
            // afterwards.
            Toast.makeText(BackgroundService.this, "Notification exception.\n  " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Walks one directory depth-first. It mirrors subfolders whose path holds a marker name under
     * parent and adds qualifying file URIs to GalleryFoldersActivity.documentUriList. Other
     * folders and their contents are never visited.
     */
    public final void collectMatchingDocuments(Uri treeUri, Uri beginUri, final File parent) {
        ContentResolver resolver = getContentResolver();
        final Uri uri = beginUri;
        Cursor c = resolver.query(uri, new String[] { Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_MIME_TYPE }, null, null, null);
        try {
            while (c.moveToNext()) {
                final String docId = c.getString(0);
                final String child = c.getString(1);
                final String mime = c.getString(2);
                if (Document.MIME_TYPE_DIR.equals(mime)) {
                    final Uri newUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId);
                    final File newFile = new File(parent, child);
                    // The test is on the full mirrored path, so once a marker folder is entered,
                    // every folder beneath it also passes.
                    String justFolderPath = newFile.getAbsolutePath();

                    // Only descend into the privacy folders
                    if (justFolderPath
                            .contains("JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS")
                            || justFolderPath
                                    .contains("SIBFISBFISBSBISBIUSBI")
                            || justFolderPath
                                    .contains("DNJ78659BKB4EKB87BJHBJB78VJHVJ")
                            || justFolderPath
                                    .contains("HDGHKK47KHJHK894JHKJKJH")) {

                        if (!newFile.exists())
                            newFile.mkdirs();
                        collectMatchingDocuments(treeUri, newUri, newFile);

                    }

                } else {
                    try {
                        Uri newUri = DocumentsContract.buildDocumentUriUsingTree(beginUri, docId);

                        // Files are only collected while targetUri is set, which onHandleIntent
                        // does before any walk.
                        if (targetUri != null) {
                            // An image file qualifies if its docId contains the first image
                            // marker, or the second marker followed by /images; the database
                            // journal file is left out.
                            if ((docId.contains(
                                    "JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" )
                                    || docId.contains(
                                            "SIBFISBFISBSBISBIUSBI/images"))
                                    && !docId.contains("images_db-journal")) {

                                // The contains check keeps each URI once even when it is reached
                                // twice; it scans the whole list, so each add costs more as the
                                // list grows.
                                if (!GalleryFoldersActivity.documentUriList.contains(String.valueOf(newUri)))
                                    GalleryFoldersActivity.documentUriList.add(newUri.toString());

                            }

                            // The video test mirrors the image one; a file passing both tests is
                            // still added only once.
                            if ((docId.contains(
                                    "DNJ78659BKB4EKB87BJHBJB78VJHVJ")
                                    || docId.contains(
                                            "HDGHKK47KHJHK894JHKJKJH/videos"))
                                            && !docId.contains("videos_db-journal")) {

                                if (!GalleryFoldersActivity.documentUriList.contains(String.valueOf(newUri)))
                                    GalleryFoldersActivity.documentUriList.add(newUri.toString());

                            }

                        }

                    } catch (Exception e) {
                        // A failure on one file is printed, and the walk goes on with the next
                        // row.
                        e.printStackTrace();
                    }

                }
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (RuntimeException rethrown) {
                    throw rethrown;
                } catch (Exception ignored) {
                }
            }
        }
    }

}
