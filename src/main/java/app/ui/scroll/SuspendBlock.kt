/*
 * Bundles many unrelated suspend actions into one function object that Compose UI code can pass
 * wherever a suspend lambda taking one argument is expected. Each instance holds up to three
 * untyped captured values and an integer case; invoke casts the captured values and the call
 * argument to the types that case expects and then runs that branch. The branches cover
 * bring-into-view request queuing, pointer and drag gesture detection, flow-to-state collection,
 * indication animations, seekable transitions, text input sessions and loading the home screen
 * lists. Some branches build new SuspendBlock instances of other cases, so cases 18→17 and 22→21
 * work as pairs.
 */
package app.ui.scroll

import androidx.compose.foundation.lazy.layout.l0_2
import androidx.compose.foundation.lazy.layout.p1_2
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.slidingpanelayout.widget.c_2
import collect.StateSettingCollector
import com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel
import completion.CompletionMarker
import drag.DragController
import drag.DragEndCallback
import drag.DragStartCallback
import features.home.HomeUiState
import features.home.HomeViewModel
import features.home.ProductListType
import gesturedetect.GestureDetectBlock
import gesturekit.Gestures
import gestures.BringIntoViewRequest
import gestures.GestureEvents
import gestures.GestureHandlerState
import gestures.GestureRunner
import gestures.GestureScope
import gestures.GestureState
import gestures.PressHandler
import gestures.TapScope
import geometry.Bounds
import geometry.Point
import indication.IndicationAnimation
import indication.IndicationNode
import indication.IndicationState
import input.InputScopeBlock
import input.InputState
import interaction.InteractionEvent
import interaction.InteractionFlowSource
import interaction.InteractionKey
import interaction.InteractionSinkImpl
import jh.d_2
import jh.l_2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeAsFlow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import material.AnchoredDragScope
import material.DragAnchorState
import material.DragEventReceiver
import material.DraggableAnchors
import material.ScopeCancelledException
import material.SnapshotReader
import navigation.NavEntry
import node.NodeCoordinates
import node.Nodes
import platform.IndexedCallback
import platform.TextInputHost
import platform.TextInputInterceptor
import platform.TextInputService
import platform.TextInputSession
import pointer.PointerHandler
import pointer.PointerState
import pointerinput.PointerChange
import pointerinput.PointerScope
import pointerinput.PointerScopeImpl
import progress.ProgressHolder
import scrollgestures.ScrollGestureBlock
import scrolling.ScrollTarget
import stateflow.StateReader
import transition.SeekableTransition
import transition.TransitionCallbacks
import transition.TransitionHost
import transition.TransitionObservers
import transition.TransitionState

/**
 * The slots first, second and third carry no fixed types; caseId alone decides how invoke casts
 * them, so building an instance whose slot contents do not match what its case expects fails only
 * later, with a ClassCastException when invoke runs.
 */
