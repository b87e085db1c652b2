/*
 * Holds the profile fields as immutable values; every field has a default, so ProfileForm() is an
 * empty form with the country preset to "Deutschland" and "de" at index 0.
 */
package com.selvaria.apotheke.features.mydata

import java.time.LocalDate

/**
 * Only customerId, company and dateOfBirth can be null; the other text fields start as empty
 * strings.
 */
data class ProfileForm(
    val customerId:      String? = null,
    val salutationIdx:   Int     = 0,
    val firstName:       String  = "",
    val lastName:        String  = "",
    val company:         String? = null,
    val street:          String  = "",
    val number:          String  = "",
    val zipCode:         String  = "",
    val city:            String  = "",
    val phone:           String  = "",
    val dateOfBirth:     LocalDate? = null,
    val countryName:     String  = "Deutschland",
    val countryCode:     String  = "de",
    val countryIdx:      Int     = 0,
)
