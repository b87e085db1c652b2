/*
 * Runs several suspend bodies from one callable class, and invoke picks the body by kind. Each
 * constructor fills the slots first, second, value, third and fourth and fixes kind. invoke then
 * casts those slots, and the receiver, to the types that body needs. The bodies stream window
 * layout changes, run text input sessions, bring a caret into view, handle taps and presses,
 * collect flows while a lifecycle is active, drive predictive back, seek transitions, run image
 * interceptor chains and animate scrolling.
 */
package androidx.window.layout

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.foundation.lazy.layout.l0_2
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.n0_2
import animation.FloatVector
import animation.SeekAnimation
import animation.SeekableState
import animation.TransitionController
import collectors.BackProgressCollector
import executors.CallbackExecutor
import foundation.LayoutResultHolder
import foundation.PressHandler
import foundation.ScrollDeltaHandler
import foundation.TapHandler
import foundation.TextFieldEditorState
import foundation.WriteableCollector
import foundation.computeDefaultTextSize
import foundation.endInputSession
import geometry.Bounds
import gestureloop.awaitEachGesture
import gestures.ContentNode
import gestures.PressScope
import gestures.ScrollAnimationState
import gestures.ScrollSettings
import gestures.ScrollingScope
import gestures.TapPressGesture
import gestures.detectTaps
import ime.InputMethodManagerWrapper
import ime.InputSessionHolder
import ime.PlatformInputSession
import ime.SessionRequest
import ime.SessionRequestAdapter
import imaging.InterceptorChain
import input.EditBuffer
import input.FieldValue
import input.InputService
import input.OffsetTranslator
import interaction.InteractionEmitter
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import loader.ImageLoaderImpl
import loader.LoadEventListener
import navigator.TransitionNavigator
import navstate.BackStackEntry
import options.InputOptions
import platform.TextInputHost
import pointer.PointerScope
import request.ImageRequest
import size.TargetSize
import support.AnimationUpdate
import support.BringIntoViewTarget
import support.CollectIntoState
import support.SessionWatcher
import textlayout.rangeMax

