package com.selvaria.apotheke.features.legal

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard_Factory
import com.selvaria.apotheke.di.ApiExchangeModule_ProvideApiExchangeFactory
import com.selvaria.apotheke.di.AppModule_ProvideSessionManagerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The terms as the legal route loads them (view model and repository built as Hilt builds them). */
@RunWith(AndroidJUnit4::class)
class LegalDocViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun openTerms(): LegalDocViewModel {
        val api = ApiExchangeModule_ProvideApiExchangeFactory.provideApiExchange()
        val guard = ApiExchangeConnectionGuard_Factory.newInstance(api, AppModule_ProvideSessionManagerFactory.provideSessionManager(context))
        val repo = LegalDocsRepository_Factory.newInstance(api, guard, LegalDocsModule_ProvideSystemHtmlProviderFactory.provideSystemHtmlProvider(context))
        return LegalDocViewModel_Factory.newInstance(repo, SavedStateHandle(mapOf("doc" to "terms")))
    }

    private fun LegalDocViewModel.awaitLoaded(): LegalDocViewModel.UiState.Content {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            (state.value as? LegalDocViewModel.UiState.Content)?.takeIf { !it.isRefreshing }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("terms not loaded: ${state.value}")
    }

    @Test
    fun termsOpenedAgainComeFromTheSqliteCache() {
        val first = openTerms().awaitLoaded()
        assertTrue(first.html.isNotBlank())

        // The second time the server is only asked with the cached md5 (and sends no text, as it is
        // unchanged): the terms shown come from SQLite.
        assertEquals(first.html, openTerms().awaitLoaded().html)
        val requests = StubLog.lines().filter { it.startsWith("exchange getTerms") }
        assertTrue(requests.first().contains("md5Hash=\"\""))
        assertTrue(requests.last(), !requests.last().contains("md5Hash=\"\""))
    }
}
