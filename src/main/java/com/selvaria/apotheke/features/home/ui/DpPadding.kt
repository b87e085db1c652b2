package com.selvaria.apotheke.features.home.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Modifier.padding(start, top, end, bottom) takes Dp, so its JVM name is mangled and Java can't
 * call it. GratisVersandBannerKt's Java calls this instead; the values are dp, and the trailing
 * mask of the Kotlin default call is not needed here, since every side is passed.
 */
object DpPadding {
    @JvmStatic
    fun padding(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int): Modifier =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)
}
