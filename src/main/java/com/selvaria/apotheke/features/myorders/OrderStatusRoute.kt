/*
 * Renders a list of the user's orders and lets the user reorder an earlier one. OrderStatusRoute
 * reads the view model's state and its one-off events, and shows each event as a snackbar. It also
 * owns a flag that opens a full-screen notice dialog from the bottom action section.
 * OrderStatusScreen chooses between a spinner, an error with retry, an empty hint with refresh, or
 * a lazy list of cards. Each OrderCard formats the order date, lays out label/value rows with a
 * capped product list, and sends its reorder click back to the view model's reorder.
 */
package com.selvaria.apotheke.features.myorders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.MyAppBar
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.features.actionnotice.ActionSection
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.time.temporal.TemporalAccessor
import kotlinx.coroutines.launch

@Composable
fun OrderStatusRoute(
    onBack: () -> Unit,
    model: OrderStatusViewModel = hiltViewModel()
) {
    // collectAsState with no initial value needs a StateFlow and starts from its current value.
    // Every later emission recomposes the route and the screen below it.
    val state by model.state.collectAsState()

    val context = LocalContext.current
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // rememberSaveable keeps the dialog open across configuration changes such as rotation, which
    // plain remember would reset to false.
    var dialogV by rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, so collection starts once when the route enters composition and is cancelled
    // when it leaves. It is not restarted on recomposition.
    LaunchedEffect(Unit) {
        model.events.collect { event ->
            when (event) {
                is OrderUiEvent.ShowMessage -> {
                    // showSnackbar suspends until the snackbar is dismissed. Launching it
                    // separately keeps the collector free for the next event, and the host shows
                    // queued snackbars one at a time.
                    scope.launch { snackbar.showSnackbar(event.text) }
                }

                is OrderUiEvent.ShowBulkResult -> {
                    val report = event.report
                    // Only failed details are listed, and only when the failed count is above
                    // zero. For example, success 3 and failed 1 with one detail not ok, PZN 123
                    // and reason X, gives two lines: the summary line and "PZN 123: X".
                    val message = buildString {
                        append("Wiederbestellen abgeschlossen. ")
                        append("Erfolg: ${report.success}, Fehlgeschlagen: ${report.failed}")
                        if (report.failed > 0) {
                            append("\n")
                            report.details.filter { !it.ok }.forEach {
                                append("PZN ${it.pzn}: ${it.reason}\n")
                            }
                        }
                    }
                    scope.launch { snackbar.showSnackbar(message) }
                }
            }
        }
    }

    // The inner padding the Scaffold passes on covers the top bar and the bottom action section.
    // It is applied to the screen's modifier so that list content is not drawn under either bar.
    Scaffold(
        topBar = { MyAppBar(stringResource(R.string.orderstatus_title), onBack) },
        snackbarHost = {
            SnackbarHost(snackbar) { data ->
                snackbarContent(data)
            }
        },
        bottomBar = {
            ActionSection { dialogV = true }
        }
    ) { inner ->

        OrderStatusScreen(
            modifier = Modifier.padding(inner),
            state = state,
            onRetry = model::retry,
            onRefresh = model::refresh,
            onRepeatOrder = { order ->
                model.reorder(order)
            }
        )
    }

    // Hinweis-Dialog zu den Aktionen
    LegacyXmlFullScreenDialog(
        isVisible = dialogV,
        layoutResId = R.layout.hinweisaktion_2025,
        title = stringResource(R.string.HinweisezuunserenAktionen),
        onDismiss = { dialogV = false }
    )
}
/* ===========================================================
   Screen
   =========================================================== */

@Composable
private fun OrderStatusScreen(
    modifier: Modifier = Modifier,
    state: OrderUiState,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onRepeatOrder: (OrderSummary) -> Unit,
) {
    // Only the branch matching the current state is composed. A new state from the view model
    // therefore swaps the whole body: spinner, error, empty hint or list.
    when (state) {
        is OrderUiState.Loading -> {
            Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

        is OrderUiState.Error -> {
            Box(
                modifier = modifier
                    .fillMaxSize()
                    .padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The message comes straight from the error state. Retry hands control back to
                    // the view model, which is expected to emit Loading or Content next.
                    Text(state.message, style = AppTextStyle.sectionHeader18Bold)
                    Spacer(Modifier.height(16.dp))
                    Button(onClick = onRetry) { retryButtonContent() }
                }
            }
        }

        is OrderUiState.Content -> {
            // A Content state with no orders shows a hint and a refresh action instead of an empty
            // list.
            if (state.orders.isEmpty()) {
                Box(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(stringResource(R.string.orderstatus_no_orders), style = AppTextStyle.bodyBig16)
                        Spacer(Modifier.height(8.dp))
                        Text(stringResource(R.string.orderstatus_no_orders_hint))
                        Spacer(Modifier.height(16.dp))
                        TextButton(onClick = onRefresh) { textButtonRefreshContent() }
                    }
                }
            } else {
                LazyColumn(
                    modifier = modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 12.dp,
                        top = 8.dp,
                        end = 12.dp,
                        bottom = 8.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The shopOrderId key keeps each card's identity and scroll position stable
                    // when the list is refreshed or reordered. Keys must be unique, because
                    // LazyColumn throws on a duplicate key.
                    items(
                        items = state.orders,
                        key = { it.shopOrderId }) { order ->
                        OrderCard(summary = order) {
                            onRepeatOrder(order)
                        }
                    }
                }
            }
        }
    }
}

/* ===========================================================
   Orderkarte
   =========================================================== */

