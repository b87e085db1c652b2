package com.selvaria.apotheke

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick

/** Waits (the app loads on background threads, from the stub servers) until [text] is shown. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 20_000) {
    waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
}

/** The first clickable node showing [text] (a button, a tab, a list row). */
fun ComposeTestRule.clickable(text: String, substring: Boolean = false): SemanticsNodeInteraction =
    onAllNodes(hasText(text, substring) and hasClickAction()).onFirst()

/** Taps [text] until [expected] shows: a tap while the start screen is still settling can be lost. */
fun ComposeTestRule.tapUntilShown(text: String, expected: String) {
    repeat(2) {
        clickable(text).performClick()
        if (runCatching { waitForText(expected, timeoutMillis = 8_000) }.isSuccess) return
    }
    clickable(text).performClick()
    waitForText(expected)
}
