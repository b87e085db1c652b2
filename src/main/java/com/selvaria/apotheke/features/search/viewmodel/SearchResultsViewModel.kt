/*
 * Runs a product search through the repository and publishes it as one SearchUiState in a
 * StateFlow. onSearch marks the state as loading right away, then a viewModelScope coroutine
 * replaces it with the results or an error message.
 */
package com.selvaria.apotheke.features.search.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.common.networks.ApiExchangeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SearchResultsViewModel(private val apiRepo: ApiExchangeRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState

    /**
     * Old results stay visible while loading. Earlier searches are not cancelled, so whichever
     * call finishes last writes the final state.
     */
    fun onSearch(query: String) {
        _uiState.value = _uiState.value.copy(
            query = query,
            isLoading = true,
            error = null
        )
        viewModelScope.launch {
            try {
                val result = apiRepo.searchProducts(query)
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        results = result.getOrNull() ?: emptyList()
                    )
                } else {
                    // A failed Result keeps the previous results and sets error to the exception
                    // message, which may be null.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = result.exceptionOrNull()?.message
                    )
                }

            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Unbekannter Fehler"
                )
            }
        }
    }
}
