package com.selvaria.apotheke.features.productdetails.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R

/**
 * Availability label and colour of a variant: not orderable (red, blocked), in stock for a
 * missing or 0 to 2 days delivery time (green), unavailable for a negative one (red), otherwise
 * the delivery time in days (orange). Only the not-orderable case sets blocked.
 */
@Composable
fun availabilityOf(deliveryDays: Int?, notOrderable: Boolean): AvailabilityUi =
    when {
        notOrderable -> AvailabilityUi(
            stringResource(R.string.productdetails_availability_not_orderable), Color(0xFFFF0000), true
        )
        deliveryDays == null || deliveryDays in 0..2 -> AvailabilityUi(
            stringResource(R.string.productdetails_availability_instock), Color(0xFF008800), false
        )
        deliveryDays < 0 -> AvailabilityUi(
            stringResource(R.string.productdetails_availability_unavailable), Color(0xFFFF0000), false
        )
        else -> AvailabilityUi(
            stringResource(R.string.productdetails_availability_delivery_time, deliveryDays), Color(0xFFDD8800), false
        )
    }
