/*
 * Shows the products of one category, with a search bar on top and an action section at the
 * bottom. The view model supplies the UI state, and products are loaded again whenever catId
 * changes. Only valid products are listed, and tapping a row opens that product. Search input
 * either opens a product directly or starts a search. The bottom action opens a full-screen notice
 * dialog, and whether it is shown is kept as saved state.
 */
package com.selvaria.apotheke.features.categorie

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.SearchAppBar
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.core.util.normalizePznOrNull
import com.selvaria.apotheke.features.actionnotice.ActionSection
import com.selvaria.apotheke.features.search.ui.SearchResultRow

@Composable
fun CategoryProductsScreen(
    catId: String,
    categoryName: String,
    onBack: () -> Unit,
    onNavigateToProduct: (String) -> Unit,
    onNavigateToSearch: (String) -> Unit,
    onNavigateToScanner: () -> Unit,
    viewModel: CategoryProductsViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    // rememberSaveable keeps the dialog open across configuration changes, such as a rotation, so
    // the notice does not close on its own.
    val isNoticeVisible = rememberSaveable { mutableStateOf(false) }
    // Keyed on catId, this runs on the first composition and again only when catId changes,
    // cancelling the earlier run, so recompositions never trigger a reload.
    LaunchedEffect(catId) {
        viewModel.loadProducts(catId)
    }
    Scaffold(
        topBar = {
            SearchAppBar(
                onSubmit = { query ->
                    val normalizedPzn = query.normalizePznOrNull()
                    if (normalizedPzn != null) {
                        // A query that normalizes to a PZN skips the search and opens that product
                        // with the normalized value.
                        onNavigateToProduct(normalizedPzn)
                    } else {
                        // Any other input is trimmed before searching, so "  aspirin " is searched
                        // as "aspirin".
                        onNavigateToSearch(query.trim())
                    }
                },
                onScanClick = { onNavigateToScanner() },
                searchText = uiState.query,
                onSearchTextChange = { newQuery -> viewModel.updateQuery(newQuery) },
                onCancel = onBack
            )
        },
        bottomBar = {
            ActionSection(
                onActionClicked = { isNoticeVisible.value = true }
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding)) {
            Text(
                categoryName,
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyLarge
            )
            // The branch order sets priority: loading hides both an error and the results, and an
            // error hides the results.
            when {
                uiState.isLoading -> { Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
                uiState.error != null -> { Text("Fehler: ${uiState.error}", Modifier.padding(16.dp), color = Color.Red) }
                else -> {
                    // Only products with a positive, finite price and a known delivery time are listed
                    val validItems = remember(uiState.results) {
                        // The filter runs again only when the results list changes. For example, a
                        // price of 0.0 fails the > 0.0 check, and NaN or infinity fail isFinite.
                        uiState.results
                            .asSequence()
                            .filter { it.price.isFinite() && it.price > 0.0 }
                            .filter { it.deliveryTime != null }
                            .toList()
                    }
                    LazyColumn {
                        // Keying rows by pzn keeps row state tied to the product across updates,
                        // but LazyColumn requires each key to be unique.
                        items(
                            items = validItems,
                            key = { it.pzn }
                        ) { item ->
                            SearchResultRow(item) { onNavigateToProduct(item.pzn) }
                        }
                    }
                }
            }
        }

    }
    // The dialog is always composed but only appears when the flag is true. Dismissing it resets
    // the flag, so the bottom action can open it again.
    LegacyXmlFullScreenDialog(
        isVisible = isNoticeVisible.value,
        layoutResId = R.layout.hinweisaktion_2025,
        title = stringResource(R.string.HinweisezuunserenAktionen),
        onDismiss = { isNoticeVisible.value = false }
    )
}
