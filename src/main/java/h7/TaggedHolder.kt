/*
 * TaggedHolder is a two-slot holder whose integer kind decides what the first and second slots
 * hold and which methods can be used on it. The constructors fill the slots for each kind, and
 * every method casts the slots to the types it needs, so calling a method on a holder of another
 * kind fails with a cast or null error. One path decodes hex text through a lookup table built at
 * construction. Other paths keep a listener registry, track two pending node sets, resolve camera
 * stream specs, merge insets across pager children and pick an instantiation strategy by
 * reflection. A recursive tree walk clears a flag on every node.
 */
package h7

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.Pair
import android.util.Range
import android.util.Size
import android.view.View
import android.view.WindowInsetsAnimation
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.cardview.widget.CardView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.lifecycle.i0_2
import androidx.viewpager.widget.ViewPager
import app.camera.capture.e2_2
import app.camera.capture.q1_2
import app.camera.capture.w_2
import com.google.android.gms.common.api.Status
import i0.c0_2
import i0.k2
import i0.l1_2
import i0.r1_2
import i0.s1_2
import i0.v2_2
import i0.y2_2
import app.core2.k0_2
import ic.v_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import app.text.support.ee_2
import app.text.support.ff
import app.text.support.hf_2
import app.text.support.qb_2
import app.text.support.ud_2
import jg.d0_2
import k5.l_2
import k7.q_2
import kc.h0_2
import kc.pa_2
import m3.o0_2
import n0.j
import n5.m0_2
import n5.o_2
import n5.z0_2
import app.holder.k_2
import o3.b0_2
import o3.f0_2
import o3.n_2
import o3.p_2
import o3.w1_2
import q2.r_2
import v.d1_2
import v.e0_2

/**
 * kind never changes after construction, but first and second are public mutable fields, so their
 * contents must keep matching the casts that kind's methods make.
 */
class TaggedHolder(@JvmField val kind: Int, @JvmField var first: Any?, @JvmField var second: Any?) : o_2, s1_2, k0_2, q_2, oc.b_2 {

    /**
     * Kinds not named in the when, and kind 7, still run that kind's branch; any unlisted kind
     * builds the hex decoding tables.
     */
    constructor (i: Int): this (i, null, null) {
        when (i){
            2 -> {
                this.first = i0_2()
                second = HashMap<Any?, Any?>()
            }
            5->{
               this .first = Collections.EMPTY_MAP
               this .second = Collections.EMPTY_LIST
            }
            // Kind 7 leaves both slots null.
            7 ->{ }

            11 ->{
                second = Collections.EMPTY_LIST
                // Both slots end up pointing at the same empty list instance.
                this .first = second
            }

            14 ->{
                this.first = i0_2()
                this.second = v7.j()
                // handleEvent casts first to i0_2 and second to v7.j, so this call must stay after
                // both assignments.
                handleEvent(q_2.H0)
            }
            15->{
                this.first = LinkedHashMap<Any?, Any?>()
                this.second = LinkedHashMap<Any?, Any?>()
            }
            18 ->{
                this.first = a6.h_2(28)
                second = a6.h_2(28)
            }
            21 ->{
                this.first = null
                second = null
            }
            20 -> this.first = mutableVectorOf<f0_2>()
            22 ->{
                this.second = AtomicReference<Any?>()
                // Math.min(64, 1000) is 64, so the cache in first is built from 64 and 4000; both
                // getCachedAdapter methods later cast first to sa.m_2.
                val minOf: Int = Math.min(64, 1000 )
                first = sa.m_2( minOf, 4000 )
            }
            23 ->{
               this. first = o0.a_2.a.r(ImageCaptureFailedForSpecificCombinationQuirk::class.java)
               second = o0.a_2.a.r(PreviewGreenTintQuirk::class.java)
            }
            24->{
                this.first = mutableVectorOf<Reference<*>>()
                this.second = ReferenceQueue<Any?>()
            }
            28 ->{
               this .first =  Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
               this. second = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
            }

            else -> {
                // Hex digit alphabet plus a reverse table from ASCII code to digit value (-1 marks invalid characters)
                this.first = byteArrayOf(
                    48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102
                )
                // The table has 128 entries, one for each character code 0 to 127, and decodeHex
                // looks up each character by its code.
                val decodeTable = ByteArray(128)
                second = decodeTable
                // 255.toByte() is -1, so every code that the loop below does not set reads as
                // negative, which decodeHex tests for.
                Arrays.fill(decodeTable, 255.toByte())
                var index = 0
                while (true) {
                    val alphabet = first as ByteArray
                    if (index >= alphabet.size) {
                        break
                    }
                    // Each alphabet byte maps to its position, so byte 48 gets 0 and byte 97 gets
                    // 10.
                    decodeTable[alphabet[index].toInt()] = index.toByte()
                    index++
                }
                // Codes 65 to 70 copy the entries for 97 to 102, so 65 and 97 both decode to 10.
                decodeTable[65] = decodeTable[97]
                decodeTable[66] = decodeTable[98]
                decodeTable[67] = decodeTable[99]
                decodeTable[68] = decodeTable[100]
                decodeTable[69] = decodeTable[101]
                decodeTable[70] = decodeTable[102]
            }
        }
    }

