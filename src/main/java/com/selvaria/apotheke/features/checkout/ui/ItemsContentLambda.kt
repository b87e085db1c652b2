/*
 * Adapts an index-based lazy-list item callback to this fixed list: invoke looks up the summary at
 * that index and draws it with ArticleRow.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvaria.apotheke.features.checkout.model.ArticleSummary

internal class ItemsContentLambda(
    private val items: List<ArticleSummary>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        ArticleRow(item)
    }
}
