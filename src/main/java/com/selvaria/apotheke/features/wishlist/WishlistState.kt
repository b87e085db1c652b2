/*
 * Immutable wishlist screen snapshot: loading flag, loaded items and optional error text.
 */
package com.selvaria.apotheke.features.wishlist

data class WishlistState(
    val loading: Boolean = false,
    val items: List<WishlistItem> = emptyList(),
    val error: String? = null
)
