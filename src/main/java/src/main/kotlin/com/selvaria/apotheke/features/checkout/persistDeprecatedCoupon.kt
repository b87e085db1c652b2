package com.selvaria.apotheke.features.checkout

/**
 * Writes the coupon as given; nothing here checks or transforms it.
 */
private suspend fun OrderConfirmationViewModel.persistDeprecatedCoupon(currentCoupon: String) {
    repo.persistCoupon(currentCoupon)
}
