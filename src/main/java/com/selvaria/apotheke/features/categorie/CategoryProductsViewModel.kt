/*
 * Loads the products of one category into a SearchUiState flow for display. loadProducts stores
 * the category id as the query, sets the loading flag, cancels any earlier request and then writes
 * either the results or the error message.
 */
package com.selvaria.apotheke.features.categorie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.common.networks.ApiExchangeRepository
import com.selvaria.apotheke.features.search.viewmodel.SearchUiState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CategoryProductsViewModel(
    private val apiRepo: ApiExchangeRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState

    private var loadJob: Job? = null

    fun updateQuery(newQuery: String) { _uiState.value = _uiState.value.copy(query = newQuery) }

    fun loadProducts(catId: String) {
        _uiState.value = _uiState.value.copy(query = catId, isLoading = true, error = null)
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val res = apiRepo.getProductsInCategory(catId)
                // A null success payload becomes an empty list, and a failure keeps the previous
                // results and only clears the loading flag.
                _uiState.value = res.fold(
                    onSuccess = { data -> _uiState.value.copy(results = data ?: emptyList(), isLoading = false) },
                    onFailure = { err -> _uiState.value.copy(isLoading = false, error = err.message) }
                )
            } catch (e: Exception) {
                // Cancellation is rethrown so that a superseded load stops quietly instead of
                // reporting an error over the newer one.
                if (e is CancellationException) throw e
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message ?: "Unbekannter Fehler")
            }
        }

    }
}
