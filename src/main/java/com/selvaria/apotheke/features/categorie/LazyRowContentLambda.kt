package com.selvaria.apotheke.features.categorie

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable

// Inhalt einer LazyRow: ein Eintrag je Listenelement, der Klick-Callback wird an den Eintrag gereicht.
fun <T> buildProductList(
    list: List<T>,
    onItemClick: (T) -> Unit,
    key: (T) -> Any,
    itemContent: @Composable (T, (T) -> Unit) -> Unit
): LazyListScope.() -> Unit = {
    items(list, key = key) { item -> itemContent(item, onItemClick) }
}
