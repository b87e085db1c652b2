/*
 * Shows availability text on the left of a row, with an optional struck-through UVP and the
 * current price on the right, then a column with the VAT and shipping note and an optional base
 * price. It keeps no state: tapping the shipping note only calls onOpenVersandkosten.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.selvaria.apotheke.common.models.Prices
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

@Composable
fun AvailabilityAndPrice(
    availabilityText: String,
    availabilityColor: Color,
    prices: Prices,
    onOpenVersandkosten: () -> Unit
) {
    // This Row and the Column below both go straight into the caller's layout, so the caller
    // decides how they stack.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the availability text all leftover width, which pushes the prices to
        // the right edge; FirstBaseline keeps the different text sizes on one baseline.
        Text(
            modifier = Modifier.weight(1f).alignBy(FirstBaseline),
            text = availabilityText,
            style = AppTextStyle.body14,
            color = availabilityColor
        )
        // The recommended retail price is only shown (struck through) when it is positive
        prices.uvp?.takeIf { it.toDouble() > 0 }?.let {
            // String.format uses the default locale, so 12.5 becomes "UVP 12,50 €" under a German
            // locale.
            Text(
                modifier = Modifier.alignBy(FirstBaseline),
                text = String.format("UVP %.2f €", it.toDouble()),
                style = AppTextStyle.body14.copy(textDecoration = TextDecoration.LineThrough),
                color = AppColors.blackTransparent50,
            )
            // The gap is added only together with the UVP, so there is no stray space when no UVP
            // is shown.
            Spacer(modifier = Modifier.width(6.dp))
        }


        // A null price still renders, as "0.00 €" in the locale's format.
        Text(
            modifier = Modifier.alignBy(FirstBaseline),
            text = String.format("%.2f €", (prices.price ?: 0.0)),
            style = AppTextStyle.bodyBigBold16,
            color = AppColors.myRed1,

        )
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // clickable wraps the whole line, so tapping "inkl. MwSt." also calls onOpenVersandkosten.
        Text(
            text = buildAnnotatedString {
                append("inkl. MwSt., ")
                withStyle(
                    SpanStyle(
                        color = AppColors.blackTransparent50,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("zzgl. Versandkosten")
                }
            },
            style = AppTextStyle.body12,
            modifier = Modifier.clickable { onOpenVersandkosten() }
        )
        // basePrice is shown as preformatted text, and the line is left out when it is null.
        prices.basePrice?.let {
            Text(
                text = it,
                style = AppTextStyle.body14,
                color = AppColors.blackTransparent50
            )
        }
    }
}
