/*
 * Renders a category browser with a search bar above and an action section below, all driven by
 * the view model's single `ui` state flow. Typing goes to the view model, and submitting opens a
 * product directly when the text normalizes to a PZN, otherwise a text search. Tapping a row
 * either descends one level in place through the view model or hands off to the category's product
 * list. The action section only flips a saveable flag that shows a full-screen notice dialog built
 * from a legacy XML layout.
 */
package com.selvaria.apotheke.features.categorie

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.core.util.normalizePznOrNull
import com.selvaria.apotheke.features.actionnotice.ActionSection
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle
import com.selvaria.apotheke.common.ui.SearchAppBar

/**
 * Navigation stays with the caller through the callbacks; the view model defaults to the
 * Hilt-provided instance, so a test can pass its own.
 */
@Composable
fun CategoriesScreen(
    onNavigateToSearch: (String) -> Unit,
    onNavigateToProduct: (String) -> Unit,
    onNavigateToScanner: () -> Unit,
    onNavigateToCategoryProducts: (String, String) -> Unit,
    onBack: () -> Unit,
    viewModel: CategoriesViewModel = hiltViewModel()
) {
    // Query, current node, header name and category list all come from this one snapshot, so each
    // emission recomposes the bar, the header and the list together.
    val state by viewModel.ui.collectAsState()
	// Held with rememberSaveable so an open notice stays open across configuration changes such as
	// rotation.
	var showNotice by rememberSaveable { mutableStateOf(false) }


	// Submit goes to the product screen only when normalizePznOrNull returns a value, otherwise to
	// search with the trimmed text.
	Scaffold(
		topBar = {
			SearchAppBar(
				searchText = state.query,
				onSearchTextChange = viewModel::updateQuery,
				onScanClick = onNavigateToScanner,
				onSubmit = { q ->
					val pzn = q.normalizePznOrNull()
					if (pzn != null) onNavigateToProduct(pzn) else onNavigateToSearch(q.trim())
				},
				onCancel = {
					// at the root node leave the screen, otherwise go up one category level
					if (state.currentNode.isEmpty()) onBack() else viewModel.goBack()
				}
			)
		},
		bottomBar = {
			ActionSection(
				onActionClicked = { showNotice = true }
			)
		}
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
        ) {
            // The header names the node currently listed and changes whenever the view model moves
            // to another node.
            Text(
                text = state.currentName,
                modifier = Modifier.padding(16.dp, 8.dp),
                style = AppTextStyle.bodyBigBold16
            )
            // A null or empty list shows the spinner instead of rows, so a node with no categories
            // is drawn the same way as one still loading.
            if (!state.categories.isNullOrEmpty()) {
                LazyColumn {
                    items(state.categories) { category ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                                .clickable {
									// Queried on every tap to learn whether the tapped category
									// has child nodes.
									val hasChildren = ApothekeMain.myDB.getCategoriesForNode(category.id).isNotEmpty()
                                    when {
                                        // isAllesIn is checked first, so such a category opens its
                                        // product list even when it has children.
                                        category.isAllesIn -> onNavigateToCategoryProducts(category.id, category.name)
                                        // Descends in place: the view model gets the child's id
                                        // and name, and the list redraws from whatever state it
                                        // emits next.
                                        hasChildren -> viewModel.refreshCategories(category.id, category.name)
                                        else -> onNavigateToCategoryProducts(category.id, category.name)
                                    }
                                },
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = category.name,
                                color = AppColors.textPrimary,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            // The arrow is decorative, so it has no content description and the
                            // row text carries the meaning.
                            Icon(
                                imageVector = Icons.Default.KeyboardArrowRight,
                                contentDescription = null,
                                tint = AppColors.secondaryGray
                            )
                        }
                        // Emitted inside each item, so a divider also follows the last row.
                        Divider()
                    }
                }
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator() }
            }
        }
    }
	// Overlay a piena schermata
	LegacyXmlFullScreenDialog(
		isVisible = showNotice,
		layoutResId = R.layout.hinweisaktion_2025,
		title = stringResource(R.string.HinweisezuunserenAktionen),
		onDismiss = { showNotice = false }
	)
}
