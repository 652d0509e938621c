package app.gallery.ui2;

import holders.BaseHolder;

/**
 * Holds one value, set at construction and never reassigned.
 */
public final class ValueHolder extends BaseHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