    /**
     * Kind 13 keeps the card in second for setContentPadding.
     */
    constructor(cardView: CardView?) : this(13, null, cardView)

    /**
     * Kind 8 starts second at AtomicLong(-1), then replaces first with a ub.b_2 built from the
     * context, the option string and the defaults.
     */
    constructor(context: Context?) : this(8, null, AtomicLong(-1L)) {
        val options = sb.f_2("mlkit:vision")
        val defaults = pb.e_2.b
        val api = ub.b_2.i
        this.first = ub.b_2(context, null, api, options, defaults)
    }

    /**
     * Kind 0 owns one Rect in first; q overwrites that Rect on every call instead of allocating a
     * new one.
     */
    constructor(viewPager: ViewPager?) : this(0, Rect(), viewPager) {}

    /**
     * The argument order is reversed against the primary constructor: secondValue goes to second
     * and firstValue to first.
     */
    constructor(kind: Int, secondValue: Any?, swapped: Boolean, firstValue: Any?) : this(kind, firstValue, secondValue) {}

    /**
     * Yields kind 21 with both slots null, the same state as the int constructor with 21.
     */
    constructor(flag: Boolean) : this(21, null, null)

    /**
     * Kind 12 stores the delegate in first and a new hf_2 in second, then calls pa_2.b() once per
     * construction.
     */
    constructor(delegate: h4.l_2?) : this(12, delegate, hf_2()) {
        pa_2.b()
    }

    /**
     * Kind 17 stores the converted lower bound in first and the upper bound in second; toString
     * prints them in that order.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) : this(17, f5.b_2.c(bounds.lowerBound), f5.b_2.c(bounds.upperBound)){}

    /**
     * Kind 19 wraps the initial value in Compose state so that getStateValue reads the current
     * value.
     */
    constructor( layoutNode: f0_2?, initial: o0_2?) : this(19, layoutNode, mutableStateOf(initial)) {}

    constructor( provider: v.h0_2?) : this(16, provider, null) {}

    /**
     * Kind 26 stores source in first and name in second.
     */
    constructor( name: String?, source: kb.b_2?, extra: re.a_2?) : this(26, source, name) {}

    /**
     * Passes a null first argument, the type and the second slot to the b method of the object in
     * first.
     */
    override fun c(type: Type?): aa.h_2? {
        return (first as ra.o_2).b(null, type, this.second as ra.n_2?)
    }

    /**
     * Both cache lookups lock on this and read the same map held in the cache's a field; they
     * differ only in whether the key is built from a raw class or a type, each time with the flag
     * false.
     */
    fun getCachedAdapterByClass(rawClass: Class<*>?): aa.q_2? {
        synchronized(this) {
            val cache = first as sa.m_2
            val key = sa.b0_2(rawClass, false)
            return (cache.a as ta.o_2).get(key) as aa.q_2?
        }
    }

    fun getCachedAdapter(javaType: aa.h_2?): aa.q_2? {
        synchronized(this) {
            val cache = first as sa.m_2
            val key = sa.b0_2(javaType, false)
            return (cache.a as ta.o_2).get(key) as aa.q_2?
        }
    }

    /**
     * Wraps a w_2 built from this holder with code 21 and hands it to h0_2.a.
     */
    override fun d(): yd.a_2? { return h0_2.a(w_2(this, 21)) }

