/*
 * All branches work on the vault multi-selection activity, which tracks its selection in several
 * places that must stay in step: each item's cropped and selected flags, selectedPaths,
 * selectedCount, the adapter's selection, the select-all checkbox and the toolbar title. The reset
 * prompt is built here but shown through DialogRunnable. Its two buttons either close the dialog
 * or pass it to ClickActionListener action 3. Every branch logs exceptions instead of propagating
 * them.
 */
package app.gallery.ui2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.MultiSelectionImagesVideosToVaultActivity;

import java.util.Objects;

/**
 * Click handler for several views. action 0 opens the reset-password prompt, 1 toggles select-all,
 * and any other value posts a MultiSelectVaultRunnable.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final int action;

    public final MultiSelectionImagesVideosToVaultActivity activity;

    public ResetClickListener(MultiSelectionImagesVideosToVaultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                int defaultPosition = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                activity.getClass();
                try {
                    final Dialog dialog = new Dialog(activity);
                    // The title feature must be requested before setContentView is called further
                    // down.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                    }
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflating with a null parent means the root's layout parameters from XML are
                    // not applied.
                    @SuppressLint("InflateParams") View view1 = inflater.inflate(R.layout.layout_password_change_dialog, null);
                    TextView dialogText = view1.findViewById(R.id.dialog_text);
                    TextView changePasswordTextView = view1.findViewById(R.id.change_password_text);
                    TextView removePasswordText = view1.findViewById(R.id.remove_password_text);
                    changePasswordTextView.setText(activity.getString(R.string.reset_small_case));
                    removePasswordText.setText(activity.getString(R.string.cancel));
                    dialogText.setText(activity.getString(R.string.forgot_password_want_to_reset));
                    // The reset label is white, and the cancel label uses the theme colour at
                    // colorPosition in materialColors.
                    changePasswordTextView.setTextColor(activity.getResources().getColor(R.color.white));
                    removePasswordText.setTextColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorPosition]));
                    dialog.setContentView(view1);
                    // The dialog is passed to DialogRunnable only after 250 ms. The button
                    // listeners below are attached within that delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(dialog, 10), 250);
                    // Cancel only dismisses the dialog, while reset hands the dialog to
                    // ClickActionListener so it can act on it.
                    removePasswordText.setOnClickListener(new DialogDismissClickListener(dialog, 9));
                    changePasswordTextView.setOnClickListener(new ClickActionListener(3, activity, dialog));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                int defaultPosition1 = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                activity.getClass();
                try {
                    // Toggles between selecting every item and clearing the whole selection
                    if (!activity.selectAllCheckBox.isChecked()) {
                        // cropped serves as the per-item selected flag. Skipping items already
                        // marked keeps selectedCount and selectedPaths from counting them twice:
                        // with 10 items of which 3 are selected, 7 are added and selectedCount
                        // rises by 7.
                        for (int i = 0; i < activity.pictureList.size(); i++) {
                            if (!activity.pictureList.get(i).cropped) {
                                activity.selectedPaths.add(activity.pictureList.get(i).picturePath);
                                activity.pictureList.get(i).cropped = true;
                                activity.pictureList.get(i).selected = true;
                                activity.selectedCount++;
                                activity.pictureAdapter.selectItem(i);
                            }
                        }
                        activity.selectAllCheckBox.setChecked(true);
                        Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white_24);
                        // The title shows the size of selectedPaths, and is left unchanged while
                        // selectedCount is 0.
                        if (activity.selectedCount != 0) {
                            activity.toolbar.setTitle(activity.selectedPaths.size() + " Selected");
                        }
                    } else {
                        // Clearing undoes only items marked cropped, so selectedCount drops by
                        // exactly the number that were selected.
                        for (int i = 0; i < activity.pictureList.size(); i++) {
                            if (activity.pictureList.get(i).cropped) {
                                activity.pictureList.get(i).cropped = false;
                                activity.pictureList.get(i).selected = false;
                                activity.selectedCount--;
                                activity.pictureAdapter.deselectItem(i);
                                activity.selectedPaths.remove(activity.pictureList.get(i).picturePath);
                            }
                        }
                        // With the selection empty, the title reverts to the folder name and the
                        // close icon to the back arrow.
                        activity.toolbar.setTitle(activity.folderName);
                        Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                        activity.selectAllCheckBox.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                int defaultPosition2 = MultiSelectionImagesVideosToVaultActivity.DEFAULT_POSITION;
                activity.getClass();
                try {
                    // The vault runnable with action 3 runs 250 ms after the click, on the Handler
                    // of the current thread's looper.
                    new Handler().postDelayed(new MultiSelectVaultRunnable(activity, 3), 250);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
