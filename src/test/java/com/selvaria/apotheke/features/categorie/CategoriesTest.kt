package com.selvaria.apotheke.features.categorie

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.tapUntilShown
import com.selvaria.apotheke.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The categories tab: the stub's category tree down to a category's products and a product's detail. */
@RunWith(AndroidJUnit4::class)
class CategoriesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openCategories() {
        compose.waitForText("Top-Produkte")
        compose.tapUntilShown("Kategorien", "Schmerz & Fieber")
    }

    private fun categoryRequests() = StubLog.lines().count { "type=\"getCategories\"" in it }

    @Test
    fun subcategoryOpensItsProductsAndAProductItsDetail() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openCategories()
            // "Erkältung" has subcategories: the tap drills down instead of listing products.
            compose.clickable("Erkältung").performClick()
            compose.waitForText("Husten & Hals")
            compose.clickable("Husten & Hals").performClick()
            // A product row shows the name with the package size ("Salbei Halstabletten 24 St").
            compose.waitForText("Salbei Halstabletten", substring = true)
            compose.clickable("Efeu Hustensaft Alpenkraut", substring = true).performClick()
            // The loaded detail's image header.
            compose.waitForText("Abbildung ähnlich")
        }
    }

    @Test
    fun secondOpenWithinFourDaysUsesTheCachedCategories() {
        val before = categoryRequests()
        ActivityScenario.launch(MainActivity::class.java).use { openCategories() }
        assertEquals(before + 1, categoryRequests())
        ActivityScenario.launch(MainActivity::class.java).use { openCategories() }
        assertEquals(before + 1, categoryRequests())
    }
}
