package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.ApothekeMain

/**
 * Clears the checkout state: bank data, shopping cart, order note,
 * voucher code and payment keyword, and resets "differentDelivery"
 * to "0".
 */
internal suspend fun OrderConfirmRepositoryLegacy.clearCheckoutTempBody(): Int {
    ApothekeMain.myDB.delBankData()
    ApothekeMain.myDB.removeAllFromShoppingCart()
    ApothekeMain.myDB.delVar("orderNote")
    ApothekeMain.myDB.delVar("voucherCode")
    ApothekeMain.myDB.setVar("differentDelivery", "0")
    // Only this last delete's result is returned; the results of the steps above are discarded.
    return ApothekeMain.myDB.delVar("paymentKeyword")
}
