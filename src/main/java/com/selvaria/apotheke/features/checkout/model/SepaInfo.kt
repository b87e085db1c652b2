/*
 * Holds the account holder and IBAN for SEPA payment, both empty by default.
 */
package com.selvaria.apotheke.features.checkout.model

data class SepaInfo(
    val accountHolder: String = "",
    val iban: String = ""
)
