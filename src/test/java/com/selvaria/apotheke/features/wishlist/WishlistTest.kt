package com.selvaria.apotheke.features.wishlist

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.waitForText
import java.util.Date
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The wishlist (Merkzettel), logged in as a fresh stub account. */
@RunWith(AndroidJUnit4::class)
class WishlistTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val ibuprofen = "Ibuprofen Nordwind 400 mg Filmtabletten"
    private val ass = "ASS Nordwind 100 mg Tabletten"

    @Test
    fun heartAddsToTheShopNotesAndTheListRemovesAndMovesToTheCart() {
        ActivityScenario.launch(MainActivity::class.java).use {
            logInAsFreshAccount()
            addWithTheHeart(ibuprofen, ass)
            openWishlist()
            compose.waitForText(ass)
            compose.waitUntil(20_000) { shopNotes() == setOf("99000100", "99000318") }
            compose.onAllNodes(hasContentDescription("Entfernen")).onFirst().performClick()
            compose.waitUntil(20_000) { shopNotes().size == 1 }
            val kept = shopNotes().single()
            compose.clickable("Alle in den Warenkorb").performClick()
            compose.clickable("Warenkorb").performClick()
            compose.waitForText(if (kept == "99000100") "Ibuprofen Nordwind" else "ASS Nordwind", substring = true)
        }
    }

    @Test
    fun interactionCheckShowsTheRedResult() {
        ActivityScenario.launch(MainActivity::class.java).use {
            logInAsFreshAccount()
            addWithTheHeart(ibuprofen, ass)
            openWishlist()
            compose.waitForText(ass)
            compose.onAllNodes(hasText("Wechselwirkungen prüfen") and hasClickAction()).onLast().performClick()
            compose.waitForText("gerinnungshemmende Wirkung", substring = true)
            assertTrue(StubLog.lines().any { it.contains("getInteractionsForProducts") &&
                it.contains("99000100") && it.contains("99000318") })
        }
    }

    /** Registers a new account with the stub, then logs in on the account tab's login screen. */
    private fun logInAsFreshAccount() {
        val email = "wish-${UUID.randomUUID().toString().take(8)}@example.org"
        val api = ApothekeMain.getApiShop()
        api.getReadLock()
        try {
            assertEquals(0, api.getId())
            val address = hashMapOf<String, Any>("salutation" to "Frau", "firstName" to "Erika",
                "lastName" to "Muster", "street" to "Weg", "number" to "2", "zipCode" to "10115",
                "city" to "Berlin", "countryCode" to "de")
            val reg = api.sendRegister(hashMapOf("email" to email, "webPassword" to "Geheim123",
                "dateOfBirth" to Date(0), "contactAddress" to address))
            assertTrue(api.lastErr, reg != null)
        } finally {
            api.releaseReadLock()
        }
        compose.waitForText("Top-Produkte")
        compose.clickable("Mein Konto").performClick()
        compose.waitForText("Anmelden")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(email)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Geheim123")
        compose.clickable("Anmelden").performClick()
        // A successful login leaves the login screen.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Anmelden")).fetchSemanticsNodes().isEmpty() }
    }

    /** Opens each product from the category list and taps the heart on its detail screen. */
    private fun addWithTheHeart(vararg products: String) {
        compose.clickable("Kategorien").performClick()
        compose.waitForText("Schmerz & Fieber")
        compose.clickable("Schmerz & Fieber").performClick()
        products.forEachIndexed { i, product ->
            compose.waitForText(product, substring = true)
            compose.clickable(product, substring = true).performClick()
            // The heart acts once the detail has loaded: the list row is gone and the name shown.
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasText(product, substring = true) and hasClickAction()).fetchSemanticsNodes().isEmpty() &&
                    compose.onAllNodes(hasText(product, substring = true)).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onAllNodes(hasContentDescription("Merkzettel")).onFirst().performClick()
            compose.waitUntil(20_000) { ApothekeMain.myDB.getAllFromNotepad().orEmpty().size == i + 1 }
            compose.onAllNodes(hasContentDescription("Zurück")).onFirst().performClick()
        }
    }

    private fun openWishlist() {
        compose.clickable("Mein Konto").performClick()
        compose.waitForText("Merkzettel")
        compose.clickable("Merkzettel").performClick()
    }

    /** The PZNs the stub holds in the account's notes (getcustnotes, as the app asks). */
    private fun shopNotes(): Set<String> {
        val api = ApothekeMain.getApiShop()
        api.getReadLock()
        try {
            return api.getCustNotes(AccountData.customerIdOrNull()).orEmpty().map { it.PZN() }.toSet()
        } finally {
            api.releaseReadLock()
        }
    }
}
