package com.selvaria.apotheke.features.checkout

/**
 * Same body as persistDeprecatedCoupon; both write the coupon through repo.
 */
private suspend fun OrderConfirmationViewModel.persistVerifiedCoupon(currentCoupon: String) {
        repo.persistCoupon(currentCoupon)
    }
