package com.selvaria.apotheke.core.util

import androidx.compose.ui.graphics.Color

/** Verfügbarkeit mit Text/Farbebasis */
data class Availability(val text: String, val color: Color, val isBlocked: Boolean)
