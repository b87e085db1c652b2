/*
 * Bundles many unrelated roles behind one class. Each method casts delegate to the type its role
 * needs and then forwards the call or computes from it, so only the methods that match how the
 * instance was built can succeed and any other raises a cast exception. The secondary constructors
 * set delegate and kind together: for example a fling calculator with kind 3, an ArcSegment table
 * with kind 6, a SessionCompat with kind 15 and a VectorizedSpec with kind 7. Only the Int
 * constructor, onError, onSuccess and dismissView branch on kind; the other methods depend on the
 * delegate type alone.
 */
package app.holder

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.Bundle
import android.view.View
import android.view.autofill.AutofillManager

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.compose.runtime.mutableStateOf
import androidx.drawerlayout.widget.DrawerLayout

import coil.memory.MemoryCache

import com.google.android.gms.internal.mlkit_vision_barcode.zzu
import com.google.android.material.behavior.SwipeDismissBehavior

import app.pending.PendingTask

import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashSet

import app.text.support.BitmapSizes
import app.text.support.Checks
import app.text.support.Logs

import app.concurrent.Dispatch

import animation.FlingCalculator
import app.fling.FlingConstants
import app.fling.FlingDefaults
import app.fling.FlingSpline

import app.engine.AnimationVector
import app.engine.ArcSegment
import app.engine.EncoderSession
import app.engine.SharedSpec
import app.engine.SpecComponent
import app.engine.SpecProvider
import app.engine.TimedSpec
import app.engine.VectorSpec

import app.camera.session.SyncedCaptureSession

import app.camera.capture.CaptureOptions
import app.camera.capture.DynamicRangeInfo
import app.camera.compat.SessionCompat
import app.camera.quirks.DeviceQuirks
import app.camera.range.DynamicRangeConversions
import app.camera.range.DynamicRangeProfilesDelegate

import app.accessibility.AccessibilityNode
import app.accessibility.AccessibilityProvider
import app.accessibility.ViewCommand
import app.barcode.BarcodeSource
import app.bitmap.BitmapCache
import app.bitmap.BitmapValue
import app.core.DecaySpec
import app.core.SpecList
import app.core.TaskState
import app.data.DataSource
import app.flow.Completion
import app.futures.ResultCallback
import app.motion.VectorizedSpec
import app.owner.Owner
import app.registry.Registry
import app.state.StateSource
import app.store.StoreHandle
import app.store.StoreTask
import app.task.TaskHolder
import app.unit.DensityRef
import app.unit.Dimension
import app.video.EncoderResult
import app.view.ViewSupport

