/*
 * Sets up the full-screen recycle-bin viewer for the activity held by a BackgroundTask, with the
 * job chosen by type. Type 0 opens the trash database, records the path of the page now shown,
 * merges picture paths stored as JSON under the "PIC" and "VIDEO" preferences into copiedList, and
 * wires the delete and restore buttons. Any other type fills the pager adapter with one fragment
 * per file. Both jobs read and write the activity's fields directly, so its files, pager, adapter,
 * preferences and buttons must already be in place.
 */
package app.gallery.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.privacy.TrashDatabase;
import app.privacy2.RecycleBinItemFragment;
import com.velradex.gallery.smart.activities.FullScreenBinFilesActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class FullScreenSetupRunnable implements Runnable {
    public final int type;
    public final BackgroundTask owner;

    public FullScreenSetupRunnable(BackgroundTask host, int type) {
        this.type = type;
        this.owner = host;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // owner.target must be a FullScreenBinFilesActivity, or the cast throws before any
                // setup happens.
                final FullScreenBinFilesActivity activity = (FullScreenBinFilesActivity) owner.target;
                activity.mediaLoader = new TrashDatabase(activity);
                // A failure to prepare the database is only logged; the rest of the setup still
                // runs with the loader already assigned.
                try {
                    activity.mediaLoader.prepareDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This lookup sits outside any try, so files must hold an entry at the pager's
                // current index or the exception leaves run.
                activity.currentPath = ((PicturePOJO) activity.files.get(activity.viewPager.getCurrentItem())).outputPath;
                // Collect the paths of the stored picture and video lists
                try {
                    // Emptied first so that, when no "PIC" value is stored, no earlier entries are
                    // merged below.
                    activity.selectedList.clear();
                    Gson jsonHelper = new Gson();
                    String picsString = activity.prefs.getString("PIC", null);
                    if (picsString != null) {
                        activity.selectedList = jsonHelper.fromJson(picsString, new TypeToken<ArrayList<PicturePOJO>>() {}.getType());
                    }
                    // The null check covers a parse that yields no list. A path is added only if
                    // absent: with PIC holding a and b and copiedList already holding b, only a is
                    // added.
                    if (activity.selectedList != null && activity.selectedList.size() > 0) {
                        for (int i = 0; i < activity.selectedList.size(); i++) {
                            PicturePOJO pojo = (PicturePOJO) activity.selectedList.get(i);
                            if (!activity.copiedList.contains(pojo.picturePath))
                                activity.copiedList.add(pojo.picturePath);
                        }
                    }
                    activity.failedList.clear();
                    jsonHelper = new Gson();
                    // The "VIDEO" list is merged the same way into the same copiedList, so a path
                    // present in both lists appears once; copiedList itself is not cleared here.
                    String failedItemsStr = activity.prefs.getString("VIDEO", null);
                    if (failedItemsStr != null) {
                        activity.failedList = jsonHelper.fromJson(failedItemsStr, new TypeToken<ArrayList<PicturePOJO>>() {}.getType());
                    }
                    if (activity.failedList != null && activity.failedList.size() > 0) {
                        for (int i = 0; i < activity.failedList.size(); i++) {
                            PicturePOJO pojo = (PicturePOJO) activity.failedList.get(i);
                            if (!activity.copiedList.contains(pojo.picturePath))
                                activity.copiedList.add(pojo.picturePath);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Only malformed JSON is caught here, and paths merged before the error stay
                    // in copiedList.
                    e.printStackTrace();
                }
                // Listener types 0 and 1 are bound to delete and restore, both sharing this task
                // as owner.
                activity.deleteButton.setOnClickListener(new FullScreenClickListener(owner, 0));
                activity.restoreButton.setOnClickListener(new FullScreenClickListener(owner, 1));
                break;
            }
            default: {
                final FullScreenBinFilesActivity mainActivity = (FullScreenBinFilesActivity) owner.target;
                try {
                    // One fragment and one title per file, in file order, so page i matches
                    // files.get(i) and is titled "page" + i, for example page0, page1.
                    for (int i = 0; i < mainActivity.files.size(); i++) {
                        PicturePOJO pojo = (PicturePOJO) mainActivity.files.get(i);
                        Fragment fragment1 = new RecycleBinItemFragment();
                        Bundle argsBundle = new Bundle();
                        argsBundle.putString("picture_path", pojo.outputPath);
                        argsBundle.putString("mime_type", pojo.getMimeType());
                        fragment1.setArguments(argsBundle);
                        String title = "page" + i;
                        try {
                            // A failed add is logged and the loop moves to the next file; a
                            // failure earlier in the body, such as reading the MIME type, ends the
                            // whole loop through the outer catch.
                            mainActivity.pagerAdapter.fragments.add(fragment1);
                            mainActivity.pagerAdapter.titles.add(title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
