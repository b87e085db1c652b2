/*
 * Shows a tappable package-insert row and, on tap, a confirmation dialog before handing the PDF
 * URL to onOpenPdf. PdfRow keeps one local flag: the row sets it, and every dialog path clears it.
 * The row renders nothing unless a non-blank URL and a positive pageCount are both supplied. The
 * private helpers above provide the dialog's title, body and button labels.
 */
package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppTextStyle

@Composable
private fun openPackageInsertText() {
    val textId = R.string.productdetails_dialog_open_package_insert
    Text(stringResource(textId))
}

@Composable
private fun RowScope.cancelButtonLabel() {
    val textId = R.string.productdetails_button_cancel
    Text(stringResource(textId))
}

@Composable
private fun RowScope.downloadAndOpenButtonLabel() {
    Text("Download & Öffnen")
}

@Composable
private fun downloadPackageInsertText() {
    val textId = R.string.productdetails_dialog_download_package_insert
    Text(stringResource(textId))
}

@Composable
fun PdfRow(pdfUrl: String?, pageCount: Int?, onOpenPdf: (String) -> Unit) {
    // This is declared ahead of the guard below, so the remember call runs on every composition
    // whatever the inputs are. Plain remember is not saveable, so an open dialog is not restored
    // after the activity is recreated.
    var showDialog by remember { mutableStateOf(false) }
    // A null or blank URL hides the row. So does a pageCount that is null (counted as 0), 0 or
    // negative. For example, a URL with pageCount 3 draws the row, while the same URL with
    // pageCount null returns here.
    if (pdfUrl.isNullOrBlank() || (pageCount ?: 0) <= 0) {
        return
    }
    // The whole column, divider included, is the click target, and a tap only opens the dialog.
    Column(
        modifier = Modifier
            .fillMaxWidth(1f)
            .background(Color.White, RectangleShape)
            .clickable { showDialog = true },
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(id = R.string.productdetails_label_package_insert),
                style = AppTextStyle.bodyBigBold16,
                modifier = Modifier.weight(1f),
            )
            // The chevron is decorative, hence the null description, and it is tinted black
            // whatever colours the drawable has.
            Icon(
                painter = painterResource(id = R.drawable.n2022chevronddown),
                contentDescription = null,
                modifier = Modifier.graphicsLayer { },
                tint = Color.Black,
            )
        }

        Divider(
            thickness = 1.dp,
            color = Color(0xFFE0E0E0),
        )
    }

    if (showDialog) {
        // A back press or a tap outside acts like Cancel and does not open the PDF. Confirm clears
        // the flag first and then calls onOpenPdf. pdfUrl is already known to be non-null here
        // because isNullOrBlank returned false above.
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDialog = false
                    onOpenPdf(pdfUrl)
                }) {
                    downloadAndOpenButtonLabel()
                }
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }) {
                    cancelButtonLabel()
                }
            },
            title = { downloadPackageInsertText() },
            text = { openPackageInsertText() },
        )
    }
}
