/*
 * Runs the order-confirmation step of checkout: it loads the saved draft, shows the payment
 * methods, asks the server to re-price the basket, handles coupons, bonus points, SEPA data, the
 * delivery address and the note, and finally submits the order. All screen state lives in one
 * StateFlow of OrderConfirmationUiState, and every method replaces it with a modified copy.
 * One-off messages and navigation travel through a SharedFlow of UiEvent. Two AtomicBoolean flags
 * keep verification and order placement from overlapping. PayPal takes a round trip: placeOrder
 * fetches a client token and emits LaunchPaypal, the UI hands the nonce back to onPaypalTokenized,
 * and after the nonce is submitted placeOrder runs again with skipVerify.
 */
package com.selvaria.apotheke.features.checkout

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.features.checkout.model.Address
import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState
import com.selvaria.apotheke.features.checkout.model.PriceBox
import com.selvaria.apotheke.features.checkout.model.SepaInfo
import com.selvaria.apotheke.features.checkout.model.isValidIban
import com.selvaria.apotheke.session.PaymentChannel
import com.selvaria.apotheke.session.PaymentMethod
import com.selvaria.apotheke.session.SessionManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.floor
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Creating the view model starts loading at once through init. uiState therefore begins in the
 * loading state and stays there until load and the verify it triggers have finished.
 */
