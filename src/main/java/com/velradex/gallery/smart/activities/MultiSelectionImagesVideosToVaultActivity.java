/*
 * Lets the user pick images (tabPosition 0) or videos (tabPosition 1) from one folder and move
 * them into a private vault, behind a four-digit PIN screen that reappears after the activity has
 * been paused. onCreate takes its state from the saved bundle or the launching intent, starts a
 * background loader for the tab, reads saved vault paths from preferences and calls setupViews.
 * setupViews opens the tab's database: PrivacyDbHelper on Android 11 and later, MediaDatabase
 * before that. Selection lives in selectedPaths together with the selected and cropped flags on
 * pictureList items, and both back and home clear it before they leave the screen. The static move
 * helpers take this activity and one item, fill in the item's vault metadata and insert it into
 * the matching database.
 */
package com.velradex.gallery.smart.activities;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.State;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.RecyclerView.Recycler;

import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.d_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.PicturePOJO;

import app.gallery.ui2.BaseHost;
import app.gallery.ui2.FolderSetupTask;
import app.gallery.ui2.VaultConfirmListener;
import app.gallery.ui2.ResetClickListener;
import app.gallery.ui2.MultiSelectVaultRunnable;

import app.adapter.FolderAdapter;

import androidx.core.content.ContextCompat;

import cache.ImageCache;

import app.privacy.MediaDatabase;
import app.privacy.PrivacyDbHelper;

import dialogs.ConfirmDialog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import tasks.BackgroundExecutor;

import app.common.DialogOwner;

import helpers.SettingsHelper;
import helpers.StorageHelper;

import listeners.FolderListener;

import permissions.PermissionHelper;

import selection.GalleryAdapter;
import selection.GridSpanConfig;

import app.gallery.ui.KeyboardListener;
import app.gallery.ui.MediaScanner;
import app.gallery.ui.MediaUtils;

import com.google.android.material.snackbar.Snackbar;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;

public class MultiSelectionImagesVideosToVaultActivity extends DialogOwner implements FolderListener, KeyboardListener {
    /**
     * Branches throughout test 0 for images and 1 for videos; any other value matches none of
     * them, so loading, database setup and moves are skipped.
     */
    public int tabPosition;
    /**
     * Index into MediaUtils.materialColors, read from the "color_pos" preference with
     * DEFAULT_POSITION (0) as fallback; it tints the toolbar and progress bar and is reapplied to
     * the task description on every resume.
     */
    public int colorPosition;
    public int folderPosition;
    /**
     * Decremented once per flagged item when a selection is cleared; no shown code increments it.
     */
    public int selectedCount;
    public String folderPath;
    /**
     * Written by moveToVaultLegacy as the target path of the item being moved, then read again in
     * that method's second block to fill outputPath.
     */
    public String destinationPath;
    /**
     * Only read here, and returned to the caller as the "encrypt_operation" extra whenever the
     * activity finishes with a result.
     */
    public boolean isEncryptOperation;
    public LinearLayout progressBarLayout;
    public static final int DEFAULT_POSITION = 0;
    /**
     * File paths of the checked items; its size drives the "N Selected" title and the select-all
     * checkbox, and it survives recreation under the "selectedPositionList" key.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public GalleryAdapter selectionAdapter;
    public FolderAdapter pictureAdapter;
    /**
     * Assigned to GridSpanConfig.mode in setupViews.
     */
    public final int defaultSpanCount = 1;
    public String viewType = "Grid";
    /**
     * Restored from the bundle or from the "spanCount" preference, and saved again in
     * onSaveInstanceState.
     */
    public int spanCount = 3;
    public int bottomNavHeight;
    /**
     * Set to the ImageCache singleton's lists in onCreate, so it shares those list objects rather
     * than holding its own contents.
     */
    public List images = new ArrayList<>();
    public List videos = new ArrayList<>();
    /**
     * moveToVaultLegacy removes the first entry whose picturePath matches the item it has just
     * moved.
     */
    public List<PicturePOJO> pendingPictures = new ArrayList<>();
    /**
     * Decoded from the "PIC" preference JSON for the images tab; savedVideos comes from "VIDEO"
     * the same way.
     */
    public ArrayList<PicturePOJO> savedImages = new ArrayList<>();
    public ArrayList<PicturePOJO> savedVideos = new ArrayList<>();
    /**
     * Paths from the saved lists; the move helpers set exifOrientation to 1 for an item whose path
     * is in here and to -1 for any other item.
     */
    public final ArrayList<String> vaultPaths = new ArrayList<>();
    /**
     * Set by onPause and read by onResume to decide whether to show the PIN screen; it is also
     * saved as "isPause" so a recreated activity starts locked.
     */
    public boolean isPaused;
    public ConfirmDialog confirmationDialog;
    /**
     * Started only when GalleryFoldersActivity has not loaded its folders yet and storage access
     * is granted.
     */
    public FolderSetupTask moveTask;
    /**
     * The MediaDatabase helpers are used below Android 11 and the PrivacyDbHelper fields from
     * Android 11 on; setupViews creates only the one for the current tab.
     */
    public MediaDatabase imagesDatabaseHelper;
    public MediaDatabase videosDatabaseHelper;
    public PrivacyDbHelper imagesDatabase;
    public PrivacyDbHelper videosDatabase;
    public String folderName;
    public List<PicturePOJO> pictureList;
    public CheckBox selectAllCheckBox;
    public Snackbar keypadView;
    public Toolbar toolbar;
    public ConstraintLayout recyclerLayout;
    public ConstraintLayout passwordScreenLayout;
    public TextView passwordTextView;
    public ImageView passwordDot1;
    public ImageView passwordDot2;
    public ImageView passwordDot3;
    public ImageView passwordDot4;
    public TextView wrongPasswordText;
    public TextView forgotPasswordText;
    /**
     * While true, appendPasswordDigit ignores key presses; it is set after four digits fail to
     * match the stored password.
     */
    public boolean isWrongPasswordShown;
    public SharedPreferences preferences;
    public View snackBarView;
    /**
     * Legacy database file under the public Documents folder; moveImageToVaultScoped deletes it
     * through DocumentFile when deleting by URI fails.
     */
    public File legacyImagesDbFile;
    /**
     * Relative path built from Environment.DIRECTORY_DOCUMENTS; paired with privacyFolderFile in
     * the final d_2.r call of the scoped move helpers.
     */
    public File privateFolderFile;
    public File privacyFolderFile;
    public File legacyVideosDbFile;
    public RecyclerView imagesRecyclerView;


