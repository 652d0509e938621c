/*
 * Switches the edit screen of the given activity between its tool panels, and some modes also bake
 * the pending edit into the activity's bitmaps. Mode 3 opens the filter view and mode 5 commits
 * it, saving the slider values. Modes 6 and 10 merge brush strokes or mosaic into currentBitmap
 * and processedBitmap, then reapply that saved filter and those values. Modes 8 and 13 close the
 * mosaic and brush panels without merging, 9 and 4 show and hide the loading overlay, 11 opens the
 * filter preview, 2 closes it, and 12 hands the image to the crop screen.
 */
package app.gallery.ui2;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import app.gallery.ui.MediaUtils;

import com.velradex.gallery.smart.activities.EditActivity;
import com.velradex.gallery.smart.crop_image.CropImageActivity;
import com.velradex.gallery.smart.utils.MosaicView;

import java.util.Objects;

// Each mode restores or switches a different editing panel of the activity.
public final class EditViewUpdater implements Runnable {
    /**
     * Chooses the branch of run(). A value with no case of its own, such as the 15 that mode 14
     * posts, runs the default layout.
     */
    public final int mode;

    public EditViewUpdater(EditActivity activity, int n){
        mode = n;
        this.activity = activity;
    }

    /**
     * The activity whose public fields and views run() reads and writes. Because run() touches
     * views, it has to execute on the thread that owns them, as Android requires.
     */
    public final EditActivity activity;

