/*
 * Drives the order list screen: it fetches orders through the legacy bridge, sorts them newest
 * first and publishes Loading, Content or Error on a state flow, while reorder outcomes go out as
 * one-shot events on a shared flow. Loading starts at construction, and refresh and retry both
 * just call load, which cancels any running fetch before launching a new one. Reloading from
 * Content keeps the current orders on screen with isRefreshing set.
 */
package com.selvaria.apotheke.features.myorders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * - Bestellungen ausschliesslich über LegacyOrdersBridge holen
 * - Liste bei Refresh nicht löschen, nur Flag isRefreshing setzen
 */
class OrderStatusViewModel(
    private val legacy: LegacyOrdersBridge,
    private val localCart: ApiExchangeLocalCart
) : ViewModel() {

    // ---- UI-State für Compose ----
    private val _state = MutableStateFlow<OrderUiState>(OrderUiState.Loading)
    val state: StateFlow<OrderUiState> = _state.asStateFlow()

    // ---- Events für UI (Meldungen) ----
    private val _events = MutableSharedFlow<OrderUiEvent>()
    /**
     * Created without replay or buffer, so emit waits for collectors and an event sent while
     * nobody collects is lost.
     */
    val events: SharedFlow<OrderUiEvent> = _events.asSharedFlow()

    private var loadJob: Job? = null

    init {
        // Beim Erzeugen automatisch laden
        load()
    }

    // ---------- PRIVATE DATE PARSER ----------

    private fun parseToEpoch(s: String?): Long? {
        // Null, blank and unparseable strings all give null, which load sorts to the end.
        if (s.isNullOrBlank()) return null

        // Formats are tried in order and the first that parses wins; a value without offset like
        // yyyy-MM-ddTHH:mm:ss fails the first two and matches the third after T becomes a space,
        // read in the device zone.
        val parsers = listOf<() -> Long>(
            { OffsetDateTime.parse(s).toEpochSecond() },
            { ZonedDateTime.parse(s).toEpochSecond() },
            {
                LocalDateTime.parse(
                    s.replace('T', ' '),
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                )
                    .atZone(ZoneId.systemDefault())
                    .toEpochSecond()
            },
            {
                LocalDateTime.parse(
                    s,
                    DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")
                )
                    .atZone(ZoneId.systemDefault())
                    .toEpochSecond()
            }
        )

        for (parse in parsers) {
            try {
                return parse()
            } catch (ignored: Throwable) {
                // ignore
            }
        }

        return null
    }

    fun load() {
        // Wenn noch nichts geladen wurde → echtes Loading
        if (_state.value !is OrderUiState.Loading)
            // A first load stays in Loading; from Error the cast fails, so Content starts empty
            // with isRefreshing true.
            _state.value = OrderUiState.Content(
                orders = (state.value as? OrderUiState.Content)?.orders ?: emptyList(),
                isRefreshing = true
            )

        // Drops an earlier fetch so repeated refreshes do not run in parallel.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A failure replaces the whole state with Error, so any list shown is dropped.
            legacy.getOrdersViaLegacy().onSuccess { orders ->
                // absteigend nach Bestellzeitpunkt
                val sortedOrders = orders.sortedByDescending { order ->
                    parseToEpoch(order.orderDateTime) ?: Long.MIN_VALUE  // älteste/fehler kommen nach hinten
                }

                _state.value = OrderUiState.Content(
                    orders = sortedOrders,
                    isRefreshing = false
                )
            }.onFailure { error ->
                _state.value = OrderUiState.Error(
                    message = error.message ?: "Unbekannter Fehler"
                )
            }
        }
    }

    fun refresh() {
        load()
    }

    /**
     * Leaves state untouched; the outcome reaches the UI only through events.
     */
    fun reorder(order: OrderSummary) {
        viewModelScope.launch {
            // Fall 1: keine Produkte
            if (order.positions.isEmpty()) {
                _events.emit(
                    OrderUiEvent.ShowMessage("Keine Produkte in dieser Bestellung")
                )
                return@launch
            }

            // Fall 2: normal in den Warenkorb legen
            localCart.addOrderPositionsToLocalCart(order.positions)
                .onSuccess { report ->
                    _events.emit(OrderUiEvent.ShowBulkResult(report))
                }
                .onFailure { t ->
                    _events.emit(
                        OrderUiEvent.ShowMessage(
                            t.message ?: "Fehler beim Wiederbestellen"
                        )
                    )
                }
        }
    }

    /**
     * Same as refresh; retrying from Error shows an empty list with isRefreshing until the fetch
     * ends.
     */
    fun retry() {
        load()
    }
}