// Multi-purpose adapter: [kind] selects which of the implemented roles [delegate] serves.
open class MultiTypeAdapter(
    @JvmField var delegate: Any?,
    @JvmField val kind: Int,
) : VectorSpec, DecaySpec, TimedSpec, BarcodeSource, ViewCommand, ResultCallback, DynamicRangeProfilesDelegate, BitmapCache, DataSource {

    /**
     * Kind 0 with the client as delegate; kind 0 has no branch of its own, so onError, onSuccess
     * and dismissView take their else paths.
     */
    constructor(braintreeClient: BraintreeClient) : this(braintreeClient, 0)

    /**
     * The kind alone picks the delegate: 2 leaves it null, 4, 14, 20 and 21 build the listed
     * objects, and every other value, including 0 and negatives, gets a CaptureOptions(7). The
     * quirk lookups use nullable casts, so a null lookup result is kept as a null delegate.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            2 -> {}
            4 -> delegate = AccessibilityProvider(this)
            14 -> delegate = mutableStateOf(false)
            20 -> delegate = DeviceQuirks.quirks.get(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk?
            21 -> {
                val quirk = DeviceQuirks.quirks.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
                delegate = quirk
            }
            else -> {
                val options = CaptureOptions(7)
                delegate = options
            }
        }
    }

    /**
     * Kind 3: the delegate is a FlingCalculator, which the fling methods below cast to.
     */
    constructor(density: DensityRef) : this(buildDensityCurve(density), 3)

    constructor(modes: IntArray, dist: FloatArray, vel: Array<FloatArray>) : this(buildCurves(modes, dist, vel), 6)

    /**
     * Kind 15: wraps the capture session in a SessionCompat with a null second argument.
     */
    constructor(session: CameraCaptureSession) : this(SessionCompat(session, null), 15)

    constructor(owner: Owner, state: StateSource, dimension: Dimension) : this(Registry(), 22)

    /**
     * Kind 7: the delegate is a VectorizedSpec, which computeTiming, evaluateAt,
     * evaluateVelocityAt and interpolate forward to.
     */
    constructor(fromX: Float, fromY: Float, p2: AnimationVector?) : this(buildPath(fromX, fromY, p2), 7)

    companion object {
        // Maps each Long profile in dynamic to a DynamicRangeInfo through PROFILE_TO_RANGE. An
        // empty input returns the shared empty set without allocating, and a profile missing from
        // the table goes to Checks.notNull with a message naming it. Equal ranges collapse in the
        // HashSet, and the result is read-only. Elements that are not Long fail when the loop
        // unboxes them.
        @JvmStatic
        fun toDynamicRanges(dynamic: Set<*>): Set<*> {
            if (dynamic.isEmpty()) {
                return Collections.EMPTY_SET
            }
            val ranges = HashSet<DynamicRangeInfo?>(dynamic.size)
            @Suppress("UNCHECKED_CAST")
            for (dynamicProfile: Long in dynamic as Set<Long>) {
                val range = DynamicRangeConversions.PROFILE_TO_RANGE[dynamicProfile] as DynamicRangeInfo?
                Checks.notNull(
                    range,
                    "Dynamic range profile cannot be converted to a DynamicRange object: $dynamicProfile"
                )
                ranges.add(range)
            }
            return Collections.unmodifiableSet(ranges)
        }

        // The friction comes from FlingDefaults, and physicalCoeff scales with density: a scale of
        // 2.0 gives 2 × 386.0878 × 160 × 0.84 ≈ 103780.4.
        private fun buildDensityCurve(density: DensityRef): Any {
            val friction = FlingDefaults.friction
            val curve = FlingCalculator()
            curve.friction = friction
            val scale: Float = density.scale()
            @Suppress("UNUSED_VARIABLE")
            val decelerationRate: Float = FlingConstants.decelerationRate
            curve.physicalCoeff = scale * 386.0878f * 160.0f * 0.84f
            return curve
        }

        // Builds one row of ArcSegments for each interval between consecutive dist values, so a
        // dist of size n yields n − 1 rows. modes needs at least n − 1 entries and vel at least n
        // rows. An empty dist gives a size of −1, and arrayOfNulls throws.
        private fun buildCurves(modes: IntArray, dist: FloatArray, vel: Array<FloatArray>): Array<Array<ArcSegment>> {
            val pc = dist.size - 1
            val variations = arrayOfNulls<Array<ArcSegment>>(pc)
            var lastArcMode = 1
            var mode = 1
            // Modes 0, 4 and 5 map to 3, 4 and 5, while 1 and 2 set the arc mode directly. Mode 3
            // flips the last arc mode between 1 and 2, starting from 1. Values outside 0 to 5 keep
            // the previous mode. Example: modes 3, 3, 0, 3 give 2, 1, 3, 2, because 0 does not
            // touch the arc mode.
            for (i in 0 until pc) {
                when (modes[i]) {
                    0 -> mode = 3
                    1 -> {
                        lastArcMode = 1
                        mode = lastArcMode
                    }
                    2 -> {
                        lastArcMode = 2
                        mode = lastArcMode
                    }
                    3 -> {
                        lastArcMode = if (lastArcMode == 1) 2 else 1
                        mode = lastArcMode
                    }
                    4 -> mode = 4
                    5 -> mode = 5
                }
                // Each velocity row is read as (x, y) pairs at k and k + 1, and each segment joins
                // the pair in row i to the same pair in row i + 1; rows of four values give two
                // segments per interval.
                val vd = vel[i]
                val vpc = vd.size / 2
                val vpcOdd = vd.size % 2 + vpc
                val curves = arrayOfNulls<ArcSegment>(vpcOdd)
                for (vi in 0 until vpcOdd) {
                    val k = vi * 2
                    curves[vi] = ArcSegment(
                        mode,
                        dist[i],
                        dist[i + 1],
                        vel[i][k], vel[i][k + 1],
                        vel[i + 1][k], vel[i + 1][k + 1]
                    )
                }
                // The loop fills every slot, so requireNoNulls only narrows the element type here.
                variations[i] = curves.requireNoNulls()
            }
            return variations.requireNoNulls()
        }

        // With p2, a SpecList holds one SpecComponent for each element of p2, all sharing fromX
        // and fromY; without p2, a single SharedSpec is used. Both are wrapped in a
        // VectorizedSpec.
        private fun buildPath(fromX: Float, fromY: Float, p2: AnimationVector?): Any {
            val spline: SpecProvider
            if (p2 != null) {
                val builder = SpecList()
                spline = builder
                builder.specs =
                    (0 until p2.size())
                        .map { i -> SpecComponent(fromX, fromY, p2.get(i)) }
            } else {
                spline = SharedSpec(fromX, fromY)
            }
            return VectorizedSpec(spline)
        }
    }

    /**
     * Kind 13 tears down a failed session. Under the session lock it cancels each pending task and
     * nulls the list so the tasks cannot be cancelled twice. After leaving that lock it releases
     * the closer, reports the failure to the registry and, under the registry's own lock, drops
     * the session from pendingSessions, so the two locks are never held together. Other kinds log
     * and terminate the encoder session.
     */
    override fun onError(e: Throwable) {
        when (kind) {
            13 -> {
                val session = delegate as SyncedCaptureSession
                synchronized(session.lock) {
                    val disconnectCallbacks = session.pendingTasks
                    if (disconnectCallbacks != null) {
                        @Suppress("UNCHECKED_CAST")
                        for (task in disconnectCallbacks as List<PendingTask>) {
                            task.cancel()
                        }
                        session.pendingTasks = null
                    }
                }
                session.closer.release()
                val registry = session.registry
                registry.onSessionFailed(session)
                synchronized(registry.lock) {
                    @Suppress("UNCHECKED_CAST")
                    (registry.pendingSessions as LinkedHashSet<Any?>)
                        .remove(session)
                }
            }
            else -> {
                Logs.log(5, "VideoEncoderSession")
                (delegate as EncoderSession).terminate()
            }
        }
    }

    fun getResultForIndex(index: Int): AccessibilityNode? = null

    /**
     * Kind 5 finishes the owner of the TaskHolder's state; the other kinds only cast the result,
     * so a value of the wrong type raises a cast exception and nothing else happens.
     */
    override fun onSuccess(p0: Any?) {
        when (kind) {
            5 -> {
                p0 as Void?
                ((delegate as TaskHolder).state as TaskState).owner.finish()
            }
            13 -> {
                p0 as Void?
            }
            else -> {
                p0 as EncoderResult?
            }
        }
    }

    fun onSessionChanged(index: Int, node: AccessibilityNode?, key: String?, bundle: Bundle?) {}

    fun getSessionForIndex(index: Int): AccessibilityNode? = null

    fun notifyViewVisibility(view: View, virtualId: Int, isVisible: Boolean) {
        (delegate as AutofillManager).notifyViewVisibilityChanged(view, virtualId, isVisible)
    }

    fun performAction(virtualViewId: Int, action: Int, bundle: Bundle?): Boolean = false

    override fun getSupportedDynamicRanges(): Set<*> =
        toDynamicRanges((delegate as DynamicRangeProfiles).supportedProfiles)

    override fun isAvailable(): Boolean {
        (delegate as VectorizedSpec).javaClass
        return false
    }

    override fun computeTiming(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector,
    ): Long =
        (delegate as VectorizedSpec).computeTiming(initialValue, targetValue, initialVelocity)

    override fun onBitmapCached(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<*, *>) {
        (delegate as androidx.appcompat.app.h_2).m(
            key,
            bitmap,
            extras,
            BitmapSizes.sizeOf(bitmap)
        )
    }

    override fun evaluateAt(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector,
    ): AnimationVector =
        (delegate as VectorizedSpec).evaluateAt(playTimeNanos, initialValue, targetValue, initialVelocity)

    override fun evaluateVelocityAt(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector,
    ): AnimationVector =
        (delegate as VectorizedSpec).evaluateVelocityAt(playTimeNanos, initialValue, targetValue, initialVelocity)

    /**
     * Takes the min and max of x and y over the corner points: points (10,20), (30,5) and (15,40)
     * give Rect(10, 5, 30, 40). A null point array gives null, and an empty one gives
     * Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE).
     */
    override fun getBoundingBox(): Rect? {
        val barcode = delegate as zzu
        if (barcode.e != null) {
            var minX = Int.MAX_VALUE
            var minY = Int.MAX_VALUE
            var maxX = Int.MIN_VALUE
            var maxY = Int.MIN_VALUE
            val points = barcode.e
            for (point in points!!) {
                minX = minX.coerceAtMost(point.x)
                maxX = maxX.coerceAtLeast(point.x)
                minY = minY.coerceAtMost(point.y)
                maxY = maxY.coerceAtLeast(point.y)
            }
            return Rect(minX, minY, maxX, maxY)
        } else return null
    }

    /**
     * The range is first turned into a profile id. When that conversion yields null,
     * Checks.require receives false with a message naming the range. Otherwise the profiles that
     * the platform allows alongside it in a capture request are converted back through
     * toDynamicRanges.
     */
    override fun getProfileConstraints(dynamicRange: DynamicRangeInfo): Set<*> {
        val dynamicRangeProfiles = delegate as DynamicRangeProfiles
        val dynamicRangeProfile =
            DynamicRangeConversions.toProfile(
                dynamicRange,
                dynamicRangeProfiles
            )
        val supported = dynamicRangeProfile != null
        Checks.require("DynamicRange is not supported: $dynamicRange", supported)
        return toDynamicRanges(
            dynamicRangeProfiles
                .getProfileCaptureRequestConstraints(dynamicRangeProfile!!))
    }

    override fun getAlphaOffset(): Float = 0f

    override fun getDynamicRangeProfiles(): DynamicRangeProfiles =
        delegate as DynamicRangeProfiles

    override fun onStateChanged(state: Int) {
    }

    override fun interpolate(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector,
    ): AnimationVector =
        (delegate as VectorizedSpec).interpolate(initialValue, targetValue, initialVelocity)

    /**
     * Play time is cut to whole milliseconds and divided by the fling duration: 100 ms into a 400
     * ms fling gives 0.25 for FlingSpline, and a zero or negative duration uses 1. The spline's
     * distance coefficient scales the total distance, the sign of the fling velocity sets the
     * direction, and the start value is added.
     */
    override fun getInterpolatedValue(initialValue: Float, initialVelocity: Float, playTimeNanos: Long): Float {
        val timeMs = playTimeNanos / 1_000_000L
        val flingInfo = (delegate as FlingCalculator).flingInfo(initialVelocity)
        val duration = flingInfo.duration
        val adjustedTimeMs = if (duration > 0L) timeMs.toFloat() / duration else 1.0f
        val distance = flingInfo.distance
        return Math.signum(flingInfo.initialVelocity) * distance * FlingSpline.compute(adjustedTimeMs).distanceCoefficient + initialValue
    }

    /**
     * Wraps the store's worker in a StoreTask with argument 0 and hands it, with completion, to
     * Dispatch.runOn, returning whatever that call returns.
     */
    override fun fetchCachedData(completion: Completion): Any? {
        val worker = (delegate as StoreHandle).worker
        return Dispatch.runOn(StoreTask(worker, 0), completion)
    }

    override fun getCacheEntry(key: MemoryCache.Key): BitmapValue? = null

    /**
     * exp(splineDeceleration / (decelerationRate − 1)) × 1000 is truncated to whole milliseconds
     * before it is scaled, so 0.4567 gives 456 ms and then 456,000,000 ns.
     */
    override fun getDurationForDistance(velocity: Float): Long {
        val calculator = delegate as FlingCalculator
        // Duration in millis, returned in nanos
        return (Math.exp(calculator.splineDeceleration(velocity) / (FlingConstants.decelerationRate - 1.0)) * 1000.0).toLong() * 1_000_000L
    }

    override fun getCornerPoints(): Array<Point>? = (delegate as zzu).e

    /**
     * friction × physicalCoeff × exp(rate / (rate − 1) × splineDeceleration) gives the distance,
     * which is signed by velocity and added to startVelocity; a velocity of 0 has sign 0 and
     * returns startVelocity unchanged.
     */
    override fun computeDistanceFromVelocity(startVelocity: Float, velocity: Float): Float {
        val fling = delegate as FlingCalculator
        val adjustedFlingVelocity = fling.splineDeceleration(velocity)
        val rate = FlingConstants.decelerationRate.toDouble()
        val c = (fling.friction * fling.physicalCoeff).toDouble()
        val targetDistance = (Math.exp(rate / (rate - 1.0) * adjustedFlingVelocity) * c).toFloat()
        return Math.signum(velocity) * targetDistance + startVelocity
    }

    override fun getValueType(): Int = (delegate as zzu).d

    /**
     * Uses the same time fraction as getInterpolatedValue but takes the spline's velocity
     * coefficient, multiplied by distance over the duration in milliseconds and by 1000 to give
     * units per second.
     */
    override fun getVelocityAt(playTimeNanos: Long, initialVelocity: Float): Float {
        val timeMs = playTimeNanos / 1_000_000L
        val flingInfo = (delegate as FlingCalculator).flingInfo(initialVelocity)
        val duration = flingInfo.duration
        val coefficient = FlingSpline.compute(if (duration > 0L) timeMs.toFloat() / duration else 1.0f).velocityCoefficient
        return Math.signum(flingInfo.initialVelocity) * coefficient * flingInfo.distance / duration * 1000.0f
    }

    override fun getFormat(): Int = (delegate as zzu).a

    override fun getContent(): String? = (delegate as zzu).b

    /**
     * For kind 10, when behavior.w accepts the child, it is moved one width left if d is 0 in a
     * right-to-left layout or 1 in a left-to-right one, and one width right otherwise. It is then
     * made transparent and reported as dismissed. Other kinds use the DrawerLayout: the child must
     * pass DrawerLayout.i and drawer.f must not return 2, and then drawer.b(child, true) runs and
     * true is returned.
     */
    override fun dismissView(child: View): Boolean {
        when (kind) {
            10 -> {
                val behavior = delegate as SwipeDismissBehavior<*>
                var dismissed = false
                if (behavior.w(child)) {
                    @Suppress("UNUSED_VARIABLE")
                    val animatorMap = ViewSupport.animatorMap
                    val isRtl = child.layoutDirection == 1
                    val direction = behavior.d
                    child.offsetLeftAndRight(
                        if (direction == 0 && isRtl || direction == 1 && !isRtl) -child.width else child.width
                    )
                    child.alpha = 0.0f
                    dismissed = true
                }
                return dismissed
            }
            else -> {
                val drawer = delegate as DrawerLayout
                return if (DrawerLayout.i(child)) {
                    val lockMode = drawer.f(child)
                    if (lockMode == 2) {
                        false
                    } else {
                        drawer.b(child, true)
                        true
                    }
                } else {
                    false
                }
            }
        }
    }
}
