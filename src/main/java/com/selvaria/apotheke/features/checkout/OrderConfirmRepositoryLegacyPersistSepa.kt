package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.features.checkout.model.SepaInfo

/**
 * Persists SEPA bank info via setBankData. Pass null to clear.
 */
internal suspend fun OrderConfirmRepositoryLegacy.persistSepaBody(info: SepaInfo?): Int {
    // The IBAN is stored under the key "accountNumber"; null removes all bank data instead.
    return if (info == null) ApothekeMain.myDB.delBankData()
    else ApothekeMain.myDB.setBankData(
        hashMapOf(
            "accountHolder" to info.accountHolder,
            "accountNumber" to info.iban,
        ),
    )
}
