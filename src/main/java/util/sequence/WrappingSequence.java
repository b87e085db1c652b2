/*
 * Adapts an existing source to Sequence, with iterator choosing the adapter from type each time it
 * is called. A source that does not match its type throws ClassCastException on the cast.
 */
package util.sequence;

import java.util.Iterator;

import text.CharSequenceIterator;

// Type 0 wraps an Iterator, type 1 a CharSequence, any other type an Iterable.
public final class WrappingSequence implements Sequence {
    public final Object source;
    public final int type;

    public WrappingSequence(Object source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (this.type) {
            case 0:
                // Type 0 hands back the same Iterator on every call, so the elements can be
                // traversed only once and later calls see it already consumed.
                return (Iterator) this.source;
            case 1:
                return new CharSequenceIterator((CharSequence) this.source);
            default:
                // Each call asks the Iterable for a new iterator.
                return ((Iterable) this.source).iterator();
        }
    }
}