// Coroutine bodies of several call sites; [kind] selects which one runs.
class b0_2(
    var first: Any?,
    var second: Any?,
    var value: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Kind 0: the tracker goes into third and the activity into fourth, and the other slots stay
     * null.
     */
    constructor(tracker: WindowInfoTrackerImpl, activity: Activity) : this(null, null, null, tracker, activity, 0)

    /**
     * Kind 10 has no when branch of its own, so invoke falls to the else branch, which runs the
     * gesture loop.
     */
    constructor(
        pointerScope: PointerScope,
        onPress: suspend (Any?, Any?) -> Any?,
        onTap: (Any?) -> Any?,
        pressScope: PressScope,
    ) : this(pointerScope, onPress, null, onTap, pressScope, 10)

    /**
     * Fills every slot except value, which stays null.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) :
        this(first, second, null, third, fourth, kind)

    /**
     * Kind 7: the target state goes into value, so the body can compare it with the seekable
     * state's current and locked targets.
     */
    constructor(seekable: SeekableState, target: Any?, controller: TransitionController) :
        this(null, null, target, seekable, controller, 7)

    /**
     * The receiver is the lambda's argument. Each branch casts it to a flow collector, pointer
     * scope, produce-state scope, coroutine scope, flow or scrolling scope, and kinds 1, 2, 7 and
     * 8 ignore it.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (this.kind) {
            0 -> {
                val collector = receiver as FlowCollector<WindowLayoutInfo>
                val windowBackend = (this.third as WindowInfoTrackerImpl).windowBackend
                // At most ten layout infos wait in the buffer. If the collector falls behind, the
                // oldest is dropped so later updates still arrive; an eleventh unread update
                // evicts the first one.
                val channel = Channel<WindowLayoutInfo>(10, BufferOverflow.DROP_OLDEST)
                val listener = a0_2(channel, 0)
                // The listener feeds the channel, so it must be registered before the loop below
                // starts draining it.
                windowBackend.registerLayoutChangeCallback(this.fourth as Activity, CallbackExecutor(1), listener)
                try {
                    // Suspends until the channel closes or the collecting coroutine is cancelled,
                    // and re-emits each info in arrival order.
                    for (info in channel) {
                        collector.emit(info)
                    }
                } finally {
                    // Being in finally, the callback is removed even when collection is cancelled
                    // or emit throws.
                    windowBackend.unregisterLayoutChangeCallback(listener)
                }
                return Unit
            }
            1 -> {
                val state = this.first as TextFieldEditorState
                try {
                    // Each change of the observed state becomes a new emission and is handed to
                    // the collector together with the input service, options and edit buffer.
                    snapshotFlow(l0_2(this.second as State<*>, 1)).collect(
                        WriteableCollector(
                            state,
                            this.value as InputService,
                            this.third as InputOptions,
                            this.fourth as EditBuffer,
                            0,
                        )
                    )
                } finally {
                    // In finally, so the input session ends whether collection finishes, fails or
                    // is cancelled.
                    endInputSession(state)
                }
                return Unit
            }
            2 -> {
                val requester = this.first as BringIntoViewTarget
                val fieldValue = this.second as FieldValue
                val delegate = (this.value as TextFieldEditorState).textDelegate
                val layoutResult = (this.third as LayoutResultHolder).layoutResult
                val offsetMap = this.fourth as OffsetTranslator
                // The end of the selection is mapped into transformed text so it can index the
                // layout result.
                val offset = offsetMap.toTransformed(rangeMax(fieldValue.selection))
                // An offset inside the text uses its own box, and a nonzero offset at or past the
                // end uses the box of the character before it. For text "abc" and offset 3, that
                // is boundingBox(2). Offset 0 reaches the last case only when the text is empty.
                val bounds = if (offset < layoutResult.layoutInput.text.text.length) {
                    layoutResult.boundingBox(offset)
                } else if (offset != 0) {
                    layoutResult.boundingBox(offset - 1)
                } else {
                    // Fall back to the height of a default line of text.
                    val size = computeDefaultTextSize(delegate.style, delegate.density, delegate.fontResolver)
                    // The lower 32 bits of the packed size give the height, so the target is a
                    // strip 1.0 wide at the origin, as tall as one default line.
                    Bounds(0.0f, 0.0f, 1.0f, (size and 0xffffffffL).toInt().toFloat())
                }
                requester.bringIntoView(bounds)
                return Unit
            }
            3 -> {
                val pointerScope = receiver as PointerScope
                // Presses go through a handler built from the scope, the mutable state and the
                // emitter, and taps go through one built from the State in fourth.
                detectTaps(
                    pointerScope,
                    PressHandler(
                        this.first as CoroutineScope,
                        this.second as MutableState<*>,
                        this.third as InteractionEmitter,
                        null,
                    ),
                    TapHandler(this.fourth as State<*>, 0),
                )
                return Unit
            }
            4 -> {
                val producer = receiver as ProduceStateScope<*>
                val lifecycle = this.first as Lifecycle
                val minState = this.second as Lifecycle.State
                val block = CollectIntoState(this.third as CoroutineContext, this.fourth as Flow<*>, producer, null, 3)
                // This check runs before the destroyed check, so an INITIALIZED minimum state
                // fails even for a destroyed lifecycle.
                if (minState == Lifecycle.State.INITIALIZED) {
                    throw IllegalArgumentException("repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state.")
                }
                // A destroyed lifecycle cannot reach minState again, so the body returns at once
                // without starting the block.
                if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    // coroutineScope suspends until the work built from lifecycle, minState and
                    // the collecting block finishes, so this branch returns only after that.
                    coroutineScope(n0_2(lifecycle, minState, block, null))
                }
                return Unit
            }
            5 -> {
                val holder = this.third as InputSessionHolder
                val host = this.first as TextInputHost
                val scope = receiver as CoroutineScope
                val view = host.view
                val methodManager = InputMethodManagerWrapper(view)
                val session = PlatformInputSession(
                    host.view,
                    SessionRequestAdapter(this.fourth as SessionRequest),
                    methodManager,
                )
                // The watcher is launched in the receiver scope before the session starts, so it
                // runs beside the session and is cancelled with that scope.
                scope.launch(block = SessionWatcher(holder, methodManager, null, 6))
                (this.second as ((Any?) -> Any?)?)?.invoke(session)
                // Published before startSession, so code reading the holder finds the active
                // session while it runs.
                holder.session = session
                // startSession never returns normally; the holder is cleared once it ends.
                try {
                    host.startSession(session)
                } catch (e: Throwable) {
                    // Clears the holder on any exit by throwing, cancellation included, and
                    // rethrows so the caller still sees the failure.
                    holder.session = null
                    throw e
                }
            }
            6 -> {
                val progress = this.third as MutableFloatState
                val inPredictiveBack = this.fourth as MutableState<Boolean>
                val navigator = this.first as TransitionNavigator
                val backStack = this.second as State<List<BackStackEntry>>
                val events = receiver as Flow<Any?>
                val entry: BackStackEntry?
                if (backStack.value.size > 1) {
                    progress.floatValue = 0.0f
                    entry = backStack.value.lastOrNull()
                    navigator.prepareForTransition(entry!!)
                    // The top entry and the one beneath it are both prepared; with two entries
                    // these are indices 1 and 0.
                    navigator.prepareForTransition(backStack.value[backStack.value.size - 2])
                } else {
                    entry = null
                }
                try {
                    // The collector updates progress and the in-progress flag while events arrive,
                    // and normal completion of the event flow leads to the pop below.
                    events.collect(BackProgressCollector(backStack, inPredictiveBack, progress, 4))
                    // The size is read again after collection, since the back stack is a State
                    // that can change meanwhile.
                    if (backStack.value.size > 1) {
                        inPredictiveBack.value = false
                        navigator.popBackStack(entry!!, false)
                    }
                } catch (e: CancellationException) {
                    if (backStack.value.size > 1) {
                        inPredictiveBack.value = false
                    }
                }
                return Unit
            }
            7 -> {
                val controller = this.fourth as TransitionController
                val target = this.value
                val seekable = this.third as SeekableState
                val previous = seekable.targetState.value
                // A new target restarts the transition from the old target. Fraction and play time
                // go back to zero, and the old target becomes the current state.
                if (target != previous) {
                    SeekableState.stopAnimations(seekable)
                    seekable.updateFraction(0.0f)
                    controller.updateTarget(target)
                    controller.setPlayTimeNanos(0L)
                    seekable.updateCurrentState(previous)
                    seekable.targetState.value = target
                }
                // The locked target is read under the mutex, so it is not seen while another
                // holder of the lock is changing it.
                val lockedTarget = seekable.mutex.withLock { seekable.lockedTargetState }
                if (target != lockedTarget) {
                    // When no frame time has been recorded yet (Long.MIN_VALUE), the first frame
                    // is awaited through withFrameNanos with the frame callback; later frames use
                    // awaitFrame.
                    if (seekable.lastFrameTimeNanos == Long.MIN_VALUE) {
                        withFrameNanos(seekable.frameCallback)
                    } else {
                        seekable.awaitFrame()
                    }
                    SeekableState.awaitTargetComposed(seekable)
                }
                val fraction = seekable.fraction
                // If waiting left the current state equal to the target, there is nothing to
                // animate and the fraction stays as it is.
                if (seekable.currentState.value == target) {
                    return Unit
                }
                // At a fraction of 1 or more no new seek animation is set up.
                if (fraction.floatValue < 1.0f) {
                    var animation = seekable.seekAnimation
                    // An existing animation without a spec is kept as it is. A missing one, or one
                    // driven by a spec, is reset to a linear run from the current fraction.
                    if (animation == null || animation.spec != null) {
                        val spec = animation?.spec
                        var velocity: FloatVector = SeekableState.defaultVelocity
                        if (animation != null && spec != null) {
                            // With a spec, the new run takes the spec's velocity at the current
                            // progress, so its speed carries over.
                            velocity = spec.velocityAt(
                                animation.progressNanos,
                                animation.value,
                                SeekableState.targetVector,
                                animation.velocity ?: velocity,
                            ) as FloatVector
                        } else if (animation != null && animation.progressNanos != 0L) {
                            // Without a spec, keep the speed that covers the whole duration.
                            val duration = animation.durationNanos
                            // A duration of Long.MIN_VALUE is replaced by the total duration. For
                            // example, 500,000,000 ns gives 0.5 s and a velocity of 2.0 fractions
                            // per second.
                            val seconds = (if (duration == Long.MIN_VALUE) seekable.totalDurationNanos else duration) / 1E9f
                            // A zero or negative length keeps the default velocity instead of
                            // dividing by it.
                            if (!(seconds <= 0.0f)) {
                                velocity = FloatVector(1.0f / seconds)
                            }
                        }
                        if (animation == null) {
                            animation = SeekAnimation()
                        }
                        val value = animation.value
                        animation.spec = null
                        animation.complete = false
                        animation.startFraction = fraction.floatValue
                        value.update(fraction.floatValue, 0)
                        val duration = seekable.totalDurationNanos
                        animation.durationNanos = duration
                        animation.progressNanos = 0L
                        animation.velocity = velocity
                        // Only the remaining part of the run is timed: fraction 0.25 with a
                        // 400,000,000 ns total leaves 300,000,000 ns.
                        animation.remainingNanos = ((1.0 - fraction.floatValue) * duration).roundToLong()
                        seekable.seekAnimation = animation
                    }
                }
                // After the run, the target becomes the current state and the body waits for the
                // transition to settle. The fraction is then reset so the next seek starts from
                // zero.
                SeekableState.runSeekAnimation(seekable)
                seekable.updateCurrentState(target)
                SeekableState.awaitSettled(seekable)
                seekable.updateFraction(0.0f)
                return Unit
            }
            8 -> {
                val request = this.first as ImageRequest
                // The request is passed in two positions, and the last flag is true only when
                // fourth holds a bitmap.
                val chain = InterceptorChain(
                    request,
                    (this.second as ImageLoaderImpl).interceptors,
                    0,
                    request,
                    this.value as TargetSize,
                    this.third as LoadEventListener,
                    (this.fourth as Bitmap?) != null,
                )
                // Unlike the branches that return Unit, this one returns whatever the chain
                // produces.
                return chain.proceed(request)
            }
            9 -> {
                val settings = this.third as ScrollSettings
                val node = this.second as ContentNode
                val animation = this.first as ScrollAnimationState
                val scrollScope = receiver as ScrollingScope
                // The target is computed from the node and settings before animating starts.
                animation.target = ContentNode.viewportDelta(node, settings)
                // Scroll deltas go through a handler tied to the scrolling scope and the job in
                // fourth. Updates go through a second callback that holds the node, the animation
                // and the settings.
                animation.animate(
                    ScrollDeltaHandler(node, this.fourth as Job, scrollScope, 21),
                    AnimationUpdate(node, animation, settings, 7),
                )
                return Unit
            }
            else -> {
                val scope = receiver as CoroutineScope
                val pointerScope = this.first as PointerScope
                // Each gesture in the pointer scope is handled by a TapPressGesture built from the
                // receiver scope, the press callback, the tap callback and the press scope.
                awaitEachGesture(
                    pointerScope,
                    TapPressGesture(
                        scope,
                        this.second as suspend (Any?, Any?) -> Any?,
                        this.third as (Any?) -> Any?,
                        this.fourth as PressScope,
                        null,
                    ),
                )
                return Unit
            }
        }
    }
}
