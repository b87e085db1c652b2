@file:JvmName("OrderSuccessPanelKt")

package com.selvaria.apotheke.features.home.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Panel laid over home after an order went through (see HomeNavGraph): thanks, the e-mail address
 * of the account, a button to the order list and a close icon. As on the legacy confirmation
 * page, the address is shown as given, also when it is empty.
 */
@Composable
fun OrderSuccessPanel(
    email: String,
    onOpenOrders: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(modifier = modifier, backgroundColor = AppColors.myWhite, elevation = 4.dp) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(id = R.string.DankefürIhreBestellung),
                    modifier = Modifier.weight(1f),
                    style = AppTextStyle.sectionHeader18Bold
                )
                IconButton(onClick = onClose) {
                    closeIconContent()
                }
            }
            Text(text = email, style = AppTextStyle.body14)
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = onOpenOrders,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.myRed1)
            ) {
                myOrdersTextContent()
            }
        }
    }
}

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
        Icons.Filled.Close,
        contentDescription = "Schließen",
        modifier = Modifier.size(28.dp),
        tint = AppColors.blackTransparent50
    )
}
