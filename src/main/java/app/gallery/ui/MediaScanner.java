/*
 * Asks the system media scanner to index one file. The constructor connects, the scan starts once
 * the connection is up, and the connection closes after the scan completes, so each instance
 * handles a single path.
 */
package app.gallery.ui;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public final String path;
    public final MediaScannerConnection connection;

    public MediaScanner(Context context, String str) {
        this.path = str;
        this.connection = new MediaScannerConnection(context, this);
        this.connection.connect();
    }

    @Override
    public final void onMediaScannerConnected() {
        this.connection.scanFile(this.path, null);
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        MediaScannerConnection mediaScannerConnection = this.connection;
        mediaScannerConnection.disconnect();
    }
}
