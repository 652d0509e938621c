/*
 * Sets up the banner ad slot of GalleryFoldersActivity when run. If the app-wide banner size is
 * known, it sizes the container to that ad's pixel height, then creates, configures and loads a
 * new AdView, which it stores back on the activity. Otherwise it hides the container entirely.
 */
package app.gallery.ui2;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;
import com.velradex.gallery.smart.application.GallerySmartApplication;

public final class BannerAdHolder implements Runnable {

    public final GalleryFoldersActivity activity;

    public BannerAdHolder(GalleryFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (GallerySmartApplication.ads.banner.adSize != null) {
            // The cast assumes adContainer sits in a ConstraintLayout. The height is fixed to the
            // ad size's pixel height on this device before the AdView exists.
            ViewGroup.MarginLayoutParams params = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) activity.adContainer.getLayoutParams();
            params.height = GallerySmartApplication.ads.banner.adSize.getHeightInPixels(activity.getApplicationContext());
            activity.adContainer.setLayoutParams(params);
            activity.adView = new AdView(activity);
            activity.adView.setAdUnitId(activity.getString(R.string.banner_id));
            activity.adView.setAdSize(GallerySmartApplication.ads.banner.adSize);
            // Blocking descendant focus stops the ad's child views from taking keyboard or D-pad
            // focus.
            activity.adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // The listener receives this holder and so can reach the activity.
            activity.adView.setAdListener(new BannerAdListener(this, 0));
            AdRequest adRequest = new AdRequest.Builder().build();
            activity.adView.loadAd(adRequest);
        } else {
            activity.adContainer.setVisibility(View.GONE);
        }
    }
}
