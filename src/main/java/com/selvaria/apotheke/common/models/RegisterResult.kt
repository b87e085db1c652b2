package com.selvaria.apotheke.common.models

/** Ergebnis des User-Registrierungsversuchs */
data class RegisterResult(
    val success: Boolean,
    val error: String? = null
)
