/*
 * Applies the owner's transform to each element of the owner's source sequence as next is called.
 * hasNext delegates directly, so output elements match source elements one to one. Removal is
 * refused.
 */
package util.sequence;

import java.util.Iterator;

import markers.MappedMarker;

public final class MappingIterator implements Iterator, MappedMarker {
    public final Iterator iterator;
    public final TransformedSequence owner;

    @Override
    public final Object next() {
        // The transform runs on every call and its result is not cached, so side effects repeat
        // once per element.
        return this.owner.transform.invoke(this.iterator.next());
    }

    public MappingIterator(TransformedSequence owner) {
        this.owner = owner;
        // The source is stored as Object in the owner and cast here, so a non-Sequence source
        // fails at construction.
        this.iterator = ((Sequence) owner.source).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
