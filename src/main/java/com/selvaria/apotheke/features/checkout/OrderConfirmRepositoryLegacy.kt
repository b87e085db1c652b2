/*
 * Gathers checkout state from the local app database and the session into a draft, writes the
 * user's checkout choices back as stored variables, and sends verify and submit requests to the
 * shop API. loadInitial builds an InitialDraft from stored personal, contact, delivery and cart
 * data. The caller then builds an OrderPayload, taking its order positions from
 * buildOrderPositions, and passes it to verifyOrder or sendOrder, which run inside the shop
 * guard's authenticated call. sendOrder first checks that the payment details for the chosen
 * payment keyword are present, and returns a failure without any network call if they are not.
 * Every suspend member switches to the IO dispatcher before it touches the database or the
 * network.
 */
package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.errors.OrderSubmitException
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard
import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard
import com.selvaria.apotheke.features.checkout.model.Address
import com.selvaria.apotheke.features.checkout.model.ArticleSummary
import com.selvaria.apotheke.features.checkout.model.SepaInfo
import com.selvaria.apotheke.session.PaymentMethod
import com.selvaria.apotheke.session.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.regex.Pattern

/**
 * Keeps no state of its own beyond the injected guards and session; every read and write goes
 * through ApothekeMain.myDB or ApothekeMain.getDeliveryData, so results reflect what those stores
 * hold at call time.
 */
