/*
 * Pairs a MessageDigest with its own ItemBuffer so that a pool can hand it out as a PoolItem;
 * createSha256Digest builds these.
 */
package app.auth.flow;

import java.security.MessageDigest;

import pool.ItemBuffer;
import pool.PoolItem;

public final class DigestWrapper implements PoolItem {
    public final ItemBuffer buffer = new ItemBuffer();
    public final MessageDigest digest;

    public DigestWrapper(MessageDigest messageDigest) {
        this.digest = messageDigest;
    }

    @Override
    public final ItemBuffer getBuffer() {
        return this.buffer;
    }
}
