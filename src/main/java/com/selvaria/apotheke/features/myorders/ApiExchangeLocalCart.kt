package com.selvaria.apotheke.features.myorders

import com.selvaria.apotheke.APIexchange
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard
import com.selvaria.apotheke.session.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

class ApiExchangeLocalCart(
    private val api: APIexchange,
    private val guard: ApiExchangeConnectionGuard,
    private val sessionManager: SessionManager
) {
    data class BulkAddItemResult(
        val pzn: String,
        val qty: Int,
        val ok: Boolean,
        val reason: String? = null
    )

    data class BulkAddResult(
        val success: Int,
        val failed: Int,
        val details: List<BulkAddItemResult>
    )

    /**
     * Bulk-Add mehrerer PZNs in den **lokalen** Warenkorb (ApothekeDB).
     *
     * Nutzt [addPznToLocalCart], also dieselbe Add-/Blocked-Logik wie beim Einzel-Add,
     * aber ohne Counter-Refresh pro Position; der Counter wird einmal am Ende aktualisiert.
     *
     * [ApiExchangeConnectionGuard.ensureConnected] wird einmal VOR Start der Loop gerufen;
     * scheitert das, liefert die Methode `Result.failure(...)`.
     *
     * Fehler einzelner Positionen (blockierte PZN, PZN nicht in Stammdaten, ...) werden
     * vorgemerkt als `BulkAddItemResult(ok = false, reason = ...)`, die Loop laeuft weiter.
     *
     * @param preferLargeImage true = Bild-Fetch probiert image200 zuerst.
     */
    suspend fun addOrderPositionsToLocalCart(
        positions: List<OrderPosition>,
        preferLargeImage: Boolean = true
    ): Result<BulkAddResult> = withContext(Dispatchers.IO) {
        runCatching {
            // Each position checks the connection again, so a later loss of connection is recorded
            // as a failed item rather than failing the whole call.
            guard.ensureConnected().getOrThrow()
            val details = ArrayList<BulkAddItemResult>()

            for (position in positions) {
                val result = addPznToLocalCart(
                    pzn = position.pzn,
                    qty = position.qty,
                    preferLargeImage = preferLargeImage,
                    refreshCounter = false
                )
                // An exception without a message is recorded with the fallback reason.
                result.fold(
                    onSuccess = {
                        details += BulkAddItemResult(position.pzn, position.qty, ok = true)
                    },
                    onFailure = { throwable ->
                        details += BulkAddItemResult(
                            pzn = position.pzn,
                            qty = position.qty,
                            ok = false,
                            reason = throwable.message ?: "Unbekannter Fehler"
                        )
                    }
                )
            }

            // This runs once, even when every position failed or the list is empty, which gives
            // success = 0 and failed = 0.
            CartCounter.refresh()
            val successCount = details.count { it.ok }
            BulkAddResult(
                success = successCount,
                failed = details.size - successCount,
                details = details
            )
        }
    }

    /**
     * Fuegt eine einzelne PZN in den **lokalen** Warenkorb (ApothekeDB.shoppingcart) ein.
     *
     *  - PZN-Stammdaten via APIexchange.getBlockedDataInt holen
     *  - shopBlocked==1 ablehnen
     *  - Artikel schon im Cart -> nur Counter refresh, Menge nicht aendern
     *  - sonst currentProduct aus Stammdaten bauen, Bild-URL von sessionManager.imageUrl ergaenzen
     *    (mit `http://` -> `https://`-Upgrade und Slash-Normalisierung), Bild binaer laden,
     *    `imgData` setzen und via ApothekeMain.myDB.addToShoppingCart einfuegen.
     *
     * Fehler (blockierte PZN, PZN nicht gefunden, keine Verbindung...) kommen als
     * `Result.failure(...)` mit beschreibender Nachricht zurueck.
     *
     * @param preferLargeImage true = Bild-Fetch probiert image200 zuerst.
     * @param refreshCounter false = Counter-Refresh uebernimmt der Aufrufer selbst
     *   (fuer effiziente Bulk-Loops).
     */
    suspend fun addPznToLocalCart(
        pzn: String,
        qty: Int,
        preferLargeImage: Boolean = true,
        refreshCounter: Boolean = true
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Bad arguments fail before any network check.
            require(pzn.isNotBlank()) { "pzn is blank" }
            require(qty > 0) { "qty must be > 0" }
            guard.ensureConnected().getOrThrow()

            val blockedList = getBlockedDataInt(pzn).getOrThrow()
            // Both sides are trimmed before comparing; entries whose "pzn" is not a String never
            // match.
            val productData = blockedList.firstOrNull {
                (it["pzn"] as? String)?.trim() == pzn.trim()
            } ?: throw IllegalStateException("PZN $pzn not found")

            // A missing or non-numeric shopBlocked value falls back to 1, so such an article is
            // rejected as blocked.
            val shopBlocked = (productData["shopBlocked"] as? String)?.toIntOrNull() ?: 1
            if (shopBlocked == 1) {
                val name = productData["name"]?.toString().orEmpty()
                throw IllegalStateException("Artikel gesperrt: $pzn - $name")
            }

            val alreadyInCart = ApothekeMain.myDB.existInShoppingCart(pzn)
            // An article already in the cart still counts as success, and its stored quantity
            // stays as it is, whatever qty was passed.
            if (alreadyInCart) {
                // Artikel bereits im Cart -- nichts anfassen, nur Counter synchron halten.
                if (refreshCounter) CartCounter.refresh()
                return@runCatching
            }

            val img200 = productData["image200x200"] as? String ?: ""
            val img100 = productData["image100x100"] as? String ?: ""
            val img50 = productData["image50x50"] as? String ?: ""

            val relativePath: String = if (preferLargeImage) {
                when {
                    img200.isNotBlank() -> img200
                    img100.isNotBlank() -> img100
                    img50.isNotBlank() -> img50
                    else -> ""
                }
            } else {
                // Without preferLargeImage, image200 is never used, even when it is the only image
                // available.
                when {
                    img100.isNotBlank() -> img100
                    img50.isNotBlank() -> img50
                    else -> ""
                }
            }

            val base = (sessionManager.imageUrl ?: "").trimEnd('/')
            val rel = relativePath.removePrefix("/")
            val downloadUrl =
                if (rel.isBlank()) "" else "$base/$rel".replace("http://", "https://")

            // A failed or empty download leaves imgData null; the article is still added.
            val imgBytes = if (downloadUrl.isBlank()) null else downloadBytes(downloadUrl)

            val currentProduct = HashMap<String, Any?>().apply {
                // The values are copied into a new map, so the lists returned by getBlockedDataInt
                // are not modified.
                putAll(productData)
                // The quantity is stored as a String, for example qty 3 becomes "3".
                this["count"] = qty.toString()
                this["imgData"] = imgBytes
            }

            ApothekeMain.myDB.addToShoppingCart(currentProduct)

            if (refreshCounter) CartCounter.refresh()
        }
    }

    /**
     * Laedt Bytes von URL (binary) oder null bei Fehler.
     */
    suspend fun downloadBytes(
        url: String,
        connectTimeoutMs: Int = 5000,
        readTimeoutMs: Int = 7000
    ): ByteArray? = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            val safeUrlString = url.replace("http://", "https://")
            conn = (URL(safeUrlString).openConnection() as HttpURLConnection).apply {
                instanceFollowRedirects = true
                connectTimeout = connectTimeoutMs
                readTimeout = readTimeoutMs
                requestMethod = "GET"
            }
            conn.connect()
            // Any non-2xx status, including one left after following redirects, gives null;
            // finally still disconnects.
            if (conn.responseCode !in 200..299) return@withContext null
            conn.inputStream.use { it.readBytes() }
        } catch (e: Exception) {
            // Every exception, including an invalid URL or a timeout, ends up as null.
            null
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Holt blocked-data Eintraege fuer eine PZN.
     * Scheitert die Verbindungspruefung, wird deren Fehler als `Result.failure(...)` geliefert.
     *
     * Wird von [addPznToLocalCart] benutzt.
     */
    suspend fun getBlockedDataInt(
        pzn: String,
        mode: Int = 0
    ): Result<List<HashMap<String, Any>>> = withContext(Dispatchers.IO) {
        guard.ensureConnected().exceptionOrNull()?.let { return@withContext Result.failure(it) }
        val blockedData = api.getBlockedDataInt(pzn.trim(), mode)
        // A null and an empty response both map to this failure, so a caller sees this message
        // instead of "not found".
        if (blockedData.isNullOrEmpty()) {
            Result.failure(IllegalStateException("No blocked data for PZN=$pzn"))
        } else {
            Result.success(blockedData)
        }
    }
}
