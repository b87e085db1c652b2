/*
 * Converts pixel sizes into a Dp size kept in shared state, and builds magnifier elements that
 * feed that state. A kind-1 instance turns a center supplier into a MagnifierElement whose size
 * callback is a kind-0 instance over the same density and state.
 */
package app.ui

import androidx.compose.foundation.MagnifierElement
import androidx.compose.runtime.MutableState
import app.magnifier.MagnifierKeys
import app.magnifier.PlatformMagnifiers
import app.text.support.SizeSupport
import app.unit.PackedDpSize
import app.unit.PackedSize
import app.unit.ScreenDensity

/**
 * Kind 0 stores a converted size in [state]; any other kind builds a [MagnifierElement].
 */
class DensityLambda(
    val density: ScreenDensity,
    val state: MutableState<PackedDpSize>,
    val kind: Int
) : kotlin.jvm.functions.Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        if (kind == 0) {
            val point = (obj as PackedSize).packed
            val younger = state
            val localDensity = density
            val posX = localDensity.toDp(PackedSize.width(point))
            val posY = localDensity.toDp(PackedSize.height(point))
            // Width and height are converted one at a time and then packed back into one value,
            // which replaces the state's previous value.
            younger.value = PackedDpSize(SizeSupport.pack(posX, posY))
            return Unit
        }

        val sourceCenter = obj as kotlin.jvm.functions.Function0<Any>
        val left = SupplierCallback(sourceCenter, 0)
        val local = density
        val outer = state
        // This instance shares this object's density and state, so each size the element reports
        // is written where kind 0 writes.
        val right = DensityLambda(local, outer, 0)
        val quality = MagnifierKeys.position
        val surfaceType = PlatformMagnifiers.standard
        return MagnifierElement(left, right, surfaceType)
    }
}
