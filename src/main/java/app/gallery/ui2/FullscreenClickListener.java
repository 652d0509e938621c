/*
 * Handles clicks on the controls of a FullscreenActivity, choosing a behavior from the action code
 * fixed at construction. The behaviors are dismissing the storage or options dialog, opening the
 * video permission fragment, restoring a picture or starting the lock flow, launching cropping,
 * and, for every other code, building and showing a details dialog. The listener reads and writes
 * the activity's public fields directly, so the activity must have set up the matching dialogs,
 * snackbar, pictures, paths and preferences before that control is clicked. Results of the
 * activities it starts return to the activity under the request codes passed here.
 */
package app.gallery.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gallery.ui.MediaUtils;
import app.privacy2.PermissionVideoFragment;

import com.google.android.material.button.MaterialButton;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.FullscreenActivity;
import com.velradex.gallery.smart.activities.LockScreenActivity;
import com.velradex.gallery.smart.activities.SetLockForPrivacyActivity;
import com.velradex.gallery.smart.crop_image.CropImageActivity;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Objects;

public final class FullscreenClickListener implements View.OnClickListener {

  /**
   * Selects the branch in onClick; codes 0 to 4 have their own cases, and any other value,
   * negative ones included, shows the details dialog.
   */
  public final int action;
  /**
   * Shared, not owned: each branch reads or changes this activity's fields, and the details dialog
   * created here is stored back on it as infoDialog.
   */
  public final FullscreenActivity activity;

