package com.selvaria.apotheke.session

/** How an order is paid; the kind of a [PaymentMethod]. */
enum class PaymentChannel {
    RECHNUNG,
    VORKASSE,
    PAYPAL,
    SEPA
}
