/*
 * Creates a SequenceBuilderIterator and stores in its nextStep a coroutine made from populator,
 * with the builder passed as the first two arguments.
 */
package util.sequence;

import functions.Function2;
import intrinsics.CoroutineIntrinsics;

public abstract class ListCollector {
    public static SequenceBuilderIterator collect(Function2 populator) {
        SequenceBuilderIterator builder = new SequenceBuilderIterator();
        builder.nextStep = CoroutineIntrinsics.createUnintercepted(builder, builder, populator);
        return builder;
    }
}
