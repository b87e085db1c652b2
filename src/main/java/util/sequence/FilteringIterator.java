/*
 * Pulls from the owner's source iterator and looks at most one accepted element ahead, holding it
 * in nextValue. Both hasNext and next compute only when state is -1, so calling hasNext several
 * times never consumes extra elements. The owner is cast back to its concrete class in calcNext
 * and calcNextWhile, so type must match the constructor used.
 */
package util.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.MappedMarker;

// Type 0 filters a FilteredSequence; type 1 yields elements of a TransformedSequence while its predicate holds.
// State: -1 = next element not computed yet, 0 = exhausted, 1 = next element ready.
public final class FilteringIterator implements Iterator, MappedMarker {
    public Object nextValue;
    public final int type;
    public final Sequence owner;
    public final Iterator source;
    public int state;

    public FilteringIterator(FilteredSequence owner) {
        this.type = 0;
        this.owner = owner;
        this.source = owner.source.iterator();
        this.state = -1;
    }

    public FilteringIterator(TransformedSequence owner) {
        this.type = 1;
        this.owner = owner;
        // The owner's source is stored as Object and is cast here, so a non-Sequence source fails
        // when the iterator is created.
        this.source = ((Sequence) owner.source).iterator();
        this.state = -1;
    }

    /**
     * Skips elements until the predicate result equals sendWhen; for example, with x > 2, sendWhen
     * true and source 1, 3, it drops 1 and holds 3 with state 1.
     */
    public void calcNext() {
        while (this.source.hasNext()) {
            Object element = this.source.next();
            // The predicate must return a Boolean: any other type throws ClassCastException, and
            // null throws NullPointerException on unboxing.
            if (((Boolean) ((FilteredSequence) this.owner).predicate.invoke(element)).booleanValue() == ((FilteredSequence) this.owner).sendWhen) {
                this.nextValue = element;
                this.state = 1;
                return;
            }
        }
        // State 0 is never reset, so once the source runs out every later call reports no element
        // without reading the source again.
        this.state = 0;
    }

    /**
     * Reads only one element per call, so the first element that fails the transform ends
     * iteration for good and is itself dropped; for example, source 1, 2, 5, 3 with x < 3 yields 1
     * and 2, then stops without reaching 3.
     */
    public void calcNextWhile() {
        if (this.source.hasNext()) {
            Object element = this.source.next();
            if ((Boolean) ((TransformedSequence) this.owner).transform.invoke(element)) {
                this.state = 1;
                this.nextValue = element;
                return;
            }
        }
        this.state = 0;
    }

    @Override
    public final boolean hasNext() {
        switch (this.type) {
            case 0:
                if (this.state == -1) {
                    calcNext();
                }
                return this.state == 1;
            default:
                if (this.state == -1) {
                    calcNextWhile();
                }
                return this.state == 1;
        }
    }

    @Override
    public final Object next() {
        switch (this.type) {
            case 0:
                {
                    if (this.state == -1) {
                        calcNext();
                    }
                    if (this.state == 0) {
                        throw new NoSuchElementException();
                    }
                    Object obj = this.nextValue;
                    // Clearing nextValue drops the reference to the returned element, and state -1
                    // makes the following call fetch a new one.
                    this.nextValue = null;
                    this.state = -1;
                    return obj;
                }
            default:
                {
                    if (this.state == -1) {
                        calcNextWhile();
                    }
                    if (this.state == 0) {
                        throw new NoSuchElementException();
                    }
                    Object obj = this.nextValue;
                    this.nextValue = null;
                    this.state = -1;
                    return obj;
                }
        }
    }

    @Override
    public final void remove() {
        // Removal is always refused because elements come from a source this iterator does not
        // own.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
