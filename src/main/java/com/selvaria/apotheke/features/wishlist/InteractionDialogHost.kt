/*
 * Shows an alert when the wishlist view model emits an interaction-check result.
 * InteractionDialogHost collects the model's event stream and keeps the latest result in
 * composition state. While that state is non-null it draws an AlertDialog with a severity icon and
 * trimmed text, and closing the dialog clears it.
 */
package com.selvaria.apotheke.features.wishlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text as MaterialText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.selvaria.apotheke.R
import com.selvaria.apotheke.features.wishlist.WishlistRepository.InteractionResult
import com.selvaria.apotheke.features.wishlist.WishlistRepository.InteractionSeverity

@Composable
fun RowScope.renderOkLabel() {
    MaterialText(text = "OK")
}

@Composable
fun InteractionDialogHost(
    viewModel: WishlistViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Held with plain remember, so an open dialog does not survive an activity recreation.
    var interactionResult by remember { mutableStateOf<InteractionResult?>(null) }

    // Keyed on the view model, so collection restarts only when a different instance is passed.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is WishlistViewModel.UiEvent.ShowInteractionDialog -> {
                    // A new result replaces any dialog already showing rather than queueing behind
                    // it.
                    interactionResult = event.result
                }
                // Message and Error events are not shown by this dialog host.
                else -> Unit
            }
        }
    }

    interactionResult?.let { result ->
        val iconRes = when (result.severity) {
            InteractionSeverity.WHITE,
            InteractionSeverity.GREEN -> R.drawable.check_circle_green
            InteractionSeverity.YELLOW -> R.drawable.info
            InteractionSeverity.RED -> R.drawable.warning_triangle
            InteractionSeverity.UNKNOWN -> R.drawable.info
        }
        // For WHITE, GREEN and YELLOW the first seven characters of raw are dropped, and for RED
        // the first six. A shorter string is shown whole, and a string of exactly seven characters
        // becomes empty. UNKNOWN ignores raw and shows a fixed maintenance text.
        val raw = when (result.severity) {
            InteractionSeverity.WHITE,
            InteractionSeverity.GREEN,
            InteractionSeverity.YELLOW -> if (result.raw.length >= 7) result.raw.substring(7) else result.raw
            InteractionSeverity.RED -> if (result.raw.length >= 6) result.raw.substring(6) else result.raw
            InteractionSeverity.UNKNOWN -> "Informationen derzeit nicht verfügbar (Wartung)"
        }
        // Both dismissing and OK null the state, which removes the dialog on the next
        // recomposition.
        AlertDialog(
            onDismissRequest = { interactionResult = null },
            confirmButton = {
                TextButton(onClick = { interactionResult = null }) {
                    Text("OK")
                }
            },
            text = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp)
                    )
                    Text(text = raw)
                }
            }
        )
    }
}
