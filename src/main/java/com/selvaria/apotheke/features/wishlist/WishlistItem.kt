package com.selvaria.apotheke.features.wishlist

/**
 * Equality compares imageBytes by reference; prices are already-formatted text, not numbers.
 */
data class WishlistItem(
    val pzn: String,
    val title: String,
    val priceNow: String,               // bereits formatiert, z. B. "24,85 €"
    val uvpStruck: String?,             // durchgestrichener Altpreis, optional
    val discountPercent: Int?,          // z. B. 62, optional
    val imageBytes: ByteArray?,         // null, falls kein Bild
    val shopBlocked: Boolean
)
