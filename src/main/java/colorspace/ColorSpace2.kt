/*
 * Abstract base for color spaces identified by id, model and name, all checked once when the
 * object is built. Two instances are equal only if they have the same runtime class, the same id
 * and name, and models that ColorModels.isSame accepts. Subclasses supply component ranges, colour
 * packing, luminance and conversion to another space.
 */
package colorspace

import kc.BooleanHashCombiner

abstract class ColorSpace2(val id: Int, val model: Long, val name: String) {

    init {
        // The name is non-null by its type, so only an empty string is rejected here.
        if (name.length == 0) {
            throw IllegalArgumentException("The name of a color space cannot be null and must contain at least 1 character")
        }
        // Valid ids run from -1 to 63 inclusive; for example, -1 passes and 64 throws.
        if (id < -1 || id > 63) {
            throw IllegalArgumentException("The id must be between -1 and 63")
        }
    }

    open fun isSrgb(): Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Comparing javaClass means a subclass instance never equals a parent-class instance, even
        // when id, name and model match.
        if (other != null && javaClass == other.javaClass) {
            other as ColorSpace2
            if (id != other.id) {
                return false
            }
            if (name != other.name) {
                return false
            }
            return ColorModels.isSame(model, other.model)
        }
        return false
    }

    // Combines name, model and id.
    override fun hashCode(): Int = BooleanHashCombiner.combine(name.hashCode() * 31, 31, model) + id

    /**
     * Final, so every subclass prints the same form: the name, then the id and the described model
     * in parentheses.
     */
    final override fun toString(): String = "$name (id=$id, model=${ColorModels.describe(model)})"

    abstract fun getComponentMin(component: Int): Float

    abstract fun getComponentMax(component: Int): Float

    abstract fun toPackedColor(r: Float, g: Float, b: Float): Long

    abstract fun computeLuminance(r: Float, g: Float, b: Float): Float

    abstract fun transformTo(r: Float, g: Float, b: Float, a: Float, dest: ColorSpace2): Long
}
