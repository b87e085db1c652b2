/*
 * Renders a full-width, horizontally padded section holding one tappable row with a muted bold
 * text label, and tapping the row calls the caller's callback, which by default does nothing.
 */
package com.selvaria.apotheke.features.actionnotice

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTextStyle

@Composable
fun ActionSection(onActionClicked: () -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.mediumSpacing)
    ) {
        val modifier = Modifier.fillMaxWidth()
        // Clickable is applied before the vertical padding, so the 12dp above and below the label
        // is part of the tap target.
        Row(
            modifier = modifier.clickable { onActionClicked() }.padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label comes from a string resource, so its text follows the device locale.
            Text(
                text = stringResource(R.string.HinweisezuunserenAktionen),
                color = AppColors.blackTransparent50,
                style = AppTextStyle.body14Bold
            )
        }
    }
}
