/*
 * Runs one of several bodies, picked by caseId, each time invoke is called. Each body casts the
 * captured s to the type that case needs, so pairing a caseId with an s of another type fails with
 * a ClassCastException. Cases return a derived value, change state and return Unit, or return
 * true. Any unmatched id calls s as b2.c_2 and returns true. The secondary constructors fix caseId
 * at 17, 1 and 21.
 */
package app.http

import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.lazy.layout.f0_2
import androidx.compose.foundation.lazy.layout.l1_2
import androidx.compose.runtime.saveable.SaveableStateRegistry
import c3.q0_2
import d2.h2_2
import d2.l3_2
import e4.b0_2
import g2.d1_2
import g2.h1_2
import g2.y0_2
import g2.z0_2
import java.math.BigInteger
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import app.text.support.kb_2
import kotlin.jvm.internal.Lambda
import m3.c0_2
import y1.e0_2

/**
 * Zero-argument function whose body is picked by [caseId] and which works on the captured [s].
 */
class SwitchLambda(@JvmField val s: Any?, @JvmField val caseId: Int) : Lambda<Any?>(0), () -> Any? {

    /**
     * Keeps only state and drops other; case 17 checks the cast and then always throws.
     */
    constructor(state: h1_2, other: g2.l_2) : this(state, 17)

    constructor(function: () -> Any?) : this(function, 1)

    /**
     * The size is dropped, and case 21 reads only c from s.
     */
    constructor(brush: x2.k_2, size: Long) : this(brush, 21)

    override fun invoke(): Any? {
        return when (caseId) {
            0 -> s as List<*>
            // The function's result must be a List; if it throws SSLPeerUnverifiedException, an
            // empty list comes back instead.
            1 -> try {
                (s as Function0<*>).invoke() as List<*>
            } catch (e: SSLPeerUnverifiedException) {
                // An unverified peer yields no certificates.
                emptyList<Any?>()
            }
            2 -> s as f0_2
            3 -> l1_2(s as SaveableStateRegistry, emptyMap())
            4 -> {
                val node = s as b2.d_2
                // Calls R with the inverse of P, so each invoke passes the opposite of P's value
                // at that moment.
                node.R.invoke(!node.P)
                Unit
            }
            5 -> {
                val scope = s as q0_2
                val m = scope.m
                val counter = scope.j
                // Bumps the counter only while it still equals m: with m 3 and counter 3 it
                // becomes 4, and a second invoke leaves it at 4.
                if (m == counter.intValue) {
                    counter.intValue = counter.intValue + 1
                }
                Unit
            }
            6 -> s as z3.g_2
            7 -> (s as h2_2).d()
            8 -> l3_2(s as u1.q0_2, 0.0f)
            9 -> l4.j((s as l4.k_2).c())
            10 -> ((s as xh.c_2).b as p3.v_2).context.getSystemService("input_method") as InputMethodManager
            11 -> BaseInputConnection((s as b0_2).a, false)
            // The !! throws if e is null, and each element must be an X509Certificate or the cast
            // fails.
            12 -> (s as ei.j).e!!.a().map { it as X509Certificate }
            13 -> (s as g2.p_2).a()
            14 -> ((s as g2.w_2).b as View).context.getSystemService("input_method") as InputMethodManager
            15 -> BaseInputConnection((s as g2.b0_2).a, false)
            16 -> {
                val selection = (s as d1_2).a
                // Returns the result of selection.b only when both values are non-null; otherwise
                // the case yields null.
                val first = selection.a.value as z0_2?
                if (first != null) {
                    val second = selection.b.value as y0_2?
                    if (second != null) {
                        return selection.b(first, second)
                    }
                }
                null
            }
            17 -> {
                s as h1_2
                throw NullPointerException()
            }
            18 -> {
                val handle = s as h2.e_2
                // 9205357640488583168L packs two NaN halves: an unspecified position.
                val position = if (!handle.x && (handle.v.p.value as h2.h_2) != h2.h_2.Touch) 9205357640488583168L
                else kb_2.a(handle.t, handle.v, handle.w, (handle.y.value as l4.l_2).a)
                w2.a_2(position)
            }
            19 -> (s as r7.h_2).d as gh.x_2
            20 -> (s as h3.f_2).S0()
            21 -> (s as x2.l_2).c
            22 -> {
                val node = s as i2.i_2
                // Clears G before calling p, o and n on the node in that order; the case then
                // returns true.
                node.G = null
                o3.f_2.p(node)
                o3.f_2.o(node)
                o3.f_2.n(node)
                true
            }
            23 -> {
                val node = s as i2.l_2
                // Same steps as case 22, but clearing C on an i2.l_2 node.
                node.C = null
                o3.f_2.p(node)
                o3.f_2.o(node)
                o3.f_2.n(node)
                true
            }
            24 -> {
                val span = s as j4.b_2
                val sizeState = span.c
                // No shader for an unspecified (two NaN halves) or empty size.
                if ((sizeState.value as w2.d_2).a == 9205357640488583168L || w2.d_2.e((sizeState.value as w2.d_2).a)) {
                    null
                } else {
                    val brush = span.a
                    // The size is read once more before the shader is taken.
                    (sizeState.value as w2.d_2).a
                    brush.c
                }
            }
            25 -> {
                val version = s as j7.e_2
                // Packs a, b and c into one number, with a highest, b 32 bits below it and c
                // lowest: a 1, b 2 and c 3 give 2^64 + 2·2^32 + 3.
                BigInteger.valueOf(version.a.toLong()).shiftLeft(32).or(BigInteger.valueOf(version.b.toLong())).shiftLeft(32)
                    .or(BigInteger.valueOf(version.c.toLong()))
            }
            26 -> {
                val toggle = (s as m2.a_2).i
                // Flips the Boolean, which must be non-null for the cast to succeed.
                toggle.value = !(toggle.value as Boolean)
                Unit
            }
            27 -> {
                val state = (s as m3.l1_2).a()
                val root = state.a
                val childCount = root.m().size
                // Work happens only when the stored count n no longer matches the root's child
                // count.
                if (state.n != childCount) {
                    val nodes = state.f
                    val values = nodes.c
                    val metadata = nodes.a
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var index = 0
                        // Walk the metadata words eight slots at a time and mark every full slot.
                        while (true) {
                            var word = metadata[index]
                            // A word is skipped when every byte has its top bit set and its lowest
                            // bit clear; otherwise its slots are scanned.
                            if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                                // Gives 8 for every word before lastIndex, and 7 at lastIndex,
                                // where index minus lastIndex is zero and its inverse is negative.
                                val slots = 8 - ((index - lastIndex).inv() ushr 31)
                                for (slot in 0 until slots) {
                                    // A byte below 128 marks a full slot, whose entry in values
                                    // sits at index times 8 plus slot, so word 2, slot 5 is entry
                                    // 21.
                                    if ((word and 0xffL) < 128L) {
                                        (values[(index shl 3) + slot] as c0_2).d = true
                                    }
                                    word = word shr 8
                                }
                                // Only the last word yields fewer than eight slots, so the walk
                                // ends there.
                                if (slots != 8) {
                                    break
                                }
                            }
                            if (index == lastIndex) {
                                break
                            }
                            index++
                        }
                    }
                    // T is called only when root.o() returns false.
                    if (!root.o()) {
                        o3.f0_2.T(root, false, 7)
                    }
                }
                Unit
            }
            28 -> (s as e0_2).h()
            else -> {
                (s as b2.c_2).invoke()
                true
            }
        }
    }
}
