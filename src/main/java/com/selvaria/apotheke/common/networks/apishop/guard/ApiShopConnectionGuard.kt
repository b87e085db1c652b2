/*
 * Guards every use of a shared APIshop instance. Each entry point polls api.id until it reads 0,
 * retrying with exponential backoff and random jitter. The auth variants then check the JWT, log
 * in again with the saved login dict from AccountData when needed, and resolve a customer id
 * before running the caller's block. All connect and auth steps share one Mutex, so concurrent
 * callers wait in turn. The withShopAuth variants run the block while still holding that lock and
 * wrap its outcome in a Result, while withShop runs it after the lock is released and throws if
 * connecting fails.
 */
package com.selvaria.apotheke.common.networks.apishop.guard

import com.selvaria.apotheke.APIshop
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.session.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.random.Random

class ApiShopConnectionGuard(
    private val api: APIshop,
    private val session: SessionManager
) {

    /**
     * A kotlinx Mutex is not reentrant, and the blocks of withShopAuth, dp2_withShopAuth and
     * deprecated_withShopAuth run while it is held, so calling any guard method, withShop
     * included, from inside such a block suspends forever.
     */
    private val connectMutex = Mutex()

    /** Stellt sicher, dass api.id == 0. Prüft nur, führt kein connect() aus. */
    suspend fun ensureConnected(
        maxRetries: Int = 3,
        baseDelayMs: Long = 200,
        backoff: Double = 2.0,
        jitterMs: Long = 100
    ): Result<Unit> = withContext(Dispatchers.IO) {
        connectMutex.withLock {
            var delayMs = baseDelayMs
            var last: Throwable? = null
            // An exception while reading api.id counts as rc -1. Only rc 0 ends the loop early
            // with success.
            repeat(maxRetries) { attempt ->
                val rc = runCatching { api.id }.getOrElse { -1 }
                if (rc == 0) return@withLock Result.success(Unit)

                last = Exception("APIshop nicht bereit (rc=$rc, attempt ${attempt + 1}/$maxRetries)")
                if (attempt < maxRetries - 1) {
                    // Random.nextLong(jitterMs + 1) yields 0..jitterMs inclusive, so the default
                    // adds 0 to 100 ms.
                    val jitter = if (jitterMs > 0) Random.nextLong(jitterMs + 1) else 0L
                    kotlinx.coroutines.delay(delayMs + jitter)
                    // With the defaults (200 ms, factor 2.0, 3 tries), attempt 1 fails and waits
                    // 200+jitter, attempt 2 fails and waits 400+jitter, and attempt 3 fails with
                    // no wait. With more tries the delay grows 800, 1600, then is capped at 2000.
                    delayMs = (delayMs * backoff).toLong().coerceAtMost(2000)
                }
            }
            // With maxRetries 0 the loop never runs, last stays null and the generic message is
            // returned without api.id ever being read.
            Result.failure(last ?: Exception("APIshop-Verbindung fehlgeschlagen"))
        }
    }

    /**
     * Stellt Verbindung sicher (Abbruch beim ersten Erfolg), prüft die Auth und führt [block] mit (api, customerId) aus.
     */
    suspend fun <T> withShopAuth(
        allowNoCredential: Boolean = false,
        maxRetries: Int = 3,
        baseDelayMs: Long = 200,
        backoff: Double = 2.0,
        jitterMs: Long = 100,
        block: suspend (api: APIshop, customerId: String?) -> T
    ): Result<T> = withContext(Dispatchers.IO) {
        connectMutex.withLock {
            var delayMs = baseDelayMs
            var last: Throwable? = null
            var connected = false

            // Same polling and backoff as ensureConnected, but success only breaks out so the auth
            // steps can follow under the same lock.
            for (attempt in 0 until maxRetries) {
                val rc = runCatching { api.id }.getOrElse { -1 }
                if (rc == 0) {
                    connected = true
                    break
                }

                last = Exception("APIshop nicht bereit (rc=$rc, attempt ${attempt + 1}/$maxRetries)")
                if (attempt < maxRetries - 1) {
                    val jitter = if (jitterMs > 0) Random.nextLong(jitterMs + 1) else 0L
                    delay(delayMs + jitter)
                    delayMs = (delayMs * backoff).toLong().coerceAtMost(2000)
                }
            }

            if (!connected) return@withLock Result.failure(last ?: Exception("APIshop-Verbindung fehlgeschlagen"))

            // Auth-Check (optional)
            var customerId = AccountData.customerIdOrNull()
            // With allowNoCredential the auth steps are skipped entirely, and the block may
            // receive a null or blank customerId.
            if (!allowNoCredential) {
                val ok = runCatching { api.verifyJWT() }.getOrDefault(false)
                // A re-login happens when the current JWT fails verification or no customer id is
                // stored, even if the JWT is valid.
                if (!ok || customerId.isNullOrBlank()) {
                    val login = AccountData.loginDictOrNull()
                        ?: return@withLock Result.failure(IllegalStateException("No saved credentials"))

                    // The login dict is copied into a HashMap for checkAccount. An exception there
                    // only yields a null response, because success is judged solely by the second
                    // verifyJWT.
                    val check = runCatching { api.checkAccount(HashMap(login)) }.getOrNull()
                    val ok2 = runCatching { api.verifyJWT() }.getOrDefault(false)
                    // The error text comes from the checkAccount response's "error" entry when it
                    // is a String. Otherwise a fixed message is used.
                    if (!ok2) {
                        return@withLock Result.failure(
                            IllegalStateException((check?.get("error") as? String) ?: "JWT invalid after checkAccount")
                        )
                    }
                    // The id is read from AccountData again after the re-login instead of reusing
                    // the earlier value.
                    customerId = AccountData.customerIdOrNull()
                }
            }

            // This catches a re-login that verified the JWT but still left no customer id.
            if (!allowNoCredential && customerId.isNullOrBlank()) {
                return@withLock Result.failure(IllegalStateException("customerId missing"))
            }

            // Exceptions thrown by the block come back as a failed Result rather than propagating.
            runCatching {
                block(api, customerId)
            }
        }
    }

    /** API direkt übergeben (verifyJWT einmalig + Re-Auth wenn nötig). */
    suspend fun <T> dp2_withShopAuth(
        allowNoCredential: Boolean = false,
        maxRetries: Int = 3,
        baseDelayMs: Long = 200,
        backoff: Double = 2.0,
        jitterMs: Long = 100,
        block: suspend (api: APIshop, customerId: String?) -> T
    ): Result<T> = withContext(Dispatchers.IO) {
        connectMutex.withLock {

            var delayMs = baseDelayMs
            var last: Throwable? = null

            repeat(maxRetries) { attempt ->
                val rc = runCatching { api.id }.getOrElse { -1 }
                // return@repeat only leaves the current iteration. After a successful read the
                // remaining iterations still read api.id, without any delay.
                if (rc == 0) return@repeat

                last = Exception(
                    "APIshop nicht bereit (rc=$rc, attempt ${attempt + 1}/$maxRetries)"
                )
                if (attempt < maxRetries - 1) {
                    val jitter = if (jitterMs > 0) Random.nextLong(jitterMs + 1) else 0L
                    kotlinx.coroutines.delay(delayMs + jitter)
                    delayMs = (delayMs * backoff).toLong().coerceAtMost(2000)
                }
            }

            // Only this final read decides connectivity, so even with maxRetries 0 one check is
            // made.
            val rc = runCatching { api.id }.getOrElse { -1 }
            if (rc != 0) return@withLock Result.failure(last ?: Exception("APIshop-Verbindung fehlgeschlagen"))

            // Auth (optional)
            var customerId = AccountData.customerIdOrNull()
            if (!allowNoCredential) {
                val ok = runCatching { api.verifyJWT() }.getOrDefault(false)
                if (!ok || customerId.isNullOrBlank()) {
                    val login = AccountData.loginDictOrNull()
                        ?: return@withLock Result.failure(
                            IllegalStateException("No saved credentials")
                        )

                    val check = runCatching { api.checkAccount(HashMap(login)) }.getOrNull()
                    val ok2 = runCatching { api.verifyJWT() }.getOrDefault(false)
                    if (!ok2) {
                        return@withLock Result.failure(
                            IllegalStateException(
                                (check?.get("error") as? String) ?: "JWT invalid after checkAccount"
                            )
                        )
                    }
                    customerId = AccountData.customerIdOrNull()
                }
            }

            if (!allowNoCredential && customerId.isNullOrBlank()) {
                return@withLock Result.failure(
                    IllegalStateException("customerId missing")
                )
            }

            runCatching { block(api, customerId) }
        }
    }

    /**
     * Works like withShopAuth, but the block receives the APIshop as its receiver and the auth
     * path differs (see below).
     */
    suspend fun <T> deprecated_withShopAuth(
        allowNoCredential: Boolean = false,
        maxRetries: Int = 3,
        baseDelayMs: Long = 200,
        backoff: Double = 2.0,
        jitterMs: Long = 100,
        block: suspend APIshop.(customerId: String?) -> T
    ): Result<T> = withContext(Dispatchers.IO) {
        connectMutex.withLock {
            // 1) Verbindung
            var delayMs = baseDelayMs
            var last: Throwable? = null
            repeat(maxRetries) { attempt ->
                val rc = runCatching { api.id }.getOrElse { -1 }
                if (rc == 0) return@repeat
                last = Exception("APIshop nicht bereit (rc=$rc, attempt ${attempt + 1}/$maxRetries)")
                if (attempt < maxRetries - 1) {
                    val jitter = if (jitterMs > 0) Random.nextLong(jitterMs + 1) else 0L
                    kotlinx.coroutines.delay(delayMs + jitter)
                    delayMs = (delayMs * backoff).toLong().coerceAtMost(2000)
                }
            }
            val rc = runCatching { api.id }.getOrElse { -1 }
            if (rc != 0) return@withLock Result.failure(last ?: Exception("APIshop-Verbindung fehlgeschlagen"))

            // 2) Auth (optional)
            val login = AccountData.loginDictOrNull()
            // Whenever credentials are required, checkAccount runs unconditionally, with no
            // verifyJWT shortcut beforehand. The login dict is read even when allowNoCredential is
            // true, though it is then ignored.
            if (!allowNoCredential) {
                if (login == null) return@withLock Result.failure(IllegalStateException("No saved credentials"))
                val resp = runCatching { api.checkAccount(HashMap(login)) }.getOrNull()
                val ok = runCatching { api.verifyJWT() }.getOrDefault(false)
                if (!ok) return@withLock Result.failure(IllegalStateException((resp?.get("error") as? String) ?: "JWT invalid after checkAccount"))
            }

            // customerId prüfen
            val customerId = AccountData.customerIdOrNull()
            // The customer id is read once, after the auth step, and must be non-blank unless
            // allowNoCredential is set.
            if (!allowNoCredential && customerId.isNullOrBlank()) {
                return@withLock Result.failure(IllegalStateException("customerId missing"))
            }

            // 3) Block
            runCatching { block(api, customerId) }
        }
    }

    /**
     * Vereinfachte Nutzung: sorgt nur für connect (Retries) und führt [block] mit der nackten APIshop-Instanz aus.
     * (Für "Auth mit Login-Dict" nutze ensureConnected + checkAccount separat oder nimm withShopAuth.)
     */
    suspend fun <T> withShop(
        maxRetries: Int = 3,
        baseDelayMs: Long = 200,
        backoff: Double = 2.0,
        jitterMs: Long = 100,
        block: suspend APIshop.() -> T
    ): T = withContext(Dispatchers.IO) {
        // getOrThrow rethrows the connection failure to the caller. The lock is released before
        // block runs, so other callers may use the api between the check and the block.
        ensureConnected(maxRetries, baseDelayMs, backoff, jitterMs).getOrThrow()
        block(api)
    }
}
