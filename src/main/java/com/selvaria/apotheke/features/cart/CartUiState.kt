package com.selvaria.apotheke.features.cart

/**
 * Amounts are German-formatted text, e.g. "12,50"; purchasePrice is null when there is none.
 */
data class CartUiState(
    val items: List<CartItemUi> = emptyList(),
    val subtotal: String = "0,00",
    val deliveryPrice: String = "0,00",
    val purchasePrice: String? = null,
    val totalPrice: String = "0,00",
    val currentCount: Int = 0,
    val loggedIn: Boolean = false,
    val metaReady: Boolean = false,
    val blocking: Boolean = false,
    val buttonLoading: Boolean = false,
    val error: String? = null
)
