package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.APIshop
import com.selvaria.apotheke.features.checkout.OrderConfirmRepositoryLegacy.OrderPayload

/**
 * Submits the order via APIshop.sendOrder. Throws if the server gave us
 * nothing usable, with APIshop.lastErr as message when it is set.
 */
internal suspend fun OrderConfirmRepositoryLegacy.sendOrderBody(
    ishop: APIshop,
    payload: OrderPayload,
): Map<*, *> {
    val originalOrderData = toOrderMap(payload, true)
    // A null response is treated like an empty one, so both throw below.
    val confirm = ishop.sendOrder(originalOrderData) ?: emptyMap<Any, Any?>()
    if (confirm.isEmpty())
        // Only a null lastErr falls back to the fixed message.
        throw IllegalStateException(ishop.lastErr ?: "Bestellung wurde vom Server nicht angenommen")
    return confirm
}
