package com.selvaria.apotheke.features.home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R

@Composable
fun ERezeptBanner(onClick: () -> Unit) {
    // Padding comes before clickable, so the 20dp side margins stay outside the tap area. Callers
    // supply the action.
    Image(
        painter = painterResource(id = R.drawable.n2022erezeptbanner),
        contentDescription = "Zum Einlösen des eRezepts tippen",
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp)
            .clickable(onClick = onClick),
        contentScale = ContentScale.FillWidth,
    )
}
