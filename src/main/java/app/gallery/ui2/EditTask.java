/*
 * Runs one of four jobs for EditActivity on a background thread, chosen by mode: building the
 * filter thumbnails, loading the image, loading the preview, or saving the edit. onPreExecute
 * shows the progress bar or the saving dialog on the UI thread. doInBackground does the work,
 * inline for mode 0 and through doWork for every other mode. onPostExecute then updates the views,
 * through onWorkDone for every mode but 0. The task keeps no state beyond mode and the saved flag
 * and reads and writes the activity's fields directly, so each phase sees what an earlier one
 * stored there.
 */
package app.gallery.ui2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.adapter.FilterAdapter;
import androidx.recyclerview.widget.LinearSnapHelper;
import app.gallery.ui.MediaUtils;
import com.velradex.gallery.smart.activities.EditActivity;

import java.io.File;
import java.util.Objects;

import filters.FilterType;
import listeners.LayoutListener;
import models.FilteredBitmap;

/**
 * Raw AsyncTask: parameters and result are plain Objects, and every job returns null and reports
 * only through the activity's fields.
 */
public final class EditTask extends AsyncTask {
    // 0 builds the filter thumbnails, 1 loads the image, 2 loads the preview, anything else saves the edit
    public int mode;
    /**
     * The activity whose fields every mode reads and writes; the task holds it for its whole life.
     */
    public final EditActivity activity;
    /**
     * Set true only once a save branch finishes its saving call without throwing; onWorkDone reads
     * it to choose between the error toast and returning a result, and modes 0 to 2 never touch
     * it.
     */
    private boolean saved;

    /**
     * Gives mode 0, the thumbnail job; onWorkDone uses this form to start the thumbnails after an
     * image load.
     */
    public EditTask(EditActivity activity) {
        this(activity,0);
    }

    /**
     * mode picks the branch in every callback: 0, 1 and 2 have their own, and any other value
     * saves.
     */
    public EditTask(EditActivity activity, int mode) {
        super();
        this.mode=mode;
        this.activity = activity;
    }

    /**
     * The value argument is ignored; this form always gives mode 1, the image load.
     */
    public EditTask(EditActivity activity, Object value) {
        this(activity,1);
    }

