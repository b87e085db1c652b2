/*
 * Builds the home screen as one scrolling column: a search bar, an e-prescription banner, three
 * horizontal product rows fed from HomeViewModel's state, a hotline banner, an action section and
 * a legal footer. Taps are passed on to the navigation callbacks or view model handlers given to
 * the screen. The screen decides only which callback a search query goes to. In parallel it
 * collects app-wide events from a second view model to raise a maintenance or forced-update
 * dialog, and it shows a full-screen notice dialog from a local flag that the action section sets.
 */
package features.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.models.ProductSummary
import com.selvaria.apotheke.common.ui.AppUiEvent
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.features.actionnotice.ActionSection
import com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel
import com.selvaria.apotheke.features.home.ui.ERezeptBanner
import com.selvaria.apotheke.features.home.ui.HomeSearchBarInline
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

@Composable
fun HomeScreen(
    onNavigateToSearch: (String) -> Unit,
    onNavigateToProduct: (String) -> Unit,
    onNavigateToScanner: () -> Unit ,
    onRechtHinweise: () -> Unit,
    onOpenErezept: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel()
) {
    // collectAsState recomposes the column whenever the view model emits; each product row reads
    // its own list from the same state.
    val uiState by viewModel.uiState.collectAsState()
    // rememberSaveable keeps the notice dialog open across configuration changes. The two app
    // event flags below use plain remember, so a recreated screen starts with neither dialog shown.
    var showHinWeiseDialog by rememberSaveable { mutableStateOf(false) }
    val appViewModel: AppGlobalEventsViewModel = hiltViewModel()
    // The context is read here, during composition, because the dialog button actions below need
    // it and cannot read LocalContext themselves.
    val context = LocalContext.current
    val showMaintenance = remember { mutableStateOf(false) }
    val showUpdate = remember { mutableStateOf(false) }

    // Keyed on Unit, the collector starts once when the screen enters composition and is cancelled
    // when it leaves; recomposition does not restart it. Each event only sets its flag to true, so
    // a repeated event while the dialog is open changes nothing.
    LaunchedEffect(Unit) {
        appViewModel.events.collect { event ->
            when (event) {
                is AppUiEvent.ServerMaintenance -> showMaintenance.value = true
                is AppUiEvent.ForceAppUpdate -> showUpdate.value = true
            }
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Color.White),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            HomeSearchBarInline(
                onSearch = { query ->
                    if (query.isBlank()) {
                        onNavigateToSearch(query) // leere Suche → SearchScreen öffnen
                    } else if (query.matches(Regex("^[0-9-]{0,9}$"))) {
                        onNavigateToProduct(query) // PZN → ProductDetail
                    } else {
                        onNavigateToSearch(query) // Produktname/Barcode → SearchScreen
                    }
                },
                onScanClick = onNavigateToScanner
            )
        }
        item { ERezeptBanner(onClick = onOpenErezept) }
        item {
            // The click does not navigate here: the product code and the navigation callback are
            // both handed to this row's own view model handler. An empty list still shows the
            // heading above an empty row.
            Section(
                title = stringResource(R.string.home_section_top_products),
                products = uiState.topProducts,
                onProductClick = { pzn -> viewModel.onTopProductClicked(pzn, onNavigateToProduct) }
            )
        }
        // The item body is a prebuilt lambda from HomeScreenComposables, passed as content instead
        // of being written inline.
        item(content = HomeScreenComposables.hotlineBannerContent)
        item {
            Section(
                title = stringResource(R.string.home_section_recommendations),
                products = uiState.recommendedProducts,
                onProductClick = { pzn -> viewModel.onRecommendedProductClicked(pzn, onNavigateToProduct) }
            )
        }
        item {
            Section(
                title = stringResource(R.string.home_section_recent),
                products = uiState.recentProducts,
                onProductClick = { pzn -> viewModel.onRecentProductClicked(pzn, onNavigateToProduct) }
            )
        }
        // Clicking an action only sets the flag; the notice dialog itself is composed after the
        // column, not inside this list item.
        item {
            ActionSection(
                    onActionClicked = { showHinWeiseDialog = true }
            )
        }
        // The footer shows a fixed name line and a tappable legal-notice line that calls
        // onRechtHinweise. The 5 dp and 2 dp spacers add to the column's 16 dp item spacing.
        item {
            Spacer(Modifier.height(5.dp))
            Text(
                "Beispielapotheke",
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                color = AppColors.blackTransparent50,
                textAlign = TextAlign.Center,
                style = AppTextStyle.body12Base,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = stringResource(R.string.home_legacy),
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clickable { onRechtHinweise() },
                color = AppColors.myRed1,
                textAlign = TextAlign.Center,
                style = AppTextStyle.body12Base,
            )
        }
    }
    // This is composed on every pass; its visibility comes only from showHinWeiseDialog, and
    // onDismiss clears that flag.
    LegacyXmlFullScreenDialog(
        isVisible = showHinWeiseDialog,
        layoutResId = R.layout.hinweisaktion_2025,
        title = stringResource(R.string.HinweisezuunserenAktionen),
        onDismiss = { showHinWeiseDialog = false }
    )
    // -- Server maintenance --
    if (showMaintenance.value) {
        // With an empty onDismissRequest, back presses and outside taps leave the flag set, so the
        // OK button (which closes the app) is the only way to close the dialog.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = CloseOrStoreAction(0, showMaintenance, context),
                    content = HomeScreenComposables.okButtonContent)
            },
            title = HomeScreenComposables.infoContent,
            text = HomeScreenComposables.maintenanceContent,
            containerColor = Color.White,
        )
    }
    // -- Forced app update --
    if (showUpdate.value) {
        // Unlike the maintenance dialog, this one also turns off back-press and outside-tap
        // dismissal in its properties, on top of the empty onDismissRequest. That leaves the
        // button as the only control.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = CloseOrStoreAction(1, showUpdate, context),
                    content = HomeScreenComposables.updateNowButtonContent)
            },
            title = HomeScreenComposables.updateInfoContent,
            text = HomeScreenComposables.updateNecessaryContent,
            containerColor = Color.White,
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        )
    }
}

/**
 * Emits the heading, an 8 dp gap and the row as siblings with no layout of its own, so the
 * caller's layout stacks them; here that is a single LazyColumn item.
 */
@Composable
fun Section(
    title: String,
    products: List<ProductSummary>,
    onProductClick: (String) -> Unit,
) {
    Text(title,
        style = AppTextStyle.sectionHeader18Bold)
    Spacer(Modifier.height(8.dp))
    LazyRow {
        // Items have no key, so they are identified by position. The row composes only the visible
        // product cards, and each card gets the same click callback.
        items(products) { product ->
            ScreenSection(product, onProductClick)
        }
    }
}
