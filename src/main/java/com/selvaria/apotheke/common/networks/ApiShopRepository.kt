package com.selvaria.apotheke.common.networks

import com.selvaria.apotheke.APIshop
import com.selvaria.apotheke.DataModel.SQLDatabase
import com.selvaria.apotheke.DataModel.localNotePadItem
import com.selvaria.apotheke.session.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository fuer API-gestuetzte Endpunkte (APIshop).
 * Verantwortet den verbindungsbasierten Zugriff und synchronisiert lokale Caches.
 */
class ApiShopRepository(
    private val apiShop: APIshop,
    private val sqlDatabase: SQLDatabase,
    private val sessionManager: SessionManager
) {

    /**
     * Stellt sicher, dass eine aktive Verbindung zur API besteht.
     */
    private suspend fun ensureConnected(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Success only when apiShop.id equals 0; any other value turns into a failure result.
            val isConnected = apiShop.id == 0
            if (isConnected) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("APIshop connection failed"))
            }
        } catch (e: Exception) {
            // Exceptions from the check come back as a failure instead of being thrown.
            Result.failure(e)
        }
    }

    /**
     * Fuegt ein Produkt zum Notepad hinzu (online + lokal).
     */
    suspend fun addToNotepad(map: HashMap<String, Any>): Result<Unit> = withContext(Dispatchers.IO) {
        // A missing or non-String pzn fails before anything is written locally or remotely.
        val pzn = map["pzn"] as? String ?: return@withContext Result.failure<Unit>(
            Exception("PZN missing")
        )

        // Lokal sichern
        sqlDatabase.addToNotepad(map)

        // API-Request robust mit ensureConnected()
        ensureConnected().getOrElse { return@withContext Result.failure(it) }

        // The local row is already written here, so a failed connection check or remote add leaves
        // the item saved locally only.
        val addedToRemote = apiShop.addCustNoteItem("", pzn)
        if (!addedToRemote) {
            return@withContext Result.failure<Unit>(Exception("Remote API add failed"))
        }

        return@withContext Result.success(Unit)
    }

    /**
     * Prueft lokal, ob ein Produkt im Notepad liegt.
     */
    suspend fun existInNotepad(pzn: String): Boolean = withContext(Dispatchers.IO) {
        sqlDatabase.existInNotepad(pzn)
    }

    /**
     * Liefert alle lokalen Notepad-Eintraege ohne Verbindungspruefung.
     */
    suspend fun getAllFromNotepad(): List<localNotePadItem> = withContext(Dispatchers.IO) {
        // A null from the database becomes an empty list, so callers never see null.
        sqlDatabase.getAllFromNotepad() ?: emptyList()
    }

    /**
     * Entfernt ein Produkt sowohl online als auch in der lokalen DB.
     */
    suspend fun removeFromNotepad(pzn: String): Result<Unit> = withContext(Dispatchers.IO) {
        // Lokal entfernen
        sqlDatabase.removeFromNotepad(pzn)

        // Remote-Delete absichern
        ensureConnected().getOrElse { return@withContext Result.failure(it) }

        // Local removal has already happened, so a remote failure still leaves the item gone
        // locally.
        val deletedRemote = apiShop.delCustNoteItem("", pzn)
        if (!deletedRemote) {
            return@withContext Result.failure<Unit>(Exception("Remote API delete failed"))
        }

        return@withContext Result.success(Unit)
    }
}
