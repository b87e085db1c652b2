package com.selvaria.apotheke.features.checkout

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalListener
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.logInAsFreshStubAccount
import com.selvaria.apotheke.waitForText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Checkout (order/confirm): totals checked by the shop, the order placed, PayPal's result handed on. */
@RunWith(AndroidJUnit4::class)
class CheckoutTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Registers a fresh stub account, logs in with the legacy login thread, puts two products in the cart. */
    private fun loggedInWithTwoProducts(): String {
        logInAsFreshStubAccount("checkout")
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

    /** The stub's getorders for [customerId]: total and payment kind of each order. */
    private fun ordersOf(customerId: String): List<Pair<String, String>> {
        var orders: List<HashMap<String, Any>>? = null
        Thread { orders = ApothekeMain.getApiShop().getOrders(customerId) }.apply { start(); join() }
        return orders!!.map { it["totalAmount"].toString() to it["paymentKind"].toString() }
    }

    /** Private state of the app and the SDK, read as PayPal's side of the hand-off would see it. */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** What PayPal hands back once the buyer approves: a nonce, built by the SDK's own JSON parser. */
    private fun payPalResult(nonce: String): PayPalAccountNonce =
        PayPalAccountNonce::class.java.getDeclaredMethod("fromJSON", JSONObject::class.java).apply { isAccessible = true }
            .invoke(null, JSONObject("""{"paypalAccounts":[{"nonce":"$nonce","details":{"payerInfo":{}}}]}""")) as PayPalAccountNonce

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
        assertEquals(listOf("9.15" to "0"), ordersOf(customerId))
    }

    @Test
    fun paysByPayPalWithTheNonceItsListenerGets() {
        // Android creates the manifest's providers (androidx.startup: WorkManager, which Braintree needs) as the
        // process starts; Robolectric only on demand.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val customerId = loggedInWithTwoProducts()
        val nonce = "nonce-${System.nanoTime()}"
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openCheckout()
            choosePayment("PayPal")
            compose.clickable("Jetzt kaufen").performClick()
            // The app builds its Braintree client from the shop's client token, then sets its listener.
            var listener: PayPalListener? = null
            compose.waitUntil(20_000) {
                scenario.onActivity { listener = it.payPalVm.field("payPalClient")?.field("listener") as PayPalListener? }
                listener != null
            }
            listener!!.onPayPalSuccess(payPalResult(nonce))
            compose.waitForText("Danke für Ihre Bestellung!")
        }
        // 5,78 € and 3,95 € shipping: the nonce is posted with 9.73, and the order placed with its transaction.
        val log = StubLog.lines()
        assertTrue(log.any { "type=\"postBTPayment\"" in it && "nonce=\"$nonce\"" in it && "amount=\"9.73\"" in it })
        assertTrue(log.last { "placeorder" in it }.contains(Regex("<PaypalTransactionId>BT\\w+</PaypalTransactionId>")))
        assertEquals(listOf("9.73" to "5"), ordersOf(customerId))
    }

    @Test
    fun anUnknownCouponShowsTheShopsMessage() {
        loggedInWithTwoProducts()
        ActivityScenario.launch(MainActivity::class.java).use {
            openCheckout()
            applyCoupon("GIBTESNICHT")
            // The Toast is no node: the main looper is run here, as reading nodes would do.
            compose.waitUntil(20_000) {
                ShadowLooper.idleMainLooper()
                ShadowToast.getTextOfLatestToast()?.endsWith("Der Gutschein „GIBTESNICHT“ ist ungültig.") == true
            }
        }
    }
}
