package com.selvaria.apotheke.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Spacings and sizes shared by the screens.
 */
object AppDimens {
    val smallSpacing = 8.dp
    val mediumSpacing = 16.dp
    val largeSpacing = 24.dp
    val screenPadding = 16.dp
    val buttonSpacing = 48.dp
    val iconSizeSmall = 20.dp
}
