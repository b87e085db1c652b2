/*
 * Holds checkout price components and derives payable amounts, each clamped at zero.
 */
package com.selvaria.apotheke.features.checkout.model

data class PriceBox(
    val subtotal: Double = 0.0,    // Zwischensumme
    val delivery: Double = 0.0,
    val purchCost: Double = 0.0,
    val paymentCost: Double = 0.0,
    val discount: Double = 0.0,
    val bonusCredit: Double = 0.0  // subtracted from the payable amount
) {
    val payableBeforeBonus: Double
        get() = (subtotal + delivery + purchCost + paymentCost - discount).coerceAtLeast(0.0)

    /**
     * For example, subtotal 20, delivery 5, discount 3 and bonusCredit 30 give 22 before bonus and
     * a total of 0.
     */
    val total: Double
        get() = (payableBeforeBonus - bonusCredit).coerceAtLeast(0.0)
}
