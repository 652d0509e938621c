package runnables;

import stickers.BitmapLayer;
import stickers.DrawingView;

/** Adds a sticker to a DrawingView once the view has its size. */
public final class AddLayerRunnable implements Runnable {
    public final DrawingView drawingView;
    public final BitmapLayer layer;

    public AddLayerRunnable(DrawingView drawingView, BitmapLayer layer) {
        this.drawingView = drawingView;
        this.layer = layer;
    }

    @Override
    public void run() {
        drawingView.addLayer(layer, 1);
        drawingView.invalidate();
    }
}
