/*
 * Holds a postal address with empty defaults and "de" as the country code. Each derived line joins
 * its non-blank parts with one space, so missing parts leave no stray spaces.
 */
package com.selvaria.apotheke.features.checkout.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class Address(
    val firstName   : String = "",
    val lastName    : String = "",
    val company     : String = "",
    val street      : String = "",
    val houseNo     : String = "",
    val zip         : String = "",
    val city        : String = "",
    val countryCode : String = "de"
) {
    /* ------------------- Convenience Getter ------------------------ */
    val fullName  get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")
    /**
     * Example: street "Hauptstr.", houseNo "" gives "Hauptstr."; with houseNo "5" it gives
     * "Hauptstr. 5".
     */
    val streetLine get() = listOf(street, houseNo).filter { it.isNotBlank() }.joinToString(" ")
    val zipCity   get() = listOf(zip, city).filter { it.isNotBlank() }.joinToString(" ")
}
