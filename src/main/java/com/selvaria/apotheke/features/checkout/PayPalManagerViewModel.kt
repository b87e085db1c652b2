package com.selvaria.apotheke.features.checkout

import a4.f_2
import android.app.Application
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import app.callbacks.g_2
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalCheckoutRequest
import app.core.l_2
import app.holder.d0_2
import app.holder.e0_2
import app.holder.f0_2
import app.holder.g0_2
import app.holder.i_2
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class PayPalManagerViewModel(
    private val app: Application
) : AndroidViewModel(app) {

    private var braintreeClient: i_2? = null
    private var payPalClient: d0_2? = null
    private var dataCollector: e0_2? = null
    var deviceData: String? = null
        private set // Nur ViewModel darf es ändern
    private var listenerSet = false // Nur ViewModel darf es ändern

    /** ───── Braintree Setup ──────────────────────────────────────────── */
    /** Initialisiert Braintree- und PayPal-Clients, falls noch nicht geschehen. */
    fun ensureClients(activity: FragmentActivity, token: String, scheme: String = "com.example.apotheke.braintree") {
        // Clients are built only once per ViewModel; later calls keep the first activity, token
        // and scheme.
        if (braintreeClient == null) {
            val newClient = i_2(activity, token, scheme)
            braintreeClient = newClient
            val callback = f_2(newClient)
            payPalClient = d0_2(activity, activity.lifecycle, newClient, callback)
            dataCollector = braintreeClient?.let { e0_2(it) }
        }
    }

    /** ───── Device-Daten sammeln ──────────────────────────────────────── */
    fun collectDeviceData(activity: Context, onDone: () -> Unit) {
        // Without a prior ensureClients call this does nothing and onDone is never invoked.
        dataCollector?.let { collector ->
            val callback = f0_2 { deviceData, error ->
                // deviceData innerhalb des Callbacks an sein eigenes ViewModel-Feld zuweisen
                this@PayPalManagerViewModel.deviceData = when {
                    // A JSON result with a non-blank correlation_id is reduced to that value;
                    // other or unparsable strings are kept whole. An error or blank result clears
                    // deviceData.
                    error == null && !deviceData.isNullOrBlank() -> runCatching {
                        JSONObject(deviceData).optString("correlation_id")
                            .takeIf { it.isNotBlank() } ?: deviceData
                    }.getOrDefault(deviceData)
                    else -> null
                }
                // Called after deviceData is assigned, so the caller sees the new value.
                onDone()
            }
            val client = collector.c
            val request = l_2(collector, activity, callback, 15, false)
            client.a(g_2(14, client, request))
        }
    }

    /** ───── Zahlungsvorgang starten ───────────────────────────────────── */
    fun launchPaypal(activity: FragmentActivity, amountUs: String) {
        // The amount string is passed as given; the currency is always EUR.
        val req = PayPalCheckoutRequest(amountUs).apply {
            currencyCode = "EUR"
            intent = "authorize"

        }
        // Silently skipped while no client exists.
        payPalClient?.d(activity, req)
    }

    /** ───── Callbacks registrieren ────────────────────────────────────── */
    fun setListener(activity: FragmentActivity, onSuccess: (String) -> Unit, onFailure: (Exception) -> Unit) {
        if (payPalClient != null) {
            // Replaces any earlier listener; before ensureClients this call has no effect.
            payPalClient!!.c = object : g0_2 {
                override fun onPayPalSuccess(payPalAccountNonce: PayPalAccountNonce) =
                    onSuccess(payPalAccountNonce.a)

                override fun onPayPalFailure(exception: Exception) =
                    onFailure(exception)
            }
            // Wenn ein PayPal-Request ausstand, direkt weiterreichen
            payPalClient!!.d?.let { payPalClient!!.b(it) }
        }
    }
}
