/*
 * Represents the orders screen as exactly one of three states: loading, a list of orders
 * (optionally refreshing), or an error message.
 */
package com.selvaria.apotheke.features.myorders

sealed interface OrderUiState {
    data object Loading : OrderUiState
    data class Content(
        val orders: List<OrderSummary>,
        val isRefreshing: Boolean = false,
    ) : OrderUiState
    data class Error(val message: String) : OrderUiState
}
