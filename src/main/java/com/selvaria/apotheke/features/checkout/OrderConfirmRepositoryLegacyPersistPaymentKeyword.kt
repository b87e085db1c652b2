package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.ApothekeMain

/**
 * Persists the picked payment keyword as var "paymentKeyword".
 * Null/blank → delete the var.
 */
internal suspend fun OrderConfirmRepositoryLegacy.persistPaymentKeywordBody(keyword: String?): Int {
    // Stored untrimmed, unlike the note and voucher code; blank still deletes.
    return if (keyword.isNullOrBlank()) ApothekeMain.myDB.delVar("paymentKeyword")
    else ApothekeMain.myDB.setVar("paymentKeyword", keyword)
}
