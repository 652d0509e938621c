/*
 * When an ad fails to load, this listener asks GalleryFoldersActivity to load an ad again into its
 * adContainer. It passes the path string it was given when it was built.
 */
package app.gallery.ui2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

public final class AdFailureListener extends AdListener {
    public final String path;
    public final GalleryFoldersActivity activity;

    public AdFailureListener(GalleryFoldersActivity activity, String str) {
        super();
        this.activity = activity;
        this.path = str;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        GalleryFoldersActivity galleryFoldersActivity = this.activity;
        galleryFoldersActivity.loadAd(galleryFoldersActivity.adContainer, this.path);
    }
}