class OrderConfirmRepositoryLegacy(
    private val shopGuard: ApiShopConnectionGuard,
    private val exGuard: ApiExchangeConnectionGuard,
    private val session: SessionManager
) {

    /**
     * Snapshot returned by loadInitial; delivery is null unless differentDelivery is true, and
     * paymentKeyword, couponId and orderNote are empty strings when nothing is stored.
     */
    data class InitialDraft(
        val billing: Address,
        val delivery: Address?,
        val differentDelivery: Boolean,
        val deliveryLabel: String?,
        val deliveryCost: Double,
        val purchCost: Double,
        val subtotal: Double,
        val articles: List<ArticleSummary>,
        val methods: List<PaymentMethod>,
        val customerId: String,
        val paymentKeyword: String,
        val couponId: String,
        val orderNote: String
    )

    data class VerifyTotals(
        val subTotal: Double,
        val deliveryCost: Double,
        val purchCost: Double,
        val paymentCost: Double,
        val totalDiscounts: Double,
        val totalPrice: Double,
        val net: Double,
        val redeemableBonusPoints: Int
    )

    /**
     * Input to verifyOrder and sendOrder; toOrderMap turns it into the request map, leaving out
     * null or blank optional fields, and a null delivery means the billing address is also sent as
     * the delivery address.
     */
    data class OrderPayload(
        val customerId: String? = null,
        val orderNote: String? = null,
        val paymentKeyword: String,
        val deliveryKeyword: String? = null,
        val deliveryKeywordService: String? = null,
        val billing: Address,
        val delivery: Address?,
        val couponId: String? = null,
        val cashedBonusPoints: Int? = null,
        val orderPositions: List<Map<String, String>>,
        val bankData: Map<String, String>? = null,
        val creditCardData: Map<String, String>? = null,
        val ppTransID: String? = null,
        val ppStatus: String? = null,
        val acceptGenCond: Boolean? = null,
        val acceptHealthData: Boolean? = null,
        val acceptEMail: Boolean? = null
    )

    /**
     * A null cart result is treated as an empty cart, so the draft then has no articles rather
     * than failing.
     */
    private fun readArticles(): List<ArticleSummary> {
        val rows: ArrayList<HashMap<String, Any?>> = ApothekeMain.myDB.getAllFromShoppingCart() ?: arrayListOf()
        return rows.mapNotNull { row ->
            val pzn = row["pzn"] as? String ?: ""
            // Rows without a PZN are dropped here, so they can never become order positions.
            if (pzn.isBlank()) return@mapNotNull null
            val name = row["name"] as? String ?: ""
            val name3 = row["name3"] as? String
            // A count that is missing, unparseable or below 1 becomes 1; for example "0" parses to
            // 0 and is raised to 1.
            val count = readArticlesInt(row["count"]).let { if (it < 1) 1 else it }
            val price = readArticlesDouble(row["price"])
            val img = row["imgData"] as? ByteArray
            val taskID = row["taskID"] as? String
            val access = row["accessCode"] as? String
            ArticleSummary(
                pzn = pzn,
                name = name,
                pack = name3,
                qty = count,
                price = price,
                imgData = img,
                taskId = taskID,
                accessCode = access
            )
        }
    }

    /**
     * Accepts comma decimals, so "3,49" gives 3.49; anything unparseable yields 0.0 instead of
     * throwing.
     */
    private fun readArticlesDouble(v: Any?): Double = when (v) {
        is Number -> v.toDouble()
        is String -> v.replace(",", ".").trim().toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
    /**
     * Whitespace is trimmed, but "2.0" is not a valid Int and gives 0, which readArticles then
     * raises to 1.
     */
    private fun readArticlesInt(v: Any?): Int = when (v) {
        is Number -> v.toInt()
        is String -> v.trim().toIntOrNull() ?: 0
        else -> 0
    }

    /**
     * Returns the cost and the German description of the delivery option shown in the draft;
     * missing delivery data or an empty row list gives (0.0, null).
     */
    private fun readDeliveryCostAndLabel(): Pair<Double, String?> {
        val rows = ApothekeMain.getDeliveryData() ?: return 0.0 to null
        // Prefers the row whose service is "standard" in any letter case, and otherwise takes the
        // first row.
        val dated = rows.firstOrNull { row ->
            val svc = row["deliveryModeService"] as? String
            svc != null && svc.equals("standard", ignoreCase = true)
        } ?: rows.firstOrNull() ?: return 0.0 to null

        val shippingCost = parseEuro(dated["shippingCost"] as? String)
        val freeAmount = parseEuro(dated["freeAmount"] as? String)

        // Free-shipping threshold: with freeAmount 50.00 and a cart sum of 52.30 the cost is 0.0,
        // with 40.00 it is shippingCost; a freeAmount of 0 or an unparseable one turns the
        // threshold off.
        val baseCost = if (freeAmount > 0.0 && ApothekeMain.myDB.getPriceSumOfShoppingCartDbl() >= freeAmount) 0.0 else shippingCost
        val adjusted = if (session.mycarePlus) {
            // mycare plus: standard delivery is free, other services keep their cost
            if (!(dated["deliveryModeService"] as? String).equals("standard", ignoreCase = true)) baseCost else 0.0
        } else baseCost

        val label = dated["DescriptionDE"] as? String
        return adjusted to label
    }

    /**
     * Turns both decimal separators into dots, then strips everything except digits, dots and
     * minus, so "4,95 €" becomes 4.95; "1.234,56" becomes "1.234.56", which does not parse and
     * yields 0.0.
     */
    private fun parseEuro(s: String?): Double {
        if (s == null) return 0.0
        val normalized = s.replace("٫", ".").replace(",", ".")
        val cleaned = Pattern.compile("[^\\d.\\-]").matcher(normalized).replaceAll("")
        return cleaned.toDoubleOrNull() ?: 0.0
    }

    /**
     * Strings follow the same rules as parseEuro; numbers are passed through unchanged.
     */
    private fun toDeDouble(v: Any?): Double = when (v) {
        is Number -> v.toDouble()
        is String -> {
            val normalized = v.replace("٫", ".").replace(",", ".")
            val cleaned = Pattern.compile("[^\\d.\\-]").matcher(normalized).replaceAll("")
            cleaned.toDoubleOrNull() ?: 0.0
        }
        else -> 0.0
    }


    private fun toIntSafe(v: Any?): Int = when (v) {
        is Number -> v.toInt()
        is String -> v.trim().toIntOrNull() ?: 0
        else -> 0
    }

    /**
     * Missing stored maps become empty maps, so each Address field falls back to "" and
     * countryCode falls back to "DE".
     */
    suspend fun loadInitial(): InitialDraft = withContext(Dispatchers.IO) {
        val private = ApothekeMain.myDB.getPrivateData() ?: hashMapOf()
        val customerId: String = private["customerId"] as? String ?: ""
        val contact: HashMap<String, Any?> = ApothekeMain.myDB.getContactData() ?: hashMapOf()
        val delivery: HashMap<String, Any?> = ApothekeMain.myDB.getDeliveryData() ?: hashMapOf()

        // Only the exact stored value "1" turns on the separate delivery address; a missing
        // variable counts as "0".
        val differentDelivery = (ApothekeMain.myDB.getVar("differentDelivery") ?: "0") == "1"
        val paymentKeyword = ApothekeMain.myDB.getVar("paymentKeyword")
        val couponId = ApothekeMain.myDB.getVar("voucherCode") ?: ""
        val orderNote = ApothekeMain.myDB.getVar("orderNote") ?: ""

        // Names and company come from the private data, street through city from the contact data,
        // and the country from the delivery data.
        val billing = Address(
            firstName = private["firstName"] as? String ?: "",
            lastName = private["lastName"] as? String ?: "",
            company = private["company"] as? String ?: "",
            street = contact["street"] as? String ?: "",
            houseNo = contact["number"] as? String ?: "",
            zip = contact["zipCode"] as? String ?: "",
            city = contact["city"] as? String ?: "",
            countryCode = delivery["countryCode"] as? String ?: "DE"
        )
        // The stored delivery fields name, name2 and name3 map to firstName, lastName and company.
        val shipping = if (differentDelivery) {
            Address(
                firstName = delivery["name"] as? String ?: "",
                lastName = delivery["name2"] as? String ?: "",
                company = delivery["name3"] as? String ?: "",
                street = delivery["street"] as? String ?: "",
                houseNo = delivery["number"] as? String ?: "",
                zip = delivery["zipCode"] as? String ?: "",
                city = delivery["city"] as? String ?: "",
                countryCode = delivery["countryCode"] as? String ?: "DE"
            )
        } else null

        // Delivery cost is computed the same way whether or not a separate delivery address is
        // used.
        val (sDCost, label) = readDeliveryCostAndLabel()
        val purch = ApothekeMain.myDB.getItemPurchCostOfShoppingCart()
        val subtotal = ApothekeMain.myDB.getPriceSumOfShoppingCartDbl()
        val articles = readArticles()

        // Any throwable while reading the session's payment methods gives an empty list, so the
        // draft still loads.
        val methods = try { session.paymentMethods } catch (_: Throwable) { emptyList<PaymentMethod>() }

        InitialDraft(
            billing = billing,
            delivery = shipping,
            differentDelivery = differentDelivery,
            deliveryLabel = label,
            deliveryCost = sDCost,
            purchCost = purch,
            subtotal = subtotal,
            articles = articles,
            methods = methods,
            customerId = customerId,
            paymentKeyword = paymentKeyword ?: "",
            couponId = couponId,
            orderNote = orderNote
        )
    }

    /**
     * Unlike readDeliveryCostAndLabel, this matches "standard" exactly and case-sensitively, with
     * no fallback to the first row; it returns the service keyword first and the mode keyword
     * second, which is "" when missing.
     */
    fun getStandardDeliveryPair(): Pair<String, String>? {
        val rows = ApothekeMain.getDeliveryData() ?: return null
        val standard = rows.firstOrNull { (it["deliveryModeService"] as? String) == "standard" } ?: return null
        val keyword1 = standard["deliveryModeService"] as? String ?: return null
        val keyword2 = standard["deliveryMode"] as? String ?: ""
        return keyword1 to keyword2
    }

    suspend fun persistDeliveryAddress(address: Address?, differentDelivery: Boolean) =
        withContext(Dispatchers.IO) {
            persistDeliveryAddressBody(differentDelivery, address)
        }

    suspend fun persistPaymentKeyword(paymentKeyword: String) =
        withContext(Dispatchers.IO) {
            ApothekeMain.myDB.setVar("paymentKeyword", paymentKeyword)
        }

    suspend fun persistSepa(info: SepaInfo) = withContext(Dispatchers.IO) {
        persistSepaBody(info)
    }

    suspend fun clearSepa() = withContext(Dispatchers.IO) {
        clearSepaBody()
    }

    suspend fun verifyOrder(payload: OrderPayload): Result<VerifyTotals> = withContext(Dispatchers.IO) {
        // verifyOrderBody passes false to toOrderMap, which leaves out bonus points and the
        // consent flags that only sendOrder includes.
        shopGuard.withShopAuth(false) { api, _ ->
            verifyOrderBody(api, payload)
        }
    }

    suspend fun clearCheckoutTemp() = withContext(Dispatchers.IO) {
        // Reset payment/delivery keywords to "0" and clear the temporary checkout vars
        ApothekeMain.myDB.setVar("paymentKeyword", "0")
        ApothekeMain.myDB.setVar("deliveryKeyword", "0")
        ApothekeMain.myDB.setVar("deliveryKeywordService", "0")
        ApothekeMain.myDB.setVar("shopCustAccountNum", "")
        ApothekeMain.myDB.setVar("amazonOrderReferenceId", "")
        ApothekeMain.myDB.setVar("amazonAccessToken", "")
        ApothekeMain.myDB.setVar("amazonMCAgreementId", "")
        ApothekeMain.myDB.setVar("ppTransID", "")
        ApothekeMain.myDB.setVar("ppStatus", "")
        ApothekeMain.myDB.setVar("paymentCost", "0.0")
        // The voucher variable is reset to "-" rather than empty, and loadInitial only replaces
        // null, so a later draft reports "-" as its couponId.
        ApothekeMain.myDB.setVar("voucherCode", "-")
        ApothekeMain.myDB.setVar("orderNote", "")
        ApothekeMain.myDB.setVar("differentDelivery", "0")
        ApothekeMain.myDB.setVar("deliveryCost", "0.0")
        ApothekeMain.myDB.setVar("cashedBonus", "0")
        clearCheckoutTempBody()
    }


    /**
     * A failed payment check returns Result.failure carrying the check's message in an
     * OrderSubmitException, and no request is sent.
     */
    suspend fun sendOrder(payload: OrderPayload): Result<Map<String, String?>> = withContext(Dispatchers.IO) {
        val invalid = validatePaymentBlock(payload)
        if (invalid != null) {
            Result.failure(OrderSubmitException(invalid))
        } else shopGuard.withShopAuth(false) { api, _ ->
            sendOrderBody(api, payload).entries.associate { it.key.toString() to it.value?.toString() }
        }
    }




    /**
     * Optional fields are added only when non-blank or non-empty, so the server sees missing keys
     * instead of empty values; a blank paymentKeyword is sent as "0".
     */
    internal fun toOrderMap(payload: OrderPayload, includeDefaults: Boolean): HashMap<String, Any> {
        val orderData = hashMapOf<String, Any>().apply {
            payload.customerId?.takeIf { it.isNotBlank() }?.let { put("shopCustAccountNum", it) }
            payload.orderNote?.takeIf { it.isNotBlank() }?.let { put("orderNote", it) }
            put("paymentKeyword", payload.paymentKeyword.ifBlank { "0" })
            payload.deliveryKeyword?.takeIf { it.isNotBlank() }?.let { put("deliveryKeyword", it) }
            payload.deliveryKeywordService?.takeIf { it.isNotBlank() }?.let { put("deliveryKeywordService", it) }
            put("contactAddress", toMap(payload.billing))
            // Falls back to the billing address and always overwrites countryCode with lowercase
            // "de", whatever the address itself holds.
            put("deliveryAddress", toMap(payload.delivery ?: payload.billing).toMutableMap().apply {
                put("countryCode", "de")
            })
            payload.bankData?.takeIf { it.isNotEmpty() }?.let { put("bankData", it) }
            payload.creditCardData?.takeIf { it.isNotEmpty() }?.let { put("creditCardData", it) }
            payload.ppTransID?.takeIf { it.isNotBlank() }?.let { put("ppTransID", it) }
            payload.ppStatus?.takeIf { it.isNotBlank() }?.let { put("ppStatus", it) }
            payload.couponId?.takeIf { it.isNotBlank() }?.let { put("couponId", it) }
            // An empty list leaves the key out, and a non-empty one is copied into a new
            // ArrayList.
            if (payload.orderPositions.isNotEmpty()) put("orderPositions", ArrayList(payload.orderPositions))
            // Bonus points are sent only when above 0, as a string; the three consent entries are
            // fixed to "true", and the payload's accept fields are not read here.
            if (includeDefaults) {
                payload.cashedBonusPoints?.takeIf { it > 0 }?.let { put("cashedBonusPoints", it.toString()) }
                put("ConsentTermsAndConditions", "true")
                put("ConsentHealthData", "true")
                put("ConsentEmail", "true")
            }
        }
        return orderData
    }

    /**
     * Blank fields are removed, so an address without a company sends no "company" key at all.
     */
    private fun toMap(address: Address): HashMap<String, String> = hashMapOf(
        "firstName" to address.firstName,
        "lastName" to address.lastName,
        "company" to address.company,
        "street" to address.street,
        "number" to address.houseNo,
        "zipCode" to address.zip,
        "city" to address.city,
        "countryCode" to address.countryCode
    ).filter { it.value.isNotBlank() }.toMap(HashMap())


    /**
     * Returns null when the payment data is sufficient, otherwise a user-facing message; a
     * non-numeric keyword parses to 0 and falls through to the unchecked branch.
     */
    private fun validatePaymentBlock(payload: OrderPayload): String? =
        when (payload.paymentKeyword.toIntOrNull() ?: 0) {
            6 -> if (!payload.bankData.isNullOrEmpty()) null else "Bankdaten sind erforderlich (Lastschrift)."
            2 -> if (!payload.creditCardData.isNullOrEmpty()) null else "Kreditkartendaten sind erforderlich."
            // Either a transaction ID or a status is enough for keyword 4 to pass.
            4 -> if (!payload.ppTransID.isNullOrBlank() || !payload.ppStatus.isNullOrBlank()) null else "PayPal-Transaktionsdaten sind erforderlich."
            else -> null
        }

    companion object {
        /**
         * Rejects a blank PZN, a quantity of 0 or less, and a negative price; the price is
         * formatted with Locale.US to two decimals, so 3.5 becomes "3.50" and 2.499 becomes
         * "2.50", always with a decimal point.
         */
        private fun toOrderPositionOrNull(summary: ArticleSummary): Map<String, String>? {
            if (summary.pzn.isBlank() || summary.qty <= 0 || summary.price < 0.0) return null
            val map = mutableMapOf(
                "pzn" to summary.pzn,
                "quantity" to summary.qty.toString(),
                "price" to "%.2f".format(Locale.US, summary.price),
                "name" to summary.name
            )
            summary.pack?.takeIf { it.isNotBlank() }?.let { map["name3"] = it }
            summary.taskId?.takeIf { it.isNotBlank() }?.let { map["taskID"] = it }
            summary.accessCode?.takeIf { it.isNotBlank() }?.let { map["accessCode"] = it }
            return map
        }

        /**
         * Invalid items are dropped silently, so the result can be shorter than the cart.
         */
        fun buildOrderPositions(items: List<ArticleSummary>): List<Map<String, String>> =
            items.mapNotNull { toOrderPositionOrNull(it) }
    }


    suspend fun persistCoupon(couponId: String?) = withContext(Dispatchers.IO) {
        persistCouponBody(couponId)
    }

    suspend fun persistNote(note: String) = withContext(Dispatchers.IO) {
        ApothekeMain.myDB.setVar("orderNote", note)
    }

}
