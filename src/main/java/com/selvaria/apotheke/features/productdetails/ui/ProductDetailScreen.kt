/*
 * Connects ProductDetailViewModel to the product detail UI. ProductDetailRoute starts a load
 * whenever pzn or src changes and collects the view model's ui state. From that state it shows a
 * progress bar, a not-found panel or the detail screen. It also owns the add-to-cart confirmation
 * sheet, which opens only after the view model's success callback has produced a cart summary.
 * ProductDetailScreen draws the selected variant as one scrolling column of sections. Each user
 * action goes back through callbacks that the route wires to the view model or to navigation. The
 * action-notes dialog flag is the only state the screen keeps itself.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.common.ui.MyAppBar
import com.selvaria.apotheke.features.actionnotice.ActionSection
import com.selvaria.apotheke.features.productdetails.ProductDetailUiState
import com.selvaria.apotheke.features.productdetails.ProductDetailViewModel
import com.selvaria.apotheke.navigation.Routes
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTypography

@Composable
private fun RowScope.okButtonContent() {
    Text("OK", style = AppTypography.labelLarge)
}

@Composable
private fun RowScope.redeemErezeptButtonLabel() {
    val textId = R.string.productdetails_button_redeem_erezept
    Text(stringResource(textId))
}

/**
 * Shows a centred message when loading ends with an error or no data. The title and details arrive
 * ready-made, and onBack drives the panel's only button.
 */
@Composable
private fun NotFoundPanel(title: String, details: String, onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = AppDimens.mediumSpacing),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                title,
                color = AppColors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTypography.titleLarge
            )
            Spacer(Modifier.height(AppDimens.mediumSpacing))
            Text(
                details,
                color = AppColors.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTypography.bodyLarge
            )
            Spacer(Modifier.height(AppDimens.largeSpacing))
            Button(onClick = onBack) { Text("Zurück") }
        }
    }
}

