/*
 * Builds one line of consent text from five string resources, with three segments styled as
 * underlined, primary-coloured links. The whole line is a single click target that calls onClick.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppTypography

@Composable
fun ConsentLine(onClick: () -> Unit) {
    // The strings are read through the Context at composition, so they follow the current
    // configuration's locale.
    val context = LocalContext.current
    val p1 = context.getString(R.string.checkout_consent_prefix)
    val p2 = context.getString(R.string.checkout_privacy_policy)
    val p3 = context.getString(R.string.checkout_consent_and)
    val p4 = context.getString(R.string.checkout_right_of_withdrawal)
    val p5 = context.getString(R.string.checkout_consent_suffix)
    val link = SpanStyle(color = MaterialTheme.colorScheme.primary, textDecoration = TextDecoration.Underline)
    // The pieces are joined with literal spaces and a comma. No per-span annotations are attached,
    // so tapping any part of the text, link-styled or not, triggers the same onClick.
    val text = buildAnnotatedString {
        append("$p1 ")
        withStyle(link) { append("AGB's") }
        append(", ")
        withStyle(link) { append(p2) }
        append(" $p3 ")
        withStyle(link) { append(p4) }
        append(" $p5")
    }
    Text(text = text, modifier = Modifier.clickable { onClick() }, style = AppTypography.bodySmall)
}
