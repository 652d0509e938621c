/*
 * Groups a request's source, item list, target holder and tag in one immutable record. The static
 * block sets DEFAULT_VALUE to 0 and builds a ListHolder once, when the class is first initialized.
 */
package app.cache.requests;

import java.util.Collections;
import java.util.List;

import app.common.ListHolder;

public final class RequestEntry {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Collections.unmodifiableList((List) new ListHolder(13).list);
    }

    public final RequestSource source;
    public final List items;
    public final TargetHolder key;
    public final String tag;

    public RequestEntry(RequestSource source, List items, TargetHolder key, String tag) {
        this.source = source;
        this.items = items;
        this.key = key;
        this.tag = tag;
    }
}
