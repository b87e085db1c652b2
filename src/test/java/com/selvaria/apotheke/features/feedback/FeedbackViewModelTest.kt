package com.selvaria.apotheke.features.feedback

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.StubLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class FeedbackViewModelTest {
    private val model = FeedbackViewModel(ApplicationProvider.getApplicationContext<Application>())

    @Test
    fun feedbackReachesTheServerAndAnEmptyMessageCannotBeSent() {
        model.onEmailChange("kunde@example.org")
        assertFalse(model.state.value.canSend)
        model.onMessageChange("Schnelle Lieferung, danke!")
        assertTrue(model.state.value.canSend)

        var sent: Boolean? = null
        model.send { sent = it }
        val end = System.currentTimeMillis() + 20_000
        while (sent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(true, sent)
        assertTrue(StubLog.lines().any { it.startsWith("feedback") && "Schnelle Lieferung" in it })
    }
}
