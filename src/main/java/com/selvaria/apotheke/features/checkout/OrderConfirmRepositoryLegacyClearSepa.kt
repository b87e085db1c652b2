package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.ApothekeMain

/**
 * Wipes the locally stored SEPA / bank-direct-debit data.
 */
internal suspend fun OrderConfirmRepositoryLegacy.clearSepaBody(): Int {
    // clearCheckoutTempBody and persistSepaBody with null make this same call.
    return ApothekeMain.myDB.delBankData()
}
