/*
 * Wraps the backend calls of a Braintree/PayPal checkout: fetching a client token and submitting a
 * payment nonce to obtain a transaction. Each network call runs on Dispatchers.IO inside
 * guard.withExchange, which supplies the APIexchange used. Failures inside that block are thrown
 * as IllegalStateException, using getLastError text when it is present and a fixed German message
 * otherwise. fetchClientTokenFromAccount looks up the customer ID first and then delegates to
 * fetchClientToken.
 */
package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.APIexchange
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * UseCase: Abstrahiert alle IO/Netzwerk-Aufrufe für Braintree/PayPal.
 */
class BraintreePaypalUseCase(
    private val exchange: APIexchange,
    private val guard: ApiExchangeConnectionGuard
) {

    /** Fordert einen Braintree Client-Token vom Backend an. */
    suspend fun fetchClientToken(customerId: String): Result<String> = withContext(Dispatchers.IO) {
        guard.withExchange { api: APIexchange ->
            val token = runCatching { api.getBTClientToken(customerId) }.getOrNull()?.trim().orEmpty()
            if (token.isNotEmpty()) token else {
                val err = api.getLastError()
                throw IllegalStateException(
                    if (err.isNullOrBlank()) "Braintree-Client-Token konnte nicht abgerufen werden" else err
                )
            }
        }
    }

    /** Variante, die die Kunden-ID aus dem Konto nutzt. */
    suspend fun fetchClientTokenFromAccount(): Result<String> {
        // Without a customer ID it returns a failure directly and never reaches the backend.
        val customerId = AccountData.customerIdOrNull()
            ?: return Result.failure(IllegalStateException("Nicht angemeldet: Kunden-ID fehlt"))
        return fetchClientToken(customerId)
    }

    data class PaypalTxn(val ppTransID: String, val ppStatus: String)

    /**
     * Sendet den Nonce an das Backend und löst die Transaktion aus.
     * Fehler werden als IllegalStateException mit lesbarer Fehlermeldung geliefert.
     */
    suspend fun submitNonceToServer(
        customerId: String,
        nonce: String,
        deviceDataJson: String?,
        amount: String,
        shipping: Map<String, String>
    ): Result<PaypalTxn> = withContext(Dispatchers.IO) {
        guard.withExchange { api: APIexchange ->
            val shippingMap = HashMap<String, String>(shipping)
            val responseJson = runCatching {
                // A null deviceDataJson is sent as an empty string.
                api.getBTNonceResult(customerId, deviceDataJson ?: "", nonce, amount, shippingMap)
            }.getOrNull()

            // A thrown exception and a null response are handled the same way here.
            if (responseJson == null) {
                val err = api.getLastError()
                throw IllegalStateException(
                    if (err.isNullOrBlank()) "PayPal-Nonce konnte nicht übermittelt werden" else err
                )
            }

            try {
                val obj = JSONObject(responseJson)
                val paymenttype = obj.optString("paymenttype", "")
                val error = obj.optString("error", "")
                val transId = obj.optString("transId", "")
                val status = obj.optString("status", "")

                // The checks run in this order, so a response with no paymenttype fails as an
                // unexpected type with empty text, even if it also carries an error.
                if (!paymenttype.equals("PAYPAL", ignoreCase = true)) {
                    throw IllegalStateException("Unerwarteter Zahlungstyp: $paymenttype")
                }
                if (error.isNotBlank()) {
                    throw IllegalStateException("PayPal Zahlung fehlgeschlagen: $error")
                }
                if (transId.isBlank()) {
                    throw IllegalStateException("Fehlerhafte PayPal-Zahlung, Transaktions-ID fehlt.")
                }
                // The status may be empty; only transId is required.
                PaypalTxn(transId, status)
            } catch (e: IllegalStateException) {
                // Rethrows the validation errors above so the generic handler below does not
                // replace their messages.
                throw e
            } catch (e: Exception) {
                // Reached for other exceptions, such as a response that is not valid JSON.
                val err = api.getLastError()
                // A null or blank last error falls back to the raw response text.
                throw IllegalStateException(
                    if (err.isNullOrBlank()) "Ungültige Serverantwort: $responseJson" else err
                )
            }
        }
    }
}
