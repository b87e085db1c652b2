/*
 * Groups four wish-list callbacks: remove and add-to-cart take one String, while refresh and
 * add-all take nothing.
 */
package com.selvaria.apotheke.features.wishlist

class WishlistHandlers(
    val onRefresh: () -> Unit,
    val onRemove: (String) -> Unit,
    val onAddToCart: (String) -> Unit,
    val onAddAllToCart: () -> Unit,
)
