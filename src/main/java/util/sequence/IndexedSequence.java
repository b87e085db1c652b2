/*
 * Sequence that can also return a sequence for an integer position through at.
 */
package util.sequence;

public interface IndexedSequence extends Sequence {

  public abstract Sequence at(int i);
}
