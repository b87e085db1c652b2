/*
 * Persists session data in a private SharedPreferences file: an image URL, a category refresh
 * timestamp, a membership flag, a JSON list of payment methods and a JSON list of recently viewed
 * products. Gson converts the lists to and from JSON strings. When stored JSON is missing or
 * cannot be parsed, reading gives an empty list. Every write uses apply(), so the in-memory
 * preferences change at once and the disk write happens in the background.
 */
package com.selvaria.apotheke.session

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.selvaria.apotheke.common.models.ProductSummary

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SessionManager(
    context: Context
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private val gson = Gson()

    /**
     * Clears only the customer id and resets the membership flag to false; the image URL,
     * timestamp, payment methods and recent products are kept.
     */
    fun clearUserOnLogout() {
        prefs.edit()
            .remove("customer_id")
            .putBoolean(KEY_MYCARE_PLUS, false)
            .apply()
    }

    var imageUrl: String
        get() = prefs.getString(KEY_IMAGE_URL, "") ?: ""
        set(url) {
            prefs.edit().putString(KEY_IMAGE_URL, url).apply()
        }

    val lastCategoriesUpdate: Long?
        get() {
            // -1 stands for "never set". Because the check is > 0, a stored 0 or any negative
            // value also reads as null.
            val value = prefs.getLong(KEY_LAST_CATEGORIES_UPDATE, -1L)
            return if (value > 0L) value else null
        }

    fun setLastCategoriesUpdate(value: Long) {
        prefs.edit().putLong(KEY_LAST_CATEGORIES_UPDATE, value).apply()
    }

    var mycarePlus: Boolean
        get() = prefs.getBoolean(KEY_MYCARE_PLUS, false)
        set(enabled) {
            prefs.edit().putBoolean(KEY_MYCARE_PLUS, enabled).apply()
        }

    var paymentMethods: List<PaymentMethod>
        get() {
            // A missing key returns an empty list without parsing.
            val json = prefs.getString(KEY_PAYMENT_METHODS, null) ?: return emptyList()

            return try {
                // The TypeToken keeps the List<PaymentMethod> element type, so Gson builds
                // PaymentMethod objects and not generic maps.
                val type = object : TypeToken<List<PaymentMethod>>() {}.type
                gson.fromJson(json, type) ?: emptyList()
            } catch (e: Exception) {
                Log.e(TAG, "Failed to parse payment methods JSON", e)
                emptyList()
            }
        }
        set(methods) {
            val json = gson.toJson(methods)
            prefs.edit()
                .putString(KEY_PAYMENT_METHODS, json)
                .apply()
            methods.map { it.name }.toString()
        }
    /**
     * Keeps the list ordered from newest to oldest, with no duplicate pzn and at most 20 entries.
     */
    fun addRecentProduct(product: ProductSummary) {
        val products = getRecentProducts().toMutableList()

        // Remove SAME PRODUCT if already exists
        products.removeAll { it.pzn == product.pzn }

        // Add at top
        products.add(0, product)

        // Limit to 20
        if (products.size > 20) {
            // Each call adds exactly one product. A full list of 20 plus one new pzn becomes 21,
            // so dropping the oldest entry brings it back to 20. Re-adding a pzn that is already
            // stored removes it first, so the size stays the same.
            products.removeLast()
        }

        val json = gson.toJson(products)

        prefs.edit()
            .putString(KEY_RECENT_PRODUCTS, json)
            .apply()
    }

    fun getRecentProducts(): List<ProductSummary> {
        // A missing key or unparseable JSON gives an empty list, so addRecentProduct then starts
        // from nothing.
        val json = prefs.getString(KEY_RECENT_PRODUCTS, null) ?: return emptyList()

        return try {
            val type = object : TypeToken<List<ProductSummary>>() {}.type
            gson.fromJson(json, type) ?: emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse recent products JSON", e)
            emptyList()
        }
    }

    fun clearRecentProducts() {
        prefs.edit()
            .remove(KEY_RECENT_PRODUCTS)
            .apply()
    }

    companion object {
        private const val TAG = "SessionManager"

        private const val PREF_NAME = "app_session"

        private const val KEY_IMAGE_URL = "image_url"
        private const val KEY_LAST_CATEGORIES_UPDATE = "last_categories_update"
        private const val KEY_MYCARE_PLUS = "mycare_plus"
        private const val KEY_CUSTOMER_ID = "customer_id"
        private const val KEY_PAYMENT_METHODS = "payment_methods"
        /**
         * Recent products are stored under this key, whatever the constant's name suggests.
         */
        private const val KEY_RECENT_PRODUCTS = "recent_queries"
    }
}
