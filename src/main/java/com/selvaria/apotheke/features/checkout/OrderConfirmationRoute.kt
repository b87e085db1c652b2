/*
 * Connects the order confirmation screen to its view model. It renders the collected UI state,
 * passes each user action to a view model method, and reacts to the view model's events. An
 * OrderSuccess event calls the navigation callback. A LaunchPaypal event sets up the
 * activity-owned PayPal helper, registers success and failure listeners, gathers device data and
 * then starts the PayPal flow. Tokenized results and errors go back to the view model, and the
 * amount sent is formatted from the current total.
 */
package com.selvaria.apotheke.features.checkout

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.R
import com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel.UiEvent
import com.selvaria.apotheke.features.checkout.ui.OrderConfirmationScreen
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Locale
import com.braintreepayments.api.UserCanceledException

@Composable
fun OrderConfirmationRoute(
    onBack: () -> Unit,
    onSuccessGoHome: () -> Unit = ::noOp,
    onConsentClick: () -> Unit,
    model: OrderConfirmationViewModel = hiltViewModel()
) {
    val ui by model.uiState.collectAsState()

    val context = LocalContext.current
    // If the context does not unwrap to a MainActivity, the composable returns before it starts
    // the event collector or draws the screen, so nothing renders.
    val activity = context.findActivity() as? MainActivity ?: return
    val payPalVm = activity.payPalVm

    val scope = rememberCoroutineScope()

    // Keyed on the events flow, so collection restarts only if the view model supplies a different
    // flow; collectLatest cancels handling of an unfinished event when a newer one arrives.
    LaunchedEffect(model.events) {
        model.events.collectLatest { event ->
            when (event) {
                is UiEvent.OrderSuccess -> {
                    onSuccessGoHome()
                }

                is UiEvent.LaunchPaypal -> {
                    // Clients are prepared with this event's client token before the listener is
                    // set and the flow is launched.
                    payPalVm.ensureClients(activity, event.clientToken)
                    payPalVm.setListener(activity,
                        onSuccess = { token ->
                            Log.e("PayPal", "Paypal Listener Success")
                            model.onPaypalTokenized(token, payPalVm.deviceData, amountUs(model))
                        },
                        onFailure = { e ->
                            Log.e("PayPal", "Paypal Listener Failure", e)
                            // A cancelled PayPal flow gets its own message
                            if (e is UserCanceledException) {
                                model.endPaypalFlowWithError(context.getString(R.string.paypalcancel))
                            } else {
                                model.endPaypalFlowWithError(context.getString(R.string.paypalError))
                            }
                        })
                    // The launch runs inside the device-data callback, so PayPal starts only after
                    // device data has been collected and the same data can be passed along on
                    // success.
                    payPalVm.collectDeviceData(activity) {
                        payPalVm.launchPaypal(activity, amountUs(model))
                    }
                }

                else -> Unit
            }
        }
    }

    OrderConfirmationScreen(
        state = ui,
        onBack = onBack,
        onCouponRemove = model::removeCoupon,
        onSetDelivery = model::setDelivery,
        onClearDelivery = model::clearDelivery,
        onSelectPayment = model::selectPayment,
        onTogglePaymentSheet = model::togglePaymentSheet,
        onToggleEditDelivery = model::toggleEditDelivery,
        onSepaChanged = model::updateSepa,
        onCouponChanged = model::updateCoupon,
        onEditDelivery = { model.toggleEditDelivery(true) },
        onCouponApply = model::verify,
        onNoteChanged = model::updateNote,
        onBuy = { scope.launch { model.placeOrder() } },
        onBonusChange = model::cashBonus,
        onBonusMax = model::cashBonusMax,
        onBonusClear = model::clearBonus,
        onConsentClick = onConsentClick,
        events = model.events,
    )
}

/* helpers */
private fun noOp() {}

/**
 * Reads the total when called, clamps negatives to zero and uses the US locale for a dot decimal
 * separator, e.g. 12.3 gives "12.30" and -4.0 gives "0.00".
 */
private fun amountUs(model: OrderConfirmationViewModel) =
    "%.2f".format(Locale.US, model.uiState.value.prices.total.coerceAtLeast(0.0))


/**
 * Follows baseContext through the ContextWrapper chain until an Activity is found, and returns
 * null once the chain reaches a non-wrapper context.
 */
private fun Context.findActivity(): Activity? {
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
