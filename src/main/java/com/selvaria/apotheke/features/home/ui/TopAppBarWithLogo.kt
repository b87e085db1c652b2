package com.selvaria.apotheke.features.home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors

/**
 * The home list's top bar: the shop's logo centred on the same 48dp surface as MyAppBar.
 */
@Composable
fun TopAppBarWithLogo() {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        color = AppColors.backgroundLight,
        shadowElevation = 4.dp
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(R.drawable.n2022logoname),
                contentDescription = "Logo",
                modifier = Modifier.padding(vertical = 8.dp)
            )
        }
    }
}
