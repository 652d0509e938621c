/*
 * Wraps an observer so that bitmaps from a stream appear on a custom image view. Subscription,
 * completion and errors pass straight to the callback. Each non-null bitmap is stored in the
 * view's bitmap field and displayed here, and the callback never receives onNext.
 */
package app.gallery.ui;

import android.graphics.Bitmap;

import com.velradex.gallery.smart.CustomImageView;

public final class ImageViewSubscriber implements io.reactivex.Observer {
    public final CustomImageView view;
    public final io.reactivex.Observer downstream;

    public ImageViewSubscriber(CustomImageView customImageView, app.gallery.ui2.ImageEditCallback imageEditCallback) {
        this.view = customImageView;
        this.downstream = imageEditCallback;
    }

    @Override
    public final void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        this.downstream.onSubscribe(disposable);
    }

    @Override
    public final void onNext(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            CustomImageView view = this.view;
            view.bitmap = bitmap;
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    @Override
    public final void onError(Throwable th) {
        this.downstream.onError(th);
    }
}
