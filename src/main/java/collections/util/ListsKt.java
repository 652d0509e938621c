/*
 * Collects a Sequence into a List in one pass of its iterator. No elements give emptyList, exactly
 * one element goes to d_2.B0, and two or more fill an ArrayList.
 */
package collections.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

public abstract class ListsKt extends IterablesKt {
    public static final List toList(Sequence $this$toList) {
        Iterator iterator = $this$toList.iterator();
        if (!iterator.hasNext()) {
            return CollectionsKt.emptyList();
        }
        Object element = iterator.next();
        if (!iterator.hasNext()) {
            return com.bumptech.glide.d_2.B0(element);
        }
        // For a, b, c, a is already read: the loop adds a, reads b, adds b, reads c, adds c, then
        // returns [a, b, c].
        ArrayList destination = new ArrayList();
        while (true) {
            destination.add(element);
            if (iterator.hasNext()) {
                element = iterator.next();
            } else {
                return destination;
            }
        }
    }
}
