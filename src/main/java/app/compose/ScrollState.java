/*
 * Scroll position model backed by snapshot int states: a current value, a bound in maxValueState
 * that starts at Integer.MAX_VALUE, and derived flags for whether scrolling forward or backward is
 * possible. Scroll requests go through a DeltaScrollableState built around this object. The Saver
 * lets rememberSaveable save and restore the state.
 */
package app.compose;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.saveable.Saver;
import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.runtime.snapshots.Snapshot;

import functions.ComposableContent;
import functions.ComposeFunction1;

import gestures.DeltaScrollableState;
import gestures.ScrollableState;

import interaction.InteractionSourceImpl;

import intrinsics.SuspensionState;

import lang.Unit;

import platform.DispatchCallback;

import suspending.ContinuationBase;

public final class ScrollState implements ScrollableState {
    public static final Saver Saver;

    public float scrollAccumulator;

    public final MutableIntState valueState;

    public final MutableIntState maxState;

    public final InteractionSourceImpl scrollableState;

    public final MutableIntState maxValueState;

    public final DeltaScrollableState scrollBehavior;

    public final State canScrollForward;

    public final State canScrollBackward;

    static {
        // The saver pairs a save function with the restore callback, and every rememberScrollState
        // call shares it.
        Saver = SaverKt.Saver(ScrollStateSaveFunction.INSTANCE, ComposeCallbacks.RESTORE_SCROLL_STATE);
    }

    public ScrollState(int initial) {
        this.valueState = SnapshotIntStateKt.mutableIntStateOf(initial);
        this.maxState = SnapshotIntStateKt.mutableIntStateOf(0);
        this.scrollableState = new InteractionSourceImpl();
        // Integer.MAX_VALUE means no bound applies until clampValue is first called.
        this.maxValueState = SnapshotIntStateKt.mutableIntStateOf(Integer.MAX_VALUE);
        this.scrollBehavior = new DeltaScrollableState(new DispatchCallback(this, 6));
        // Derived states recompute only when the snapshot states they read change, so the flags
        // are cheap to read repeatedly.
        this.canScrollForward =
                SnapshotStateKt.derivedStateOf(
                        new ScrollCapabilityCheck(this, 1));
        this.canScrollBackward =
                SnapshotStateKt.derivedStateOf(
                        new ScrollCapabilityCheck(this, 0));
    }

    @Override
    public final boolean isScrolling() {
        return this.scrollBehavior.isScrolling();
    }

    @Override
    public final Object scroll(MutationPriority priority, ComposableContent block, ContinuationBase continuation) {
        // A suspension marker is returned as it is; any completed outcome is reported as Unit.
        Object outcome = this.scrollBehavior.scroll(priority, block, continuation);
        SuspensionState suspended = SuspensionState.COROUTINE_SUSPENDED;
        if (outcome == suspended) {
            return outcome;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final boolean canScrollBackward() {
        return ((Boolean) this.canScrollBackward.getValue()).booleanValue();
    }

    @Override
    public final boolean canScrollForward() {
        return ((Boolean) this.canScrollForward.getValue()).booleanValue();
    }

    @Override
    public final float consumeDelta(float f) {
        return this.scrollBehavior.consumeDelta(f);
    }

    /**
     * Sets the bound and lowers the current value to it if the value is above it. With value 500,
     * clampValue(300) leaves 300; with value 200, the value stays 200.
     */
    public final void clampValue(int i) {
        MutableIntState readerValue = valueState;
        maxValueState.setIntValue(i);
        Snapshot.Companion companion = Snapshot.Companion;
        ComposeFunction1 readObserver = null;
        Snapshot snapshot = companion.getCurrentThreadSnapshot();
        if (snapshot != null) {
            readObserver = snapshot.getReadObserver();
        }
        // Read and clamp the value without recording a snapshot read.
        Snapshot previous = companion.makeCurrentNonObservable(snapshot);
        try {
            // Without the non-observable switch, a read observer active on the calling thread
            // would register this read and be invalidated on every scroll.
            if (readerValue.getIntValue() > i) {
                readerValue.setIntValue(i);
            }
        } finally {
            // Restores the previous snapshot and observer even if the write throws.
            companion.restoreNonObservable(snapshot, previous, readObserver);
        }
    }
}
