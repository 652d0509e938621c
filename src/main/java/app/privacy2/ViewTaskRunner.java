/*
 * Wraps one UI or task action, selected by type, as a Runnable; each action casts the shared
 * target to the type it needs. The actions reload video folders, lay out a seek bar again, finish
 * a confirm dialog by cancel or confirm, request runtime permissions, open a DiscreteSeekBar's
 * value popup, or drop a LoaderTask from BackgroundExecutor.tasks. Nothing is kept between runs
 * beyond type and target.
 */
package app.privacy2;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.velradex.gallery.smart.fragments.VideoFragment;
import com.velradex.gallery.smart.indicator_seek_bar.IndicatorSeekBar;
import com.velradex.gallery.smart.seekBar.DiscreteSeekBar;
import dialogs.DialogCallback;
import dialogs.DialogHolder;
import indicators.Indicator;
import indicators.IndicatorContent;
import indicators.IndicatorDrawable;
import indicators.IndicatorPopup;
import permissions.DialogDismissListener;
import tasks.BackgroundExecutor;
import tasks.LoaderTask;

/**
 * Runs one of eight actions on target, which must be the type the chosen action casts to or a
 * ClassCastException follows. Types 0 to 6 map directly, and any other value removes a
 * LoaderTask.
 */
public final class ViewTaskRunner implements Runnable {
    public final int type;
    public final Object target;


    public ViewTaskRunner(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.loadVideoFolders();
                return;
            case 1:
                this.relayoutSeekBar();
                return;
            case 2:
                this.cancelDialog();
                return;
            case 3:
                this.confirmAndDismiss();
                return;
            case 4:
                this.requestPermissions();
                return;
            case 5:
                this.showIndicator();
                return;
            case 6:
                this.removeLoaderTask();
                return;
            default:
                this.removeAsyncLoader();
                return;
        }
    }

    private void loadVideoFolders() {
        ((VideoFragment) target).loadFolders();
    }

    private void relayoutSeekBar() {
        ((IndicatorSeekBar) target).requestLayout();
    }

    private void cancelDialog() {
        // Only notifies the callback; the dialog itself is not dismissed here, and a null callback
        // makes this a no-op.
        DialogCallback dialogCallback = ((DialogHolder) target).confirmDialog.callback;
        if (dialogCallback != null) {
            dialogCallback.onCancel();
        }
    }

    private void confirmAndDismiss() {
        DialogHolder ConfirmDialogBinder = (DialogHolder) target;
        // The dialog is dismissed before onConfirm runs; with no callback the dialog stays open.
        if (ConfirmDialogBinder.confirmDialog.callback != null) {
            ConfirmDialogBinder.confirmDialog.dismiss();
            ConfirmDialogBinder.confirmDialog.callback.onConfirm();
        }
    }

    private void requestPermissions() {
        DialogDismissListener listener = (DialogDismissListener) target;
        int requestMode = listener.requestCode;
        String permission = listener.permission;
        Activity activity = listener.activity;
        // Request code 11 asks for the primary, secondary and tertiary permissions together, and
        // any other code asks for the primary one alone; both results come back under request code
        // 33.
        if (requestMode == 11) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{permission, listener.secondaryPermission, listener.tertiaryPermission}, 33);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{permission}, 33);
        }
    }

    private void showIndicator() {
        DiscreteSeekBar bar = (DiscreteSeekBar) target;
        if (!bar.isInEditMode()) {
            // The thumb's pendingRunnable is scheduled 100 ms ahead and marked as scheduled,
            // whether or not the popup can be shown.
            IndicatorDrawable thumb = bar.thumb;
            thumb.scheduleSelf(thumb.pendingRunnable, SystemClock.uptimeMillis() + 100L);
            thumb.scheduled = true;
            Rect bounds = thumb.getBounds();
            IndicatorPopup popup = bar.indicatorPopup;
            boolean showing = popup.showing;
            IndicatorContent content = popup.content;
            // A popup that is already showing is only revealed again, and no new window is added.
            if (showing) {
                content.indicator.reveal();
            } else {
                IBinder windowToken = bar.getWindowToken();
                // Without a window token, as before the bar is attached, no popup is added.
                if (windowToken != null) {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.gravity = 8388659;
                    // These sizes are overwritten below with the screen width and the measured
                    // content height.
                    params.width = -1;
                    params.height = -1;
                    params.format = -3;
                    // floating window that takes neither focus nor touches
                    params.flags = params.flags & ~0x68218 | 0x8000 | 8 | 0x10 | 0x200;
                    params.type = 1000;
                    params.token = windowToken;
                    params.softInputMode = 3;
                    params.setTitle("DiscreteSeekBar Indicator:" + Integer.toHexString(popup.hashCode()));
                    params.gravity = 8388659;
                    int bottom = bounds.bottom;
                    DisplayMetrics displayMetrics = bar.getResources().getDisplayMetrics();
                    Point screenSize = popup.screenSize;
                    screenSize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
                    // The content is measured against the screen size from the display metrics to
                    // learn its height.
                    content.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, 1073741824),
                            View.MeasureSpec.makeMeasureSpec(screenSize.y, Integer.MIN_VALUE));
                    int measuredHeight = content.getMeasuredHeight();
                    Indicator indicator = content.indicator;
                    int paddingBottom = indicator.getPaddingBottom();
                    int[] location = popup.location;
                    bar.getLocationInWindow(location);
                    params.x = 0;
                    // Places the popup so its lower edge sits at the thumb's bottom plus the
                    // indicator's bottom padding. With the bar at window y 400, content height
                    // 120, thumb bottom 30 and padding 10, y is 400 - 120 + 30 + 10 = 320.
                    params.y = location[1] - measuredHeight + bottom + paddingBottom;
                    params.width = screenSize.x;
                    params.height = measuredHeight;
                    // showing is set before addView, so a later call takes the reveal branch;
                    // updatePosition receives the thumb's horizontal centre.
                    popup.showing = true;
                    popup.updatePosition(bounds.centerX());
                    popup.windowManager.addView(content, params);
                    indicator.reveal();
                }
            }
        }
    }

    private void removeLoaderTask() {
        // Removes target from the shared BackgroundExecutor.tasks; the log line records which
        // thread runs the removal.
        Log.e("PictureThreadUtils", "onCancel: " + Thread.currentThread());
        BackgroundExecutor.tasks.remove((LoaderTask) target);
    }

    private void removeAsyncLoader() {
        Log.e("PictureThreadUtils", "onCancel: " + Thread.currentThread());
        // Same as above.
        BackgroundExecutor.tasks.remove((LoaderTask) target);
    }
}
