package com.selvaria.apotheke.features.checkout

import java.util.HashMap

// Server submit (Braintree UseCase)
    internal suspend fun OrderConfirmationViewModel.submitPaypalNonce(
        cid: String,
        nonce: String,
        deviceDataJson: String,
        amount: String,
        shipping: HashMap<String, String>
    ) = braintreeUseCase.submitNonceToServer(
        customerId = cid,
        nonce = nonce,
        deviceDataJson = deviceDataJson,
        amount = amount,
        shipping = shipping
    )
