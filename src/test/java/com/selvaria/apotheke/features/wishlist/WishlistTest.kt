package com.selvaria.apotheke.features.wishlist

import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.DataModel.SQLDatabase
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.common.models.RegisterData
import com.selvaria.apotheke.common.networks.apishop.auth.AuthRepository_Factory
import com.selvaria.apotheke.common.networks.apishop.auth.LocalUserDataSource_Factory
import com.selvaria.apotheke.di.ApiShopModule_ProvideApiShopFactory
import com.selvaria.apotheke.di.AppModule_ProvideSessionManagerFactory
import com.selvaria.apotheke.tapUntilShown
import com.selvaria.apotheke.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The wishlist (Merkzettel): the product heart, the shop's notes, removal, cart and the interaction check. */
// A tall screen shows the whole category list and the wishlist's rows without scrolling.
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(AndroidJUnit4::class)
class WishlistTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    // Its own SQLDatabase: the app's instance opens and closes one shared handle per call, which
    // reads from the test thread would close under the app's background threads.
    private val db = SQLDatabase(ApplicationProvider.getApplicationContext())

    private fun notepad() = db.getAllFromNotepad().orEmpty().map { it.PZN() }.toSet()

    /** The PZNs the stub holds in the account's notes (getcustnotes). */
    private fun shopNotes(): Set<String> = ApothekeMain.getApiShop().run {
        getReadLock()
        try {
            if (!isConnected()) getId()
            getCustNotes(db.getPrivateData()["customerId"] as String).orEmpty().map { it.PZN() }.toSet()
        } finally {
            releaseReadLock()
        }
    }

    /** Opens [product] from the category "Schmerz & Fieber" and taps the heart once its detail has loaded. */
    private fun tapHeart(product: String) {
        compose.waitForText("Schmerz & Fieber")
        compose.clickable("Schmerz & Fieber").performClick()
        compose.waitForText(product, substring = true)
        compose.clickable(product, substring = true).performClick()
        compose.waitForText("In den Warenkorb legen")
        compose.onAllNodes(hasContentDescription("Merkzettel")).onFirst().performClick()
    }

    @Test
    fun heartsSyncToTheShopAndTheListChecksRemovesMovesToTheCartAndOpensAProduct() {
        // Registering logs the app in, as the registration screen does.
        val session = AppModule_ProvideSessionManagerFactory.provideSessionManager(ApplicationProvider.getApplicationContext<Context>())
        runBlocking {
            AuthRepository_Factory.newInstance(ApiShopModule_ProvideApiShopFactory.provideApiShop(),
                LocalUserDataSource_Factory.newInstance(session)).register(RegisterData(email = "wish${System.nanoTime()}@example.org",
                webPassword = "Geheim123", firstName = "Erika", lastName = "Muster", street = "Weg", streetNumber = "2",
                zipCode = "10115", city = "Berlin")).getOrThrow()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Top-Produkte")
            compose.tapUntilShown("Kategorien", "Schmerz & Fieber")
            tapHeart("Ibuprofen Nordwind")
            compose.waitUntil(20_000) { notepad() == setOf("99000100") }
            compose.onAllNodes(hasContentDescription("Zurück")).onFirst().performClick()
            tapHeart("ASS Nordwind")
            compose.waitUntil(20_000) { notepad().size == 2 }
            compose.tapUntilShown("Mein Konto", "Merkzettel")
            compose.clickable("Merkzettel").performClick()
            // Loading the list puts the hearted products into the shop's notes.
            compose.waitForText("ASS Nordwind", substring = true)
            compose.waitUntil(20_000) { shopNotes() == setOf("99000100", "99000318") }

            // The stub holds a red interaction between Ibuprofen and ASS.
            compose.clickable("Wechselwirkungen prüfen").performClick()
            compose.waitForText("gerinnungshemmende Wirkung", substring = true)
            compose.clickable("OK").performClick()

            compose.onAllNodes(hasContentDescription("Entfernen")).onFirst().performClick()
            compose.waitUntil(20_000) { shopNotes() == setOf("99000318") && notepad() == setOf("99000318") }
            compose.clickable("Alle in den Warenkorb").performClick()
            compose.waitUntil(20_000) { db.existInShoppingCart("99000318") }
            // A row opens its product's detail (whose price has a dot).
            compose.clickable("ASS Nordwind", substring = true).performClick()
            compose.waitForText("2.79 €")
        }
    }

    @Test
    fun aSecondTapOnTheHeartRemovesTheProduct() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Top-Produkte")
            compose.tapUntilShown("Kategorien", "Schmerz & Fieber")
            tapHeart("Ibuprofen Nordwind")
            compose.waitUntil(20_000) { notepad() == setOf("99000100") }
            compose.onAllNodes(hasContentDescription("Merkzettel")).onFirst().performClick()
            compose.waitUntil(20_000) { notepad().isEmpty() }
        }
    }
}