    /**
     * Registering a listener that is already present first sets the old entry's flag to false,
     * then replaces it, so each listener keeps at most one entry; the old and new entries are then
     * handed together to a task on ee_2.d().
     */
    override fun b(executor: Executor?, listener: r1_2?){ synchronized(second as HashMap<Any?, Any?>) { val callbackAndToken :l1_2? = (second as HashMap<Any?, Any?>)[listener] as l1_2?
            if (callbackAndToken != null) { callbackAndToken.a.set(false) };    val newCallbackAndToken = l1_2(executor, listener);  (second as HashMap<Any?, Any?>)[listener] = newCallbackAndToken
            ee_2.d().execute(androidx.fragment.app.c_2(this , callbackAndToken, newCallbackAndToken,10))
        } }

    /**
     * Removal only posts a task when the listener was registered; its entry's flag is set to false
     * first, inside the lock.
     */
    public override fun e(listener: r1_2?) {
        synchronized(second as HashMap<Any?, Any?>) { val callbackAndToken :l1_2? = (second as HashMap<Any?, Any?>).remove(listener) as l1_2?
            if (callbackAndToken != null) { callbackAndToken.a.set(false);    ee_2.d().execute(androidx.appcompat.app.p_2 (29,this, callbackAndToken)) }
        } }

    /**
     * second must hold another TaggedHolder whose second slot is a mutable map; the key removed is
     * this holder's first slot.
     */
    override fun a(task: oc.f_2?){((second as TaggedHolder).second as MutableMap<Any?, Any?>).remove(first as oc.g_2?)}

    /**
     * With affectsLookahead the node goes into both sets; otherwise it goes only into the set in
     * second, and only if the lookahead set in first does not already hold it.
     */
    fun addNode(node: f0_2?, affectsLookahead: Boolean) { val set = second as a6.h_2? ;val lookaheadSet = first as a6.h_2?
        if (affectsLookahead) { lookaheadSet!!.H(node);    set!!.H(node); return}
        if (!(lookaheadSet!!.b as w1_2).contains(node)) {set!!.H(node)  }
    }

    /**
     * Returns true when either set still holds a node.
     */
    fun hasPendingEntries(): Boolean { return !(((second as a6.h_2).b as w1_2).isEmpty() && ((first as a6.h_2).b as w1_2).isEmpty()) }

