/*
 * Singleton sequence with no elements: iteration uses a shared empty iterator, and at returns the
 * same empty sequence for every index.
 */
package util.sequence;

import java.util.Iterator;

import iterators.EmptyIterator;

public final class EmptySequence implements Sequence, IndexedSequence {

  public static final EmptySequence INSTANCE;

  @Override
  public final Sequence at(int index) {
    return INSTANCE;
  }

  @Override
  public final Iterator iterator() {
    return EmptyIterator.INSTANCE;
  }

  static {
    EmptySequence instance = new EmptySequence();
    INSTANCE = instance;
  }
}
