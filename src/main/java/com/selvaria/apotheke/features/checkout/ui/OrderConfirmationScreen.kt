/*
 * Renders the checkout confirmation page as a stateless Compose screen. Every displayed value
 * comes from an OrderConfirmationUiState, and every user action leaves through a callback, so the
 * view model makes all changes and the screen only redraws from the next state it receives. A
 * Scaffold holds the app bar, a fixed bottom bar with the consent line and buy button, and a
 * LazyColumn body that runs from the addresses through payment, coupon, note, optional bonus
 * points and articles to the price summary. The payment-method sheet and the edit-delivery sheet
 * appear only while their state flags are true. One-off events arrive on a separate Flow rather
 * than through state.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.MyAppBar
import com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel
import com.selvaria.apotheke.features.checkout.model.Address
import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState
import com.selvaria.apotheke.features.checkout.model.SepaInfo
import com.selvaria.apotheke.features.checkout.model.isValidIban
import com.selvaria.apotheke.session.PaymentChannel
import com.selvaria.apotheke.session.PaymentMethod
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// =============================================================================
//  OrderConfirmationScreen.kt
//
//  Sections (in order):
//  1. Billing Address
//  2. Shipping Address + edit icon (clear icon for a different delivery)
//  3. Payment method (+ SEPA fields)
//  4. Coupon code
//  5. Order note
//  6. Bonus points section (only with redeemable points)
//  7. Total quantity
//  8. Article list
//  9. Price summary
// 10. Consent line + buy button (bottom bar)
// =============================================================================

// ── Root composable ───────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderConfirmationScreen(
    state                   : OrderConfirmationUiState,
    onBack                  : () -> Unit,
    onEditDelivery          : () -> Unit,
    onSetDelivery           : (Address) -> Unit,
    onClearDelivery         : () -> Unit,
    onTogglePaymentSheet    : (Boolean) -> Unit,
    onToggleEditDelivery    : (Boolean) -> Unit,
    onSelectPayment         : (PaymentMethod) -> Unit,
    onSepaChanged           : (SepaInfo) -> Unit,
    onCouponChanged         : (String) -> Unit,
    onCouponRemove          : () -> Unit,
    onCouponApply           : () -> Unit,
    onNoteChanged           : (String) -> Unit,
    onBuy                   : () -> Unit,
    onBonusChange           : (Int) -> Unit,
    onBonusMax              : () -> Unit,
    onBonusClear            : () -> Unit,
    onConsentClick          : () -> Unit,
    events                  : Flow<OrderConfirmationViewModel.UiEvent>
) {
    // The context is used for every string lookup on this screen and is also handed to
    // handleUiEvent for one-off events.
    val context    = LocalContext.current
    // skipPartiallyExpanded = true makes the payment sheet open fully instead of stopping at a
    // half-height position; the sheet state is remembered across recompositions.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // When redeemable points are zero or negative, the whole bonus section and its trailing spacer
    // are left out of the list.
    val hasBonus      = state.redeemableBonusPoints > 0
    // The shown quantity is summed over all articles, so two articles with qty 2 and 3 give 5; an
    // empty article list gives 0, and the quantity row is still shown.
    val totalQty      = state.articles.sumOf { it.qty }

    // collect one-off events from the view model
    LaunchedEffect(events) {
        // The effect is keyed on the events Flow, so passing a different Flow instance restarts
        // collection, and leaving composition cancels it; with collectLatest, if handleUiEvent
        // suspends, a newer event cancels the one still being handled.
        events.collectLatest { event ->
            handleUiEvent(context, event)
        }
    }

    // ── Root Scaffold (MyAppBar + consent / buy button bar) ───────────────────
    Scaffold(
        topBar    = {
            MyAppBar(
                title      = context.getString(R.string.checkout_title),
                onBackClick = onBack
            )
        },
        bottomBar = {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
                // Because the consent line and buy button live in the Scaffold bottom bar, they
                // stay visible however far the body is scrolled.
                ConsentLine(onConsentClick)
                Spacer(Modifier.height(12.dp))
                // The buy button is disabled while loading or while a PayPal flow is active, so
                // onBuy cannot be fired again during either.
                Button(
                    onClick        = onBuy,
                    modifier       = Modifier.fillMaxWidth().height(52.dp),
                    enabled        = !state.isLoading && !state.isPaypalFlowActive
                ) {
                    Text(
                        text       = context.getString(R.string.checkout_buy_now),
                        color      = AppColors.myWhite,
                        style      = AppTextStyle.sectionHeader18Bold
                    )
                }
            }
        }
    ) { inner ->
        // ── shows progressBar Loader  ───────────────────────────────────────────
        if (state.isLoading) {
            // The indicator is placed in the same content slot as the list and offset by the top
            // bar padding, so it appears just under the app bar and over the top of the list
            // rather than pushing the list down.
            LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = inner.calculateTopPadding()))
        }

        // ── Scrollable body ───────────────────────────────────────────────────
        LazyColumn(
            modifier            = Modifier.fillMaxSize().padding(inner),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            // 1. Billing Address
            item {
                // Billing is always shown as three preformatted lines taken straight from
                // state.billing.
                SectionCard(title = context.getString(R.string.checkout_billing_address)) {
                    Text(state.billing.fullName,   style = AppTextStyle.bodyBig16)
                    Text(state.billing.streetLine, style = AppTextStyle.bodyBig16)
                    Text(state.billing.zipCity,    style = AppTextStyle.bodyBig16)
                }
            }
            // Spacer items are themselves list items, so spacedBy(16.dp) applies on both sides of
            // each one; the gap between two sections is therefore 16 + 12 + 16 = 44dp.
            item { Spacer(Modifier.height(12.dp)) }

            // 2. Shipping Address
            item {
                // The lambda passed by position after the title is the card's action slot. The
                // edit icon calls onEditDelivery, and the edit sheet opens only once the view
                // model sets showEditDeliverySheet.
                SectionCard(
                    title = context.getString(R.string.checkout_shipping_address),
                    {
                        IconButton(onClick = onEditDelivery) {
                            Icon(Icons.Default.Edit, contentDescription = null)
                        }
                    }
                ) {
                    // Both the flag and a non-null delivery are required here; if
                    // differentDelivery is true but delivery is null, the card falls back to the
                    // "same as billing" text.
                    if (state.differentDelivery && state.delivery != null) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(state.delivery.fullName,   style = AppTextStyle.bodyBig16)
                                Text(state.delivery.streetLine, style = AppTextStyle.bodyBig16)
                                Text(state.delivery.zipCity,    style = AppTextStyle.bodyBig16)
                            }
                            // Clearing reports through onClearDelivery only; the card switches to
                            // the "same as billing" text once the updated state arrives.
                            IconButton(onClick = onClearDelivery) {
                                Icon(Icons.Default.Close, contentDescription = null)
                            }
                        }
                    } else {
                        Text(context.getString(R.string.checkout_same_as_billing), style = AppTextStyle.bodyBig16)
                    }
                }
            }
            item { Spacer(Modifier.height(12.dp)) }

            // 3. Payment
            item {
                SectionCard(title = context.getString(R.string.checkout_payment)) {
                    // The picker button is disabled while state.isErezept is true, so the payment
                    // sheet cannot be opened from here in that case.
                    FilledTonalButton(
                        onClick  = { onTogglePaymentSheet(true) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled  = !state.isErezept,
                        shape    = RoundedCornerShape(2.dp),
                        colors   = ButtonDefaults.filledTonalButtonColors(
                            containerColor = AppColors.myWhite,
                            contentColor   = AppColors.myGrey1
                        ),
                        border   = BorderStroke(1.dp, AppColors.blackTransparent24)
                    ) {
                        Row(
                            modifier              = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment     = Alignment.CenterVertically
                        ) {
                            // Shows the selected method's name, or a "please choose" prompt while
                            // no method is selected.
                            Text(state.selectedPayment?.name ?: context.getString(R.string.checkout_please_choose))
                            Icon(
                                painter            = painterResource(R.drawable.n2022chevronddown),
                                contentDescription = null,
                                modifier           = Modifier.graphicsLayer { },
                                tint               = Color.Black
                            )
                        }
                    }

                    // SEPA fields are shown only for the SEPA channel. Nothing here clears
                    // state.sepa when another method is chosen, so earlier input is still present
                    // if SEPA is selected again.
                    if (state.selectedPayment?.channel == PaymentChannel.SEPA) {
                        Spacer(Modifier.height(12.dp))
                        // Each edit sends a full copy of SepaInfo with one field replaced. The
                        // field's value is read back from state, so the text only changes once the
                        // view model stores the new SepaInfo.
                        OutlinedTextField(
                            value         = state.sepa.accountHolder,
                            onValueChange = { onSepaChanged(state.sepa.copy(accountHolder = it)) },
                            modifier      = Modifier.fillMaxWidth(),
                            textStyle     = AppTextStyle.bodyBig16,
                            label         = { Text(context.getString(R.string.checkout_kontoinhaber)) },
                            singleLine    = true
                        )

                        Spacer(Modifier.height(8.dp))
                        // The error is raised only for non-blank input that fails isValidIban, so
                        // an empty field shows no error. Input is uppercased before it is sent, so
                        // typing "de" is stored and validated as "DE".
                        val ibanError = state.sepa.iban.isNotBlank() && !isValidIban(state.sepa.iban)
                        OutlinedTextField(
                            value          = state.sepa.iban,
                            onValueChange  = { onSepaChanged(state.sepa.copy(iban = it.uppercase())) },
                            modifier       = Modifier.fillMaxWidth(),
                            textStyle      = AppTextStyle.bodyBig16,
                            label          = { Text(context.getString(R.string.checkout_iban)) },
                            supportingText = {
                                if (state.sepa.iban.isNotBlank() && !isValidIban(state.sepa.iban)) {
                                    Text(context.getString(R.string.checkout_iban_error))
                                }
                            },
                            isError        = ibanError,
                            singleLine     = true
                        )
                    }
                }
            }
            item { Spacer(Modifier.height(12.dp)) }

            // 4. Coupon
            item {
                // Arguments are passed by position: title, current coupon text, validity, loading
                // flag, then the change, apply and remove callbacks, in the order CouponSection
                // declares them.
                CouponSection(
                    context.getString(R.string.checkout_coupon_code),
                    state.coupon, state.couponValid, state.isLoading, onCouponChanged, onCouponApply, onCouponRemove
                )
            }
            item { Spacer(Modifier.height(12.dp)) }

            // 5. Order Note
            item {
                SectionCard(title = context.getString(R.string.checkout_order_note)) {
                    // The note is bound directly to onNoteChanged. minLines = 2 gives the field
                    // two lines of height even when empty, and with no maxLines it grows with its
                    // content.
                    OutlinedTextField(
                        value         = state.note,
                        onValueChange = onNoteChanged,
                        modifier      = Modifier.fillMaxWidth(),
                        textStyle     = AppTextStyle.bodyBig16,
                        placeholder   = { Text(context.getString(R.string.checkout_order_note)) },
                        minLines      = 2
                    )
                }
            }
            item { Spacer(Modifier.height(12.dp)) }

            // 6. Bonus points
            if (hasBonus) {
                // The fixed key keeps this item's identity stable in the lazy list as it appears
                // or disappears with hasBonus.
                item(key = "bonus_points") {
                    // available is the redeemable total and used is the amount currently cashed;
                    // onMax and onClear carry no value, so the view model decides the resulting
                    // amount.
                    BonusPointsSection(
                        available             = state.redeemableBonusPoints,
                        used                  = state.cashedBonusPoints,
                        pointValue            = 0.001,
                        usedEuro              = state.prices.payableBeforeBonus,
                        allowDots             = state.isLoading,
                        onChange              = onBonusChange,
                        onMax                 = onBonusMax,
                        onClear               = onBonusClear
                    )
                }
                item { Spacer(Modifier.height(12.dp)) }
            }

            // 7. Total quantity
            item {
                // The quantity text is formatted from the string resource with totalQty as its
                // argument.
                Row(
                    modifier              = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment     = Alignment.CenterVertically
                ) {
                    Text(
                        text     = context.getString(R.string.checkout_quantity, totalQty),
                        style = AppTextStyle.sectionHeader18Bold,
                    )
                }
                Spacer(Modifier.height(12.dp))
            }

            // 8. Article list
            if (state.articles.isNotEmpty()) {
                // LazyColumn requires unique keys, so each article in the list must have a
                // distinct pzn or the list throws. Each row shows the quantity and the pzn, for
                // example "3 × " followed by the pzn.
                items(state.articles, key = { it.pzn }) { article ->
                    Text("${article.qty} × ${article.pzn}", style = AppTextStyle.bodyBig16)
                }
            }

            // 9. Price summary
            item {
                SectionCard(title = "") {
                    // All amounts below are read as given from state.prices; none of them is
                    // computed on this screen.
                    val p = state.prices
                    PriceRow(context.getString(R.string.checkout_subtotal), p.subtotal)

                    Spacer(Modifier.height(4.dp))
                    // The optional cost rows each go through IfNonZero, which hands the amount to
                    // the lambda that draws the row and its spacer.
                    IfNonZero(p.purchCost) { amount ->
                        PriceRow(context.getString(R.string.checkout_procurement_cost), amount)
                        Spacer(Modifier.height(4.dp))
                    }
                    IfNonZero(p.paymentCost) { amount ->
                        PriceRow(context.getString(R.string.checkout_payment_surcharge), amount)
                        Spacer(Modifier.height(4.dp))
                    }
                    // Discount and bonus credit are negated before display, so a stored discount
                    // of 5.0 appears as -5.0, a deduction from the subtotal.
                    IfNonZero(p.discount) { amount ->
                        PriceRow(context.getString(R.string.checkout_discount), -amount)
                        Spacer(Modifier.height(4.dp))
                    }
                    IfNonZero(p.bonusCredit) { amount ->
                        PriceRow(context.getString(R.string.checkout_credit), -amount)
                        Spacer(Modifier.height(4.dp))
                    }

                    // Delivery cost is always listed, even when the amount is zero.
                    PriceRow(context.getString(R.string.checkout_delivery_cost),      p.delivery)

                    Spacer(Modifier.height(4.dp))
                    Text(text = context.getString(R.string.checkout_shipping_method_format),
                        color = AppColors.blackTransparent24,
                        style = AppTextStyle.body14)

                    Spacer(Modifier.height(4.dp))
                    // The bold total is p.total as supplied by state; it is not recalculated from
                    // the rows above, so it must already include the surcharges, discount and
                    // credit.
                    PriceRow(context.getString(R.string.checkout_total), p.total, bold = true)

                    Spacer(Modifier.height(4.dp))
                    Text(text = context.getString(R.string.checkout_mwst),
                        color = AppColors.blackTransparent24,
                        style = AppTextStyle.body14)
                }
            }
            item { Spacer(Modifier.height(12.dp)) }
        }

        // ── Payment method sheet ──────────────────────────────────────────────
        if (state.showPaymentSheet) {
            // Dismissing by swipe or by a tap outside the sheet reports false through
            // onTogglePaymentSheet; the sheet disappears only when state.showPaymentSheet turns
            // false.
            ModalBottomSheet(
                onDismissRequest = { onTogglePaymentSheet(false) },
                sheetState       = sheetState,
                containerColor   = AppColors.myWhite
            ) {
                Text(
                    text     = context.getString(R.string.checkout_choose_payment),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    style = AppTextStyle.sectionHeader18Bold,
                )
                // One list item and one divider are drawn per method, so a divider also follows
                // the last method.
                state.paymentMethods.forEach { method ->
                    ListItem(
                        headlineContent = { Text(method.name, style = AppTextStyle.bodyBig16) },
                        modifier        = Modifier.fillMaxWidth()
                            .clickable {
                                // The selection is reported before the close request, so the view
                                // model receives the chosen method first.
                                onSelectPayment(method)
                                onTogglePaymentSheet(false)
                            }
                            .padding(horizontal = 8.dp),
                        colors          = ListItemDefaults.colors(containerColor = Color.Transparent)
                    )
                    Divider()
                }
                Spacer(Modifier.height(16.dp))
                // Adds the navigation bar inset below the list so the last method is not covered
                // by the system navigation bar.
                Spacer(Modifier.navigationBarsPadding())
            }
        }

        // ── Edit delivery sheet ───────────────────────────────────────────────
        if (state.showEditDeliverySheet) {
            // The sheet is prefilled with the current delivery address, or with the billing
            // address when none is set.
            val delivery = state.delivery ?: state.billing
            // onConfirm only forwards the address to onSetDelivery and does not call
            // onToggleEditDelivery, so closing after confirming depends on the view model clearing
            // showEditDeliverySheet.
            EditDeliverySheet(
                currentAddress= delivery,
                onDismiss     = { onToggleEditDelivery(false) },
                onConfirm     = { addr ->
                    onSetDelivery(addr)
                },
                onClear       = { onClearDelivery() }
            )
        }
    }
}
