/*
 * Runs one of twelve suspending tasks from a single coroutine body class, chosen by the kind value
 * fixed at construction. Each constructor stores its inputs in firstArg, secondArg, thirdArg and
 * sometimes scope. create copies those inputs into a fresh instance for each launch, putting the
 * launch receiver in scope or firstArg, and invoke then starts that copy through invokeSuspend.
 * invokeSuspend branches on kind and then on label, the resume point. Before each suspending call
 * a branch saves what it still needs into scope or firstArg and advances label, so a later resume
 * can restore those locals and continue; the meaning of each field therefore depends on both kind
 * and label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package androidx.lifecycle

import android.graphics.Rect
import android.view.ScrollCaptureSession
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MonotonicFrameClockKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import com.selvaria.apotheke.features.home.ui.HomeUiLambda
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.ui.overlay.pf_2
import p1.q1_2
import p3.m2_2
import p3.t1_2
import u1.b2_2
import u1.e2_2

/**
 * Merged suspend lambda: [kind] selects the body that [invokeSuspend] runs,
 * [label] is the resume point within that body.
 */
class n0_2 : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Resume point inside the current body: 0 means not yet started, and any value a branch does
     * not handle makes invokeSuspend throw IllegalStateException.
     */
    @JvmField
    var label = 0

    /**
     * Selects the body in both create and invokeSuspend; create passes it on unchanged, except
     * that its else case always builds kind 11.
     */
    @JvmField
    val kind: Int

    /**
     * Its type depends on kind: for kind 0 it holds the block, for kind 1 the lifecycle and for
     * kind 8 the MutableState.
     */
    @JvmField
    val secondArg: Any?

    @JvmField
    val thirdArg: Any?

    @JvmField
    var firstArg: Any? = null

    /**
     * Holds the launch receiver for most kinds, or a fourth input for kinds 3, 5, 7 and 11. While
     * suspended it is reused to carry a local across the resume, such as the lock in kind 0, the
     * alpha holder in kind 8 or the session in kind 9.
     */
    @JvmField
    var scope: Any? = null

    /**
     * firstArg stays null here until create stores the launch receiver in it, because this body
     * reads its CoroutineScope from firstArg rather than scope.
     */
    constructor(state: MutableState<*>, node: p1.h0_2, completion: Continuation<Any?>?) : super(2, completion) {
        kind = 8
        secondArg = state
        thirdArg = node
    }

    /**
     * The block goes into firstArg so that scope stays free for the receiver that create assigns.
     */
    constructor(lifecycle: q_2, minState: p_2, block: a2.f_2, completion: Continuation<Any?>?) : super(2, completion) {
        kind = 1
        secondArg = lifecycle
        thirdArg = minState
        firstArg = block
    }

    /**
     * Used for kinds 3, 5, 7 and 11, which carry four inputs; the fourth goes into scope because
     * create does not store a receiver for these kinds.
     */
    constructor(
        scope: Any?,
        first: Any?,
        second: Any?,
        third: Any?,
        completion: Continuation<Any?>?,
        kind: Int,
    ) : super(2, completion) {
        this.kind = kind
        this.scope = scope
        firstArg = first
        secondArg = second
        thirdArg = third
    }

    /**
     * Used for kinds 2, 4, 6 and 10, whose create call then sets scope to the launch receiver;
     * kind 5 also builds a kind 4 instance through this constructor with a null completion.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        completion: Continuation<Any?>?,
        kind: Int,
    ) : super(2, completion) {
        this.kind = kind
        firstArg = first
        secondArg = second
        thirdArg = third
    }

    /**
     * The block is put in secondArg and the lock in thirdArg; invokeSuspend later moves them into
     * firstArg and scope while it is suspended.
     */
    constructor(mutex: oh.d_2, block: a2.f_2, completion: Continuation<Any?>?) : super(2, completion) {
        kind = 0
        thirdArg = mutex
        secondArg = block
    }

    /**
     * Kind 9 constructor: the initializer, the shared AtomicReference and the session body fill
     * the three arg fields, and create later supplies the receiver in scope.
     */
    constructor(
        initializer: Function1<Any?, Any?>,
        holder: AtomicReference<*>,
        session: Function2<Any?, Any?, Any?>,
        completion: Continuation<Any?>?,
    ) : super(2, completion) {
        kind = 9
        firstArg = initializer
        secondArg = holder
        thirdArg = session
    }

    /**
     * Builds a fresh instance of the same kind, so one template can be launched many times without
     * runs sharing label or scratch fields. The receiver value is stored in scope for kinds 1, 2,
     * 4, 6, 9 and 10, in firstArg for kind 8, and dropped for kinds 0, 3, 5, 7 and the else case.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        val created: n0_2 = when (kind) {
            0 -> n0_2(thirdArg as oh.d_2, secondArg as a2.f_2, continuation)
            1 -> n0_2(secondArg as q_2, thirdArg as p_2, firstArg as a2.f_2, continuation).also { it.scope = value }
            2 -> n0_2(firstArg as Function1<Any?, Any?>, secondArg as g2.c_2, thirdArg as g2.x_2, continuation, 2)
                .also { it.scope = value }
            3 -> n0_2(scope as g2.v0_2, firstArg as h2.a0_2, secondArg as i3.v_2, thirdArg as a2.l_2, continuation, 3)
            4 -> n0_2(firstArg as jh.f_2, secondArg as jh.q0_2, thirdArg as Float?, continuation, 4)
                .also { it.scope = value }
            5 -> n0_2(scope as jh.n0_2, firstArg as jh.f_2, secondArg as jh.q0_2, thirdArg as Float?, continuation, 5)
            6 -> n0_2(firstArg as p1.y0_2, secondArg as m6.j, thirdArg as q1_2, continuation, 6)
                .also { it.scope = value }
            7 -> n0_2(scope, firstArg as p1.c_2, secondArg as State<*>, thirdArg as State<*>, continuation, 7)
            8 -> n0_2(secondArg as MutableState<*>, thirdArg as p1.h0_2, continuation).also { it.firstArg = value }
            9 -> n0_2(
                firstArg as Function1<Any?, Any?>,
                secondArg as AtomicReference<*>,
                thirdArg as Function2<Any?, Any?, Any?>,
                continuation,
            ).also { it.scope = value }
            10 -> n0_2(firstArg as u1.j, secondArg as e2_2, thirdArg as u1.e_2, continuation, 10)
                .also { it.scope = value }
            else -> n0_2(
                scope as v3.d_2,
                firstArg as ScrollCaptureSession,
                secondArg as Rect,
                thirdArg as Consumer<*>,
                continuation,
                11,
            )
        }
        return created as Continuation<Unit>
    }

    /**
     * Acts as the two-argument function form: the first argument becomes the receiver passed to
     * create and the second is the caller's continuation. The result is whatever the new copy's
     * first step returns.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? {
        val created = create(receiver, completion as Continuation<*>) as n0_2
        return when (kind) {
            // These bodies never complete normally, so the call always reports suspension.
            2, 8 -> {
                created.invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            else -> created.invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Every branch calls getOrThrow on result first, so a failure delivered on resume is rethrown
     * at the point where the body suspended.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                val mutex: oh.a_2
                val block: a2.f_2
                when (label) {
                    // First run: the lock is saved in scope and the block in firstArg before label
                    // becomes 1, so a resume after c suspends can restore both values.
                    0 -> {
                        result.getOrThrow()
                        val lock = thirdArg as oh.d_2
                        block = secondArg as a2.f_2
                        scope = lock
                        firstArg = block
                        label = 1
                        if (lock.c(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        // When c returns without suspending, execution continues straight to the
                        // block with mutex taken from this local.
                        mutex = lock
                    }
                    1 -> {
                        block = firstArg as a2.f_2
                        mutex = scope as oh.a_2
                        result.getOrThrow()
                    }
                    // Resumed after the block has finished: e(null) runs on both success and
                    // failure, the same as in the non-suspending path further down.
                    2 -> {
                        val locked = scope as oh.a_2
                        try {
                            result.getOrThrow()
                        } catch (e: Throwable) {
                            (locked as oh.d_2).e(null)
                            throw e
                        }
                        (locked as oh.d_2).e(null)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Runs the block while the lock is held and releases it afterwards.
                try {
                    // firstArg is cleared before suspending because the label 2 path reads only
                    // the lock from scope.
                    val scoped = a2.g_2(block, null, 1)
                    scope = mutex
                    firstArg = null
                    label = 2
                    if (gh.a0_2.f(scoped, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } catch (e: Throwable) {
                    (mutex as oh.d_2).e(null)
                    throw e
                }
                (mutex as oh.d_2).e(null)
                return Unit
            }
            1 -> {
                when (label) {
                    // Builds p0_2 from the lifecycle, minimum state, receiver scope and block, and
                    // hands it to gh.a0_2.y together with the dispatcher read from lh.o_2. Label 1
                    // only rethrows a failure and returns Unit.
                    0 -> {
                        result.getOrThrow()
                        val coroutineScope = scope as CoroutineScope
                        gh.g0_2.a
                        val dispatcher = lh.o_2.a.f
                        val lifecycle = secondArg as q_2
                        val minState = thirdArg as p_2
                        val block = firstArg as a2.f_2
                        val body = p0_2(lifecycle, minState, coroutineScope, block, null)
                        label = 1
                        if (gh.a0_2.y(dispatcher, body, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            2 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Passes the receiver, callback and both captured inputs to the body built
                        // below, then awaits it through gh.a0_2.f.
                        val receiver = scope as m2_2
                        val callback = firstArg as Function1<Any?, Any?>
                        val first = secondArg as g2.c_2
                        val second = thirdArg as g2.x_2
                        val body = androidx.window.layout.b0_2(receiver, callback, first, second, null, 5)
                        label = 1
                        if (gh.a0_2.f(body, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reaching this line means the awaited body returned normally, which this kind
                // treats as impossible; that is why invoke reports suspension for kind 2.
                throw KotlinNothingValueException()
            }
            3 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val node = scope as g2.v0_2
                        // node.A is read before suspending. b2_2.d receives the input, an h2.r_2
                        // over that value and state, and a d2.v_2 combining listener, state and a
                        // g2.p0_2 callback over node.
                        val nodeState = node.A
                        val state = firstArg as h2.a0_2
                        val input = secondArg as i3.v_2
                        val listener = thirdArg as a2.l_2
                        val callback = g2.p0_2(node, 3)
                        label = 1
                        val outcome = b2_2.d(
                            input,
                            h2.r_2(nodeState, state, null),
                            d2.v_2(listener, state, callback, 6),
                            this,
                        )
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            4 -> {
                val stateFlow = secondArg as jh.q0_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The ordinal of the value in scope picks the action: 0 collects upstream
                        // into stateFlow, 2 hands the initial value to stateFlow.i, and any other
                        // ordinal, for example 1, returns Unit at once.
                        val ordinal = (scope as jh.i0_2).ordinal
                        if (ordinal != 0) {
                            if (ordinal == 2) {
                                val initialValue = thirdArg as Float?
                                if ((initialValue as Any?) === jh.g0_2.a) {
                                    throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
                                }
                                stateFlow.i(initialValue)
                            }
                        } else {
                            val upstream = firstArg as jh.f_2
                            label = 1
                            if (upstream.b(stateFlow, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            5 -> {
                val upstream = firstArg as jh.f_2
                val stateFlow = secondArg as jh.q0_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Chooses among three cases by identity: jh.j0.a collects upstream
                        // immediately. jh.j0.b waits on the subscription count and then collects.
                        // Any other value turns the subscription counts into a stream of commands,
                        // and each command is handled by a kind 4 instance.
                        val started = scope as jh.n0_2
                        if (started === jh.j0.a) {
                            label = 1
                            if (upstream.b(stateFlow, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            return Unit
                        }
                        if (started !== jh.j0.b) {
                            val subscriptionCount = stateFlow.h()
                            val commandSource = jh.l0_2(started, null)
                            jh.r_2.a
                            val overflow = ih.a_2.SUSPEND
                            val emptyContext = mg.i_2.a
                            val channelFlow = kh.j(commandSource, subscriptionCount, emptyContext, -2, overflow)
                            val mapper = jh.m0_2(2, null)
                            var commands: jh.f_2 = androidx.slidingpanelayout.widget.d_2(channelFlow, mapper, 1)
                            // If commands is not a jh.o0_2, it is wrapped in jh.e_2 with
                            // equivalence. The second test then keeps commands when it is a jh.e_2
                            // whose b is that same equivalence, and wraps it again otherwise.
                            val isDistinct = commands is jh.o0_2
                            val equivalence = jh.i_2.a
                            if (!isDistinct) {
                                commands = jh.e_2(commands, equivalence)
                            }
                            if (commands !is jh.o0_2) {
                                commands = if (commands is jh.e_2 && commands.b === equivalence) {
                                    commands
                                } else {
                                    jh.e_2(commands, equivalence)
                                }
                            }
                            val initialValue = thirdArg as Float?
                            val collector = n0_2(upstream, stateFlow, initialValue, null, 4)
                            label = 4
                            if (jh.g0_2.e(commands, collector, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            return Unit
                        }
                        // Reached only when started is jh.j0.b. After the predicate wait finishes,
                        // either directly or at label 2, execution falls through to the upstream
                        // collection with label 3.
                        val subscriptionCount = stateFlow.h()
                        val predicate = jh.v_2(2, null)
                        label = 2
                        if (jh.g0_2.h(subscriptionCount, predicate, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    2 -> result.getOrThrow()
                    // Labels 1, 3 and 4 each follow a finished collection, so resuming there only
                    // rethrows or returns Unit.
                    3, 4 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                label = 3
                if (upstream.b(stateFlow, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            6 -> {
                val target = secondArg as m6.j
                val animation = firstArg as p1.y0_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val coroutineScope = scope as CoroutineScope
                        // animation.c is compared with target to choose one of two paths. If they
                        // differ, p1.s0_2 is run through p1.o0_2.a when animation.e is present. If
                        // they are equal, a tween is built from the current progress.
                        val current: State<*> = animation.c
                        val progress: FloatState = animation.h
                        if (current.value != target) {
                            label = 1
                            val spec = animation.e
                            // When animation.e is null, the branch returns Unit without suspending
                            // even though label was already set to 1.
                            if (spec != null &&
                                p1.o0_2.a(animation.k, p1.s0_2(spec, animation, target, null), this) === COROUTINE_SUSPENDED
                            ) {
                                return COROUTINE_SUSPENDED
                            }
                            return Unit
                        } else {
                            // The value in l is divided by 1000000. For example 300000000 gives
                            // 300, and a progress of 0.5 then makes the first argument of p1.d_2.o
                            // 0.5 × 300 = 150.
                            val durationMillis = ((thirdArg as q1_2).l.value as Number).toLong() / 1000000
                            val floatValue = progress.floatValue
                            val tween = p1.d_2.o((progress.floatValue * durationMillis).toInt(), 0, null, 6)
                            val onFrame = HomeUiLambda(coroutineScope, animation, target, 4)
                            label = 2
                            // Runs p1.d_2.c from the current progress value toward 0.0f with the
                            // tween, calling HomeUiLambda with the receiver scope, animation and
                            // target.
                            if (p1.d_2.c(floatValue, 0.0f, 0.0f, tween, onFrame, this) !== COROUTINE_SUSPENDED) {
                                return Unit
                            }
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1, 2 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            7 -> {
                val targetValue = scope
                val animatable = firstArg as p1.c_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Nothing runs when the target already equals animatable.e.value;
                        // otherwise p1.c_2.c is called with the spec currently held in specState.
                        if (targetValue == animatable.e.value) {
                            return Unit
                        }
                        val specState = secondArg as State<*>
                        p1.f_2.a
                        val spec = specState.value as p1.i_2
                        label = 1
                        if (p1.c_2.c(animatable, targetValue, spec, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The listener is read from its State only after the call finishes, so a value
                // changed during the suspension is the one used; a null listener is skipped.
                val listenerState = thirdArg as State<*>
                p1.f_2.a
                val listener = listenerState.value as Function1<Any?, Any?>?
                if (listener != null) {
                    listener.invoke(animatable.d())
                }
                return Unit
            }
            8 -> {
                var coroutineScope: CoroutineScope
                val alpha: Ref.FloatRef
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        coroutineScope = firstArg as CoroutineScope
                        // alpha starts at 1.0f and is kept in scope across suspensions, so the
                        // frame block and the loop share one mutable holder.
                        alpha = Ref.FloatRef()
                        alpha.element = 1.0f
                    }
                    1 -> {
                        alpha = scope as Ref.FloatRef
                        coroutineScope = firstArg as CoroutineScope
                        result.getOrThrow()
                        // Resuming from a frame with alpha at 0 first suspends until the snapshot
                        // flow from pf_2 satisfies p1.g0_2, before the loop asks for the next
                        // frame.
                        if (alpha.element == 0.0f) {
                            val flow = SnapshotStateKt.snapshotFlow(pf_2(coroutineScope, 6))
                            val predicate = p1.g0_2(2, null)
                            firstArg = coroutineScope
                            scope = alpha
                            label = 2
                            if (jh.g0_2.h(flow, predicate, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    2 -> {
                        alpha = scope as Ref.FloatRef
                        coroutineScope = firstArg as CoroutineScope
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Runs once per frame; while alpha is zero it waits for the snapshot flow first.
                while (true) {
                    val state = secondArg as MutableState<*>
                    val node = thirdArg as p1.h0_2
                    val frameBlock = androidx.compose.foundation.lazy.layout.j0(state, node, alpha, coroutineScope, 4)
                    firstArg = coroutineScope
                    scope = alpha
                    label = 1
                    // A non-null t1_2.a element in the coroutine context makes the body throw
                    // ClassCastException before any frame is requested.
                    if (context.get(t1_2.a) != null) {
                        throw ClassCastException()
                    }
                    // If withFrameNanos returns without suspending, the loop goes on to the alpha
                    // check and then to the next frame in the same call.
                    if (MonotonicFrameClockKt.withFrameNanos(frameBlock, this) === COROUTINE_SUSPENDED) {
                        break
                    }
                    if (alpha.element == 0.0f) {
                        val flow = SnapshotStateKt.snapshotFlow(pf_2(coroutineScope, 6))
                        val predicate = p1.g0_2(2, null)
                        firstArg = coroutineScope
                        scope = alpha
                        label = 2
                        if (jh.g0_2.h(flow, predicate, this) === COROUTINE_SUSPENDED) {
                            break
                        }
                    }
                }
                // Reached only through break, so this kind returns COROUTINE_SUSPENDED from every
                // call and otherwise leaves the loop only by an exception.
                return COROUTINE_SUSPENDED
            }
            9 -> {
                val holder = secondArg as AtomicReference<Any?>
                val session: q2.u_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val coroutineScope = scope as CoroutineScope
                        // Takes a Job from the receiver's context, runs the initializer on the
                        // receiver, and pairs the job with the result in a new q2.u_2.
                        val job = gh.a0_2.k(coroutineScope.coroutineContext)
                        val value = (firstArg as Function1<Any?, Any?>).invoke(coroutineScope)
                        session = q2.u_2(job, value)
                        // getAndSet publishes the new session and returns the old one in a single
                        // atomic step. If an old session existed, the body suspends in gh.a0_2.e
                        // on that session's job before running its own work.
                        val previous = holder.getAndSet(session) as q2.u_2?
                        if (previous != null) {
                            val previousJob = previous.a
                            scope = session
                            label = 1
                            if (gh.a0_2.e(previousJob, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    1 -> {
                        session = scope as q2.u_2
                        result.getOrThrow()
                    }
                    2 -> {
                        // Resumed after the session body: the conditional clear runs whether the
                        // body failed or returned, and the body's result becomes this coroutine's
                        // result.
                        val active = scope as q2.u_2
                        val value = try {
                            result.getOrThrow()
                        } catch (e: Throwable) {
                            holder.compareAndSet(active, null)
                            throw e
                        }
                        holder.compareAndSet(active, null)
                        return value
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Runs the session body and clears the holder if it still points to this session.
                val value = try {
                    val body = thirdArg as Function2<Any?, Any?, Any?>
                    val sessionValue = session.b
                    scope = session
                    label = 2
                    // The session value is passed to the body. scope and label are set first, so a
                    // suspension inside the body resumes at label 2 with this session.
                    body.invoke(sessionValue, this)
                } catch (e: Throwable) {
                    holder.compareAndSet(session, null)
                    throw e
                }
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                holder.compareAndSet(session, null)
                return value
            }
            10 -> {
                val owner = firstArg as u1.j
                // done is read from owner.w once. On success, done.b() runs before the done.a call
                // shared by both exit paths.
                val done = owner.w
                var cancellation: CancellationException? = null
                var job: Job? = null
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The job from the receiver's context goes into the body built below; on a
                        // resume at label 1, job stays null because the body already exists.
                        job = gh.a0_2.k((scope as CoroutineScope).coroutineContext)
                    }
                    1 -> {}
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Whatever happens, the in-progress flags are reset and the completion is signalled.
                try {
                    // label is 0 only on the first run. The mutator call sets it to 1, so a resume
                    // takes the else branch and only rethrows.
                    if (label == 0) {
                        // owner.B is set before the suspending call. Both exit paths reset it to
                        // false and clear owner.z, but a suspended return leaves them as they are.
                        owner.B = true
                        val mutator = owner.q
                        val priority = q1.x0_2.Default
                        val input = secondArg as e2_2
                        val handler = thirdArg as u1.e_2
                        val body = androidx.window.layout.b0_2(input, owner, handler, job, null, 9)
                        label = 1
                        if (mutator.e(priority, body, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        result.getOrThrow()
                    }
                    done.b()
                } catch (e: Throwable) {
                    // Only a CancellationException is passed to done.a; any other failure passes
                    // null, yet it is still rethrown.
                    if (e is CancellationException) {
                        cancellation = e
                    }
                    owner.B = false
                    done.a(cancellation)
                    owner.z = false
                    throw e
                }
                owner.B = false
                done.a(null)
                owner.z = false
                return Unit
            }
            else -> {
                val captured: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val capture = scope as v3.d_2
                        val session = firstArg as ScrollCaptureSession
                        val rect = secondArg as Rect
                        // Copies the Rect edges into an l4.k_2 in left, top, right, bottom order.
                        // For example, Rect(0, 0, 100, 200) becomes l4.k_2(0, 0, 100, 200).
                        val left = rect.left
                        val top = rect.top
                        val right = rect.right
                        val bottom = rect.bottom
                        val bounds = l4.k_2(left, top, right, bottom)
                        label = 1
                        captured = v3.d_2.a(capture, session, bounds, this)
                        if (captured === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> captured = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The bounds come from v3.d_2.a, either returned directly or delivered on resume.
                // They are converted by x2.h0_2.r and passed to the Consumer.
                val capturedBounds = captured as l4.k_2
                (thirdArg as Consumer<Any?>).accept(x2.h0_2.r(capturedBounds))
                return Unit
            }
        }
    }
}
