/*
 * Turns a click on an EditActivity control into one editor step chosen by the action code fixed at
 * construction. Many codes only post an EditActionRunnable or EditViewUpdater to a Handler. The
 * others change the activity's fields and views directly: saving, text-sticker editing and its
 * color, size and font tabs, the adjust panel, and undo, redo and clear for two separate drawing
 * histories. One of these is drawPaths and undonePaths with a DrawView, the other is paintView.
 * Save starts an EditTask on the thread pool or asks for storage access. Most branches catch and
 * print exceptions, so a failing step is logged rather than thrown out of onClick.
 */
package app.gallery.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.gallery.ui.DrawPath;
import app.gallery.ui.DrawView;
import app.gallery.ui.MediaUtils;

import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.EditActivity;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds only its two final fields, so each control can get its own instance with a fixed code, and
 * repeated clicks always take the same branch.
 */
public final class EditActivityClickListener implements View.OnClickListener {
    /**
     * Branch selector: codes 0 to 28 have their own case, and any other value takes the default
     * branch.
     */
    public final int action;
    /**
     * Editor whose fields and views every branch reads or changes; it is also handed to the
     * runnables and tasks this listener creates.
     */
    public final EditActivity activity;

    public EditActivityClickListener(EditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        EditActivity editActivity = this.activity;
        switch (i) {
            case 0:
                try {
                    // Most cases only post work to a Handler on the clicking thread's looper, so
                    // it runs 50 or 100 ms after onClick returns. Codes belong to the class
                    // constructed: EditActionRunnable 2 and EditViewUpdater 2 are separate
                    // actions.
                    new Handler().postDelayed(new EditActionRunnable(editActivity, 1), 50L);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    new Handler().postDelayed(new EditViewUpdater(editActivity, 2), 100L);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                try {
                    new Handler().postDelayed(new EditActionRunnable(editActivity, 2), 100L);
                    return;
                } catch (Exception e22) {
                    e22.printStackTrace();
                    return;
                }
            case 3:
                try {
                    new Handler().postDelayed(new EditActionRunnable(editActivity, 3), 50L);
                    return;
                } catch (Exception e222) {
                    e222.printStackTrace();
                    return;
                }
            case 4:
                try {
                    new Handler().postDelayed(new EditActionRunnable(editActivity, 4), 50L);
                    return;
                } catch (Exception e2222) {
                    e2222.printStackTrace();
                    return;
                }
            // Cases 5, 16, 18 and 25 post without a try/catch, so an exception from the Handler or
            // the updater's constructor leaves onClick.
            case 5:
                new Handler().postDelayed(new EditViewUpdater(editActivity, 4), 100L);
                return;
            case 6:
                try {
                    new Handler().postDelayed(new EditViewUpdater(editActivity, 9), 100L);
                    return;
                } catch (Exception e222222) {
                    e222222.printStackTrace();
                    return;
                }
            case 7:
                try {
                    // prepareSave runs first, and the checks below then read editedImage,
                    // isModified and the three paths as they stand after it.
                    editActivity.prepareSave();
                    // With an edited image, saving starts when the path is under internal storage
                    // or write access is granted. If imagePath equals both originalPath and
                    // savedPath, the click does nothing. For example, an edited image on other
                    // storage without write access skips every return here and reaches the access
                    // request below.
                    if (editActivity.editedImage != null) {
                        if (editActivity.imagePath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                            if (editActivity.imagePath.equals(editActivity.originalPath) && editActivity.imagePath.equals(editActivity.savedPath)) {
                                return;
                            }
                            // THREAD_POOL_EXECUTOR lets this EditTask run alongside other
                            // AsyncTasks instead of queuing behind them on the default serial
                            // executor.
                            new EditTask(editActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            return;
                        } else if (editActivity.hasWriteAccess) {
                            if (editActivity.imagePath.equals(editActivity.originalPath) && editActivity.imagePath.equals(editActivity.savedPath)) {
                                return;
                            }
                            new EditTask(editActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            return;
                        }
                    } else if (editActivity.isModified) {
                        if (editActivity.imagePath.startsWith(GalleryFoldersActivity.internalStoragePath)) {
                            new EditTask(editActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            return;
                        } else if (editActivity.hasWriteAccess) {
                            new EditTask(editActivity, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            return;
                        }
                    } else {
                        // Nothing edited and nothing modified, so the screen closes without
                        // saving.
                        editActivity.finish();
                        return;
                    }
                    // Reached only when the target is outside internal storage and hasWriteAccess
                    // is false. The access request is built for sdCardPath, not for imagePath.
                    String path = GalleryFoldersActivity.sdCardPath;
                    try {
                        // On API 24 through 28 a storage volume access intent is launched. On any
                        // other level the activity's permissionDialog is shown, but only if it
                        // exists and is not already showing.
                        if (Build.VERSION.SDK_INT <= 23) {
                            if (editActivity.permissionDialog == null || editActivity.permissionDialog.isShowing()) {
                                return;
                            }
                        } else if (Build.VERSION.SDK_INT < 24 || Build.VERSION.SDK_INT >= 29) {
                            if (editActivity.permissionDialog == null || editActivity.permissionDialog.isShowing()) {
                                return;
                            }
                        } else {
                            // Ask for access to the storage volume that holds the path
                            File file2 = new File(path);
                            StorageManager sm = (StorageManager) editActivity.getSystemService("storage");
                            // A missing StorageManager or volume throws NullPointerException here;
                            // the e4 catch prints it and no request or dialog follows.
                            Objects.requireNonNull(sm);
                            StorageVolume volume = sm.getStorageVolume(file2);
                            Objects.requireNonNull(volume);
                            Intent intent = volume.createAccessIntent(null);
                            try {
                                // The answer comes back to the activity's onActivityResult under
                                // request code 4010.
                                editActivity.startActivityForResult(intent, 4010);
                                return;
                            } catch (ActivityNotFoundException e3) {
                                e3.printStackTrace();
                                return;
                            }
                        }
                        editActivity.permissionDialog.show();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            case 8:
                editActivity.handleBack();
                return;
            case 9:
                try {
                    new Handler().postDelayed(new EditViewUpdater(editActivity, 12), 100L);
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case 10:
                try {
                    // isModified becomes true and the input layout is hidden even when the text
                    // then proves empty and the method returns.
                    editActivity.isModified = true;
                    editActivity.textInputLayout.setVisibility(View.GONE);
                    Editable text = editActivity.textInput.getText();
                    // A null Editable throws NullPointerException, which the
                    // Resources.NotFoundException catch below does not handle, so it propagates
                    // out of onClick.
                    Objects.requireNonNull(text);
                    // Trimming makes whitespace-only input such as three spaces count as empty,
                    // which gives a toast and no sticker.
                    if (text.toString().trim().length() == 0) {
                        Toast.makeText(editActivity.getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Three outcomes follow. Editing with replaceText false finishes the edit with
                    // false only. Editing with replaceText true adds a sticker with false and
                    // finishes with true. Not editing adds a sticker with true and finishes with
                    // true.
                    if (editActivity.isEditingText) {
                        if (!editActivity.replaceText) {
                            editActivity.finishTextEdit(false);
                        } else {
                            editActivity.addTextSticker(false);
                            editActivity.finishTextEdit(true);
                        }
                    } else {
                        editActivity.addTextSticker(true);
                        editActivity.finishTextEdit(true);
                    }
                    // The untrimmed text is kept, so leading and trailing spaces survive in
                    // enteredText.
                    editActivity.enteredText = editActivity.textInput.getText().toString();
                    return;
                } catch (Resources.NotFoundException e6) {
                    e6.printStackTrace();
                    return;
                }
            case 11:
                try {
                    new Handler().postDelayed(new EditViewUpdater(editActivity, 7), 100L);
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
            case 12:
                try {
                    // The selected sticker is cleared and made non-editable before the text dialog
                    // opens over it.
                    editActivity.stickerView.isEditable = false;
                    editActivity.stickerView.invalidate();
                    editActivity.stickerView.selectedSticker = null;
                    editActivity.textOptionsPanel.setVisibility(View.GONE);
                    editActivity.isEditingText = true;
                    // prepareTextDialog must run before show. The input is then filled with the
                    // current sticker's text and the cursor placed at its end, so for "Hi" the
                    // selection lands at 2.
                    editActivity.prepareTextDialog();
                    editActivity.textDialog.show();
                    editActivity.textInput.setText(editActivity.currentSticker.text);
                    editActivity.textInput.setCursorVisible(true);
                    EditText editText = editActivity.textInput;
                    CharSequence charText = editActivity.currentSticker.text;
                    Objects.requireNonNull(charText);
                    editText.setSelection(charText.length());
                    InputMethodManager inputMethodManager = (InputMethodManager) editActivity.getApplicationContext().getSystemService("input_method");
                    // The soft keyboard is toggled only when the input method service is
                    // available; otherwise the dialog opens without it.
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(2, 0);
                        return;
                    }
                    return;
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return;
                }
            case 13:
                try {
                    // The tab pattern shared by cases 13, 14 and 15: the chosen tab icon takes the
                    // theme color materialColors[themeColorIndex], the other two take icons_color,
                    // and only the chosen panel is made visible.
                    editActivity.colorTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), MediaUtils.materialColors[editActivity.themeColorIndex]), PorterDuff.Mode.SRC_ATOP);
                    editActivity.sizeTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.icons_color), PorterDuff.Mode.SRC_ATOP);
                    editActivity.fontTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.icons_color), PorterDuff.Mode.SRC_ATOP);
                    editActivity.textOptionsPanel.setVisibility(View.VISIBLE);
                    editActivity.colorPanel.setVisibility(View.VISIBLE);
                    editActivity.sizePanel.setVisibility(View.GONE);
                    editActivity.fontPanel.setVisibility(View.GONE);
                    // Both seek bars are set from textStyle, so the color panel opens at the
                    // style's stored color and opacity.
                    editActivity.colorSeekBar.setProgress(editActivity.textStyle.colorProgress);
                    editActivity.opacitySeekBar.setProgress(editActivity.textStyle.opacityProgress);
                    return;
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
            case 14:
                try {
                    editActivity.colorTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.icons_color), PorterDuff.Mode.SRC_ATOP);
                    editActivity.sizeTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), MediaUtils.materialColors[editActivity.themeColorIndex]), PorterDuff.Mode.SRC_ATOP);
                    editActivity.fontTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.icons_color), PorterDuff.Mode.SRC_ATOP);
                    editActivity.textOptionsPanel.setVisibility(View.VISIBLE);
                    editActivity.colorPanel.setVisibility(View.GONE);
                    editActivity.sizePanel.setVisibility(View.VISIBLE);
                    editActivity.fontPanel.setVisibility(View.GONE);
                    // The size seek bar works in tenths, with the cast truncating. For example,
                    // textSize 2.5f gives progress 25, and 2.57f also gives 25.
                    editActivity.sizeSeekBar.setProgress((int) (editActivity.textStyle.textSize * 10.0f));
                    return;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
            case 15:
                try {
                    editActivity.colorTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.icons_color), PorterDuff.Mode.SRC_ATOP);
                    editActivity.sizeTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.icons_color), PorterDuff.Mode.SRC_ATOP);
                    editActivity.fontTabIcon.setColorFilter(ContextCompat.getColor(editActivity.getApplicationContext(), MediaUtils.materialColors[editActivity.themeColorIndex]), PorterDuff.Mode.SRC_ATOP);
                    RecyclerView fontRecyclerView = (RecyclerView) editActivity.findViewById(R.id.font_recycler_view);
                    // Every click builds a new layout manager and a new FontListAdapter. Span
                    // count 2 with orientation 0, RecyclerView.HORIZONTAL, lays the fonts out as
                    // two rows that scroll sideways.
                    fontRecyclerView.setLayoutManager(new GridLayoutManager(editActivity, 2, 0, false));
                    editActivity.fontAdapter = new FontListAdapter(editActivity, editActivity);
                    fontRecyclerView.setAdapter(editActivity.fontAdapter);
                    editActivity.textOptionsPanel.setVisibility(View.VISIBLE);
                    editActivity.fontPanel.setVisibility(View.VISIBLE);
                    editActivity.colorPanel.setVisibility(View.GONE);
                    editActivity.sizePanel.setVisibility(View.GONE);
                    if (editActivity.fontAdapter != null) {
                        // selectedFontIndex is updated from the style before notifyDataSetChanged()
                        // is called on the adapter.
                        editActivity.selectedFontIndex = editActivity.textStyle.fontIndex;
                        editActivity.fontAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } catch (Exception e11) {
                    e11.printStackTrace();
                    return;
                }
            case 16:
                new Handler().postDelayed(new EditViewUpdater(editActivity, 6), 100L);
                return;
            case 17:
                try {
                    // topBar becomes INVISIBLE rather than GONE, so it keeps its space in the
                    // layout while adjustTopBar is shown.
                    editActivity.topBar.setVisibility(View.INVISIBLE);
                    editActivity.adjustTopBar.setVisibility(View.VISIBLE);
                    editActivity.bottomBar.setVisibility(View.GONE);
                    editActivity.adjustPanel.setVisibility(View.VISIBLE);
                    return;
                } catch (Exception e12) {
                    e12.printStackTrace();
                    return;
                }
            case 18:
                new Handler().postDelayed(new EditViewUpdater(editActivity, 13), 100L);
                return;
            case 19:
                // Draw undo moves the newest path from drawPaths to undonePaths. For example, with
                // one path, drawPaths goes from 1 to 0 and undonePaths from 0 to 1, which disables
                // undo and enables redo.
                ArrayList<DrawPath> arrayList = editActivity.drawPaths;
                try {
                    // With an empty list nothing changes except the System.gc call below.
                    if (arrayList.size() > 0) {
                        editActivity.drawContainer.removeView(editActivity.drawView);
                        editActivity.undonePaths.add(arrayList.remove(arrayList.size() - 1));
                        // The old DrawView is removed and a new one on the same drawBitmap and
                        // drawPaint is added in its place.
                        editActivity.drawView = new DrawView(editActivity, editActivity.drawBitmap, editActivity.drawPaint);
                        editActivity.drawContainer.addView(editActivity.drawView);
                        editActivity.drawContainer.invalidate();
                        if (arrayList.size() <= 0) {
                            editActivity.undoButton.setClickable(false);
                            editActivity.undoLabel.setAlpha(0.6f);
                        }
                        // Redo is always enabled after an undo, because undonePaths now holds at
                        // least one path.
                        editActivity.redoLabel.setAlpha(1.0f);
                        editActivity.redoButton.setClickable(true);
                        editActivity.redoLabel.setTextColor(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.icons_color));
                    }
                    System.gc();
                    return;
                } catch (Exception e13) {
                    e13.printStackTrace();
                    return;
                }
            case 20:
                // Draw redo mirrors case 19, moving the newest undone path back onto drawPaths.
                // Unlike undo, it also requires a non-null drawView.
                ArrayList<DrawPath> arrayList2 = editActivity.undonePaths;
                try {
                    if (arrayList2.size() > 0 && editActivity.drawView != null) {
                        editActivity.drawPaths.add(arrayList2.remove(arrayList2.size() - 1));
                        editActivity.drawContainer.removeView(editActivity.drawView);
                        editActivity.drawView = new DrawView(editActivity, editActivity.drawBitmap, editActivity.drawPaint);
                        editActivity.drawContainer.addView(editActivity.drawView);
                        editActivity.drawContainer.invalidate();
                        System.gc();
                        if (arrayList2.size() <= 0) {
                            editActivity.redoLabel.setAlpha(0.6f);
                            editActivity.redoButton.setClickable(false);
                        }
                        editActivity.undoLabel.setAlpha(1.0f);
                        editActivity.undoButton.setClickable(true);
                        // After a redo the undo label turns white, while case 19 colors the redo
                        // label with icons_color.
                        editActivity.undoLabel.setTextColor(ContextCompat.getColor(editActivity.getApplicationContext(), R.color.white));
                    }
                    return;
                } catch (Exception e14) {
                    e14.printStackTrace();
                    return;
                }
            case 21:
                try {
                    // Both histories are emptied through the DrawView's activity reference, and
                    // the same view is only invalidated, not replaced. If drawView is null, the
                    // resulting NullPointerException is caught below.
                    DrawView z0View = editActivity.drawView;
                    z0View.activity.drawPaths.clear();
                    z0View.activity.undonePaths.clear();
                    z0View.invalidate();
                    editActivity.undoLabel.setAlpha(0.6f);
                    editActivity.undoButton.setClickable(false);
                    editActivity.redoButton.setClickable(false);
                    editActivity.redoLabel.setAlpha(0.6f);
                    // Undo, redo and clear are all disabled and dimmed to 0.6 until new drawing
                    // re-enables them elsewhere.
                    editActivity.clearButton.setClickable(false);
                    editActivity.clearLabel.setAlpha(0.6f);
                    return;
                } catch (Exception e15) {
                    e15.printStackTrace();
                    return;
                }
            case 22:
                try {
                    // Paint undo example: with 2 paths, undo leaves 1 and returns with undo still
                    // enabled. With 1 path, undo leaves 0 and falls through to disable undo. With
                    // 0 paths at the start, it goes straight to disabling.
                    if (editActivity.paintView.getTouchPathsSize() > 0) {
                        editActivity.paintView.undo();
                        editActivity.paintRedoButton.setClickable(true);
                        editActivity.paintRedoLabel.setAlpha(1.0f);
                        editActivity.paintRedoLabel.setTextColor(ContextCompat.getColor(editActivity, R.color.icons_color));
                        if (editActivity.paintView.getTouchPathsSize() != 0) {
                            return;
                        }
                    }
                    editActivity.paintUndoButton.setClickable(false);
                    editActivity.paintUndoLabel.setAlpha(0.6f);
                    return;
                } catch (Exception e16) {
                    e16.printStackTrace();
                    return;
                }
            case 23:
                try {
                    // Paint redo mirrors case 22, using the undo-path count and disabling redo
                    // once that count reaches zero.
                    if (editActivity.paintView.getUndoPathsSize() > 0) {
                        editActivity.paintView.redo();
                        editActivity.paintUndoButton.setClickable(true);
                        editActivity.paintUndoLabel.setAlpha(1.0f);
                        editActivity.paintUndoLabel.setTextColor(ContextCompat.getColor(editActivity, R.color.icons_color));
                        if (editActivity.paintView.getUndoPathsSize() != 0) {
                            return;
                        }
                    }
                    editActivity.paintRedoButton.setClickable(false);
                    editActivity.paintRedoLabel.setAlpha(0.6f);
                    return;
                } catch (Exception e17) {
                    e17.printStackTrace();
                    return;
                }
            case 24:
                try {
                    // Clearing the paint view also turns the eraser off, and all three paint
                    // controls are disabled.
                    editActivity.paintView.clear();
                    editActivity.paintView.setErase(false);
                    editActivity.paintUndoButton.setClickable(false);
                    editActivity.paintUndoLabel.setAlpha(0.6f);
                    editActivity.paintRedoButton.setClickable(false);
                    editActivity.paintRedoLabel.setAlpha(0.6f);
                    editActivity.paintClearLabel.setAlpha(0.6f);
                    editActivity.paintClearButton.setClickable(false);
                    return;
                } catch (Exception e18) {
                    e18.printStackTrace();
                    return;
                }
            case 25:
                new Handler().postDelayed(new EditViewUpdater(editActivity, 8), 100L);
                return;
            case 26:
                try {
                    editActivity.topBar.setVisibility(View.VISIBLE);
                    editActivity.adjustTopBar.setVisibility(View.INVISIBLE);
                    editActivity.bottomBar.setVisibility(View.VISIBLE);
                    editActivity.adjustPanel.setVisibility(View.GONE);
                    // Confirming the adjust panel copies the four pending values into the
                    // committed ones and restores the normal bars hidden by case 17.
                    editActivity.brightness = editActivity.pendingBrightness;
                    editActivity.contrast = editActivity.pendingContrast;
                    editActivity.saturation = editActivity.pendingSaturation;
                    editActivity.exposure = editActivity.pendingExposure;
                    return;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    return;
                }
            case 27:
                try {
                    new Handler().postDelayed(new EditViewUpdater(editActivity, 10), 100L);
                    return;
                } catch (Exception e19) {
                    e19.printStackTrace();
                    return;
                }
            case 28:
                try {
                    new Handler().postDelayed(new EditViewUpdater(editActivity, 3), 100L);
                    return;
                } catch (Exception e20) {
                    e20.printStackTrace();
                    return;
                }
            // Any code outside 0–28 posts EditViewUpdater 5.
            default:
                try {
                    new Handler().postDelayed(new EditViewUpdater(editActivity, 5), 100L);
                    return;
                } catch (Exception e21) {
                    e21.printStackTrace();
                    return;
                }
        }
    }

}