@OptIn(InternalCoroutinesApi::class)
class SuspendBlock(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val caseId: Int,
) : suspend (Any?) -> Any? {

    /**
     * Creates the bring-into-view action (case 0), with the node, its coordinates and the function
     * that supplies the rectangle to reveal.
     */
    constructor(node: BringIntoViewNode, coordinates: NodeCoordinates, rectSource: () -> Any?) :
        this(node, coordinates, rectSource, 0)

    /**
     * Leaves first null, so use it only for cases that read just second, third and the call
     * argument.
     */
    constructor(second: Any?, third: Any?, caseId: Int) : this(null, second, third, caseId)

    constructor(third: Any?, caseId: Int) : this(null, null, third, caseId)

    /**
     * Fixes the case at 25, with the handler state in second and the events block in third; first
     * stays null.
     */
    constructor(handlerState: GestureHandlerState, block: suspend (GestureEvents) -> Any?) :
        this(null, handlerState, block, 25)

    /**
     * Fixes the case at 26, which passes the tap position to the given block as a Point.
     */
    constructor(block: suspend (TapScope, Point) -> Any?, scope: TapScope, change: PointerChange) :
        this(block, scope, change, 26)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(arg: Any?): Any? {
        return when (caseId) {
            0 -> {
                // Case 0 only suspends when a rectangle exists and the responder reports it as not
                // fully visible in the current viewport; otherwise it returns at once.
                val node = first as BringIntoViewNode
                val responder = node.responder
                val rectProvider = ChildRectProvider(node, second as NodeCoordinates, third as () -> Any?)
                val rect = rectProvider.invoke() as Bounds?
                if (rect != null && !responder.isFullyVisible(responder.viewportSize, rect)) {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val request = BringIntoViewRequest(rectProvider, continuation)
                        val queue = responder.requestQueue
                        val requests = queue.requests
                        // The rectangle is read again inside the suspension, and a null result
                        // resumes immediately without queuing anything.
                        val currentRect = rectProvider.invoke() as Bounds?
                        if (currentRect == null) {
                            continuation.resume(Unit)
                        } else {
                            // This cancellation handler is registered before the request is
                            // inserted, so a cancelled caller is handed to the queue's callback
                            // together with its request.
                            continuation.invokeOnCancellation(IndexedCallback(10, queue, request))
                            // Queue the request right after the newest one whose rect contains it;
                            // requests that don't overlap with it get cancelled.
                            run insert@{
                                // Scans from the newest request to the oldest. For example, with
                                // the new rect (0,0,100,100): an existing (0,0,200,200) gives an
                                // intersection equal to the new rect, so the new request goes
                                // right after it; an existing (10,10,50,50) gives an intersection
                                // equal to the existing rect, so the scan just moves on; an
                                // existing (50,50,150,150) gives (50,50,100,100), which matches
                                // neither, so that request and every newer one are cancelled.
                                for (index in requests.size - 1 downTo 0) {
                                    val existing = (requests.content[index] as BringIntoViewRequest).rectProvider.invoke() as Bounds?
                                    if (existing != null) {
                                        val intersection = currentRect.intersect(existing)
                                        if (intersection == currentRect) {
                                            requests.add(index + 1, request)
                                            return@insert
                                        }
                                        if (intersection != existing) {
                                            val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                            for (pending in requests.size - 1 downTo index) {
                                                (requests.content[pending] as BringIntoViewRequest).continuation.cancel(cause)
                                            }
                                        }
                                    }
                                }
                                // Reached only when no queued rectangle contains the new one, so
                                // the request becomes the oldest entry.
                                requests.add(0, request)
                            }
                            // Starts the animation only when none is running; a running animation
                            // is left to pick up the queued request itself.
                            if (!responder.isAnimating) {
                                responder.startAnimation()
                            }
                        }
                    }
                }
                Unit
            }
            1 -> {
                val pointerScope = arg as PointerScope
                // coroutineScope suspends until every child launched by the input block has
                // finished.
                coroutineScope(InputScopeBlock(pointerScope, second as InputState, third as PointerState, null))
                Unit
            }
            2 -> {
                // The ref starts false and must become true while the block runs; if the block
                // returns without collecting the progress flow, check throws
                // IllegalStateException.
                val collected = Ref.BooleanRef()
                val block = second as suspend (Flow<Any?>) -> Any?
                val channel = (third as ProgressHolder).channel as Channel<Any?>
                block.invoke(l_2(channel.consumeAsFlow(), CompletionMarker(collected, null)))
                check(collected.element) { "You must collect the progress flow" }
                Unit
            }
            3 -> {
                val scope = third as ProduceStateScope<Any?>
                val flow = second as Flow<Any?>
                val context = first as CoroutineContext
                // With an empty context the flow is collected directly in the caller's context;
                // any other context switches to it with withContext before collecting into the
                // produce-state scope.
                if (context == EmptyCoroutineContext) {
                    flow.collect(StateSettingCollector(scope, 0))
                } else {
                    withContext(context, FlowToStateBlock(flow, scope, null, 5))
                }
                Unit
            }
            4 -> {
                val controller = first as DragController
                val pointerScope = second as PointerScope
                val handler = third as DragHandler
                // Both drag callbacks share the same controller and handler, so the start and end
                // of a drag act on the same state.
                val onStart = DragStartCallback(controller, handler)
                val onEnd = DragEndCallback(controller, handler)
                // The view configuration comes from the owner of the pointer scope, so the
                // argument must be a PointerScopeImpl or this cast throws.
                val viewConfig = Nodes.owner(pointerScope as PointerScopeImpl).viewConfiguration
                Gestures.awaitEach(pointerScope, GestureDetectBlock(p1_2(viewConfig), onStart, onEnd, null, 4))
                Unit
            }
            5 -> {
                val pointerScope = arg as PointerScope
                val viewConfig = Nodes.owner(pointerScope as PointerScopeImpl).viewConfiguration
                val detectBlock = GestureDetectBlock(second as PointerHandler, p1_2(viewConfig), third as InputState, null, 3)
                Gestures.awaitEach(pointerScope, detectBlock)
                Unit
            }
            6 -> {
                val scope = arg as CoroutineScope
                val flow = snapshotFlow(l0_2(second as State<*>, 3))
                // Each value that the snapshot flow emits is handed to the collector together with
                // the transition host and the scope in arg.
                flow.collect(c_2(2, third as TransitionHost, scope))
                Unit
            }
            7 -> {
                val scope = arg as CoroutineScope
                (second as FlowCollector<Any?>).emitAll((third as ChannelFlow<Any?>).produceImpl(scope))
                Unit
            }
            8 -> {
                val key = third as InteractionKey
                val animations = (second as IndicationState).animations
                // finally removes the key from the animation map even when the animation throws or
                // is cancelled, so no stale entry stays behind.
                try {
                    (first as IndicationAnimation).animate()
                } finally {
                    animations.remove(key)
                }
                Unit
            }
            9 -> {
                val scope = arg as CoroutineScope
                val interactions = (second as InteractionFlowSource).interactions
                interactions.collect(c_2(6, third as IndicationNode, scope))
                Unit
            }
            // The scope is cancelled only after the block returns normally; if the block throws,
            // the cancellation never runs.
            10 -> {
                (first as suspend (Any?) -> Any?).invoke(second)
                (third as CoroutineScope).cancel(ScopeCancelledException())
                Unit
            }
            11 -> {
                val scope = arg as CoroutineScope
                // A new holder is created on each invoke and passed to the collector with the
                // scope and the action.
                val previous = Ref.ObjectRef<Any?>()
                val flow = snapshotFlow(second as () -> Any?)
                flow.collect(d_2(previous, scope, third as suspend (Any?) -> Any?))
                Unit
            }
            12 -> {
                // Case 12 gets only the anchors as its argument, while case 13 gets a Pair of
                // anchors and target value and also passes the target on to its block.
                val anchors = arg as DraggableAnchors
                val block = second as suspend (AnchoredDragScope, DraggableAnchors) -> Any?
                block.invoke((third as DragAnchorState).dragScope, anchors)
                Unit
            }
            13 -> {
                val pair = arg as Pair<*, *>
                val anchors = pair.first as DraggableAnchors
                val target = pair.second
                val block = second as suspend (AnchoredDragScope, DraggableAnchors, Any?) -> Any?
                block.invoke((third as DragAnchorState).dragScope, anchors, target)
                Unit
            }
            14 -> {
                val entries = second as State<*>
                // Uses the second-to-last entry of the back stack, so the list must hold at least
                // two entries; with fewer the index is negative and the lookup throws
                // IndexOutOfBoundsException.
                val entry = (entries.value as List<*>)[(entries.value as List<*>).size - 2] as NavEntry
                val transitionState = first as TransitionState
                // Reads the fraction once and seeks to that fraction toward the earlier entry.
                val fraction = (third as MutableFloatState).floatValue
                transitionState.seek(fraction, entry)
                Unit
            }
            15 -> {
                val transition = second as SeekableTransition
                val scope = arg as ProduceStateScope<Any?>
                // Emits again whenever the state read from the transition changes, and each value
                // is collected into the produce-state scope along with the transition and the
                // State in third.
                val flow = snapshotFlow(StateReader(transition, 0))
                flow.collect(d_2(scope, transition, third as State<*>, 5))
                Unit
            }
            16 -> {
                val transitionState = third as TransitionState
                (TransitionObservers.observer.value as SnapshotStateObserver)
                    .observeReads(transitionState, TransitionCallbacks.onStateChanged, transitionState.readBlock)
                val mutex = transitionState.mutex
                mutex.lock()
                try {
                    // computeValue is called twice, once for currentValue and once for the value
                    // that resumes the waiter, and both calls happen while the mutex is held.
                    transitionState.currentValue = transitionState.computeValue()
                    val pending = transitionState.pendingContinuation
                    // The waiting continuation is resumed at most once and then cleared, so a
                    // later run finds it null and resumes nothing.
                    pending?.resume(transitionState.computeValue())
                    transitionState.pendingContinuation = null
                } finally {
                    // Unlocks in finally, so a throwing computeValue or resume cannot leave the
                    // mutex held.
                    mutex.unlock()
                }
                Unit
            }
            17 -> {
                // The collected values are always null; nothing can be done with them.
                if (arg != null) {
                    throw ClassCastException()
                }
                throw NullPointerException()
            }
            18 -> {
                val interceptor = first as TextInputInterceptor
                val flow = snapshotFlow(SnapshotReader(interceptor, 10))
                val action = SuspendBlock(second as TextInputService, third as TextInputHost, 17)
                // collectLatest cancels the action still running for the previous value whenever
                // the interceptor flow emits a new one.
                flow.collectLatest { value -> action.invoke(value) }
                throw IllegalStateException("Interceptors flow should never terminate.")
            }
            19 -> {
                val host = arg as TextInputHost
                // Each session gets its own reference, which starts out null.
                val reference = AtomicReference<Any?>(null)
                val session = TextInputSession(host, reference, third as TextInputInterceptor)
                (second as suspend (TextInputSession) -> Nothing).invoke(session)
            }
            20 -> {
                (first as InteractionSinkImpl).emit(second as InteractionEvent)
                (third as DisposableHandle?)?.dispose()
                Unit
            }
            21 -> {
                val isPressed = (second as GestureState).isPressed
                val gestureScope = arg as GestureScope
                // isPressed stays true for as long as the press block runs and is reset in
                // finally, so it also drops to false on exceptions or cancellation.
                isPressed.value = true
                try {
                    (third as suspend (GestureScope) -> Any?).invoke(gestureScope)
                } finally {
                    isPressed.value = false
                }
                Unit
            }
            22 -> {
                val gestureState = first as GestureState
                val scrollLogic = gestureState.scrollLogic
                val config = gestureState.config
                // Wraps the press block in a case 21 action, which turns the press block's run
                // time into the gesture state's pressed flag.
                val pressBlock = SuspendBlock(gestureState, third as suspend (GestureScope) -> Any?, 21)
                coroutineScope(ScrollGestureBlock(second as ScrollTarget, scrollLogic, pressBlock, config, null))
                Unit
            }
            23 -> {
                val receiver = arg as DragEventReceiver
                (second as GestureRunner).invoke(IndexedCallback(12, receiver, third as PressHandler))
                Unit
            }
            24 -> {
                val events = arg as GestureEvents
                (second as GestureRunner).invoke(IndexedCallback(13, events, third as GestureHandlerState))
                Unit
            }
            25 -> {
                val gestureScope = arg as GestureScope
                val handlerState = second as GestureHandlerState
                // The scope is stored before the events block runs, so code that reads
                // handlerState.scope during the block sees this gesture's scope.
                handlerState.scope = gestureScope
                (third as suspend (GestureEvents) -> Any?).invoke(handlerState.events)
                Unit
            }
            26 -> {
                val block = first as suspend (TapScope, Point) -> Any?
                block.invoke(second as TapScope, Point((third as PointerChange).position))
                Unit
            }
            27 -> {
                val events = (first as AppGlobalEventsViewModel).events
                // Each app-wide event is collected together with both mutable states.
                events.collect(c_2(8, second as MutableState<*>, third as MutableState<*>))
            }
            else -> {
                // Every caseId outside 0–27 lands here and loads the three product lists one after
                // another.
                val viewModel = third as HomeViewModel
                val loader = viewModel.loader
                val topList = loader.load(ProductListType.Toplist)
                val topArticles = loader.load(ProductListType.Toparticles)
                val recent = loader.load(ProductListType.Kuerzlich)
                // The state is assigned only once, after all three loads have returned, so
                // observers never see a partly filled HomeUiState.
                viewModel.state.value = HomeUiState(topList, topArticles, recent)
                Unit
            }
        }
    }
}
