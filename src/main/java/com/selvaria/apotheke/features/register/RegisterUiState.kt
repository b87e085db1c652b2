/*
 * Immutable snapshot of a registration form: the text of each input, two boolean flags, and
 * nullable error messages for some fields plus one general error.
 */
package com.selvaria.apotheke.features.register

/**
 * Every property has a default, so RegisterUiState() is a blank form with no errors. Because it is
 * a data class, copy creates an updated state and leaves the other fields unchanged.
 */
data class RegisterUiState(
    val email: String = "",
    val password: String = "",
    val passwordRepeat: String = "",
    val salutation: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val company: String = "",
    val birthday: String = "",
    val street: String = "",
    val streetNumber: String = "",
    val zipCode: String = "",
    val city: String = "",
    val phone: String = "",
    val phone2: String = "",
    val phone3: String = "",
    val fax: String = "",
    val acceptTerms: Boolean = false,
    val mcPlus: Boolean = false,
    val emailError: String? = null,
    val passwordError: String? = null,
    val passwordRepeatError: String? = null,
    val birthdayError: String? = null,
    val zipCodeError: String? = null,
    val phoneError: String? = null,
    val error: String? = null,
)
