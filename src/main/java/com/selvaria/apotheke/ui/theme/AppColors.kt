package com.selvaria.apotheke.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's colour values, named after its colour resources (mywhite, my_grey1, black_transparent_12,
 * ...). The blackTransparent values are black at 12/24/50/90 % opacity.
 */
object AppColors {
    val myWhite = Color(0xFFFFFFFF)
    val myGrey1 = Color(0xFFF5F5F5)
    val myGrey2 = Color(0xFFE0E0E0)
    val myGrey3 = Color(0xFFBDBDBD)
    val myRed1 = Color(0xFFB80000)
    val myRed2 = Color(0xFFE30613)
    val MyGreen1 = Color(0xFF2E7D32)

    val primaryRed = Color(0xFFB80000)
    val textPrimary = Color(0xFF151515)
    val textSecondary = Color(0xFF757575)
    val textOnPrimary = Color.White
    val secondaryGray = Color(0xFF666666)
    val backgroundLight = Color.White

    val blackTransparent12 = Color(0x1F000000)
    val blackTransparent24 = Color(0x3D000000)
    val blackTransparent50 = Color(0x80000000)
    val blackTransparent90 = Color(0xE6000000)
    val myBackgroundBlackOpa60 = Color(0x99000000)

    val discountBadge = Color(0xFFB80000)
}
