/*
 * Shows the shopping cart in Jetpack Compose. A Scaffold holds a top bar with the item count and
 * subtotal, a list of cart rows, and a bottom bar with the checkout button. Logged-in users whose
 * metadata is ready also see notices, the price summary, payment methods and legal links in the
 * list. Every displayed value comes from the view model's ui state flow, and user actions such as
 * remove, count change and checkout go back to that view model. The view model refreshes on first
 * composition and on each ON_START. A saveable flag links the second legal action to a full-screen
 * dialog, and a touch-blocking overlay covers the list while state.blocking is set.
 */
package com.selvaria.apotheke.features.cart.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.common.ui.TextActionAppBar
import com.selvaria.apotheke.features.cart.ShoppingCartViewModel
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Warenkorb-Screen mit LazyColumn und Checkout-Button in der unteren Leiste.
 * @param onBack Handler für den Zurück-Button in der Top-Bar.
 * @param onNavigateToLogin Handler für die Navigation zum Login beim Checkout.
 * @param onNavigateToOrderConfirm Handler für die Navigation zur Bestellbestätigung beim Checkout.
 * @param onNavigateToProduct Handler zur Navigation zu den Produktdetails (nicht für E-Rezepte).
 * @param onRechtHinweise Handler zum Öffnen der rechtlichen Hinweise.
 * @param model ViewModel für UI-Zustand und Warenkorb-Aktionen.
 */
