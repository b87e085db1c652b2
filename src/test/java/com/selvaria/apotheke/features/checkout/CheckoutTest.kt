package com.selvaria.apotheke.features.checkout

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.Threads.loginThread
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.waitForText
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Checkout (order/confirm): totals checked by the shop, the order placed, PayPal's result handed on. */
@RunWith(AndroidJUnit4::class)
class CheckoutTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Registers a fresh stub account, logs in with the legacy login thread, puts two products in the cart. */
    private fun loggedInWithTwoProducts(): String {
        val email = "checkout${System.nanoTime()}@example.org"
        val api = ApothekeMain.getApiShop()
        val address = hashMapOf<String, Any>("firstName" to "Erika", "lastName" to "Muster", "street" to "Hauptstr.",
            "number" to "1", "zipCode" to "10115", "city" to "Berlin", "countryCode" to "DE")
        val worker = Thread {
            api.getId()
            api.sendRegister(hashMapOf("email" to email, "webPassword" to "Geheim123", "dateOfBirth" to Date(0),
                "contactAddress" to address))
            loginThread(Handler(Looper.getMainLooper()), ApplicationProvider.getApplicationContext(), api, email, "Geheim123").run()
        }
        worker.start(); worker.join()
        for ((pzn, price) in listOf("99000100" to "3,49", "99000241" to "2,29")) {
            ApothekeMain.myDB.addToShoppingCart(hashMapOf("pzn" to pzn, "name" to "Artikel $pzn", "price" to price,
                "count" to "1", "deliveryTime" to "1", "taxCode" to "1", "itemPurchCost" to "0,00"))
        }
        return ApothekeMain.myDB.getPrivateData()!!["customerId"] as String
    }

    private fun ComposeTestRule.waitForEnabled(text: String) =
        waitUntil(20_000) { onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }

    /** From the cart tab to the checkout screen, once the shop's check has ended. */
    private fun openCheckout() {
        compose.waitForText("Top-Produkte")
        compose.clickable("Warenkorb").performClick()
        compose.waitForEnabled("Zur Kasse")
        compose.clickable("Zur Kasse").performClick()
        compose.waitForEnabled("Jetzt kaufen")
    }

    private fun scrollTo(text: String) =
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))

    private fun applyCoupon(code: String) {
        scrollTo("Gutscheincode")
        compose.onNode(hasSetTextAction() and hasText("Gutscheincode")).performTextInput(code)
        compose.clickable("Einlösen").performClick()
    }

    private fun choosePayment(name: String) {
        scrollTo("Bitte wählen")
        compose.clickable("Bitte wählen").performClick()
        compose.waitForText(name)
        compose.clickable(name).performClick()
        compose.waitForEnabled("Jetzt kaufen")
    }

    @Test
    fun ordersByInvoiceWithTheTotalsTheShopComputed() {
        val customerId = loggedInWithTwoProducts()
        ActivityScenario.launch(MainActivity::class.java).use {
            openCheckout()
            // 10 % off 5,78 € is the shop's to compute; with 3,95 € shipping 9,15 € are due.
            applyCoupon("WILLKOMMEN10")
            compose.waitForEnabled("Jetzt kaufen")
            scrollTo("Gesamtsumme")
            compose.waitForText("-0,58 €")
            compose.waitForText("9,15 €")
            choosePayment("Rechnung")
            compose.clickable("Jetzt kaufen").performClick()
            compose.waitForText("Danke für Ihre Bestellung!")
        }
        assertEquals(0, ApothekeMain.myDB.getCountOfShoppingCart())
        var orders: List<HashMap<String, Any>>? = null
        Thread { orders = ApothekeMain.getApiShop().getOrders(customerId) }.apply { start(); join() }
        assertEquals(listOf("9.15" to "0"), orders!!.map { it["totalAmount"].toString() to it["paymentKind"].toString() })
    }
}
