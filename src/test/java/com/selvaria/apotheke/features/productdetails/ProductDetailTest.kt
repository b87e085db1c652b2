package com.selvaria.apotheke.features.productdetails

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Product detail (Ibuprofen 99000100, package sizes 10 St / 20 St), its leaflet, info page and cart. */
// A tall screen keeps the whole detail page (and its add button) in view.
@Config(qualifiers = "w360dp-h1280dp")
@RunWith(AndroidJUnit4::class)
class ProductDetailTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** From the home tab's top products to the detail of Ibuprofen 10 St (3.49 €). */
    private fun openIbuprofen(scenario: ActivityScenario<MainActivity>): ActivityScenario<MainActivity> {
        compose.waitForText("Ibuprofen Nordwind", substring = true)
        compose.clickable("Ibuprofen Nordwind", substring = true).performClick()
        compose.waitForText("In den Warenkorb legen")
        return scenario
    }

    private fun chooseQuantity(from: Int, q: Int) {
        compose.clickable("$from").performClick()
        compose.waitForText("Menge wählen")
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToNode(hasText("$q"))
        compose.clickable("$q").performClick()
        compose.waitForText("$q")
    }

    private fun addToCart() {
        compose.clickable("In den Warenkorb legen").performClick()
    }

    private fun closeConfirmation() {
        compose.waitForText("Zum Warenkorb hinzugefügt")
        compose.onAllNodes(hasContentDescription("Schließen")).onFirst().performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Zum Warenkorb hinzugefügt")).fetchSemanticsNodes().isEmpty() }
    }

    private fun cartCount() = ApothekeMain.myDB.getCountOfThisArticle("99000100")

    @Test
    fun switchingThePackageSizeShowsTheOtherPrice() {
        openIbuprofen(ActivityScenario.launch(MainActivity::class.java)).use {
            compose.waitForText("3.49 €")
            compose.clickable("10 St").performClick()
            compose.waitForText("Packungsgröße")
            // The sheet's row for 20 St (the cross-selling row shows "20 St" too).
            compose.onAllNodes(hasText("20 St") and hasText("5.99 €") and hasClickAction()).onFirst().performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Packungsgröße")).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("5.99 €")
            assertTrue(compose.onAllNodes(hasText("3.49 €")).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun theLeafletOpensAsPdf() {
        openIbuprofen(ActivityScenario.launch(MainActivity::class.java)).use {
            compose.clickable("Beipackzettel").performClick()
            compose.clickable("Download & Öffnen").performClick()
            compose.waitUntil(20_000) { StubLog.lines().any { "leaflet_ibuprofen_400.pdf" in it } }
            // The leaflet screen has loaded once its spinner is gone.
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasContentDescription("Close")).fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
            }
            // The leaflet was downloaded into the cache. (Its pages are drawn by PdfRenderer, whose
            // native pdfium library Robolectric lacks: the drawing itself is not checked here.)
            val pdf = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "tmp.pdf")
            assertEquals("%PDF", pdf.readBytes().copyOf(4).toString(Charsets.US_ASCII))
        }
    }

    @Test
    fun theInfoPageShowsTheLongDescription() {
        openIbuprofen(ActivityScenario.launch(MainActivity::class.java)).use { scenario ->
            compose.clickable("Detail- & Pflichtinformationen").performClick()
            compose.waitUntil(20_000) { webView(scenario) != null }
            val html = shadowOf(webView(scenario)!!).lastLoadDataWithBaseURL.data
            assertTrue(html, "Wirkstoff: Ibuprofen 400 mg" in html)
            assertTrue(html, "Filmüberzug: 2 % der Tablettenmasse" in html)
        }
    }

    @Test
    fun addingTwoPutsThemInTheCartAndTheBadge() {
        openIbuprofen(ActivityScenario.launch(MainActivity::class.java)).use {
            chooseQuantity(1, 2)
            addToCart()
            compose.waitForText("Zum Warenkorb hinzugefügt")
            compose.waitForText("2 Artikel")
            assertEquals(2, cartCount())
            compose.waitUntil(5_000) { CartCounter.count.value == 2 }
        }
    }

    @Test
    fun theCartTakesAtMostTwentyOfAnArticle() {
        openIbuprofen(ActivityScenario.launch(MainActivity::class.java)).use {
            chooseQuantity(1, 15)
            addToCart()
            closeConfirmation()
            // 15 in the cart, 10 more asked: only the 5 up to 20 are added.
            chooseQuantity(15, 10)
            addToCart()
            closeConfirmation()
            assertEquals(20, cartCount())
            // At 20 the add is refused: no confirmation, the cart stays at 20.
            addToCart()
            assertThrows(ComposeTimeoutException::class.java) { compose.waitForText("Zum Warenkorb hinzugefügt", timeoutMillis = 3_000) }
            assertEquals(20, cartCount())
        }
    }

    private fun webView(scenario: ActivityScenario<MainActivity>): WebView? {
        var found: WebView? = null
        fun walk(v: View) { if (v is WebView) found = v else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        scenario.onActivity { a: Activity -> walk(a.window.decorView) }
        return found
    }
}
