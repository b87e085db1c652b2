/*
 * Bundles several one-argument callbacks into one function object whose variant number, fixed at
 * construction, picks the body that runs on the two captured values and the call argument.
 * Variants 0 to 3 and 5 forward to helpers after casting. Variant 4 edits a builder in place and
 * returns Unit. Any other number moves a lifecycle observer to a new owner. Casts are not checked
 * ahead of time, so captures that do not fit the chosen variant fail only when the object is
 * invoked.
 */
package com.selvaria.apotheke.features.barcode

import android.content.Context
import androidx.compose.foundation.lazy.layout.i1_2
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import com.selvaria.apotheke.features.cart.ShoppingCartViewModel
import com.selvaria.apotheke.features.cart.ui.observeLifecycle
import com.selvaria.apotheke.features.checkout.ui.onKeyboardApply
import com.selvaria.apotheke.features.search.ui.resultsList

/** Merged single-argument lambda; [variant] selects which body runs on the two captured values. */
class RouteDispatchLambda(val variant: Int, val firstCapture: Any?, val secondCapture: Any?) : (Any?) -> Any? {
    override operator fun invoke(arg: Any?): Any? {
        when (variant) {
            0 -> return bindAnalyzer(firstCapture as g1.e_2, secondCapture as Context, arg as c0.j0)
            1 -> return observeLifecycle(firstCapture as LifecycleOwner, secondCapture as ShoppingCartViewModel, arg as DisposableEffectScope)
            2 -> return onKeyboardApply(firstCapture as String, secondCapture as vg.a_2, arg as d2.e2_2)
            3 -> return resultsList(firstCapture as State<*>, secondCapture as (Any?) -> Any?, arg as y1.w_2)
            4 -> {
                val destination = firstCapture as m6.w_2
                val navImpl = (secondCapture as m6.o_2).b
                val builder = arg as m6.f0_2
                val optionsBuilder = builder.a
                // Both fields are zeroed before the destination check, so every variant 4 call
                // changes them, whatever the match result.
                optionsBuilder.e = 0
                optionsBuilder.f = 0
                // For any other destination type, the builder keeps only the two zeroed fields.
                if (destination is m6.y_2) {
                    // Pops up to the start destination, saving state, when no destination in the hierarchy matches
                    if (jc.mf_2.b(destination).none { it == navImpl.g()?.c }) {
                        builder.d = jc.nf_2.a(navImpl.h()).b.a
                        builder.f = false
                        val popUpTo = m6.r0_2()
                        // Because b is set to true before it is copied, builder.g always ends up
                        // true on this path.
                        popUpTo.b = true
                        builder.f = popUpTo.a
                        builder.g = popUpTo.b
                    }
                }
                return Unit
            }
            5 -> {
                val listState = firstCapture as State<*>
                val holder = secondCapture as n6.i_2
                // Forwards with the fixed selector 4 together with both captures unchanged.
                return i1_2(4, listState, holder)
            }
            else -> {
                val navController = firstCapture as m6.b0_2
                val owner = secondCapture as LifecycleOwner
                val navImpl = navController.b
                val observer = navImpl.r
                // Moves the lifecycle observer over to the new owner
                if (owner != navImpl.n) {
                    // With no previous owner, nothing is removed and the observer is only added.
                    navImpl.n?.lifecycle?.removeObserver(observer)
                    navImpl.n = owner
                    owner.lifecycle.addObserver(observer)
                }
                return n6.f0_2(0)
            }
        }
    }
}
