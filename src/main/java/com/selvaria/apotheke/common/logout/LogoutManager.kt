package com.selvaria.apotheke.common.logout

import android.content.Context
import android.util.Log
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.session.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Logs the user out by:
 *  - clearing DB tables (login, bank, credit card, private data, contact, delivery, cart, flags)
 *  - clearing in-session state held in ApothekeMain
 *  - wiping non-auth SharedPreferences (can_value, saved_phone_number)
 *  - clearing the stored user session and recent products
 */
object LogoutManager {

    /**
     * The returned Result reflects only the final session step; earlier failures are caught or
     * logged, not returned.
     */
    suspend fun logout(context: Context): kotlin.Result<Unit> = withContext(Dispatchers.Default) {
        // clearSession runs outside runCatching, so a throw there ends logout before any table is
        // cleared.
        val db = ApothekeMain.myDB

        // In-memory session state
        ApothekeMain.clearSession()

        // Deletions run in order in one block; a throw skips every deletion after it.
        val dbErr = runCatching {
            // Explicitly clear all sensitive user-specific master data
            db.delLoginData()
            db.delBankData()
            db.delCreditCardData()
            db.deletePrivateData()
            db.delContactData()
            db.delDeliveryData()
            db.removeAllFromShoppingCart()

            // Clear stored order-related variables
            db.delVar("orderNote")
            db.delVar("voucherCode")
            db.delVar("differentDelivery")
        }
        if (dbErr.isFailure) {
            Log.e(
                "SQLDatabase Logout",
                "Failed to clear some private data: ${dbErr.exceptionOrNull()?.message}",
                dbErr.exceptionOrNull()
            )
        }

        // Reset process-level runtime flags
        runCatching {
            ApothekeMain.resetRuntimeFlagsOnLogout()
        }

        // Clear non-auth SharedPreferences
        runCatching {
            // Only these two keys are removed; apply writes asynchronously.
            context.getSharedPreferences("EGKPrefs", Context.MODE_PRIVATE)
                .edit()
                .remove("can_value")
                .remove("saved_phone_number")
                .apply()
        }

        // Clear stored user session and recent products
        runCatching {
            // SessionManager receives the application context, not the caller's context.
            SessionManager(context.applicationContext).run {
                clearUserOnLogout()
                clearRecentProducts()
            }
        }
    }
}
