/*
 * Contract for an overscroll effect: a modifier to chain, handling of scroll deltas, a suspending
 * fling, and whether the effect is active.
 */
package app.compose;

import continuation.Resumable;

import gestures.FlingScopeBlock;

import modifier.NavTarget;

import platform.DispatchCallback;

public interface OverscrollEffect {
    NavTarget getNavTarget();

    long applyFling(long delta, int source, DispatchCallback callback);

    Object performFling(long velocity, FlingScopeBlock performFlingScope, Resumable continuation);

    boolean isEnabled();
}
