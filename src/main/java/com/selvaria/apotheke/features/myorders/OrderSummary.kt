package com.selvaria.apotheke.features.myorders

/**
 * Eine Bestellung in der Liste.
 */
data class OrderSummary(
    val shopOrderId: String,
    val orderDateTime: String,
    val packageNum: String? = null,
    val statusName: String? = null,
    val deliveryMode: String? = null,
    val paymentKind: String? = null,
    val paid: String? = null,
    val totalAmount: Double? = null,
    val statusInfoText: String? = null,
    val positions: List<OrderPosition> = emptyList()
)
