/*
 * Holds one cart row for display, with prices, count, delivery time and optional image; a row is
 * an e-prescription only when both access code and task ID are non-blank.
 */
package com.selvaria.apotheke.features.cart

data class CartItemUi(
    val pzn: String,
    val name: String,
    val name2: String,
    val name3: String,
    val unitPrice: Double,
    val price2: Double,
    val discountPercent: Int?,
    val count: Int,
    val lineTotal: Double,
    val deliveryTime: Int,
    val imgData: ByteArray?,
    /** Non-empty for e-prescription rows. */
    val accessCode: String,
    val taskID: String
) {
    val isERx: Boolean get() = accessCode.isNotBlank() && taskID.isNotBlank()
}
