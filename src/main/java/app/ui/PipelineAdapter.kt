/*
 * Bundles many single-method callbacks into one class. The kind given at construction selects the
 * behaviour inside apply, selectSegment and applyTransfer, and the other methods act the same for
 * every kind. selectSegment turns a selection context into a SelectionPair, applyTransfer maps one
 * value through a sign-symmetric curve, and createSurface hands a consumer a texture-backed
 * Surface.
 */
package app.ui

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import androidx.recyclerview.widget.p_2
import app.camera.capture.ColorSpaceSelection
import app.camera.capture.ExposureLatch
import app.camera.capture.ImageConsumer
import app.camera.capture.ImageReaderEvent
import app.camera.capture.ImageViewFactoryCallback
import app.item.Item
import app.item.ItemProvider
import app.item.PendingItem
import app.item.ResolvedItem
import app.render.SurfaceCleanup
import app.result.Outcomes
import app.source.SelectionSource
import app.support.LatchListener
import app.text.support.ExecutorSupport
import app.text.support.SelectionUtils
import app.value.ValueHolder
import colorspace.ColorSpaceFunctions
import colorspace.Converter
import com.google.android.material.carousel.MaskableFrameLayout
import de.gematik.ti.cardreader.provider.api.ICardReaderController
import de.gematik.ti.utils.streams.inf.IFunctionWithException

/**
 * Shared callback implementation; [kind] selects the behaviour used by each method.
 */
class PipelineAdapter(val kind: Int) :
    PassThroughTransform,
    SelectionSource,
    ExposureLatch,
    LatchListener,
    IFunctionWithException,
    ValueHolder,
    ItemProvider,
    ImageConsumer,
    Converter {

    constructor(owner: Any?, kind: Int) : this(kind)

    override fun passThrough(pipelineDepth: Float): Float = pipelineDepth

    /**
     * Any kind not listed, including every selection and transfer kind, makes apply return null.
     */
    override fun apply(input: Any?): Any? = when (kind) {
        4 -> input
        11 -> (input as ICardReaderController).cardReaders
        16 -> Outcomes.success
        else -> null
    }

    override fun resolveItem(item: Item): Item {
        // Reads MaskableFrameLayout.e; the value itself is not used.
        MaskableFrameLayout.e
        if (item is PendingItem) {
            return ResolvedItem(item.value)
        }
        return item
    }

    override fun log(level: Int, tag: String, msg: String, t: Throwable?) {
        Log.println(level, tag, msg)
    }

    override fun createSurface(config: ImageViewFactoryCallback) {
        // The texture's buffer is sized to the requested resolution before the Surface wraps it,
        // and the cleanup object receives both the surface and the texture.
        val texture = SurfaceTexture(0)
        texture.setDefaultBufferSize(config.resolution.width, config.resolution.height)
        texture.detachFromGLContext()
        val surface = Surface(texture)
        config.provideSurface(surface, ExecutorSupport.direct(), SurfaceCleanup(0, surface, texture))
    }

    override fun onImageReady(event: ImageReaderEvent) {
    }

    override fun selectSegment(c: ColorSpaceSelection): SelectionPair = when (kind) {
        0 -> {
            // The pair is built from the values best.b returns for best.b and best.c, and
            // direction() == 1 sets its flag before resolveOffset adjusts the pair against c.
            val best = c.current as p_2
            val start = best.b(best.b)
            val end = best.b(best.c)
            SelectionUtils.resolveOffset(SelectionPair(start, end, c.direction() == 1), c)
        }
        1 -> SelectionUtils.createSelection(c, Resolver.DEFAULT)
        2 -> SelectionUtils.createSelection(c, Resolver.ALTERNATE)
        else -> {
            // With no previous selection this falls back to a fresh DEFAULT selection; otherwise
            // only the handle being dragged is resolved again.
            var selection = c.previousSelection as SelectionPair?
            if (selection == null) {
                selection = SelectionUtils.createSelection(c, Resolver.DEFAULT)
            } else {
                var end = selection.end
                var start = selection.start
                val originalProvider = c.current as p_2
                val adjustedStart: OffsetPosition
                val adjustedEnd: OffsetPosition
                if (c.isStartHandle) {
                    adjustedStart = SelectionUtils.resolveAdjustedOffset(c, originalProvider, start)
                    adjustedEnd = end
                    // end now holds the old start, so the check below compares the moved start
                    // handle with its previous position.
                    end = start
                    start = adjustedStart
                } else {
                    adjustedEnd = SelectionUtils.resolveAdjustedOffset(c, originalProvider, end)
                    // In this branch end keeps the old end, so setting adjustedStart to
                    // adjustedEnd lets the same check detect a moved end handle.
                    adjustedStart = adjustedEnd
                }

                // Only rebuild the selection when the moved handle actually changed.
                if (adjustedStart != end) {
                    // && binds tighter than ||, so direction 1 always sets the flag and direction
                    // 3 sets it only when start lies after the end; for example, offsets 8 and 3
                    // under direction 3 give true.
                    val swap = c.direction() == 1 || c.direction() == 3 && start.offset > adjustedEnd.offset
                    val flipped = SelectionPair(start, adjustedEnd, swap)
                    selection = SelectionUtils.resolveOffset(flipped, c)
                }
            }
            selection
        }
    }

    override fun applyTransfer(value: Double): Double = when (kind) {
        // Kind 20 inverts kind 21's curve: its power branch undoes 21's scale, offset and exponent
        // 2.4 by using exponent 1/2.4, and its linear branch divides by the factor that 21
        // multiplies by.
        20 -> {
            // sign holds the absolute value, and copySign restores the input's sign at the end, so
            // a negative input maps to the negation of the positive result.
            val sign = if (value < 0.0) -value else value
            val transferred = if (sign >= 0.0031308049535603718) {
                (Math.pow(sign, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
            } else {
                sign / 0.07739938080495357
            }
            Math.copySign(transferred, value)
        }
        21 -> {
            val sign = if (value < 0.0) -value else value
            val transferred = if (sign >= 0.04045) {
                Math.pow(0.9478672985781991 * sign + 0.05213270142180095, 2.4)
            } else {
                // For example, -0.02 lies below the threshold, so it becomes 0.02 × 0.07739938 ≈
                // 0.001548 and then -0.001548.
                sign * 0.07739938080495357
            }
            Math.copySign(transferred, value)
        }
        24 -> ColorSpaceFunctions.encodeScaled(ColorSpaceFunctions.secondaryCurve, value)
        25 -> ColorSpaceFunctions.decodeScaled(ColorSpaceFunctions.secondaryCurve, value)
        22 -> ColorSpaceFunctions.encode(ColorSpaceFunctions.primaryCurve, value)
        23 -> ColorSpaceFunctions.decode(ColorSpaceFunctions.primaryCurve, value)
        else -> value
    }
}