class OrderConfirmationViewModel(
    private val repo: OrderConfirmRepositoryLegacy,
    private val session: SessionManager,
    private val braintreeUseCase: BraintreePaypalUseCase
) : ViewModel() {

    /**
     * Starts with isLoading = true so the screen shows progress before the draft arrives from the
     * repository.
     */
    private val _ui = MutableStateFlow(OrderConfirmationUiState(isLoading = true))
    val uiState: StateFlow<OrderConfirmationUiState> = _ui.asStateFlow()
    /**
     * Claimed by compareAndSet at the start of placeOrder and released in its finally block. A
     * second call made while the first is still running returns false without doing anything.
     */
    private val placeOrderInFlight = AtomicBoolean(false)
    /**
     * Guards verify the same way. placeOrder also reads it and refuses to submit while a
     * verification is still running.
     */
    private val verifyInFlight = AtomicBoolean(false)

    /**
     * One-shot notifications for the screen. LaunchPaypal carries the client token the UI needs to
     * open the PayPal sheet, and OrderSuccess carries the shop order id, which may be null.
     */
    sealed interface UiEvent {
        data class Error(val msg: String) : UiEvent
        data class Info(val msg: String) : UiEvent
        data class OrderSuccess(val shopOrderId: String?) : UiEvent
        data class LaunchPaypal(val clientToken: String) : UiEvent
    }

    /**
     * With no replay, an event emitted while nothing collects is dropped. With a slow collector,
     * tryEmit can only use the single buffer slot and returns false once that slot is full. Paths
     * that must not lose an event use the suspending emit inside a launched coroutine instead.
     */
    private val _events = MutableSharedFlow<UiEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<UiEvent> = _events.asSharedFlow()

    init { load() }

    /**
     * The repository read runs on Dispatchers.IO, and everything after it runs back on the scope's
     * main dispatcher, so state updates happen in one place.
     */
    private fun load() = viewModelScope.launch {
        val draft = withContext(Dispatchers.IO) { loadInitialState() }
        val repoMethods = draft.methods
        // Rezept-Artikel mit Task-ID und Zugangscode erlauben nur Zahlung per Rechnung
        val isAccountOnly = draft.articles.any { !it.taskId.isNullOrBlank() && !it.accessCode.isNullOrBlank() }

        // In that prescription case, only RECHNUNG-channel methods are offered.
        val presentedMethods = if (isAccountOnly) repoMethods.filter { it.channel == PaymentChannel.RECHNUNG } else repoMethods

        val initialPayment = when {
            // first() throws NoSuchElementException when the repository supplies no RECHNUNG
            // method. Otherwise the only allowed method is preselected.
            isAccountOnly -> presentedMethods.first()
            // Restores the stored choice by keyword. If no offered method matches, nothing is
            // preselected (null).
            !draft.paymentKeyword.isNullOrBlank() -> presentedMethods.firstOrNull { it.keyword == draft.paymentKeyword }
            else -> null
        }
        // differentDelivery is derived from whether a stored delivery address exists. The prices
        // start from the draft's subtotal, delivery cost and purchCost until the server totals
        // arrive.
        _ui.value = _ui.value.copy(
            customerId = draft.customerId,
            billing = draft.billing,
            delivery = draft.delivery,
            differentDelivery = draft.delivery != null,
            deliveryServiceLabel = draft.deliveryLabel.toString(),
            paymentMethods = presentedMethods,
            selectedPayment = initialPayment,
            coupon = draft.couponId,
            note = draft.orderNote,
            articles = draft.articles,
            prices = PriceBox(draft.subtotal, draft.deliveryCost, draft.purchCost),
            isErezept = isAccountOnly,
            isLoading = false
        )
        // Called last so that server-side totals replace the draft prices. Load has just cleared
        // isLoading, and verify sets it again while it runs.
        verify()
    }

    /**
     * Stores the trimmed code and resets couponValid to null, so an old result never sticks to a
     * new code. Only blank input acts at once: "  " becomes "", the stored coupon is cleared and
     * the order is re-verified.
     */
    fun updateCoupon(code: String) {
        val trimmed = code.trim()
        _ui.value = _ui.value.copy(coupon = trimmed, couponValid = null)
        if (trimmed.isBlank()) {
            viewModelScope.launch { repo.persistCoupon(null); verify() }
        } // kein auto-verify bei jedem Tippen
    }

    /**
     * Returns a Job. If another verification is running, the Job completes immediately without
     * contacting the server. The payload uses payment keyword "0", no bonus points and no bank
     * data.
     */
    fun verify(): Job = viewModelScope.launch {
        val failureMessage = "Bestellprüfung fehlgeschlagen."
        if (!verifyInFlight.compareAndSet(false, true)) return@launch
        try {
            if (!_ui.value.isLoading) {
                _ui.value = _ui.value.copy(isLoading = true)
            }
            val snapshot = _ui.value
            // Without a stored standard delivery pair, both delivery keywords are sent as empty
            // strings.
            val (a, b) = repo.getStandardDeliveryPair() ?: ("" to "")
            val payload = OrderConfirmRepositoryLegacy.OrderPayload(
                customerId = snapshot.customerId,
                orderNote = snapshot.note,
                paymentKeyword = "0",
                deliveryKeyword = a,
                deliveryKeywordService = b,
                billing = snapshot.billing,
                delivery = if (snapshot.differentDelivery) snapshot.delivery else null,
                couponId = snapshot.coupon?.takeIf { it.isNotBlank() },
                cashedBonusPoints = null,
                orderPositions = OrderConfirmRepositoryLegacy.buildOrderPositions(snapshot.articles),
                bankData = null
            )

            repo.verifyOrder(payload)
                .onSuccess { t ->
                    val snapshot = _ui.value
                    // State is read again after the suspending call, so edits made during the
                    // request survive. Only the five server totals are replaced; bonusCredit and
                    // the other price fields are kept.
                    val prices = snapshot.prices.copy(
                        subtotal = t.subTotal,
                        delivery = t.deliveryCost,
                        purchCost = t.purchCost,
                        paymentCost = t.paymentCost,
                        discount = t.totalDiscounts
                    )
                    _ui.value = snapshot.copy(
                        isLoading = false,
                        redeemableBonusPoints = t.redeemableBonusPoints,
                        prices = prices,
                        couponValid = when {
                            // No coupon entered means there is nothing to judge.
                            snapshot.coupon.isNullOrBlank() -> null
                            // If the user changed the coupon while the request ran, the answer
                            // belongs to the old code. Example: "ABC" was sent and the field now
                            // holds "ABCD", so the result is null rather than true or false. In
                            // every other case the coupon counts as valid only when the server
                            // reports a discount above 0.0.
                            snapshot.coupon != payload.couponId -> null
                            else -> t.totalDiscounts > 0.0
                        }
                    )
                    // A valid coupon is announced and then persisted in its own coroutine, so
                    // saving it does not delay this block.
                    if (_ui.value.couponValid == true) {
                        _events.tryEmit(UiEvent.Info("Gutschein eingelöst"))
                        _ui.value.coupon?.takeIf { it.isNotBlank() }?.let { code ->
                            viewModelScope.launch { repo.persistCoupon(code) }
                        }
                    }
                }
                .onFailure { ex ->
                    _ui.value = _ui.value.copy(isLoading = false)
                    _events.tryEmit(UiEvent.Error(ex.message ?: "Bestellprüfung fehlgeschlagen."))
                }

        } catch (t: Throwable) {
            // Covers exceptions thrown outside the Result, for example by getStandardDeliveryPair
            // or buildOrderPositions. It clears the loading state and falls back to the fixed
            // message.
            _ui.value = _ui.value.copy(isLoading = false)
            _events.tryEmit(UiEvent.Error(t.message ?: failureMessage))
        } finally {
            // Released in finally so that any outcome, including an exception, lets the next
            // verify run.
            verifyInFlight.set(false)
        }
    }

    /**
     * Sends the same verification request as verify but has no in-flight guard and no try/catch.
     * couponValid is judged against whatever coupon is present when the answer arrives, even if
     * that coupon changed during the request.
     */
    fun depracted_verify(): Job = viewModelScope.launch {
        _ui.value = _ui.value.copy(isLoading = true)
        val snapshot = _ui.value
        val (a, b) = repo.getStandardDeliveryPair() ?: ("" to "")
        val payload = OrderConfirmRepositoryLegacy.OrderPayload(
            customerId = snapshot.customerId,
            orderNote = snapshot.note,
            paymentKeyword = "0",
            deliveryKeyword = a,
            deliveryKeywordService = b,
            billing = snapshot.billing,
            delivery = if (snapshot.differentDelivery) snapshot.delivery else null,
            couponId = snapshot.coupon?.takeIf { it.isNotBlank() },
            cashedBonusPoints = null,
            orderPositions = OrderConfirmRepositoryLegacy.buildOrderPositions(snapshot.articles),
            bankData = null
        )

        repo.verifyOrder(payload)
            .onSuccess { t ->
                val snapshot = _ui.value
                val prices = snapshot.prices.copy(
                    subtotal = t.subTotal,
                    delivery = t.deliveryCost,
                    purchCost = t.purchCost,
                    paymentCost = t.paymentCost,
                    discount = t.totalDiscounts
                )
                _ui.value = snapshot.copy(
                    isLoading = false,
                    redeemableBonusPoints = t.redeemableBonusPoints,
                    prices = prices,
                    couponValid = when { !snapshot.coupon.isNullOrBlank() -> t.totalDiscounts > 0.0; else -> null }
                )
                if (_ui.value.couponValid == true) {
                    _events.tryEmit(UiEvent.Info("Gutschein eingelöst"))
                    _ui.value.coupon?.takeIf { it.isNotBlank() }?.let { code ->
                        viewModelScope.launch { repo.persistCoupon(code) }
                    }
                }
            }
            .onFailure { ex ->
                _ui.value = _ui.value.copy(isLoading = false)
                _events.tryEmit(UiEvent.Error(ex.message ?: "Bestellprüfung fehlgeschlagen."))
            }
    }

    /**
     * Does nothing when no coupon is set. Otherwise it stores an empty string rather than null,
     * clears the persisted coupon, and only then re-verifies, so the server prices the basket
     * without it.
     */
    fun removeCoupon() {
        val snapshot = _ui.value
        if (snapshot.coupon.isNullOrBlank()) return
        _ui.value = snapshot.copy(coupon = "", couponValid = null)
        viewModelScope.launch {
            repo.persistCoupon(null)
            verify() // Rabatt wird neu gerechnet
        }
    }


    /**
     * Only local state changes here; the server sees the points when placeOrder sends
     * cashedBonusPoints. Example: with a quota of 5000 points and 3.20 € payable, a request for
     * 4000 is capped to 3200 points, which gives a credit of 3.20 €.
     */
    fun cashBonus(points: Int) {
        val snapshot = _ui.value
        val capped = capPointsByPayableAndQuota(points, snapshot)
        val payBonus = pointsToEuro(capped)
        val payable = snapshot.prices.payableBeforeBonus     // WICHTIG: Basis ohne Credit
        // Second clamp in euros, in case the points-to-euro product lands a hair above the payable
        // amount.
        val credit = if (payBonus > payable) payable else payBonus
        val prices = snapshot.prices.copy(bonusCredit = credit)
        _ui.value = snapshot.copy(cashedBonusPoints = capped, prices = prices)
    }

    /**
     * Takes the smaller of quota and payable points. Example: 3.20 € payable gives 3200 points,
     * and a quota of 1500 means 1500 are cashed. cashBonus applies the same limits again.
     */
    fun cashBonusMax() {
        val snapshot = _ui.value
        val maxByPayable = euroToPoints(snapshot.prices.payableBeforeBonus)
        val maxPoints = min(snapshot.redeemableBonusPoints, maxByPayable)
        cashBonus(maxPoints)
    }

    /**
     * Zero points yield a credit of 0.0 and set cashedBonusPoints to 0 rather than null.
     */
    fun clearBonus() { cashBonus(0) }

    /**
     * 1000 points equal 1 €. floor rounds partial points down, so the budget never exceeds the
     * payable amount; the small allowance keeps a sum such as 15.99 + 3.95 (19.939999999999998 as
     * a double) at 19940 points.
     */
    private fun euroToPoints(e: Double): Int = floor(e * 1000.0 + 1e-6).toInt()
    /**
     * Converts without rounding, so the result carries double precision: 250 points give about
     * 0.25 €.
     */
    fun pointsToEuro(p: Int): Double = p * 0.001

    /**
     * The result always lies in 0..min(quota, payable points). Example: a request for -5 becomes
     * 0, and with a quota of 800 and 3.20 € payable, 2000 becomes 800.
     */
    private fun capPointsByPayableAndQuota(points: Int, s: OrderConfirmationUiState): Int {
        val byQuota = s.redeemableBonusPoints
        val byPayable = euroToPoints(s.prices.payableBeforeBonus) // Budget VOR Credit
        return points.coerceIn(0, minOf(byQuota, byPayable))
    }

    /**
     * The choice shows at once, while persisting happens asynchronously. Picking any non-SEPA
     * method deletes the stored SEPA data and blanks the form, so returning to SEPA means entering
     * the data again. No re-verification is triggered.
     */
    fun selectPayment(m: PaymentMethod) {
        _ui.value = _ui.value.copy(selectedPayment = m)
        viewModelScope.launch {
            repo.persistPaymentKeyword(m.keyword)
            when (m.channel) {
                PaymentChannel.SEPA -> Unit
                else -> { repo.clearSepa(); _ui.value = _ui.value.copy(sepa = SepaInfo()) }
            }
        }
    }

    fun updateSepa(info: SepaInfo) = viewModelScope.launch {
        _ui.value = _ui.value.copy(sepa = info)
        // The form always keeps what was typed, but it is persisted only while SEPA is the
        // selected method.
        if (_ui.value.selectedPayment?.channel == PaymentChannel.SEPA) repo.persistSepa(info)
    }

    fun updateNote(note: String) {
        _ui.value = _ui.value.copy(note = note)
        // Every change is written through right away; there is no debouncing.
        viewModelScope.launch { repo.persistNote(note) }
    }

    /**
     * Choosing an address also closes the edit sheet and stores it with the separate-delivery flag
     * set.
     */
    fun setDelivery(addr: Address) = viewModelScope.launch {
        _ui.value = _ui.value.copy(delivery = addr, differentDelivery = true, showEditDeliverySheet = false)
        repo.persistDeliveryAddress(addr, true)
    }
    /**
     * Falls back to the billing address: the flag is cleared and the stored delivery address is
     * removed.
     */
    fun clearDelivery() = viewModelScope.launch {
        _ui.value = _ui.value.copy(delivery = null, differentDelivery = false, showEditDeliverySheet = false)
        repo.persistDeliveryAddress(null, false)
    }

    fun toggleEditDelivery(open: Boolean) { _ui.value = _ui.value.copy(showEditDeliverySheet = open) }
    fun togglePaymentSheet(open: Boolean) { _ui.value = _ui.value.copy(showPaymentSheet = open) }

    /**
     * Returns true only when the server reports status "success". The guards run in a fixed order:
     * running verification, a parallel call, server verification (unless skipVerify), payment
     * choice, PayPal completion checks, SEPA fields, the PayPal start, and then submission.
     */
    suspend fun placeOrder(skipVerify: Boolean = false): Boolean {
        if (verifyInFlight.get()) {
            _events.tryEmit(UiEvent.Info("Bitte warten…"))
            return false
        }
        // Checked after the verify guard, so an early "Bitte warten…" return never claims the flag
        // and needs no finally.
        if (!placeOrderInFlight.compareAndSet(false, true)) return false
        // Turned on here and switched off again in finally on every exit, including the PayPal
        // token branch.
        if (!_ui.value.isLoading) {
            _ui.value = _ui.value.copy(isLoading = true)
        }
        try {
            // skipVerify is set only by placeOrderAfterPaypal, after the server has accepted the
            // nonce; the order then goes out without a new verification.
            if (skipVerify) {
                Log.d("OrderVM", "placeOrder(skipVerify=true): skip verifyBeforePlaceOrder()")
            } else {
                // The return inside this inline lambda leaves placeOrder itself, and finally still
                // runs. On success, the fresh server totals have already been written to the state
                // read below.
                verifyBeforePlaceOrder().onFailure { e ->
                    _events.tryEmit(UiEvent.Error(e.message ?: "Bestellprüfung fehlgeschlagen."))
                    return false
                }
            }

            val snapshot = _ui.value
            val payment = snapshot.selectedPayment ?: run {
                _events.tryEmit(UiEvent.Error("Bitte wählen Sie eine Zahlart."))
                return false
            }

            // Nach PayPal-Autorisierung muss der Vorgang vollständig abgeschlossen sein
            if (skipVerify) {
                // The user may have switched methods while the PayPal sheet was open, so a stored
                // authorization must not be used for another channel.
                if (payment.channel != PaymentChannel.PAYPAL) {
                    _events.tryEmit(UiEvent.Error("Zahlart hat sich geändert. Bitte erneut bestätigen."))
                    return false
                }
                // Both the transaction id and its status must be present. They come from the
                // successful nonce submission in handlePaypalTokenized.
                if (snapshot.paypal.ppTransID.isNullOrBlank() || snapshot.paypal.ppStatus.isNullOrBlank()) {
                    _events.tryEmit(UiEvent.Error("PayPal-Autorisierung fehlt. Bitte erneut versuchen."))
                    return false
                }
                // Set to true when the client token is fetched, and set back to false by a
                // successful nonce submission or by endPaypalFlowWithError.
                if (snapshot.isPaypalFlowActive) {
                    _events.tryEmit(UiEvent.Error("PayPal-Vorgang läuft noch. Bitte kurz warten."))
                    return false
                }
            }

            // SEPA Pflichtfelder
            if (payment.channel == PaymentChannel.SEPA) {
                val s = snapshot.sepa
                val iban = s.iban
                // Holder and IBAN are both required, and the IBAN must also pass isValidIban.
                if (s.accountHolder.isNullOrBlank() || iban.isNullOrBlank() || !isValidIban(iban)) {
                    _events.tryEmit(UiEvent.Error("Bitte geben Sie Kontoinhaber und eine gültige IBAN ein."))
                    return false
                }
            }

            // Ohne PayPal-Autorisierung zuerst den PayPal-Vorgang starten
            if (!skipVerify && payment.channel == PaymentChannel.PAYPAL) {
                // With no authorization yet, this call only starts PayPal and always returns
                // false. The order goes out later through the skipVerify path.
                if (snapshot.paypal.ppTransID.isNullOrBlank() || snapshot.paypal.ppStatus.isNullOrBlank()) {
                    // The token is fetched on the IO dispatcher.
                    val tokenResult = withContext(Dispatchers.IO) {
                        braintreeUseCase.fetchClientTokenFromAccount()
                    }
                    tokenResult.onSuccess { token ->
                        _ui.value = _ui.value.copy(isPaypalFlowActive = true)
                        // Uses the suspending emit in its own coroutine so that a full buffer
                        // cannot drop the launch request.
                        viewModelScope.launch { _events.emit(UiEvent.LaunchPaypal(clientToken = token)) }
                    }.onFailure { e ->
                        _events.tryEmit(UiEvent.Error(e.message ?: "PayPal ist derzeit nicht verfügbar."))
                    }
                    return false
                }
            }

            // This payload differs from the verification payload: it carries the real payment
            // keyword, the cashed bonus points, SEPA bank data, and the PayPal ids for the PayPal
            // channel only.
            val (a, b) = repo.getStandardDeliveryPair() ?: ("" to "")
            val payload = OrderConfirmRepositoryLegacy.OrderPayload(
                customerId = snapshot.customerId,
                orderNote = snapshot.note,
                paymentKeyword = payment.keyword,
                deliveryKeyword = a,
                deliveryKeywordService = b,
                billing = snapshot.billing,
                delivery = if (snapshot.differentDelivery) snapshot.delivery else null,
                couponId = snapshot.coupon?.takeIf { it.isNotBlank() },
                cashedBonusPoints = snapshot.cashedBonusPoints,
                orderPositions = OrderConfirmRepositoryLegacy.buildOrderPositions(snapshot.articles),
                bankData = when (payment.channel) {
                    // SEPA bank data is sent as a map whose accountNumber entry holds the IBAN.
                    PaymentChannel.SEPA -> mapOf(
                        "accountHolder" to snapshot.sepa.accountHolder,
                        "accountNumber" to snapshot.sepa.iban
                    )
                    else -> null
                },
                ppTransID = if (payment.channel == PaymentChannel.PAYPAL) snapshot.paypal.ppTransID else null,
                ppStatus  = if (payment.channel == PaymentChannel.PAYPAL) snapshot.paypal.ppStatus else null
            )

            // The answer is a map of strings. Status is compared case-insensitively, so "Success"
            // also counts.
            val result = withContext(Dispatchers.IO) { repo.sendOrder(payload) }
            result.onSuccess { data ->
                val status = data["status"]?.lowercase().orEmpty()
                val msg    = data["message"]
                // Accepts the order id under either key spelling.
                val shopOrderId = data["shopOrderId"] ?: data["shoporderid"]
                val sid    = data["sid"]
                if (status == "success") {
                    // Clears the PayPal ids so that a later order needs a fresh authorization.
                    _ui.value = _ui.value.copy(paypal = _ui.value.paypal.copy(ppTransID = "", ppStatus = ""))
                    val shopMsg = if (!shopOrderId.isNullOrBlank()) "Bestellung erfolgreich. Bestellnummer: $shopOrderId" else "Bestellung erfolgreich."
                    // Runs in order within one coroutine: the info message, then clearing the
                    // temporary checkout data and refreshing the cart counter, and last
                    // OrderSuccess. The screen therefore hears about success only after the
                    // cleanup.
                    viewModelScope.launch {
                        _events.emit(UiEvent.Info(shopMsg))
                        repo.clearCheckoutTemp(); CartCounter.refresh()
                        _events.emit(UiEvent.OrderSuccess(shopOrderId))
                    }
                    // Returns true before that coroutine has finished.
                    return true
                } else {
                    // The server's own message is shown when it sends one; otherwise a fixed text
                    // is used.
                    viewModelScope.launch { _events.tryEmit(UiEvent.Error(msg ?: "Bestellung fehlgeschlagen.")) }
                    return false
                }
            }.onFailure { e ->
                _events.tryEmit(UiEvent.Error(e.message ?: "Bestellung fehlgeschlagen"))
                return false
            }

            return false
        } catch (t: Throwable) {
            // Exceptions thrown outside the Results end up here, reported with their message or a
            // fixed text.
            _events.tryEmit(UiEvent.Error(t.message ?: "Bestellung fehlgeschlagen"))
            return false
        } finally {
            // Releases the guard and clears loading on every exit path.
            placeOrderInFlight.set(false)
            _ui.value = _ui.value.copy(isLoading = false)
        }
    }

    /**
     * Older order flow: it has no in-flight guards and no skipVerify path, always verifies first,
     * and does not set isPaypalFlowActive. Instead of a finally block, it clears loading
     * explicitly on the PayPal token branch and after sending.
     */
    suspend fun deprectaed_placeOrder(): Boolean {
        verifyBeforePlaceOrder().onFailure { e ->
            _events.tryEmit(UiEvent.Error(e.message ?: "Bestellprüfung fehlgeschlagen."))
            return false
        }

        val snapshot = _ui.value
        val payment = snapshot.selectedPayment ?: run {
            _events.tryEmit(UiEvent.Error("Bitte wählen Sie eine Zahlart."))
            return false
        }

        // SEPA Pflichtfelder
        if (payment.channel == PaymentChannel.SEPA) {
            val s = snapshot.sepa
            val iban = s.iban
            if (s.accountHolder.isNullOrBlank() || iban.isNullOrBlank() || !isValidIban(iban)) {
                _events.tryEmit(UiEvent.Error("Bitte geben Sie Kontoinhaber und eine gültige IBAN ein."))
                return false
            }
        }
        // PayPal Pflichtfelder
        _ui.value = snapshot.copy(isLoading = true)
        if (payment.channel == PaymentChannel.PAYPAL) {
            val ppTransID = snapshot.paypal.ppTransID
            val ppStatus = snapshot.paypal.ppStatus
            if (ppTransID.isNullOrBlank() || ppStatus.isNullOrBlank()) {
                val nonceResult = withContext(Dispatchers.IO) {
                    braintreeUseCase.fetchClientTokenFromAccount()
                }
                _ui.value = _ui.value.copy(isLoading = false)
                nonceResult.onSuccess { token ->
                    viewModelScope.launch { _events.emit(UiEvent.LaunchPaypal(clientToken = token)) }
                }.onFailure { e ->
                    _events.tryEmit(UiEvent.Error(e.message ?: "PayPal ist derzeit nicht verfügbar."))
                }
                return false
            }
        }


        val (a, b) = repo.getStandardDeliveryPair() ?: ("" to "")
        val payload = OrderConfirmRepositoryLegacy.OrderPayload(
            customerId = snapshot.customerId,
            orderNote = snapshot.note,
            paymentKeyword = payment.keyword,
            deliveryKeyword = a,
            deliveryKeywordService = b,
            billing = snapshot.billing,
            delivery = if (snapshot.differentDelivery) snapshot.delivery else null,
            couponId = snapshot.coupon?.takeIf { it.isNotBlank() },
            cashedBonusPoints = snapshot.cashedBonusPoints,
            orderPositions = OrderConfirmRepositoryLegacy.buildOrderPositions(snapshot.articles),
            bankData = when (payment.channel) {
                PaymentChannel.SEPA -> mapOf(
                    "accountHolder" to snapshot.sepa.accountHolder,
                    "accountNumber" to snapshot.sepa.iban
                )
                else -> null
            },
            ppTransID = if (payment.channel == PaymentChannel.PAYPAL) snapshot.paypal.ppTransID else null,
            ppStatus  = if (payment.channel == PaymentChannel.PAYPAL) snapshot.paypal.ppStatus else null
        )

        val result = withContext(Dispatchers.IO) { repo.sendOrder(payload) }
        _ui.value = _ui.value.copy(isLoading = false)
        result.onSuccess { data ->
            val status = data["status"]?.lowercase().orEmpty()
            val msg    = data["message"]
            // Both lookups end up using the key "shoporderid" spelling variants, like placeOrder.
            // OrderSuccess below, however, reads only the "shopOrderId" key.
            val shopOrderId = data["shopOrderId"] ?: data["shopOrderId".lowercase()]
            val sid    = data["sid"]
            if (status == "success") {
                val shopMsg = if (!shopOrderId.isNullOrBlank()) "Bestellung erfolgreich. Bestellnummer: $shopOrderId" else "Bestellung erfolgreich."
                viewModelScope.launch {
                    _events.emit(UiEvent.Info(shopMsg))
                    repo.clearCheckoutTemp(); CartCounter.refresh()
                    _events.emit(UiEvent.OrderSuccess(data["shopOrderId"]))
                }
                return true
            } else {
                viewModelScope.launch { _events.tryEmit(UiEvent.Error(msg ?: "Bestellung fehlgeschlagen.")) }
                return false
            }

        }.onFailure { e ->
            _events.tryEmit(UiEvent.Error(e.message ?: "Bestellung fehlgeschlagen"))
            return false
        }

        return false
    }

    /**
     * Used by placeOrder. It fails early when no payment method is chosen, then sends the same
     * "0"-keyword verification payload as verify, without touching isLoading.
     */
    private suspend fun verifyBeforePlaceOrder(): Result<Unit> {
        val snapshot = _ui.value
        if (snapshot.selectedPayment == null) {
            return Result.failure(Exception("Bitte wählen Sie eine Zahlart."))
        }

        val (a, b) = repo.getStandardDeliveryPair() ?: ("" to "")
        val payload = OrderConfirmRepositoryLegacy.OrderPayload(
            customerId = snapshot.customerId,
            orderNote = snapshot.note,
            paymentKeyword = "0",
            deliveryKeyword = a,
            deliveryKeywordService = b,
            billing = snapshot.billing,
            delivery = if (snapshot.differentDelivery) snapshot.delivery else null,
            couponId = snapshot.coupon?.takeIf { it.isNotBlank() },
            cashedBonusPoints = null,
            orderPositions = OrderConfirmRepositoryLegacy.buildOrderPositions(snapshot.articles),
            bankData = null
        )

        val verified = repo.verifyOrder(payload)
        if (verified.isFailure) {
            // Falls back to a generic exception only if the failed Result carries none.
            return Result.failure(verified.exceptionOrNull() ?: Exception("Bestellprüfung fehlgeschlagen."))
        }
        applyVerifyTotals(verified.getOrThrow())
        return Result.success(Unit)
    }

    /**
     * Same merge as verify's success branch, except that it neither changes isLoading nor emits
     * the coupon message. couponValid depends only on whether the current coupon earned a
     * discount.
     */
    private fun applyVerifyTotals(totals: OrderConfirmRepositoryLegacy.VerifyTotals) {
        val currentSnapshot = _ui.value
        val prices = currentSnapshot.prices.copy(
            subtotal = totals.subTotal,
            delivery = totals.deliveryCost,
            purchCost = totals.purchCost,
            paymentCost = totals.paymentCost,
            discount = totals.totalDiscounts
        )
        _ui.value = currentSnapshot.copy(
            redeemableBonusPoints = totals.redeemableBonusPoints,
            prices = prices,
            couponValid = when {
                !currentSnapshot.coupon.isNullOrBlank() -> totals.totalDiscounts > 0.0
                else -> null
            }
        )
        if (_ui.value.couponValid == true) {
            val currentCoupon = _ui.value.coupon
            if (!currentCoupon.isNullOrBlank()) {
                viewModelScope.launch { repo.persistCoupon(currentCoupon) }
            }
        }
    }


    /**
     * Entry point for the UI once PayPal returns a nonce. Arguments are passed on in the order
     * that handlePaypalTokenized declares: nonce, amount, then device data.
     */
    fun onPaypalTokenized(nonce: String, deviceData: String?, amount: String) {
        viewModelScope.launch {
            handlePaypalTokenized(nonce, amount, deviceData)
        }
    }

    // Fehler an UI melden
    fun emitError(msg: String) {
        // Uses the suspending emit, so the message waits for buffer space instead of being
        // dropped.
        viewModelScope.launch { _events.emit(UiEvent.Error(msg)) }
    }

    /**
     * Clears loading and the active-flow flag together. Otherwise a later placeOrder(skipVerify =
     * true) would stop at the "still running" check.
     */
    fun endPaypalFlowWithError(message: String) {
        _ui.value = _ui.value.copy(isLoading = false, isPaypalFlowActive = false)
        viewModelScope.launch { _events.emit(UiEvent.Error(message)) }
    }

    /**
     * Runs on whatever dispatcher the caller uses; load wraps it in Dispatchers.IO.
     */
    private suspend fun loadInitialState() = repo.loadInitial()

    private suspend fun persistDeprecatedCoupon(currentCoupon: String) {
        repo.persistCoupon(currentCoupon)
    }

    private suspend fun persistVerifiedCoupon(currentCoupon: String) {
        repo.persistCoupon(currentCoupon)
    }

    // Submits the tokenized PayPal nonce with the shipping address, then places the order
    private suspend fun handlePaypalTokenized(
        nonce: String,
        amount: String,
        deviceDataJson: String?,
    ) {
        // Re-checks the payment choice because it may have changed while the PayPal sheet was
        // open.
        val curr = _ui.value
        val sel = curr.selectedPayment
        if (sel == null) {
            Log.e("VM-PayPal", "selectedPayment is null")
            _events.emit(UiEvent.Error("Bitte wählen Sie eine Zahlart."))
            return
        }
        if (sel.channel != PaymentChannel.PAYPAL) {
            Log.e("VM-PayPal", "selectedPayment is not PayPal: ${sel.channel}")
            _events.emit(UiEvent.Error("Zahlart ist nicht PayPal."))
            return
        }

        // The customer id comes from AccountData, not from the screen state. A blank id ends the
        // flow with a request to log in again.
        val cid = AccountData.customerIdOrNull()
        if (cid.isNullOrBlank()) {
            _events.emit(UiEvent.Error("Bitte melden Sie sich erneut an."))
            return
        }

        // Ships to the separate delivery address when one is active and to the billing address
        // otherwise. Missing fields become "", and the country defaults to "DE" and is uppercased,
        // so "at" becomes "AT".
        val shipAddr = if (curr.differentDelivery) curr.delivery else curr.billing
        val shipping = hashMapOf(
            "firstName"      to (shipAddr?.firstName ?: ""),
            "lastName"       to (shipAddr?.lastName ?: ""),
            "streetAdress"   to (shipAddr?.street ?: ""),
            "city"           to (shipAddr?.city ?: ""),
            "zipCode"        to (shipAddr?.zip ?: ""),
            "country"        to (shipAddr?.countryCode ?: "DE").uppercase(),
            )

        shipping.toString()

        // Loading stays on across the submission and the follow-up order placement.
        _ui.value = curr.copy(isLoading = true)

        // The nonce is submitted on the IO dispatcher.
        val result = withContext(Dispatchers.IO) {
            submitPaypalNonce(
                cid = cid,
                nonce = nonce,
                deviceDataJson = deviceDataJson,
                amount = amount,
                shipping = shipping,
            )
        }
        // On success, the ids are stored and isPaypalFlowActive is cleared; both are preconditions
        // of the skipVerify checks in placeOrder. A failure clears only isLoading and reports the
        // error.
        result.fold(
            onSuccess = { txn ->
                txn.ppTransID
                txn.ppStatus
                _ui.value = _ui.value.copy(
                    isLoading = true,
                    isPaypalFlowActive = false,
                    paypal = _ui.value.paypal.copy(
                        ppTransID = txn.ppTransID,
                        ppStatus = txn.ppStatus
                    )
                )
                // The server accepted the nonce, so place the order now
                viewModelScope.launch { placeOrderAfterPaypal() }
            },
            onFailure = { e ->
                Log.e("VM-PayPal", "submitNonceToServer FAIL: ${e.message}", e)
                _ui.value = _ui.value.copy(isLoading = false)
                _events.emit(UiEvent.Error(e.message ?: "PayPal-Autorisierung fehlgeschlagen"))
            }
        )
    }

    // Server submit (Braintree UseCase)
    internal suspend fun submitPaypalNonce(
        cid: String,
        nonce: String,
        deviceDataJson: String?,
        amount: String,
        shipping: HashMap<String, String>
    ) = braintreeUseCase.submitNonceToServer(
        customerId = cid,
        nonce = nonce,
        deviceDataJson = deviceDataJson,
        amount = amount,
        shipping = shipping
    )

    // After successful PayPal tokenization, place order
    internal suspend fun placeOrderAfterPaypal() {
        // The Boolean result is discarded. The outcome reaches the screen only through events,
        // including "Bitte warten…" if a verification is still running.
        placeOrder(skipVerify = true)
    }

}
