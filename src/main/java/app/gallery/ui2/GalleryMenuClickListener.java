/*
 * Dispatches clicks in GalleryFoldersActivity by a mode fixed per instance, and each case reads
 * and writes that activity's public fields. The cases cover permission and settings requests,
 * search reset, the view, display and sort option dialogs, storage access and notice dialogs,
 * drawer entries, sharing, rating and a snackbar action. The view and display dialogs keep a
 * pending and an applied value: OK copies pending to applied and calls the apply method, while
 * cancel copies applied back to pending. The sort dialog keeps working flags (ascendingChecked,
 * descendingChecked, selectedSortId) next to saved copies that OK commits and cancel restores.
 * Most cases print and swallow any exception.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;

import app.privacy2.PasswordLockFragment;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FAQActivity;
import com.velradex.gallery.smart.activities.FavouriteListClass;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.activities.RecycleBinActivity;
import com.velradex.gallery.smart.activities.SelectThemeColorActivity;

public final class GalleryMenuClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; values 0 to 24 select a case, and anything else runs the default.
     */
    public final int mode;
    public final GalleryFoldersActivity activity;

    public GalleryMenuClickListener(GalleryFoldersActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Built on each click though only case 0 uses it: the partial selected-media permission
        // followed by the image and video read permissions.
        String[] permissions = {"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        int i = this.mode;
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        switch (i) {
            case 0:
                // The outcome arrives in the activity's onRequestPermissionsResult with request
                // code 2456, not here.
                ActivityCompat.requestPermissions(galleryFoldersActivity, permissions, 2456);
                return;
            case 1:
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Points the settings screen at this app's package, e.g.
                    // package:<packageName>; the return reaches onActivityResult with request code
                    // 34.
                    intent.setData(Uri.fromParts("package", galleryFoldersActivity.getPackageName(), (String) null));
                    galleryFoldersActivity.startActivityForResult(intent, 34);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                try {
                    SearchView searchView = galleryFoldersActivity.searchView;
                    // A collapsed search view makes this click do nothing.
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
                        searchAutoComplete.setText("");
                        searchAutoComplete.setSelection(searchAutoComplete.length());
                        // The inner text field is cleared and the query set to empty without
                        // submitting, then the view collapses.
                        searchView.setQuery("", false);
                        galleryFoldersActivity.searchView.onActionViewCollapsed();
                        // The full list for the current tab is shown again: 0 shows images, 1
                        // shows videos, and any other tab leaves the list as it is.
                        int currentTab = galleryFoldersActivity.currentTab;
                        if (currentTab == 0) {
                            galleryFoldersActivity.showFolders(galleryFoldersActivity.imageFolders);
                            return;
                        } else if (currentTab == 1) {
                            galleryFoldersActivity.showFolders(galleryFoldersActivity.videoFolders);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                try {
                    // Focusable in touch mode must be set before requestFocus, which Android
                    // refuses for a view that cannot take focus.
                    galleryFoldersActivity.searchInputView.setFocusableInTouchMode(true);
                    galleryFoldersActivity.searchInputView.setFocusable(true);
                    galleryFoldersActivity.searchInputView.requestFocus();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                try {
                    // Commits the view-option choice before applyViewOption runs; unlike case 5,
                    // viewOptionDialog is not null-checked, so a null dialog throws here and the
                    // option is copied but not applied.
                    galleryFoldersActivity.appliedViewOption = galleryFoldersActivity.pendingViewOption;
                    if (galleryFoldersActivity.viewOptionDialog.isShowing()) {
                        // The dialog closes before applyViewOption, which runs even if the dialog
                        // was already hidden.
                        galleryFoldersActivity.viewOptionDialog.dismiss();
                    }
                    galleryFoldersActivity.applyViewOption();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                try {
                    // Cancel discards the dialog's choice by copying the applied value back into
                    // pending.
                    galleryFoldersActivity.pendingViewOption = galleryFoldersActivity.appliedViewOption;
                    Dialog dialog = galleryFoldersActivity.viewOptionDialog;
                    if (dialog != null && dialog.isShowing()) {
                        galleryFoldersActivity.viewOptionDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 6:
                try {
                    if (galleryFoldersActivity.ascendingButton.isChecked()) {
                        // Ascending clicked and checked: savedAscending takes the old working
                        // value, not the new one, and descending is unchecked. E.g. with
                        // ascendingChecked false before, savedAscending becomes false, then
                        // ascendingChecked becomes true and descendingChecked false from the
                        // buttons.
                        galleryFoldersActivity.savedAscending = galleryFoldersActivity.ascendingChecked;
                        galleryFoldersActivity.descendingButton.setChecked(false);
                    }
                    // The flags are read back from the buttons whether or not ascending was
                    // checked, so they match the buttons after either click.
                    galleryFoldersActivity.ascendingChecked = galleryFoldersActivity.ascendingButton.isChecked();
                    galleryFoldersActivity.descendingChecked = galleryFoldersActivity.descendingButton.isChecked();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 7:
                try {
                    // Mirror of case 6 for the descending button: savedDescending gets the old
                    // descendingChecked before ascending is unchecked.
                    if (galleryFoldersActivity.descendingButton.isChecked()) {
                        galleryFoldersActivity.savedDescending = galleryFoldersActivity.descendingChecked;
                        galleryFoldersActivity.ascendingButton.setChecked(false);
                    }
                    galleryFoldersActivity.descendingChecked = galleryFoldersActivity.descendingButton.isChecked();
                    galleryFoldersActivity.ascendingChecked = galleryFoldersActivity.ascendingButton.isChecked();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 8:
                try {
                    boolean ascending = galleryFoldersActivity.ascendingChecked;
                    // Without either order chosen, a toast is shown and the dialog stays open;
                    // otherwise the working selection becomes the saved one before the dialog
                    // closes and applySort runs.
                    if (ascending || galleryFoldersActivity.descendingChecked) {
                        galleryFoldersActivity.savedSortId = galleryFoldersActivity.selectedSortId;
                        galleryFoldersActivity.savedAscending = ascending;
                        galleryFoldersActivity.savedDescending = galleryFoldersActivity.descendingChecked;
                        Dialog sortDialog = galleryFoldersActivity.sortDialog;
                        // sortDialog may be null or already hidden; either way applySort still
                        // runs.
                        if (sortDialog != null && sortDialog.isShowing()) {
                            galleryFoldersActivity.sortDialog.dismiss();
                        }
                        galleryFoldersActivity.applySort();
                        return;
                    }
                    Toast.makeText(galleryFoldersActivity, "Please select order ", Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 9:
                try {
                    Dialog currentSortDialog = galleryFoldersActivity.sortDialog;
                    if (currentSortDialog != null && currentSortDialog.isShowing()) {
                        galleryFoldersActivity.sortDialog.dismiss();
                    }
                    // Restore the last applied sort selection
                    int sortId = galleryFoldersActivity.savedSortId;
                    // Cancel restores the working id and the buttons from the saved copies that
                    // case 8 last wrote.
                    galleryFoldersActivity.selectedSortId = sortId;
                    ((RadioButton) galleryFoldersActivity.sortDialogView.findViewById(sortId)).setChecked(true);
                    if (galleryFoldersActivity.savedDescending) {
                        galleryFoldersActivity.descendingButton.setChecked(true);
                        galleryFoldersActivity.ascendingButton.setChecked(false);
                    }
                    // With both saved flags true this block runs last, so ascending ends up
                    // checked.
                    if (galleryFoldersActivity.savedAscending) {
                        galleryFoldersActivity.ascendingButton.setChecked(true);
                        galleryFoldersActivity.descendingButton.setChecked(false);
                    }
                    // Flags are set after the buttons, so the dialog's state and the working flags
                    // agree for the next OK.
                    galleryFoldersActivity.descendingChecked = galleryFoldersActivity.savedDescending;
                    galleryFoldersActivity.ascendingChecked = galleryFoldersActivity.savedAscending;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                try {
                    // Same commit as case 4 for the display option; a null displayOptionDialog
                    // throws before applyDisplayOption runs.
                    galleryFoldersActivity.appliedDisplayOption = galleryFoldersActivity.pendingDisplayOption;
                    if (galleryFoldersActivity.displayOptionDialog.isShowing()) {
                        galleryFoldersActivity.displayOptionDialog.dismiss();
                    }
                    galleryFoldersActivity.applyDisplayOption();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 11:
                try {
                    // Same cancel as case 5 for the display option.
                    galleryFoldersActivity.pendingDisplayOption = galleryFoldersActivity.appliedDisplayOption;
                    Dialog displayDialog = galleryFoldersActivity.displayOptionDialog;
                    if (displayDialog != null && displayDialog.isShowing()) {
                        galleryFoldersActivity.displayOptionDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 12:
                // The Handler uses the main looper, so GalleryInitRunnable with code 2 runs on the
                // UI thread 250 ms after the click.
                new Handler(Looper.getMainLooper()).postDelayed(new GalleryInitRunnable(galleryFoldersActivity, 2), 250);
                return;
            case 13:
                try {
                    Dialog accessDialog = galleryFoldersActivity.storageAccessDialog;
                    if (accessDialog != null && accessDialog.isShowing()) {
                        galleryFoldersActivity.storageAccessDialog.dismiss();
                    }
                    // The access dialog closes before the system folder picker opens; the chosen
                    // tree comes back to onActivityResult with request code 4010.
                    Intent treeIntent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    treeIntent.addFlags(2);
                    galleryFoldersActivity.startActivityForResult(treeIntent, 4010);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 14:
                try {
                    // Cases 14 to 16 only close their dialog; a null or hidden dialog makes the
                    // click a no-op.
                    Dialog openAccessDialog = galleryFoldersActivity.storageAccessDialog;
                    if (openAccessDialog != null && openAccessDialog.isShowing()) {
                        galleryFoldersActivity.storageAccessDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 15:
                try {
                    Dialog noticeDialog = galleryFoldersActivity.noticeDialog;
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        galleryFoldersActivity.noticeDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 16:
                try {
                    Dialog messageDialog = galleryFoldersActivity.messageDialog;
                    if (messageDialog != null && messageDialog.isShowing()) {
                        galleryFoldersActivity.messageDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 17:
                // Same as case 12 with GalleryInitRunnable code 8.
                new Handler(Looper.getMainLooper()).postDelayed(new GalleryInitRunnable(galleryFoldersActivity, 8), 250);
                return;
            case 18:
                try {
                    // Drawer entries close the drawer before starting their screen; favourites,
                    // recycle bin and theme return through onActivityResult with request codes
                    // 106, 108 and 107.
                    galleryFoldersActivity.drawerLayout.closeDrawer(galleryFoldersActivity.drawerView);
                    galleryFoldersActivity.startActivityForResult(new Intent(galleryFoldersActivity, FavouriteListClass.class), 106);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 19:
                try {
                    galleryFoldersActivity.drawerLayout.closeDrawer(galleryFoldersActivity.drawerView);
                    galleryFoldersActivity.startActivityForResult(new Intent(galleryFoldersActivity, RecycleBinActivity.class), 108);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 20:
                try {
                    galleryFoldersActivity.drawerLayout.closeDrawer(galleryFoldersActivity.drawerView);
                    galleryFoldersActivity.startActivityForResult(new Intent(galleryFoldersActivity, SelectThemeColorActivity.class), 107);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 21:
                try {
                    galleryFoldersActivity.drawerLayout.closeDrawer(galleryFoldersActivity.drawerView);
                    // Moves the pager to page 2, the same page the default case opens.
                    galleryFoldersActivity.viewPager.setCurrentItem(2);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 22:
                // closeDrawer sits outside the try in cases 22 and 23, so a failure there is not
                // caught.
                galleryFoldersActivity.drawerLayout.closeDrawer(galleryFoldersActivity.drawerView);
                try {
                    Intent shareIntent = new Intent();
                    // Sent with startActivity directly rather than through a chooser, so the
                    // system picks or asks for the receiving app.
                    shareIntent.setAction("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.TEXT", "Hey check out my app at: https://play.google.com/store/apps/details?id=org.example.mediaviewer");
                    shareIntent.setType("text/plain");
                    galleryFoldersActivity.startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 23:
                galleryFoldersActivity.drawerLayout.closeDrawer(galleryFoldersActivity.drawerView);
                try {
                    // The market scheme needs an installed store app; when none handles it,
                    // startActivity throws ActivityNotFoundException and the catch opens the
                    // app_url resource instead, with a toast if that also fails.
                    Uri marketUri = Uri.parse("market://details?id=org.example.mediaviewer");
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setData(marketUri);
                    galleryFoldersActivity.startActivity(marketIntent);
                    return;
                } catch (Exception e) {
                    // No store app: fall back to the web page
                    try {
                        Uri webUri = Uri.parse(galleryFoldersActivity.getString(R.string.app_url));
                        Intent webIntent = new Intent("android.intent.action.VIEW");
                        webIntent.setData(webUri);
                        galleryFoldersActivity.startActivity(webIntent);
                        return;
                    } catch (Exception fallbackError) {
                        Toast.makeText(galleryFoldersActivity, "Unable to open play store", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            case 24:
                try {
                    galleryFoldersActivity.drawerLayout.closeDrawer(galleryFoldersActivity.drawerView);
                    // Started without a request code, so no result comes back to the activity.
                    galleryFoldersActivity.startActivity(new Intent(galleryFoldersActivity, FAQActivity.class));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // Any mode not listed above comes here, with no try, so a null snackbar or
                // privacyFragment throws out of onClick. The snackbar is dismissed first; with
                // folders selected, FolderTask 0 runs and nothing else changes.
                galleryFoldersActivity.snackbar.dismiss();
                if (galleryFoldersActivity.selectedFolders.size() > 0) {
                    // FolderTask runs on the shared thread-pool executor rather than AsyncTask's
                    // default serial one, so it may overlap other tasks.
                    new FolderTask(galleryFoldersActivity, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                }
                galleryFoldersActivity.isFromFolders = true;
                int tabPosition = galleryFoldersActivity.currentTab;
                // No selection: the tab is copied to both the activity and privacyFragment before
                // the pager moves to page 2, e.g. from the video tab both positions become 1.
                galleryFoldersActivity.foldersTabPosition = tabPosition;
                PasswordLockFragment passwordLockFragment = galleryFoldersActivity.privacyFragment;
                passwordLockFragment.folderTabPosition = tabPosition;
                passwordLockFragment.fromFolders = true;
                galleryFoldersActivity.viewPager.setCurrentItem(2);
                return;
        }
    }
}
