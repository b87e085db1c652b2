/*
 * Card fields are kept as plain strings that default to empty; iPaymentTransId stays null until
 * set.
 */
package com.selvaria.apotheke.features.checkout.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class CreditCardInfo(
    val cardNumber : String = "",
    val expiryMonth: String = "",
    val expiryYear : String = "",
    val cvc        : String = "",
    val iPaymentTransId: String? = null
)
