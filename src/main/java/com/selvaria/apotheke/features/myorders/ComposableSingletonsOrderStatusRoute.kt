/*
 * Supplies the composable pieces of the order status screen: a snackbar in fixed app colours and
 * the inner content of the retry, refresh and reorder buttons. The button pieces extend RowScope,
 * so they can only be called inside a row scope, such as a Material3 button's content lambda.
 */
package com.selvaria.apotheke.features.myorders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

//region snackbar

@Composable
internal fun snackbarContent(data: SnackbarData) {
    // The container and content use fixed app colours, while the action colour comes from the
    // theme's primary colour, so only the action follows the theme.
    Snackbar(
        snackbarData = data,
        containerColor = AppColors.myWhite,
        contentColor = AppColors.blackTransparent90,
        actionColor = MaterialTheme.colorScheme.primary
    )
}
//endregion

@Composable
internal fun RowScope.retryButtonContent() {
    Text(
        text = stringResource(R.string.orderstatus_retry),
        color = AppColors.myWhite
    )
}

@Composable
internal fun RowScope.textButtonRefreshContent() {
    // No colour is given here, unlike the retry label, so the text takes the enclosing button's
    // content colour.
    Text(text = stringResource(R.string.orderstatus_refresh))
}


@Composable
internal fun RowScope.reorderButtonContent() {
    Icon(
        painter = painterResource(R.drawable.cart),
        contentDescription = "Warenkorb"
    )
    // The 8 dp spacer keeps the cart icon apart from the reorder label in the row.
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = stringResource(R.string.orderstatus_reorder),
        style = AppTextStyle.bodyBigBold16
    )
}
