/*
 * Lazily filters a source sequence: each call to iterator starts a fresh FilteringIterator over a
 * new iterator of the source.
 */
package util.sequence;

import java.util.Iterator;

import functions.Function1;

public final class FilteredSequence implements Sequence {
    /**
     * Elements are kept when the predicate's result equals this flag, so true keeps matches and
     * false keeps non-matches.
     */
    public final boolean sendWhen;
    public final Sequence source;
    public final Function1 predicate;

    public FilteredSequence(Sequence source, boolean sendWhen, Function1 predicate) {
        this.source = source;
        this.sendWhen = sendWhen;
        this.predicate = predicate;
    }

    @Override
    public final Iterator iterator() {
        return new FilteringIterator(this);
    }
}