    /**
     * Only raises the flag; onResume checks it to lock the screen behind the PIN keypad.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After a pause it hides the grid, shows the PIN layout, clears any typed digits and resets
     * all four dots to outlines; without a pause it makes the grid visible. The views are assigned
     * inside onCreate's try block, so the null checks cover an onCreate that failed before
     * reaching them.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            MediaUtils.applyTaskDescription(MultiSelectionImagesVideosToVaultActivity.this, colorPosition);
            if (isPaused) {
                if (recyclerLayout != null) {
                    recyclerLayout.setVisibility(View.INVISIBLE);
                }
                if (passwordScreenLayout != null) {
                    passwordScreenLayout.setVisibility(View.VISIBLE);
                }
                if (passwordTextView != null) {
                    passwordTextView.setText("");
                }
                if (passwordDot1 != null) {
                    passwordDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }
                if (passwordDot2 != null) {
                    passwordDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }
                if (passwordDot3 != null) {
                    passwordDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }
                if (passwordDot4 != null) {
                    passwordDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
                }
            } else {
                if (passwordScreenLayout != null) {
                    passwordScreenLayout.setVisibility(View.INVISIBLE);
                }
                if (recyclerLayout != null) {
                    recyclerLayout.setVisibility(View.VISIBLE);
                }
            }
            // Cleared after every resume, so a later resume with no pause in between shows the
            // grid.
            isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key must match what onCreate reads back; for example viewType is stored under "type"
     * and isPaused under "isPause".
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("tabPosition", tabPosition);
            outState.putString("type", viewType);
            outState.putString("folderName", folderName);
            outState.putString("folderPath", folderPath);
            outState.putInt("folderPosition", folderPosition);
            outState.putInt("spanCount", spanCount);
            outState.putStringArrayList("selectedPositionList", selectedPaths);
            outState.putBoolean("isPause", isPaused);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request 1045 with RESULT_OK posts MultiSelectVaultRunnable with argument 0 on the main
     * looper after 500 ms. Request 1001 with RESULT_OK clears the pause flag and shows the move
     * confirmation dialog, and request 1001 cancelled only clears the flag.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        try {
            if (resultCode == RESULT_OK && requestCode == 1045) {
                new Handler(Looper.getMainLooper()).postDelayed(new MultiSelectVaultRunnable(MultiSelectionImagesVideosToVaultActivity.this, 0), 500);
            } else if (requestCode == 1001 && resultCode == RESULT_OK) {
                // Launching the other activity paused this one, and onActivityResult runs before
                // onResume; clearing the flag here keeps onResume from raising the PIN screen on
                // return.
                isPaused = false;
                if (tabPosition == 0) {
                    // The message text depends on the tab; with any tabPosition other than 0 or 1,
                    // neither branch builds a new dialog.
                    confirmationDialog = new ConfirmDialog(MultiSelectionImagesVideosToVaultActivity.this, getString(R.string.move_to_vault), getString(R.string.move), getString(R.string.vault_images_confirmation_message_in));
                } else if (tabPosition == 1) {
                    confirmationDialog = new ConfirmDialog(MultiSelectionImagesVideosToVaultActivity.this, getString(R.string.move_to_vault), getString(R.string.move), getString(R.string.vault_videos_confirmation_message_in));
                }
                // Touching outside does not dismiss the dialog, but the back key still cancels it.
                confirmationDialog.setCanceledOnTouchOutside(false);
                confirmationDialog.setCancelable(true);
                // The VaultConfirmListener gets argument 2 here, while setupViews builds one with
                // argument 0 for the grid span config.
                confirmationDialog.callback = new VaultConfirmListener(MultiSelectionImagesVideosToVaultActivity.this, 2);
                confirmationDialog.show();
            } else if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
                isPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * FolderListener callbacks; folder clicks do nothing on this screen.
     */
    @Override
    public final void onFolderClick(int id, String newName, String folderPath) {
    }

    @Override
    public final void onFolderLongClick(int position, String key, String newName) {
    }

