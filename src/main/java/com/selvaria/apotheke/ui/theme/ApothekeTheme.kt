/*
 * Defines the app's Material 3 light and dark color schemes and a Typography that maps each
 * Material text role to an AppTextStyle. ApothekeTheme picks a scheme from its dark flag and wraps
 * the content in MaterialTheme with that typography.
 */
package com.selvaria.apotheke.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

import fonts.appFont

/**
 * Any color role not listed here keeps the lightColorScheme default.
 */
private val LightColors: ColorScheme =
    lightColorScheme(
        primary = Color(0xFFB80000),
        onPrimary = Color.White,
        secondary = Color(0xFF666666),
        onSecondary = Color.White,
        background = Color.White,
        onBackground = Color.Black
    )

private val DarkColors: ColorScheme =
    darkColorScheme(
        primary = Color(0xFFFF5A5A),
        onPrimary = Color.Black,
        secondary = Color(0xFFBBBBBB),
        onSecondary = Color.Black,
        background = Color(0xFF121212),
        onBackground = Color.White
    )
private val AppFontFamily: FontFamily =
    FontFamily(
        appFont()
    )

/**
 * Several roles share one style. For example, bodyLarge, bodyMedium and titleSmall all use body14,
 * and labelSmall uses strikeThrough.
 */
val AppTypography = Typography(
    headlineLarge = AppTextStyle.title20Bold,
    headlineMedium = AppTextStyle.subtitle16,
    headlineSmall = AppTextStyle.subtitle16,
    titleLarge = AppTextStyle.title20Bold,
    titleMedium = AppTextStyle.subtitle16,
    titleSmall = AppTextStyle.body14,
    bodyLarge = AppTextStyle.body14,
    bodyMedium = AppTextStyle.body14,
    bodySmall = AppTextStyle.body12,
    labelLarge = AppTextStyle.button,
    labelMedium = AppTextStyle.caption,
    labelSmall = AppTextStyle.strikeThrough
)

@Composable
fun ApothekeTheme(
    dark: Boolean = false,
    content: @Composable () -> Unit
) {
    // The scheme comes only from the caller's argument, which defaults to light. The system dark
    // setting is not read here.
    val colors = if (dark) DarkColors else LightColors

    MaterialTheme(
        colorScheme = colors,
        shapes = MaterialTheme.shapes,
        typography = AppTypography,
        content = content
    )
}
