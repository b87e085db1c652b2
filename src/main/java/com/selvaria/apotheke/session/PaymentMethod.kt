/*
 * Holds one payment option, including its channel, price and keyword.
 */
package com.selvaria.apotheke.session

data class PaymentMethod(
    val id: String,
    val name: String,
    val channel: PaymentChannel,
    val price: Double,
    val keyword: String
)
