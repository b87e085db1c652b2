package com.selvaria.apotheke.features.home.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import app.text.support.ie_2

/**
 * The RowScope receiver limits this text to a Row's content.
 */
@Composable
private fun RowScope.myOrdersTextContent() {
    Text(
        text = stringResource(id = R.string.MeineBestellungen),
        color = AppColors.myWhite
    )
}

/**
 * Preview only: a sample email and empty lambdas let the panel render without real handlers.
 */
@Composable
private fun OrderSuccessPanelPreview() {
    OrderSuccessPanel(
        "max.mustermann@example.com",
        { },
        { },
        Modifier.padding(16.dp)
    )
}
@Composable
private fun closeIconContent(){
    // Size and tint are fixed here, not taken from the caller.
    Icon(
        ie_2.a(),
        contentDescription = "Schließen",
        modifier = Modifier.size(28.dp),
        tint = AppColors.blackTransparent50
    )
}
