/*
 * Two-argument suspending lambda that opens or closes a focus interaction on a
 * FocusableInteractionNode. Variant 0 records a StartInteraction when none is active; any other
 * variant pairs the active one with an EndInteraction and clears it. Emission to the node's
 * interaction source is launched as a separate coroutine while the node's field changes at once,
 * so neither variant suspends.
 */
package app.compose;

import app.text.support.ResultChecks;

import app.ui.scroll.EmitTask;

import continuation.Resumable;

import coroutines.Launcher;
import coroutines.Scope;

import functions.ComposableContent;

import interaction.EndInteraction;
import interaction.InteractionSource;
import interaction.StartInteraction;

import intrinsics.SuspensionState;

import lang.Unit;

import suspending.SuspendingLambda;

public final class SuspendEffectCollector extends SuspendingLambda implements ComposableContent {
    public final int variant;
    public final FocusableInteractionNode owner;

    public SuspendEffectCollector(FocusableInteractionNode ancestor, Resumable continuation, int callingFnIdx) {
        // Arity 2: the lambda takes a scope and a continuation.
        super(2, continuation);
        this.variant = callingFnIdx;
        this.owner = ancestor;
    }

    /**
     * Copies keep the owner, and any variant other than 0 is rebuilt as 1.
     */
    @Override
    public final Resumable create(Object obj, Resumable continuation) {
        switch (this.variant) {
            case 0:
                return new SuspendEffectCollector(this.owner, continuation, 0);
            default:
                return new SuspendEffectCollector(this.owner, continuation, 1);
        }
    }

    /**
     * Each call runs a fresh copy, so one instance can be invoked repeatedly.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return ((SuspendEffectCollector) create((Scope) obj,
                        (Resumable) obj2))
                        .invokeSuspend(Unit.INSTANCE);
            default:
                return ((SuspendEffectCollector) create((Scope) obj,
                        (Resumable) obj2))
                        .invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        FocusableInteractionNode node = this.owner;
        switch (i) {
            case 0:
                {
                    SuspensionState suspended = SuspensionState.COROUTINE_SUSPENDED;
                    // A failure result passed in is thrown here, before any state changes.
                    ResultChecks.rethrowFailure(obj);
                    // Starting is skipped while an interaction is already active, so repeated
                    // calls emit only one start.
                    if (node.activeInteraction == null) {
                        StartInteraction interaction = new StartInteraction();
                        InteractionSource source = node.interactionSource;
                        if (source != null) {
                            Launcher.launch(node.getCoroutineScope(), null,
                                    new EmitTask(source, interaction, null, 26), 3);
                        }
                        // The interaction is recorded even when there is no source, so a later end
                        // still clears it.
                        node.activeInteraction = interaction;
                    }
                    return unit;
                }
            default:
                {
                    SuspensionState suspended = SuspensionState.COROUTINE_SUSPENDED;
                    ResultChecks.rethrowFailure(obj);
                    StartInteraction interaction = node.activeInteraction;
                    // With nothing active, ending does nothing.
                    if (interaction != null) {
                        // The end wraps the exact start it closes, so listeners can match the
                        // pair.
                        EndInteraction end = new EndInteraction(interaction);
                        InteractionSource source = node.interactionSource;
                        if (source != null) {
                            Launcher.launch(node.getCoroutineScope(), null,
                                    new EmitTask(source, end, null, 27), 3);
                        }
                        node.activeInteraction = null;
                    }
                    return unit;
                }
        }
    }
}
