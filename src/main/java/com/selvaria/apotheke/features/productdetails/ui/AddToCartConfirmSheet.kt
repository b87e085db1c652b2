package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle
import app.text.support.ie_2

/**
 * Screen readers announce the contentDescription, because the icon shows no visible text of its
 * own.
 */
@Composable
private fun closeIconLambda() {
    Icon(
        imageVector = ie_2.a(),
        contentDescription = "Schließen"
    )
}

@Composable
private fun RowScope.addToCartButtonLabel() {
    val textId = R.string.productdetails_button_add_to_cart
    Text(
        stringResource(textId),
        color = AppColors.myWhite,
        textAlign = TextAlign.Center,
        style = AppTextStyle.bodyBigBold16
    )
}
