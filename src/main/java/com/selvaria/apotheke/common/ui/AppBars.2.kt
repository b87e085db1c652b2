package com.selvaria.apotheke.common.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppTextStyle
import app.text.support.fe_2
import app.text.support.he_2

/**
 * All four back variants draw the same icon and description and differ only by name.
 */
@Composable
fun renderBackButton() {
    Icon(
        imageVector = fe_2.a(),
        contentDescription = "Zurück",
    )
}

@Composable
fun renderBackButtonSecondary() {
    Icon(
        imageVector = fe_2.a(),
        contentDescription = "Zurück",
    )
}

@Composable
fun renderBackButtonTertiary() {
    Icon(
        imageVector = fe_2.a(),
        contentDescription = "Zurück",
    )
}

@Composable
fun renderBackButtonQuaternary() {
    Icon(
        imageVector = fe_2.a(),
        contentDescription = "Zurück",
    )
}

/**
 * The RowScope receiver means this can only be called inside a Row or another RowScope.
 */
@Composable
fun RowScope.renderSearchButtonText() {
    val text = stringResource(R.string.home_search)
    Text(
        text = text,
        style = AppTextStyle.body12WhiteBold,
    )
}

@Composable
fun renderEmptyIcon() {
    Icon(
        imageVector = he_2.a(),
        contentDescription = "leer",
    )
}
