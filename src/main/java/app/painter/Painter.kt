package app.painter

import graphics.Paints
import graphics.TintFilter
import inset.InsetTransform
import node.DrawScopeNode
import paint.LayerPaint
import support.Rects
import unit.Direction

/**
 * Something that can be drawn into a [DrawScopeNode] at a given size, with an alpha and an
 * optional color filter. Alpha and color filter are applied by the painter itself when it
 * supports them, otherwise through an offscreen layer.
 */
abstract class Painter() {
    var alpha: Float = 1.0f
    var colorFilter: TintFilter? = null
    var paint: LayerPaint? = null

    var layoutDirection: Direction = Direction.Ltr
    open fun applyAlpha(alpha: Float): Boolean {

        return false
    }

    open fun applyColorFilter(colorFilter: TintFilter?): Boolean {

        return false
    }

    var layerApplied = false

    /**
     * @param size The size of the output target, in pixels.
     * @param alpha Opaque alpha 0...1
     * @param colorFilter Optional color filter to tint the target pixels
     */
    fun draw(
        hab: DrawScopeNode,
        size: Long,
        alpha: Float,
        colorFilter: TintFilter?
    ) {
        val hb = hab.canvasScope
        // State is updated only on change. If the subclass declines the alpha, it goes to a shared
        // layer paint, and full opacity turns the layer off.
        if (this.alpha != alpha) {
            if (!applyAlpha(alpha)) {
                if (alpha == 1.0f) {
                    paint?.setAlpha(alpha)
                    layerApplied = false
                } else {
                    // The paint is created lazily, only when a layer is needed.
                    if (paint == null) {
                        paint = Paints.create()
                    }
                    paint!!.setAlpha(alpha)
                    layerApplied = true
                }
            }
            this.alpha = alpha
        }

        if (this.colorFilter != colorFilter) {
            // This follows the same fallback as alpha. A null filter turns the layer off, while a
            // non-null one needs the layer paint.
            if (!applyColorFilter(colorFilter)) {
                if (colorFilter == null) {
                    paint?.setColorFilter(
                        null
                    )
                    layerApplied = false
                } else {
                    if (paint == null) {
                        paint = Paints.create()
                    }
                    paint!!.setColorFilter(colorFilter)
                    layerApplied = true
                }
            }
            this.colorFilter = colorFilter
        }

        val layoutDirection = hab.layoutDirection
        if (this.layoutDirection != layoutDirection) {
            // The layout direction has changed. Make any changes required when drawing in this
            // new layout direction.
            onLayoutDirectionChanged(layoutDirection)
            this.layoutDirection = layoutDirection
        }

        // The insets shrink the drawing area to the requested size. A 200x100 canvas with size
        // 150x80 is inset 50 on the right and 20 at the bottom.
        val adjustWidth =
            java.lang.Float.intBitsToFloat((hb.size() shr 32).toInt()) - java.lang.Float.intBitsToFloat((size shr 32).toInt())
        val adjustHeight =
            java.lang.Float.intBitsToFloat((hb.size() and 0xffffffffL).toInt()) - java.lang.Float.intBitsToFloat((size and 0xffffffffL).toInt())

        (hb.drawContext.transform as InsetTransform).inset(
            0.0f,
            0.0f,
            adjustWidth,
            adjustHeight
        )

        try {
            // Nothing is drawn when fully transparent or when either dimension is not positive.
            if (alpha > 0.0f &&
                java.lang.Float.intBitsToFloat((size shr 32).toInt()) > 0.0f &&
                java.lang.Float.intBitsToFloat((size and 0xffffffffL).toInt()) > 0.0f
            ) {
                if (layerApplied) {
                    // The layer covers the origin to the requested size, so the paint's alpha and
                    // filter apply to the whole drawing.
                    val bounds = Rects.fromOffsetAndSize(
                        0L,
                        (java.lang.Float.floatToRawIntBits(java.lang.Float.intBitsToFloat((size shr 32).toInt()))
                            .toLong() shl 32) or ((java.lang.Float.floatToRawIntBits(
                            java.lang.Float.intBitsToFloat((size and 0xffffffffL).toInt())
                        )).toLong() and 0xffffffffL)
                    )
                    val c = hb.drawContext.canvas()
                    if (paint == null) {
                        paint = Paints.create()
                    }
                    // restore runs in finally so the saveLayer stays balanced even if onDraw
                    // throws.
                    try {
                        c.saveLayer(
                            bounds,
                            paint!!
                        )
                        onDraw(hab)
                    } finally {
                        c.restore()
                    }
                } else {
                    onDraw(hab)
                }
            }
        } finally {
            (hb.drawContext.transform as InsetTransform).inset(-0.0f, -0.0f, -adjustWidth, -adjustHeight)
        }
    }

    /**
     * Return the dimensions of this painter as per the intrinsic dimensions of the underlying
     * drawable.
     */
    abstract val intrinsicSize: Long

    /**
     * The default does nothing; subclasses override it to react to a changed layout direction.
     */
    open fun onLayoutDirectionChanged(layoutDirection: Direction) {}

    abstract fun onDraw(
        hab: DrawScopeNode
    )

}
