package com.selvaria.apotheke.features.checkout

import com.selvaria.apotheke.ApothekeMain

/**
 * Order note, saved trimmed as var "orderNote".
 * Null/blank → delete the var.
 */
internal suspend fun OrderConfirmRepositoryLegacy.persistNoteBody(note: String?): Int {
    // Whitespace-only notes are deleted; otherwise surrounding spaces are stripped before saving.
    return if (note.isNullOrBlank()) ApothekeMain.myDB.delVar("orderNote")
    else ApothekeMain.myDB.setVar("orderNote", note.trim())
}
