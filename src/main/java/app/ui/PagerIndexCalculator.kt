/*
 * Takes the text range around offset page from the layout held by pager and moves each end onto
 * line currentIndex when it lies on another line. It then passes one end to pager.b, chosen by
 * selectedPage and then by the flags of state.
 */
package app.ui

import androidx.recyclerview.widget.p_2
import app.camera.capture.ColorSpaceSelection
import app.text.layout.TextLayoutHolder
import app.text.layout.TextRangeUtils

/**
 * Picks the boundary offset of the range around [page], clamped to the line given by [indexProvider].
 */
class PagerIndexCalculator(
    val pager: p_2,
    val page: Int,
    val selectedPage: Int,
    val state: ColorSpaceSelection,
    val indexProvider: Lazy<Int>
) : kotlin.jvm.functions.Function0<Any> {

    override fun invoke(): Any {
        val layoutResult = pager.e as TextLayoutHolder
        val currentIndex = indexProvider.value
        val reverse = state.isStartHandle
        val ltr = state.direction() == 1
        val pageIndex = page
        val backward = layoutResult.rangeAt(pageIndex)
        val defaultGap = TextRangeUtils.defaultGap

        // rangeAt packs the range into one Long, with the start in the high 32 bits and the end in
        // the low 32 bits; for example, (5 shl 32) or 9 gives n0 = 5 and n1 = 9.
        var n0 = (backward shr 32).toInt()
        val layout0 = layoutResult.lineOf(n0)
        val maxLines = layoutResult.metrics.lineCount
        if (layout0 != currentIndex) {
            // An index at or past lineCount is clamped to the last line.
            n0 = if (currentIndex >= maxLines) {
                layoutResult.lineStart(maxLines - 1)
            } else {
                layoutResult.lineStart(currentIndex)
            }
        }
        var n1 = (backward and 0xffffffffL).toInt()
        if (layoutResult.lineOf(n1) != currentIndex) {
            n1 = if (currentIndex >= maxLines) {
                layoutResult.lineEnd(maxLines - 1, false)
            } else {
                layoutResult.lineEnd(currentIndex, false)
            }
        }
        // When one end equals selectedPage, the other end is used.
        if (n0 == selectedPage) {
            return pager.b(n1)
        }
        if (n1 == selectedPage) {
            return pager.b(n0)
        }
        return if (reverse xor ltr) {
            if (pageIndex > n1) pager.b(n1) else pager.b(n0)
        } else {
            if (pageIndex >= n0) pager.b(n1) else pager.b(n0)
        }
    }
}
