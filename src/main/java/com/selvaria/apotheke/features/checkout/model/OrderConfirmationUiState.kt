package com.selvaria.apotheke.features.checkout.model

import com.selvaria.apotheke.session.PaymentMethod

/**
 * UI state for the order confirmation screen.
 */
data class OrderConfirmationUiState(
    val customerId: String? = null,

    val billing: Address = Address(),
    val delivery: Address? = null,
    val differentDelivery: Boolean = false,

    val deliveryServiceLabel: String = "",

    val paymentMethods: List<PaymentMethod> = emptyList(),
    val selectedPayment: PaymentMethod? = null,

    val sepa: SepaInfo = SepaInfo(),
    val creditCard: CreditCardInfo = CreditCardInfo(),
    val paypal: PaypalInfo = PaypalInfo(),

    val isPaypalFlowActive: Boolean = false,

    val coupon: String = "",
    val couponValid: Boolean? = null,
    val note: String = "",

    // Eingelöste Bonuspunkte
    val cashedBonusPoints: Int = 0,

    // Verfügbar zum Einlösen
    val redeemableBonusPoints: Int = 0,

    val articles: List<ArticleSummary> = emptyList(),
    val prices: PriceBox = PriceBox(),

    val isErezept: Boolean = false,

    val isLoading: Boolean = false,
    val showPaymentSheet: Boolean = false,
    val showEditDeliverySheet: Boolean = false
)