    /**
     * Reads the activity's fields when it runs, not when it is built, so an updater posted with a
     * delay sees whatever the activity holds at that moment.
     */
    @Override
    public final void run(){
        EditActivity editActivity = this.activity;
        switch (mode) {
            // Modes 0 and 1 and the default branch set the same four views: the toolbars are shown
            // and progressLayout is hidden.
            case 0:
                editActivity.bottomBar.setVisibility(View.VISIBLE);
                editActivity.optionsLayout.setVisibility(View.VISIBLE);
                editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                editActivity.progressLayout.setVisibility(View.GONE);
                break;
            case 1:
                editActivity.bottomBar.setVisibility(View.VISIBLE);
                editActivity.optionsLayout.setVisibility(View.VISIBLE);
                editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                editActivity.progressLayout.setVisibility(View.GONE);
                break;
            // Closes the filter layout that mode 11 opens and puts baseBitmap back in imageView,
            // replacing the previewBitmap that mode 11 showed.
            case 2:
                editActivity.bottomBar.setVisibility(View.VISIBLE);
                editActivity.optionsLayout.setVisibility(View.VISIBLE);
                editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                editActivity.filterLayout.setVisibility(View.GONE);
                editActivity.imageView.setImageBitmap(editActivity.baseBitmap);
                // The overlay is only brought back from INVISIBLE, the state that modes 3 and 11
                // leave it in; a GONE overlay stays hidden.
                if (editActivity.overlayView.getVisibility() == View.INVISIBLE) {
                    editActivity.overlayView.setVisibility(View.VISIBLE);
                }
                break;
            // Opens filter editing. imageView is swapped for filterImageView, which gets
            // currentBitmap with all four adjustments set to 0. When no currentBitmap exists yet,
            // it gets baseBitmap and its adjustments are left as they were.
            case 3:
                editActivity.filterActive = false;
                editActivity.imageView.setVisibility(View.GONE);
                editActivity.filterImageView.setVisibility(View.VISIBLE);
                editActivity.filterPanel.setVisibility(View.GONE);
                Bitmap bmp = editActivity.currentBitmap;
                if (bmp != null) {
                    editActivity.filterImageView.setImageBitmap(bmp);
                    editActivity.filterImageView.setContrast(0.0F);
                    editActivity.filterImageView.setHue(0.0F);
                    editActivity.filterImageView.setSaturation(0.0F);
                    editActivity.filterImageView.setBright(0.0F);
                } else {
                    editActivity.filterImageView.setImageBitmap(editActivity.baseBitmap);
                }

                editActivity.resetFilterUi();
                // Hidden with INVISIBLE rather than GONE, because the closing modes check for
                // INVISIBLE before showing the overlay again.
                if (editActivity.overlayView.getVisibility() == View.VISIBLE) {
                    editActivity.overlayView.setVisibility(View.INVISIBLE);
                }

                // Cropping is marked as ended, then the bottom and option bars are hidden while
                // the progress layout and the tool bars are shown for the adjust session.
                editActivity.isCropping = false;
                editActivity.bottomBar.setVisibility(View.GONE);
                editActivity.optionsLayout.setVisibility(View.GONE);
                editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                editActivity.progressLayout.setVisibility(View.VISIBLE);
                editActivity.effectsBar.setVisibility(View.GONE);
                editActivity.adjustBar.setVisibility(View.GONE);
                editActivity.mainToolsLayout.setVisibility(View.VISIBLE);
                editActivity.toolsBar.setVisibility(View.VISIBLE);
                break;
            // Reverses mode 9: the loading overlay is hidden if shown, the filter UI is reset and
            // the bottom bar comes back. Only Resources.NotFoundException is caught here.
            case 4:
                int n = EditActivity.REQUEST_DEFAULT;

                editActivity.getClass();
                try {
                    if (editActivity.loadingOverlay.getVisibility() == View.VISIBLE) {
                        editActivity.loadingOverlay.setVisibility(View.GONE);
                    }
                    editActivity.resetFilterUi();
                    editActivity.bottomBar.setVisibility(View.VISIBLE);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Commits the filter view. It restores the normal layout, swaps filterImageView back
            // out for imageView and records the filter type. Modes 6 and 10 later compare that
            // type with filterImageView's to decide whether to reapply the filter.
            case 5:
                editActivity.bottomBar.setVisibility(View.VISIBLE);
                editActivity.optionsLayout.setVisibility(View.VISIBLE);
                editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                editActivity.progressLayout.setVisibility(View.GONE);
                editActivity.imageView.setVisibility(View.VISIBLE);
                editActivity.filterImageView.setVisibility(View.GONE);
                editActivity.isFilterShown = true;
                editActivity.isFilterApplied = true;
                editActivity.filterType = editActivity.filterImageView.getType();
                // activeFilterBitmap is taken here, before originalBitmap is replaced further
                // down. With a nonzero selectedFilterId it keeps the original from before this
                // commit; with id 0 it takes processedBitmap.
                if (editActivity.selectedFilterId != 0){
                    editActivity.activeFilterId = editActivity.selectedFilterId;
                    editActivity.activeFilterBitmap = editActivity.originalBitmap;
                } else {
                    editActivity.activeFilterId = editActivity.selectedFilterId;
                    editActivity.activeFilterBitmap = editActivity.processedBitmap;
                }

                // These four saved values are what modes 6 and 10 write back into the contrast,
                // hue, saturation and brightness seek bars after they reapply the filter.
                editActivity.savedBright = editActivity.brightValue;
                editActivity.savedContrast = editActivity.contrastValue;
                editActivity.savedSaturation = editActivity.saturationValue;
                editActivity.savedHue = editActivity.hueValue;
                // When the filter is initialized, the view is snapshotted with its adjustments
                // drawn in, trimmed, and stored as both originalBitmap and currentBitmap. The
                // adjustments are then zeroed, so the view shows the baked image without applying
                // them a second time. Otherwise currentBitmap falls back to originalBitmap.
                if (editActivity.isFilterInitialized) {
                    editActivity.currentBitmap = editActivity.viewToBitmap(editActivity.filterImageView);
                    Bitmap trimmedBitmap = MediaUtils.trimBitmap(editActivity.currentBitmap);
                    editActivity.originalBitmap = trimmedBitmap;
                    editActivity.currentBitmap = trimmedBitmap;
                    editActivity.filterImageView.setContrast(0.0F);
                    editActivity.filterImageView.setHue(0.0F);
                    editActivity.filterImageView.setSaturation(0.0F);
                    editActivity.filterImageView.setBright(0.0F);
                } else {
                    editActivity.currentBitmap = editActivity.originalBitmap;
                }

                editActivity.filterImageView.setImageBitmap(editActivity.currentBitmap);
                // API level 30 and above saves through the scoped path, lower levels through the
                // legacy one. Modes 6 and 10 use the same split.
                if (Build.VERSION.SDK_INT >= 30) {
                    editActivity.saveScopedPath(editActivity.selectedPath);
                } else {
                    editActivity.saveLegacyPath(editActivity.selectedPath);
                }

                // imageView is only updated when currentBitmap is non-null; otherwise it keeps its
                // previous image.
                Bitmap bmp4 = editActivity.currentBitmap;
                if (bmp4 != null) {
                    editActivity.imageView.setImageBitmap(bmp4);
                }

                if (editActivity.overlayView.getVisibility() == View.INVISIBLE) {
                    editActivity.overlayView.setVisibility(View.VISIBLE);
                }
                break;
            // Closes the brush panel. Strokes are merged only when strokeList is non-empty;
            // otherwise only the layout below is restored.
            case 6:
                n = EditActivity.REQUEST_DEFAULT;

                editActivity.getClass();
                try {
                    editActivity.secondaryToolsLayout.setVisibility(View.VISIBLE);
                    editActivity.tempImageView.setVisibility(View.GONE);
                    editActivity.imageView.setVisibility(View.VISIBLE);
                    if (editActivity.strokeList.size() > 0) {
                        Bitmap mergedBitmap = null;
                        if (editActivity.drawView != null) {
                            editActivity.drawView.showCursor = false;
                            // The overlay container is snapshotted first, then the image view.
                            // Both are drawn at 0,0 onto an ARGB_8888 bitmap the size of
                            // imageView, overlay last so the strokes sit on top. For example, a
                            // 1080×1440 image view gives a 1080×1440 bitmap before trimBitmap
                            // runs.
                            editActivity.overlayBitmap = editActivity.viewToBitmap(editActivity.overlayContainer);
                            Bitmap viewBitmap = editActivity.viewToBitmap(editActivity.imageView);
                            mergedBitmap = Bitmap.createBitmap(editActivity.imageView.getWidth(), editActivity.imageView.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(mergedBitmap);
                            canvas.drawBitmap(viewBitmap, 0.0F, 0.0F, null);
                            canvas.drawBitmap(editActivity.overlayBitmap, 0.0F, 0.0F, null);
                        }

                        Bitmap trimmed = MediaUtils.trimBitmap(mergedBitmap);
                        // The trimmed merge becomes both originalBitmap and currentBitmap, so
                        // later modes start from the stroked image.
                        editActivity.originalBitmap = trimmed;
                        editActivity.currentBitmap = trimmed;
                        editActivity.imageView.setImageBitmap(trimmed);
                        editActivity.imageView.invalidate();
                        if (Build.VERSION.SDK_INT >= 30) {
                            editActivity.saveScopedPath(editActivity.selectedPath);
                        } else {
                            editActivity.saveLegacyPath(editActivity.selectedPath);
                        }
                        // The same overlay snapshot is then laid over processedBitmap. That bitmap
                        // is shown briefly in tempImageView so it is captured at view size; the
                        // composite is trimmed, applied and also stored in activeFilterBitmap, and
                        // tempImageView is hidden again.
                        if (editActivity.drawView != null) {
                            editActivity.drawView.showCursor = false;
                            editActivity.tempImageView.setVisibility(View.VISIBLE);
                            editActivity.tempImageView.setImageBitmap(editActivity.processedBitmap);
                            bmp4 = editActivity.viewToBitmap(editActivity.tempImageView);
                            Bitmap combinedBmp = Bitmap.createBitmap(editActivity.tempImageView.getWidth(), editActivity.tempImageView.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(combinedBmp);
                            canvas.drawBitmap(bmp4, 0.0F, 0.0F, null);
                            canvas.drawBitmap(editActivity.overlayBitmap, 0.0F, 0.0F, null);
                            editActivity.processedBitmap = MediaUtils.trimBitmap(combinedBmp);
                            if (Build.VERSION.SDK_INT >= 30) {
                                editActivity.applyScoped();
                            } else {
                                editActivity.applyLegacy();
                            }

                            editActivity.tempImageView.setVisibility(View.GONE);
                            editActivity.activeFilterBitmap = editActivity.processedBitmap;
                            // When mode 5 committed a filter and filterImageView still reports the
                            // same type, the filter is reapplied from unfilteredPath and the
                            // sliders get the values mode 5 saved.
                            if (editActivity.isFilterApplied && editActivity.filterType.equals(editActivity.filterImageView.getType())) {
                                editActivity.isFilterRestored = true;
                                editActivity.applySavedFilter(editActivity.unfilteredPath, editActivity.filterType, editActivity.filterImageView, editActivity.filterTypeView);
                                editActivity.contrastSeek.setValue(editActivity.savedContrast);
                                editActivity.hueSeek.setValue(editActivity.savedHue);
                                editActivity.saturationSeek.setValue(editActivity.savedSaturation);
                                editActivity.brightSeek.setValue(editActivity.savedBright);
                            }
                        }
                    }

                    // The layout is restored whether or not strokes were merged, and
                    // removeAllViews clears the brush views from overlayContainer.
                    editActivity.optionsLayout.setVisibility(View.VISIBLE);
                    editActivity.bottomBar.setVisibility(View.VISIBLE);
                    editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                    editActivity.brushPanel.setVisibility(View.GONE);
                    editActivity.overlayContainer.removeAllViews();
                    if (editActivity.overlayView.getVisibility() == View.INVISIBLE) {
                        editActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            // Starts text entry. The filter panel is hidden, sticker mode is turned off and any
            // sticker selected on drawingView is deselected, then inputDialog opens with an
            // emptied field.
            case 7:
                editActivity.filterPanel.setVisibility(View.GONE);
                editActivity.resetFilterUi();
                editActivity.stickerActive = false;
                editActivity.stickerVisible = false;
                if (editActivity.drawingView != null) {
                    editActivity.drawingView.isEditable = false;
                    editActivity.drawingView.invalidate();
                    editActivity.drawingView.selectedSticker = null;
                }

                editActivity.inputDialog.show();
                Editable text = editActivity.inputField.getText();
                // A null Editable throws here before the keyboard is requested, and this branch
                // has no catch.
                Objects.requireNonNull(text);
                text.clear();
                // "input_method" is the Context.INPUT_METHOD_SERVICE name, and toggleSoftInput(2,
                // 0) passes InputMethodManager.SHOW_FORCED as the show flag.
                InputMethodManager imm = (InputMethodManager) editActivity.getApplicationContext().getSystemService("input_method");
                if (imm != null) {
                    imm.toggleSoftInput(2, 0);
                }
                break;
            // Closes the mosaic panel without applying it. The brush and erase seek bars are both
            // set back to brushProgress, the value mode 10 records when it applies a mosaic.
            case 8:
                n = EditActivity.REQUEST_DEFAULT;

                editActivity.getClass();
                try {
                    editActivity.bottomBar.setVisibility(View.VISIBLE);
                    editActivity.optionsLayout.setVisibility(View.VISIBLE);
                    editActivity.brushSeekBar.setProgress(editActivity.brushProgress);
                    editActivity.eraseSeekBar.setProgress(editActivity.brushProgress);
                    editActivity.mosaicView.setVisibility(View.GONE);
                    editActivity.mosaicPanel.setVisibility(View.GONE);
                    editActivity.mosaicOverlay.setVisibility(View.GONE);
                    editActivity.imageView.setVisibility(View.VISIBLE);
                    // Shows currentBitmap, or baseBitmap when nothing has been edited yet; modes 3
                    // and 13 use the same fallback.
                    bmp4 = editActivity.currentBitmap;
                    if (bmp4 != null) {
                        editActivity.imageView.setImageBitmap(bmp4);
                    } else {
                        editActivity.imageView.setImageBitmap(editActivity.baseBitmap);
                    }

                    if (editActivity.overlayView.getVisibility() == View.INVISIBLE) {
                        editActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
            // Shows the loading overlay and hides the bottom bar; mode 4 undoes both.
            case 9:
                editActivity.filterPanel.setVisibility(View.GONE);
                editActivity.resetFilterUi();
                editActivity.loadingOverlay.setVisibility(View.VISIBLE);
                editActivity.bottomBar.setVisibility(View.GONE);
                break;
            // Applies the mosaic only when mosaicView holds touch paths. In both cases the code
            // after this block closes the mosaic panel.
            case 10:
                editActivity.bottomBar.setVisibility(View.VISIBLE);
                editActivity.optionsLayout.setVisibility(View.VISIBLE);
                if (editActivity.mosaicView.getTouchPathsSize() > 0) {
                    MosaicView mosaicView = editActivity.mosaicView;
                    mosaicView.getClass();
                    bmp = null;
                    try {
                        // Flattens the mosaic view by drawing sourceBitmap and then mosaicBitmap
                        // at 0,0 on a canvas of mosaicView.width × mosaicView.height. If creating
                        // the bitmap throws, bmp stays null and that null is what currentBitmap
                        // receives.
                        bmp = Bitmap.createBitmap(mosaicView.width, mosaicView.height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        canvas.drawBitmap(mosaicView.sourceBitmap, 0.0F, 0.0F, null);
                        canvas.drawBitmap(mosaicView.mosaicBitmap, 0.0F, 0.0F, null);
                        canvas.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    editActivity.currentBitmap = bmp;
                    // The brush slider position is kept here so that mode 8 can restore it the
                    // next time the panel is cancelled.
                    editActivity.brushProgress = editActivity.brushSeekBar.getProgress();
                    // From here on bmp holds the mosaic view's own bitmap, whose size is the
                    // target for processedBitmap.
                    bmp = editActivity.mosaicView.getBitmap();
                    editActivity.mosaicOverlay.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 30) {
                        editActivity.saveScopedPath(editActivity.selectedPath);
                    } else {
                        editActivity.saveLegacyPath(editActivity.selectedPath);
                    }
                    // Only the widths are compared. On a mismatch, processedBitmap is rescaled to
                    // bmp's full size; for example, a 3000×2000 processedBitmap against a
                    // 1500×1000 bmp becomes 1500×1000 before compose.
                    if (editActivity.processedBitmap.getWidth() != bmp.getWidth()) {
                        editActivity.processedBitmap = Bitmap.createScaledBitmap(editActivity.processedBitmap, bmp.getWidth(), bmp.getHeight(), true);
                    }

                    int querySize = editActivity.mosaicView.getCurrentWidth();
                    // Replays the mosaic touch and erase paths, at the view's current brush width,
                    // onto processedBitmap.
                    editActivity.processedBitmap = editActivity.mosaicOverlay.compose(editActivity.processedBitmap, bmp, editActivity.mosaicView.getTouchPaths(), editActivity.mosaicView.getErasePaths(), querySize);
                    if (Build.VERSION.SDK_INT >= 30) {
                        editActivity.applyScoped();
                    } else {
                        editActivity.applyLegacy();
                    }
                    // Same filter reapplication as in mode 6, using the type and values saved by
                    // mode 5.
                    if (editActivity.isFilterApplied && editActivity.filterType.equals(editActivity.filterImageView.getType())) {
                        editActivity.isFilterRestored = true;
                        editActivity.applySavedFilter(editActivity.unfilteredPath, editActivity.filterType, editActivity.filterImageView, editActivity.filterTypeView);
                        editActivity.contrastSeek.setValue(editActivity.savedContrast);
                        editActivity.hueSeek.setValue(editActivity.savedHue);
                        editActivity.saturationSeek.setValue(editActivity.savedSaturation);
                        editActivity.brightSeek.setValue(editActivity.savedBright);
                    }

                    editActivity.imageView.setImageBitmap(editActivity.currentBitmap);
                }

                editActivity.mosaicView.setVisibility(View.GONE);
                editActivity.mosaicOverlay.setVisibility(View.GONE);
                editActivity.mosaicPanel.setVisibility(View.GONE);
                editActivity.imageView.setVisibility(View.VISIBLE);
                if (editActivity.overlayView.getVisibility() == View.INVISIBLE) {
                    editActivity.overlayView.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the filter preview. Both filter views and tempImageView are hidden, imageView
            // and filterLayout are shown, and the overlay is hidden with INVISIBLE so that mode 2
            // can bring it back.
            case 11:
                editActivity.filterPanel.setVisibility(View.GONE);
                editActivity.filterImageView.setVisibility(View.GONE);
                editActivity.tempImageView.setVisibility(View.GONE);
                editActivity.resetFilterUi();
                editActivity.imageView.setVisibility(View.VISIBLE);
                editActivity.filterImageView.setVisibility(View.GONE);
                editActivity.bottomBar.setVisibility(View.GONE);
                if (editActivity.overlayView.getVisibility() == View.VISIBLE) {
                    editActivity.overlayView.setVisibility(View.INVISIBLE);
                }

                editActivity.isCropping = false;
                editActivity.optionsLayout.setVisibility(View.GONE);
                editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                editActivity.bottomBar.setVisibility(View.GONE);
                editActivity.progressLayout.setVisibility(View.GONE);
                editActivity.filterLayout.setVisibility(View.VISIBLE);
                // hasPreview is set just before it is tested, so on this path the preview bitmaps
                // are always rebuilt.
                editActivity.hasPreview = true;
                // baseBitmap takes currentBitmap when one exists, so the preview starts from the
                // latest edit, and so does the image mode 2 shows later.
                if (editActivity.currentBitmap != null){
                    editActivity.baseBitmap = editActivity.currentBitmap;
                }

                try {
                    Matrix matrix = new Matrix();
                    // A scale of 1,1 keeps the source dimensions: a 1200×800 baseBitmap gives a
                    // 1200×800 previewBitmap. processedBitmap is handled the same way and stored
                    // in previewProcessedBitmap.
                    matrix.postScale(1.0F, 1.0F);
                    if (editActivity.hasPreview) {
                        Bitmap previewBaseBmp = Bitmap.createBitmap(editActivity.baseBitmap, 0, 0, editActivity.baseBitmap.getWidth(), editActivity.baseBitmap.getHeight(), matrix, true);
                        editActivity.previewBitmap = previewBaseBmp;

                        Bitmap previewProcBmp = Bitmap.createBitmap(editActivity.processedBitmap, 0, 0, editActivity.processedBitmap.getWidth(), editActivity.processedBitmap.getHeight(), matrix, true);
                        editActivity.previewProcessedBitmap = previewProcBmp;
                    }

                    editActivity.imageView.setImageBitmap(editActivity.previewBitmap);
                } catch (Exception preEx) {
                    preEx.printStackTrace();
                }

                // Stores the screen size in pixels, the preview width and imageView's layout
                // params. The cast needs imageView to sit in a FrameLayout; otherwise it throws
                // outside the try.
                Resources res = editActivity.getResources();
                DisplayMetrics metrics = res.getDisplayMetrics();
                editActivity.screenWidth = metrics.widthPixels;
                editActivity.screenHeight = metrics.heightPixels;
                editActivity.previewWidth = editActivity.previewBitmap.getWidth();
                editActivity.imageLayoutParams = (FrameLayout.LayoutParams) editActivity.imageView.getLayoutParams();
                break;
            // Hands selectedPath and the related paths and flags to CropImageActivity. isCropping
            // is set and isCropPending cleared before the launch, and the result comes back to the
            // activity under request code 203.
            case 12:
                n = EditActivity.REQUEST_DEFAULT;
                editActivity.resetFilterUi();
                editActivity.filterPanel.setVisibility(View.GONE);
                editActivity.isCropping = true;
                editActivity.isCropPending = false;
                Intent intent = new Intent(editActivity, CropImageActivity.class);
                intent.putExtra("selectedPicturePath", editActivity.selectedPath);
                intent.putExtra("originalSelectedPath", editActivity.originalSelectedPath);
                intent.putExtra("UriAbove30", editActivity.uriAbove30);
                intent.putExtra("originalNotFilterEffectPath", editActivity.unfilteredPath);
                intent.putExtra("isLockedImages", editActivity.isLockedImages);
                intent.putExtra("isFullScreenActivity", false);
                intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", editActivity.selectedPath);
                editActivity.startActivityForResult(intent, 203);
                break;
            // Closes the brush panel the way mode 6 does, but without merging strokes, then shows
            // currentBitmap or falls back to baseBitmap.
            case 13:
                n = EditActivity.REQUEST_DEFAULT;

                editActivity.getClass();
                try {
                    editActivity.optionsLayout.setVisibility(View.VISIBLE);
                    editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                    editActivity.bottomBar.setVisibility(View.VISIBLE);
                    editActivity.brushPanel.setVisibility(View.GONE);
                    editActivity.overlayContainer.removeAllViews();
                    editActivity.secondaryToolsLayout.setVisibility(View.VISIBLE);
                    editActivity.tempImageView.setVisibility(View.GONE);
                    editActivity.imageView.setVisibility(View.VISIBLE);
                    if (editActivity.currentBitmap != null) {
                        editActivity.imageView.setImageBitmap(editActivity.currentBitmap);
                    } else {
                        editActivity.imageView.setImageBitmap(editActivity.baseBitmap);
                    }

                    if (editActivity.overlayView.getVisibility() == View.INVISIBLE) {
                        editActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                break;
            case 14:
                editActivity.imageView.setVisibility(View.VISIBLE);
                editActivity.filterImageView.setVisibility(View.GONE);
                // After resetPanels, a mode 15 updater is posted 100 ms later on the current
                // thread's looper. Mode 15 has no case, so it runs the default branch, which shows
                // bottomBar, optionsLayout and bottomOptionsLayout and hides progressLayout.
                editActivity.resetPanels();
                (new Handler()).postDelayed((Runnable)(new EditViewUpdater(editActivity, 15)), 100L);
                if (editActivity.overlayView.getVisibility() == View.INVISIBLE) {
                    editActivity.overlayView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                editActivity.bottomBar.setVisibility(View.VISIBLE);
                editActivity.optionsLayout.setVisibility(View.VISIBLE);
                editActivity.bottomOptionsLayout.setVisibility(View.VISIBLE);
                editActivity.progressLayout.setVisibility(View.GONE);
                break;
        }

    }
}
