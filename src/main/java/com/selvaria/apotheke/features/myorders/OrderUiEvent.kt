/*
 * One-shot order screen messages: plain text or a cart bulk-add report.
 */
package com.selvaria.apotheke.features.myorders

sealed interface OrderUiEvent {
    data class ShowMessage(val text: String) : OrderUiEvent
    data class ShowBulkResult(val report: ApiExchangeLocalCart.BulkAddResult) : OrderUiEvent
}
