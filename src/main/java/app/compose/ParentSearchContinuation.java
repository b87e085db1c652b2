/*
 * Saved state for a suspended EdgeEffectOverscroll.performFling call; resuming stores the result,
 * sets label's sign bit, and re-enters performFling with zero velocity, a null scope and this
 * continuation.
 */
package app.compose;

import suspending.ContinuationBase;

public final class ParentSearchContinuation extends ContinuationBase {
    public EdgeEffectOverscroll savedEffect;
    public long savedVelocity;
    public Object result;
    public int label;
    public final EdgeEffectOverscroll owner;

    public ParentSearchContinuation(EdgeEffectOverscroll o, ContinuationBase continuation) {
        super(continuation);
        this.owner = o;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.performFling(0L, null, this);
    }
}
