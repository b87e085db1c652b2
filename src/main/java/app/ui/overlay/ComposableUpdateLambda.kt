/*
 * Captures a fixed set of arguments and replays them into m7_2.c each time the lambda is invoked
 * with a Composer, so that call can run again with the same inputs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.overlay

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import ah.d_2
import app.ui.overlay.ef_2
import app.ui.overlay.h5_2
import app.ui.overlay.m7_2
import app.ui.overlay.o2_2
import app.ui.overlay.r5
import y1.e0_2

class ComposableUpdateLambda(
    val state: e0_2,
    val durationMillis: Long?,
    val onStart: (Long?) -> Unit,
    val onEnd: (Long?) -> Unit,
    val colors: o2_2,
    val scope: d_2,
    val animationSpec: r5,
    val shapeSpec: ef_2,
    val contentSlot: h5_2,
    val changedBits: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored; the mask passed on is changedBits with its lowest
        // bit set by or 1, run through updateChangedFlags.
        m7_2.c(
            state,
            durationMillis,
            onStart,
            onEnd,
            colors,
            scope,
            animationSpec,
            shapeSpec,
            contentSlot,
            composer,
            updateChangedFlags(changedBits or 1) // This is the __changed bitmask from the caller
        )
    }
}
