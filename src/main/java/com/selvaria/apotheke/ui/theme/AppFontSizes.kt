package com.selvaria.apotheke.ui.theme

import androidx.compose.ui.unit.sp

/**
 * Font sizes used outside a whole AppTextStyle.
 */
object AppFontSizes {
    val discount = 12.sp
}
