/*
 * Receives ad load callbacks and reacts according to a mode fixed at construction. Mode 1 clears
 * the loading flag of an AdLoadState when a load fails, and mode 0 places a freshly loaded banner
 * into the holder's activity with a slide-down animation. Every other combination of mode and
 * callback only defers to the base AdListener. The type of target depends on mode, so callers must
 * pair them to match the casts below.
 */
package app.gallery.ui2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.GalleryFoldersActivity;

import app.gallery.ads.AdLoadState;

public final class BannerAdListener extends AdListener {

    /**
     * Selects the behaviour: 1 acts on failure, 0 acts on load, any other value changes nothing.
     */
    public final int mode;
    /**
     * Must be an AdLoadState for mode 1 and a BannerAdHolder for mode 0, or the cast throws
     * ClassCastException.
     */
    public final Object target;

    public BannerAdListener(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (this.mode) {
            case 1:
                ((AdLoadState) target).isLoading = false;
                break;
            default:
                super.onAdFailedToLoad(loadAdError);
                break;
        }
    }

    @Override
    public final void onAdLoaded() {
        switch (this.mode) {
            case 0:
                super.onAdLoaded();
                BannerAdHolder holder = (BannerAdHolder) target;
                // The banner is attached only while the activity is alive and not being recreated,
                // so a late callback leaves a closing window alone.
                if (!holder.activity.isFinishing() && !holder.activity.isChangingConfigurations() && !holder.activity.isDestroyed()) {
                    // Emptying the container first lets the same adView be added again on a later
                    // load without already having this parent.
                    holder.activity.adContainer.removeAllViews();
                    // The view stays hidden until the animation is started, then becomes visible
                    // so it appears sliding in rather than popping in first.
                    holder.activity.adView.setVisibility(View.GONE);
                    holder.activity.adContainer.addView(holder.activity.adView);
                    Animation animation = AnimationUtils.loadAnimation(
                            holder.activity.getBaseContext(),
                            R.anim.banner_slide_down
                    );
                    animation.setStartOffset(0L);
                    holder.activity.adView.startAnimation(animation);
                    holder.activity.adView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                super.onAdLoaded();
                break;
        }
    }
}
