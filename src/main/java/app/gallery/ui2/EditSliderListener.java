/*
 * Routes slider, color, shadow and sticker callbacks from the photo editor into fields of the
 * owning EditActivity, with sliderIndex choosing which setting a shared callback changes.
 * setSliderValue drives the color-filter adjustments, onSliderChanged drives shadow offset, brush
 * size and opacity, and addStickerFromResource adds a bitmap layer to the drawing view. Each
 * instance holds one activity and one fixed index, so several instances with different indexes can
 * share one activity. Every working body catches exceptions and prints them instead of letting
 * them escape.
 */
package app.gallery.ui2;

import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.velradex.gallery.smart.activities.EditActivity;

import app.gallery.ui.StickerListener;
import controls.ColorChangeListener;
import controls.ShadowChangeListener;
import app.gallery.listeners.FilterListener;
import progress.ProgressListener;
import runnables.AddLayerRunnable;
import stickers.BitmapLayer;
import stickers.DrawingView;
import stickers.LayerListener;

public final class EditSliderListener implements FilterListener, ColorChangeListener, ShadowChangeListener, StickerListener, ProgressListener, LayerListener {
    /**
     * Fixed at construction and read by both setSliderValue and onSliderChanged, where the same
     * number means different settings: 7, 11, 12 and any other value in the first, versus 3, 4 and
     * any other value in the second.
     */
    public final int sliderIndex;
    public final EditActivity editActivity;

     public EditSliderListener(EditActivity activity, int sliderIndex) {
        this.sliderIndex = sliderIndex;
        this.editActivity = activity;
     }

    /**
     * Stores the raw value, but the label and the color filter get value / 10. For 57.5 the label
     * shows "5" because the int cast drops the fraction, while the filter gets 5.75. Any index
     * other than 7, 11 or 12 falls through to hue.
     */
    public final void setSliderValue(float value) {
        int sliderIndex = this.sliderIndex;
        EditActivity editActivity = this.editActivity;
         switch (sliderIndex) {
             case 7:
                try {
                    editActivity.brightness = value;
                     editActivity.brightnessText.setText(Integer.toString((int) (value / 10)));
                     editActivity.colorFilter.setBright(value / 10);
                     // isEdited is set last, so it stays unchanged if the text view or the filter
                     // call throws first.
                     editActivity.isEdited = true;
                } catch (Exception e) {
                    e.printStackTrace();
                 }

                 break;
             case 11:
                try {
                    editActivity.contrast = value;
                     editActivity.contrastText.setText(Integer.toString((int) (value / 10)));
                     editActivity.colorFilter.setContrast(value / 10);
                     editActivity.isEdited = true;
                } catch (Exception e) {
                    e.printStackTrace();
                 }

                 break;
             case 12:
                try {
                    editActivity.saturation = value;
                     editActivity.saturationText.setText(Integer.toString((int) (value / 10)));
                     editActivity.colorFilter.setSaturation(value / 10);
                     editActivity.isEdited = true;
                } catch (Exception e) {
                    e.printStackTrace();
                 }

                 break;
            // Every unmatched index lands here and overwrites hue, not only a dedicated hue
            // slider.
            default:
                try {
                    editActivity.hue = value;
                     editActivity.hueText.setText(Integer.toString((int) (value / 10)));
                     editActivity.colorFilter.setHue(value / 10);
                     editActivity.isEdited = true;
                } catch (Exception e) {
                    e.printStackTrace();
                 }
         }
    }

    /**
     * Nothing happens when dragging starts or stops; values are applied only as they change in
     * onSliderChanged.
     */
    @Override
    public final void onSliderStart() {
    }

    @Override
    public final void onSliderChanged(int value) {
        int sliderIndex = this.sliderIndex;
        EditActivity editActivity = this.editActivity;
         switch (sliderIndex) {
             case 3:
                // The slider integer becomes a tenth-scale offset: 25 gives 2.5, used as both dx
                // and dy with a fixed blur radius of 1.5.
                float newValue = (float) value / 10;
                 try {
                     editActivity.shadowOffset = newValue;
                     editActivity.shadowView.setShadowLayer(1.5f, newValue, newValue, editActivity.shadowColor);
                     // The shadow values are read back from shadowView into paintSettings so the
                     // preview layer's paint uses the same radius and offsets. The color, however,
                     // comes from paintSettings.shadowColor and not from the shadowColor applied
                     // to the view.
                     editActivity.paintSettings.shadowRadius = editActivity.shadowView.getShadowRadius();
                     editActivity.paintSettings.shadowDx = editActivity.shadowView.getShadowDx();
                     editActivity.paintSettings.shadowDy = editActivity.shadowView.getShadowDy();
                     editActivity.paintSettings.shadowSize = editActivity.shadowOffset;
                     editActivity.previewLayer.shadowPaint.setShadowLayer(editActivity.paintSettings.shadowRadius, editActivity.paintSettings.shadowDx,
                             editActivity.paintSettings.shadowDy, editActivity.paintSettings.shadowColor);
                     // The layer is updated before the view is invalidated so the redraw shows the
                     // new shadow.
                     editActivity.previewLayer.update();
                     editActivity.drawingView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
             case 4:
                try {
                     // Clamps to at least 1: both 0 and -3 give a brush size of 1.
                     if (value <= 0) {
                         editActivity.brushSize = 1;
                     } else {
                         editActivity.brushSize = value;
                     }
                     editActivity.brushPreview.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                 }
                 break;
            default:
                try {
                     // Only negative values are replaced, with 1; a value of 0 is stored as 0.
                     if (value < 0) {
                         editActivity.opacity = 1;
                     } else {
                         editActivity.opacity = value;
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                 }
         }
    }

    @Override
    public final void onSliderStop() {
    }

    @Override
    public final void addStickerFromResource(int drawableId, int stickerResourceId) {
        EditActivity editActivity = this.editActivity;
         try {
            // drawableId is recorded in stickerIds, while the bitmap is decoded from
            // stickerResourceId, so the two arguments can differ.
            editActivity.stickerIds.add(drawableId);
            BitmapLayer bitmapLayer = new BitmapLayer(BitmapFactory.decodeResource(editActivity.getResources(), stickerResourceId));
            DrawingView drawingView = editActivity.drawingView;
            // Add the layer right away once the view is laid out, otherwise queue it on the view
            if (drawingView.isLaidOut()) {
                drawingView.addLayer(bitmapLayer, 1);
            } else {
                drawingView.post(new AddLayerRunnable(drawingView, bitmapLayer));
            }
            editActivity.drawingView.invalidate();
             // stickersAdded is set only when decoding and adding did not throw, since an
             // exception jumps straight to the catch.
             editActivity.stickersAdded = true;
        } catch (Exception e) {
            e.printStackTrace();
         }
    }

    /**
     * Item selection needs no handling here.
     */
    @Override
    public final void onItemSelected(int position) {
    }
}
