/*
 * Passes its five callbacks unchanged and in the same order to LegalScreen, so the route adds no
 * state or behaviour of its own.
 */
package com.selvaria.apotheke.features.rechtlichhinweise

import androidx.compose.runtime.Composable

@Composable
fun LegalRoute(
    onBack: () -> Unit,
    onAGB: () -> Unit,
    onWiderruf: () -> Unit,
    onDatenschutz: () -> Unit,
    onImpressum: () -> Unit
) = LegalScreen(onBack, onAGB, onWiderruf, onDatenschutz, onImpressum)
