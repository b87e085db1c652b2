package com.selvaria.apotheke.features.checkout

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel.UiEvent
import com.selvaria.apotheke.session.PaymentChannel

import dh.j

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Submits the tokenized PayPal nonce with the shipping address, then places the order
    private suspend fun OrderConfirmationViewModel.handlePaypalTokenized(
        nonce: String,
        amount: String,
        deviceDataJson: String,
    ) {
        j.N(6, nonce)

        // Later writes in this method copy _ui.value again, so updates made during the IO wait are
        // kept.
        val curr = _ui.value
        val sel = curr.selectedPayment
        // Both checks return before isLoading is set, so no spinner is left running.
        if (sel == null) {
            Log.e("VM-PayPal", "selectedPayment is null")
            _events.emit(UiEvent.Error("Bitte wählen Sie eine Zahlart."))
            return
        }
        if (sel.channel != PaymentChannel.PAYPAL) {
            Log.e("VM-PayPal", "selectedPayment is not PayPal: ${sel.channel}")
            _events.emit(UiEvent.Error("Zahlart ist nicht PayPal."))
            return
        }

        val cid = AccountData.customerIdOrNull()
        if (cid.isNullOrBlank()) {
            _events.emit(UiEvent.Error("Bitte melden Sie sich erneut an."))
            return
        }

        // Ships to the delivery address only when differentDelivery is set. Missing fields become
        // empty strings, and country defaults to DE, uppercased.
        val shipAddr = if (curr.differentDelivery) curr.delivery else curr.billing
        val shipping = hashMapOf(
            "firstName"      to (shipAddr?.firstName ?: ""),
            "lastName"       to (shipAddr?.lastName ?: ""),
            "streetAdress"   to (shipAddr?.street ?: ""),
            "city"           to (shipAddr?.city ?: ""),
            "zipCode"        to (shipAddr?.zip ?: ""),
            "country"        to (shipAddr?.countryCode ?: "DE").uppercase(),
            )

        shipping.toString()

        _ui.value = curr.copy(isLoading = true)

        val result = withContext(Dispatchers.IO) {
            submitPaypalNonce(
                cid = cid,
                nonce = nonce,
                deviceDataJson = deviceDataJson,
                amount = amount,
                shipping = shipping,
            )
        }
        // On success, isLoading stays true because order placement is launched next. On failure,
        // isLoading is cleared and the error message, or a German fallback, is shown.
        result.fold(
            onSuccess = { txn ->
                txn.ppTransID
                txn.ppStatus
                _ui.value = _ui.value.copy(
                    isLoading = true,
                    paypalPending = false,
                    paypal = _ui.value.paypal.copy(
                        ppTransID = txn.ppTransID,
                        ppStatus = txn.ppStatus
                    )
                )
                // The server accepted the nonce, so place the order now
                viewModelScope.launch { placeOrderAfterPaypal() }
            },
            onFailure = { e ->
                Log.e("VM-PayPal", "submitNonceToServer FAIL: ${e.message}", e)
                _ui.value = _ui.value.copy(isLoading = false)
                _events.emit(UiEvent.Error(e.message ?: "PayPal-Autorisierung fehlgeschlagen"))
            }
        )
    }
