package app.gallery.ads;

/** Whether an ad load is still running; BannerAdListener clears it when a load fails. */
public final class AdLoadState {
    public boolean isLoading;
}
