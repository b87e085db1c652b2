package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors

@Composable
private fun RowScope.addToCartFullButtonLabel() {
    // The label stays white whatever content color the surrounding button supplies.
    Text(stringResource(R.string.productdetails_button_add_to_cart_full), color = AppColors.myWhite)
}
