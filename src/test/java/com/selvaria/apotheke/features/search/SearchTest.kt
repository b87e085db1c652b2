package com.selvaria.apotheke.features.search

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.waitForText
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Searching from the home tab's search bar, against the stub servers of stubs/. */
@RunWith(AndroidJUnit4::class)
class SearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun searchFromHome(query: String) {
        compose.waitForText("Top-Produkte")
        compose.clickable("Suche nach Name oder PZN…").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.clickable("Suchbegriff oder PZN").performClick()
    }

    @Test
    fun textSearchListsEveryHitAndOpensTheOneTapped() {
        ActivityScenario.launch(MainActivity::class.java).use {
            searchFromHome("Nasenspray")
            compose.waitForText("Xylometazolin Lindenhof Nasenspray 0,1 %", substring = true)
            compose.onAllNodes(hasText("Nasenspray", substring = true) and hasClickAction()).assertCountEquals(2)
            compose.clickable("Xylometazolin", substring = true).performClick()
            compose.waitForText("Abbildung ähnlich")
        }
    }

    @Test
    fun pznSearchOpensThatProductStraightAway() {
        ActivityScenario.launch(MainActivity::class.java).use {
            searchFromHome("99000459")
            compose.waitForText("Abbildung ähnlich")
            compose.waitForText("Xylometazolin Lindenhof Nasenspray 0,1 %", substring = true)
            assertFalse(StubLog.lines().any { it.startsWith("exchange searchPZN") && "99000459" in it })
        }
    }

    @Test
    fun searchWithoutHitsSaysSoAndTheResultsBarTakesAShortPznToItsProduct() {
        ActivityScenario.launch(MainActivity::class.java).use {
            searchFromHome("Zahnpasta")
            compose.waitForText("No search results for Zahnpasta")
            // The results screen's own bar pads a PZN typed without its leading zero.
            compose.clickable("Suche nach Name oder PZN…").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("9900136")
            compose.onNode(hasSetTextAction()).performImeAction()
            compose.waitForText("Fieberthermometer digital", substring = true)
        }
    }
}
