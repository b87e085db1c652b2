package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.runtime.Composable
import icons.ClearIcons

@Composable
fun createCouponClearIconContent() {
    // This description is a fixed German literal that screen readers announce for the clear
    // action.
    androidx.compose.material3.Icon(ClearIcons.clear(), contentDescription = "Coupon Löschen")
}
