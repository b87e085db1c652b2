package com.selvaria.apotheke.common.networks

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.APIexchange
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard_Factory
import com.selvaria.apotheke.common.ui.AppGlobalEvents_Factory
import com.selvaria.apotheke.di.ApiExchangeModule_ProvideApiExchangeFactory
import com.selvaria.apotheke.di.AppModule_ProvideSessionManagerFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The repository as Hilt's generated factories build it, against the stub servers of stubs/. */
@RunWith(AndroidJUnit4::class)
class ApiExchangeRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val session = AppModule_ProvideSessionManagerFactory.provideSessionManager(context)
    private val repository = ApiExchangeRepository_Factory.newInstance(
        ApiExchangeModule_ProvideApiExchangeFactory.provideApiExchange(), session, AppGlobalEvents_Factory.newInstance()
    )

    @Test
    fun connectingStoresTheImageBaseUrlInTheSession() = runBlocking {
        assertEquals("", session.imageUrl)
        assertTrue(repository.getTopArticles(15).isSuccess)
        assertTrue(session.imageUrl, session.imageUrl.startsWith("https://localhost:"))
    }

    @Test
    fun anOutdatedAppFailsEveryConnectNotOnlyTheFirst() = runBlocking {
        val outdated = object : APIexchange() {
            override fun isAppUpdateNecessary() = true
        }
        val guard = ApiExchangeConnectionGuard_Factory.newInstance(outdated, session)
        assertEquals("App version outdated", guard.ensureConnected().exceptionOrNull()?.message)
        assertEquals("App version outdated", guard.ensureConnected().exceptionOrNull()?.message)
    }

    @Test
    fun typedPznsAreCheckedAndPaddedWithZeros() = runBlocking {
        val tooLong = repository.getProductDetail("123456789")
        assertEquals("Die PZN ist zu lang. Bitte überprüfen Sie die PZN!", tooLong.exceptionOrNull()?.message)
        // 9900136 is the stub's PZN 09900136 typed without its leading zero: it is looked up as
        // that PZN, not as a barcode.
        assertEquals("09900136", repository.getProductDetail("9900136").getOrThrow().selected.pzn)
        assertTrue(StubLog.lines().any { it.startsWith("exchange getPZNData") && "<pzn>09900136</pzn>" in it })
    }
}