@Composable
private fun OrderCard(
    summary: OrderSummary,
    onRepeatOrder: () -> Unit,
) {
    // Keyed on the raw string, so parsing runs again only when orderDateTime changes. A blank
    // value becomes a single space, which keeps the date row at its normal height.
    val dateText = remember(summary.orderDateTime) {
        val raw = summary.orderDateTime
        if (raw.isBlank()) " " else {
            // The output keeps only minutes. Seconds are dropped, and so is any offset or zone.
            val out = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
            // Erster Parser, der das Datum lesen kann, gewinnt
            val parsers = listOf<() -> TemporalAccessor>(
                { OffsetDateTime.parse(raw) },
                { ZonedDateTime.parse(raw) },
                {
                    // Replacing T with a space lets ISO-style local timestamps without an offset
                    // match this pattern. LENIENT resolution rolls out-of-range fields over
                    // instead of rejecting them, so a minute value of 60 moves into the next hour.
                    LocalDateTime.parse(
                        raw.replace('T', ' '),
                        DateTimeFormatter
                            .ofPattern("yyyy-MM-dd HH:mm:ss")
                            .withResolverStyle(ResolverStyle.LENIENT)
                    )
                },
                {
                    LocalDateTime.parse(
                        raw,
                        DateTimeFormatter
                            .ofPattern("yyyy/MM/dd HH:mm")
                            .withResolverStyle(ResolverStyle.LENIENT)
                    )
                },
            )
            // The lambdas run in list order and the first one that does not throw wins, so an
            // offset-bearing ISO string is read by OffsetDateTime before the local patterns are
            // tried. runCatching turns each parse failure into null. If every parser fails, the
            // result is null and the raw text is shown.
            val parsed = parsers.firstNotNullOfOrNull { parse -> runCatching { parse() }.getOrNull() }
            if (parsed != null) {
                try {
                    // The parsed value is formatted in its own local fields, not converted to the
                    // device time zone. A time with a +02:00 offset shows that offset's wall-clock
                    // time. Any formatting exception falls back to the raw string.
                    out.format(parsed)
                } catch (e: Exception) {
                    raw
                }
            } else {
                raw
            }
        }
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.myWhite)
    ) {
        Column(Modifier.padding(16.dp)) {
            // Kopf mit hervorgehobener OrderId
            LabelValueRow(label = stringResource(R.string.orderstatus_label_orderid), value = summary.shopOrderId, valueStyle = AppTextStyle.bodyBigBold16)
            Spacer(Modifier.height(8.dp))
            LabelValueRow(label = stringResource(R.string.orderstatus_label_date), value = dateText)
            LabelValueRow(label = stringResource(R.string.orderstatus_label_package), value = " ")
            LabelValueRow(label = stringResource(R.string.orderstatus_label_status), value = summary.statusName ?: " ")
            // A missing delivery mode is shown as "standard". The other optional fields fall back
            // to a blank space.
            LabelValueRow(label = stringResource(R.string.orderstatus_label_delivery), value = summary.deliveryMode ?: "standard")
            LabelValueRow(label = stringResource(R.string.orderstatus_label_paymentkind), value = summary.paymentKind ?: " ")
            LabelValueRow(label = stringResource(R.string.orderstatus_label_paid), value = summary.paid ?: " ")
            // String.format uses the default locale, so the decimal separator follows the device.
            // For example, 12.5 becomes "12,50 €" in a German locale and "12.50 €" in an English
            // one.
            LabelValueRow(label = stringResource(R.string.orderstatus_label_total), value = summary.totalAmount?.let { "%.2f €".format(it.toDouble()) } ?: " ")
            LabelValueRow(label = stringResource(R.string.orderstatus_label_statusinfo), value = summary.statusInfoText ?: " ")

            // Produkt zeilen
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.orderstatus_label_products), style = AppTextStyle.body14)
            // An order without positions shows a dash instead of an empty area.
            if (summary.positions.isEmpty()) {
                Text("—", Modifier.padding(top = 4.dp, bottom = 8.dp), style = AppTextStyle.body14)
            } else {
                // The height cap with its own vertical scroll keeps long product lists inside a
                // fixed area of the card. Without it, a large order would stretch its list item.
                Column(
                    Modifier
                        .padding(top = 4.dp, bottom = 8.dp)
                        .heightIn(max = 120.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    // Each position renders as quantity, "x", PZN and name, for example "2x 123
                    // Name". Long names are cut to two lines with an ellipsis.
                    summary.positions.forEach { productRow ->
                        Text(
                            text = "${productRow.qty}x ${productRow.pzn} ${productRow.name}",
                            style = AppTextStyle.body14,
                            modifier = Modifier.padding(vertical = 2.dp),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }

            // Aktionen unten
            OutlinedButton(
                onClick = onRepeatOrder,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
            ) { reorderButtonContent() }
        }
    }
}

private val OrderSummary.products: List<String>
    get() = emptyList()

private fun OrderSummary.hasProducts(): Boolean = false

/**
 * Label und Wert nebeneinander in einer Zeile.
 */
@Composable
private fun LabelValueRow(
    label: String,
    value: String,
    valueStyle: TextStyle = AppTextStyle.bodyBig16,
) {
    // After the 12dp gap, the weights split the row one third to the label and two thirds to the
    // value. The label style is fixed, while the value style can be overridden, as for the bold
    // order id at the top of each card.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = label,
            style = AppTextStyle.bodyBig16,
            modifier = Modifier
                .widthIn(min = 120.dp)
                .weight(1f),
        )
        Text(
            text = value,
            modifier = Modifier.weight(2f),
            style = valueStyle,
        )
    }
}
