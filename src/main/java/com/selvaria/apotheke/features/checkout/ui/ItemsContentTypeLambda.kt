/*
 * Turns an index into a content type by applying the supplied contentType function to the summary
 * stored at that index.
 */
package com.selvaria.apotheke.features.checkout.ui

import com.selvaria.apotheke.features.checkout.model.ArticleSummary

internal class ItemsContentTypeLambda(
    private val contentType: (ArticleSummary) -> Any?,
    private val items: List<ArticleSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
