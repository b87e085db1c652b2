package com.selvaria.apotheke.features.cart.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Shows the erezeptVersandtext string as full-width text, 16 dp horizontal and 12 dp vertical
 * padding (the composable that ERxNoticeKt.java is the compiled form of).
 */
@Composable
fun ERxNotice(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.erezeptVersandtext),
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        color = AppColors.blackTransparent90,
        style = AppTextStyle.body14
    )
}
