/*
 * Keeps a local wishlist of products, keyed by PZN, in step with the customer's remote notes and
 * with product data from the exchange API, and moves wishlist items into the local shopping cart.
 * loadAndSync first authenticates and merges the remote and local PZNs. It then sends local-only
 * PZNs to the shop and rewrites each local entry from exchange data or the remote note. Finally it
 * reads the list back from the database. remove, addToCart and addAllToCart work on the same local
 * notepad table, and remove also deletes remotely when logged in. Public methods run on
 * Dispatchers.IO, and loadAndSync, remove and addToCart return a failed Result when
 * ApothekeMain.myDB is null.
 */
package com.selvaria.apotheke.features.wishlist

import android.graphics.Bitmap
import com.selvaria.apotheke.APIexchange
import com.selvaria.apotheke.APIshop
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.DataModel.localNotePadItem
import com.selvaria.apotheke.DataModel.shopCustNoteItem
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard
import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard
import com.selvaria.apotheke.features.myorders.ApiExchangeLocalCart
import com.selvaria.apotheke.utils.normalizePzn8
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * WishlistRepository — Merkliste.
 *
 * Verantwortungen:
 *  - Auth-Gate: checkAccount/verifyJWT via apiShop
 *  - Datenabruf: remote (apiShop.getCustNotes + apiExchangeLocalCart.getBlockedDataInt) und lokal
 *  - Mapping auf localNotePadItem-kompatible Dictionaries und WishItem
 *  - Persistenz: SQLDatabase NotePad
 *  - Aktionen: remove, addToCart, addAllToCart, checkInteractions
 */
