package com.selvaria.apotheke.features.checkout.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Global holder for the order success flag.
 */
object OrderFlowState {
    /**
     * Backed by Compose state so readers recompose on change; the private setter limits writes to
     * the two functions below.
     */
    var showOrderSuccess by mutableStateOf(false)
        private set

    // Returns the previous flag value and clears it
    fun confirmAndReset(): Boolean {
        val wasShown = showOrderSuccess
        showOrderSuccess = false
        return wasShown
    }

    fun setOrderConfirmed(confirmed: Boolean) {
        showOrderSuccess = confirmed
    }
}
