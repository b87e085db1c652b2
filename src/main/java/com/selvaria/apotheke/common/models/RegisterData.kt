/*
 * Holds registration fields, each with a default, so RegisterData() builds an empty instance that
 * copy() can fill one field at a time.
 */
package com.selvaria.apotheke.common.models

import java.util.Date

/**
 * birthday is the only nullable field; text fields start empty rather than null, and mcPlus starts
 * false.
 */
data class RegisterData(
    val email: String = "",
    val webLogin: String = "",
    val webPassword: String = "",
    val salutation: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val company: String = "",
    val birthday: Date? = null,
    val street: String = "",
    val streetNumber: String = "",
    val zipCode: String = "",
    val city: String = "",
    val phone: String = "",
    val phone2: String = "",
    val phone3: String = "",
    val fax: String = "",
    val mcPlus: Boolean = false
)
