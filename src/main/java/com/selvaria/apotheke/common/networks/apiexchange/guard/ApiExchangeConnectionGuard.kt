/*
 * Serializes connection checks to the exchange API behind a mutex and caches a successful check
 * for 30 seconds, so repeated calls skip the network. Inside the lock, ensureConnected retries
 * connectToAPI with growing delays. On success it copies the image URL into the session, then
 * rejects maintenance or outdated-app states before recording the success time. invalidateSession
 * clears that time, and withExchange runs a caller's block only after a successful check.
 */
package com.selvaria.apotheke.common.networks.apiexchange.guard

import com.selvaria.apotheke.APIexchange
import com.selvaria.apotheke.session.SessionManager
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ApiExchangeConnectionGuard(
    private val api: APIexchange,
    private val session: SessionManager
) {
    private val connectMutex = Mutex()
    /**
     * Zero means no cached success; volatile because invalidateSession writes it without taking
     * the mutex.
     */
    @Volatile private var lastOkAt = 0L
    private val okTtlMs = 30_000L

    /**
     * Ensure we are connected to the API. Retries with exponential backoff and jitter.
     * Returns success if connected, otherwise a failure describing why.
     */
    suspend fun ensureConnected(
        maxRetries: Int = 3,
        baseDelayMs: Long = 200,
        backoff: Double = 2.0,
        jitterMs: Long = 100,
        forceRefresh: Boolean = false
    ): Result<Unit> = withContext(Dispatchers.IO) {
        connectMutex.withLock {
            // If we have a very recent OK and no forced refresh, skip reconnect
            val now = System.currentTimeMillis()
            // Checked under the lock, so callers that waited on another caller's successful
            // attempt return here without reconnecting.
            if (!forceRefresh && now - lastOkAt < okTtlMs) return@withLock Result.success(Unit)

            var attempt = 0
            var delayMs = baseDelayMs
            var lastErr: Throwable? = null
            while (attempt < maxRetries) {
                val ok = runCatching { api.connectToAPI() }
                // A thrown exception from connectToAPI counts the same as a false result.
                if (ok.getOrDefault(false)) {
                    // Hydrate session extras
                    runCatching { api.imageUrl }.getOrNull()?.let { session.imageUrl = it }
                    // Maintenance / Version checks
                    val isMaintenance = runCatching { api.isMaintenance }.getOrDefault(false)
                    // Maintenance and outdated-version failures return at once without retrying
                    // and leave lastOkAt unchanged, so the next call checks again.
                    if (isMaintenance) return@withLock Result.failure(IllegalStateException("Server under maintenance"))
                    val isOutdated = runCatching { api.isAppUpdateNecessary }.getOrDefault(false)
                    if (isOutdated) return@withLock Result.failure(IllegalStateException("App version outdated"))
                    lastOkAt = System.currentTimeMillis()
                    return@withLock Result.success(Unit)
                } else {
                    lastErr = IllegalStateException("No connection to server (attempt ${attempt + 1}/$maxRetries)")
                }
                attempt++
                if (attempt < maxRetries) {
                    val jitter = if (jitterMs > 0) Random.nextLong(0, jitterMs + 1) else 0L
                    delay(delayMs + jitter)
                    // With defaults the waits are 200 then 400 ms plus 0 to 100 ms jitter, and no
                    // wait follows the last attempt; growth stops at 2000 ms.
                    delayMs = (delayMs * backoff).toLong().coerceAtMost(2000L)
                }
            }
            // lastErr is null here only when maxRetries is zero or negative.
            Result.failure(lastErr ?: IllegalStateException("No connection to server"))
        }
    }

    /** Force next ensureConnected to attempt real reconnect. */
    fun invalidateSession() { lastOkAt = 0L }

    /**
     * Convenience wrapper to run an API block only after ensuring connection.
     */
    suspend fun <T> withExchange(block: suspend (APIexchange) -> T): Result<T> = withContext(Dispatchers.IO) {
        // Uses the default retry settings; exceptions thrown by the block come back as a failed
        // Result.
        ensureConnected().fold(
            onSuccess = {
                runCatching { block(api) }
            },
            onFailure = { Result.failure(it) }
        )
    }
}
