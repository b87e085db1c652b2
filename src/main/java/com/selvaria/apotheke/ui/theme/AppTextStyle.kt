package com.selvaria.apotheke.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/**
 * The app's text styles; the number in a name is the font size in sp.
 */
object AppTextStyle {
    val body12 = TextStyle(fontSize = 12.sp)
    val body12Base = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal)
    val body12WhiteBold = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.White)
    val body14 = TextStyle(fontSize = 14.sp)
    val body14Bold = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold)
    val body14BoldRed = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, color = AppColors.primaryRed)
    val body16 = TextStyle(fontSize = 16.sp)
    val bodyBig16 = TextStyle(fontSize = 16.sp)
    val bodyBigBold16 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    val subtitle16 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium)
    val sectionHeader18Bold = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
    val title20Bold = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)

    val badge = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Bold)
    val button = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    val caption = TextStyle(fontSize = 12.sp, color = AppColors.blackTransparent50)
    val price = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    val strikeThrough = TextStyle(fontSize = 12.sp, textDecoration = TextDecoration.LineThrough)

    // Cart item card
    val itemName = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    val meta = TextStyle(fontSize = 14.sp, color = AppColors.blackTransparent50)
    val metaSmall = TextStyle(fontSize = 12.sp, color = AppColors.blackTransparent50)
    val priceEmphasis = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    val statusPositive = TextStyle(fontSize = 12.sp, color = AppColors.MyGreen1)
    val statusNegative = TextStyle(fontSize = 12.sp, color = AppColors.myRed1)
    val discountBadge = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.White)
}
