/*
 * Packs thirteen single-argument bodies into one function object: the variant number picks the
 * body, and the captured callback, which may be null, is passed along with the cast argument.
 * Variants 0 to 11 hand a String, an Address or a CrossSellItem to a named handler. Any other
 * number treats the argument as a transition scope, iterates what jc.mf_2.b returns for its
 * destination, and then gives the scope to the callback. An argument of the wrong type for the
 * chosen variant makes the cast throw.
 */
package com.selvaria.apotheke.features.barcode

import com.selvaria.apotheke.common.models.CrossSellItem
import com.selvaria.apotheke.features.checkout.model.Address
import com.selvaria.apotheke.features.checkout.ui.addressSelected
import com.selvaria.apotheke.features.checkout.ui.parseAndNotify
import com.selvaria.apotheke.features.mydata.cityChanged
import com.selvaria.apotheke.features.mydata.companyChanged
import com.selvaria.apotheke.features.mydata.firstNameChanged
import com.selvaria.apotheke.features.mydata.lastNameChanged
import com.selvaria.apotheke.features.mydata.numberChanged
import com.selvaria.apotheke.features.mydata.phoneChanged
import com.selvaria.apotheke.features.mydata.streetChanged
import com.selvaria.apotheke.features.mydata.zipCodeChanged
import com.selvaria.apotheke.features.productdetails.ui.openCrossSellItem

/** Merged single-argument lambda; [variant] selects which body runs on the captured [callback]. */
class ScreenDispatchLambda(val callback: ((Any?) -> Any?)?, val variant: Int) : (Any?) -> Any? {
    /**
     * Variants 0 to 11 pass the callback on as it is, null included; only the last branch invokes
     * it here.
     */
    override operator fun invoke(arg: Any?): Any? {
        when (variant) {
            0 -> return handleScannedCode(callback, arg as String)
            1 -> return parseAndNotify(callback, arg as String)
            2 -> return addressSelected(callback, arg as Address)
            // Variants 3 to 10 each route one edited text field to its own change handler, always
            // with a String argument.
            3 -> return phoneChanged(callback, arg as String)
            4 -> return firstNameChanged(callback, arg as String)
            5 -> return lastNameChanged(callback, arg as String)
            6 -> return companyChanged(callback, arg as String)
            7 -> return streetChanged(callback, arg as String)
            8 -> return numberChanged(callback, arg as String)
            9 -> return zipCodeChanged(callback, arg as String)
            10 -> return cityChanged(callback, arg as String)
            11 -> return openCrossSellItem(callback, arg as CrossSellItem)
            else -> {
                val transitionScope = arg as o1.r_2
                // Both casts throw if the scope's value or its field has another type.
                val destination = (transitionScope.c() as m6.j).b as n6.h_2
                val iterator = jc.mf_2.b(destination).iterator()
                while (iterator.hasNext()) {
                    iterator.next()
                }
                // A null callback yields null; otherwise the result is cast, and a result of
                // another type throws.
                return callback?.invoke(transitionScope) as o1.a1_2?
            }
        }
    }
}
