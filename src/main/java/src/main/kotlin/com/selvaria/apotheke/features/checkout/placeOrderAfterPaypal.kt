package com.selvaria.apotheke.features.checkout

// After successful PayPal tokenization, place order
    internal suspend fun OrderConfirmationViewModel.placeOrderAfterPaypal() {
        // Runs after the nonce submit succeeds and ppTransID and ppStatus are stored.
        placeOrder(isPayPal = true)
    }
