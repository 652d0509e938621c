package cache;

import java.util.List;

/**
 * Holds the media lists the full-screen viewers page through. A screen sets them just before it
 * opens a viewer; each field holds the caller's own list object.
 */
public final class PictureCache {
    public static final PictureCache instance = new PictureCache();

    /** The pictures (or, from the video viewer, the videos) of the album being viewed. */
    public List pictures;
    /** The favourite videos. */
    public List videos;

    private PictureCache() {
    }
}
