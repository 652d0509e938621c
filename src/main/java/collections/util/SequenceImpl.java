/*
 * Sequence whose iterator depends on the tag. Tag 0 treats source as a block and builds a new
 * SequenceBuilderIterator on each call, so the sequence can be walked again. Other tags return the
 * stored source Iterator itself.
 */
package collections.util;

import java.util.Iterator;

import checks.Preconditions2;

import lambdas.TwoArgFunction;

public final class SequenceImpl implements Sequence {
    public final int type;
    public final Object source;

    public SequenceImpl(Object source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        int type = this.type;
        Object source = this.source;
        switch (type) {
            case 0:
                // builds the elements lazily from a block
                TwoArgFunction block = (TwoArgFunction) source;
                Preconditions2.requireNotNullParam(block, "block");
                SequenceBuilderIterator builderIterator = new SequenceBuilderIterator();
                builderIterator.nextStep = com.bumptech.glide.c_2.l(builderIterator, builderIterator, block);
                return builderIterator;
            // Every call returns this same iterator object, so separate iterations share its
            // position.
            default:
                return (Iterator) source;
        }
    }
}