  public FullscreenClickListener(FullscreenActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0:
        activity.storageDialog.dismiss();
        break;
      case 1:
        activity.storageDialog.dismiss();
        // The fragment is built from the activity's isAltVideo flag, and the storage dialog is
        // dismissed first so it does not stay above the fragment.
        PermissionVideoFragment fragment1 = PermissionVideoFragment.newInstance(activity.isAltVideo);
        activity.videoFragmentShown = true;
        // The fragment's class name is stored as fragmentTag and also used as the back-stack entry
        // name, so the activity can later find or pop this entry by that tag.
        activity.fragmentTag = fragment1.getClass().getName();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added over root_layout rather than replacing it, so the fullscreen
        // content stays beneath; addToBackStack lets Back remove it again.
        transaction.add(R.id.root_layout, fragment1);
        transaction.addToBackStack(activity.fragmentTag);
        transaction.commit();
        break;
      case 2:
        activity.optionsDialog.dismiss();
        break;
      case 3:
        // With a picture to restore, a FileOperationTask runs on the thread pool rather than AsyncTask's
        // serial default executor.
        if (activity.restoreItem != null) {
          activity.snackbar.dismiss();
          final FileOperationTask operationTask = new FileOperationTask(activity);
          operationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
          // Records on the activity that a lock check is pending before either lock screen is
          // started.
          activity.pendingLockCheck = true;
          // A null stored password means no lock exists yet, so the user goes to the set-lock
          // screen (request 111); otherwise to the lock screen (request 110).
          String passcode = activity.preferences.getString("password", null);

          Intent intent;
          int requestCode;
          if (passcode == null) {
            intent = new Intent(activity, SetLockForPrivacyActivity.class);
            intent.putExtra("isForChangePassword", false);
            intent.putExtra("fromContent", true);
            intent.putExtra("fullScreenActivity", true);
            requestCode = 111;
          } else {
            intent = new Intent(activity, LockScreenActivity.class);
            intent.putExtra("foldersTab", 0);
            intent.putExtra("fromContent", true);
            intent.putExtra("editActivity", false);
            intent.putExtra("fullScreenActivity", true);
            requestCode = 110;
          }
          activity.startActivityForResult(intent, requestCode);
        }
        break;
      case 4:
        final Intent cropImageIntent = new Intent(activity, CropImageActivity.class);
        cropImageIntent.putExtra("selectedPicturePath", activity.currentPath);
        // A non-null sourceUri is used directly; otherwise the uri is the originalPath of the
        // picture at the pager's current position.
        if (activity.sourceUri == null) {
          cropImageIntent.putExtra("uriPath", activity.pictures.get(activity.viewPager.getCurrentItem()).originalPath);
        } else {
          cropImageIntent.putExtra("uriPath", activity.sourceUri);
        }
        cropImageIntent.putExtra("isFullScreenActivity", true);
        cropImageIntent.putExtra("CROP_IMAGE_EXTRA_SOURCE", activity.currentPath);
        // The cropped result returns to the activity under request code 203.
        activity.startActivityForResult(cropImageIntent, 203);
        break;
      default:
        try {
          Dialog dialog = new Dialog(activity);
          activity.infoDialog = dialog;
          dialog.requestWindowFeature(1);
          LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          Objects.requireNonNull(layoutInflater);
          View inflate = layoutInflater.inflate(R.layout.layout_info_dialog, null);
          activity.infoDialog.setContentView(inflate);
          activity.infoDialog.setCancelable(true);
          LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.resolution_layout);
          MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.button_positive);
          TextView textView = (TextView) inflate.findViewById(R.id.picture_name);
          LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.picture_path_layout);
          TextView textView2 = (TextView) inflate.findViewById(R.id.picture_path);
          TextView textView3 = (TextView) inflate.findViewById(R.id.picture_size);
          TextView textView4 = (TextView) inflate.findViewById(R.id.picture_resolution);
          TextView textView5 = (TextView) inflate.findViewById(R.id.picture_date);
          LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.duration_layout);
          // colorIndex must be a valid index into MediaUtils.materialColors; otherwise the catch
          // below swallows the exception and no dialog appears.
          materialButton.setBackgroundColor(activity.getResources().getColor(MediaUtils.materialColors[activity.colorIndex]));

          // The duration row is hidden on every path through this dialog.
          linearLayout3.setVisibility(View.GONE);
          // With sourceUri set, all details come from the file at currentPath; otherwise they come
          // from the PicturePOJO in pictures.
          if (activity.sourceUri != null) {
            linearLayout2.setVisibility(View.VISIBLE);
            File file = new File(activity.currentPath);
            textView2.setText(activity.currentPath);
            textView.setText(file.getName());
            textView3.setText(MediaUtils.formatFileSize(file.length()));
            // The date uses a 12-hour clock with an AM/PM marker and is also stored on the
            // activity as dateText.
            activity.dateText = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(file.lastModified());
            textView5.setText(activity.dateText);
            // The width and height shown on the next line are read from the activity only after
            // onPathSelected has been called with this file's path.
            activity.onPathSelected(file.getAbsolutePath());
            textView4.setText(String.valueOf(activity.imageWidth) + " X " + String.valueOf(activity.imageHeight));
            linearLayout.setVisibility(View.VISIBLE);
          } else {
            // Details come from pictures at currentIndex, not from the pager position that the
            // crop action uses.
            final PicturePOJO picInfo = activity.pictures.get(activity.currentIndex);
            // Locked images are named after their outputPath and never show the path row.
            if (activity.isLockedImages) {
              File file2 = new File(picInfo.outputPath);
              textView.setText(file2.getName());
              linearLayout2.setVisibility(View.GONE);
              SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
              // On API 30 and above, size and date come from the stored PicturePOJO and the
              // resolution row is hidden; below that, size, date and dimensions come from the file
              // itself.
              if (Build.VERSION.SDK_INT >= 30) {
                textView3.setText(MediaUtils.formatFileSize(picInfo.size));
                activity.dateText = simpleDateFormat.format(picInfo.dateTaken);
                linearLayout.setVisibility(View.GONE);
              } else {
                textView3.setText(MediaUtils.formatFileSize(file2.length()));
                activity.dateText = simpleDateFormat.format(file2.lastModified());

                activity.onPathSelected(file2.getAbsolutePath());

                textView4.setText(String.valueOf(activity.imageWidth) + " X " + String.valueOf(activity.imageHeight));
                linearLayout.setVisibility(View.VISIBLE);
              }
              textView5.setText(activity.dateText);
            } else {
              linearLayout2.setVisibility(View.VISIBLE);
              textView2.setText(picInfo.picturePath);
              textView.setText(picInfo.folderPath);
              textView3.setText(MediaUtils.formatFileSize(picInfo.size));
              activity.dateText = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(picInfo.dateTaken);
              textView5.setText(activity.dateText);
              activity.onPathSelected(picInfo.picturePath);
              textView4.setText(String.valueOf(activity.imageWidth) + " X " + String.valueOf(activity.imageHeight));
              linearLayout.setVisibility(View.VISIBLE);
            }
            // hideResolution can hide the row even after a branch above made it visible; it is not
            // consulted when sourceUri is set.
            if (activity.hideResolution) {
              linearLayout.setVisibility(View.GONE);
            }
          }
          materialButton.setOnClickListener(new FullscreenClickListener2(activity, 12));
          activity.infoDialog.show();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }
}
