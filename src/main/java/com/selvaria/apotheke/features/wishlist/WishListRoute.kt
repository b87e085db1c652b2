package com.selvaria.apotheke.features.wishlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Text resolves from string resources, so it follows the device locale.
 */
@Composable
fun RowScope.renderAddToCartLabel() {
    Text(text = stringResource(R.string.wishlist_action_add_to_cart))
}

@Composable
fun RowScope.renderCheckButtonLabel() {
    // Explicit colour and style override the content colour and text style inherited from the
    // enclosing button.
    val checkLabel = stringResource(R.string.wishlist_button_check)

    Text(
        text = checkLabel,
        color = AppColors.myWhite,
        style = AppTextStyle.bodyBigBold16
    )
}

@Composable
fun RowScope.renderRetryLabel() {
    Text(text = stringResource(R.string.wishlist_button_retry))
}

@Composable
fun renderTrashIcon() {
    // Content description is a fixed string read by accessibility services, not taken from
    // resources.
    Icon(painterResource(R.drawable.trash), contentDescription = "Löschen")
}
