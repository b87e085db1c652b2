/*
 * Supplies text for the bonus-points controls; all but the points label take a RowScope receiver,
 * so they can only be called inside Row-scoped content such as a button's.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors

@Composable
fun RowScope.createMinusButtonContent() {
    // Uses the Unicode minus sign rather than the ASCII hyphen.
    Text("\u2212")
}

@Composable
fun RowScope.createMaxButtonContent() {
    Text("Max", color = AppColors.myWhite)
}

@Composable
fun RowScope.createResetButtonContent() {
    Text(stringResource(R.string.checkout_reset))
}

@Composable
fun createPointsLabelContent() {
    Text(stringResource(R.string.checkout_punkts))
}

@Composable
fun RowScope.createPlusButtonContent() {
    Text("+")
}
