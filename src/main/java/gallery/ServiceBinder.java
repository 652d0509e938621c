package gallery;

import android.os.Binder;

/**
 * What BackgroundService.onBind returns. The service reports through local broadcasts, so a bound
 * client gets nothing more than the binder itself.
 */
public final class ServiceBinder extends Binder {
}
