/*
 * Wraps the APIexchange client in suspend functions that run on the IO dispatcher and report
 * outcomes as Result values. Every network method first calls ensureConnected, which is serialized
 * by one Mutex, retries the connection, and turns the server's maintenance or forced-update flags
 * into app-wide events and failures. Raw rows from the API arrive as string-keyed maps. Extension
 * functions and private builders turn them into model objects, drop rows that lack required
 * fields, and make image and PDF paths absolute with the session's image base URL and an https
 * scheme. Category sync writes into the local database and stores its time in the session, so
 * later calls within four days can skip the network.
 */
package com.selvaria.apotheke.common.networks

import com.selvaria.apotheke.APIexchange
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.models.CrossSellItem
import com.selvaria.apotheke.common.models.PackageSize
import com.selvaria.apotheke.common.models.Prices
import com.selvaria.apotheke.common.models.ProductDetail
import com.selvaria.apotheke.common.models.ProductImages
import com.selvaria.apotheke.common.models.ProductSummary
import com.selvaria.apotheke.common.models.ProductVariant
import com.selvaria.apotheke.common.models.SearchProductSummary
import com.selvaria.apotheke.common.ui.AppGlobalEvents
import com.selvaria.apotheke.common.ui.AppUiEvent
import com.selvaria.apotheke.navigation.Routes
import com.selvaria.apotheke.session.SessionManager
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ApiExchangeRepository(
    private val api: APIexchange,
    private val sessionManager: SessionManager,
    private val appEvents: AppGlobalEvents
) {

    /**
     * Held for the whole retry loop, so concurrent callers queue behind one sequence of connection
     * attempts instead of calling connectToAPI in parallel; each queued caller still runs its own
     * attempts once it gets the lock.
     */
    private val connectMutex = Mutex()

    // Retries the API connection with exponential backoff (capped at 2 s) plus random jitter.
    private suspend fun ensureConnected(
        maxRetries: Int = 3,
        baseDelayMs: Long = 200L,
        backoffFactor: Double = 2.0,
        jitterMs: Long = 100L
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // withLock releases the mutex even when a return@withContext leaves from inside the loop.
        connectMutex.withLock {
            var delayMs = baseDelayMs
            var lastError: Throwable? = null
            // With the defaults, the first failure waits 200 ms plus 0–100 ms jitter and the
            // second waits 400 ms plus jitter; nothing waits after the last attempt, so three
            // failures add at most about 800 ms of delay.
            repeat(maxRetries) { attempt ->
                val ok = api.connectToAPI()
                if (ok) {
                    // The image base URL is stored before the maintenance and update checks, so it
                    // is refreshed even when those checks end in failure; the map converters below
                    // read it from the session.
                    api.imageUrl?.let { sessionManager.imageUrl = it }
                    // Returning here ends the repeat loop, so a successful connect that reports
                    // maintenance or an outdated app is not retried; maintenance is checked first,
                    // so if both flags are set only its event is emitted.
                    if (api.isMaintenance) {
                        appEvents.emit(AppUiEvent.ServerMaintenance.INSTANCE)
                        return@withContext Result.failure(Exception("Server under maintenance"))
                    }
                    if (api.isAppUpdateNecessary) {
                        appEvents.emit(AppUiEvent.ForceAppUpdate.INSTANCE)
                        return@withContext Result.failure(Exception("App version outdated"))
                    }
                    return@withContext Result.success(Unit)
                } else {
                    // Overwritten on each failed attempt, so the final failure carries the last
                    // attempt's message, e.g. "attempt 3/3".
                    lastError = Exception("No connection to server (attempt ${attempt + 1}/$maxRetries)")
                    if (attempt < maxRetries - 1) {
                        // The range is inclusive, so jitter is between 0 and jitterMs
                        // milliseconds.
                        val jitter = if (jitterMs > 0) (0..jitterMs.toInt()).random().toLong() else 0L
                        delay(delayMs + jitter)
                        // The 2000 ms cap only takes effect with more retries or a larger base
                        // delay; the default three attempts compute 400 and then 800 ms.
                        delayMs = (delayMs * backoffFactor).toLong().coerceAtMost(2000L)
                    }
                }
            }
            // Reached only after every attempt failed; with maxRetries of 0 the loop never runs
            // and the generic message is used.
            Result.failure(lastError ?: Exception("No connection to server"))
        }
    }

    suspend fun getProductDetail(pznInput: String, source: Routes.SourceParam = Routes.SourceParam.MANUAL): Result<ProductDetail> = withContext(Dispatchers.IO) {
        ensureConnected(3).onFailure { return@withContext Result.failure(it) }

        // Only leading and trailing whitespace is removed; the trimmed value is also what the
        // cross-sell lookup and the error messages use.
        var pzn = pznInput.trim()

        // Manual (non-barcode) all-digit input of 9 to 12 digits is rejected, and shorter input is
        // zero-padded to 8, e.g. "12345" becomes "00012345". Lengths 8 and 13 or more pass
        // unchanged, and an empty input becomes eight zeros. Barcode input skips these checks.
        if (source != Routes.SourceParam.BARCODE) {
            val digitsOnly = pzn.all { it.isDigit() }
            if (digitsOnly) {
                val length = pzn.length
                if (length in 9..12) {
                    return@withContext Result.failure(Exception("Die PZN ist zu lang. Bitte überprüfen Sie die PZN!"))
                } else if (length < 8) {
                    pzn = pzn.padStart(8, '0')
                }
            }
        }

        // After padding, non-barcode digit input below nine digits is always 8 long and gets 0;
        // barcodes, text and numbers of 13 or more digits get 1.
        val searchType = if (source != Routes.SourceParam.BARCODE && pzn.all { it.isDigit() } && (pzn.length == 7 || pzn.length == 8)) 0 else 1

        // This call sits outside the try block, so an exception thrown by it propagates to the
        // caller instead of becoming a failed Result.
        val blocked = api.getBlockedData(pzn, searchType)
        if (blocked.isNullOrEmpty()) return@withContext Result.failure(Exception("No detail data for PZN=$pzn"))

        try {
            // Variants that fail to parse are dropped, and so are those with a blank PZN, a blank
            // name, or a missing or non-positive price.
            val variants = blocked.mapNotNull { map ->
                buildVariant(map)
            }.filter { it.isValid() }

            // Each variant's package sizes are limited to articles that survived as valid
            // variants, and its selected size is the entry for its own PZN. Example: variants A
            // and B whose size lists name A, B and C keep only A and B, and A selects the A entry.
            // A variant whose own PZN is not listed gets a null packageSize.
            val pzCodes = variants.map { it.pzn }.toSet()
            val adjusted = variants.map { variant ->
                val filtered = variant.packageSizes.filter { ps -> ps.articlePzn in pzCodes }
                val selected = filtered.firstOrNull { it.articlePzn == variant.pzn }
                variant.copy(packageSizes = filtered, packageSize = selected)
            }

            // Emptiness is checked after filtering, so a response made only of invalid variants
            // fails here.
            if (adjusted.isEmpty()) return@withContext Result.failure(Exception("No valid detail data for PZN=$pzn"))

            // Cross-sell is optional: a null response or rows without pzn or name give an empty
            // list, not a failure.
            val csData = api.getCSProducts(pzn)
            val crossSell = csData?.mapNotNull { buildCrossSell(it) } ?: emptyList()

            Result.success(ProductDetail(variants = adjusted, crossSell = crossSell))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getProductsInCategory(catId: String, from: Int = 0, to: Int = 30): Result<List<SearchProductSummary>> = withContext(Dispatchers.IO) {
        ensureConnected(3).onFailure { return@withContext Result.failure(it) }
        val data = api.getProductsInCategory(catId, from, to)
        // An empty response and a response whose rows all lack pzn or name fail with different
        // messages, so callers can tell them apart.
        if (data.isNullOrEmpty()) return@withContext Result.failure(Exception("No products in category $catId"))
        val summaries = data.mapNotNull { map ->
            map.toSearchProductSummary(sessionManager)
        }
        if (summaries.isEmpty()) Result.failure(Exception("Invalid product data in category $catId")) else Result.success(summaries)
    }

    suspend fun getTopArticles(from: Date, to: Date, count: Int): Result<List<ProductSummary>> = withContext(Dispatchers.IO) {
        ensureConnected(3).onFailure { return@withContext Result.failure(it) }
        // Same flow as getToplist below, but against the API's top-articles endpoint.
        val data = api.getToparticles(from, to, count)
        if (data.isNullOrEmpty()) return@withContext Result.failure(Exception("No toplist data"))
        val summaries = data.mapNotNull { map ->
            map.toProductSummary(sessionManager)
        }
        if (summaries.isEmpty()) Result.failure(Exception("Invalid toplist data")) else Result.success(summaries)
    }

    suspend fun getTopArticles(count: Int): Result<List<ProductSummary>> {
        val now = Date()
        // Fourteen days in milliseconds is 1,209,600,000, so the window always ends at the moment
        // of the call.
        val twoWeeksAgo = Date(now.time - 1000L * 60 * 60 * 24 * 14)
        return getTopArticles(twoWeeksAgo, now, count)
    }

    suspend fun getToplist(from: Date, to: Date, count: Int): Result<List<ProductSummary>> = withContext(Dispatchers.IO) {
        ensureConnected(3).onFailure { return@withContext Result.failure(it) }
        val data = api.getToplist(from, to, count)
        if (data.isNullOrEmpty()) return@withContext Result.failure(Exception("No toplist data"))
        val summaries = data.mapNotNull { map ->
            map.toProductSummary(sessionManager)
        }
        if (summaries.isEmpty()) Result.failure(Exception("Invalid toplist data")) else Result.success(summaries)
    }

    suspend fun getToplist(count: Int): Result<List<ProductSummary>> {
        val now = Date()
        val twoWeeksAgo = Date(now.time - 1000L * 60 * 60 * 24 * 14)
        return getToplist(twoWeeksAgo, now, count)
    }

    fun ProductVariant.isValid(): Boolean {
        // A missing price counts as 0.0, so price-less variants are invalid; as a member extension
        // it is usable only inside this class.
        return pzn.isNotBlank() && name.isNotBlank() && (prices.price ?: 0.0) > 0.0
    }

    suspend fun searchProducts(query: String): Result<List<SearchProductSummary>> = withContext(Dispatchers.IO) {
        ensureConnected(3).onFailure { return@withContext Result.failure(it) }
        val data = api.searchAllPZNData(query)
        if (data.isNullOrEmpty()) return@withContext Result.failure(Exception("No search results for $query"))
        // Rows missing pzn or name are dropped, and a response made only of such rows fails.
        val summaries = data.mapNotNull { map -> map.toSearchProductSummary(sessionManager) }
        if (summaries.isEmpty()) Result.failure(Exception("Invalid search data")) else Result.success(summaries)
    }

    suspend fun syncCategories(force: Boolean = false): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val now = System.currentTimeMillis()
            val last = sessionManager.lastCategoriesUpdate
            val existing = ApothekeMain.myDB.getCategoriesForNode("")
            // The network is skipped only when the call is not forced, the local database already
            // returns categories and a previous sync time exists.
            if (!force && existing.isNotEmpty() && last != null) {
                // Four days is 345,600,000 ms; e.g. a sync 3 days ago returns success without
                // contacting the server.
                val ttlMs = 1000L * 60 * 60 * 24 * 4
                if (now - last < ttlMs) return@withContext Result.success(Unit)
            }
            ensureConnected().onFailure { return@withContext Result.failure(it) }
            val list = api.getCategoriesData()
            if (list.isNullOrEmpty()) return@withContext Result.failure(Exception("No categories data"))
            // Existing rows are cleared only after a non-empty list has arrived, so a failed or
            // empty fetch leaves the stored categories untouched.
            ApothekeMain.myDB.delAllCategories()
            for (m in list) {
                // Rows without groupID or name are skipped, while shopID and parentID default to
                // an empty string.
                val id = m["groupID"] as? String ?: continue
                val shopIdOpt = m["shopID"] as? String ?: ""
                val name = m["name"] as? String ?: continue
                val parent = m["parentID"] as? String ?: ""
                ApothekeMain.myDB.addToCategories(id, shopIdOpt, name, parent)
            }
            // The timestamp is written only after every row has been inserted; an exception during
            // insertion skips it and returns a failure.
            sessionManager.setLastCategoriesUpdate(now)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun Map<String, Any?>.toProductSummary(sessionManager: SessionManager): ProductSummary? {
        // Without pzn or name the row yields null and is dropped by the callers' mapNotNull.
        val pzn = this["pzn"] as? String ?: return null
        val name = this["name"] as? String ?: return null
        val imageUrl = sessionManager.imageUrl
        val image200Url = (this["image200x200"] as? String)?.let { imageUrl + it }
        val image100Url = (this["image100x100"] as? String)?.let { imageUrl + it }
        // price defaults to 0.0 when missing or unparseable, whereas price2 and rank stay null;
        // price3 is kept as the raw string.
        val price = (this["price"] as? String)?.toDoubleOrNull() ?: 0.0
        val price2 = (this["price2"] as? String)?.toDoubleOrNull()
        val price3 = this["price3"] as? String
        val rank = (this["rank"] as? String)?.toIntOrNull()
        return ProductSummary(
            pzn = pzn,
            name = name,
            image100 = image100Url?.replace("http://", "https://"),
            image200 = image200Url?.replace("http://", "https://"),
            price = price,
            uvp = price2,
            basePrice = price3,
            rank = rank
        )
    }

    fun Map<String, Any?>.toSearchProductSummary(sessionManager: SessionManager): SearchProductSummary? {
        val pzn = this["pzn"] as? String ?: return null
        val name = this["name"] as? String ?: return null
        val imageUrl = sessionManager.imageUrl
        // Uses the 50 and 100 pixel images, not the 200 pixel one used for ProductSummary.
        val image100Url = (this["image100x100"] as? String)?.let { imageUrl + it }
        val image50Url = (this["image50x50"] as? String)?.let { imageUrl + it }
        val name2 = this["name2"] as? String
        val name3 = this["name3"] as? String
        return SearchProductSummary(
            pzn = pzn,
            name = name,
            name2 = name2,
            name3 = name3,
            image50 = image50Url?.replace("http://", "https://"),
            image100 = image100Url?.replace("http://", "https://"),
            price = (this["price"] as? String)?.toDoubleOrNull() ?: 0.0,
            uvp = (this["price2"] as? String)?.toDoubleOrNull(),
            deliveryTime = (this["deliveryTime"] as? String)?.toIntOrNull()
        )
    }

    // Any parsing error drops the variant instead of failing the whole request.
    private fun buildVariant(map: Map<String, Any?>): ProductVariant? {
        try {
            val imageUrl = sessionManager.imageUrl
            // Missing pzn or name become empty strings rather than a null result, so such variants
            // are rejected later by isValid.
            val pzn = map["pzn"] as? String ?: ""
            val name = map["name"] as? String ?: ""
            @Suppress("UNCHECKED_CAST")
            val packageSizes = (map["packageSizeList"] as? List<Map<String, Any?>>)?.mapNotNull { row ->
                try {
                    // Rows lacking articlePZN, amount or unit are dropped; an element that is not
                    // a map fails when read and is dropped by this inner catch, without losing the
                    // variant.
                    val articlePzn = row["articlePZN"] as? String ?: ""
                    val amount = row["amount"] as? String
                    val unit = row["unit"] as? String
                    if (articlePzn.isNotBlank() && !amount.isNullOrBlank() && !unit.isNullOrBlank()) {
                        PackageSize(articlePzn, amount, unit)
                    } else null
                } catch (e: Exception) {
                    null
                }
            } ?: emptyList()

            // Prices stay nullable here; isValid decides later whether a missing price rejects the
            // variant.
            val prices = Prices(
                price = (map["price"] as? String)?.toDoubleOrNull(),
                uvp = (map["price2"] as? String)?.toDoubleOrNull(),
                basePrice = map["price3"] as? String,
            )

            val images = ProductImages(
                image50 = (map["image50x50"] as? String)?.let { u -> imageUrl + u }?.replace("http://", "https://"),
                image100 = (map["image100x100"] as? String)?.let { u -> imageUrl + u }?.replace("http://", "https://"),
                image200 = (map["image200x200"] as? String)?.let { u -> imageUrl + u }?.replace("http://", "https://")
            )

            // packageSize starts as null and is filled by getProductDetail after cross-variant
            // filtering; the Boolean flags are true only for the exact string "1", so missing
            // values read as false.
            return ProductVariant(
                pzn = pzn,
                name = name,
                displayName = map["displayName"] as? String,
                shortDescription = map["shortDescription"] as? String,
                longDescription = map["longDescription"] as? String,
                images = images,
                prices = prices,
                packageSizes = packageSizes,
                packageSize = null,
                famID = map["famID"] as? String,
                blisterStatus = map["blisterStatus"] as? String,
                prescriptionMedicine = (map["prescriptionMedicine"] as? String) == "1",
                reImport = map["reImport"] as? String,
                directOrder = map["directOrder"] as? String,
                narcotic = map["narcotic"] as? String,
                medicament = map["medicament"] as? String,
                consultation = map["consultation"] as? String,
                pharmaObl = map["pharmaObl"] as? String,
                name2 = map["name2"] as? String,
                name3 = map["name3"] as? String,
                manufacturerID = map["manufacturerID"] as? String,
                manufacturerName = map["manufacturerName"] as? String,
                pharmaFormID = map["pharmaFormID"] as? String,
                pharmaForm = map["pharmaForm"] as? String,
                exemptFormCoPayment = map["exemptFormCoPayment"] as? String,
                shopBlocked = (map["shopBlocked"] as? String) == "1",
                shopBlockedText = map["shopBlockedText"] as? String,
                deliveryTime = (map["deliveryTime"] as? String)?.toIntOrNull(),
                taxCode = map["taxCode"] as? String,
                infoText = map["infoText"] as? String,
                biocideText = map["biocideText"] as? String,
                pdfUrl = (map["pdf"] as? String)?.let { u -> sessionManager.imageUrl + u }?.replace("http://", "https://"),
                pdfSizeKb = (map["pdfSize"] as? String)?.toIntOrNull(),
                itemPurchCost = (map["itemPurchCost"] as? String)?.toDoubleOrNull(),
                errorCode = map["errorCode"] as? String,
                errorText = map["errorText"] as? String
            )
        } catch (e: Exception) {
            return null
        }
    }

    private fun buildCrossSell(map: Map<String, Any?>): CrossSellItem? {
        try {
            // Rows without pzn or name give null and are left out of the cross-sell list.
            val pzn = map["pzn"] as? String ?: return null
            val name = map["name"] as? String ?: return null
            val imageUrl = sessionManager.imageUrl
            val price = (map["price"] as? String)?.toDoubleOrNull()
            val image100Url = (map["image100x100"] as? String)?.let { imageUrl + it }?.replace("http://", "https://")
            val image200Url = (map["image200x200"] as? String)?.let { imageUrl + it }?.replace("http://", "https://")
            val name2 = map["name2"] as? String
            val name3 = map["name3"] as? String
            // Formatted with German conventions, e.g. 4.5 becomes "4,50 €"; a missing or
            // unparseable price leaves the string null.
            val priceStr = price?.let { String.format(Locale.GERMANY, "%.2f €", it) }
            return CrossSellItem(pzn, name, name2, name3, image100Url, image200Url, priceStr)
        } catch (e: Exception) {
            return null
        }
    }
}
