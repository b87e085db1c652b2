package com.selvaria.apotheke.features.erezept

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageProxy
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.ErezeptMlkitFragment
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.clickable
import com.selvaria.apotheke.logInAsFreshStubAccount
import com.selvaria.apotheke.waitForText
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** Paper e-prescription: the e-Rezept tab's scanner reads the printed DataMatrix codes into the cart. */
@RunWith(AndroidJUnit4::class)
class PaperPrescriptionScanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val task1 = "160.000.000.000.001.23"
    private val task2 = "160.000.000.000.004.56"
    private val ac1 = "0123456789abcdef".repeat(4)
    private val ac2 = "fedcba9876543210".repeat(4)

    /** The text of a printed DataMatrix code naming [tasks] (task id to access code). */
    private fun code(vararg tasks: Pair<String, String>) =
        tasks.joinToString(", ", "{\"urls\": [", "]}") { (id, ac) -> "\"Task/$id/\$accept?ac=$ac\"" }

    /** A fresh stub account logged in; the camera allowed and a back camera for CameraX to bind. */
    @Before
    fun logInWithCamera() {
        logInAsFreshStubAccount("scan")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(camera).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 1920, 1080))
            val sizes = StreamConfigurationMapBuilder.newBuilder()
            // BLOB, IMPLEMENTATION_DEFINED, YUV_420_888 (the HAL's formats) in the analysis size and one under the screen's
            for (size in listOf(Size(1280, 720), Size(320, 240))) for (format in 0x21..0x23) sizes.addOutputSize(format, size)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build())
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", camera)
    }

    private fun view(scenario: ActivityScenario<MainActivity>, id: Int): View? {
        var found: View? = null
        scenario.onActivity { found = it.findViewById(id) }
        return found
    }

    private fun click(scenario: ActivityScenario<MainActivity>, id: Int) {
        compose.waitUntil(20_000) { view(scenario, id)?.isShown == true }
        view(scenario, id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** From the start screen: the E-Rezept tab, its paper prescription button, the scanner's scan button. */
    private fun openScanner(scenario: ActivityScenario<MainActivity>, startCamera: Boolean = true): ErezeptMlkitFragment {
        compose.waitForText("Top-Produkte")
        compose.clickable("E-Rezept").performClick()
        click(scenario, R.id.egkView1button2)
        if (startCamera) click(scenario, R.id.erezeptScan1Btn) else compose.waitUntil(20_000) { view(scenario, R.id.erezeptScan1HelpBtn) != null }
        var scanner: ErezeptMlkitFragment? = null
        scenario.onActivity { scanner = it.supportFragmentManager.findFragmentById(R.id.erezept_fragment_container) as ErezeptMlkitFragment }
        return scanner!!
    }

    /** Plays camera and ML Kit: one DataMatrix reading [text] handed to the scanner's result callback. */
    private fun scan(scanner: ErezeptMlkitFragment, text: String) {
        val barcode = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeSource::class.java)) { _, m, _ ->
            when (m.name) { "getRawValue", "getDisplayValue" -> text; "getFormat" -> Barcode.FORMAT_DATA_MATRIX; "getValueType" -> Barcode.TYPE_TEXT; else -> null }
        } as BarcodeSource
        val frame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, _, _ -> null } as ImageProxy
        ErezeptMlkitFragment.onBarcodesScanned(scanner, frame, listOf(Barcode(barcode)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The result popup's entries ("E-Rezept 1", ...), then a tap on [button] of it. */
    private fun popup(scanner: ErezeptMlkitFragment, button: Int): List<String> {
        val content = scanner.popupWindow!!.contentView
        val list = content.findViewById<android.view.ViewGroup>(R.id.erezeptItemLL)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.eRezeptName).text.toString() }
        content.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return names
    }

    /** The e-prescription lines of the SQLite cart: task id to access code and count. */
    private fun cartTasks() = ApothekeMain.myDB.getAllFromShoppingCart().orEmpty()
        .filter { (it["taskID"] as String).isNotEmpty() }.associate { it["taskID"] to (it["accessCode"] to it["count"]) }

    @Test
    fun twoScannedPrescriptionsGoIntoTheCart() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val scanner = openScanner(scenario)
            scan(scanner, "Hallo Welt")
            assertEquals("Der Code wurde nicht erkannt. Bitte scannen Sie erneut.", ShadowToast.getTextOfLatestToast())
            scan(scanner, code(task1 to ac1))
            assertEquals(listOf("E-Rezept 1"), popup(scanner, R.id.weiterErezeptScannen))
            scan(scanner, code(task2 to ac2))
            assertEquals(listOf("E-Rezept 1"), popup(scanner, R.id.ACE_zumWarenkorb))
            var next: android.content.Intent? = null
            scenario.onActivity { next = shadowOf(it).nextStartedActivity }
            assertEquals("app://tabs/cart", next!!.dataString)
            assertEquals(mapOf(task1 to (ac1 to 1), task2 to (ac2 to 1)), cartTasks())
            compose.waitUntil(5_000) { CartCounter.count.value == 2 }
        }
    }

    @Test
    fun aPrescriptionAlreadyInTheCartIsNotAddedAgain() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val scanner = openScanner(scenario)
            scan(scanner, code(task1 to ac1))
            popup(scanner, R.id.weiterErezeptScannen)
            // The collective code of the same paper prescription names both.
            scan(scanner, code(task1 to ac1, task2 to ac2))
            assertEquals(listOf("E-Rezept 1", "E-Rezept 2"), popup(scanner, R.id.weiterErezeptScannen))
            assertEquals(mapOf(task1 to (ac1 to 1), task2 to (ac2 to 1)), cartTasks())
        }
    }

    @Test
    fun helpPagerExplainsTheScanAndLeadsBackToTheScanner() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openScanner(scenario, startCamera = false)
            click(scenario, R.id.erezeptScan1HelpBtn)
            compose.waitUntil(20_000) { view(scenario, R.id.erezept_Viewpage)?.isShown == true }
            repeat(3) { click(scenario, R.id.button5) }
            assertEquals(View.GONE, view(scenario, R.id.button5)!!.visibility)
            click(scenario, R.id.button6)
            compose.waitUntil(20_000) { view(scenario, R.id.erezeptScan1HelpBtn)?.isShown == true }
        }
    }
}
