/*
 * Formats euro amounts in German style and validates IBANs with the mod-97 checksum.
 */
package com.selvaria.apotheke.features.checkout.model

import java.util.Locale

/**
 * Swaps US separators through a placeholder: 1234.5 becomes "1,234.50 €", then "1.234,50 €".
 */
fun formatEuro(amount: Double): String =
    String.format(Locale.US, "%,.2f €", amount)
        .replace('.', '#').replace(',', '.').replace('#', ',')

fun isValidIban(iban: String): Boolean {
    val s = iban.replace(" ", "").uppercase()
    if (s.length !in 15..34) return false
    // Moves the first four characters to the end, then turns letters into two-digit numbers (A=10
    // … Z=35).
    val r = s.drop(4) + s.take(4)
    val n = r.map { ch ->
        if (ch.isDigit()) ch
        else if (ch in 'A'..'Z') (10 + (ch - 'A')).toString()
        else return false
    }.joinToString("")
    var rem = 0
    // Reduces digit by digit, so the remainder stays below 97 and never overflows.
    n.forEach { rem = (rem * 10 + (it.code - 48)) % 97 }
    return rem == 1
}
