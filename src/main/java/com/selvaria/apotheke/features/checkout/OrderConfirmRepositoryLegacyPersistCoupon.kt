package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.ApothekeMain

/**
 * Voucher / coupon code. setVar("voucherCode", …) with the trimmed code,
 * delVar on null/blank so the row is absent.
 */
internal suspend fun OrderConfirmRepositoryLegacy.persistCouponBody(code: String?): Int {
    // Whitespace-only counts as blank, so "  " removes the var instead of storing an empty code.
    return if (code.isNullOrBlank()) ApothekeMain.myDB.delVar("voucherCode")
    else ApothekeMain.myDB.setVar("voucherCode", code.trim())
}
