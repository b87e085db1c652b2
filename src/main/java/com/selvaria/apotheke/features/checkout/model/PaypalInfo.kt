package com.selvaria.apotheke.features.checkout.model

/**
 * Paypal specific fields used during the order confirmation flow.
 */
data class PaypalInfo(
    val ppTransID: String = "",
    val ppStatus: String = ""
)
