/*
 * Turns an index into a list key by applying the supplied key function to the summary stored at
 * that index.
 */
package com.selvaria.apotheke.features.checkout.ui

import com.selvaria.apotheke.features.checkout.model.ArticleSummary

internal class ItemsKeyLambda(
    private val key: (ArticleSummary) -> Any,
    private val items: List<ArticleSummary>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
