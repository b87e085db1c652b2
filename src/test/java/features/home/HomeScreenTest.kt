package features.home

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The home tab's teasers, filled from the exchange server of stubs/. */
@RunWith(AndroidJUnit4::class)
class HomeScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun teasersComeFromTheExchangeServerAndATapOpensTheProductAndIsRemembered() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Top-Produkte")
            // Index 3 is the top articles' row; the stub's first top article is only fourth in
            // the top list, out of view.
            compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(3)
            compose.waitForText("Meerwasser Nasenspray", substring = true)
            // Paracetamol is second in the top list and no top article.
            compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(2)
            compose.clickable("Paracetamol Lindenhof 500 mg Tabletten", substring = true).performClick()
            compose.waitForText("Abbildung ähnlich")
            compose.clickable("Start").performClick()
            compose.waitForText("Top-Produkte")
            // Index 4 is the recently viewed row; the lists above it leave the screen.
            compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(4)
            compose.waitForText("Zuletzt von Ihnen gesucht")
            compose.waitForText("Paracetamol Lindenhof 500 mg Tabletten", substring = true)
        }
    }

    @Test
    fun eRezeptBannerOpensTheERezeptTab() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Top-Produkte")
            compose.onNodeWithContentDescription("Zum Einlösen des eRezepts tippen").performClick()
            // Logged out, the e-Rezept tab sends the user to the account tab's login.
            compose.waitForText("Anmelden")
        }
    }
}
