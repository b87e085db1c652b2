/*
 * Adapts a no-argument supplier to a one-argument callback. Kind 0 re-wraps the supplier's packed
 * offset, kinds 1 and 2 call the supplier only for its effect, and every other kind reads the
 * result as a number and sets it as progress on the target.
 */
package app.ui

import app.geometry.PackedOffset
import app.semantics.ProgressInfo
import app.semantics.SemanticsKeys
import app.semantics.SemanticsTarget

/**
 * Wraps a supplier; [kind] decides how its result is used.
 */
class SupplierCallback(
    val supplier: kotlin.jvm.functions.Function0<Any>,
    val kind: Int
) : kotlin.jvm.functions.Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        if (kind == 0) {
            val scale = (supplier() as PackedOffset).packed
            return PackedOffset(scale)
        }

        if (kind == 1) {
            supplier()
            return Unit
        }

        if (kind == 2) {
            supplier()
            return Unit
        }

        if (kind == 3) {
            val spec = value as SemanticsTarget
            val percent = (supplier() as Number).toFloat()
            // The range is fixed at 0 to 1 whatever value the supplier reports.
            val states = ProgressInfo(percent, 0.0f..1.0f)
            val addressSpace = SemanticsKeys.progress
            addressSpace.assign(spec, states)
            return Unit
        }

        val spec2 = value as SemanticsTarget
        val percent = (supplier() as Number).toFloat()
        val states = ProgressInfo(percent, 0.0f..1.0f)
        val addressSpace2 = SemanticsKeys.progress
        addressSpace2.assign(spec2, states)
        return Unit
    }
}