    /**
     * Attached use cases keep their existing specs and become surface infos; new use cases get
     * merged configs and candidate resolutions, and the supported combination for the camera id
     * picks their specs. The limit is the combination's value, or Int.MAX_VALUE when there is
     * nothing new to bind.
     */
    fun resolveStreamConfigs(
        cameraMode: Int,
        cameraInfoInternal: c0_2,
        newUseCases: ArrayList<*>,
        attachedUseCases: ArrayList<*>,
        cameraConfig: i0.w_2,
        targetFrameRate: Range<*>,
        strict: Boolean
    ): j {
        val attachedSurfaceInfos = ArrayList<Any?>()
        val cameraId: String = cameraInfoInternal.e()

        val streamSpecs = LinkedHashMap<Any?, Any?>()
        val useCasesBySurfaceInfo = LinkedHashMap<Any?, Any?>()

        val iterator: MutableIterator<*> = attachedUseCases.iterator()
        while (iterator.hasNext()) {
            val useCase = iterator.next() as e2_2
            // Every attached use case must already carry a stream spec.
            val streamSpec = useCase.h ?: throw IllegalArgumentException("Attached stream spec cannot be null for already attached use cases.")
            // The combination table in second must be set; this check runs once per attached use
            // case.
            val combinations = second as e0_2? ?: throw IllegalStateException("Required value was null.")
            val imageFormat = useCase.g.o()
            val attachedSpec = useCase.h
            val resolution: Size? = if (attachedSpec != null) attachedSpec.a else null
            if (resolution == null) {
                throw IllegalArgumentException("Attached surface resolution cannot be null for already attached use cases.")
            }
            val captureType = useCase.g.t()
            // The ff.a call receives the missing-camera message together with the non-null test,
            // and the !! below depends on that lookup having succeeded.
            val surfaceCombination = combinations.b.get(cameraId) as d1_2?
            ff.a("No such camera id in supported combination list: " + cameraId, surfaceCombination != null)

            val sizeDefinition = surfaceCombination!!.l(imageFormat)

            val configSource = k2.CAPTURE_SESSION_TABLES
            // The surface config is built from the format, resolution, size definition, camera
            // mode and capture type, using the capture-session tables as its source.
            val surfaceConfig = qb_2.b(imageFormat, resolution, sizeDefinition, cameraMode, configSource, captureType)
            val currentSpec = useCase.h
            val surfaceInfo = i0.e_2(
                surfaceConfig,
                useCase.g.o(),
                (if (currentSpec != null) currentSpec.a else null)!!,
                streamSpec.c,
                v0.d_2.J(useCase),
                streamSpec.f,
                useCase.g.d(v2_2.v0, 0) as Int,
                useCase.g.d(v2_2.w0, i0.n_2.h) as Range<Int>? ?: throw IllegalArgumentException("Required value was null."),
                (useCase.g.d(v2_2.x0, java.lang.Boolean.FALSE) as Boolean?)!!
            )

            // The same surface info keys the reverse map, and the use case keys the spec map, so
            // both can be found again later.
            attachedSurfaceInfos.add(surfaceInfo)
            useCasesBySurfaceInfo[surfaceInfo] = useCase
            streamSpecs[useCase] = streamSpec
        }

        // The pair bundles the attached specs, used for the final merge, with the map from surface
        // info to use case, used to map results back.
        val pair = Pair<Any?, Any?>(streamSpecs, useCasesBySurfaceInfo)
        val attachedInfoMap = pair.second as Map<Any?, Any?>
        // Suggested configs come from the new use cases, the camera config option with y2_2.a as
        // its default, the provider held in first, and the target frame rate.
        val suggestedConfigs = n0.g_2.w(
            newUseCases,
            cameraConfig.d(i0.w_2.S, y2_2.a) as y2_2?,
            this.first as v.h0_2?,
            targetFrameRate
        )
        val cameraId2: String = cameraInfoInternal.e()
        val streamSpecsByUseCase = LinkedHashMap<Any?, Any?>()
        val limit: Int
        if (!newUseCases.isEmpty()) {
            val useCasesByConfig = LinkedHashMap<Any?, Any?>()
            val resolutionsByConfig = LinkedHashMap<Any?, Any?>()
            // A NullPointerException while reading the sensor rect is treated as no rect, so the
            // resolver gets a null size.
            val sensorRect: Rect? = try {
                cameraInfoInternal.h()
            } catch (unused: NullPointerException) {
                null
            }
            val sensorSize = sensorRect?.let { k0.g_2.e(it) }
            val resolver = androidx.compose.foundation.lazy.layout.r1_2(cameraInfoInternal, sensorSize)
            var previewFlag = false
            for (item in newUseCases) {
                val useCase = item as e2_2
                val suggested = suggestedConfigs[useCase] ?: throw IllegalArgumentException("Required value was null.")
                val config = suggested as n0.f_2
                val merged = useCase.o(cameraInfoInternal, config.a, config.b)
                useCasesByConfig[merged] = useCase
                resolutionsByConfig[merged] = resolver.b(merged)
                // Each matching use case overwrites the flag, so the last one decides it; for
                // example, B() values of 2 and then 1 leave it false.
                if (useCase is q1_2 || useCase is v0.d_2) {
                    previewFlag = merged.B() == 2
                }
            }
            val combinations = this.second as e0_2? ?: throw IllegalStateException("Required value was null.")
            val attachedSurfaces = ArrayList(attachedInfoMap.keys)
            var hasMatchingUseCase = false
            // True as soon as any one new use case passes n0.g_2.A.
            for (item in newUseCases) {
                if (n0.g_2.A(item as e2_2)) {
                    hasMatchingUseCase = true
                    break
                }
            }
            ff.a("No new use cases to be bound.", !resolutionsByConfig.isEmpty())
            val surfaceCombination = combinations.b.get(cameraId2) as d1_2?
            ff.a("No such camera id in supported combination list: " + cameraId2, surfaceCombination != null)
            // The result's a field maps merged configs to specs, its b field maps attached surface
            // infos to specs, and its c field is the limit.
            val result = surfaceCombination!!.j(cameraMode, attachedSurfaces, resolutionsByConfig, previewFlag, hasMatchingUseCase, strict)
            val specsByConfig = result.a
            val specsByAttachedInfo = result.b
            limit = result.c
            // Each merged config is mapped back to its use case; a config with no spec throws.
            for (entry in useCasesByConfig.entries) {
                val value = entry.value
                val spec = specsByConfig[entry.key] ?: throw IllegalArgumentException("Required value was null.")
                streamSpecsByUseCase[value] = spec
            }
            // Specs for attached surfaces are re-keyed by use case, and only for surface infos
            // that were registered above.
            for (entry2 in specsByAttachedInfo.entries) {
                if (attachedInfoMap.containsKey(entry2.key)) {
                    val useCase: Any =
                        attachedInfoMap[entry2.key] ?: throw IllegalArgumentException("Required value was null.")
                    streamSpecsByUseCase[useCase] = entry2.value
                }
            }
        } else {
            // With no new use cases the new-spec map stays empty, so the merge below returns only
            // the attached specs.
            limit = Int.MAX_VALUE
        }
        // d0_2.e combines the attached specs with the newly resolved ones, and the result is
        // returned with the limit.
        val merged = d0_2.e(pair.first as Map<Any?, Any?>, streamSpecsByUseCase)
        return j(merged, limit)
    }

