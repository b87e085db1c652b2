package com.selvaria.apotheke.features.account

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.tapUntilShown
import com.selvaria.apotheke.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Date

/** The account tab with the stub shop: register, log in, reset the password, "Meine Daten", log out. */
@RunWith(AndroidJUnit4::class)
class AccountTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val password = "Geheim12345"

    private fun field(label: String) = compose.onAllNodes(hasSetTextAction() and hasText(label)).onFirst()

    private fun tap(text: String, scroll: Boolean = false) {
        compose.waitForText(text)
        compose.clickable(text).apply { if (scroll) performScrollTo() }.performClick()
    }

    /** Registers a fresh account through the registration screen; the app keeps it logged in. */
    private fun registerThroughTheScreen(): String {
        val email = "kunde${System.nanoTime()}@example.org"
        tap("Mein Konto")
        tap("Jetzt registrieren", scroll = true)
        compose.waitForText("Registrierung")
        field("E-Mail").performTextInput(email)
        field("Passwort*").performTextInput(password)
        field("Passwort wiederholen*").performTextInput(password)
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))[1].performScrollTo().performClick()
        field("Vorname").performTextInput("Erika")
        field("Nachname").performTextInput("Probe")
        // the birthday field opens the date picker; its text input mode takes the date as typed
        compose.onAllNodes(hasText("Geburtsdatum")).onFirst().performScrollTo().performTouchInput { click() }
        compose.onAllNodesWithContentDescription("Switch to text input mode").onFirst().performClick()
        compose.onAllNodes(hasSetTextAction() and hasText("Date")).onFirst().performTextReplacement("01021985")
        tap("OK")
        compose.waitForText("1985-01-02")
        field("Straße").performScrollTo().performTextInput("Probeweg")
        field("Hausnummer").performScrollTo().performTextInput("7")
        field("PLZ").performScrollTo().performTextInput("10115")
        field("Ort").performScrollTo().performTextInput("Berlin")
        field("Telefon").performScrollTo().performTextInput("03011112222")
        compose.onAllNodes(isToggleable()).onLast().performScrollTo().performClick()
        tap("Registrieren", scroll = true)
        compose.waitUntil(20_000) { ApothekeMain.myDB.getLoginData()["email"] == email }
        return email
    }

    /** A fresh account at the shop, made through the app's APIshop. */
    private fun newShopAccount(): String {
        val email = "kunde${System.nanoTime()}@example.org"
        val address = hashMapOf<String, Any>("salutation" to "Frau", "firstName" to "Eva", "lastName" to "Test",
            "street" to "Weg", "number" to "1", "zipCode" to "10115", "city" to "Berlin", "countryCode" to "de")
        val data = hashMapOf<String, Any>("email" to email, "webPassword" to password,
            "dateOfBirth" to Date(0), "contactAddress" to address, "mcPlus" to false)
        ApothekeMain.getApiShop().getId()
        assertNotNull(ApothekeMain.getApiShop().lastErr, ApothekeMain.getApiShop().sendRegister(data))
        return email
    }

    private fun logIn(email: String, pw: String) {
        tap("Mein Konto")
        compose.waitForText("Passwort vergessen?")
        field("E-Mail").performTextInput(email)
        field("Passwort").performTextInput(pw)
        compose.clickable("Anmelden").performClick()
    }

    @Test
    fun registrationThroughTheScreenLogsTheNewCustomerIn() {
        ActivityScenario.launch(MainActivity::class.java).use {
            registerThroughTheScreen()
            compose.tapUntilShown("Mein Konto", "Meine Daten")
        }
    }

    @Test
    fun logInShowsTheAccountOverviewAndStoresTheCustomer() {
        ActivityScenario.launch(MainActivity::class.java).use {
            val email = newShopAccount()
            logIn(email, password)
            // after the login the app goes back to the start screen
            compose.waitForText("Top-Produkte")
            compose.tapUntilShown("Mein Konto", "Meine Daten")
            assertEquals(email, ApothekeMain.myDB.getLoginData()["email"])
            assertEquals("Test", ApothekeMain.myDB.getPrivateData()["lastName"])
        }
    }

    @Test
    fun wrongPasswordShowsTheShopsMessage() {
        ActivityScenario.launch(MainActivity::class.java).use {
            logIn("demo@example.org", "Falsch12345")
            compose.waitForText("Bitte prüfen Sie E-Mail-Adresse und Passwort", substring = true)
        }
    }

    @Test
    fun passwordResetReplacesTheOldPassword() {
        ActivityScenario.launch(MainActivity::class.java).use {
            val email = newShopAccount()
            tap("Mein Konto")
            tap("Passwort vergessen?")
            field("E-Mail").performTextInput(email)
            tap("Passwort zurücksetzen")
            compose.waitForText("Jetzt registrieren")
            assertTrue(StubLog.lines().any { it.startsWith("shop resetcustpassword") && email in it })
            logIn(email, password)
            compose.waitForText("Bitte prüfen Sie E-Mail-Adresse und Passwort", substring = true)
        }
    }

    @Test
    fun passwordResetForAnUnknownAddressShowsTheShopsMessage() {
        ActivityScenario.launch(MainActivity::class.java).use {
            tap("Mein Konto")
            tap("Passwort vergessen?")
            field("E-Mail").performTextInput("niemand@example.org")
            tap("Passwort zurücksetzen")
            compose.waitForText("ist kein Kundenkonto bekannt", substring = true)
        }
    }

    @Test
    fun myDataSendsThePhoneWithoutSeparatorsAndStoresTheCompany() {
        ActivityScenario.launch(MainActivity::class.java).use {
            registerThroughTheScreen()
            compose.tapUntilShown("Mein Konto", "Meine Daten")
            compose.tapUntilShown("Meine Daten", "03011112222")
            // the company field is the form's only empty one
            compose.onAllNodes(hasSetTextAction() and hasText("")).onFirst().performScrollTo().performTextInput("Probe GmbH")
            compose.onAllNodes(hasSetTextAction() and hasText("03011112222")).onFirst().performTextReplacement("030-9999/88.88")
            val before = StubLog.lines().size
            tap("Speichern", scroll = true)
            compose.waitUntil(20_000) { StubLog.lines().drop(before).any { it.startsWith("shop changecustdata") && "<Phone1>03099998888<" in it } }
            compose.waitUntil(20_000) { ApothekeMain.myDB.getPrivateData()["company"] == "Probe GmbH" }
        }
    }

    @Test
    fun logoutShowsTheLoginAgainAndEmptiesTheLoginData() {
        ActivityScenario.launch(MainActivity::class.java).use {
            registerThroughTheScreen()
            compose.tapUntilShown("Mein Konto", "Meine Daten")
            // the logout row is the last item of the overview's lazy list
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Abmelden"))
            tap("Abmelden")
            // the logout goes back to the start screen
            compose.waitForText("Top-Produkte")
            compose.tapUntilShown("Mein Konto", "Passwort vergessen?")
            assertTrue(ApothekeMain.myDB.getLoginData().isEmpty())
        }
    }
}