class WishlistRepository(
    private val apiShop: APIshop,
    private val shopGuard: ApiShopConnectionGuard,
    private val apiExchange: APIexchange,
    private val exchangeGuard: ApiExchangeConnectionGuard,
    private val apiExchangeLocalCart: ApiExchangeLocalCart
) {

    // ===== Nested Types / Öffentliche Ergebnistypen =====

    sealed class AuthResult {
        /**
         * Carries the customer id that the remote note calls in loadAndSync and remove need.
         */
        data class LoggedIn(val customerId: String) : AuthResult()
        /**
         * The reason text is only informative; callers treat every NotLoggedIn the same and skip
         * remote calls.
         */
        data class NotLoggedIn(val reason: String) : AuthResult()
    }

    /**
     * Chosen in checkInteractions from the leading word of the raw reply; UNKNOWN covers any other
     * text, including an empty reply.
     */
    enum class InteractionSeverity {
        WHITE,
        GREEN,
        YELLOW,
        RED,
        UNKNOWN
    }

    /**
     * Keeps the unparsed reply next to its severity, so callers can show the full text.
     */
    data class InteractionResult(
        val raw: String,
        val severity: InteractionSeverity
    )

    // ===== Authentifizierung =====

    /**
     * Prueft den Session-Zustand: gespeicherte Credentials, checkAccount und gueltiges JWT.
     */
    private suspend fun authenticate(allowNoCredential: Boolean): AuthResult = withContext(Dispatchers.IO) {
        shopGuard.ensureConnected()
        /**
         * Without saved login data the result is NotLoggedIn with the same reason, whatever
         * allowNoCredential says.
         */
        val loginDict = AccountData.loginDictOrNull()
            ?: return@withContext if (allowNoCredential) {
                AuthResult.NotLoggedIn("No saved credentials")
            } else {
                AuthResult.NotLoggedIn("No saved credentials")
            }
        /**
         * A thrown exception becomes null; the result is read only for its "error" entry when the
         * JWT check fails.
         */
        val checkResult = runCatching { apiShop.checkAccount(HashMap(loginDict)) }.getOrNull()
        /**
         * A thrown verifyJWT counts as an invalid token, so any network failure ends as
         * NotLoggedIn.
         */
        val jwtValid = runCatching { apiShop.verifyJWT() }.getOrDefault(false)
        if (!jwtValid) {
            return@withContext AuthResult.NotLoggedIn(checkResult?.get("error") as? String ?: "JWT invalid after checkAccount")
        }
        /**
         * Even with a valid JWT, a missing or blank stored customer id yields NotLoggedIn.
         */
        val customerId = AccountData.customerIdOrNull()
        if (!customerId.isNullOrBlank()) {
            AuthResult.LoggedIn(customerId)
        } else {
            AuthResult.NotLoggedIn("customerId missing")
        }
    }

    // ===== Laden & Synchronisieren =====

    /**
     * Merkliste laden und abgleichen:
     * - PZNs aus getCustNotes (LoggedIn) und dem lokalen NotePad vereinigen
     * - pro PZN Daten ueber getBlockedDataInt holen, sonst shopCustNoteItem-Fallback
     * - Ergebnis aus dem lokalen NotePad liefern
     */
    suspend fun loadAndSync(): Result<List<WishItem>> = withContext(Dispatchers.IO) {
        // The local table is the source of truth for the returned list, so nothing can proceed
        // without it.
        val db = ApothekeMain.myDB ?: return@withContext Result.failure(IllegalStateException("myDB is null"))
        // 1. Auth-Gate
        val auth = authenticate(true)
        // 2. Kandidaten-PZNs sammeln (remote + lokal, dedupliziert)
        val remoteNotes: List<shopCustNoteItem> = when (auth) {
            is AuthResult.LoggedIn -> runCatching { apiShop.getCustNotes(auth.customerId) }.getOrNull().orEmpty()
            is AuthResult.NotLoggedIn -> emptyList()
        }
        // Remote blanks are dropped before normalizing, so an empty PZN never enters the union
        // from the shop side.
        val remotePzns = remoteNotes.map { it.PZN() }.filter { it.isNotBlank() }.map { normalizePzn8(it) }.toSet()
        val localNotepad = db.getAllFromNotepad().orEmpty()
        // Local PZNs are normalized the same way, so entries stored in a shorter or padded form
        // match their remote twins.
        val localPzns = localNotepad.map { normalizePzn8(it.PZN()) }.toSet()
        // Set union removes duplicates; e.g. remote {A, B} and local {B, C} give {A, B, C}.
        val unionPzns: Set<String> = remotePzns + localPzns
        // 3. Nur lokal vorhandene PZNs remote nachtragen (LoggedIn)
        if (auth is AuthResult.LoggedIn) {
            // With the example above this is {C}; each add failure is swallowed, so a failed
            // upload only means the shop lacks that note.
            val remoteOnly = localPzns - remotePzns
            remoteOnly.forEach { pzn ->
                runCatching { apiShop.addCustNoteItem(auth.customerId, pzn) }
            }
        }
        // 4. Pro PZN:
        //    - Erst getBlockedDataInt
        //    - Bei null: shopCustNoteItem-Fallback
        //    - Jeder Artikel wird lokal auf den Stand der apotheke hochgezogen.
        runCatching { exchangeGuard.ensureConnected() }
        // When this is null, fetchSmallImageBytes returns null and entries are stored without
        // image data.
        val imageUrl = runCatching { apiExchange.getImageUrl() }.getOrNull()
        // The exchange row must carry the same trimmed PZN, so a reply holding other products is
        // ignored for this PZN.
        unionPzns.forEach { pzn ->
            val blocked = apiExchangeLocalCart.getBlockedDataInt(pzn).getOrNull().orEmpty()
                .firstOrNull { (it["pzn"] as? String)?.trim() == pzn.trim() }

            // Exchange data is preferred; otherwise the remote note is used, and a local-only PZN
            // with neither keeps its old local entry untouched.
            val localItem: HashMap<String, Any?>? = if (blocked != null) {
                val map = blockedMapToNotepadDict(blocked)
                fetchSmallImageBytes(pzn, imageUrl, selectImagePath(blocked))?.let {
                    map["imgData"] = it
                }
                map
            } else {
                remoteNotes.firstOrNull { normalizePzn8(it.PZN()) == pzn }?.let { custNoteToNotepadDict(it) }
            }

            if (localItem != null) {
                // Old rows are deleted under their stored raw PZN, which may differ from the
                // normalized one, and kept for restoring.
                val oldItems = localNotepad.filter { normalizePzn8(it.PZN()) == pzn }
                oldItems.forEach { db.removeFromNotepad(it.PZN()) }
                // Catches a row already stored under the normalized PZN, so the insert below does
                // not create a duplicate.
                if (db.existInNotepad(pzn)) {
                    db.removeFromNotepad(pzn)
                }
                // If the insert fails, the earlier rows are written back so the item does not
                // vanish from the list.
                runCatching { db.addToNotepad(localItem) }.onFailure {
                    oldItems.forEach { old -> runCatching { db.addToNotepad(localItemToNotepadDict(old)) } }
                }
            }
        }
        // 6. Stand aus lokaler DB zurueckgeben
        val finalList = db.getAllFromNotepad().orEmpty().map { it.toWishItem() }
        // Rows that could not be refreshed still appear here with their previous data.
        Result.success(finalList)
    }

    // ===== Aktionen =====

    /**
     * Einzelnes Merkliste-Element lokal entfernen, bei LoggedIn auch remote.
     * Schlaegt die Remote-Loeschung fehl, wird der lokale Eintrag wiederhergestellt.
     */
    suspend fun remove(pzn: String): Result<Unit> = withContext(Dispatchers.IO) {
        // Matching below uses the PZN exactly as given, without normalizing.
        val db = ApothekeMain.myDB ?: return@withContext Result.failure(IllegalStateException("myDB is null"))
        // Captured before deletion so the row can be restored if the remote delete fails.
        val existingItem = db.getAllFromNotepad().orEmpty().firstOrNull { it.PZN() == pzn }
        val wasInNotepad = db.existInNotepad(pzn)
        if (wasInNotepad) {
            db.removeFromNotepad(pzn)
        }
        // When not logged in, the local removal alone counts as success.
        when (val auth = authenticate(true)) {
            is AuthResult.LoggedIn -> {
                // A thrown exception is treated like a false reply from the shop.
                val remoteOk = runCatching { apiShop.delCustNoteItem(auth.customerId, pzn) }.getOrDefault(false)
                if (!remoteOk) {
                    // Rollback: lokalen Eintrag wiederherstellen, falls er vorhanden war.
                    if (wasInNotepad && existingItem != null) {
                        runCatching { db.addToNotepad(localItemToNotepadDict(existingItem)) }
                    }
                    return@withContext Result.failure(IllegalStateException("Remote-Löschung fehlgeschlagen"))
                }
            }
            is AuthResult.NotLoggedIn -> Unit
        }
        Result.success(Unit)
    }

    /** Einzelnen Merkliste-Artikel in den Warenkorb uebernehmen. */
    suspend fun addToCart(pzn: String): Result<Boolean> = withContext(Dispatchers.IO) {
        // Returns false for a PZN already in the cart, missing from the notepad, or marked
        // blocked, and success(true) only when the insert reports 1.
        val db = ApothekeMain.myDB ?: return@withContext Result.failure(IllegalStateException("myDB is null"))
        // Duplikat verhindern: bereits im Warenkorb
        if (db.existInShoppingCart(pzn)) return@withContext Result.success(false)
        val notepadItem = db.getAllFromNotepad().orEmpty().firstOrNull { it.PZN() == pzn }
            ?: return@withContext Result.success(false)
        if (notepadItem.shopBlocked() == "1") return@withContext Result.success(false)
        // The cart row copies the notepad data, with a count of 1 and fixed defaults for fields
        // the notepad lacks; prices use two decimals, e.g. 4.5 becomes "4.50".
        val dict = hashMapOf<String, Any?>(
            "pzn" to notepadItem.PZN(),
            "name" to notepadItem.Name(),
            "name2" to notepadItem.Name2(),
            "name3" to notepadItem.Name3(),
            "infoText" to notepadItem.infoText(),
            "longDescription" to notepadItem.longDescription(),
            "pdf" to notepadItem.pdf(),
            "pdfSize" to notepadItem.pdfSize().toString(),
            "count" to "1",
            "price" to notepadItem.price().toPriceString(),
            "price2" to notepadItem.price2().toPriceString(),
            "price3" to notepadItem.price3().toPriceString(),
            "prescriptionMedicine" to if (notepadItem.isRX()) "1" else "0",
            "shopBlocked" to notepadItem.shopBlocked(),
            "taxCode" to "",
            "deliveryTime" to "0",
            "itemPurchCost" to "0.00",
            "ts" to System.currentTimeMillis().toString(),
            "accessCode" to "",
            "taskID" to ""
        )
        // Empty image data is left out rather than stored as an empty blob.
        notepadItem.imgData()?.takeIf { it.isNotEmpty() }?.let { dict["imgData"] = it }
        Result.success(db.addToShoppingCart(dict) == 1)
    }

    /** Die angegebenen PZNs in den Warenkorb uebernehmen; liefert die Anzahl hinzugefuegter Artikel. */
    suspend fun addAllToCart(pzns: List<String>): Result<Int> = withContext(Dispatchers.IO) {
        var added = 0
        // Runs sequentially, and each PZN's failure only leaves it uncounted; for ["A", "B", "A"]
        // the second A is already in the cart, so at most 2 are counted.
        pzns.forEach { pzn ->
            val result = runCatching { addToCart(pzn).getOrNull() == true }.getOrDefault(false)
            if (result) added++
        }
        Result.success(added)
    }

    /** Wechselwirkungsprüfung ueber apiExchange (getReadLock → getInteractionCheckData → releaseReadLock). */
    suspend fun checkInteractions(pzns: List<String>): Result<InteractionResult> = withContext(Dispatchers.IO) {
        // A connection failure is returned as is, without touching the read lock.
        exchangeGuard.ensureConnected().exceptionOrNull()?.let { error ->
            return@withContext Result.failure(error)
        }
        // Exceptions from getReadLock or the data call become a failed Result.
        runCatching {
            try {
                apiExchange.getReadLock()
                // A null reply becomes an empty string and so maps to UNKNOWN.
                val raw = apiExchange.getInteractionCheckData(pzns.toTypedArray()) ?: ""
                // The colour is read only from the start of the text; e.g. "Gelb: ..." gives
                // YELLOW.
                val severity = when {
                    raw.startsWith("Weiß") -> InteractionSeverity.WHITE
                    raw.startsWith("Grün") -> InteractionSeverity.GREEN
                    raw.startsWith("Gelb") -> InteractionSeverity.YELLOW
                    raw.startsWith("Rot") -> InteractionSeverity.RED
                    else -> InteractionSeverity.UNKNOWN
                }
                InteractionResult(raw, severity)
            } finally {
                // Runs even when the data call throws, so the lock is not left held; a release
                // error is ignored.
                runCatching { apiExchange.releaseReadLock() }
            }
        }
    }

    // ===== Mapping: SQLDatabase → WishItem =====

    internal fun localNotePadItem.toWishItem(): WishItem {
        val name = Name().orEmpty()
        val pzn = PZN()
        val isMthMarks = shopBlocked() == "1"
        val price = price()
        val mthmarksPrice = price2()
        val mthmarksPharmacyPrice = price3()
        val pzn8 = PZN8()
        val pzn8Int = PZN_int()
        val form = Name2().ifBlank { null }
        val packaging = Name3().ifBlank { null }
        val description = infoText().ifBlank { null }
        val details = longDescription().ifBlank { null }
        val priceText = price.toPriceStr()
        val mthmarksPriceText = mthmarksPrice.toPriceStr()
        val mthmarksPharmacyPriceText = mthmarksPharmacyPrice.toPriceStr()
        // A price of 0.0 or below marks the item unavailable, e.g. the "0.00" default written by
        // the mapping helpers.
        val unavailable = price <= 0.0
        val files = pdf().ifBlank { null }
        val isRx = isRX()
        val imgData = imgData()
        // Always the inverse of the blocked flag.
        val isOkPrice = !isMthMarks
        return WishItem(
            pzn,
            pzn8,
            pzn8Int,
            name,
            form,
            packaging,
            description,
            details,
            price,
            mthmarksPrice,
            mthmarksPharmacyPrice,
            priceText,
            mthmarksPriceText,
            mthmarksPharmacyPriceText,
            unavailable,
            files,
            pdfSize(),
            isRx,
            isMthMarks,
            imgData,
            isOkPrice
        )
    }

    // ===== Private Hilfsmethoden / Mapping =====

    /**
     * Mapping shopCustNoteItem → localNotePadItem-kompatibles Dictionary fuer SQLDatabase.
     * Fallback, wenn getBlockedDataInt keinen Treffer liefert.
     */
    private fun custNoteToNotepadDict(note: shopCustNoteItem): HashMap<String, Any?> {
        val pzn = note.PZN()
        val name = note.Name().orEmpty()
        val form = note.PharmaFormUnit().orEmpty()
        // Comma decimals are turned into dots, e.g. "12,99" becomes "12.99", and a blank price is
        // stored as "0.00".
        val price = note.ItemPrice().orEmpty().replace(',', '.')
        // Only PZN, name, form and price are filled; other columns get whatever the database
        // stores for absent keys.
        val dict = HashMap<String, Any?>()
        dict["pzn"] = pzn
        dict["name"] = name
        dict["name2"] = form
        dict["price"] = if (price.isBlank()) "0.00" else price
        return dict
    }

    /**
     * Every value is turned into a string, null into an empty one; image data is added afterwards
     * by the caller.
     */
    private fun blockedMapToNotepadDict(blocked: Map<String, Any?>): HashMap<String, Any?> {
        fun Any?.s() = this?.toString().orEmpty()
        fun priceStr(cand: Any?): String {
            val raw = cand.s().replace(',', '.')
            return if (raw.isBlank()) "0.00" else raw
        }
        val dict = HashMap<String, Any?>()
        dict["pzn"] = blocked["pzn"].s()
        dict["name"] = blocked["name"].s()
        dict["name2"] = blocked["name2"].s()
        dict["name3"] = blocked["name3"].s()
        dict["infoText"] = blocked["infoText"].s()
        dict["longDescription"] = blocked["longDescription"].s()
        dict["pdf"] = blocked["pdf"].s()
        // A blank size is stored as "0", so the numeric column always gets a digit string.
        val pdfSize = blocked["pdfSize"].s().ifBlank { "0" }
        dict["pdfSize"] = pdfSize
        dict["price"] = priceStr(blocked["price"])
        dict["price2"] = priceStr(blocked["price2"])
        dict["price3"] = priceStr(blocked["price3"])
        dict["prescriptionMedicine"] = blocked["prescriptionMedicine"].s()
        dict["shopBlocked"] = blocked["shopBlocked"].s()
        return dict
    }

    /**
     * Rebuilds an insertable row from a stored item and is used to restore rows during rollback;
     * the RX flag is written back as "1" or "0".
     */
    private fun localItemToNotepadDict(item: localNotePadItem): HashMap<String, Any?> {
        val dict = hashMapOf<String, Any?>(
            "pzn" to item.PZN(),
            "name" to item.Name(),
            "name2" to item.Name2(),
            "name3" to item.Name3(),
            "infoText" to item.infoText(),
            "longDescription" to item.longDescription(),
            "pdf" to item.pdf(),
            "pdfSize" to item.pdfSize().toString(),
            "price" to item.price().toPriceString(),
            "price2" to item.price2().toPriceString(),
            "price3" to item.price3().toPriceString(),
            "prescriptionMedicine" to if (item.isRX()) "1" else "0",
            "shopBlocked" to item.shopBlocked()
        )
        item.imgData()?.takeIf { it.isNotEmpty() }?.let { dict["imgData"] = it }
        return dict
    }

    private fun ensureHttps(path: String?): String? {
        if (path.isNullOrBlank()) return null
        return if (path.startsWith("https://")) path else path.replace("http://", "https://")
    }

    private fun fetchSmallImageBytes(pzn: String?, baseUrl: String?, remoteImagePath: String?): ByteArray? {
        // Needs both the base URL and a picked image path; the full URL is their plain
        // concatenation.
        if (baseUrl == null || remoteImagePath == null) return null
        val fullUrl = ensureHttps(baseUrl + remoteImagePath) ?: return null
        // Any load or compress error yields null, so a missing image never stops the sync.
        return runCatching {
            val bitmap = ApothekeMain.helper.getImage(fullUrl) ?: return@runCatching null
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.toByteArray()
        }.getOrNull()
    }

    /**
     * Prefers the 100x100 image, then 50x50, then 200x200; values that are not strings count as
     * missing.
     */
    private fun selectImagePath(map: Map<String, Any?>): String? {
        val candidates = listOf(
            map["image100x100"] as? String,
            map["image50x50"] as? String,
            map["image200x200"] as? String
        )
        return candidates.firstOrNull { !it.isNullOrBlank() }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale; e.g. 3.456
     * becomes "3.46".
     */
    private fun Double.toPriceString(): String = "%.2f".format(Locale.US, this)
}
