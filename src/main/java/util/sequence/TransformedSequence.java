/*
 * One sequence class covers several lazy operations, selected by type: 0 yields elements while
 * transform returns true, and 1 maps each element through transform. Any other value goes to
 * ConditionalIterator.
 */
package util.sequence;

import java.util.Iterator;

import functions.Function1;

public final class TransformedSequence implements Sequence {
    public final Function1 transform;
    /**
     * Kept as Object, but the iterators for types 0 and 1 cast it to Sequence.
     */
    public final Object source;
    public final int type;

    public TransformedSequence(int type, Object source, Function1 transform) {
        this.type = type;
        this.source = source;
        this.transform = transform;
    }

    @Override
    public final Iterator iterator() {
        switch (this.type) {
            case 0:
                return new FilteringIterator(this);
            case 1:
                return new MappingIterator(this);
            default:
                // Every type other than 0 and 1, negative values included, lands here.
                return new ConditionalIterator(this);
        }
    }
}
