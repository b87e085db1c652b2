/*
 * Shows a tappable hint line that opens a full-screen dialog built from an XML layout. The open
 * state is one saveable boolean: a tap on the text sets it, and the dialog's dismiss callback
 * clears it.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.ui.theme.AppTypography

@Composable
fun AktionHinweise() {
    // Keep dialog visibility across configuration changes
    val showDialog = rememberSaveable {
        mutableStateOf(false)
    }

    Column {
        // clickable comes before padding, so taps on the padded area also open the dialog.
        Text(
            text = stringResource(R.string.checkout_aktion_hint_prefix),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showDialog.value = true }
                .padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = AppTypography.bodySmall,
        )
        // Receives the flag on each recomposition, plus a dismiss lambda that resets it so the
        // hint can be opened again.
        LegacyXmlFullScreenDialog(
            showDialog.value,
            R.layout.hinweisaktion_2025,
            stringResource(R.string.HinweisezuunserenAktionen),
            { showDialog.value = false }
        )
    }
}
