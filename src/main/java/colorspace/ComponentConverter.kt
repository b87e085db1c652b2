package colorspace

import kotlin.jvm.internal.Lambda
import mathutils.RangeUtils

// Mode 0 clamps the component and then encodes it; any other mode decodes it and then clamps.
class ComponentConverter(val owner: TransferColorSpace, val mode: Int) : Lambda<Double>(1), (Double) -> Double {
    override fun invoke(component: Double): Double {
        // Mode 0 bounds the input to owner.min..owner.max, while other modes bound the output
        // instead.
        return when (mode) {
            0 -> owner.encodeTransfer.transform(RangeUtils.clamp(component, owner.min, owner.max))
            else -> RangeUtils.clamp(owner.decodeTransfer.transform(component), owner.min, owner.max)
        }
    }
}
