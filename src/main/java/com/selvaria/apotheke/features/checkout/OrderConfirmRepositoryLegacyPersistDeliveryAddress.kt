package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.features.checkout.model.Address

/**
 * Delivery address override.
 *  - "differentDelivery" is first set to "1" or "0".
 *  - different = true, addr != null: write the parts via setDeliveryData.
 *  - otherwise: delete "differentDelivery" and setDeliveryData({})
 *    — clears any stale override.
 */
internal suspend fun OrderConfirmRepositoryLegacy.persistDeliveryAddressBody(
    different: Boolean,
    addr: Address?,
): Int {
    // Written before branching; the else branch then deletes it again.
    ApothekeMain.myDB.setVar("differentDelivery", if (different) "1" else "0")
    // A null addr falls to the else branch even when different is true.
    return if (different && addr != null) {
        // Salutation fields and countryId are fixed values; only names and address parts come from
        // addr.
        ApothekeMain.myDB.setDeliveryData(
            hashMapOf<String, Any>(
                "salutation" to "",
                "salutationKeyword" to "",
                "name" to addr.firstName,
                "name2" to addr.lastName,
                "name3" to addr.company,
                "street" to addr.street,
                "number" to addr.houseNo,
                "zipCode" to addr.zip,
                "city" to addr.city,
                "countryId" to "0",
            ),
        )
    } else {
        ApothekeMain.myDB.delVar("differentDelivery")
        ApothekeMain.myDB.setDeliveryData(hashMapOf())
    }
}
