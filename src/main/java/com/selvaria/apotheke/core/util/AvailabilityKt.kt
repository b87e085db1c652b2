/*
 * Turns raw stock and price-list fields into an Availability with text, colour and a blocked flag;
 * a blocked item returns early, otherwise the stock amount picks the message.
 */
package com.selvaria.apotheke.core.util

import androidx.compose.ui.graphics.Color

/** Regeln rund um Verfügbarkeit & Blocken. */
fun computeAvailability(
    dcStockAmount: String?,
    jplistJpo: String?,
    jplistPrice: Double?,
    avserr: String? = null
): Availability {
    // Blocked when jpo is exactly "1" or the price is below 0.01, for example 0.0.
    val isBlocked = jplistJpo == "1" || (jplistPrice != null && jplistPrice < 0.01)
    if (isBlocked) {
        val msg = if (avserr.isNullOrBlank()) "Derzeit nicht lieferbar" else avserr
        return Availability(msg, Color.Red, true)
    }
    return when (val num = dcStockAmount?.toIntOrNull()) {
        in 0..2 -> Availability("sofort lieferbar", Color(0xFF008800), false)
        // A missing or non-numeric amount counts as immediately deliverable, like 0..2.
        null -> Availability("sofort lieferbar", Color(0xFF008800), false)
        else -> {
            // A value such as -1 shows unavailable but stays unblocked; 5 gives "Lieferzeit 5
            // Tage".
            if (num < 0) Availability("Derzeit nicht lieferbar", Color.Red, false)
            else Availability("Lieferzeit $num Tage", Color(0xFFDD8800), false)
        }
    }
}
