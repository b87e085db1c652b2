package com.selvaria.apotheke

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the program; not part of `mvn test` (the name matches no surefire include pattern):
 *
 *     mvn test -Dtest=LaunchApp [-Dlaunch.click="Kategorien,..."]
 *
 * Launches the manifest's MAIN/LAUNCHER activity under Robolectric, prints the view tree and the
 * Compose semantics tree (the screen's texts), writes target/launch/NN-*.png, and optionally
 * clicks nodes by their text.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launch() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        val launcher = intent.component!!.className
        if (runCatching { Class.forName(launcher) }.isFailure) {
            println("$launcher is not in the build yet (excluded-sources.txt): nothing to start")
            return
        }
        println("launching $launcher (application ${ctx.javaClass.name})")
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity { show(it, "01-start") }
            System.getProperty("launch.click")?.split(',')?.filter { it.isNotBlank() }?.forEachIndexed { i, text ->
                println("click on \"$text\"")
                compose.onNodeWithText(text).performClick()
                compose.waitForIdle()
                scenario.onActivity { show(it, "%02d-after-click".format(i + 2)) }
            }
        }
    }

    private fun show(activity: Activity, name: String) {
        println("==== screen $name: ${activity.javaClass.name}")
        printViews(activity.window.decorView, 1)
        runCatching { compose.onRoot().printToString() }.onSuccess { println("-- compose semantics:\n$it") }
        val png = File(System.getProperty("launch.dir", "target/launch"), "$name.png")
        png.parentFile.mkdirs()
        ImageIO.write(toImage(pixelCopy(activity)), "png", png)
        println("-- screenshot: ${png.absolutePath}")
    }

    private fun printViews(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { " id/" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text + " [${v.width}x${v.height}]")
        if (v is ViewGroup) for (i in 0 until v.childCount) printViews(v.getChildAt(i), depth + 1)
    }

    /** Window capture through PixelCopy (Robolectric renders it natively). */
    private fun pixelCopy(activity: Activity): Bitmap {
        val view = activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(activity.window, bmp, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy result $result" }
        return bmp
    }

    private fun toImage(bitmap: Bitmap): BufferedImage {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        return BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, w, h, pixels, 0, w) }
    }
}
