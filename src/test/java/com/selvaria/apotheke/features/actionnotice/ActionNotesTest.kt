package com.selvaria.apotheke.features.actionnotice

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** The promotion notes row on the home screen opens the notes (layout hinweisaktion_2025) full screen. */
@RunWith(AndroidJUnit4::class)
class ActionNotesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theNotesRowOpensThePromotionNotesAndTheCrossClosesThem() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Top-Produkte")
            compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText("Hinweise zu unseren Aktionen"))
            compose.clickable("Hinweise zu unseren Aktionen").performClick()
            compose.waitForText("✕")
            // The notes are the layout's views, inflated into the dialog's window.
            assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().any { it.startsWith("Gratis-Versand ab 10 €") })
            compose.clickable("✕").performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("✕")).fetchSemanticsNodes().isEmpty() }
        }
    }
}

private fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
