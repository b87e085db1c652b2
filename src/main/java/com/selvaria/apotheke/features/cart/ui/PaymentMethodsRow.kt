/*
 * Shows payment-method logos side by side in one row: all four in a fixed order, or only the first
 * when selected is true. Each logo gets an equal share of the row width. Its label string serves
 * only as the accessibility description, not as visible text.
 */
package com.selvaria.apotheke.features.cart.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R

/**
 * iconSize is a plain Int turned into dp when drawn, so the default 64 becomes 64.dp for each
 * logo's width and height.
 */
@Composable
fun PaymentMethodsRow(
    modifier: Modifier = Modifier,
    iconSize: Int = 64,
    selected: Boolean = false,
) {
    // Reihenfolge: Rechnung, Vorkasse, SEPA, PayPal
    val items = listOf(
        R.drawable.rechnung to R.string.payment_method_invoice,
        R.drawable.vorkasse to R.string.payment_method_advance,
        R.drawable.sepa to R.string.payment_method_sepa,
        R.drawable.paypal to R.string.payment_method_paypal
    )

    // nur die erste Zahlungsart (Rechnung)
    val orderedItems = if (selected) items.take(1) else items


    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Each Pair is destructured into its drawable id and its string id.
        orderedItems.forEach { (drawable, label) ->
            Column(
                modifier = Modifier
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(drawable),
                    contentDescription = stringResource(label),
                    modifier = Modifier.size(iconSize.dp),
                )
                // Adds 4dp of empty space below each logo.
                Spacer(Modifier.height(4.dp))
            }
        }
    }
}




@Preview(name = "PaymentMethods - All", showBackground = true)
@Composable
private fun PreviewPaymentMethodsAll() {
    com.selvaria.apotheke.ui.theme.ApothekeTheme {
        PaymentMethodsRow(
            iconSize = 64
        )
    }
}

@Preview(name = "PaymentMethods - Only Rechnung", showBackground = false)
@Composable
private fun PreviewPaymentMethodsInvoiceOnly() {
    com.selvaria.apotheke.ui.theme.ApothekeTheme {
        // Passes selected = true, so this preview renders only the invoice logo.
        PaymentMethodsRow(
            iconSize = 64,
            selected = true
        )
    }
}
