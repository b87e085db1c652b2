/*
 * Loads wishlist entries from WishlistRepository, maps them into display items with
 * German-formatted prices and a rounded discount percent, and publishes them through a StateFlow.
 * Cart, removal and interaction actions each run in viewModelScope and report outcomes as one-shot
 * UiEvents on a SharedFlow. Every repository call is checked twice: runCatching catches thrown
 * exceptions, and the returned Result carries repository-level failures. Both paths lead to the
 * same error handling.
 */
package com.selvaria.apotheke.features.wishlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.common.cart.CartCounter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Client-Level Wishlist ViewModel (Repository-backed).
 *
 * Dieses ViewModel zeigt die vom Repository geladene Liste an und reichert Anzeige-Infos
 * (Preis/Rabatt) an.
 */
class WishlistViewModel(
    private val repo: WishlistRepository
) : ViewModel(), WishlistVmApi {

    /**
     * One-shot notifications for the UI. These are kept apart from WishlistState so that a message
     * or dialog is not shown again when the state is collected anew.
     */
    sealed class UiEvent {
        data class Message(val text: String) : UiEvent()
        data class Error(val text: String) : UiEvent()
        data class ShowInteractionDialog(val result: WishlistRepository.InteractionResult) : UiEvent()
    }

    // UI-State
    private val _state = MutableStateFlow(WishlistState(loading = true))
    override fun getStateFlow(): StateFlow<WishlistState> = _state

    // Events an UI
    private val _events = MutableSharedFlow<UiEvent>(extraBufferCapacity = 8)
    /**
     * With no replay, events emitted while nothing collects are lost. Once a collector exists,
     * tryEmit fails without suspending after 8 events are waiting in the buffer.
     */
    val events: SharedFlow<UiEvent> = _events.asSharedFlow()

    /**
     * The state starts with loading = true, and this call starts the first load as soon as the
     * ViewModel is created.
     */
    init {
        // Direkt laden
        refresh()
    }

    /* ----------------- Utils ----------------- */

    private fun computeDiscountPercent(price: Double, price2: Double): Int? {
        // A missing or non-positive price on either side means there is no discount to show.
        if (price2 <= 0.0 || price <= 0.0) return null
        // Equal prices, or a current price above the reference price, give no badge instead of a
        // zero or negative percent.
        if (price >= price2) return null
        // For example, price 8.0 and price2 10.0 give (2.0 / 10.0 * 100) = 20.
        return ((price2 - price) / price2 * 100.0).roundToInt()
    }

    /**
     * Locale.GERMANY uses a decimal comma, so 3.5 becomes "3,50".
     */
    private fun toDePrice(value: Double): String =
        String.format(Locale.GERMANY, "%.2f", value)

    /* ----------------- Actions ----------------- */

    override fun refresh() {
        viewModelScope.launch {
            // Clears any earlier error but keeps the old items visible while loading.
            _state.value = _state.value.copy(loading = true, error = null)
            // Items are replaced only on success. On either failure path, the previously shown
            // items stay and only error is set.
            runCatching { repo.loadAndSync() }
                .onSuccess { res ->
                    res.onSuccess { list ->
                        val ui = list.map { wi ->
                            WishlistItem(
                                pzn = wi.pzn,
                                title = wi.title ?: "",
                                priceNow = toDePrice(wi.price),
                                uvpStruck = wi.price2.takeIf { it > 0.0 }?.let { toDePrice(it) },
                                discountPercent = computeDiscountPercent(wi.price, wi.price2),
                                imageBytes = wi.imageBytes,
                                shopBlocked = wi.shopBlocked
                            )
                        }
                        // The reference price is shown struck through only when it is positive. A
                        // null title becomes an empty string.
                        _state.value = _state.value.copy(loading = false, items = ui, error = null)
                    }.onFailure { e ->
                        _state.value = _state.value.copy(loading = false, error = e.message ?: "Laden fehlgeschlagen")
                    }
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(loading = false, error = e.message ?: "Unbekannter Fehler")
                }
        }
    }

    override fun remove(pzn: String) {
        viewModelScope.launch {
            // Snapshot of the list before the optimistic removal, used to restore it if the
            // repository call fails.
            val prev = _state.value.items
            // Optimistisches UI
            _state.value = _state.value.copy(items = prev.filterNot { it.pzn == pzn })
            // Both failure paths restore the entire snapshot and emit an Error event.
            runCatching { repo.remove(pzn) }
                .onSuccess { res ->
                    res.onSuccess { _events.tryEmit(UiEvent.Message("Entfernt")) }
                        .onFailure { e ->
                            _state.value = _state.value.copy(items = prev) // Rollback
                            _events.tryEmit(UiEvent.Error(e.message ?: "Löschen fehlgeschlagen"))
                        }
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(items = prev) // Rollback
                    _events.tryEmit(UiEvent.Error(e.message ?: "Löschen fehlgeschlagen"))
                }
        }
    }

    override fun addToCart(pzn: String) {
        viewModelScope.launch {
            // A successful call that returns false still counts as success and produces an
            // informational Message rather than an Error.
            runCatching { repo.addToCart(pzn) }
                .onSuccess { res ->
                    res.onSuccess { added ->
                        if (added) {
                            _events.tryEmit(UiEvent.Message("Zum Warenkorb hinzugefügt"))
                            // Called only when the item was actually added.
                            CartCounter.refresh()
                        } else {
                            _events.tryEmit(UiEvent.Message("Bereits im Warenkorb oder nicht verfügbar"))
                        }
                    }.onFailure { e ->
                        _events.tryEmit(UiEvent.Error(e.message ?: "Zum Warenkorb fehlgeschlagen"))
                    }
                }
                .onFailure { e ->
                    _events.tryEmit(UiEvent.Error(e.message ?: "Zum Warenkorb fehlgeschlagen"))
                }
        }
    }
    override fun addAllToCart() {
        viewModelScope.launch {
            // The PZNs are taken from the currently displayed items. An empty list is still passed
            // to the repository. The reported count is whatever the repository returns.
            runCatching { repo.addAllToCart(_state.value.items.map { it.pzn }) }
                .onSuccess { res ->
                    res.onSuccess { count ->
                        _events.tryEmit(UiEvent.Message("$count Artikel zum Warenkorb hinzugefügt"))
                        CartCounter.refresh()
                    }.onFailure { e ->
                        _events.tryEmit(UiEvent.Error(e.message ?: "Alle in den Warenkorb fehlgeschlagen"))
                    }
                }
                .onFailure { e ->
                    _events.tryEmit(UiEvent.Error(e.message ?: "Alle in den Warenkorb fehlgeschlagen"))
                }
        }
    }
    /**
     * Not part of WishlistVmApi. The caller supplies the PZNs, and a successful result opens the
     * interaction dialog through an event.
     */
    fun checkInteractions(pzns: List<String>) {
        viewModelScope.launch {
            runCatching { repo.checkInteractions(pzns) }
                .onSuccess { res ->
                    res.onSuccess { result ->
                        _events.tryEmit(UiEvent.ShowInteractionDialog(result))
                    }.onFailure { e ->
                        _events.tryEmit(UiEvent.Error(e.message ?: "Wechselwirkungen fehlgeschlagen"))
                    }
                }
                .onFailure { e ->
                    _events.tryEmit(UiEvent.Error(e.message ?: "Wechselwirkungen fehlgeschlagen"))
                }
        }
    }
}
