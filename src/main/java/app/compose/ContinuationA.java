/*
 * Saved state for a suspended InteractionNode.emitStart call; resuming stores the incoming result,
 * sets the sign bit of label while keeping its lower bits, and re-enters emitStart with this
 * continuation.
 */
package app.compose;

import interaction.StartInteraction;

import suspending.ContinuationBase;

public final class ContinuationA extends ContinuationBase {
    public InteractionNode savedNode;
    public StartInteraction savedInteraction;
    public Object result;
    public int label;
    public final InteractionNode owner;

    public ContinuationA(InteractionNode sheetNode, ContinuationBase continuation) {
        super(continuation);
        this.owner = sheetNode;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return InteractionNode.emitStart(this.owner, this);
    }
}
