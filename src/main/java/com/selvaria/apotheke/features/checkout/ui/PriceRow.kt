/*
 * Lays out one label-and-amount line: the title takes the remaining width and the euro-formatted
 * amount sits at the right edge, with bold switching both texts to the header style together.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selvaria.apotheke.features.checkout.model.formatEuro
import com.selvaria.apotheke.ui.theme.AppTextStyle

@Composable
fun PriceRow(title: String, amount: Double, bold: Boolean = false) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weighted title is measured after the amount, so the amount keeps its full width and
        // a long title wraps instead of squeezing it.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = if (bold) AppTextStyle.sectionHeader18Bold else AppTextStyle.bodyBig16,
        )

        // Uses the same style choice as the title, so label and amount always match in size and
        // weight.
        Text(
            text = formatEuro(amount),
            style = if (bold) AppTextStyle.sectionHeader18Bold else AppTextStyle.bodyBig16,
        )
    }
}
