/*
 * Keeps the Braintree client, the PayPal client and the device-data collector together in one
 * ViewModel, with device data exposed read-only to callers. ensureClients must run first: until it
 * does, all three clients are null and collectDeviceData, setListener and launchPaypal do nothing.
 * PayPal results do not return from launchPaypal; they arrive through the listener that
 * setListener registers on the same PayPalClient.
 */
package com.selvaria.apotheke.features.checkout

import android.app.Application
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.DataCollectorCallback
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalCheckoutRequest
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class PayPalManagerViewModel(
    private val app: Application
) : AndroidViewModel(app) {

    private var braintreeClient: BraintreeClient? = null
    private var payPalClient: PayPalClient? = null
    private var dataCollector: DataCollector? = null
    /**
     * Callers read this after the onDone callback of collectDeviceData; it stays null until a
     * successful collection.
     */
    var deviceData: String? = null
        private set // Nur ViewModel darf es ändern
    private var listenerSet = false // Nur ViewModel darf es ändern

    /** ───── Braintree Setup ──────────────────────────────────────────── */
    /** Initialisiert Braintree- und PayPal-Clients, falls noch nicht geschehen. */
    fun ensureClients(activity: FragmentActivity, token: String, scheme: String = "com.example.apotheke.braintree") {
        // Clients are built only once, so later calls keep the first token and scheme even if
        // different values are passed.
        if (braintreeClient == null) {
            val newClient = BraintreeClient(activity, token, scheme)
            braintreeClient = newClient
            payPalClient = PayPalClient(activity, newClient)
            // The collector wraps the same BraintreeClient that the PayPal client uses.
            dataCollector = braintreeClient?.let { DataCollector(it) }
        }
    }

    /** ───── Device-Daten sammeln ──────────────────────────────────────── */
    fun collectDeviceData(activity: Context, onDone: () -> Unit) {
        // With no collector, the callback is never created and onDone is never called.
        dataCollector?.let { collector ->
            val callback = DataCollectorCallback { deviceData, error ->
                // deviceData innerhalb des Callbacks an sein eigenes ViewModel-Feld zuweisen
                this@PayPalManagerViewModel.deviceData = when {
                    // Example: {"correlation_id":"abc"} gives "abc". A blank or missing id, or
                    // text that is not JSON, keeps the raw string. An error or a blank result
                    // gives null.
                    error == null && !deviceData.isNullOrBlank() -> runCatching {
                        JSONObject(deviceData).optString("correlation_id")
                            .takeIf { it.isNotBlank() } ?: deviceData
                    }.getOrDefault(deviceData)
                    else -> null
                }
                // onDone runs on success and on failure, so callers must check deviceData for
                // null.
                onDone()
            }
            collector.collectDeviceData(activity, callback)
        }
    }

    /** ───── Zahlungsvorgang starten ───────────────────────────────────── */
    fun launchPaypal(activity: FragmentActivity, amountUs: String) {
        // The amount string is passed on unchanged; the currency is always EUR and the intent is
        // always authorize.
        val req = PayPalCheckoutRequest(amountUs).apply {
            currencyCode = "EUR"
            intent = "authorize"

        }
        // Does nothing if ensureClients has not run; the outcome arrives only through the
        // listener.
        payPalClient?.tokenizePayPalAccount(activity, req)
    }

    /** ───── Callbacks registrieren ────────────────────────────────────── */
    fun setListener(activity: FragmentActivity, onSuccess: (String) -> Unit, onFailure: (Exception) -> Unit) {
        if (payPalClient != null) {
            // Replaces any earlier listener; before ensureClients this call has no effect.
            // Wenn ein PayPal-Request ausstand, reicht setListener ihn direkt weiter
            payPalClient!!.setListener(object : PayPalListener {
                // Only the nonce string reaches the caller; the other account details are dropped.
                override fun onPayPalSuccess(payPalAccountNonce: PayPalAccountNonce) =
                    onSuccess(payPalAccountNonce.string)

                override fun onPayPalFailure(exception: Exception) =
                    onFailure(exception)
            })
        }
    }
}
