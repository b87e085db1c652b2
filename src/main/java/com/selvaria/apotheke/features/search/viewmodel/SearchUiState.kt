/*
 * Immutable search screen snapshot whose defaults mean idle: blank query, no results, no error.
 */
package com.selvaria.apotheke.features.search.viewmodel

import com.selvaria.apotheke.common.models.SearchProductSummary

data class SearchUiState(
    val query: String = "",
    val results: List<SearchProductSummary> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
