/*
 * Draws the filled clear icon with a non-null German content description, so screen readers
 * announce it.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear

@Composable
fun createCouponClearIconContent() {
    androidx.compose.material3.Icon(Icons.Filled.Clear, contentDescription = "Coupon Löschen")
}
