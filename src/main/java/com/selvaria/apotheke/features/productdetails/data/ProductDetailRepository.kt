/*
 * Private helpers join text with a single space and parse price strings, removing all whitespace
 * and reading a comma as the decimal point.
 */
package com.selvaria.apotheke.features.productdetails.data

private fun appendText(existing: String?, extra: String): String {
    if (existing.isNullOrEmpty()) return extra
    return "$existing ${extra}"
}

private fun String?.toPriceOrNull(): Double? {
    val cleaned = this
        ?.trim()
        ?.replace(Regex("\\s+"), "")
        ?: return null

    return cleaned
        .replace(',', '.')
        .toDoubleOrNull()
}