@Composable
fun ProductDetailRoute(
    pzn: String,
    src: Routes.SourceParam,
    onBack: () -> Unit,
    onOpenPdf: (String) -> Unit,
    onOpenERezept: () -> Unit,
    onOpenVersandkosten: () -> Unit,
    onOpenLongDescription: (String, String) -> Unit,
    onOpenProductDetail: (String) -> Unit,
    onToCart: () -> Unit,
    vm: ProductDetailViewModel = hiltViewModel()
) {
    // collectAsState recomposes the route on every new emission, and all the branching below reads
    // this value.
    val ui by vm.ui.collectAsState()

    // 1) Load data when pzn/src changes
    LaunchedEffect(pzn, src) { vm.load(pzn, src) }

    // The confirmation sheet opens only when showConfirm is true, latestSummary is set and a
    // selected variant exists; see the check near the end of the Scaffold content.
    var showConfirm by rememberSaveable { mutableStateOf(false) }
    var latestSummary by rememberSaveable { mutableStateOf<ProductDetailViewModel.CartSummary?>(null) }

    // Once the item is in the cart, remember the summary and show the confirmation sheet
    val onAddToCart: () -> Unit = remember(vm) {
        {
            // addToCart receives a success callback and a failure callback. On success the summary
            // is read from vm.cartSummary after the fact, and a null summary leaves the sheet
            // closed. The failure callback ignores its argument, so this route shows nothing when
            // adding fails.
            vm.addToCart(
                {
                    val summary = vm.cartSummary
                    if (summary != null) {
                        latestSummary = summary
                        showConfirm = true
                    }
                },
                { _ -> }
            )
        }
    }
    // remember(vm) hands children the same lambda instances across recompositions, so a new lambda
    // object alone does not make them recompose.
    val onQuantityChange: (Int) -> Unit = remember(vm) { { q: Int -> vm.setQuantity(q) } }
    val onSelectVariant: (Int) -> Unit = remember(vm) { { index: Int -> vm.selectVariant(index) } }
    val onCacheImageBytes: (ByteArray) -> Unit = remember(vm) { { bytes: ByteArray -> vm.cacheDetailImageBytes(bytes) } }
    // This lambda is rebuilt whenever ui.data changes. With no selected variant a tap does
    // nothing; otherwise the variant's pzn and the variant itself go to toggleWishlist.
    val onToggleWishlist: () -> Unit = remember(vm, ui.data) {
        {
            val selected = ui.data?.selected
            if (selected != null) {
                vm.toggleWishlist(selected.pzn, selected)
            }
        }
    }

    // The app bar gets an empty title. Its favourite state comes from ui.isFavorite, and its
    // toggle uses the callback above.
    Scaffold(
        topBar = { MyAppBar("", onBack, ui.isFavorite, onToggleWishlist) }
    ) { inner ->
        Box(
            modifier = Modifier
                .padding(inner)
                .fillMaxSize()
        ) {
            // Branch order matters. loading is checked first, so the progress bar shows even while
            // error is set. After that, any error or missing data goes to the not-found panel, so
            // ProductDetailScreen is reached only with non-null data.
            when {
                ui.loading -> { LinearProgressIndicator(Modifier.fillMaxWidth()) }
                ui.error != null || ui.data == null -> {
                    ui.error?.contains("No detail data", ignoreCase = true)
                    // The details line names the lookup source: src BARCODE labels the value
                    // Barcode, and every other src labels it PZN.
                    NotFoundPanel(
                        title = stringResource(R.string.productdetails_message_item_not_found),
                        details = "${if (src == Routes.SourceParam.BARCODE) "Barcode" else "PZN"} $pzn wurde nicht gefunden.",
                        onBack = onBack
                    )
                }
                else -> {
                    ProductDetailScreen(
                        state = ui,
                        onQuantityChange = onQuantityChange,
                        onSelectVariant = onSelectVariant,
                        onAddToCart = onAddToCart,
                        onOpenPdf = onOpenPdf,
                        onOpenERezept = onOpenERezept,
                        onOpenVersandkosten = onOpenVersandkosten,
                        onOpenLongDescription = onOpenLongDescription,
                        onOpenProductDetail = onOpenProductDetail,
                        onCacheImageBytes = onCacheImageBytes
                    )
                }
            }

            // The sheet is drawn in the Box after the branch above, whichever branch ran. It still
            // needs a selected variant, and only non-null data can provide one.
            val selected = ui.data?.selected
            val summary = latestSummary
            if (showConfirm && selected != null && summary != null) {
                // The pack label prefers the package size; a missing amount or unit becomes empty
                // text. With no package size it falls back to name3, then to the pzn. For example,
                // amount 100 and unit ml give "100 ml".
                val packLabel = selected.packageSize?.let { "${it.amount ?: ""} ${it.unit ?: ""}" }
                    ?: selected.name3 ?: selected.pzn
                // The image falls back from the 200 size to the 100 size. The total is formatted
                // with grouping and two decimals in the default locale, so 1234.5 becomes
                // "1,234.50 €" under an English locale.
                AddToCartConfirmSheet(
                    true,
                    { showConfirm = false },
                    selected.name,
                    packLabel,
                    selected.images.image200 ?: selected.images.image100,
                    "${summary.itemCount} Artikel",
                    "%,.2f €".format(summary.totalPrice),
                    {
                        // Clearing the flag before navigating keeps the sheet from opening again
                        // when the user comes back to this route.
                        showConfirm = false
                        onToCart()
                    }
                )
            }
        }
    }
}

