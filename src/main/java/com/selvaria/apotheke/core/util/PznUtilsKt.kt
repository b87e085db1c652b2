package com.selvaria.apotheke.core.util

/**
 * PZN auf 8 Stellen padden:
 * - erlaubt: 1..8 Ziffern
 * - macht: LeadingZeros -> 8 Stellen
 * - trimmen & Leerzeichen entfernen
 * - wenn Müll/leer -> null
 */
fun String.normalizePznOrNull(): String? {
    // Inner spaces are removed too, so "123 45" is accepted.
    val digits = this.trim().replace("\\s".toRegex(), "")
    if (digits.isEmpty() || digits.any { !it.isDigit() }) return null
    if (digits.length !in 1..8) return null
    // Only reached with 1 to 8 digits; "12345" becomes "00012345".
    return digits.padStart(8, '0')
}

fun CharSequence?.normalizePznOrNull(): String? = this?.let { it.toString().normalizePznOrNull() }
