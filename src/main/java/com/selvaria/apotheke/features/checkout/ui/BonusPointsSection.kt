/*
 * Renders a checkout card where the user picks how many bonus points to redeem. It shows the
 * available, used and remaining points with their euro values, and offers minus/plus buttons, a
 * text field, a max button and a reset button. The composable holds no state. Every edit goes out
 * through onChange, onMax or onClear, and the display changes only when the caller passes a new
 * used value back. The controls are enabled only when points exist, usedEuro is positive and
 * allowDots is false. Otherwise a red hint may explain why.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Reports the next count, e.g. used 5 sends 6. The shown value changes only once the caller
 * recomposes with the new used.
 */
internal fun incrementAndNotify(onChange: (Int) -> Unit, used: Int) { onChange(used + 1) }

/**
 * Clamps at zero, so minus at used 0 sends 0 rather than -1.
 */
internal fun decrementAndNotify(onChange: (Int) -> Unit, used: Int) { onChange((used - 1).coerceAtLeast(0)) }

// Only whole numbers are forwarded; any other input is ignored
internal fun parseAndNotify(onChange: (Int) -> Unit, txt: String) { txt.toIntOrNull()?.let(onChange) }

@Composable
fun BonusPointsSection(
    available: Int,
    used: Int,
    pointValue: Double,
    usedEuro: Double,
    allowDots: Boolean,
    onChange: (Int) -> Unit,
    onMax: () -> Unit,
    onClear: () -> Unit
) {
    SectionCard(title = stringResource(R.string.checkout_bonuspunkt)) {
        // Gates the stepper, the field and the max button. For example, available 100 with
        // usedEuro 0.0 gives false, so all of them are disabled.
        val maxUsable = available > 0 && usedEuro > 0 && !allowDots
        // Gates only the reset button, which can stay enabled while maxUsable is false (e.g.
        // usedEuro 0) as long as points are in use and allowDots is false.
        val canDecrement = used > 0 && !allowDots
        // Euro value of the chosen points, e.g. used 200 at pointValue 0.01 gives 2.0.
        val redeemable = used * pointValue
        // Clamped so that available 50 with used 60 shows 0 points rather than -10.
        val remaining = (available - used).coerceAtLeast(0)
        val remainingEuro = remaining * pointValue
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(stringResource(R.string.checkout_verfugbar_fmt, available, available * pointValue))
            Text(stringResource(R.string.checkout_verwendet_fmt, used, redeemable))
            Text(stringResource(R.string.checkout_ubrig_fmt, remaining, remainingEuro))
            Text(stringResource(R.string.checkout_zuzahlend_fmt, usedEuro))
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedButton(
                    onClick = { decrementAndNotify(onChange, used) },
                    enabled = maxUsable && used > 0,
                    content = { Text("-") }
                )
                Spacer(Modifier.width(8.dp))
                // The field always shows used. Typed text takes effect only if the caller feeds
                // the parsed number back, so unparsable input leaves the old number in place.
                OutlinedTextField(
                    value = used.toString(),
                    onValueChange = { parseAndNotify(onChange, it) },
                    modifier = Modifier.width(96.dp),
                    enabled = maxUsable,
                    textStyle = AppTextStyle.bodyBig16,
                    label = { Text(stringResource(R.string.checkout_punkts)) },
                    singleLine = true
                )
                Spacer(Modifier.width(8.dp))
                OutlinedButton(
                    onClick = { incrementAndNotify(onChange, used) },
                    enabled = maxUsable,
                    content = { Text("+") }
                )
                Spacer(Modifier.weight(1f))
                // Rounded to two decimals, using the default locale's number format.
                Text("≈ ${"%.2f".format(redeemable)} €")
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Button(
                    onClick = onMax,
                    enabled = maxUsable,
                    content = { createMaxButtonContent() }
                )
                OutlinedButton(
                    onClick = onClear,
                    enabled = canDecrement,
                    content = { Text(stringResource(R.string.checkout_reset)) }
                )
            }
            if (!maxUsable) {
                // allowDots is checked first, so when both conditions hold the wait message wins.
                // If maxUsable is false only because available is 0, msg stays empty and no hint
                // is drawn.
                val msg = when {
                    allowDots -> stringResource(R.string.checkout_pleasewait)
                    usedEuro <= 0.0 -> stringResource(R.string.checkout_nomoreredeem)
                    else -> ""
                }
                if (msg.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(msg, color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}
