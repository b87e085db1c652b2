package com.selvaria.apotheke

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The launcher: five tabs over the whole navigation graph, with the stub servers of stubs/. */
@RunWith(AndroidJUnit4::class)
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun eachTabOpensItsStartScreen() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Top-Produkte")
            compose.clickable("Kategorien").performClick()
            compose.waitForText("Schmerz & Fieber")
            compose.clickable("Warenkorb").performClick()
            compose.waitForText("Ihr Warenkorb ist leer.")
            // Logged out, the e-Rezept tab sends the user to the account tab's login.
            compose.clickable("E-Rezept").performClick()
            compose.waitForText("Anmelden")
            compose.clickable("Start").performClick()
            compose.waitForText("Top-Produkte")
            compose.clickable("Mein Konto").performClick()
            compose.waitForText("Anmelden")
        }
    }

    @Test
    fun deepLinkToTheCartTabOpensTheCart() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("app://tabs/cart"))
        // The manifest routes the link to the launcher activity.
        val target = context.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        ActivityScenario.launch<MainActivity>(link.setClassName(context, target)).use {
            compose.waitForText("Ihr Warenkorb ist leer.")
        }
    }
}
