/*
 * Returns a per-installation UUID string: on first use it creates one and saves it under
 * "InstallationGUID" in the SharedPreferences from TaggedHolder, and later calls read it back.
 */
package app.holder

import android.content.Context
import android.content.SharedPreferences

import app.prefs.PreferenceStore

import java.util.UUID

/**
 * Provides a persistent installation identifier (UUID). The identifier is generated once and
 * stored in SharedPreferences under "InstallationGUID".
 */
class InstallationIdProvider(
    @JvmField val braintreeClient: BraintreeClient,
) {
    @JvmField val preferenceStore: PreferenceStore = PreferenceStore(26)

    @JvmField val idGenerator: IdGenerator = IdGenerator()

    fun getInstallationId(context: Context): String {
        idGenerator.javaClass
        val preferences = TaggedHolder.getInstance(context).value as SharedPreferences
        val storedId = preferences.getString("InstallationGUID", null)
        // A stored id wins; otherwise the new id is returned at once while apply() writes it in
        // the background.
        if (storedId != null) return storedId
        val newId = UUID.randomUUID().toString()
        preferences.edit().putString("InstallationGUID", newId).apply()
        return newId
    }
}
