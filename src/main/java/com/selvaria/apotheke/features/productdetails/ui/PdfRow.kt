package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R

/**
 * No style or color is given, so the text takes LocalTextStyle and the content color from the
 * enclosing dialog.
 */
@Composable
private fun openPackageInsertText() {
    val textId = R.string.productdetails_dialog_open_package_insert
    Text(stringResource(textId))
}

/**
 * These labels use a RowScope receiver, so only Row-scoped slots like button content can call
 * them.
 */
@Composable
private fun RowScope.cancelButtonLabel() {
    val textId = R.string.productdetails_button_cancel
    Text(stringResource(textId))
}

@Composable
private fun RowScope.downloadAndOpenButtonLabel() {
    // This literal does not come from resources, so it stays the same under every locale.
    Text("Download & Öffnen")
}

@Composable
private fun downloadPackageInsertText() {
    val textId = R.string.productdetails_dialog_download_package_insert
    Text(stringResource(textId))
}
