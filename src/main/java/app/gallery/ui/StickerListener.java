package app.gallery.ui;

/** Adds a sticker, given its list position and the drawable it is made from. */
public interface StickerListener {
    void addStickerFromResource(int drawableId, int stickerResourceId);
}
