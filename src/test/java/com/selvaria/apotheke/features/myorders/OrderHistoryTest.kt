package com.selvaria.apotheke.features.myorders

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.logInAsFreshStubAccount
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.waitForText
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** "Meine Bestellungen" of a fresh stub account that placed two orders through the app's APIshop. */
@RunWith(AndroidJUnit4::class)
class OrderHistoryTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val password = "Geheim123"
    private val address = hashMapOf<String, Any>(
        "firstName" to "Erika", "lastName" to "Muster", "street" to "Hauptstr.", "number" to "1",
        "zipCode" to "12345", "city" to "Musterstadt", "countryCode" to "de"
    )

    private val orderIds = ArrayList<String>()

    @Before
    fun registerLogInAndPlaceTwoOrders() {
        val api = ApothekeMain.getApiShop()
        logInAsFreshStubAccount("orders-", password)
        for (positions in listOf(listOf("99000100" to "2"), listOf("99000175" to "1", "99000241" to "3"))) {
            orderIds += api.sendOrder(hashMapOf(
                "shopCustAccountNum" to AccountData.customerIdOrNull()!!, "paymentKeyword" to "0",
                "contactAddress" to address, "deliveryAddress" to address,
                "orderPositions" to ArrayList(positions.map { (pzn, qty) -> hashMapOf("pzn" to pzn, "quantity" to qty) }),
                "ConsentTermsAndConditions" to "true", "ConsentHealthData" to "true", "ConsentEmail" to "true"))!!["shopOrderId"] as String
        }
    }

    @Test
    fun listsBothOrdersAndReordersOneIntoTheCart() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Top-Produkte")
            compose.clickable("Mein Konto").performClick()
            compose.clickable("Meine Bestellungen").performClick()
            // Totals as the stub computes them: 2 x 3.49 + 3.95 shipping; 5.99 + 3 x 2.29 + 3.95.
            for (shown in orderIds + listOf("10.93 €", "16.81 €")) {
                compose.waitUntil(20_000) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
                compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(shown))
            }
            val reorder = hasText("Erneut bestellen") and hasClickAction() and hasAnySibling(hasText("16.81 €"))
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(reorder)
            compose.onNode(reorder).performScrollTo().performClick()
            compose.waitForText("Erfolg: 2, Fehlgeschlagen: 0", substring = true)
            assertTrue(ApothekeMain.myDB.existInShoppingCart("99000175") && ApothekeMain.myDB.existInShoppingCart("99000241"))
            // The cart badge's counter counts the 1 + 3 packs.
            compose.waitUntil(20_000) { CartCounter.count.value == 4 }
        }
    }
}
