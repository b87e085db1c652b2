package com.selvaria.apotheke.features.barcode

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.CameraController
import androidx.camera.view.PreviewView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.selvaria.apotheke.MainActivity
import com.selvaria.apotheke.StubLog
import com.selvaria.apotheke.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The scan icon opens the scanner; a decoded code opens that product (getBarcodeData at the stub).
 * CameraX has no camera and ML Kit's reader is native code here: the test hands the decode callback
 * that the route's analyzer gives ML Kit's results to a decoded EAN, as ML Kit would.
 */
@RunWith(AndroidJUnit4::class)
class BarcodeScanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun mlKitStarted() {
        // On a device the platform starts the manifest's ML Kit provider (once a process); Robolectric
        // starts no providers.
        if (runCatching { MlKitContext.getInstance() }.isFailure) Robolectric.setupContentProvider(MlKitInitProvider::class.java)
    }

    private fun openScanner() {
        // Taps are only sure to land once the start screen has its products.
        compose.waitForText("Ibuprofen Nordwind", substring = true)
        compose.onAllNodes(hasContentDescription("Scannen")).onFirst().performClick()
    }

    /** With the camera allowed, from the home tab's scan icon to the scanner, then "scans" [code]. */
    private fun scan(scenario: ActivityScenario<MainActivity>, code: String) {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        openScanner()
        // The camera's view shows once the camera permission is found granted.
        compose.waitForText("Licht ein/aus")
        compose.waitForIdle()
        scenario.onActivity { decoded(it.window.decorView.preview()!!.controller!!)(code, "EAN_13") }
    }

    @Test
    fun aKnownEanOpensItsProduct() {
        ActivityScenario.launch(MainActivity::class.java).use {
            scan(it, "2047110001013")
            compose.waitForText("In den Warenkorb legen")
            compose.waitForText("Ibuprofen Nordwind 400 mg Filmtabletten")
            assertTrue(StubLog.lines().any { it.startsWith("exchange getBarcodeData") && "2047110001013" in it })
            // The scanner left the back stack: Back from the product returns home.
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("Top-Produkte")
            assertTrue(compose.onAllNodes(hasText("Licht ein/aus")).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun theScannerAsksForTheCameraAndShowsItOnceAllowed() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openScanner()
            compose.waitForText("Für das Scannen wird der Zugriff auf die Kamera benötigt.")
            // The user allows the camera in the system's dialog.
            it.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
                shadowOf(activity).grantPermissions(Manifest.permission.CAMERA)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            compose.waitForText("Licht ein/aus")
        }
    }

    @Test
    fun anUnknownCodeShowsNotFound() {
        ActivityScenario.launch(MainActivity::class.java).use {
            scan(it, "4000000000006")
            compose.waitForText("Der Artikel wurde nicht gefunden.")
            compose.waitForText("Barcode 4000000000006 wurde nicht gefunden.")
        }
    }
}

/** The camera preview the scanner shows (it holds the route's camera controller). */
private fun View.preview(): PreviewView? = this as? PreviewView
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).preview() } }

/** The callback the analyzer bound to [controller] hands ML Kit's decoded value and format to. */
@Suppress("UNCHECKED_CAST")
private fun decoded(controller: CameraController): (String, String) -> Unit {
    val analyzer = CameraController::class.java.getDeclaredField("mAnalysisAnalyzer").apply { isAccessible = true }.get(controller)!!
    return analyzer.javaClass.declaredFields.map { it.isAccessible = true; it.get(analyzer) }
        .filterIsInstance<Function2<*, *, *>>().single() as (String, String) -> Unit
}
