/*
 * Modifier node that forwards an interaction to an InteractionSource. While attached it launches
 * the emission in the node's coroutine scope; when detached it emits directly through tryEmit
 * without suspending.
 */
package app.compose;

import app.ui.scroll.SuspendBlock;

import coroutines.Launcher;
import coroutines.Registration;
import coroutines.Task;
import coroutines.TaskKeys;

import interaction.ActiveInteraction;
import interaction.Interaction;
import interaction.InteractionSource;
import interaction.InteractionSourceImpl;

import modifier.ModifierNode;

import platform.CompletionCallback;

import scope.ContextScope;

public final class NodeController extends ModifierNode {

    public InteractionSource source;

    public ActiveInteraction scrollDelegate;

    @Override
    public final boolean getShouldAutoInvalidate() {
        return false;
    }

    public final void dispatchRequest(InteractionSource nestedScrollDispatcher, Interaction availableScroll) {
        if (isAttached) {
            // If the scope has a task, a completion callback holding the source and interaction is
            // registered on it, and that registration is handed to the launched block; with no
            // task it is null.
            Task job = (Task) ((ContextScope) this.getCoroutineScope()).context.get(TaskKeys.TASK);
            Registration scrollDispatchHelper = job != null
                    ? job.onCompletion(new CompletionCallback(8, nestedScrollDispatcher, availableScroll))
                    : null;
            Launcher.launch(this.getCoroutineScope(), null,
                    new SuspendBlock(nestedScrollDispatcher, availableScroll, scrollDispatchHelper, null, 20), 3);
            return;
        }
        ((InteractionSourceImpl) nestedScrollDispatcher).tryEmit(availableScroll);
    }
}
