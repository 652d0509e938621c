/*
 * Holds no bytes: every read reports end of stream (-1).
 */
package app.folder.cache;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream {
    @Override
    public int read() {
        return -1;
    }
}