    /**
     * Must run after imagesRecyclerView and toolbar are assigned, which onCreate does first. On
     * Android 11+ it creates the tab's PrivacyDbHelper, copies its asset database and builds the
     * three database file locations; on older versions it creates a MediaDatabase and copies from
     * assets. It then disables change animations, builds the selection adapter and wires the two
     * section click handlers. Any exception skips the remaining steps.
     */
    public final void setupViews() {
        try {
            //Layout Parent
            FrameLayout selectSectionParent = findViewById(R.id.lock_selected_images_parent);
            FrameLayout allSectionParent = findViewById(R.id.lock_all_images_parent);
            //Checkboxes
            selectAllCheckBox = findViewById(R.id.lock_all_images);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (tabPosition == 0) {
                    imagesDatabase = new PrivacyDbHelper(this, 0, "images_db");
                    imagesDatabase.copyAssetDatabase();
                    // Environment.DIRECTORY_DOCUMENTS is only a folder name, so this File is a
                    // relative path rather than one rooted at external storage.
                    privateFolderFile = new File(Environment.DIRECTORY_DOCUMENTS + "/" + getString(R.string.app_name) + "/DoNotRemoveFolder" + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images" + "/images_db");
                    // getExternalFilesDir(null) returns null when shared storage is unavailable;
                    // the resulting exception is caught by the outer catch and the rest of setup
                    // does not run.
                    privacyFolderFile = new File(getExternalFilesDir(null).getAbsolutePath()+"/privacy_images/images_db");
                    // Uses a fixed folder name under the public Documents directory instead of the
                    // app-name resource used in the relative path above.
                    File legacyFolderDb = new File(Environment.getExternalStorageDirectory().toString() + "/Documents" + "/Gallery Smart" + "/DoNotRemoveFolder");
                    legacyImagesDbFile = new File(legacyFolderDb.getAbsolutePath() + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images" + "/images_db");
                } else if (tabPosition == 1) {
                    videosDatabase = new PrivacyDbHelper(this, 2, "videos_db");
                    videosDatabase.copyAssetDatabase();
                    privateFolderFile = new File(Environment.DIRECTORY_DOCUMENTS + "/" + getString(R.string.app_name) + "/DoNotRemoveFolder" + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos" + "/videos_db");
                    privacyFolderFile = new File(getExternalFilesDir(null).getAbsolutePath()+"/privacy_videos/videos_db");
                    File legacyFolderDb = new File(Environment.getExternalStorageDirectory().toString() + "/Documents" + "/Gallery Smart" + "/DoNotRemoveFolder");
                    legacyVideosDbFile = new File(legacyFolderDb.getAbsolutePath() + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos" + "/videos_db");
                }
            } else {
                if (tabPosition == 0) {
                    imagesDatabaseHelper = new MediaDatabase(this, 0, "images_db");
                    // Asset copy failures are caught here so the recycler and listener setup below
                    // still runs.
                    try {
                        imagesDatabaseHelper.copyDatabaseFromAssets();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (tabPosition == 1) {
                    videosDatabaseHelper = new MediaDatabase(this, 1, "videos_db");
                    try {
                        videosDatabaseHelper.copyDatabaseFromAssets();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            ((SimpleItemAnimator) imagesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            toolbar.setTitle(folderName);
            GridSpanConfig gridSpanConfig = new GridSpanConfig(new VaultConfirmListener(MultiSelectionImagesVideosToVaultActivity.this, 0));
            gridSpanConfig.mode = defaultSpanCount;
            // The local adapter shadows the field until it is stored on the next lines; it also
            // receives touch events as an item touch listener.
            GalleryAdapter selectionAdapter = new GalleryAdapter();
            selectionAdapter.spanConfig = gridSpanConfig;
            this.selectionAdapter = selectionAdapter;
            imagesRecyclerView.addOnItemTouchListener(selectionAdapter);
            // ResetClickListener takes argument 1 for the select-all section and 2 for the
            // selected-items section.
            allSectionParent.setOnClickListener(new ResetClickListener(MultiSelectionImagesVideosToVaultActivity.this, 1));
            selectSectionParent.setOnClickListener(new ResetClickListener(MultiSelectionImagesVideosToVaultActivity.this, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the tab's JSON list from preferences ("PIC" or "VIDEO"), decodes it with the type
     * supplied by BaseHost and appends every picturePath to vaultPaths without clearing it first.
     * A missing key leaves the list at its empty default, the null check covers a decode that
     * yields null, and malformed JSON is caught so onCreate continues.
     */
    public final void loadSavedPictures() {
        try {
            if (this.tabPosition == 0) {
                Gson jsonHelper = new Gson();
                String json = preferences.getString("PIC", null);
                if (json != null) {
                    this.savedImages = (ArrayList<PicturePOJO>) jsonHelper.fromJson(json, new BaseHost().getType());
                }
                if (savedImages != null && savedImages.size() > 0) {
                    for (int i = 0; i < savedImages.size(); i++) {
                        vaultPaths.add(savedImages.get(i).picturePath);
                    }
                }
            } else if (this.tabPosition == 1) {
                Gson jsonHelper = new Gson();
                String json = preferences.getString("VIDEO", null);
                if (json != null) {
                    this.savedVideos = (ArrayList<PicturePOJO>) jsonHelper.fromJson(json, new BaseHost().getType());
                }
                if (savedVideos != null && savedVideos.size() > 0) {
                    for (int i = 0; i < savedVideos.size(); i++) {
                        vaultPaths.add(savedVideos.get(i).picturePath);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each digit fills the dot for the new length. At four digits the text is compared with the
     * trimmed entry against the "password" preference. For example, with stored "1234", typing 1,
     * 2, 3 and 4 fills dots one to four and then reveals the grid. On a mismatch the entry is
     * cleared, the error text and keypad snackbar are shown, and MultiSelectVaultRunnable with
     * argument 2 is posted after 500 ms.
     */
    public final void appendPasswordDigit(String digit) {
        try {
            if (!isWrongPasswordShown) {
                passwordTextView.append(digit);
                int passwordLength = passwordTextView.getText().toString().length();
                if (passwordLength == 1) {
                    passwordDot1.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (passwordLength == 2) {
                    passwordDot2.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (passwordLength == 3) {
                    passwordDot3.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                } else if (passwordLength == 4) {
                    passwordDot4.setImageResource(R.drawable.ic_lockscreen_fill_circle);
                    String storedPassword = preferences.getString("password", null);
                    // With no saved password this throws; the catch below leaves the PIN screen up
                    // with all four dots filled.
                    Objects.requireNonNull(storedPassword);
                    if (storedPassword.equals(passwordTextView.getText().toString().trim())) {
                        passwordScreenLayout.setVisibility(View.GONE);
                        recyclerLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Blocks further input until something clears the flag, so digits typed
                        // during the error display are dropped.
                        this.isWrongPasswordShown = true;
                        passwordTextView.setText("");
                        new Handler(Looper.getMainLooper()).postDelayed(new MultiSelectVaultRunnable(this, 2), 500);
                        wrongPasswordText.setText(getString(R.string.wrong_password));
                        forgotPasswordText.setVisibility(View.GONE);
                        keypadView.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the up icon to a close icon and starts selection mode in the adapter from the
     * pressed cell.
     */
    @Override
    public final void onItemLongClick(int currentPosition) {
        try {
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
            selectionAdapter.startSelection(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the tapped item by its path; both tabs follow the same steps. The item is read from
     * the passed list, but its flags are set on the field pictureList at the same position, so the
     * two lists must line up. For example, with 3 items, selecting two shows "2 Selected";
     * selecting the third checks select-all; tapping one again shows "2 Selected" and unchecks it.
     * At zero, the title and back arrow return.
     */
    @Override
    public final void onItemClick(int position, List pictureList) {
        try {
            ActionBar actionBar;
            if (tabPosition == 0) {
                PicturePOJO picture = (PicturePOJO) pictureList.get(position);
                if (!selectedPaths.contains(picture.picturePath)) {
                    this.selectedPaths.add(picture.picturePath);
                    pictureAdapter.markSelected(position);
                    actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                    // Both flags are set together; the back and home handlers look for cropped to
                    // find items whose selection they must clear.
                    this.pictureList.get(position).selected = true;
                    this.pictureList.get(position).cropped = true;
                    if (selectedPaths.size() == pictureList.size()) {
                        this.selectAllCheckBox.setChecked(true);
                    }
                    this.toolbar.setTitle(selectedPaths.size() + " Selected");
                    return;
                }
                this.pictureList.get(position).selected = false;
                this.pictureList.get(position).cropped = false;
                this.selectedPaths.remove(picture.picturePath);
                pictureAdapter.markUnselected(position);
                this.selectAllCheckBox.setChecked(false);
                this.toolbar.setTitle(selectedPaths.size() + " Selected");
                // Only the last deselection falls through to restore the folder title and the back
                // arrow at the end of the method.
                if (selectedPaths.size() != 0) {
                    return;
                }
                this.toolbar.setTitle("");
                this.toolbar.setTitle(folderName);
                actionBar = getSupportActionBar();
            } else if (this.tabPosition == 1) {
                PicturePOJO picture = (PicturePOJO) pictureList.get(position);
                if (!selectedPaths.contains(picture.picturePath)) {
                    this.selectedPaths.add(picture.picturePath);
                    pictureAdapter.markSelected(position);
                    this.pictureList.get(position).selected = true;
                    this.pictureList.get(position).cropped = true;
                    actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                    this.toolbar.setTitle(selectedPaths.size() + " Selected");
                    if (selectedPaths.size() == pictureList.size()) {
                        this.selectAllCheckBox.setChecked(true);
                    }
                    return;
                }
                this.pictureList.get(position).selected = false;
                this.pictureList.get(position).cropped = false;
                this.selectedPaths.remove(picture.picturePath);
                pictureAdapter.markUnselected(position);
                this.selectAllCheckBox.setChecked(false);
                this.toolbar.setTitle(selectedPaths.size() + " Selected");
                if (selectedPaths.size() != 0) {
                    return;
                }
                this.toolbar.setTitle("");
                this.toolbar.setTitle(folderName);
                actionBar = getSupportActionBar();
            } else {
                // Tabs other than 0 and 1 ignore taps.
                return;
            }
            // Shared tail for either tab once the selection has become empty.
            Objects.requireNonNull(actionBar);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the PIN screen showing, it returns to GalleryFoldersActivity, reusing it with
     * SINGLE_TOP and CLEAR_TOP, and finishes. With a selection, it only clears the selection and
     * stays. Otherwise it reports the tab and the encrypt flag with RESULT_OK and finishes. The
     * base back handling is never called; finish does the closing.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (passwordScreenLayout.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(getApplicationContext(), GalleryFoldersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                if (selectedPaths.size() > 0) {
                    // Unflags every cropped item, removes its path and refreshes the adapter once
                    // per item; the clear() afterwards drops any paths that matched no listed
                    // item.
                    for (int k = 0; k < pictureList.size(); k++) {
                        if (pictureList.get(k).cropped) {
                            pictureList.get(k).cropped = false;
                            pictureList.get(k).selected = false;
                            selectedPaths.remove(pictureList.get(k).picturePath);
                            selectedCount--;
                            pictureAdapter.refresh();
                        }
                    }
                    toolbar.setTitle(folderName);
                    selectedPaths.clear();
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                    selectAllCheckBox.setChecked(false);
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("encrypt_operation", isEncryptOperation);
                    intent.putExtra("activityFinished", false);
                    intent.putExtra("tabPosition", tabPosition);
                    setResult(RESULT_OK, intent);
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Preferences are read first because the color index and, on a fresh start, span and view type
     * depend on them. State comes from the saved bundle when there is one, otherwise from the
     * intent. Views are then found, the tab's loader is started, saved paths are read and
     * setupViews runs before the toolbar becomes the action bar. The initial layout follows
     * isPaused, and MultiSelectVaultRunnable with argument 1 is posted after one second.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = com.bumptech.glide.f_2.o(getApplicationContext());
        colorPosition = preferences.getInt("color_pos", DEFAULT_POSITION);
        d_2.L0(this, colorPosition);
        setContentView(R.layout.multiple_selection_gallery_activity);
        try {
            // A saved bundle wins over the intent, so rotation keeps the tab, folder, selection
            // and lock state.
            if (savedInstanceState != null) {
                folderPosition = savedInstanceState.getInt("folderPosition");
                folderPath = savedInstanceState.getString("folderPath");
                folderName = savedInstanceState.getString("folderName");
                tabPosition = savedInstanceState.getInt("tabPosition", 0);
                // Falls back to 0 if the key is absent, unlike the fresh-start default of 3 read
                // from preferences.
                spanCount = savedInstanceState.getInt("spanCount");
                viewType = savedInstanceState.getString("type");
                selectedPaths = savedInstanceState.getStringArrayList("selectedPositionList");
                isPaused = savedInstanceState.getBoolean("isPause");
            } else {
                folderPosition = getIntent().getIntExtra("folderPosition", 0);
                folderPath = getIntent().getStringExtra("folderPath");
                folderName = getIntent().getStringExtra("folderName");
                tabPosition = getIntent().getIntExtra("tabPosition", 0);
                spanCount = preferences.getInt("spanCount", 3);
                viewType = preferences.getString("viewType", "Grid");
            }
            // Starts empty; onItemClick and the selection-clearing loops index into it.
            pictureList = new ArrayList<>();
            // Initialize toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            this.toolbar = toolbar;

            // Initialize progress bar
            ProgressBar progressBar = findViewById(R.id.progress_bar);
            progressBarLayout = findViewById(R.id.progress_bar_layout);

            // Read the bottom navigation height
            snackBarView = findViewById(R.id.bottom_navigation_view_snack_bar);
            bottomNavHeight = ((BottomNavigationView) findViewById(R.id.bottom_navigation)).getLayoutParams().height;

            // Apply color theme to progress bar and toolbar
            preferences = com.bumptech.glide.f_2.o(getApplicationContext());
            Drawable progressDrawable = progressBar.getIndeterminateDrawable();
            // colorPosition indexes MediaUtils.materialColors directly; the same color is used for
            // the toolbar on the next line.
            DrawableCompat.setTint(progressDrawable, getResources().getColor(MediaUtils.materialColors[colorPosition]));
            toolbar.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPosition]));

            imagesRecyclerView = findViewById(R.id.images_recycler_view);

            // Load the media of the selected tab
            if (tabPosition == 0) {
                d_2.U0(MultiSelectionImagesVideosToVaultActivity.this, StorageHelper.getInstance(), SettingsHelper.getInstance());
                try {
                    progressBarLayout.setVisibility(View.VISIBLE);
                    BackgroundExecutor.execute(new MultiSelectionImagesLoader(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tabPosition == 1) {
                d_2.V0(MultiSelectionImagesVideosToVaultActivity.this, StorageHelper.getInstance(), SettingsHelper.getInstance());
                try {
                    progressBarLayout.setVisibility(View.VISIBLE);
                    BackgroundExecutor.execute(new MultiSelectionFolderLoader(MultiSelectionImagesVideosToVaultActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Shares the cache's lists rather than copying them.
            images = ImageCache.getInstance().images;
            videos = ImageCache.getInstance().videos;

            // Needs preferences and tabPosition, both set above.
            loadSavedPictures();
            // Initialize views for password screen
            recyclerLayout = findViewById(R.id.recycler_layout);
            passwordScreenLayout = findViewById(R.id.enter_password_screen_layout);
            passwordTextView = findViewById(R.id.password_text_view);

            // Check if storage access is granted
            boolean isStorageAccessGranted = PermissionHelper.hasStorageAccess(this);
            // The folder setup task runs on the thread pool executor only when the folder screen
            // has not loaded yet and storage access is granted.
            if (!GalleryFoldersActivity.foldersLoaded && isStorageAccessGranted) {
                moveTask = new FolderSetupTask(MultiSelectionImagesVideosToVaultActivity.this, MultiSelectionImagesVideosToVaultActivity.this, 5);
                moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // setupViews dereferences imagesRecyclerView and toolbar, so it must come after both
            // are found.
            setupViews();

            // Makes the toolbar the action bar so getSupportActionBar in the click and back
            // handlers returns it.
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toolbar.setTitle(folderName);
            // On a fresh start isPaused is false, so the grid is shown; a restored locked state
            // shows the PIN layout instead.
            if (isPaused) {
                passwordScreenLayout.setVisibility(View.VISIBLE);
                recyclerLayout.setVisibility(View.GONE);
            } else {
                recyclerLayout.setVisibility(View.VISIBLE);
                passwordScreenLayout.setVisibility(View.GONE);
            }

            // A Handler built without a looper binds to the calling thread's looper, here the main
            // thread.
            Handler handler = new Handler();
            handler.postDelayed(new MultiSelectVaultRunnable(this, 1), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's home button mirrors the back key without the PIN check: with a selection it
     * unflags cropped items, clears the paths and resets title, icon and checkbox; otherwise it
     * returns the tab and encrypt flag with RESULT_OK and finishes. Other items, and a home press
     * that throws, go to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                if (selectedPaths.size() > 0) {
                    for (int k = 0; k < pictureList.size(); k++) {
                        if (pictureList.get(k).cropped) {
                            pictureList.get(k).cropped = false;
                            pictureList.get(k).selected = false;
                            selectedCount--;
                            pictureAdapter.refresh();
                        }
                    }
                    selectedPaths.clear();
                    toolbar.setTitle(folderName);
                    ActionBar actionBar1 = getSupportActionBar();
                    Objects.requireNonNull(actionBar1);
                    actionBar1.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                    selectAllCheckBox.setChecked(false);
                    return true;
                }
                Intent intent = new Intent();
                intent.putExtra("encrypt_operation", isEncryptOperation);
                intent.putExtra("tabPosition", tabPosition);
                intent.putExtra("activityFinished", false);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps keys 0 to 9 to their digit strings; any other code maps to null and is ignored. For
     * example, key 7 appends "7".
     */
    @Override
    public final void onKeyPressed(int key) {
        try {
            String digit = switch (key) {
                case 0 -> "0";
                case 1 -> "1";
                case 2 -> "2";
                case 3 -> "3";
                case 4 -> "4";
                case 5 -> "5";
                case 6 -> "6";
                case 7 -> "7";
                case 8 -> "8";
                case 9 -> "9";
                default -> null;
            };
            if (digit != null) {
                appendPasswordDigit(digit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the last typed character and resets the dot at the new length. For example, "123"
     * becomes "12", length 2, so the third dot goes back to an outline. An empty entry stays empty
     * and only resets the first dot.
     */
    @Override
    public final void onBackspace() {
        try {
            String string = passwordTextView.getText().toString();
            if (string != null && string.length() != 0) {
                string = string.substring(0, string.length() - 1);
            }
            int searchCount = string.length();
            if (searchCount == 0) {
                passwordDot1.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (searchCount == 1) {
                passwordDot2.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (searchCount == 2) {
                passwordDot3.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            } else if (searchCount == 3) {
                passwordDot4.setImageResource(R.drawable.ic_lock_screen_circle_outline);
            }
            passwordTextView.setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * KeyboardListener callback; clearing is not handled on this screen.
     */
    @Override
    public final void onClear() {
    }

    /**
     * Moves one item by renaming it into a per-tab hidden folder under the external storage root,
     * then records it through the MediaDatabase helpers that setupViews creates below Android 11.
     * A failed rename returns before the MediaStore removal and before any database insert. An
     * exception in the first block is caught and the metadata block still runs, using whatever
     * destinationPath was last set.
     */
    public static void moveToVaultLegacy(MultiSelectionImagesVideosToVaultActivity activity, PicturePOJO note) {
        try {
            File file2;
            if (activity.tabPosition == 0) {
                file2 = new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart" + "/DoNotRemoveFolder" + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images");
            } else {
                file2 = activity.tabPosition == 1 ? new File(Environment.getExternalStorageDirectory().toString() + "/.gallerySmart" + "/DoNotRemoveFolder" + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos") : null;
            }
            file2.mkdirs();
            final String PATH = Environment.getExternalStorageDirectory().toString();
            final File source = new File(note.picturePath);
            // Joins every dot-separated part except the last, dropping the extension and the inner
            // dots, so "a.b.jpg" becomes "ab". A name without a dot leaves the builder empty.
            final String[] split = source.getName().split(Pattern.quote("."));
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < split.length - 1; i++) {
                builder.append(split[i]);
            }
            if (activity.tabPosition == 0) {
                activity.destinationPath = PATH + "/.gallerySmart" + "/DoNotRemoveFolder" + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images" + "/" + builder;
            } else if (activity.tabPosition == 1) {
                activity.destinationPath = PATH + "/.gallerySmart" + "/DoNotRemoveFolder" + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos" + "/" + builder;
            }
            final File destination = new File(activity.destinationPath);
            // On a name clash the current time in milliseconds and a random number from 0 to 99999
            // are appended, so "IMG_1" becomes "IMG_1" followed by both numbers. An empty stem
            // makes the destination the folder itself, which exists, so it also takes this branch.
            if (destination.exists()) {
                final Random generator = new Random();
                final int n = generator.nextInt(100000);
                final long l = System.currentTimeMillis();
                if (activity.tabPosition == 0) {
                    activity.destinationPath = PATH + "/.gallerySmart" + "/DoNotRemoveFolder" + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images" + "/" + builder + l + n;
                } else if (activity.tabPosition == 1) {
                    activity.destinationPath = PATH + "/.gallerySmart" + "/DoNotRemoveFolder" + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos" + "/" + builder + l + n;
                }
                final File secondDestination = new File(activity.destinationPath);
                secondDestination.getParentFile().mkdirs();
                if (!source.renameTo(secondDestination)) {
                    return;
                }
            } else {
                destination.getParentFile().mkdirs();
                if (!source.renameTo(destination)) {
                    return;
                }
            }
            // Removes the original path from MediaStore only after the rename succeeded.
            ImagesVideosFoldersToVaultActivity.removeFromMediaStore(activity.getContentResolver(), new File(note.picturePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            note.outputPath = activity.destinationPath;
            // A path with no usable extension gives no MIME type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(note.picturePath);
            note.mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
            final File source = new File(note.picturePath);
            note.dateTaken = note.dateTaken;
            // Keeps just the file name, the part after the last slash.
            note.cropSourcePath = note.picturePath.substring(note.picturePath.lastIndexOf("/") + 1);
            final int lastSlashIndex = activity.destinationPath.lastIndexOf("/") + 1;
            activity.destinationPath.substring(lastSlashIndex);
            note.folderName = activity.folderName;
            // Marks whether the item was already in the saved vault list: 1 if it was, -1
            // otherwise.
            if (activity.vaultPaths.contains(note.picturePath)) {
                note.exifOrientation = 1;
            } else {
                note.exifOrientation = -1;
            }
            note.folderPathAndroidQ = source.getParent();
            if (activity.tabPosition == 0) {
                activity.imagesDatabaseHelper.insertImage(note);
            } else if (activity.tabPosition == 1) {
                activity.videosDatabaseHelper.insertVideo(note);
            }
            // Stops at the first match so a single entry is removed.
            for (int i = 0; i < activity.pendingPictures.size(); i++) {
                if (activity.pendingPictures.get(i).picturePath.equals(note.picturePath)) {
                    activity.pendingPictures.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 11+ move for images. The output name is the current time in milliseconds followed by
     * the extension-less stem, so "IMG_1.jpg" becomes that number plus "IMG_1", with no extension.
     * The URI returned by d_2.r is saved as originalPath ("null" if none) and the record goes into
     * the PrivacyDbHelper opened in setupViews. It then handles the database document referenced
     * by MediaUtils.lastSelectedName before the final d_2 calls.
     */
    public static void moveImageToVaultScoped(MultiSelectionImagesVideosToVaultActivity activity, PicturePOJO note) {
        try {
            File file2 = new File(Environment.DIRECTORY_DOCUMENTS + "/" + activity.getString(R.string.app_name) + "/DoNotRemoveFolder" + "/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS" + "/images");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            // Same stem rule as the legacy move: every part but the last, joined without dots.
            final String[] split = new File(note.picturePath).getName().split(Pattern.quote("."));
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < split.length - 1; i++) {
                builder.append(split[i]);
            }
            final String s = System.currentTimeMillis() + "" + builder;
            final File outputFile = new File(file2, s);
            final String outputPath = outputFile.getAbsolutePath();
            note.outputPath = outputPath;
            String extension = MimeTypeMap.getFileExtensionFromUrl(note.picturePath);
            note.mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
            final File source = new File(note.picturePath);
            note.dateTaken = note.dateTaken;
            note.cropSourcePath = note.picturePath.substring(note.picturePath.lastIndexOf("/") + 1);
            final int lastSlashIndex = outputPath.lastIndexOf("/") + 1;
            outputPath.substring(lastSlashIndex);
            note.folderName = activity.folderName;
            note.folderPathAndroidQ = source.getParent();
            if (activity.vaultPaths.contains(note.picturePath)) {
                note.exifOrientation = 1;
            } else {
                note.exifOrientation = -1;
            }
            File fromFile = new File(note.picturePath);
            Uri mediaStoreUri = d_2.r(activity, fromFile, outputFile);
            note.outputPath = outputPath;
            note.originalPath = String.valueOf(mediaStoreUri);
            activity.imagesDatabase.insertRecord(note);
            // Resolved from the original path before the database document handling; it is only
            // used in the last call.
            Uri photoPath = MediaUtils.getImageUriByPath(activity, note.picturePath);
            if (MediaUtils.lastSelectedName != null) {
                // A MediaStore external_primary URI is looked up again by the "images_db" name
                // before it is passed to d_2.C; any other URI is deleted as a document, with the
                // legacy file deleted as the fallback.
                if (MediaUtils.lastSelectedName.contains("content://media/external_primary/")) {
                    Uri savedUri = MediaUtils.findImageDocumentUri(activity, "images_db");
                    MediaUtils.lastSelectedName = String.valueOf(savedUri);
                    d_2.C(activity, Uri.parse(MediaUtils.lastSelectedName));
                } else {
                    if (!DocumentFile.fromSingleUri(activity, Uri.parse(MediaUtils.lastSelectedName)).delete()) {
                        DocumentFile.fromFile(activity.legacyImagesDbFile).delete();
                    }
                }
            } else {
                if (activity.legacyImagesDbFile.exists()) {
                    // The trailing slash matches how MediaStore stores RELATIVE_PATH values; the
                    // query lists every file in the vault images folder.
                    final String[] selectionArgsPdf = new String[]{Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/JSKJBGSKJ99BKJBSKB7BSBSBK4HBHKS/images" + "/"};
                    Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external_primary"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME}, MediaStore.Files.FileColumns.RELATIVE_PATH + "=? ", selectionArgsPdf, null);
                    if (cursor != null) {
                        for (int j = 0; j < cursor.getCount(); j++) {
                            cursor.moveToPosition(j);
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                            // If several rows are named images_db, each overwrites the stored URI,
                            // so the last one in cursor order is kept, both in lastSelectedName
                            // and in the "images_db" preference.
                            if (name.equals("images_db")) {
                                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                                Uri baseUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), id);
                                MediaUtils.lastSelectedName = String.valueOf(baseUri);
                                SharedPreferences.Editor editor = activity.preferences.edit();
                                editor.putString("images_db", MediaUtils.lastSelectedName);
                                editor.apply();
                            }

                        }
                        cursor.close();
                    }
                    // Runs only if the query found a matching row.
                    if (MediaUtils.lastSelectedName != null) {
                        Uri savedUri = MediaUtils.findImageDocumentUri(activity.getApplicationContext(), "images_db");
                        MediaUtils.lastSelectedName = String.valueOf(savedUri);
                        d_2.C(activity.getApplicationContext(), Uri.parse(MediaUtils.lastSelectedName));
                    }
                }
            }

            d_2.r(activity, activity.privacyFolderFile, activity.privateFolderFile);
            d_2.C(activity, photoPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 11+ move for videos, following the same steps as the image version. Here dateTaken
     * and size are read from the source File after the d_2.r call; java.io.File returns 0 for both
     * when nothing exists at that path. The document URI is held in MediaUtils.lastSelectedPath
     * and persisted under "privacy_video_db". The video URI is resolved only at the end.
     */
    public static void moveVideoToVaultScoped(MultiSelectionImagesVideosToVaultActivity activity, PicturePOJO picturePOJO) {
        try {
            File file2 = new File(Environment.DIRECTORY_DOCUMENTS + "/" + activity.getString(R.string.app_name) + "/DoNotRemoveFolder" + "/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            final String[] split = new File(picturePOJO.picturePath).getName().split(Pattern.quote("."));
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < split.length - 1; i++) {
                builder.append(split[i]);
            }
            final String s = System.currentTimeMillis() + "" + builder;
            final File outputFile = new File(file2, s);
            final String outputPath = outputFile.getAbsolutePath();
            picturePOJO.outputPath = outputPath;

            String extension = MimeTypeMap.getFileExtensionFromUrl(picturePOJO.picturePath);
            picturePOJO.mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
            final File source = new File(picturePOJO.picturePath);
            picturePOJO.dateTaken = picturePOJO.dateTaken;
            picturePOJO.cropSourcePath = picturePOJO.picturePath.substring(picturePOJO.picturePath.lastIndexOf("/") + 1);
            final int lastSlashIndex = outputPath.lastIndexOf("/") + 1;
            outputPath.substring(lastSlashIndex);
            picturePOJO.folderName = activity.folderName;
            picturePOJO.folderPathAndroidQ = source.getParent();
            picturePOJO.picturePath = picturePOJO.picturePath;
            if (activity.vaultPaths.contains(picturePOJO.picturePath)) {
                picturePOJO.exifOrientation = 1;
            } else {
                picturePOJO.exifOrientation = -1;
            }
            File fromFile = new File(picturePOJO.picturePath);
            Uri mediaStoreUri = d_2.r(activity, fromFile, outputFile);
            picturePOJO.outputPath = outputPath;
            picturePOJO.dateTaken = source.lastModified();
            picturePOJO.size = source.length();
            picturePOJO.originalPath = String.valueOf(mediaStoreUri);
            activity.videosDatabase.insertRecord(picturePOJO);

            if (MediaUtils.lastSelectedPath != null) {

                // A MediaStore external_primary URI is looked up again by the "videos_db" name;
                // otherwise the document is deleted, with the legacy file as fallback, and the
                // legacy path is passed to MediaScanner.
                if (MediaUtils.lastSelectedPath.contains("content://media/external_primary/")) {
                    Uri savedUri = MediaUtils.findVideoDocumentUri(activity, "videos_db");
                    MediaUtils.lastSelectedPath = String.valueOf(savedUri);
                    d_2.C(activity, Uri.parse(MediaUtils.lastSelectedPath));
                } else {
                    if (!DocumentFile.fromSingleUri(activity, Uri.parse(MediaUtils.lastSelectedPath)).delete()) {
                        DocumentFile.fromFile(activity.legacyVideosDbFile).delete();
                    }
                    new MediaScanner(activity, activity.legacyVideosDbFile.getAbsolutePath());
                }
            } else {
                if (activity.legacyVideosDbFile.exists()) {
                    // Lists every MediaStore file whose relative path is the vault videos folder;
                    // the trailing slash matches stored RELATIVE_PATH values.
                    final String[] selectionArgsPdf = new String[]{Environment.DIRECTORY_DOCUMENTS + "/Gallery Smart/DoNotRemoveFolder/DNJ78659BKB4EKB87BJHBJB78VJHVJ" + "/videos/"};
                    Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external_primary"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME}, MediaStore.Files.FileColumns.RELATIVE_PATH + "=? ", selectionArgsPdf, null);
                    if (cursor != null) {
                        for (int j = 0; j < cursor.getCount(); j++) {
                            cursor.moveToPosition(j);
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                            // With several rows named videos_db, the last one in cursor order
                            // wins.
                            if (name.equals("videos_db")) {
                                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                                Uri baseUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), id);
                                MediaUtils.lastSelectedPath = String.valueOf(baseUri);
                                SharedPreferences.Editor editor = activity.preferences.edit();
                                editor.putString("privacy_video_db", MediaUtils.lastSelectedPath);
                                editor.apply();
                            }

                        }
                        cursor.close();
                    }
                    if (MediaUtils.lastSelectedPath != null) {
                        Uri savedUri = MediaUtils.findVideoDocumentUri(activity.getApplicationContext(), "videos_db");
                        MediaUtils.lastSelectedPath = String.valueOf(savedUri);
                        d_2.C(activity.getApplicationContext(), Uri.parse(MediaUtils.lastSelectedPath));
                    }
                }
            }

            d_2.r(activity, activity.privacyFolderFile, activity.privateFolderFile);
            // Looked up by the original path after the database handling, unlike the image
            // version, which resolves its URI before it.
            Uri videoUri = MediaUtils.getVideoUriByPath(activity, picturePOJO.picturePath);
            d_2.C(activity, videoUri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first so each directory is already empty when its own delete runs, then passes
     * every path to MediaScanner. If listFiles returns null, requireNonNull throws and that
     * directory is left in place, but a failure inside one child is caught in that child's call,
     * so its siblings are still processed. A false result from delete is ignored.
     */
    public final void deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                Objects.requireNonNull(children);

                for (File child : children) {
                    this.deleteRecursively(child);
                }
            }

            file.delete();
            new MediaScanner(this, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Vertical, non-reversed list manager (orientation 1 is VERTICAL). It turns off predictive
     * animations and catches IndexOutOfBoundsException during layout, so a mismatch between
     * adapter contents and layout state logs an error instead of crashing.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context, 1, false);
        }

        @Override
        public final boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }

        }
    }

    /**
     * Grid version of the same guard: same span count handling as GridLayoutManager, no predictive
     * animations, and layout index errors are logged rather than thrown.
     */
    public static class WrapContentGridLayoutManager extends GridLayoutManager {
        protected WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public final boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public final void onLayoutChildren(Recycler recycler, State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }

        }
    }
}
