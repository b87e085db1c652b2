/*
 * Checks an order with the shop API and turns the stored verify figures into VerifyTotals.
 * verifyOrderBody sends toOrderMap(payload, false) and throws unless the reply's status is
 * "success". Only after that are the totals read from ApothekeMain's snapshot, through two lenient
 * number parsers.
 */
package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.APIshop
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.features.checkout.OrderConfirmRepositoryLegacy.OrderPayload
import com.selvaria.apotheke.features.checkout.OrderConfirmRepositoryLegacy.VerifyTotals

private fun Map<String, String>.lookup(key: String): String? =
    this[key]

/**
 * Number string → Double. ',' and the Arabic decimal separator become
 * '.', everything except digits, '.' and '-' is dropped; anything
 * unparsable gives 0.0.
 */
private fun toDeDouble(s: String?): Double {
    if (s.isNullOrBlank()) return 0.0
    // For example, "12,50 €" becomes "12.50 €", then "12.50", which parses to 12.5.
    val cleaned = s.replace("٫", ".")
        .replace(",", ".")
        .replace(Regex("[^\\d.\\-]"), "")
    return cleaned.toDoubleOrNull() ?: 0.0
}

private fun toIntSafe(s: String?): Int {
    if (s.isNullOrBlank()) return 0
    // Surrounding whitespace is trimmed; "12.0" or "abc" give 0.
    return s.trim().toIntOrNull() ?: 0
}

internal suspend fun OrderConfirmRepositoryLegacy.verifyOrderBody(
    ishop: APIshop,
    payload: OrderPayload,
): VerifyTotals {
    val originalOrderData = toOrderMap(payload, false)
    val raw = ishop.verifyOrder(originalOrderData)?.mapKeys { it.key.toString() } ?: emptyMap()
    // The status is compared case-insensitively, so "SUCCESS" passes; a null reply becomes an
    // empty map and fails here.
    val status = raw["status"]?.toString()?.lowercase()
    if (status != "success") {
        // lastErr takes precedence over the reply's message, and blank values fall through to the
        // fixed German text.
        val msg = ishop.lastErr?.takeIf { it.isNotBlank() }
            ?: (raw["message"]?.toString()?.takeIf { it.isNotBlank() })
            ?: "Bestellprüfung fehlgeschlagen."
        throw IllegalStateException(msg)
    }
    // Totals are read from ApothekeMain's order verify data snapshot.
    val orderData = ApothekeMain.getOrderVerifyDataSnapshot()
    // Missing keys give 0.0 or 0.
    return VerifyTotals(
        subTotal = toDeDouble(orderData.lookup("subTotal")),
        deliveryCost = toDeDouble(orderData.lookup("deliveryCost")),
        purchCost = toDeDouble(orderData.lookup("purchCost")),
        paymentCost = toDeDouble(orderData.lookup("paymentCost")),
        totalDiscounts = toDeDouble(orderData.lookup("totalDiscounts")),
        totalPrice = toDeDouble(orderData.lookup("totalPrice")),
        net = toDeDouble(orderData.lookup("net")),
        redeemableBonusPoints = toIntSafe(orderData.lookup("redeemableBonusPoints")),
    )
}
