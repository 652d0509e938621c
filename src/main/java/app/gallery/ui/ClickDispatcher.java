/*
 * Routes a click to the object it was bound with, with the behaviour chosen by action. Action 0
 * passes a key index to a number keyboard's listener, and 1 applies a font to the edit screen's
 * preview. Actions 2 and 3 move a single selection in a crop-ratio or picture-in-picture list, and
 * any other value reports a sticker click. The fields are fixed at construction, so each bound row
 * or key gets its own instance carrying its index.
 */
package app.gallery.ui;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import app.adapter.CropRatioAdapter;
import app.adapter.PipAdapter;
import app.adapter.StickerAdapter;
import app.gallery.listeners.FilterListener;
import app.common.ActionRunnable;
import app.gallery.ui2.FontListAdapter;

import com.velradex.gallery.smart.NumberKeyboard;
import com.velradex.gallery.smart.activities.EditActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final int index;

    public ClickDispatcher(int index, int action, Object target) {
        this.action = action;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        int index = this.index;
        Object target = this.target;
        switch (action) {
            case 0:
                // For action 0 the index is the pressed key; if no listener is set, the press is
                // dropped.
                NumberKeyboard keyboard = (NumberKeyboard) target;
                KeyboardListener listener = keyboard.listener;
                if (listener != null) {
                    listener.onKeyPressed(index);
                    return;
                }
                return;
            case 1:
                FontListAdapter adapter = (FontListAdapter) target;
                EditActivity editActivity = adapter.activity;
                // The index is stored before notifyDataSetChanged so every row redraws against the
                // new choice. The same index picks the file name under the assets fonts folder.
                editActivity.selectedFontIndex = index;
                adapter.notifyDataSetChanged();
                Typeface createFromAsset = Typeface.createFromAsset(editActivity.getAssets(), "fonts/" + editActivity.fontNames[index]);
                editActivity.previewText.setTypeface(createFromAsset);
                // The no-argument Handler posts to the clicking thread's looper, so the follow-up
                // action runs on that thread about 100 ms later.
                new Handler().postDelayed(new ActionRunnable(10, adapter, createFromAsset), 100);
                return;
            case 2:
                CropRatioAdapter cropRatioAdapter = (CropRatioAdapter) target;
                cropRatioAdapter.getClass();
                try {
                    // The old position is kept so both rows can redraw. With 2 selected and 5
                    // clicked, rows 5 and 2 update; a previous of -1 means nothing was selected,
                    // so only the new row redraws.
                    cropRatioAdapter.previousPosition = cropRatioAdapter.selectedPosition;
                    cropRatioAdapter.selectedPosition = index;
                    FilterListener listener2 = cropRatioAdapter.listener;
                    if (listener2 != null) {
                        listener2.onItemSelected(index);
                    }
                    cropRatioAdapter.notifyItemChanged(cropRatioAdapter.selectedPosition);
                    int previous = cropRatioAdapter.previousPosition;
                    if (previous != -1) {
                        cropRatioAdapter.notifyItemChanged(previous);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                PipAdapter pipAdapter = (PipAdapter) target;
                pipAdapter.getClass();
                try {
                    int selected = pipAdapter.selectedPosition;
                    // Clicking the row that is already selected does nothing, and the listener is
                    // not told. Otherwise the old and new rows redraw before the listener hears of
                    // the change.
                    if (index == selected) {
                        return;
                    } else {
                        pipAdapter.selectedPosition = index;
                        pipAdapter.notifyItemChanged(selected);
                        pipAdapter.notifyItemChanged(index);
                        FilterListener listener3 = pipAdapter.listener;
                        if (listener3 != null) {
                            listener3.onItemSelected(index);
                            return;
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // Any action other than 0 to 3 lands here. An index past the end of popupImages is
                // caught and printed rather than thrown.
                StickerAdapter stickerAdapter = (StickerAdapter) target;
                stickerAdapter.getClass();
                try {
                    FilterListener listener4 = stickerAdapter.listener;
                    if (listener4 != null) {
                        listener4.onItemClicked(index, stickerAdapter.popupImages[index]);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
