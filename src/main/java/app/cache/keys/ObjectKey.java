package app.cache.keys;

import com.bumptech.glide.c_2;

import java.security.MessageDigest;

import x2.i_2;

/**
 * Equality and hash delegate to the wrapped object, but the digest uses its toString() bytes, so
 * keys that must differ should also differ in toString().
 */
public final class ObjectKey implements i_2 {

    public final Object object;

    public ObjectKey(Object object) {
        c_2.g(object);
        this.object = object;
    }

    @Override
    public void b(MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(i_2.a));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
