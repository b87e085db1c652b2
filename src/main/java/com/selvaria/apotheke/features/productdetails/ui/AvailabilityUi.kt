/*
 * Holds an availability label, its display colour and a blocked flag.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.ui.graphics.Color

data class AvailabilityUi(
    val text: String,
    val color: Color,
    val blocked: Boolean
)
