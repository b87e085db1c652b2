/*
 * Turns a product variant into a string-keyed HashMap and inserts it into the cart through
 * ApothekeMain.myDB. add runs on Dispatchers.Default and counts the cart rows that already hold
 * the normalized PZN. Once that count reaches 20, add returns a failure with the message
 * MAX_REACHED. Otherwise it clamps the requested quantity to the remaining allowance, builds the
 * map with buildLegacyMap and wraps the database result in a Result.
 */
package com.selvaria.apotheke.features.productdetails

import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.models.ProductVariant
import com.selvaria.apotheke.utils.normalizePzn8
import java.util.HashMap
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ProductRepositoryLegacy {

    fun buildLegacyMap(
        variant: ProductVariant,
        count: Int,
        imgData: ByteArray?
    ): HashMap<String, Any> {
        val m = HashMap<String, Any>()

        m["pzn"] = normalizePzn8(variant.pzn)
        m["name"] = variant.name
        m["name2"] = variant.name2.orEmpty()
        m["name3"] = variant.name3.orEmpty()
        m["infoText"] = variant.infoText.orEmpty()
        m["longDescription"] = variant.longDescription.orEmpty()

        m["price"] = toLegacyPriceString(variant.prices.price)
        m["price2"] = toLegacyPriceString(variant.prices.uvp)
        m["price3"] = variant.prices.basePrice.orEmpty()

        m["itemPurchCost"] = toLegacyPriceString(variant.itemPurchCost)

        m["taxCode"] = (variant.taxCode ?: "").toString()
        // A missing delivery time is stored as "-1", while a missing tax code becomes an empty
        // string.
        m["deliveryTime"] = (variant.deliveryTime ?: -1).toString()

        m["pdf"] = ""
        m["pdfSize"] = (variant.pdfSizeKb ?: 0).toString()
        m["accessCode"] = ""
        m["taskID"] = ""

        m["manufacturerID"] = variant.manufacturerID.orEmpty()
        m["count"] = count.toString()

        // The imgData key is left out entirely for null or empty bytes, so readers of the map
        // cannot rely on it being present.
        if (imgData != null && imgData.isNotEmpty()) {
            m["imgData"] = imgData
        }

        return m
    }

    private fun toLegacyPriceString(value: Double?): String {
        // Formats as a 2-decimal string in German locale; null becomes an empty string.
        if (value == null) return ""
        // Example: 3.5 becomes "3,50".
        return String.format(Locale.GERMANY, "%.2f", value)
    }

    suspend fun add(
        variant: ProductVariant,
        quantity: Int,
        detailImageBytes: ByteArray?,
    ): Result<Int> = withContext(Dispatchers.Default) {
        // Any exception from building the map or inserting it becomes a failed Result, while a
        // failing count lookup is treated as zero rows.
        try {
            val n8 = normalizePzn8(variant.pzn)
            // Count pre-existing cart rows for this PZN
            val existing = runCatching { ApothekeMain.myDB.getCountOfThisArticle(n8) }.getOrDefault(0)

            // Remaining allowance up to 20
            val available = max(20 - existing, 0)

            if (available <= 0) {
                // No quantity left for this PZN; signal the caller
                return@withContext Result.failure(IllegalStateException("MAX_REACHED"))
            }
            // With 15 rows already present, available is 5: a request of 8 becomes 5, and a
            // request of 0 or less becomes 1.
            val count = quantity.coerceIn(1, available)
            val item = buildLegacyMap(variant, count, detailImageBytes)
            Result.success(ApothekeMain.myDB.addToShoppingCart(item))
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }
}
