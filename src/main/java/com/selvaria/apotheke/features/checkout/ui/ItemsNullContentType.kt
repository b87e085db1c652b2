/*
 * Ignores its argument and always returns null, so all items share one content type.
 */
package com.selvaria.apotheke.features.checkout.ui

internal object ItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