@Composable
fun ShoppingCartScreen(
    onBack: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToOrderConfirm: () -> Unit,
    onNavigateToProduct: (String) -> Unit,
    onRechtHinweise: () -> Unit,
    model: ShoppingCartViewModel = hiltViewModel(),
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new ui value
    // recomposes the whole screen.
    val state by model.ui.collectAsStateWithLifecycle()
    // rememberSaveable keeps the dialog open across configuration changes and saved-state
    // restoration, which plain remember would not.
    var showLegalDialog by rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, so this runs once when the screen enters composition and not on
    // recomposition. A newly added lifecycle observer is also sent ON_START if the owner is
    // already started, so the first display can trigger refresh twice.
    LaunchedEffect(Unit) {
        model.refresh()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: if the owner changes, the observer is removed from the old one
    // and registered with the new one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // Reloads each time the screen becomes visible again, for example after coming
                // back from login or product details.
                model.refresh()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Unregistering here stops the observer from outliving the composition and calling the
            // model after the screen is gone.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The top bar's action text interpolates count and subtotal, so count 3 and subtotal 12.5 give
    // "3 Artikel, 12.5 €". A count of 0 gives an empty text, and tapping it does nothing.
    Scaffold(
        topBar = {
            TextActionAppBar(
                title = stringResource(R.string.cart_title),
                onBackClick = onBack,
                actionText = if (state.currentCount > 0) {
                    "${state.currentCount} Artikel, ${state.subtotal} €"
                } else {
                    ""
                },
                onActionClick = {},
            )
        },
        bottomBar = {
            Surface(
                color = AppColors.backgroundLight,
                shadowElevation = 6.dp,
            ) {
                // The Box lets the logged-out hint be stacked over the button and sized to it
                // through matchParentSize.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.mediumSpacing),
                ) {
                    // Enabling needs at least one item and no running load. A logged-in user also
                    // needs ready metadata, so loggedIn=true with metaReady=false disables the
                    // button. A logged-out user with 2 items can press it, and checkout receives
                    // both navigation callbacks to choose from.
                    Button(
                        onClick = {
                            model.checkout(
                                onRequireLogin = onNavigateToLogin,
                                onReady = onNavigateToOrderConfirm,
                            )
                        },
                        enabled = state.currentCount > 0 && !state.buttonLoading && (!state.loggedIn || state.metaReady),
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(2.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.primaryRed,
                            contentColor = AppColors.textOnPrimary,
                        ),
                    ) {
                        // The label switches to the loading text while buttonLoading is set, which
                        // is also when the button is disabled.
                        Text(
                            text = stringResource(
                                if (state.buttonLoading) R.string.cart_button_loading else R.string.cart_button_checkout
                            ),
                            style = AppTextStyle.button,
                        )
                    }
                    // Drawn after the button, so it sits on top. The hint boxes have no click
                    // handler, so taps in that area still reach the button underneath.
                    if (!state.loggedIn) {
                        // Hinweis zentriert über dem Checkout-Button
                        Box(
                            modifier = Modifier.matchParentSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(24.dp))
                                    .background(AppColors.myBackgroundBlackOpa60)
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                            ) {
                                Text(
                                    text = stringResource(R.string.cart_message_logged_out),
                                    color = AppColors.myWhite,
                                    style = AppTextStyle.body14,
                                )
                            }
                        }
                    }
                }
            }
        },
        containerColor = AppColors.backgroundLight,
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            contentPadding = PaddingValues(
                start = AppDimens.mediumSpacing,
                top = AppDimens.mediumSpacing,
                end = AppDimens.mediumSpacing,
                bottom = AppDimens.largeSpacing,
            ),
            verticalArrangement = Arrangement.spacedBy(AppDimens.smallSpacing),
        ) {
            // Captured once so the key lambda and the item content index the same list.
            val items = state.items
            // An empty cart shows only this message: no summary, login hint, error text or bottom
            // spacer.
            if (items.isEmpty()) {
                item(key = "empty") {
                    Text(
                        text = stringResource(R.string.cart_message_empty),
                        color = AppColors.textPrimary,
                        style = AppTextStyle.body16,
                    )
                }
            } else {
                // Keys are the pzn values, which must be unique within the cart because LazyColumn
                // rejects duplicate keys. They must also differ from the fixed keys used below,
                // such as "summary" or "error".
                items(
                    count = items.size,
                    key = { index -> items[index].pzn },
                    contentType = { null },
                ) { index ->
                    val item = items[index]
                    // E-prescription rows ignore taps and disable quantity changes, but they can
                    // still be removed.
                    CartItemCard(
                        item = item,
                        onClick = {
                            if (!item.isERx) {
                                onNavigateToProduct(item.pzn)
                            }
                        },
                        onRemove = { model.remove(item.pzn) },
                        onQuantityChanged = { newCount -> model.changeCount(item.pzn, newCount) },
                        qtyEnabled = !item.isERx,
                        isERezept = item.isERx,
                    )
                }
                // A logged-in user whose metadata is not ready gets neither the price block nor
                // the login hint here.
                if (state.loggedIn && state.metaReady) {
                    // Computed once per list build and used both for the notice and for the
                    // payment row's selected flag.
                    val cartHasRx = items.any { it.isERx }
                    if (cartHasRx) {
                        item(key = "erx_notice") { ERxNotice() }
                    }

                    item(key = "summary") {
                        Spacer(Modifier.height(AppDimens.mediumSpacing))
                        // Points to pay are passed as the summary's purchaseCostPoints, next to
                        // the money amounts.
                        CartSummarySection(
                            subtotal = state.subtotal,
                            delivery = state.deliveryPrice,
                            total = state.totalPrice,
                            purchaseCostPoints = state.purchasePrice,
                        )
                    }

                    item(key = "payments") {
                        Spacer(Modifier.height(AppDimens.largeSpacing))
                        // Selection follows cartHasRx, so a cart with any e-prescription item
                        // shows selected=true.
                        PaymentMethodsRow(selected = cartHasRx)
                    }

                    item(key = "divider_after_payments") {
                        Divider()
                    }

                    // The first action leaves the screen through the callback. The second only
                    // sets the saved flag, which shows the dialog composed below.
                    item(key = "legal") {
                        LegalNoticeSection(
                            firstAction = onRechtHinweise,
                            secondAction = {
                                showLegalDialog = true
                            },
                        )
                    }
                } else if (!state.loggedIn) {
                    item(key = "need_login_hint") { LoginRequiredMessage() }
                }

                // Shown for any login state, but only when the cart has items, because the empty
                // branch skips it.
                state.error?.let { error ->
                    item(key = "error") {
                        Spacer(Modifier.height(AppDimens.smallSpacing))
                        Text(
                            text = error,
                            color = AppColors.myRed1,
                            style = AppTextStyle.body14,
                        )
                    }
                }

                // Adds to the list's bottom contentPadding so the last row keeps extra distance
                // from the bottom bar.
                item(key = "bottom_spacer") {
                    Spacer(modifier = Modifier.height(AppDimens.smallSpacing))
                }
            }
        }
        // Placed after the LazyColumn in the content lambda, so it is drawn over the list.
        if (state.blocking) {
            // The no-op clickable without indication consumes taps, so list rows beneath cannot be
            // used while blocking.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppColors.myBackgroundBlackOpa60)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},       // blocks touches
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Reuses the button's loading string, so the overlay and the button show the same
                // wording.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(AppDimens.smallSpacing))
                    Text(
                        text = stringResource(R.string.cart_button_loading),
                        color = AppColors.myWhite,
                        style = AppTextStyle.subtitle16,
                    )
                }
            }
        }
    }

    // Composed outside the Scaffold, with visibility driven by the flag passed first. Dismissing
    // resets the flag, so the next tap on the second legal action opens the dialog again.
    LegacyXmlFullScreenDialog(
        showLegalDialog,
        layoutResId = R.layout.hinweisaktion_2025,
        title = stringResource(R.string.HinweisezuunserenAktionen),
        onDismiss = { showLegalDialog = false },
    )
}

/**
 * Shown instead of the price block while nobody is logged in.
 */
@Composable
private fun LoginRequiredMessage() {
    // Appears only as the need_login_hint list item, which also requires a non-empty cart.
    Text(
        text = stringResource(R.string.cart_message_login_required),
        color = AppColors.textSecondary,
        style = AppTextStyle.body14,
    )
}
