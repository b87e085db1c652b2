/*
 * Saved state for a suspended InteractionNode.emitEnd call; resuming stores the result, sets
 * label's sign bit without touching its lower bits, and re-enters emitEnd with this continuation.
 */
package app.compose;

import suspending.ContinuationBase;

public final class ContinuationB extends ContinuationBase {
    public InteractionNode savedNode;
    public Object result;
    public int label;
    public final InteractionNode owner;

    public ContinuationB(InteractionNode sheetNode, ContinuationBase continuation) {
        super(continuation);
        this.owner = sheetNode;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return InteractionNode.emitEnd(this.owner, this);
    }
}
