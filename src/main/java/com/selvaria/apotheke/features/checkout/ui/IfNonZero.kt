/*
 * Calls content with the value only when its magnitude exceeds one millionth.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.runtime.Composable
import kotlin.math.abs

@Composable
fun IfNonZero(value: Double, content: @Composable (Double) -> Unit) {
    // So -0.0000005 renders nothing, while 0.01 does.
    if (abs(value) > 1e-6) {
        content(value)
    }
}
