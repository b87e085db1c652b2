/*
 * Abstract callback that takes one element together with a Continuation.
 */
package util.sequence;

import coroutines.Continuation;

public abstract class ElementVisitor {

    public abstract void accept(Object element, Continuation instance);

}
