/*
 * Immutable screen state for category browsing; history is a stack of node id and display name
 * pairs, newest last.
 */
package com.selvaria.apotheke.features.categorie

import com.selvaria.apotheke.common.models.CategorySummary

data class CategoriesUiState(
    val query: String = "",
    val categories: List<CategorySummary> = emptyList(),
    val currentNode: String = "",
    val history: List<Pair<String, String?>> = emptyList(),
    val isAllesIn: Boolean = false,
    val currentName: String = "Kategorie"
)
