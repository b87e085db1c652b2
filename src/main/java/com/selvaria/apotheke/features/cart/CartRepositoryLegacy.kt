/*
 * Loads checkout metadata into shared app state and the session. prefetchCheckoutMeta first goes
 * through the connection guard, then reads delivery data from the API and builds two fixed lists
 * of payment rows as string maps. Under a mutex it stores delivery, payment and special payment
 * rows in ApothekeMain, using the local database's payment types if the stored payment list reads
 * back null or empty. buildPaymentMethods then turns the same fixed rows into PaymentMethod
 * objects, keeping only four recognised names, and hands them to the session manager. A guard
 * failure or any exception comes back as a failed Result.
 */
package com.selvaria.apotheke.features.cart

import com.selvaria.apotheke.APIexchange
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard
import com.selvaria.apotheke.session.PaymentChannel
import com.selvaria.apotheke.session.PaymentMethod
import com.selvaria.apotheke.session.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CartRepositoryLegacy(
    private val api: APIexchange,
    private val guard: ApiExchangeConnectionGuard,
    private val sessionManager: SessionManager
) {
    /**
     * Serialises the ApothekeMain writes and the read-back check between concurrent prefetch calls
     * on this instance.
     */
    private val writeMutex = Mutex()

    /**
     * Callers trim first, so a missing, empty or whitespace-only id or keyword such as " " becomes
     * "" and then "0".
     */
    private fun orElseZero(s: String?): String = if (s.isNullOrBlank()) "0" else s

    /**
     * Maps raw map-based payment metadata into domain [PaymentMethod] models.
     */
    private fun buildPaymentMethods(
        paymentRows: ArrayList<HashMap<String, Any>>?,
        specialRows: ArrayList<HashMap<String, Any>>?
    ): List<PaymentMethod> {
        val result = mutableListOf<PaymentMethod>()

        // Accepts numbers or strings with a German decimal comma.
        fun toDoubleDe(raw: Any?): Double {
            // For example, 2 gives 2.0 and "1,50" gives 1.5, while "abc", null or "1.234,50",
            // which turns into "1.234.50", gives 0.0.
            return when (raw) {
                is Number -> raw.toDouble()
                is String -> (raw.replace(",", ".").trim().toDoubleOrNull()) ?: 0.0
                else -> 0.0
            }
        }

        // Regular rows yield only RECHNUNG or VORKASSE methods; matching ignores case and
        // surrounding spaces, so " Rechnung " matches. Output keeps row order, with payment rows
        // before special rows.
        paymentRows.orEmpty().forEach { row ->
            val name = (row["name"] as? String)?.trim().orEmpty()
            val codeRaw = orElseZero((row["id"] as? String)?.trim())
            val keywordRaw = orElseZero((row["keyword"] as? String)?.trim())
            val price = toDoubleDe(row["price"])
            when (name.lowercase()) {
                "rechnung" -> result.add(
                    PaymentMethod(
                        id = codeRaw,
                        name = name,
                        channel = PaymentChannel.RECHNUNG,
                        price = price,
                        keyword = keywordRaw
                    )
                )
                "vorkasse" -> result.add(
                    PaymentMethod(
                        id = codeRaw,
                        name = name,
                        channel = PaymentChannel.VORKASSE,
                        price = price,
                        keyword = keywordRaw
                    )
                )
                else -> { } // unknown names are skipped
            }
        }

        // Each list is matched only against its own pair of names, so a "Rechnung" row here is
        // dropped.
        specialRows.orEmpty().forEach { row ->
            val name = (row["name"] as? String)?.trim().orEmpty()
            val codeRaw = orElseZero((row["id"] as? String)?.trim())
            val keywordRaw = orElseZero((row["keyword"] as? String)?.trim())
            val price = toDoubleDe(row["price"])
            when (name.lowercase()) {
                "paypal" -> result.add(
                    PaymentMethod(
                        id = codeRaw,
                        name = name,
                        channel = PaymentChannel.PAYPAL,
                        price = price,
                        keyword = keywordRaw
                    )
                )
                "sepa" -> result.add(
                    PaymentMethod(
                        id = codeRaw,
                        name = name,
                        channel = PaymentChannel.SEPA,
                        price = price,
                        keyword = keywordRaw
                    )
                )
                else -> { }
            }
        }

        return result
    }

    /**
     * Ensures the connection, loads delivery data and stores it together with the fixed payment rows
     * under [writeMutex]. Then maps rows into [PaymentMethod] and stores via [SessionManager].
     */
    suspend fun prefetchCheckoutMeta(): Result<Unit> = withContext(Dispatchers.IO) {
        // Payment row as stored in ApothekeMain.
        fun PaymentRow(
            id: String,
            serialNumber: String,
            name: String,
            keyword: String,
            price: String = "0",
            ts: String = ""
        ): HashMap<String, Any> = hashMapOf(
            "serialnumber" to serialNumber,
            "price" to price,
            "name" to name,
            "id" to id,
            "keyword" to keyword,
            "ts" to ts
        )

        // Only the outer type is checked at runtime: a value that is not an ArrayList gives null,
        // but element types are not verified.
        @Suppress("UNCHECKED_CAST")
        fun <T> asList(raw: Any?): ArrayList<HashMap<String, T>>? = raw as? ArrayList<HashMap<String, T>>

        // On guard failure, its exception is returned and neither the API nor shared state is
        // touched.
        guard.ensureConnected(3).onFailure { return@withContext Result.failure(it) }
        try {
            // Inside the try, so an exception from this read becomes Result.failure instead of
            // propagating.
            val delivery = api.deliveryData
            // Fixed rows keep price "0" and an empty ts from the defaults, and each id equals its
            // serial number.
            val paymentRows = arrayListOf(
                PaymentRow("1", "1", "Rechnung", "0"),
                PaymentRow("4", "4", "Vorkasse", "3")
            )
            val specialRows = arrayListOf(
                PaymentRow("5", "5", "PayPal", "4"),
                PaymentRow("6", "6", "SEPA", "6")
            )
            // Setting payment data and checking it happen under one lock, so another prefetch
            // cannot interleave between them.
            writeMutex.withLock {
                ApothekeMain.setDeliveryData(asList(delivery))
                ApothekeMain.setPaymentData(paymentRows)
                ApothekeMain.setSpecialpaymentData(specialRows)
                val stillEmpty = ApothekeMain.getPaymentData()?.isEmpty() ?: true
                if (stillEmpty) {
                    ApothekeMain.setPaymentData(ApothekeMain.myDB.getPaymentTypes())
                }
            }
            // Built from the local fixed rows, not from ApothekeMain's state, so the session gets
            // Rechnung, Vorkasse, PayPal and SEPA in that order.
            val methods = buildPaymentMethods(paymentRows, specialRows)
            sessionManager.paymentMethods = methods
            Result.success(Unit)
        } catch (e: Exception) {
            // Any Exception from the lock, the mapping or the session assignment is returned as
            // the failure.
            Result.failure(e)
        }
    }
}
