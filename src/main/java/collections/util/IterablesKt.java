/*
 * Size hint for an iterable: a Collection reports its real size, and any other iterable gets 10. A
 * null receiver is rejected.
 */
package collections.util;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public abstract class IterablesKt extends com.bumptech.glide.d_2 {
    public static final int count(Iterable $this$count) {
        Intrinsics.checkNotNullParameter($this$count, "<this>");
        return $this$count instanceof Collection ? ((Collection) $this$count).size() : 10;
    }
}
