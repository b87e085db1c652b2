package com.selvaria.apotheke.features.cart.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * The cart's price block, as the legacy shoppingcart_price view: subtotal, shipping, the purchase
 * costs (only when [purchaseCostPoints] is not null) and the total. Amounts are German-formatted
 * text such as "12,50" and get " €" appended.
 */
@Composable
fun CartSummarySection(
    subtotal: String,
    delivery: String,
    total: String,
    purchaseCostPoints: String?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        SummaryLine(stringResource(R.string.cart_label_subtotal), subtotal, AppTextStyle.body14)
        SummaryLine(stringResource(R.string.cart_label_shipping), delivery, AppTextStyle.body14)
        if (purchaseCostPoints != null) {
            SummaryLine(stringResource(R.string.cart_label_purchase_cost), purchaseCostPoints, AppTextStyle.body14)
        }
        Divider(modifier = Modifier.padding(vertical = 4.dp))
        SummaryLine(stringResource(R.string.cart_label_total), total, AppTextStyle.price)
    }
}

@Composable
private fun SummaryLine(label: String, amount: String, style: TextStyle) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, style = style)
        Text("$amount €", style = style)
    }
}