    /**
     * Called from doInBackground on the background thread for every mode but 0, and switches on
     * mode again; each branch catches and prints its own exception, so a failure leaves the
     * activity's fields as far as they got and the matching onWorkDone branch still runs.
     */
    public final void doWork(){
        EditActivity editActivity = activity;
        switch (mode){
            case 1:
                try {
                    // First attempt: the result of f_2.k on imagePath becomes currentBitmap.
                    Bitmap bitmap = com.bumptech.glide.f_2.k(editActivity.imagePath);
                    editActivity.currentBitmap = bitmap;
                    // Fallback only when that gave null, the image arrived as a URI and the device
                    // runs API 30 or higher; in every other case a null bitmap goes on to the
                    // assignments below unchanged.
                    if(editActivity.currentBitmap==null && editActivity.loadFromUri && Build.VERSION.SDK_INT>=30) {
                        File file = new File(editActivity.getExternalFilesDir(null).getAbsolutePath() + "/galleryTemp/");
                        // mkdirs creates galleryTemp, parents included, before the target file
                        // inside it is passed on.
                        if(!file.exists()) file.mkdirs();
                        File selectedImagePath = new File(file, "selectedPathAbove30.jpg");
                        // The path returned here replaces both imagePath and originalPath, so
                        // later steps work from it rather than from the URI.
                        String path = com.bumptech.glide.d_2.s(editActivity, Uri.parse(editActivity.imageUri), selectedImagePath);
                        bitmap = com.bumptech.glide.f_2.k(path);
                        editActivity.currentBitmap = bitmap;
                        editActivity.imagePath = path;
                        editActivity.originalPath = path;
                    }

                    // All three bitmap fields now share one Bitmap reference and previousPath
                    // equals originalPath; if both attempts gave null, all three are null.
                    editActivity.previousPath =  editActivity.originalPath;
                    editActivity.originalBitmap = editActivity.currentBitmap;
                    editActivity.workingBitmap = editActivity.originalBitmap;
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                // The preview source is set only while loadTask has not been cancelled; onWorkDone
                // checks the same flag before swapping the views.
                if(!editActivity.loadTask.isCancelled()){
                    editActivity.previewView.setSource(editActivity.imagePath);
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                try{
                    // Two save paths: API 30 and up captures canvasLayout, trims it and hands it
                    // to d_2.c1 with the current time in milliseconds, while older versions call
                    // EditActivity.saveLegacy.
                    if(Build.VERSION.SDK_INT>=30){
                        editActivity.editedBitmap = editActivity.captureBitmap(editActivity.canvasLayout);
                        // The trimmed bitmap replaces editedBitmap and is the one that gets saved.
                        Bitmap bitmap_new = MediaUtils.trimBitmap(editActivity.editedBitmap);
                        editActivity.editedBitmap = bitmap_new;
                        Uri uri = com.bumptech.glide.d_2.c1(editActivity, bitmap_new, System.currentTimeMillis());
                        String savedImagePath = MediaUtils.getPathFromUri(editActivity, uri);
                        // imagePath now holds the path resolved from the returned URI; onWorkDone
                        // returns it as updatedPath.
                        editActivity.imagePath = savedImagePath;
                        // saved is set before the temp cleanup, so an exception while cleaning
                        // still counts as a successful save.
                        saved = true;
                        // Deletes each direct child of galleryTemp, the same directory the mode 1
                        // fallback creates; File.delete removes a subdirectory only when it is
                        // empty.
                        File file = new File(editActivity.getExternalFilesDir(null).getAbsolutePath() + "/galleryTemp/");
                        if (file.isDirectory())
                        {
                            String[] children = file.list();
                            // File.list returns null on an I/O error; requireNonNull then throws,
                            // the catch below prints it, and saved stays true.
                            Objects.requireNonNull(children);
                            for (String s : children) new File(file, s).delete();
                        }
                    }else { EditActivity.saveLegacy(editActivity); saved = true; }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public final Object doInBackground(Object[] objects){
        EditActivity editActivity = activity;
        switch (mode){
            case 0: {
                try {
                    // A new adapter is made on each run, using the colour at colorIndex in
                    // materialColors; an index out of range throws before the adapter is stored,
                    // and filterAdapter keeps its old value.
                    FilterAdapter filterAdapter = new FilterAdapter(editActivity, MediaUtils.materialColors[editActivity.colorIndex]);
                    editActivity.filterAdapter = filterAdapter;
                    // The adapter is stored and given its listener before any item is added, so an
                    // exception part-way leaves the activity with an adapter holding only the
                    // thumbnails made so far.
                    filterAdapter.listener = editActivity;
                    // The first entry is the thumbnail itself, unfiltered, under
                    // FilterType.Normal.
                    filterAdapter.addItem(new FilteredBitmap(editActivity.thumbnailBitmap, FilterType.Normal));
                    FilterAdapter filterAdapter1 = editActivity.filterAdapter;
                    EditActivity activity = editActivity;
                    FilterType filterType = FilterType.Filter1;
                    // Each following block applies one filter to the same thumbnailBitmap and adds
                    // the result, in the order Filter1 to Filter20, which makes 21 entries with
                    // Normal on a full run.
                    Bitmap bitmap = EditActivity.applyFilter(activity, activity.thumbnailBitmap, FilterType.Filter1);
                    filterAdapter1.addItem(new FilteredBitmap(bitmap, filterType));
                    FilterAdapter filterAdapter2 = editActivity.filterAdapter;
                    EditActivity activity8 = editActivity;
                    FilterType filterType8 = FilterType.Filter2;
                    Bitmap bitmap8 = EditActivity.applyFilter(activity8, activity8.thumbnailBitmap,  filterType8);
                    filterAdapter2.addItem(new FilteredBitmap(bitmap8, filterType8));
                    FilterAdapter filterAdapter3 = editActivity.filterAdapter;
                    EditActivity activity9 = editActivity;
                    FilterType filterType9 = FilterType.Filter3;
                    Bitmap bitmap9 = EditActivity.applyFilter(activity9, activity9.thumbnailBitmap, filterType9);
                    filterAdapter3.addItem(new FilteredBitmap(bitmap9, filterType9));
                    FilterAdapter filterAdapter4 = editActivity.filterAdapter;
                    EditActivity activity10 = editActivity;
                    FilterType filterType10 = FilterType.Filter4;
                    Bitmap bitmap10 = EditActivity.applyFilter(activity10, activity10.thumbnailBitmap, filterType10);
                    filterAdapter4.addItem(new FilteredBitmap(bitmap10, filterType10));
                    FilterAdapter filterAdapter5 = editActivity.filterAdapter;
                    EditActivity activity11 = editActivity;
                    FilterType filterType11 = FilterType.Filter5;
                    Bitmap bitmap11 = EditActivity.applyFilter(activity11, activity11.thumbnailBitmap, filterType11);
                    filterAdapter5.addItem(new FilteredBitmap(bitmap11, filterType11));
                    FilterAdapter filterAdapter6 = editActivity.filterAdapter;
                    EditActivity activity12 = editActivity;
                    FilterType filterType12 = FilterType.Filter6;
                    Bitmap bitmap12 = EditActivity.applyFilter(activity12, activity12.thumbnailBitmap, filterType12);
                    filterAdapter6.addItem(new FilteredBitmap(bitmap12, filterType12));
                    FilterAdapter filterAdapter7 = editActivity.filterAdapter;
                    EditActivity activity13 = editActivity;
                    FilterType filterType13 = FilterType.Filter7;
                    Bitmap bitmap13 = EditActivity.applyFilter(activity13, activity13.thumbnailBitmap, filterType13);
                    filterAdapter7.addItem(new FilteredBitmap(bitmap13, filterType13));
                    FilterAdapter filterAdapter8 = editActivity.filterAdapter;
                    EditActivity activity14 = editActivity;
                    FilterType filterType14 = FilterType.Filter8;
                    Bitmap bitmap14 = EditActivity.applyFilter(activity14, activity14.thumbnailBitmap, filterType14);
                    filterAdapter8.addItem(new FilteredBitmap(bitmap14, filterType14));
                    FilterAdapter filterAdapter9 = editActivity.filterAdapter;
                    EditActivity activity15 = editActivity;
                    FilterType filterType15 = FilterType.Filter9;
                    Bitmap bitmap15 = EditActivity.applyFilter(activity15, activity15.thumbnailBitmap, filterType15);
                    filterAdapter9.addItem(new FilteredBitmap(bitmap15, filterType15));
                    FilterAdapter filterAdapter10 = editActivity.filterAdapter;
                    EditActivity activity16 = editActivity;
                    FilterType filterType16 = FilterType.Filter10;
                    Bitmap bitmap16 = EditActivity.applyFilter(activity16, activity16.thumbnailBitmap, filterType16);
                    filterAdapter10.addItem(new FilteredBitmap(bitmap16, filterType16));
                    FilterAdapter filterAdapter11 = editActivity.filterAdapter;
                    EditActivity activity17 = editActivity;
                    FilterType filterType17 = FilterType.Filter11;
                    Bitmap bitmap17 = EditActivity.applyFilter(activity17, activity17.thumbnailBitmap, filterType17);
                    filterAdapter11.addItem(new FilteredBitmap(bitmap17, filterType17));
                    FilterAdapter filterAdapter12 = editActivity.filterAdapter;
                    EditActivity activity18 = editActivity;
                    FilterType filterType18 = FilterType.Filter12;
                    Bitmap bitmap18 = EditActivity.applyFilter(activity18, activity18.thumbnailBitmap, filterType18);
                    filterAdapter12.addItem(new FilteredBitmap(bitmap18, filterType18));
                    FilterAdapter filterAdapter13 = editActivity.filterAdapter;
                    EditActivity activity19 = editActivity;
                    FilterType filterType19 = FilterType.Filter13;
                    Bitmap bitmap19 = EditActivity.applyFilter(activity19, activity19.thumbnailBitmap, filterType19);
                    filterAdapter13.addItem(new FilteredBitmap(bitmap19, filterType19));
                    FilterAdapter filterAdapter14 = editActivity.filterAdapter;
                    EditActivity activity20 = editActivity;
                    FilterType filterType20 = FilterType.Filter14;
                    Bitmap bitmap20 = EditActivity.applyFilter(activity20, activity20.thumbnailBitmap, filterType20);
                    filterAdapter14.addItem(new FilteredBitmap(bitmap20, filterType20));
                    FilterAdapter filterAdapter15 = editActivity.filterAdapter;
                    EditActivity activity21 = editActivity;
                    FilterType filterType21 = FilterType.Filter15;
                    Bitmap bitmap21 = EditActivity.applyFilter (activity21, activity21.thumbnailBitmap,filterType21);
                    filterAdapter15.addItem(new FilteredBitmap(bitmap21, filterType21));
                    FilterAdapter filterAdapter16 = editActivity.filterAdapter;
                    EditActivity activity22 = editActivity;
                    FilterType filterType22 = FilterType.Filter16;
                    Bitmap bitmap22 = EditActivity.applyFilter (activity22,activity22.thumbnailBitmap, filterType22);
                    filterAdapter16.addItem(new FilteredBitmap(bitmap22, filterType22));
                    FilterAdapter filterAdapter17 = editActivity.filterAdapter;
                    EditActivity activity23 = editActivity;
                    FilterType filterType23 = FilterType.Filter17;
                    Bitmap bitmap23 = EditActivity.applyFilter(activity23,activity23.thumbnailBitmap, filterType23);
                    filterAdapter17.addItem(new FilteredBitmap(bitmap23, filterType23));
                    FilterAdapter filterAdapter18 = editActivity.filterAdapter;
                    EditActivity activity24 = editActivity;
                    FilterType filterType24 = FilterType.Filter18;
                    Bitmap bitmap24 = EditActivity.applyFilter (activity24, activity24.thumbnailBitmap,filterType24);
                    filterAdapter18.addItem(new FilteredBitmap(bitmap24, filterType24));
                    FilterAdapter filterAdapter19 = editActivity.filterAdapter;
                    EditActivity activity25 = editActivity;
                    FilterType filterType25 = FilterType.Filter19;
                    Bitmap bitmap25 = EditActivity.applyFilter (activity25,activity25.thumbnailBitmap,filterType25);
                    filterAdapter19.addItem(new FilteredBitmap(bitmap25, filterType25));
                    FilterAdapter filterAdapter20 = editActivity.filterAdapter;
                    EditActivity activity26 = editActivity;
                    FilterType filterType26 = FilterType.Filter20;
                    Bitmap bitmap26 = EditActivity.applyFilter (activity26,activity26.thumbnailBitmap, filterType26);
                    filterAdapter20.addItem(new FilteredBitmap(bitmap26, filterType26));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Modes 1 and 2 and any other value all go through doWork, which then picks its branch
            // by mode.
            case 1: {doWork();return null;}
            case 2: {doWork();return null;}
            default: {doWork();return null;}
        }
    }

    @Override
    public final void onPostExecute(Object s){
        EditActivity editActivity = activity;
        switch (mode){
            case 0: {
                try {
                    // The adapter built in the background is attached to filterList only now, on
                    // the UI thread.
                    editActivity.filterList.setAdapter(editActivity.filterAdapter);
                    new LinearSnapHelper().attachToRecyclerView(editActivity.filterList);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {onWorkDone();break;}
            case 2: {onWorkDone();break;}
            default: {onWorkDone();break;}
        }

    }

    /**
     * Called from onPostExecute on the UI thread for modes 1, 2 and any other value; mode 0 never
     * reaches it.
     */
    public final void onWorkDone(){
        EditActivity editActivity = activity;
        switch (mode){
            case 1:
                try {
                    // The loaded bitmap goes into all three image views; it is null if both load
                    // attempts failed.
                    editActivity.imageView.setImageBitmap(editActivity.currentBitmap);
                    editActivity.cropImage.setImageBitmap(editActivity.currentBitmap);
                    editActivity.filterImage.setImageBitmap(editActivity.currentBitmap);
                    // The layout listener receives this task and the fixed code 8.
                    editActivity.canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 8));
                    EditActivity.setupViews(editActivity);
                    if(editActivity.progressBar.getVisibility()==View.VISIBLE) editActivity.progressBar.setVisibility(View.GONE);
                    // Starts the thumbnail job on the thread-pool executor rather than the serial
                    // default, so it can run alongside other tasks. That job reads
                    // thumbnailBitmap, which must already be set at this point. The empty String
                    // array it is given is never read.
                    new EditTask(editActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // The image view gives way to the preview only if the load task was not
                    // cancelled; the progress bar is hidden either way.
                    if(!editActivity.loadTask.isCancelled()){
                        editActivity.imageView.setVisibility(View.GONE);
                        editActivity.previewView.setVisibility(View.VISIBLE);
                    }
                    if(editActivity.progressBar.getVisibility()==View.VISIBLE) editActivity.progressBar.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    // The saving dialog shown by onPreExecute is dismissed first, whatever the
                    // outcome.
                    if(editActivity.savingDialog!=null && editActivity.savingDialog.isShowing()) editActivity.savingDialog.dismiss();
                    if(!saved){
                        Toast.makeText(editActivity, "Unable to save the picture", Toast.LENGTH_SHORT).show();
                        // On failure the toast shows and the break leaves the switch, so no result
                        // is set and the editor stays open.
                        break;
                    }
                    Intent intent = new Intent();
                    // The result is RESULT_OK only when saving completed; otherwise the editor
                    // stays open.
                    intent.putExtra("updatedPath", editActivity.imagePath);
                    editActivity.setResult(Activity.RESULT_OK, intent);
                    editActivity.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public final void onPreExecute(){
        EditActivity editActivity = activity;
        switch (mode){
            case 0:
                // Mode 0 shows no indicator; its result appears only once the adapter is attached.
                break;
            case 1:
                try {
                    // Only a GONE bar is made visible; an INVISIBLE one stays hidden.
                    if(editActivity.progressBar.getVisibility()==View.GONE) editActivity.progressBar.setVisibility(View.VISIBLE);
                    super.onPreExecute();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2: {
                try{
                    if(editActivity.progressBar.getVisibility()==View.GONE) editActivity.progressBar.setVisibility(View.VISIBLE);
                    super.onPreExecute();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            default: {
                try{
                    // The dialog shown here is dismissed in onWorkDone's save branch.
                    EditActivity.showSavingDialog(editActivity);
                    super.onPreExecute();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }

        }
    }
}
