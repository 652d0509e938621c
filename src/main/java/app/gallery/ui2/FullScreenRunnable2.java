/*
 * Runs one of three setup jobs for the full-screen video screen, reaching the activity through
 * holder.activity, with the constructor's action picking the job. Action 0 fills the pager adapter
 * with one PictureFragment2 and one title per entry in videoList. Action 1 configures the toolbar,
 * opens the trash database, records the current path, adjusts the toolbar for the orientation,
 * sets the favourite icon and wires click listeners. When videoUri is null it also posts a new
 * instance with action 2 one second later. That later run, the default branch, sets up the PIN
 * keyboard, icon tints, the custom snackbar and the reset hint.
 */
package app.gallery.ui2;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapter.TabsPagerAdapter;
import app.common.ClickListener;
import app.gallery.ui.MediaUtils;
import app.privacy.TrashDatabase;
import app.privacy2.PictureFragment2;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullScreenVideoActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.Objects;

public final class FullScreenRunnable2 implements java.lang.Runnable {
    public final int action;

    public final MediaFileTask holder;

    public FullScreenRunnable2(MediaFileTask holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                FullScreenVideoActivity activity0 = holder.activity;
                try {
                    // One pager page per video
                    for (int i = 0; i < activity0.videoList.size(); i++) {
                        Fragment fragment2 = null;
                        PicturePOJO picture = activity0.videoList.get(i);
                        String videoPath;
                        // Locked videos take their path from originalPath on API 30 (Android R)
                        // and later, and from outputPath below it; ordinary videos use
                        // picturePath.
                        if (activity0.isLockedVideos) {
                            fragment2 = new PictureFragment2();
                            Bundle args = new Bundle();
                            videoPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? picture.originalPath : picture.outputPath;
                            args.putString("picture_path", videoPath);
                            // The loop flag passed to each page is the activity's hasChanged
                            // value.
                            args.putBoolean("is_loop", activity0.hasChanged);
                            fragment2.setArguments(args);
                        } else if (activity0.isRemote) {
                            // Remote playback builds every page from the same videoUri, without an
                            // argument Bundle.
                            fragment2 = new PictureFragment2(activity0.videoUri);
                        } else {
                            fragment2 = new PictureFragment2();
                            Bundle args = new Bundle();
                            videoPath = picture.picturePath;
                            args.putString("picture_path", videoPath);
                            args.putBoolean("is_loop", activity0.hasChanged);
                            fragment2.setArguments(args);
                        }
                        TabsPagerAdapter adapter = activity0.pagerAdapter;
                        // Titles follow the index, so a list of three videos gives page0, page1
                        // and page2.
                        String pageName = "page" + i;
                        adapter.getClass();
                        // A failure to add one page is logged here, and the loop goes on to the
                        // next video instead of ending in the outer catch.
                        try {
                            adapter.fragments.add(fragment2);
                            adapter.titles.add(pageName);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                FullScreenVideoActivity activity1 = holder.activity;
                try {
                    activity1.setSupportActionBar(activity1.toolbar);
                    // The toolbar must be the action bar before this call. If
                    // getSupportActionBar() is null, requireNonNull throws and the outer catch
                    // skips the rest of this setup.
                    Objects.requireNonNull(activity1.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                    activity1.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    activity1.getSupportActionBar().setDisplayShowHomeEnabled(true);
                    activity1.toolbar.setTitle("");
                    // An empty, transparent title leaves the toolbar showing only its icons.
                    activity1.toolbar.setTitleTextColor(activity1.getResources().getColor(R.color.transparent));
                    activity1.folderAdapter = new TrashDatabase(activity1);
                    // Database preparation has its own try, so a failure there is logged and setup
                    // continues.
                    try {
                        activity1.folderAdapter.prepareDatabase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The current path comes from the page the pager shows: outputPath for locked
                    // videos, picturePath otherwise.
                    activity1.currentPath = (activity1.isLockedVideos) ? activity1.videoList.get(activity1.viewPager.getCurrentItem()).outputPath : activity1.videoList.get(activity1.viewPager.getCurrentItem()).picturePath;
                    // Landscape sets isCopying and the toolbar end margin, and portrait clears
                    // both; any other orientation value leaves them as they were.
                    if (activity1.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        activity1.isCopying = true;
                        activity1.setToolbarMarginEnd();
                    } else if (activity1.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        activity1.isCopying = false;
                        activity1.resetToolbarMargin();
                    }
                    FullScreenVideoActivity.loadVideoPaths(activity1);
                    // The icon changes only when favourites exist and the menu item has been
                    // created. A video whose picturePath is absent from unFavouritePaths gets
                    // un_fav_item.
                    if (activity1.favouriteIndexes != null && activity1.favouriteIndexes.size() > 0 && activity1.favouriteMenuItem != null) {
                        if (!activity1.unFavouritePaths.contains(activity1.videoList.get(activity1.currentIndex).picturePath)) {
                            activity1.favouriteMenuItem.setIcon(R.mipmap.un_fav_item);
                        } else {
                            activity1.favouriteMenuItem.setIcon(R.mipmap.fav_item);
                        }
                    }
                    FullScreenVideoActivity.showSdCardPermissionDialog(activity1);
                    activity1.initViews();
                    activity1.infoImageView.setOnClickListener(new ClickListener(holder, 8));
                    activity1.deleteImageView.setOnClickListener(new VideoActionListener(holder, 0));
                    activity1.muteButton.setOnClickListener(new VideoActionListener(holder, 1));
                    // With no videoUri, free space is read and the lock-screen setup in the
                    // default branch is posted after 1000 ms. With a videoUri, the storage path is
                    // cached only when more than one external cache directory exists, which means
                    // a second storage volume is mounted.
                    if (activity1.videoUri == null) {
                        activity1.requiredSpace = MediaUtils.getInternalFreeSpace();
                        activity1.totalSpace = MediaUtils.getExternalFreeSpace();
                        new Handler().postDelayed(new FullScreenRunnable2(holder, 2), 1000);
                    } else if (activity1.getExternalCacheDirs().length > 1) {
                        GalleryFoldersActivity.sdCardPath = MediaUtils.getCachedStoragePath(activity1);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            default:
                FullScreenVideoActivity activity2 = holder.activity;
                // This branch has no try/catch. Each id must exist in the current layout, or a
                // null view makes run() throw.
                activity2.coverView = activity2.findViewById(R.id.im1);
                activity2.lockIconLeft = activity2.findViewById(R.id.im2);
                activity2.lockIconRight = activity2.findViewById(R.id.im3);
                activity2.backButton = activity2.findViewById(R.id.im4);

                NumberKeyboard numberKeyboard = activity2.findViewById(R.id.numberKeyboard);
                // The activity receives the keyboard's key events.
                numberKeyboard.setListener(activity2);
                activity2.getWindow().setNavigationBarColor(activity2.getResources().getColor(R.color.black));
                activity2.getWindow().setStatusBarColor(activity2.getResources().getColor(R.color.black));

                numberKeyboard.setRightAuxButtonIcon(R.drawable.back_space_lock);
                numberKeyboard.setNumberKeyBackground(R.drawable.numberkeyboard_key_bg_normal_white);
                numberKeyboard.setNumberKeyTextColor(R.color.icons_color);
                activity2.coverView.setColorFilter(activity2.getResources().getColor(R.color.icons_color));
                activity2.lockIconLeft.setColorFilter(activity2.getResources().getColor(R.color.icons_color));
                activity2.lockIconRight.setColorFilter(activity2.getResources().getColor(R.color.icons_color));
                activity2.backButton.setColorFilter(activity2.getResources().getColor(R.color.icons_color));

                // The default snackbar content is hidden and replaced by a custom layout
                activity2.mediaAdapter = Snackbar.make(activity2.findViewById(android.R.id.content), "message", 0);
                // The cast relies on Snackbar.make returning a snackbar whose view is a
                // Snackbar.SnackbarLayout.
                Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) activity2.mediaAdapter.getView();
                // The snackbar's own background is transparent, so only the inflated card shows
                // its colour.
                snackBarLayout.setBackgroundColor(ContextCompat.getColor(activity2, R.color.Transparent));
                TextView textView = snackBarLayout.findViewById(R.id.snackbar_text);
                textView.setVisibility(View.INVISIBLE);
                View snackbarView = LayoutInflater.from(activity2).inflate(R.layout.snackbar_layout, null);
                activity2.messageText = snackbarView.findViewById(R.id.snack_bar_textview);
                CardView cardView = snackbarView.findViewById(R.id.snack_bar_textview_layout);
                // materialColors is indexed by colorPosition, which must lie within the array.
                cardView.setCardBackgroundColor(activity2.getResources().getColor(MediaUtils.materialColors[activity2.colorPosition]));
                // The bottom padding equals bannerHeight; the other three sides get 10 px.
                snackBarLayout.setPadding(10, 10, 10, activity2.bannerHeight);
                // Index 0 places the custom view before the snackbar's built-in children.
                snackBarLayout.addView(snackbarView, 0);


                TextView hintView = activity2.findViewById(R.id.reset_text_view);
                activity2.lockHint = snackbarView.findViewById(R.id.view_text);
                // The hint text starts hidden.
                activity2.lockHint.setVisibility(View.GONE);
                activity2.lockHint.setOnClickListener(new VideoActionListener(holder, 2));
                Drawable drawable = hintView.getBackground();
                // The cast requires the reset view's background to be a GradientDrawable; a
                // different drawable type throws ClassCastException.
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                gradientDrawable.setColor(activity2.getResources().getColor(MediaUtils.materialColors[activity2.colorPosition]));
                hintView.setOnClickListener(new VideoActionListener(holder, 3));
                break;
        }
    }
}
