package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle
import com.selvaria.apotheke.ui.theme.AppTypography

/**
 * A coupon-code block: a single-line text field beside an Apply button, with an inline
 * validation message below once a result is known.
 *
 * @param title card title, also used as the field's label.
 * @param coupon current value of the field.
 * @param valid validation result; null while nothing has been checked yet.
 * @param busy true while the apply request is in flight; locks the Apply button.
 * @param onCouponChanged called when the user edits the code.
 * @param onApply called when the user taps Apply (or presses the keyboard's Done action).
 * @param onRemove called when the user taps the clear icon in the field.
 */
@Composable
fun CouponSection(
    title: String,
    coupon: String,
    valid: Boolean?,
    busy: Boolean,
    onCouponChanged: (String) -> Unit,
    onApply: () -> Unit,
    onRemove: () -> Unit,
) {
    val context = LocalContext.current

    SectionCard(title = title) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = coupon,
                onValueChange = onCouponChanged,
                modifier = Modifier.weight(1f),
                textStyle = AppTextStyle.bodyBig16,
                label = { Text(title) },
                trailingIcon = {
                    if (coupon.isNotBlank()) {
                        // The clear icon appears only while the field holds non-whitespace text,
                        // so onRemove is never offered for an empty or blank code.
                        IconButton(onClick = onRemove) {
                            Icon(Icons.Default.Close, contentDescription = null)
                        }
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    if (coupon.isNotBlank() && valid != true && !busy) onApply()
                }),
                singleLine = true,
            )
            Spacer(Modifier.width(8.dp))
            // Apply is enabled only for a non-blank code that is not already accepted and with no
            // request in flight. After a successful check it stays disabled until valid becomes
            // false or null.
            Button(
                onClick = onApply,
                enabled = coupon.isNotBlank() && valid != true && !busy,
            ) {
                Text(text = context.getString(R.string.checkout_apply), color = AppColors.myWhite)
            }
        }
        // The message tracks valid alone, not the field text, so editing the code keeps the last
        // result visible until the caller resets valid.
        when (valid) {
            true -> Text(
                text = context.getString(R.string.checkout_coupon_ok),
                color = MaterialTheme.colorScheme.primary,
            )
            // A rejected code shows the error line with a smaller hint beneath it.
            false -> Column {
                Text(
                    text = context.getString(R.string.checkout_coupon_bad),
                    color = MaterialTheme.colorScheme.error,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = context.getString(R.string.checkout_coupon_bad_hint),
                    style = AppTypography.bodySmall,
                )
            }
            // Null means no check has happened yet, so no message is drawn.
            null -> {}
        }
    }
}
