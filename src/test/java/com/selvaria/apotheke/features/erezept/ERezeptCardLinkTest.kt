package com.selvaria.apotheke.features.erezept

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.R
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.logInAsFreshStubAccount
import com.selvaria.apotheke.waitForText
import health.medunited.nfcapp_android.artemis.ArtemisSession
import health.medunited.nfcapp_android.service.ConnectionService
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.shadows.ShadowNfcAdapter

/**
 * Redeeming e-prescriptions with the health card over CardLink, against stubs/CardLinkServer.java
 * (its card sessions, SMS codes and card commands; the prescriptions of stubs/prescriptions.xml).
 * The card is a stand-in on Robolectric's IsoDep that answers the commands the server sends.
 */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [ERezeptCardLinkTest.HealthCard::class])
class ERezeptCardLinkTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val phone = "+49151" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')

    /** A health card with the insurant number of stubs/prescriptions.xml: SELECT of its HCA, READ BINARY of EF.PD. */
    @Implements(IsoDep::class)
    class HealthCard : ShadowIsoDep() {
        private var hcaSelected = false

        @Implementation
        override fun transceive(command: ByteArray): ByteArray = when (command.toHex()) {
            "00A4040C06D27600000102" -> { hcaSelected = true; "9000".hex() }
            "00B0810000" -> if (hcaSelected) "X110411675".toByteArray() + "9000".hex() else "6986".hex()
            else -> "6D00".hex()
        }
    }

    @Before
    fun logInWithNfc() {
        logInAsFreshStubAccount("erezept-")
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
        // A fresh process has no CardLink connection yet (the client is process-wide).
        ArtemisSession.currentClient = null
    }

    @Test
    fun readsTheCardAndPutsItsTwoPrescriptionsIntoTheCart() {
        val link = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            enterCanAndPhone(scenario)
            enterCode(scenario, smsCode())
            val cardReadScreen = startNext(scenario.activity(), CardReadActivity::class.java)
            val cardRead = cardReadScreen.get()
            idle() // reader mode goes on once the activity is resumed; then the card is held to the phone
            shadowOf(NfcAdapter.getDefaultAdapter(context)).dispatchTagDiscovered(isoDepTag())
            idle()
            cardRead.findViewById<View>(R.id.egkcardreadbtn1).performClick()
            val redeemScreen = startNext(cardRead, EGKErezeptRedeemActivity::class.java)
            val redeem = redeemScreen.get()
            redeem.findViewById<View>(R.id.egk_redeem_tocart).performClick()
            // Both screens finish or go into the background (as the system would run them).
            redeemScreen.pause().stop().destroy()
            cardReadScreen.pause().stop().destroy()
            assertTrue(shadowOf(context as Application).registeredReceivers.none {
                it.broadcastReceiver.javaClass.enclosingClass == CardReadActivity::class.java })
            shadowOf(redeem).nextStartedActivity
        }
        // The "to cart" link, as the system hands it to the app's launcher activity.
        val target = context.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        ActivityScenario.launch<MainActivity>(Intent(link).setClassName(context, target)).use {
            compose.waitForText("Ibuprofen Nordwind 400 mg")
            compose.waitForText("ASS Lindenhof 100 mg")
        }
        val rows = ApothekeMain.myDB.getAllFromShoppingCart().associate { it["taskID"] to it["accessCode"] }
        assertEquals(mapOf(
            "160.000.100.000.001.05" to "4a0e3d5c7b9f1e2d3c4b5a69788796a5b4c3d2e1f00112233445566778899aab",
            "160.000.100.000.002.02" to "9f8e7d6c5b4a39281706f5e4d3c2b1a0ffeeddccbbaa99887766554433221100"), rows)
    }

    @Test
    fun aWrongSmsCodeShowsTheServersError() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            enterCanAndPhone(scenario)
            enterCode(scenario, ((smsCode().toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
            until { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals("Der Bestätigungscode stimmt nicht überein.",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        }
    }

    @Test
    fun aBackNavigationPostedAfterTheAppWasLeftIsDropped() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openCanInput(scenario)
            // The user leaves the app (its state is saved) before the posted "back to CAN" runs.
            scenario.moveToState(Lifecycle.State.CREATED)
            scenario.onActivity { LegacyNav.backToOrShowCanInput(it) }
            idle()
            scenario.moveToState(Lifecycle.State.RESUMED)
            scenario.view<EditText>(R.id.digit1)
        }
    }

    /** From the e-Rezept tab through the two start screens to the CAN screen. */
    private fun openCanInput(scenario: ActivityScenario<MainActivity>) {
        compose.waitForText("Top-Produkte")
        compose.clickable("E-Rezept").performClick()
        compose.waitForIdle()
        scenario.view<View>(R.id.egkView1button1).performClick()
        scenario.view<View>(R.id.egkView2button1).performClick()
        scenario.view<EditText>(R.id.digit1)
    }

    /** From the e-Rezept tab through the CAN screen (the service connects) to the SMS code screen. */
    private fun enterCanAndPhone(scenario: ActivityScenario<MainActivity>) {
        openCanInput(scenario)
        // The system starts the service the CAN screen asked for.
        Robolectric.buildService(ConnectionService::class.java, shadowOf(context as android.app.Application).nextStartedService)
            .create().startCommand(0, 1)
        until { ArtemisSession.currentClient?.isConnected == true }
        "123456".forEachIndexed { i, d -> scenario.digit(i).setText(d.toString()) }
        scenario.view<View>(R.id.egkView2button1).performClick()
        scenario.view<EditText>(R.id.phone_numberinput).setText(phone)
        scenario.view<View>(R.id.codesenden).performClick()
        scenario.view<View>(R.id.egkcodesendbtn1)
    }

    private fun enterCode(scenario: ActivityScenario<MainActivity>, code: String) {
        code.forEachIndexed { i, d -> scenario.digit(i).setText(d.toString()) }
        scenario.view<View>(R.id.egkcodesendbtn1).performClick()
    }

    /** The code the CardLink stand-in "sent" to this test's phone number (it prints each SMS). */
    private fun smsCode(): String {
        val sms = Regex("SMS to \\Q$phone\\E .*: .*?(\\d{6})")
        var code: String? = null
        until {
            code = File("stubs/.run/cardlink.log").readLines().firstNotNullOfOrNull { sms.find(it)?.groupValues?.get(1) }
            code != null
        }
        return code!!
    }

    private fun <A : Activity> startNext(from: Activity, type: Class<A>): ActivityController<A> {
        var next: Intent? = null
        until { next = shadowOf(from).nextStartedActivity; next != null }
        assertEquals(type.name, next!!.component!!.className)
        return Robolectric.buildActivity(type, next).setup()
    }

    private fun isoDepTag(): Tag = Tag.createMockTag(byteArrayOf(1, 2, 3, 4), intArrayOf(3), arrayOf(Bundle()), 0L)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for [done]; the app's LiveData events and broadcasts reach the main looper, which compose's wait leaves alone. */
    private fun until(done: () -> Boolean) = compose.waitUntil(30_000) { idle(); done() }

    private fun ActivityScenario<MainActivity>.activity(): MainActivity {
        var a: MainActivity? = null
        onActivity { a = it }
        return a!!
    }

    private fun ActivityScenario<MainActivity>.digit(i: Int): EditText =
        view(listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit6)[i])

    /** The shown view [id] of the e-Rezept screens, once it is there. */
    private fun <V : View> ActivityScenario<MainActivity>.view(id: Int): V {
        var v: V? = null
        until {
            onActivity { a -> v = a.findViewById<V>(id)?.takeIf { it.isShown } }
            v != null
        }
        return v!!
    }
}

private fun ByteArray.toHex() = joinToString("") { "%02X".format(it) }

private fun String.hex() = chunked(2).map { it.toInt(16).toByte() }.toByteArray()
