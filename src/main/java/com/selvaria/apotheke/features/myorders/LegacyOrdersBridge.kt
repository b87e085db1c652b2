/*
 * Turns a legacy order-status thread that reports back through a Handler into a suspending call
 * that returns a Result of order summaries. getOrdersViaLegacy gets an APIshop from the guard's
 * withShop. It then calls awaitLegacyOrderStatus, which starts the thread and suspends until the
 * handler reads the Bundle and either fails or resumes with the mapped list. mapToOrderSummaries
 * converts each raw map and uses statusName and paymentKindName to turn codes into localized
 * labels. If the coroutine is cancelled, the running thread is interrupted.
 */
package com.selvaria.apotheke.features.myorders

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.selvaria.apotheke.APIshop
import com.selvaria.apotheke.R
import com.selvaria.apotheke.Threads.getOrderStatus
import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.round
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Brücke zum Legacy-Thread getOrderStatus(...), der das Ergebnis
 * über einen Handler mit Bundle-Ekeys ("iserror", "error", "array") zurückliefert.
 *
 * Wir wickeln diesen Callback in eine suspendierende Funktion und liefern
 * ein Result<List<OrderSummary>> zurück.
 */
class LegacyOrdersBridge(
    private val shopGuard: ApiShopConnectionGuard,
    private val appContext: Context
) {

    /**
     * The handler is bound to the main looper, so the continuation is resumed from the main
     * thread. The isActive checks make a second message, or a message after cancellation, a no-op
     * instead of a second resume.
     */
    private suspend fun awaitLegacyOrderStatus(
        ishop: APIshop,
        context: Context
    ): List<OrderSummary> = suspendCancellableCoroutine { cont ->
        val handler = object : Handler(Looper.getMainLooper()) {
            @Suppress("UNCHECKED_CAST")
            override fun handleMessage(msg: Message) {
                val b = msg.data ?: Bundle.EMPTY

                // Only the int 1 signals an error. A missing key defaults to 0 and is treated as
                // success.
                val isError = b.getInt("iserror", 0) == 1
                val errorMsg = b.getString("error") ?: ""
                val arr = b.getSerializable("array") as? ArrayList<HashMap<String, Any?>>

                if (isError) {
                    // A blank error text is replaced by a generic fallback message.
                    if (cont.isActive) cont.resumeWithException(
                        IllegalStateException(errorMsg.ifBlank { "Unbekannter Fehler" })
                    )
                } else {
                    val summaries = arr?.let { mapToOrderSummaries(it) }.orEmpty()
                    if (cont.isActive) cont.resume(summaries)
                }
            }
        }

        // Dein Thread liest die Bestellungen und schickt den Handler am Ende.
        val th = getOrderStatus(handler, context, ishop)
        th.start()

        // Wird die Coroutine abgebrochen, wird der Thread unterbrochen.
        cont.invokeOnCancellation {
            // Any message the interrupted thread still posts is dropped by the isActive checks in
            // the handler.
            th.interrupt()
        }
    }

    /**
     * Konvertiert die Legacy-Map-Liste in OrderSummary-Liste.
     */
    private fun mapToOrderSummaries(rawMaps: ArrayList<HashMap<String, Any?>>): List<OrderSummary> {
        // Each entry gets its own runCatching, so an entry that throws becomes null and mapNotNull
        // drops it. One bad row does not fail the whole list.
        return rawMaps.mapNotNull { raw ->
            runCatching<OrderSummary?> {
                // Non-String values count as missing. After trimming, a blank id or date makes the
                // entry drop out at the required-field check.
                val shopOrderId = (raw["shopOrderId"] as? String)?.trim().orEmpty()
                val orderDateTime = (raw["orderDateTime"] as? String)?.trim().orEmpty()

                // Pflichtfelder: ohne diese kein sinnvolles Summary
                if (shopOrderId.isBlank() || orderDateTime.isBlank()) return@runCatching null

                val packageNum = (raw["packageNum"] as? String)?.trim()
                val statusKey = (raw["status"] as? String)?.trim()
                val status = statusName(statusKey)

                val deliveryMode = (raw["deliveryMode"] as? String)?.trim()

                val paymentKindKey = (raw["paymentKind"] as? String)?.trim()
                val paymentKind = paymentKindName(paymentKindKey)

                val statusInfotext = (raw["statusInfotext"] as? String)?.trim()
                // The value is trimmed and lowercased, so " TRUE " gives the Yes label and "0"
                // gives No. Anything else, for example "yes", gives an empty string.
                val paidStr: String = when (((raw["paid"] as? String)?.trim() ?: "").lowercase()) {
                    "1", "true" -> appContext.getString(R.string.Yes)
                    "0", "false" -> appContext.getString(R.string.No)
                    else -> ""
                }

                // Accepts a number or a string with a decimal comma, so "12,50" becomes 12.5. An
                // unparsable string gives null.
                val totalAmount = when (val v = raw["totalAmount"]) {
                    is Number -> v.toDouble()
                    is String -> v.replace(",", ".").toDoubleOrNull()
                    else -> null
                }

                // Items that are not maps, or whose pzn and name are both blank, are skipped. A
                // missing list yields no positions.
                val positions = (raw["OrderPositions"] as? List<*>)?.mapNotNull { item ->
                    val m = item as? Map<*, *> ?: return@mapNotNull null
                    val pzn = m["pzn"]?.toString()?.trim().orEmpty()
                    val name = m["name"]?.toString()?.trim().orEmpty()
                    val qty = parseQtyToInt(m["qty"])
                    if (pzn.isNotBlank() || name.isNotBlank()) OrderPosition(pzn, name, qty) else null
                }.orEmpty()

                OrderSummary(
                    shopOrderId = shopOrderId,
                    orderDateTime = orderDateTime,
                    packageNum = packageNum,
                    statusName = status,
                    deliveryMode = deliveryMode,
                    paymentKind = paymentKind,
                    paid = paidStr,
                    totalAmount = totalAmount,
                    statusInfoText = statusInfotext,
                    positions = positions
                )
            }.getOrNull()
        }
    }

    /**
     * kotlin.math.round rounds ties to even, so 2.5 becomes 2 and 3.5 becomes 4. A string with a
     * comma, such as "1,5", does not parse and gives 0, as does any other type.
     */
    private fun parseQtyToInt(value: Any?): Int = when (value) {
        is Number -> round(value.toDouble()).toInt()
        is String -> value.toDoubleOrNull()?.let { round(it).toInt() } ?: 0
        else -> 0
    }

    /**
     * Errors from the guard or the legacy thread come back as Result.failure instead of being
     * thrown; a cancellation is rethrown.
     */
    suspend fun getOrdersViaLegacy(): Result<List<OrderSummary>> = runCatching {
        shopGuard.withShop {
            // Inside withShop the APIshop is the lambda receiver, which is why this is passed as
            // the shop.
            awaitLegacyOrderStatus(this, appContext)
        }
    }.onFailure { if (it is CancellationException) throw it }


    /**
     * Codes not listed, including "4", null or blank, give an empty string. Codes "2" and "7"
     * share the credit card label.
     */
    fun paymentKindName(payment:String?) : String {
        val name:String =  when (payment?.trim() ?:"") {
            "0" -> appContext.getString(R.string.Invoice)
            "1" -> appContext.getString(R.string.Charge)
            "2" -> appContext.getString(R.string.CreditCard)
            "3" -> appContext.getString(R.string.CashWithOrder)
            "5" -> "PayPal"
            "6" -> "SEPA"
            "7" -> appContext.getString(R.string.CreditCard)
            else -> ""
        }
        return name
    }


    /**
     * Unlisted codes, null or blank give the unknown label, unlike paymentKindName, which returns
     * an empty string.
     */
    fun statusName(status:String?) : String {
       val name  = when (status?.trim() ?:"") {
            "0" -> appContext.getString(R.string.register)
            "1" -> appContext.getString(R.string.handling)    // Wird bearbeitet
            "2" -> appContext.getString(R.string.packedissuedinvoiced)
            "3" -> appContext.getString(R.string.WareToCustomer)
            "4" -> appContext.getString(R.string.PleaseCallback)  // bitte um Rückruf
            "9" -> appContext.getString(R.string.canceled)
            else -> appContext.getString(R.string.unknown)
        }
        return name
    }


}
