/*
 * Formats prices in German style and binds a WishlistVmApi's methods into WishlistHandlers.
 */
@file:JvmName("WishlistHandlersKt")

package com.selvaria.apotheke.features.wishlist

import java.util.Locale

fun Double.toPriceStr(): String {
   // Locale.GERMANY gives a decimal comma and two places, so 3.5 becomes "3,50 €".
   return String.format(Locale.GERMANY, "%.2f €" , this)
}

/**
 * Bound references keep this vm instance, so each callback acts on it.
 */
fun wishlistHandlers(vm: WishlistVmApi) = WishlistHandlers(
    vm::refresh,
    vm::remove,
    vm::addToCart,
    vm::addAllToCart,
)
