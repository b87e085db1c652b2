/*
 * Shows checkout view-model events as toasts: Error messages use the long duration, Info messages
 * the short one, and any other event kind shows nothing.
 */
package com.selvaria.apotheke.features.checkout.ui

import android.content.Context
import android.widget.Toast
import com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel

internal fun handleUiEvent(context: Context, event: OrderConfirmationViewModel.UiEvent) {
    when (event) {
        is OrderConfirmationViewModel.UiEvent.Error -> {
            // makeText only builds the toast; show is what puts it on screen.
            Toast.makeText(context, event.msg, Toast.LENGTH_LONG).show()
        }
        is OrderConfirmationViewModel.UiEvent.Info -> {
            Toast.makeText(context, event.msg, Toast.LENGTH_SHORT).show()
        }
        else -> Unit
    }
}
