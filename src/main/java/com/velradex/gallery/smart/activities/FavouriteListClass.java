/*
 * Shows the user's favourite pictures and videos in two pager tabs, with multi-select, sharing, a
 * column count choice and a grid or list view choice. The favourites are JSON lists kept in
 * SharedPreferences. onCreate loads both lists, restores or reads the layout settings and builds
 * the three dialogs. setupPicturesView and setupVideosView store each tab's adapter, empty view
 * and layout managers, which the later menu, dialog and result handlers reuse. Each tab's
 * selection state lives in paired fields (a select-mode flag, a list of selected paths, and
 * selectAllState), which long-press, click, the select-all item and back all read and reset. On
 * leaving, changed layout settings and the viewer's favourite flags go back to the caller in a
 * result Intent.
 */
package com.velradex.gallery.smart.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.p0_2;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.entity.ImageFolder;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.velradex.gallery.smart.fragments.FavouritePicturesFragment;
import com.velradex.gallery.smart.fragments.FavouriteVideosFragment;

import app.common.DialogOwner;
import app.privacy2.ItemClickListener;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.BackgroundTask;
import app.gallery.ui2.FavouriteDialogClickListener;
import app.gallery.ui2.FavouriteRadioListener;
import app.gallery.ui2.SlideshowRunnable;
import app.gallery.ui2.TabPagerAdapter;
import app.gallery.ui2.ValueHolder;
import app.adapter.FolderAdapter;

import cache.PictureCache;
import androidx.core.content.ContextCompat;
import listeners.FolderListener;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import listeners.DragCheckedListener;
import selection.GalleryAdapter;
import selection.GridSpanConfig;
import cache.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Hosts the favourite pictures (tab 0) and favourite videos (tab 1), with multi-select, share, and
 * column and view-type dialogs. While it is open, the "All Pictures" and "All Videos" folders are
 * taken out of the shared ImageCache lists, and every exit path puts both of them back at index 0.
 */
public class FavouriteListClass extends DialogOwner implements FolderListener, ItemClickListener {

    /**
     * Pager holding the two tabs; its id also forms the fragment tags that setupViewPager looks
     * up.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;

    /**
     * pictures and videos hold PicturePOJO entries from loadFavourites, while the selected lists
     * hold only path strings, which is why they fit in the Bundle as string lists and why
     * selection is matched by path.
     */
    public ArrayList pictures,videos, selectedPictures, selectedVideos;
    public TabPagerAdapter viewPagerAdapter;
    public FavouritePicturesFragment picturesFragment;
    public FavouriteVideosFragment videosFragment;
    /**
     * Fallback for columnId and viewTypeId when nothing is stored; a zero id makes the columns and
     * view-type menu items adopt whatever radio button their dialog already has checked.
     */
    public static final int defaultZero = 0;
    public FolderAdapter picturesAdapter;
    public FolderAdapter videosAdapter;
    public GridLayoutManager picturesGridManager;
    public GridLayoutManager videosGridManager;
    public LinearLayoutManager picturesListManager;
    public LinearLayoutManager videosListManager;
    public TextView picturesEmptyView;
    public TextView videosEmptyView;
    public LinearLayout progressBarLayout;
    /**
     * The two select-mode flags tell whether that tab is in multi-select; dragDialogEnabled, when
     * true, keeps the drag hint hidden; dialogShown limits the hint to the first long-press of
     * this instance; the Changed flags decide which extras the exit result carries.
     */
    public boolean picturesSelectMode, videosSelectMode, dragDialogEnabled,
            resultChanged, dialogShown, viewTypesChanged, columnsChanged, selectionChanged, typeChanged;
    /**
     * tabPosition is 0 for pictures and 1 for videos, the only two values the handlers here test;
     * columnId and viewTypeId are radio button ids from the two dialogs, and spanCount is the
     * column count that applyColumns derives from columnId.
     */
    public int tabPosition, spanCount, columnId, previousViewTypeId, viewTypeId, pendingColumnId;
    public GalleryAdapter selectionHelper;
    /**
     * Copied into GridSpanConfig.mode in onCreate.
     */
    public final int defaultSpanCount = 1;
    /**
     * Folders taken out of the shared ImageCache lists by extractAllFolders and held here until an
     * exit path or a picture click puts them back.
     */
    public ImageFolder allPicturesFolder, allVideosFolder;
    /**
     * These point at the same list objects ImageCache holds, so adding or removing here changes
     * the cache directly.
     */
    public List pictureFolders, videoFolders;
    /**
     * Either "Grid" or "List"; applyColumns forces it back to "Grid".
     */
    public String viewType;
    public Dialog dragSelectionDialog, columnsDialog, viewTypesDialog;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * Set only while a select-mode menu is inflated; onItemClick changes its icon to show whether
     * every item is selected.
     */
    public MenuItem selectAllItem;
    /**
     * One-shot request read by onCreateOptionsMenu, which sets the all-checked icon and clears the
     * flag.
     */
    public boolean selectAllPending = false;
    /**
     * 1 means the next select-all tap selects every item, 2 means it clears the selection;
     * onItemClick moves it to 2 only when the last unselected item is picked.
     */
    public int selectAllState = 1;
    public RadioGroup columnsRadioGroup, viewTypesRadioGroup;
    /**
     * Index into MediaUtils.materialColors, read from the "color_pos" preference; it tints the
     * toolbar, the tabs, the fragments and the drag dialog's button.
     */
    public int colorPos;
    /**
     * Copied from the viewer's result in onActivityResult and forwarded unchanged in this screen's
     * own result.
     */
    public boolean imageResultFlag;
    public boolean videoResultFlag;

    /**
     * Gives every list an empty starting value and spanCount a default of three columns; onCreate
     * may replace these with stored or saved values.
     */
    public FavouriteListClass() {
        spanCount = 3;
        pictures = new ArrayList();
        videos = new ArrayList();
        selectedPictures = new ArrayList();
        selectedVideos = new ArrayList();
        pictureFolders = new ArrayList();
        videoFolders = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate, so colorPos is known when d_2.L0 is called
        // ahead of the content view.
        prefs = f_2.o(getApplicationContext());
        colorPos = prefs.getInt("color_pos", 0);
        d_2.L0(this, colorPos);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list_class);

