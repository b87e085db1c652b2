/*
 * Draws a full-width white header row with a bold title, a trailing black chevron icon and a 1 dp
 * grey divider beneath it. Tapping anywhere on it calls the caller's onToggle, so any expanded or
 * collapsed state is kept by the caller and not here.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppTextStyle

@Composable
fun DetailRow(title: String, onToggle: () -> Unit) {
    // The clickable sits on the outer Column, so the tap area covers both the padded row and the
    // divider.
    Column(modifier = Modifier.fillMaxWidth()
        .background(Color.White)
        .clickable{
            onToggle()
        }) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the title all the width the icon leaves, so the icon stays at the
            // right edge and a long title wraps.
            Text(title,
                modifier = Modifier.weight(1f),
                style = AppTextStyle.bodyBigBold16
            )
            Icon(
                painter = painterResource(id = R.drawable.n2022chevronddown),
                contentDescription = null,
                modifier = Modifier.graphicsLayer { },
                tint = Color.Black,
            )
        }
        Divider(thickness = 1.dp, color = Color(0xFFE0E0E0))
    }
}
