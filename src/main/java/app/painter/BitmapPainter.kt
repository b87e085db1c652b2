package app.painter

import drawscope.CanvasScope
import graphics.BitmapImage
import graphics.Image
import graphics.TintFilter
import node.DrawScopeNode
import support.Hashing
import unit.OffsetValue
import unit.SizeValue
import util.SizeConversions

/**
 * A [Painter] which draws an [Image] into the provided drawing scope. If
 * a size different than the [Image] size is specified via [srcSize]
 * the image will be scaled to fit the provided size.
 */
class BitmapPainter (
    /**
     * Bitmap to draw in the provided [srcSize]
     */
    val image: Image,
    /**
     * Optional size to select the content of the image to draw into the
     * drawing destination.
     * The default is to use the size of the [image]
     */
    val srcSize: Long = ((image as BitmapImage).bitmap.width.toLong() shl 32) or
        ((image as BitmapImage).bitmap.height.toLong() and 0xFFFFFFFFL)
) : Painter() {
    /**
     * Size of the source image content to be drawn
     */
    val size: Long

    var alpha2: Float = 1.0f
    var colorFilter2: TintFilter? = null

    var filterQuality = 1

    init {
        // Each packed dimension must be non-negative and no larger than the bitmap. Otherwise
        // IllegalArgumentException is thrown.
        require(
            ((0L shr 32).toInt() >= 0 && (0L and 0xFFFFFFFFL).toInt() >= 0) &&
                    ((srcSize shr 32).toInt() >= 0 && (srcSize and 0xFFFFFFFFL).toInt() >= 0) &&
                    ((srcSize shr 32).toInt() <= (image as BitmapImage).bitmap.width &&
                            (srcSize and 0xFFFFFFFFL).toInt() <= (image as BitmapImage).bitmap.height)
        )
        size = srcSize
        alpha2 = 1.0f
    }

    /**
     * Returning true tells Painter the alpha is applied while drawing, so no offscreen layer is
     * used for it.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha2 = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: TintFilter?): Boolean {

        this.colorFilter2 = colorFilter
        return true
    }

    override val intrinsicSize: Long
        get() = SizeConversions.toSize(size)

    override fun onDraw(scope: DrawScopeNode) {
        val canvasScope = scope.canvasScope
        // The canvas size packs two float bit patterns, width high and height low. Each is rounded
        // to whole pixels, e.g. 99.6 becomes 100.
        val width = Math.round(java.lang.Float.intBitsToFloat((canvasScope.size() shr 32).toInt()))
        val height = Math.round(java.lang.Float.intBitsToFloat((canvasScope.size() and 0xFFFFFFFFL).toInt()))
        // The size is repacked as two ints: 100x50 becomes (100 shl 32) or 50, the same layout as
        // srcSize.
        val size1 = (width.toLong() shl 32) or (height.toLong() and 0xFFFFFFFFL)
        val alpha = alpha2
        val colorFilter = colorFilter2
        val quality = filterQuality
        CanvasScope.drawImage(scope, image, srcSize, size1, alpha, colorFilter, quality, 328)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false

        // The offset term always compares 0L with itself. Equality therefore rests on image,
        // srcSize and filterQuality, and alpha and colorFilter are not compared.
        return image == other.image &&
                OffsetValue.isEqual(0L, 0L) &&
                SizeValue.isEqual(srcSize, other.srcSize) &&
                filterQuality == other.filterQuality
    }

    override fun hashCode(): Int {
        // The hash mixes the same fields that equals compares.
        val b = Hashing.mix(image.hashCode() * 31, 31, 0L)
        val b1 = Hashing.mix(b, 31, srcSize)
        return Integer.hashCode(filterQuality) + b1
    }

    override fun toString(): String {
        return "BitmapPainter(image=$image, srcOffset=${OffsetValue.describe(0L)}, " +
                "srcSize=${SizeValue.describe(srcSize)}, filterQuality=${
                    when (filterQuality) {
                        0 -> "None"
                        1 -> "Low"
                        2 -> "Medium"
                        3 -> "High"
                        else -> "Unknown"
                    }
                })"
    }
}