    /**
     * Trailing whitespace is cut first; then each output byte comes from two non-whitespace
     * characters, which may have whitespace before or between them. For example, "4 1\n" trims to
     * length 3 and writes (4 shl 4) or 1 = 65.
     */
    fun decodeHex(s: String, stream: ByteArrayOutputStream) {
        val decodeTable = second as ByteArray
        var length = s.length
        // Without this trim, a trailing newline would be read as the start of a new pair.
        while (length > 0 && isWhitespaceChar(s[length - 1])) {
            length--
        }
        var i = 0
        while (i < length) {
            while (i < length && isWhitespaceChar(s[i])) {
                i++
            }
            // With an odd number of digits, next reaches the trimmed length; the read then fails
            // with an index error or meets cut whitespace, which decodes to -1 and throws.
            var next = i + 1
            val high = decodeTable[s[i].code]
            while (next < length && isWhitespaceChar(s[next])) {
                next++
            }
            i = next + 1
            val low = decodeTable[s[next].code]
            // The OR is negative exactly when either table entry is -1, meaning either character
            // is not a digit.
            if ((high.toInt() or low.toInt()) < 0) {
                throw IOException("invalid characters encountered in Hex string")
            }
            // Both values are 0 to 15 here, so the high digit fills the upper four bits of the
            // byte.
            stream.write((high.toInt() shl 4) or low.toInt())
        }
    }

    /**
     * When applied.a.o() is true the insets are returned unchanged. Otherwise each side starts at
     * the pager's own applied inset and shrinks to the smallest value any child returns; for
     * example, left 24 with children reporting 24 and 0 gives 0.
     */
    override fun q(view: View?, insets: z0_2?): z0_2? {
        val viewPager = second as ViewPager?
        val applied = n5.e0_2.e(view, insets)
        if ( applied.a.o() ) {    return applied  }

        val rect = first as Rect?
        rect!!.left = applied.b()
        rect.top = applied.d()
        rect.right = applied.c()
        rect.bottom = applied.a()
        // Each child is passed the pager's applied insets, not the value left by the previous
        // child.
        for (i in 0 until viewPager!!.childCount) {
            val childInsets = n5.e0_2.b(viewPager.getChildAt(i), applied)
            rect.left = Math.min(childInsets.b(), rect.left)
            rect.top = Math.min(childInsets.d(), rect.top)
            rect.right = Math.min(childInsets.c(), rect.right)
            rect.bottom = Math.min(childInsets.a(), rect.bottom)
        }
        val left: Int = rect.left
        val top: Int = rect.top
        val right: Int = rect.right
        val bottom: Int = rect.bottom

        val builder: m0_2 = n5.o0_2(applied)
        builder.f(f5.b_2.b(left, top, right, bottom))
        return builder.b()
    }