@Composable
private fun ProductDetailScreen(
    state: ProductDetailUiState,
    onQuantityChange: (Int) -> Unit,
    onSelectVariant: (Int) -> Unit,
    onAddToCart: () -> Unit,
    onOpenPdf: (String) -> Unit,
    onOpenERezept: () -> Unit,
    onOpenVersandkosten: () -> Unit,
    onOpenLongDescription: (String, String) -> Unit,
    onOpenProductDetail: (String) -> Unit,
    onCacheImageBytes: (ByteArray) -> Unit
) {
    // The non-null assertion relies on the route calling this only from its else branch, where
    // data is non-null.
    val d = state.data!!
    val v = d.selected
    // availabilityOf turns the variant's delivery time and shop-block flag into the text and
    // colour passed to AvailabilityAndPrice.
    val avail = availabilityOf(v.deliveryTime, v.shopBlocked)
    var showActionNotes by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
    ) {
        // 3) Image + discount badge
        val image200 = v.images.image200 ?: v.images.image100
        // Discount against the UVP, only when both prices are positive; never negative
        val discountPct = if (v.prices.uvp != null && v.prices.uvp!! > 0 && (v.prices.price ?: 0.0) > 0) {
            // Example: uvp 20.0 and price 15.0 give (1 − 0.75) × 100 = 25. toInt truncates rather
            // than rounds, so a 12.9 percent discount shows as 12.
            val uvp = v.prices.uvp!!
            val pr  = v.prices.price ?: 0.0
            ((1 - pr / uvp) * 100).toInt().coerceAtLeast(0)
        } else null

        ProductImageHeader(
            imageUrl = image200,
            discountPct = discountPct,
            onCacheImageBytes = onCacheImageBytes
        )

        TitleAndVariantRow(
            title = v.name,
            detail = d,
            onSelectVariant = onSelectVariant
        )

        AvailabilityAndPrice(
            availabilityText = avail.text,
            availabilityColor = avail.color,
            prices = v.prices,
            onOpenVersandkosten = onOpenVersandkosten
        )

        // 5) Add to cart or special CTA
        if (v.prescriptionMedicine) {
            // Prescription items get an e-prescription button in place of the quantity bar, so
            // they cannot be added to the cart from this screen.
            FilledTonalButton(
                onClick = onOpenERezept,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
            ) { Text(stringResource(R.string.productdetails_button_redeem_erezept)) }
        } else {
            // showQuantity needs a variant that is not shop-blocked and a price of at least one
            // cent. A null price counts as 0, which hides the selector and shows shopBlockedText,
            // or the fallback text, on a disabled button.
            QuantityAndCartBar(
                quantity = state.quantity,
                onQuantityChange = onQuantityChange,
                showQuantity = !v.shopBlocked && (v.prices.price ?: 0.0) >= 0.01,
                availability = v.shopBlockedText,
                onAdd = { onAddToCart() }
            )
        }

        // 6) Biozid note (if any)
        AnimatedVisibility(visible = !v.biocideText.isNullOrBlank()) {
            // orEmpty keeps the argument non-null while the banner animates out after the text has
            // become null or blank.
            BiocideBanner(v.biocideText.orEmpty())
        }

        // 7) Short info and tax (Kurzbeschreibung)
        InfoBlocks(
            description = v.infoText,
            title = v.taxCode
        )

        // 8) Detail & Mandatory info link
        DetailRow(
            title = "Detail- & Pflichtinformationen",
            onToggle = {
                onOpenLongDescription(
                    "Detail- & Pflichtinformationen",
                    v.longDescription ?: ""
                )
            }
        )

        // 9) Product PDF with file size hint
        PdfRow(
            pdfUrl = v.pdfUrl,
            pageCount = v.pdfSizeKb,
            onOpenPdf = onOpenPdf
        )

        Spacer(Modifier.height(12.dp))

        // 10) Cross-sell row
        CrossSellRow(
            items = d.crossSell,
            onClick = { cs -> onOpenProductDetail(cs.pzn) }
        )

        Spacer(Modifier.height(24.dp))

        // ActionSection's callback only sets the flag; the dialog below reads it.
        ActionSection({ showActionNotes = true })
    }

    // The dialog sits outside the scrolling column and takes its visibility from showActionNotes,
    // and onDismiss clears that flag.
    LegacyXmlFullScreenDialog(
        isVisible = showActionNotes,
        layoutResId = R.layout.hinweisaktion_2025,
        title = stringResource(R.string.HinweisezuunserenAktionen),
        onDismiss = { showActionNotes = false }
    )
}
