/*
 * Holds the route strings that the navigation graphs register and navigate to, plus helpers that
 * fill product and search routes with encoded arguments.
 */
package com.selvaria.apotheke.navigation

import android.net.Uri

object Routes {
    const val HOME_LIST = "home/list"
    const val CATEGORIES_LIST = "categories/list"

    const val CART_MAIN = "cart/main"
    const val ORDER_CONFIRM = "order/confirm"

    const val ORDERS_LIST = "orders/list"
    const val ACCOUNT_MAIN = "account/main"

    const val REGISTER = "register"
    const val LEGAL_DOC = "legal"

    const val EREZEPT_MAIN = "erezept/main"

    const val BARCODE = "barcode"
    const val MY_DATA = "mydata"

    const val RESET_PASSWORD = "reset_password"

    const val WISHLIST = "wishlist"


    const val FEEDBACK_DIALOG = "feedback_dialog"

    const val RechtHinweis = "rechtliche hinweise"

    enum class SourceParam { MANUAL, BARCODE }

    fun productBase(base: String) = "$base/product/{pzn}?src={src}"

    fun product(base: String, pzn: String, src: SourceParam = SourceParam.MANUAL): String {
        // Encoding keeps a slash or question mark in the code from splitting the path, so pzn
        // "12/3" with base "home" gives "home/product/12%2F3?src=MANUAL".
        val encodedPzn = Uri.encode(pzn)

        return "$base/product/$encodedPzn?src=${src.name}"
    }

    fun search(query: String? = null, base: String? = null): String {
        // Both values are encoded so that & or = inside them cannot cut the query string, and
        // query "a&b" becomes "a%26b".
        val encodedQuery = query?.let{ Uri.encode(it) }
        val encodedBase = base?.let{ Uri.encode(it) }

        return buildString {
            append("search?query=")
            append(encodedQuery)
            append("&base=")
            append(encodedBase)
        }
    }
}