    /**
     * The padding is stored in the card's d field, and then the call below adds the card's c rect
     * to each side; for example, left 8 with c.left 4 passes 12.
     */
    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = second as CardView?
        cardView!!.d[left, top, right] = bottom
        val rect = cardView.c
        CardView.d(
            cardView,
            left + rect.left,
            top + rect.top,
            right + rect.right,
            bottom + rect.bottom
        )

    }

    /**
     * Only valid for kind 19, whose second slot holds the Compose state.
     */
    fun getStateValue(): o0_2? { return (second as MutableState<*>).value as o0_2? }

    /**
     * A reason of 0 posts the success path with the typeface; any other reason posts the failure
     * path with that reason. In both cases the callback in first runs on the executor in second.
     */
    fun onTypefaceResult(result: k5.f_2) {
        val executor = second as l_2
        val callback = first as a6.h_2?
        val reason = result.b
        if (reason == 0) {
            val typeface: Typeface? = result.a
            executor.execute(m0.h_2(5, callback, typeface))
            return
        }
        executor.execute(androidx.viewpager2.widget.n_2(reason, 3, callback))
    }

    /**
     * Every state is first recorded in the object in first; a p_2 state completes the future
     * through i, an n_2 state passes its a field to j, and any other state is only recorded.
     */
    fun handleEvent(state: ud_2?) {
        val future = second as v7.j
        (first as i0_2).k(state)
        if (state is k7.p_2) {
            future.i(state)
            return
        }
        if (state is k7.n_2) {
            future.j(state.a)
        }
    }

    /**
     * Only kinds 5 and 17 have their own text; every other kind uses the default object string.
     */
    override fun toString(): String {
        return when (kind) {
            5 -> (first as Map<*, *>).toString()
            17 -> "Bounds{lower=" + (first as f5.b_2?) + " upper=" + (second as f5.b_2?) + "}"
            else -> super.toString()
        }
    }

    /**
     * Both maps are copied under their own locks and iterated outside them, so callbacks never run
     * while a lock is held. An entry is acted on when includeAll is set or its Boolean value is
     * true.
     */
    fun notifyListenersOfResult(includeAll: Boolean, status: Status?) { val hashMap: HashMap<Any?, Any?>
        synchronized(first as Map<*, *>) { hashMap = HashMap<Any?, Any?>(first as Map<Any?, Any?>) }
        val hashMap2: HashMap<Any?, Any?>
        synchronized(second as Map<*, *>) { hashMap2 = HashMap<Any?, Any?>(second as Map<Any?, Any?>) }
        for (entry in hashMap.entries) {
            if (includeAll || entry.value as Boolean) {
                entry.key!!
                throw ClassCastException()
            } }
        for (entry2 in hashMap2.entries) {
            if (includeAll || entry2.value as Boolean) {
                (entry2.key as oc.g_2).a(pb.d_2(status))
            }
        } }

    /**
     * The strategies are tried in a fixed order: enum collections, the class's own no-argument
     * constructor, default collection or map types, and finally an error message or a6.h_2.
     * Interfaces carry the abstract modifier, so List skips the constructor step and lands on
     * vh.n_2(7).
     */
    fun createTypeAdapter(typeToken: ne.a_2): ie.o_2 {
        val type: Type? = typeToken.type
        val rawType: Class<*> = typeToken.rawType
        val map = Collections.emptyMap<Any?, Any?>()

        if (map[type] != null) {
            throw ClassCastException()
        }
        if (map[rawType] != null) {
            throw ClassCastException()
        }
        val function: ie.o_2? = if (EnumSet::class.java.isAssignableFrom(rawType)) { u7.d_2(type, 22) }
        else if (rawType == EnumMap::class.java) k_2(type, 24)
        else null
        if (function != null)  return function
        val list = Collections.emptyList<Any?>()
        ie.d_2.f()

        var function2: ie.o_2? = null
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val constructor: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (unused: NoSuchMethodException) {
                null
            }
            if (constructor != null) {
                // A failure to make the constructor accessible is turned into an ie.f_2 that
                // carries the message, instead of throwing here.
                val failure: String? = try {
                    constructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + le.c_2.b(constructor) +
                        "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                        e.message + le.c_2.e(e)
                }
                function2 = if (failure != null) ie.f_2(failure) else ai.h_2(constructor, 21)
            }
        }

        if (function2 != null)  return function2
        var function3: ie.o_2? = null
        function3 =
            if (Collection::class.java.isAssignableFrom(rawType)) {
                // SortedSet is tested before Set because every SortedSet is also a Set; Queue is
                // tested only after both.
                if (SortedSet::class.java.isAssignableFrom(rawType)) {
                    re.a_2(7)
                } else if (Set::class.java.isAssignableFrom(rawType)) {
                    te.b_2(7)
                } else if (Queue::class.java.isAssignableFrom(rawType)) {
                    ue.a_2(7)
                } else {
                    vh.n_2(7)
                }
            }
            else if (Map::class.java.isAssignableFrom(rawType)) {
                // ConcurrentNavigableMap is tested first because it extends both ConcurrentMap and
                // SortedMap.
                if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType))
                { v_2(8) }
                else if (ConcurrentMap::class.java.isAssignableFrom((rawType))) {
                    nd.f_2( )
                }
                else if (SortedMap::class.java.isAssignableFrom(rawType))
                { ob.d_2( ) }
                else if (type is ParameterizedType && !String::class.java.isAssignableFrom(ne.a_2.get(type.actualTypeArguments[0]).rawType)) {
                    re.a_2(8) } else { te.b_2(8) }
            }

            else null
        if (function3 != null) return function3
        // Interfaces and abstract classes get an ie.e_2 that carries the message; any other class
        // falls back to a6.h_2 with 21.
        val str = describeInstantiationFailure(rawType)
        return if (str != null) ie.e_2(str, 0) else a6.h_2(rawType, 21)
    }

    companion object {
        /**
         * The interface test runs first because interfaces also carry the abstract modifier; a
         * concrete class returns null.
         */
        @JvmStatic
        fun describeInstantiationFailure(rawType: Class<*>): String? {
            val modifiers: Int = rawType.modifiers
            if (Modifier.isInterface(modifiers)) { return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: ".plus(other = rawType.name) }
            return if (!Modifier.isAbstract(modifiers)) { null } else { "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " + rawType.name + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#".plus(other = "r8-abstract-class")
            }
        }

        /**
         * Only newline, carriage return, tab and space count, so any other blank character reaches
         * the table and is rejected there.
         */
        @JvmStatic
        public  fun isWhitespaceChar(c: Char): Boolean {  return c == '\n' || c == '\r' || c == '\t' || c == ' ' }

        /**
         * Only an idle node that passes all four checks visits its chain. The chain starts at K.f
         * and moves along f while d still has the 0x100 bit, visiting nodes whose own c field has
         * that bit. The flag T0 is then cleared, and the walk recurses into every child.
         */
        @JvmStatic
        fun propagatePendingUpdates(updatedState: f0_2) {
            if (updatedState.L.d == b0_2.Idle && !updatedState.n() && !updatedState.o()
                        && !updatedState.b1 && updatedState.F()
            ) {
                // Visit the modifier nodes of kind 0x100, expanding delegating nodes
                var child_state: r_2? = updatedState.K.f as r_2?
                if ((child_state!!.d and 0x100) != 0) {
                    // Stops early at the first node whose d field lacks the bit, since no node
                    // further along needs a visit.
                    while (child_state != null) {
                        if ((child_state.c and 0x100) != 0) {
                            var node: r_2? = child_state
                            var stack: MutableVector<r_2>? = null
                            while (node != null) {
                                // p_2 nodes are handed the result of o3.f_2.v for themselves with
                                // 256, which is the same bit as 0x100.
                                if (node is p_2) {
                                    node.d(o3.f_2.v(node, 256))
                                } else if ((node.c and 0x100) != 0 && node is n_2) {
                                    var delegate: r_2? = node.q
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.c and 0x100) != 0) {
                                            count++
                                            if (count == 1) {
                                                node = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = mutableVectorOf<r_2>()
                                                }
                                                if (node != null) {
                                                    stack.add(node)
                                                    node = null
                                                }
                                                stack.add(delegate)
                                            }
                                        }
                                        delegate = delegate.f
                                    }
                                    // Exactly one match continues straight into that delegate;
                                    // otherwise the next node is taken from the stack.
                                    if (count == 1) {
                                        continue
                                    }
                                }
                                node = o3.f_2.f(stack)
                            }
                        }
                        if ((child_state.d and 0x100) == 0) {
                            break
                        }
                        child_state = child_state.f
                    }
                }
            }
            // T0 is cleared on every node, whether or not the check above passed.
            updatedState.T0 = false

            val children = updatedState.v()
            val len = children.size
            var i = 0
            while (i < len) {
                // Recursion goes one call deeper per tree level and reaches every child that v()
                // returns.
                propagatePendingUpdates(children[i] as f0_2)
                i++
            }
        }
    }
}
