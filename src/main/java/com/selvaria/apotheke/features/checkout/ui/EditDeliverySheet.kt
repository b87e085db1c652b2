package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.features.checkout.model.Address
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Sheet to edit the delivery address, prefilled from [currentAddress]. Cancel calls [onDismiss];
 * change reports the edited address through [onConfirm] (country "de", as the legacy popup saves
 * it). As in the legacy popup, change needs every field except the company. [onClear] is taken
 * from the caller but no control in the sheet calls it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditDeliverySheet(
    currentAddress: Address,
    onDismiss: () -> Unit,
    onConfirm: (Address) -> Unit,
    onClear: () -> Unit
) {
    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    var firstName   by remember(currentAddress) { mutableStateOf(currentAddress.firstName) }
    var lastName    by remember(currentAddress) { mutableStateOf(currentAddress.lastName) }
    var company     by remember(currentAddress) { mutableStateOf(currentAddress.company) }
    var street      by remember(currentAddress) { mutableStateOf(currentAddress.street) }
    var houseNo     by remember(currentAddress) { mutableStateOf(currentAddress.houseNo) }
    var zip         by remember(currentAddress) { mutableStateOf(currentAddress.zip) }
    var city        by remember(currentAddress) { mutableStateOf(currentAddress.city) }

    val complete = listOf(firstName, lastName, street, houseNo, zip, city).all { it.isNotEmpty() }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState       = sheetState,
        containerColor   = AppColors.myWhite
    ) {
        Column(
            modifier            = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text  = context.getString(R.string.checkout_edit_delivery_title),
                style = AppTextStyle.sectionHeader18Bold,
            )
            OutlinedTextField(
                value         = firstName,
                onValueChange = { firstName = it },
                modifier      = Modifier.fillMaxWidth(),
                textStyle     = AppTextStyle.bodyBig16,
                label         = { Text(context.getString(R.string.checkout_first_name)) },
                singleLine    = true
            )
            OutlinedTextField(
                value         = lastName,
                onValueChange = { lastName = it },
                modifier      = Modifier.fillMaxWidth(),
                textStyle     = AppTextStyle.bodyBig16,
                label         = { Text(context.getString(R.string.checkout_last_name)) },
                singleLine    = true
            )
            OutlinedTextField(
                value         = company,
                onValueChange = { company = it },
                modifier      = Modifier.fillMaxWidth(),
                textStyle     = AppTextStyle.bodyBig16,
                label         = { Text(context.getString(R.string.checkout_company_optional)) },
                singleLine    = true
            )
            OutlinedTextField(
                value         = street,
                onValueChange = { street = it },
                modifier      = Modifier.fillMaxWidth(),
                textStyle     = AppTextStyle.bodyBig16,
                label         = { Text(context.getString(R.string.checkout_street)) },
                singleLine    = true
            )
            OutlinedTextField(
                value         = houseNo,
                onValueChange = { houseNo = it },
                modifier      = Modifier.fillMaxWidth(),
                textStyle     = AppTextStyle.bodyBig16,
                label         = { Text(context.getString(R.string.checkout_house_number)) },
                singleLine    = true
            )
            OutlinedTextField(
                value         = zip,
                onValueChange = { zip = it },
                modifier      = Modifier.fillMaxWidth(),
                textStyle     = AppTextStyle.bodyBig16,
                label         = { Text(context.getString(R.string.checkout_zip)) },
                singleLine    = true
            )
            OutlinedTextField(
                value         = city,
                onValueChange = { city = it },
                modifier      = Modifier.fillMaxWidth(),
                textStyle     = AppTextStyle.bodyBig16,
                label         = { Text(context.getString(R.string.checkout_city)) },
                singleLine    = true
            )
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                    Text(context.getString(R.string.checkout_cancel))
                }
                Button(
                    onClick  = {
                        onConfirm(
                            Address(
                                firstName = firstName,
                                lastName  = lastName,
                                company   = company,
                                street    = street,
                                houseNo   = houseNo,
                                zip       = zip,
                                city      = city
                            )
                        )
                    },
                    modifier = Modifier.weight(1f),
                    enabled  = complete
                ) {
                    Text(context.getString(R.string.checkout_change), color = AppColors.myWhite)
                }
            }
            Spacer(Modifier.height(16.dp))
            Spacer(Modifier.navigationBarsPadding())
        }
    }
}
