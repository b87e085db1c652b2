/*
 * Holds one bottom-bar tab: its navigation route, icon and label resources.
 */
package com.selvaria.apotheke

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class BottomNavItem(
    val route: String,
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int
)
