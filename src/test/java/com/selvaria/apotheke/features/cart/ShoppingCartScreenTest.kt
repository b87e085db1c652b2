package com.selvaria.apotheke.features.cart

import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.common.models.RegisterData
import com.selvaria.apotheke.common.networks.ApiExchangeRepository_Factory
import com.selvaria.apotheke.common.networks.apishop.auth.AuthRepository_Factory
import com.selvaria.apotheke.common.networks.apishop.auth.LocalUserDataSource_Factory
import com.selvaria.apotheke.common.ui.AppGlobalEvents_Factory
import com.selvaria.apotheke.di.ApiExchangeModule_ProvideApiExchangeFactory
import com.selvaria.apotheke.di.ApiShopModule_ProvideApiShopFactory
import com.selvaria.apotheke.di.AppModule_ProvideSessionManagerFactory
import com.selvaria.apotheke.features.productdetails.ProductRepositoryLegacy
import com.selvaria.apotheke.tapUntilShown
import com.selvaria.apotheke.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The cart tab over SQLite `shoppingcart`, filled with the stub's products as the product screen fills it. */
// A tall screen shows the whole cart list (price block, payment icons) without scrolling.
@Config(qualifiers = "h1600dp")
@RunWith(AndroidJUnit4::class)
class ShoppingCartScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val session = AppModule_ProvideSessionManagerFactory.provideSessionManager(context)

    /** Puts [count] of the stub's product [pzn] into the cart, as "In den Warenkorb" does. */
    private fun addToCart(pzn: String, count: Int) = runBlocking {
        val products = ApiExchangeRepository_Factory.newInstance(
            ApiExchangeModule_ProvideApiExchangeFactory.provideApiExchange(), session, AppGlobalEvents_Factory.newInstance()
        )
        ProductRepositoryLegacy.add(products.getProductDetail(pzn).getOrThrow().selected, count, null).getOrThrow()
    }

    /** The count the cart tab's badge shows (its icon's semantics are cleared beside the label). */
    private fun waitForBadge(count: Int) = compose.waitUntil(20_000) { CartCounter.count.value == count }

    /** The first node [matcher] finds, once the cart's lines (rebuilt after the shop's check) show it. */
    private fun firstShown(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        compose.waitUntil(20_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(matcher).onFirst()
    }

    /** Registers (and so logs in) a fresh account, as the registration screen does. */
    private fun register() = runBlocking {
        AuthRepository_Factory.newInstance(
            ApiShopModule_ProvideApiShopFactory.provideApiShop(), LocalUserDataSource_Factory.newInstance(session)
        ).register(RegisterData(email = "cart${System.nanoTime()}@example.org", webPassword = "Geheim123",
            firstName = "Erika", lastName = "Muster", street = "Hauptstr.", streetNumber = "1",
            zipCode = "12345", city = "Berlin")).getOrThrow()
    }

    @Test
    fun quantityAndRemovalUpdateTotalsAndBadgeAndCheckoutAsksForLogin() {
        addToCart("99000100", 1) // Ibuprofen, 3,49 €
        addToCart("99000241", 1) // Paracetamol, 2,29 €
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.tapUntilShown("Warenkorb", "2 Artikel, 5,78 €")
            waitForBadge(2)
            // The first line's quantity dropdown: 1 -> 3.
            firstShown(hasText("1") and hasClickAction() and hasAnyAncestor(hasText("Ibuprofen", substring = true))).performClick()
            compose.clickable("3").performClick()
            compose.waitForText("10,47 €")
            compose.waitForText("4 Artikel, 12,76 €")
            waitForBadge(4)
            compose.onAllNodes(hasContentDescription("Entfernen") and hasAnyAncestor(hasText("Paracetamol", substring = true)))
                .onFirst().performScrollTo().performClick()
            compose.waitForText("3 Artikel, 10,47 €")
            waitForBadge(3)
            compose.clickable("Zur Kasse").performClick()
            compose.waitForText("Anmelden")
        }
    }

    @Test
    fun loggedInTheCartShowsDeliveryAndPaymentAndCheckoutOpensTheOrder() {
        register()
        addToCart("99000100", 1)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.tapUntilShown("Warenkorb", "Versandkosten")
            compose.waitForText("3,95 €")
            compose.waitForText("7,44 €")
            assertEquals(listOf("Rechnung" to "0", "Vorkasse" to "3", "PayPal" to "4", "SEPA" to "6"),
                session.paymentMethods.map { it.name to it.keyword })
            firstShown(hasText("1") and hasClickAction()).performClick()
            compose.clickable("9").performClick()
            compose.waitForText("31,41 €") // 9 x 3,49 €: shipping is free
            compose.waitForText("0,00 €")
            compose.clickable("Zur Kasse").performClick()
            compose.waitForText("Kasse")
            compose.waitForText("Rechnungsadresse")
        }
    }

    @Test
    fun anEPrescriptionLineShipsFreeAndAllowsOnlyInvoice() {
        register()
        addToCart("99000100", 1)
        // A line as the e-Rezept redeem screen writes it.
        ApothekeMain.myDB.addToShoppingCart(hashMapOf<String, Any>("pzn" to "1", "name" to "E-Rezept-Artikel",
            "name3" to "1", "accessCode" to "ac0001", "taskID" to "160.000.000.000.001.01", "count" to "1", "deliveryTime" to "0"))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.tapUntilShown("Warenkorb", "E-Rezepte werden nach Eingang und Prüfung versandt.")
            compose.waitForText("0,00 €") // no shipping with an e-prescription
            compose.onNode(hasContentDescription("Rechnung")).assertExists()
            compose.onNode(hasContentDescription("PayPal")).assertDoesNotExist()
        }
    }

    @Test
    fun onlyLinesWithoutDeliveryTimeShowAsInStock() {
        addToCart("99000100", 1) // Ibuprofen, deliveryTime 0
        addToCart("09900136", 1) // thermometer, deliveryTime 3
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.tapUntilShown("Warenkorb", "2 Artikel, 10,48 €")
            firstShown(hasText("Ibuprofen", substring = true) and hasText("sofort lieferbar"))
            firstShown(hasText("Fieberthermometer", substring = true) and hasText("zurzeit nicht lieferbar"))
        }
    }

    @Test
    fun resumingPurgesLinesFromEarlierDays() {
        addToCart("99000100", 1)
        addToCart("99000241", 2)
        ApothekeMain.myDB.exec("UPDATE shoppingcart SET ts = ts - 86400 WHERE pzn = 99000241")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.tapUntilShown("Warenkorb", "1 Artikel, 3,49 €")
            waitForBadge(1)
            compose.onNode(hasText("Paracetamol", substring = true)).assertDoesNotExist()
        }
    }
}
