/*
 * Renders the product search results screen with Jetpack Compose. SearchScreen collects the view
 * model's uiState, starts a search for a non-blank initial query, and lists each result through
 * SearchResultRow, which shows the image, a discount badge, the price, a struck-through UVP and an
 * immediate-delivery label. Submitting text in the app bar opens a product directly when the text
 * normalizes to a PZN; otherwise it navigates to a new search with the trimmed text. A saveable
 * flag, set by the bottom action section and cleared by the dialog's dismiss callback, decides
 * whether the full-screen action notice dialog is shown.
 */
package com.selvaria.apotheke.features.search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.models.SearchProductSummary
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.common.ui.SearchAppBar
import com.selvaria.apotheke.core.util.normalizePznOrNull
import com.selvaria.apotheke.features.actionnotice.ActionSection
import com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel
import com.selvaria.apotheke.ui.theme.AppColors

@Composable
fun SearchResultRow(item: SearchProductSummary, onClick: () -> Unit) {
    // Rabatt in Prozent gegenüber der UVP, nie negativ
    val discount = run {
        val uvp = item.uvp
        when {
            uvp != null && uvp > 0.0 -> {
                // Example: price 7.5 and UVP 10 give 1 - 0.75 = 0.25, so 25. toInt truncates, so
                // 24.9 becomes 24. A price above the UVP gives a negative value, which is clamped
                // to 0. A null UVP, or one of zero or less, yields null, which also avoids
                // dividing by zero.
                val perc = (100 * (1.0 - item.price / uvp)).toInt()
                if (perc < 0) 0 else perc
            }
            else -> null
        }
    }

    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            // Prefers image100 and falls back to image50. If both are null or loading fails, the
            // nopicbig drawable is shown.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(item.image100 ?: item.image50)
                    .crossfade(true)
                    .build(),
                contentDescription = item.name,
                modifier = Modifier.size(80.dp).padding(end = 8.dp),
                placeholder = painterResource(id = R.drawable.nopicbig),
                error = painterResource(id = R.drawable.nopicbig)
            )
            // The badge appears only for a discount of at least 1 percent. It is drawn on top of
            // the image in its top-left corner because both are children of the same Box.
            if (discount != null && discount > 0) {
                Text(
                    text = "-$discount%",
                    color = Color.White,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .background(AppColors.primaryRed, RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                        .align(Alignment.TopStart)
                )
            }
        }
        // weight(1f) gives the text column all the width left after the 80dp image.
        Column(Modifier.weight(1f)) {
            Text(
                buildString {
                    append(item.name)
                    // name3 is appended with a separating space only when it is non-null.
                    item.name3?.let { append(" $it") }
                },
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
                Text(
                    "%.2f €".format(item.price),
                    color = AppColors.primaryRed,
                    style = MaterialTheme.typography.bodyLarge
                )
                val uvp = item.uvp
                // The UVP is shown only when it is strictly above the price, the same condition
                // under which a positive discount badge can appear.
                if (uvp != null && uvp > item.price) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "UVP %.2f €".format(uvp),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = AppColors.textSecondary,
                            textDecoration = TextDecoration.LineThrough
                        )
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            // Only a deliveryTime of exactly 0 shows the label. Any other value shows nothing.
            if (item.deliveryTime == 0) {
                Text(
                    stringResource(id = R.string.sofortlieferbar),
                    color = Color(0xFF00AA00),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
    // The Divider sits outside the Row, so each result emits a separator below itself.
    Divider()
}

@Composable
fun SearchScreen(
    initialQuery: String? = null,
    onBack: () -> Unit,
    onNavigateToSearch: (String) -> Unit,
    onNavigateToProduct: (String) -> Unit,
    onNavigateToScanner: () -> Unit,
    viewModel: SearchResultsViewModel = hiltViewModel()
) {

    val state by viewModel.uiState.collectAsState()
    // rememberSaveable keeps the dialog's open state across activity recreation.
    var showActionNotice by rememberSaveable { mutableStateOf(false) }

    // Keyed on initialQuery, so the search runs again only when that value changes, not on every
    // recomposition. Null or blank queries never trigger a search.
    LaunchedEffect(initialQuery) {
        if (!initialQuery.isNullOrBlank()) viewModel.onSearch(initialQuery)
    }
    Scaffold(
        topBar = {
            SearchAppBar(
                onSubmit = { q ->
                    q.normalizePznOrNull()?.let { pzn ->
                        onNavigateToProduct(pzn)  // <-- direkt zu Produkt-Detail
                    } ?: run {
                        // Only the plain-search path trims the input. The PZN path passes the
                        // normalized value instead.
                        onNavigateToSearch(q.trim()) // <-- normale Suche
                    }
                },

                onScanClick = onNavigateToScanner,
                onCancel = onBack
            )
        },
        bottomBar = {
            ActionSection { showActionNotice = true }
        }

    ) { padding ->
        Column(Modifier.padding(padding)) {
            // The view model's message for a failed search or one without hits
            state.error?.let { Text(it, Modifier.padding(16.dp), color = Color.Red) }
            LazyColumn {
                // Items are keyed by pzn, so LazyColumn requires these to be unique. Equal keys
                // make it throw.
                items(state.results, key = { it.pzn }) { item ->
                    SearchResultRow(item) { onNavigateToProduct(item.pzn) }
                }
            }
        }
    }
    // Declared after the Scaffold, this dialog covers the whole screen, including both bars.
    LegacyXmlFullScreenDialog(
        isVisible = showActionNotice,
        layoutResId = R.layout.hinweisaktion_2025,
        title = stringResource(id = R.string.HinweisezuunserenAktionen),
        onDismiss = { showActionNotice = false }
    )
}
