package com.selvaria.apotheke.features.home

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The hotline banner on the home screen opens the dialer with the hotline's number. */
@RunWith(AndroidJUnit4::class)
class HotlineBannerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun tappingTheHotlineNumberDialsIt() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Top-Produkte")
            compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText("0800 1234567"))
            compose.clickable("0800 1234567").performClick()
            val dial = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            // R.string.telnumber "0800 1234567", dialled without the space
            assertEquals(Uri.parse("tel:08001234567"), dial.data)
        }
    }
}
