package com.selvaria.apotheke.features.erezept

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvaria.apotheke.navigation.FragmentHost

/**
 * Composable entry that hosts ERezeptStartFragmentV2 through FragmentHost (the Kotlin form of
 * ERezeptLegacyRouteKt.java).
 */
@Composable
fun ERezeptLegacyRoute(modifier: Modifier = Modifier) {
    FragmentHost(modifier, "ERezeptStartFragmentV2") { ERezeptStartFragmentV2() }
}
