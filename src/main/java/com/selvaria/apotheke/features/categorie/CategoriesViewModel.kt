/*
 * Drives a drill-down category browser through a single CategoriesUiState flow, starting at the
 * root (empty node) when it is created. Every navigation goes through refreshCategories, which
 * cancels the previous load, syncs categories via the repository, reads the node's children from
 * the local database and sorts them by name ignoring case. History grows when a node is entered,
 * and goBack pops it before reloading the parent.
 */
package com.selvaria.apotheke.features.categorie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.models.CategorySummary
import com.selvaria.apotheke.common.networks.ApiExchangeRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CategoriesViewModel(private val repo: ApiExchangeRepository) : ViewModel() {

    private val _ui = MutableStateFlow(CategoriesUiState())
    val ui: StateFlow<CategoriesUiState> = _ui

    private var loadJob: Job? = null

    init {
        refreshCategories("")
    }

    fun updateQuery(newQuery: String) {
        _ui.value = _ui.value.copy(query = newQuery)
    }

    fun goBack() {
        val current = _ui.value
        if (current.history.isNotEmpty()) {
            val newHistory = current.history.dropLast(1)
            // After the pop, the parent is the entry left on top, and an empty history reloads the
            // root; e.g. history [A, B] pops to [A] and reloads A with A's stored name.
            val parent = newHistory.lastOrNull()
            refreshCategories(parent?.first ?: "", parent?.second)
            _ui.value = _ui.value.copy(history = newHistory)
        }
    }

    fun refreshCategories(node: String, parentName: String? = null) {
        // Cancelling first stops a slower earlier load from overwriting the list of the node now
        // being shown.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _ui.value = _ui.value.copy(categories = emptyList())
            repo.syncCategories()

            val dbEntry = ApothekeMain.myDB.getCategoriesForNode(node)
            var displayList = dbEntry.map { m ->
                CategorySummary(
                    id = m["group"].orEmpty(),
                    name = m["name"].orEmpty(),
                    parentId = m["parent"]
                )
            }.sortedBy { it.name.lowercase() }

            // Hat der Knoten Unterkategorien, prüfen, ob er auch direkt Produkte enthält
            if (displayList.isNotEmpty()) {
                // A failed product lookup counts as no products, so the "all products" entry is
                // simply left out.
                val hasPdocs = repo.getProductsInCategory(node, 0, 1)
                if (hasPdocs.getOrNull()?.isNotEmpty() == true) {
                    val allInPrefix = "Alle Produkte in "
                    val allInNane = parentName ?: ""
                    val allInItem = CategorySummary(node, "$allInPrefix$allInNane", isAllesIn = true)
                    displayList = listOf(allInItem) + displayList
                }
            }

            val updatedHistory = if (node.isNotEmpty()) {
                // Re-entering the node already on top does not push a duplicate, and the root
                // always clears the history.
                if (_ui.value.history.lastOrNull()?.first != node) {
                    _ui.value.history + Pair(node, parentName)
                } else _ui.value.history
            } else emptyList()

            // The name falls back from the passed name to the name stored on top of the history,
            // then to the default "Kategorie".
            val currentName = if (node.isEmpty()) "Kategorie" else parentName ?: _ui.value.history.lastOrNull()?.second ?: "Kategorie"

            _ui.value = _ui.value.copy(
                currentNode = node,
                categories = displayList,
                history = updatedHistory,
                currentName = currentName
            )
        }
    }
}
