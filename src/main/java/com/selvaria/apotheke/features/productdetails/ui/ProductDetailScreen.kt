package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.appTypography

@Composable
private fun RowScope.okButtonContent() {
    // The explicit style replaces the button's default text style. The literal label is not
    // resolved through resources.
    Text("OK", style = appTypography.m)
}

/**
 * No color is given, so the label follows the enclosing button's content color.
 */
@Composable
private fun RowScope.redeemErezeptButtonLabel() {
    val textId = R.string.productdetails_button_redeem_erezept
    Text(stringResource(textId))
}