        /** setting Custom Toolbar and updating title TextView**/
        try {

            toolbar = findViewById(R.id.toolbar);
            progressBarLayout = findViewById(R.id.progress_bar_layout);
            viewPager = findViewById(R.id.favourite_view_pager);
            tabLayout = findViewById(R.id.gallery_tab_layout);

            /** Changing the ActionBar with Our Custom ToolBar **/
            setSupportActionBar(toolbar);

            //SharedPreferences
            prefs = f_2.o(getApplicationContext());
            // One editor is kept for the whole activity; later methods queue changes on it and
            // call apply.
            editor = prefs.edit();

            /** Show back button **/
            ActionBar actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Favourite");

            // Both bars take the same theme colour, so colorPos has to index into materialColors;
            // an index outside it would throw, and the catch below would then skip every step
            // after this one.
            toolbar.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
            tabLayout.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));

            //For color of ToolBar Text like Favourite
            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Both lists are also published to PictureCache, which other screens can read.
            pictures = loadFavourites("PIC");
            PictureCache.instance.pictures = pictures;
            // videos is assigned in the same statement, so the field and the cache point at one
            // list.
            PictureCache.instance.videos = videos = loadFavourites("VIDEO");

            /** Restoring the saved state **/
            if (savedInstanceState != null) {
                // On re-creation, saved state takes priority over preferences; the keys must match
                // those written in onSaveInstanceState, and a missing key falls back to false, 0
                // or null.
                picturesSelectMode = savedInstanceState.getBoolean("selectImagesFlag", false);
                videosSelectMode = savedInstanceState.getBoolean("selectVideoFlag", false);
                tabPosition = savedInstanceState.getInt("tabPosition");
                // getStringArrayList gives null for a missing key, so these lists are non-null
                // only when onSaveInstanceState wrote them.
                selectedPictures = savedInstanceState.getStringArrayList("selectedPicturesArrayList");
                selectedVideos = savedInstanceState.getStringArrayList("selectedVideosArrayList");
                spanCount = savedInstanceState.getInt("spanCount");
                columnId = savedInstanceState.getInt("columns_radio_button_id");
                viewTypeId = savedInstanceState.getInt("viewTypeSelectedButtonId");
                previousViewTypeId = savedInstanceState.getInt("previousViewTypeSelectedButtonId");
                viewType = savedInstanceState.getString("type");
                selectionChanged = savedInstanceState.getBoolean("isSelectionChanged");
                viewTypesChanged = savedInstanceState.getBoolean("isViewTypesChanged");
                columnsChanged = savedInstanceState.getBoolean("isColumnsChanged");
                typeChanged = savedInstanceState.getBoolean("isTypeChanged");
                dragDialogEnabled = savedInstanceState.getBoolean("isDragDialog");
                // Restored layout values are written back to preferences, so the stored settings
                // match what the re-created screen shows.
                editor.putInt("columnId", columnId);
                editor.putInt("spanCount", spanCount);
                editor.putInt("viewTypeId", viewTypeId);
                editor.putString("viewType", viewType);
                editor.apply();
            } else {
                // The dragDialog preference is only read here; nothing in this class writes it.
                dragDialogEnabled = prefs.getBoolean("dragDialog", false);
                //Instantiating default values 3 (grid number) in case of saved instance is null i.e. for first run and 0 (radio button id) for view typeId
                spanCount = prefs.getInt("spanCount", 3);
                // columnId and viewTypeId default to 0, meaning no radio button chosen yet, which
                // the columns and view-type menu items treat specially.
                columnId = prefs.getInt("columnId", defaultZero);
                viewTypeId = prefs.getInt("viewTypeId", defaultZero);
                viewType = prefs.getString("viewType", "Grid");
            }

            // The GridSpanConfig wraps a p0_2 built from this activity and 0, and is handed to
            // selectionHelper; setupViewPager passes that one helper to both fragments.
            GridSpanConfig gridSpanConfig = new GridSpanConfig(new p0_2(this, 0));
            gridSpanConfig.mode = defaultSpanCount;
            selectionHelper = new GalleryAdapter();
            selectionHelper.spanConfig = gridSpanConfig;

            /**For background data loading **/
            BackgroundTask task = new BackgroundTask(this);
            // Loading runs on AsyncTask's shared thread pool, so onCreate carries on to build the
            // dialogs before the task finishes.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            //for creating dialogs
            showColumnsDialog();
            showViewTypesDialog();

            //gif drag selection dialog
            showGifDragDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every key written here is read back under the same name in onCreate; renaming only one
        // side drops that value on re-creation.
        super.onSaveInstanceState(outState);
        //saving status in outState
        try {
            outState.putBoolean("selectImagesFlag", picturesSelectMode);
            outState.putBoolean("selectVideoFlag", videosSelectMode);
            outState.putInt("tabPosition", tabPosition);
            // The selected lists can be stored as string lists because they hold only file paths.
            outState.putStringArrayList("selectedPicturesArrayList", selectedPictures);
            outState.putStringArrayList("selectedVideosArrayList", selectedVideos);
            outState.putInt("spanCount", spanCount);
            outState.putInt("columns_radio_button_id", columnId);
            outState.putInt("viewTypeSelectedButtonId", viewTypeId);
            outState.putInt("previousViewTypeSelectedButtonId", previousViewTypeId);
            outState.putString("type", viewType);
            outState.putBoolean("isSelectionChanged", selectionChanged);
            outState.putBoolean("isViewTypesChanged", viewTypesChanged);
            outState.putBoolean("isColumnsChanged", columnsChanged);
            outState.putBoolean("isTypeChanged", typeChanged);
            outState.putBoolean("isDragDialog", dragDialogEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Runs on every resume, so the All folders are taken out of ImageCache again after any
            // other screen has put them back.
            extractAllFolders();
            // Both lists are reloaded only when MediaUtils.selectedItems is non-empty; otherwise
            // the lists already loaded stay as they are.
            if (MediaUtils.selectedItems.size() > 0) {
                //for pictures
                pictures = loadFavourites("PIC");
                PictureCache.instance.pictures = pictures;
                try {
                    if (picturesFragment.pictures != null) {
                        // The fragment's own list is cleared and refilled rather than replaced, so
                        // anything holding that list object sees the new entries.
                        picturesFragment.pictures.clear();
                        picturesFragment.pictures.addAll(pictures);
                        // The fragment is given the adapter stored by setupPicturesView before
                        // refreshItems is called on it.
                        picturesFragment.adapter = picturesAdapter;
                        if (picturesFragment.pictures.size() == 0 && picturesEmptyView != null) {
                            picturesFragment.showEmptyView(picturesEmptyView);
                        }
                        picturesFragment.adapter.refreshItems();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //for videos
                videos = loadFavourites("VIDEO");
                PictureCache.instance.videos = videos;
                try {
                    // A missing videosFragment throws here and is caught just below, leaving the
                    // pictures refresh already done.
                    if (videosFragment.videos != null) {
                        videosFragment.videos.clear();
                        videosFragment.videos.addAll(videos);
                        videosFragment.adapter = videosAdapter;
                        if (videosFragment.videos.size() == 0) {
                            videosFragment.showEmptyView(videosEmptyView);
                        }
                        videosFragment.adapter.refreshItems();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Applies colorPos through MediaUtils on every resume, after the lists are handled.
            MediaUtils.applyTaskDescription(this, colorPos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the JSON stored under picturePrefId ("PIC" or "VIDEO" here) and returns null when
     * nothing is stored or the JSON fails to parse. Otherwise it drops entries whose file is gone
     * and writes the pruned list back under the same key.
     */
    public ArrayList loadFavourites(String picturePrefId) {
        ArrayList<PicturePOJO> result = null;
        try {
            Gson jsonHelper = new Gson();
            String json = prefs.getString(picturePrefId, null);
            if (json == null) {
                return result;
            }
            // ValueHolder supplies the Gson Type for the list; the cast is unchecked, so the
            // element type depends on that Type.
            result = (ArrayList<PicturePOJO>) jsonHelper.fromJson(json, new ValueHolder(this).getType());
            // every missing file is dropped per call
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    PicturePOJO item = result.get(i);
                    // Removing an entry shifts later items down, so i is stepped back to test the
                    // new item at the same index. Example: for [a, b, c] with b gone, at i = 1 b
                    // is removed and c moves to 1. i becomes 0, then 1 again, so c is checked.
                    if (!new File(item.picturePath).exists()) {
                        result.remove(i);
                        i--;
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            // A parse failure returns before the rewrite below, so the stored JSON is left as it
            // was.
            e.printStackTrace();
            return result;
        }
        try {
            // The pruned list is saved back, so missing files are not carried into the next load.
            String json = new Gson().toJson(result);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(picturePrefId, json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Finds the first folder named "All Pictures" in ImageCache, keeps it in allPicturesFolder and
     * removes it, then does the same for "All Videos"; null entries are skipped.
     */
    public void extractAllFolders() {
        try {
            pictureFolders = ImageCache.getInstance().pictureFolders;
            // If no folder of that name is present, allPicturesFolder keeps what it held before,
            // so a folder taken on an earlier resume stays available for reinsertion.
            for (int i = 0; i < pictureFolders.size(); i++) {
                ImageFolder eachFolder = (ImageFolder) pictureFolders.get(i);
                if (eachFolder != null) {
                    // The break right after the removal stops the loop before the shifted index
                    // matters, and only the first match is removed.
                    if (eachFolder.folderName.equals("All Pictures")) {
                        allPicturesFolder = eachFolder;
                        pictureFolders.remove(i);
                        break;
                    }
                }
            }

            // The same list object is assigned back, so the cache already reflects the removal.
            ImageCache.getInstance().pictureFolders = pictureFolders;
            videoFolders = ImageCache.getInstance().videoFolders;
            for (int i = 0; i < videoFolders.size(); i++) {
                ImageFolder eachFolder = (ImageFolder) videoFolders.get(i);
                if (eachFolder != null) {
                    if (eachFolder.folderName.equals("All Videos")) {
                        allVideosFolder = eachFolder;
                        videoFolders.remove(i);
                        break;
                    }
                }
            }
            ImageCache.getInstance().videoFolders = videoFolders;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // There are three menus: picture select mode, the normal menu, and video select mode;
            // the picture flag is tested first, so it wins if both flags are set.
            if (picturesSelectMode) {
                try {
                    //render selection_menu when user is in selection mode
                    getMenuInflater().inflate(R.menu.select_favourite_options, menu);
                    selectAllItem = menu.findItem(R.id.select_all);
                    selectAllItem.setVisible(true);
                    // The all-checked icon appears when every picture is selected, for example 6
                    // of 6, or once when selectAllPending asks for it.
                    if (pictures.size() == selectedPictures.size()) {
                        selectAllItem.setIcon(R.drawable.ic_check_all);
                    }
                    if (selectAllPending) {
                        selectAllItem.setIcon(R.drawable.ic_check_all);
                        selectAllPending = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!videosSelectMode) {
                // render normal menu
                //inflating the menu_options_fav.xml
                getMenuInflater().inflate(R.menu.menu_options_fav, menu);
            } else {
                try {
                    // This is the same select-mode menu, judged against the video lists.
                    getMenuInflater().inflate(R.menu.select_favourite_options, menu);
                    selectAllItem = menu.findItem(R.id.select_all);
                    selectAllItem.setVisible(true);
                    if (videos.size() == selectedVideos.size()) {
                        selectAllItem.setIcon(R.drawable.ic_check_all);
                    }
                    if (selectAllPending) {
                        selectAllItem.setIcon(R.drawable.ic_check_all);
                        selectAllPending = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true shows the menu in every case, even when inflation failed inside a catch.
        return true;
    }

    public void shareFiles(ArrayList<String> paths) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            shareIntent.setType("*/*");
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (String item : paths) {
                if (tabPosition == 0)
                    imageUris.add(MediaUtils.getImageUriByPath(this.getApplicationContext(), item));
                else if (tabPosition == 1)
                    imageUris.add(MediaUtils.getVideoUriByPath(this.getApplicationContext(), item));
                else
                    imageUris.add(null);
            }
            // Receivers read the Uris from EXTRA_STREAM as a parcelable list.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fragments share one selectionHelper. Pictures is added first and videos second, which
     * gives the tab indexes 0 and 1 that the tabPosition checks and getItem(0 or 1) rely on.
     */
    public static void setupViewPager(FavouriteListClass fav) {

        // The new fragments get the current lists, the shared selectionHelper and the theme
        // colour; each one is kept only if no restored fragment is found for its position.
        fav.picturesFragment = new FavouritePicturesFragment(fav.pictures, fav.selectionHelper, MediaUtils.materialColors[fav.colorPos]);
        fav.videosFragment = new FavouriteVideosFragment(fav.videos, fav.selectionHelper, MediaUtils.materialColors[fav.colorPos]);
        // After a re-creation the pager shows the tabs the system restored, so those are the ones to drive.
        Fragment restoredPictures = fav.getSupportFragmentManager().findFragmentByTag("android:switcher:" + fav.viewPager.getId() + ":0");
        Fragment restoredVideos = fav.getSupportFragmentManager().findFragmentByTag("android:switcher:" + fav.viewPager.getId() + ":1");
        if (restoredPictures != null) {
            fav.picturesFragment = (FavouritePicturesFragment) restoredPictures;
        }
        if (restoredVideos != null) {
            fav.videosFragment = (FavouriteVideosFragment) restoredVideos;
        }
        // The adapter is built after the restored-or-new choice, so it holds the same fragments
        // that the activity fields point to.
        fav.viewPagerAdapter = new TabPagerAdapter(fav.getSupportFragmentManager());
        fav.viewPagerAdapter.addFragment(fav.picturesFragment, "Pictures");
        fav.viewPagerAdapter.addFragment(fav.videosFragment, "Videos");
    }

    /**
     * Builds the column dialog once. Its radio group reports to FavouriteRadioListener with code
     * 0, and its buttons to FavouriteDialogClickListener with codes 1 and 2. The view-type dialog
     * uses 1 for its group and 3 and 4 for its buttons.
     */
    public void showColumnsDialog() {
        try {
            columnsDialog = new Dialog(this);
            columnsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            @SuppressLint("InflateParams")
            View v = ((LayoutInflater) Objects.requireNonNull(getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.layout_columns_dialog, null);
            columnsDialog.setContentView(v);

            //Setting width of the Dialog as 90% of screen size
            int width = (int) (getResources().getDisplayMetrics().widthPixels / 1.1f);
            Objects.requireNonNull(columnsDialog.getWindow()).setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            //initializing radio group and button id
            columnsRadioGroup = v.findViewById(R.id.columns_radio_group);
            // columnsRadioGroup is kept as a field so the fav_columns menu item can read and check
            // buttons on it later.
            MaterialButton saveButton = v.findViewById(R.id.button_positive);
            MaterialButton cancelButton = v.findViewById(R.id.button_negative);
            //letting the dialog be cancelled
            columnsDialog.setCancelable(true);

            columnsRadioGroup.setOnCheckedChangeListener(new FavouriteRadioListener(this, 0));

            //binding a listener for handling ok event
            saveButton.setOnClickListener(new FavouriteDialogClickListener(this, 1));

            //binding a listener for handling cancel event
            cancelButton.setOnClickListener(new FavouriteDialogClickListener(this, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the drag-selection hint dialog once. onItemLongClick decides whether it is shown.
     */
    public void showGifDragDialog() {
        try {
            dragSelectionDialog = new Dialog(this);
            dragSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.layout_gif_drag_selection_dialog, null);
            dragSelectionDialog.setContentView(view);
            dragSelectionDialog.setCancelable(true);
            //Setting width of the Dialog as 90% of screen size
            int width = (int) (getResources().getDisplayMetrics().widthPixels / 1.1f);
            Objects.requireNonNull(dragSelectionDialog.getWindow()).setLayout(width,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            RadioButton radioButton = view.findViewById(R.id.radio_show_message);
            MaterialButton gifDialogClose = view.findViewById(R.id.button_positive);
            // The close button takes the same theme colour as the toolbar.
            gifDialogClose.setBackgroundColor(getResources().getColor(MediaUtils.materialColors[colorPos]));
            // The radio button reports to DragCheckedListener with code 1.
            radioButton.setOnCheckedChangeListener(new DragCheckedListener(this, 1));
            ImageView gifView = view.findViewById(R.id.gifView);
            // Eighteen frame drawables, handed together with gifView to SlideshowRunnable.
            int[] gif_frames = {R.drawable.selection1, R.drawable.selection2, R.drawable.selection3, R.drawable.selection4,
                    R.drawable.selection5, R.drawable.selection6, R.drawable.selection7, R.drawable.selection9,
                    R.drawable.selection10, R.drawable.selectionrow1, R.drawable.selectionrow2, R.drawable.selectionrow3,
                    R.drawable.selectionrow4, R.drawable.selectionrow5, R.drawable.selectionrow6, R.drawable.selectionrow7,
                    R.drawable.selectionrow8, R.drawable.selectionrow9};
            SlideshowRunnable gifRunnable = new SlideshowRunnable(gif_frames, gifView);
            // run() is called directly on this thread rather than posted, right after the dialog
            // is built and before it is ever shown.
            gifRunnable.run();
            // The close button uses FavouriteDialogClickListener code 0, a code no other button
            // here uses.
            gifDialogClose.setOnClickListener(new FavouriteDialogClickListener(this, 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the column choice in columnId to both tabs, then saves it. Any id other than grid_2,
     * grid_3 or grid_4 leaves spanCount and both tabs unchanged, but still sets columnsChanged and
     * saves.
     */
    public void applyColumns() {
        try {
            if (columnId == R.id.grid_2) {
                spanCount = 2;
                // The pictures call passes the literal count, which equals the spanCount just set,
                // so both tabs receive the same value.
                picturesFragment.setColumns(2, picturesGridManager, picturesAdapter, viewType, this, pictures);
                videosFragment.setColumns(spanCount, videosGridManager, videosAdapter, viewType, this, videos);
            } else if (columnId == R.id.grid_3) {
                spanCount = 3;
                picturesFragment.setColumns(3, picturesGridManager, picturesAdapter, viewType, this, pictures);
                videosFragment.setColumns(spanCount, videosGridManager, videosAdapter, viewType, this, videos);
            } else if (columnId == R.id.grid_4) {
                spanCount = 4;
                picturesFragment.setColumns(4, picturesGridManager, picturesAdapter, viewType, this, pictures);
                videosFragment.setColumns(spanCount, videosGridManager, videosAdapter, viewType, this, videos);
            }
            /**Notifying Activity that columns are changed**/
            columnsChanged = true;
            /**as with change of Span Count view type is also changed. So viewType in ParentActivity should be "grid".**/
            if (viewType.equals("List")) {
                viewType = "Grid";
                viewTypeId = R.id.grid;
                previousViewTypeId = R.id.grid;
                typeChanged = true;
                // Checking the grid button keeps the view-type dialog in step with the forced Grid
                // type.
                RadioButton radioButton = viewTypesRadioGroup.findViewById(R.id.grid);
                radioButton.setChecked(true);
                //Putting view type id to SharedPreferences
                editor.putString("viewType", viewType);
                editor.putInt("viewTypeId", viewTypeId);
                editor.apply();
            }
            // Saved on every call, so the next launch starts with this column choice.
            editor.putInt("columnId", columnId);
            editor.putInt("spanCount", spanCount);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps viewTypeId to "List" or "Grid" and passes it with spanCount to both fragments. Any
     * other id keeps the old viewType but still sets viewTypesChanged and saves.
     */
    public void applyViewType() {
        try {
            if (viewTypeId == R.id.list) {
                viewType = "List";
                picturesFragment.setViewType(picturesAdapter, spanCount, pictures, "List", FavouriteListClass.this);
                videosFragment.setViewType(videosAdapter, spanCount, videos, viewType, FavouriteListClass.this);
            } else if (viewTypeId == R.id.grid) {
                viewType = "Grid";
                picturesFragment.setViewType(picturesAdapter, spanCount, pictures, "Grid", FavouriteListClass.this);
                videosFragment.setViewType(videosAdapter, spanCount, videos, viewType, FavouriteListClass.this);
            }
            /**Notifying Activity that view type changed**/
            viewTypesChanged = true;
            //Putting view type id to SharedPreferences
            editor.putString("viewType", viewType);
            editor.putInt("viewTypeId", viewTypeId);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showViewTypesDialog() {
        try {
            // Built once, like the column dialog; the menu handler only checks the current id and
            // shows it.
            viewTypesDialog = new Dialog(this);
            viewTypesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            @SuppressLint("InflateParams")
            View v = ((LayoutInflater) Objects.requireNonNull(getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.view_types_dialog, null);
            viewTypesDialog.setContentView(v);

            //Setting width of the Dialog as 90% of screen size
            int width = (int) (getResources().getDisplayMetrics().widthPixels / 1.1f);
            Objects.requireNonNull(viewTypesDialog.getWindow()).setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            //Initializing radio group and button id
            viewTypesRadioGroup = v.findViewById(R.id.view_types_radio_group);
            MaterialButton saveButton = v.findViewById(R.id.button_positive);
            MaterialButton cancelButton = v.findViewById(R.id.button_negative);
            //Letting the dialog be cancelled
            viewTypesDialog.setCancelable(true);
            // Code 1 tells this group's changes apart from the columns group, which uses 0; the
            // buttons below use 3 and 4.
            viewTypesRadioGroup.setOnCheckedChangeListener(new FavouriteRadioListener(this, 1));

            //Binding a listener for handling ok event
            saveButton.setOnClickListener(new FavouriteDialogClickListener(this, 3));

            //Binding a listener for handling cancel event
            cancelButton.setOnClickListener(new FavouriteDialogClickListener(this, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the one onItemClick starts both viewers with; other codes and non-OK
        // results change nothing here.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            try {
                assert data != null;
                imageResultFlag = data.getBooleanExtra("imageFlag", false);
                videoResultFlag = data.getBooleanExtra("videoFlag", false);
                // These are the paths removed from favourites in the viewer; when any exist, only
                // the tab currently shown is refreshed.
                ArrayList<String> removedItemList = data.getStringArrayListExtra("unFavouritePathsList");
                assert removedItemList != null;
                if (removedItemList.size() != 0) {
                    if (tabPosition == 0) {
                        // The fragment is fetched from the pager adapter at index 0, matching the
                        // order setupViewPager added them in; its adapter falls back to the one
                        // stored by setupPicturesView.
                        FavouritePicturesFragment temp = (FavouritePicturesFragment) viewPagerAdapter.getItem(0);
                        try {
                            if (temp.adapter == null) {
                                temp.adapter = picturesAdapter;
                            }
                            temp.adapter.refreshItems();
                            // A list that is now empty switches the tab to its empty view.
                            if (temp.pictures.size() == 0) {
                                temp.showEmptyView(picturesEmptyView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tabPosition == 1) {
                        FavouriteVideosFragment temp = (FavouriteVideosFragment) viewPagerAdapter.getItem(1);
                        try {
                            if (temp.adapter == null) {
                                temp.adapter = videosAdapter;
                            }
                            temp.adapter.refreshItems();
                            if (temp.videos.size() == 0) {
                                temp.showEmptyView(videosEmptyView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //only putExtra if any change has occurred in the dataset
                if (imageResultFlag || videoResultFlag) {
                    /**changing the flag to true if there is change in selected item**/
                    resultChanged = true;
                    // The result is set right away, so even an exit through super.onBackPressed
                    // returns these flags; resultChanged makes the normal exit paths send the full
                    // result.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("imageFlag", imageResultFlag);
                    resultIntent.putExtra("videoFlag", videoResultFlag);
                    setResult(RESULT_OK, resultIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            //noinspection SimplifiableIfStatement
            if (android.R.id.home == id) {

                try {
                    if (picturesSelectMode) {
                        picturesSelectMode = false;
                        toolbar.setTitle("Favourite");
                        ActionBar actionBar = getSupportActionBar();
                        assert actionBar != null;
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        setSupportActionBar(toolbar);
                        //clearing all of the selected items
                        selectedPictures.clear();
                        //resetting adapter and notifying that select mode is now false
                        picturesAdapter.setSelectMode(picturesSelectMode);
                        picturesAdapter.resetAdapter();
                    } else if (videosSelectMode) {
                        toolbar.setTitle("Favourite");
                        videosSelectMode = false;
                        ActionBar actionBar = getSupportActionBar();
                        assert actionBar != null;
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        setSupportActionBar(toolbar);
                        videosAdapter.setSelectMode(videosSelectMode);
                        videosAdapter.resetAdapter();
                        selectedVideos.clear();
                    } else {
                        // If resultChanged is set (a viewer reported a change), the layout extras
                        // plus imageFlag and videoFlag are sent; if only selectionChanged is set,
                        // just the layout extras are sent.
                        if (resultChanged) {
                            Intent resultIntent = new Intent();
                            if (columnsChanged) {
                                resultIntent.putExtra("isColumnsChanged", true);
                                resultIntent.putExtra("spanCount", spanCount);
                                resultIntent.putExtra("columns_radio_button_id", columnId);
                                // Type extras appear here only when a column change forced the
                                // Grid type; a direct view-type change adds the same keys below.
                                if (typeChanged) {
                                    resultIntent.putExtra("isTypeChanged", true);
                                    resultIntent.putExtra("type", viewType);
                                    resultIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                                }
                            }
                            if (viewTypesChanged) {
                                resultIntent.putExtra("isViewTypesChanged", true);
                                resultIntent.putExtra("type", viewType);
                                resultIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                            }
                            // Each exit puts the All folders back at index 0 of the shared cache
                            // lists, but only if extractAllFolders found them.
                            if (allPicturesFolder != null)
                                pictureFolders.add(0, allPicturesFolder);
                            ImageCache.getInstance().pictureFolders = pictureFolders;
                            if (allVideosFolder != null)
                                videoFolders.add(0, allVideosFolder);
                            ImageCache.getInstance().videoFolders = videoFolders;
                            resultIntent.putExtra("imageFlag", imageResultFlag);
                            resultIntent.putExtra("videoFlag", videoResultFlag);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } else {
                            if (selectionChanged) {
                                Intent resultIntent = new Intent();
                                if (allPicturesFolder != null)
                                    pictureFolders.add(0, allPicturesFolder);
                                ImageCache.getInstance().pictureFolders = pictureFolders;
                                if (allVideosFolder != null)
                                    videoFolders.add(0, allVideosFolder);
                                ImageCache.getInstance().videoFolders = videoFolders;
                                if (columnsChanged) {
                                    resultIntent.putExtra("isColumnsChanged", true);
                                    resultIntent.putExtra("spanCount", spanCount);
                                    resultIntent.putExtra("columns_radio_button_id", columnId);
                                    if (typeChanged) {
                                        resultIntent.putExtra("isTypeChanged", true);
                                        resultIntent.putExtra("type", viewType);
                                        resultIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                                    }
                                }
                                if (viewTypesChanged) {
                                    resultIntent.putExtra("isViewTypesChanged", true);
                                    resultIntent.putExtra("type", viewType);
                                    resultIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                                }
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            } else {
                                if (allPicturesFolder != null)
                                    pictureFolders.add(0, allPicturesFolder);
                                ImageCache.getInstance().pictureFolders = pictureFolders;
                                if (allVideosFolder != null)
                                    videoFolders.add(0, allVideosFolder);
                                ImageCache.getInstance().videoFolders = videoFolders;
                                // Nothing changed, so no result is set and the default back
                                // handling runs after the folders are restored.
                                super.onBackPressed();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (R.id.select_all == item.getItemId()) {
                item.setChecked(true);
                try {
                    if (tabPosition == 0) {
                        // The first tap selects every item. The selected paths are rebuilt from
                        // the full list, each position is marked, the title shows the count (for
                        // example "12 Selected"), and the state moves to 2.
                        if (selectAllState == 1) {
                            item.setIcon(R.drawable.ic_check_all);
                            picturesSelectMode = true;
                            selectedPictures.clear();
                            for (int position = 0; position < pictures.size(); position++) {
                                PicturePOJO childItem = (PicturePOJO) pictures.get(position);
                                selectedPictures.add(childItem.picturePath);
                                picturesAdapter.selectPosition(position);
                            }
                            picturesAdapter.setSelectMode(picturesSelectMode);
                            toolbar.setTitle(selectedPictures.size() + " Selected");
                            selectAllState = 2;
                        } else if (selectAllState == 2) {
                            // The second tap clears the selection, leaves select mode, restores
                            // the back arrow and resets the adapter, returning the state to 1.
                            item.setIcon(R.drawable.ic_check_box);
                            selectedPictures.clear();
                            picturesSelectMode = false;
                            toolbar.setTitle("Favourite");
                            setSupportActionBar(toolbar);
                            ActionBar actionBar = getSupportActionBar();
                            assert actionBar != null;
                            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                            picturesAdapter.setSelectMode(picturesSelectMode);
                            picturesAdapter.resetAdapter();
                            selectAllState = 1;
                        }
                    } else if (tabPosition == 1) {
                        // This is the same two-step toggle for the videos tab.
                        if (selectAllState == 1) {
                            item.setIcon(R.drawable.ic_check_all);
                            videosSelectMode = true;
                            selectedVideos.clear();
                            for (int position = 0; position < videos.size(); position++) {
                                PicturePOJO childItem = (PicturePOJO) videos.get(position);
                                selectedVideos.add(childItem.picturePath);
                                videosAdapter.selectPosition(position);
                            }
                            videosAdapter.setSelectMode(videosSelectMode);
                            toolbar.setTitle(selectedVideos.size() + " Selected");
                            selectAllState = 2;
                        } else if (selectAllState == 2) {
                            item.setIcon(R.drawable.ic_check_box);
                            selectedVideos.clear();
                            videosAdapter.setSelectMode(false);
                            videosAdapter.resetAdapter();
                            toolbar.setTitle("Favourite");
                            videosSelectMode = false;
                            ActionBar actionBar = getSupportActionBar();
                            assert actionBar != null;
                            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                            setSupportActionBar(toolbar);
                            selectAllState = 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (R.id.share_favourite_items == item.getItemId()) {
                try {
                    // Shares the current tab's selected paths; an empty selection still sends an
                    // intent with an empty Uri list.
                    if (tabPosition == 0) {
                        shareFiles(selectedPictures);
                    } else if (tabPosition == 1) {
                        shareFiles(selectedVideos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (R.id.fav_columns == item.getItemId()) {

                // A zero columnId means no choice has been stored, so the button the dialog
                // already has checked is adopted and saved.
                if (columnId == 0) {
                    columnId = columnsRadioGroup.getCheckedRadioButtonId();
                    editor.putInt("columnId", columnId);
                    editor.putInt("spanCount", spanCount);
                    editor.apply();
                }
                //setting the default columnId for radiogroup
                columnsRadioGroup.check(columnId);
                // The dialog is shown only if it was built and is not already open.
                if (columnsDialog != null && !columnsDialog.isShowing())
                    columnsDialog.show();
            } else if (R.id.fav_viewType == item.getItemId()) {
                // Same rule for the view type: a zero id adopts the dialog's checked button and
                // saves it along with the current viewType.
                if (viewTypeId == 0) {
                    viewTypeId = viewTypesRadioGroup.getCheckedRadioButtonId();
                    editor.putInt("viewTypeId", viewTypeId);
                    editor.putString("viewType", viewType);
                    editor.apply();
                }
                //setting the default viewTypeId for radiogroup
                viewTypesRadioGroup.check(viewTypeId);
                if (viewTypesDialog != null && !viewTypesDialog.isShowing())
                    viewTypesDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every item, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first leaves picture select mode and clears the selection, without leaving the
            // screen.
            if (picturesSelectMode) {
                try {
                    picturesSelectMode = false;
                    toolbar.setTitle("Favourite");
                    ActionBar actionBar = getSupportActionBar();
                    assert actionBar != null;
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                    setSupportActionBar(toolbar);
                    //clearing all of the selected items
                    selectedPictures.clear();
                    //resetting adapter and notifying that select mode is now false
                    picturesAdapter.setSelectMode(picturesSelectMode);
                    picturesAdapter.resetAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (videosSelectMode) {
                try {
                    toolbar.setTitle("Favourite");
                    videosSelectMode = false;
                    ActionBar actionBar = getSupportActionBar();
                    assert actionBar != null;
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                    setSupportActionBar(toolbar);
                    videosAdapter.setSelectMode(videosSelectMode);
                    videosAdapter.resetAdapter();
                    selectedVideos.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Outside select mode, the extras follow the same rules as the home button.
                if (resultChanged) {
                    Intent resultIntent = new Intent();
                    if (columnsChanged) {
                        resultIntent.putExtra("isColumnsChanged", true);
                        resultIntent.putExtra("spanCount", spanCount);
                        resultIntent.putExtra("columns_radio_button_id", columnId);
                        if (typeChanged) {
                            resultIntent.putExtra("isTypeChanged", true);
                            resultIntent.putExtra("type", viewType);
                            resultIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                        }
                    }
                    if (viewTypesChanged) {
                        resultIntent.putExtra("isViewTypesChanged", true);
                        resultIntent.putExtra("type", viewType);
                        resultIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                    }
                    if (allPicturesFolder != null)
                        pictureFolders.add(0, allPicturesFolder);
                    ImageCache.getInstance().pictureFolders = pictureFolders;
                    if (allVideosFolder != null)
                        videoFolders.add(0, allVideosFolder);
                    ImageCache.getInstance().videoFolders = videoFolders;
                    resultIntent.putExtra("imageFlag", imageResultFlag);
                    resultIntent.putExtra("videoFlag", videoResultFlag);
                    setResult(RESULT_OK, resultIntent);
                } else if (selectionChanged) {
                    Intent resultIntent = new Intent();
                    if (allPicturesFolder != null)
                        pictureFolders.add(0, allPicturesFolder);
                    ImageCache.getInstance().pictureFolders = pictureFolders;
                    if (allVideosFolder != null)
                        videoFolders.add(0, allVideosFolder);
                    ImageCache.getInstance().videoFolders = videoFolders;
                    if (columnsChanged) {
                        resultIntent.putExtra("isColumnsChanged", true);
                        resultIntent.putExtra("spanCount", spanCount);
                        resultIntent.putExtra("columns_radio_button_id", columnId);
                        if (typeChanged) {
                            resultIntent.putExtra("isTypeChanged", true);
                            resultIntent.putExtra("type", viewType);
                            resultIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                        }
                    }
                    if (viewTypesChanged) {
                        resultIntent.putExtra("isViewTypesChanged", true);
                        resultIntent.putExtra("type", viewType);
                        resultIntent.putExtra("viewTypeSelectedButtonId", viewTypeId);
                    }
                    setResult(RESULT_OK, resultIntent);
                } else {
                    if (allPicturesFolder != null)
                        pictureFolders.add(0, allPicturesFolder);
                    ImageCache.getInstance().pictureFolders = pictureFolders;
                    if (allVideosFolder != null)
                        videoFolders.add(0, allVideosFolder);
                    ImageCache.getInstance().videoFolders = videoFolders;
                    super.onBackPressed();
                    // The return skips the finish call below and leaves the exit to
                    // super.onBackPressed.
                    return;
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both folder callbacks are required by FolderListener and do nothing on this screen.
     */
    @Override
    public void onFolderClick(int oldAction, String filePath, String extra) {
    }

    @Override
    public void onFolderLongClick(int action, String filePath, String extra) {

    }

    /**
     * A long-press puts the current tab into select mode if needed and starts a selection at that
     * position through the shared selectionHelper.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onItemLongClick(int position) {
        try {
            // The drag hint is offered only on the first long-press of this instance, and only
            // while dragDialogEnabled is false; dialogShown is set even when the hint is not
            // shown.
            if (!dialogShown) {
                if (!dragDialogEnabled && dragSelectionDialog != null) {
                    if (!dragSelectionDialog.isShowing())
                        dragSelectionDialog.show();
                }
                dialogShown = true;
            }
            if (tabPosition == 0) {
                if (!picturesSelectMode) {
                    // Entering select mode starts from an empty selection, with the title "0
                    // Selected" and a close icon in place of the back arrow.
                    picturesSelectMode = true;
                    toolbar.setTitle("0 Selected");
                    setSupportActionBar(toolbar);
                    ActionBar actionBar = getSupportActionBar();
                    assert actionBar != null;
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                    picturesAdapter.setSelectMode(picturesSelectMode);
                    selectedPictures.clear();
                }
                // startSelection runs on every long-press, including ones made while already in
                // select mode.
                selectionHelper.startSelection(position);
            } else if (tabPosition == 1) {
                if (!videosSelectMode) {
                    videosSelectMode = true;
                    toolbar.setTitle("0 Selected");
                    setSupportActionBar(toolbar);
                    ActionBar actionBar = getSupportActionBar();
                    assert actionBar != null;
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                    videosAdapter.setSelectMode(videosSelectMode);
                    selectedVideos.clear();
                }
                selectionHelper.startSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In select mode a tap toggles the item by its path; otherwise it opens the item in a
     * full-screen viewer with request code 200.
     */
    @Override
    public void onItemClick(int position, List dataSet) {
        try {
            // position indexes dataSet, the list passed by the caller, and the item's path is what
            // the selection lists compare.
            PicturePOJO currentItem = (PicturePOJO) dataSet.get(position);

            if (tabPosition == 0) {
                if (picturesSelectMode) {
                    if (selectedPictures.contains(currentItem.picturePath)) {
                        picturesAdapter.deselectPosition(position);
                        // Deselecting ends the all-selected state, so the icon returns to the
                        // empty box and the next select-all tap selects everything.
                        selectAllItem.setIcon(R.drawable.ic_check_box);
                        selectedPictures.remove(currentItem.picturePath);
                        selectAllState = 1;
                    } else {
                        selectedPictures.add(currentItem.picturePath);
                        picturesAdapter.selectPosition(position);
                        selectAllState = 1;
                        // Selecting the last missing item completes the set. Example: with 4 items
                        // and 3 selected, tapping the fourth gives 4 == 4, so the icon shows all
                        // checked and the next select-all tap clears.
                        if (selectedPictures.size() == dataSet.size()) {
                            selectAllItem.setIcon(R.drawable.ic_check_all);
                            selectAllState = 2;
                        }
                    }
                    toolbar.setTitle(selectedPictures.size() + " Selected");
                } else {
                    // The All Pictures folder goes back to index 0 of the shared list before the
                    // picture viewer opens; the video branch does not do this.
                    pictureFolders.add(0, allPicturesFolder);
                    Intent intent = new Intent(this, FullscreenActivity.class);
                    // This intent carries only the position and flags, not the list itself.
                    intent.putExtra("position", position);
                    intent.putExtra("SlideShow", false);
                    intent.putExtra("favourite", true);
                    startActivityForResult(intent, 200);
                }
            } else if (tabPosition == 1) {
                if (videosSelectMode) {
                    if (selectedVideos.contains(currentItem.picturePath)) {
                        selectAllItem.setIcon(R.drawable.ic_check_box);
                        videosAdapter.deselectPosition(position);
                        selectedVideos.remove(currentItem.picturePath);
                        selectAllState = 1;
                    } else {
                        selectedVideos.add(currentItem.picturePath);
                        selectAllState = 1;
                        videosAdapter.selectPosition(position);
                        if (selectedVideos.size() == dataSet.size()) {
                            selectAllItem.setIcon(R.drawable.ic_check_all);
                            selectAllState = 2;
                        }
                    }
                    toolbar.setTitle(selectedVideos.size() + " Selected");
                } else {
                    // Videos open in FullScreenVideoActivity, keyed by "VideoPosition" instead of
                    // "position".
                    Intent intent = new Intent(this, FullScreenVideoActivity.class);
                    intent.putExtra("VideoPosition", position);
                    intent.putExtra("favourite", true);
                    startActivityForResult(intent, 200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the pictures tab's adapter, empty view and both layout managers, which applyColumns,
     * applyViewType, onResume and onActivityResult use later.
     */
    public void setupPicturesView(FolderAdapter adapter, TextView emptyView, GridLayoutManager gridLayoutManager, LinearLayoutManager listLayoutManager) {
        try {
            picturesAdapter = adapter;
            picturesEmptyView = emptyView;
            picturesGridManager = gridLayoutManager;
            picturesListManager = listLayoutManager;
            // When select mode was restored, the adapter, title and close icon go back into select
            // mode, and each picture whose path is in selectedPictures is marked. Example:
            // pictures [a, b, c] with selected [c] marks position 2.
            if (picturesSelectMode) {
                adapter.setSelectMode(true);
                toolbar.setTitle(selectedPictures.size() + " selected");
                ActionBar actionBar = getSupportActionBar();
                assert actionBar != null;
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                if (selectedPictures.size() > 0) {
                    for (int i = 0; i < pictures.size(); i++) {
                        PicturePOJO currentItem = (PicturePOJO) pictures.get(i);
                        if (selectedPictures.contains(currentItem.picturePath)) {
                            picturesAdapter.selectPosition(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the videos tab's adapter, empty view and layout managers for the same later handlers
     * as the pictures tab.
     */
    public void setupVideosView(FolderAdapter adapter, TextView emptyView, GridLayoutManager gridLayoutManager, LinearLayoutManager listLayoutManager) {
        try {
            videosAdapter = adapter;
            videosEmptyView = emptyView;
            videosGridManager = gridLayoutManager;
            videosListManager = listLayoutManager;
            // Same restore for the videos tab, matching the saved paths against videos.
            if (videosSelectMode) {
                adapter.setSelectMode(true);
                toolbar.setTitle(selectedVideos.size() + " selected");
                ActionBar actionBar = getSupportActionBar();
                assert actionBar != null;
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                if (selectedVideos.size() > 0) {
                    for (int i = 0; i < videos.size(); i++) {
                        PicturePOJO currentItem = (PicturePOJO) videos.get(i);
                        if (selectedVideos.contains(currentItem.picturePath)) {
                            videosAdapter.selectPosition(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
